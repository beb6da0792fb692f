/*
 * Drives the flow designer endpoints through MockMvc with the full web configuration, with the
 * JDBC URL pointed at an in-memory H2 database. Every test starts from two wf_flow rows, f1 named
 * leave and f2 named other, and an empty sys_form. Tests check both the JSON responses and the
 * rows left behind. The upload tests call FlowDesignerManager directly instead of going through
 * HTTP.
 */
package com.braranex.framework.workflow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.braranex.designer.workflow.BpmnConversionTest;
import com.braranex.framework.core.exception.BusException;
import com.braranex.framework.core.web.WebConfig;
import com.braranex.framework.workflow.service.FlowDesignerManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The web application through its real configuration, on an in-memory H2 database.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = WebConfig.class)
@TestPropertySource(properties = "jdbc.url=jdbc:h2:mem:flowdes;DB_CLOSE_DELAY=-1")
public class FlowDesignerWebTest {

	/**
	 * A minimal BPMN document whose only varying part is the process id, filled in with
	 * String.format.
	 */
	private static final String BPMN = "<definitions><process id='%s'/></definitions>";

	@Autowired
	private WebApplicationContext context;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private FlowDesignerManager flowDesignerManager;

	private MockMvc mockMvc;

	@Before
	public void setUp() {
		// Rebuilt before every test from the shared application context.
		mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
		// Tables are cleared and reseeded before each test because DB_CLOSE_DELAY=-1 keeps the
		// in-memory database alive across tests.
		jdbcTemplate.update("delete from wf_flow");
		jdbcTemplate.update("delete from sys_form");
		// Both rows start with null content and null status, and several tests depend on that.
		jdbcTemplate.update("insert into wf_flow (flow_id, flow_name, flow_caption) values ('f1', 'leave', '请假'), ('f2', 'other', '其他')");
	}

	/**
	 * Fails unless the status is 200, then decodes the UTF-8 body into plain values: a JSON string
	 * becomes a String, an array a List and an object a Map.
	 */
	private Object json(RequestBuilder request) throws Exception {
		MvcResult result = mockMvc.perform(request).andReturn();
		assertEquals(200, result.getResponse().getStatus());
		return new ObjectMapper().readValue(result.getResponse().getContentAsString(StandardCharsets.UTF_8), Object.class);
	}

	/**
	 * Returns null while the content column is null.
	 */
	private String content(String flowId) {
		return jdbcTemplate.queryForObject("select content from wf_flow where flow_id = ?", String.class, flowId);
	}

	private void saveFlowXml() throws Exception {
		Object message = json(post("/workflow/flowdes/saveFlowXml").param("flowId", "f1")
				.param("flowContent", BpmnConversionTest.DESIGNER_XML));
		// The save endpoint answers with a code and text message object, not with the converted
		// XML.
		assertEquals(Map.of("code", "000000", "text", "保存流程配置文件成功！"), message);
	}

	@Test
	public void saveFlowXmlStoresTheActivitiXml() throws Exception {
		saveFlowXml();
		// The process id is f1's stored flow name leave, not the flow id f1.
		assertTrue(content("f1").contains("<process id=\"leave\">"));
		// Only the row that was named is written.
		assertNull(content("f2"));
	}

	@Test
	public void getFlowHtmlRendersTheStoredFlow() throws Exception {
		// Before any save f1 has no content, and the endpoint returns an empty JSON string.
		assertEquals("", json(get("/workflow/flowdes/getFlowHtml").param("flowId", "f1")));
		saveFlowXml();
		String html = (String) json(get("/workflow/flowdes/getFlowHtml").param("flowId", "f1"));
		assertTrue(html, html.contains("class=\"node userTask\""));
		// The HTML is rebuilt from the stored BPMN, so the transition shows the key audit as its
		// source.
		assertTrue(html, html.contains("<div id=\"t2\" class=\"transition\" from=\"audit\" to=\"e\""));
	}

	@Test
	public void getFlowHtmlOfAnUnknownFlowFails() throws Exception {
		try {
			// The failure comes out of perform as an exception whose cause carries the message,
			// not as an error status.
			mockMvc.perform(get("/workflow/flowdes/getFlowHtml").param("flowId", "nope"));
			fail();
		} catch (Exception e) {
			assertEquals("未找到流程", e.getCause().getMessage());
		}
	}

	@Test
	public void formatFlowXml() throws Exception {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<a>\n  <b>x</b>\n</a>\n",
				json(post("/workflow/flowdes/formatFlowXml").param("flowContent", "<a><b>x</b></a>")));
	}

	@Test
	public void getFlowActivitiXmlStoresNothing() throws Exception {
		String xml = (String) json(post("/workflow/flowdes/getFlowActivitiXml").param("flowName", "leave")
				.param("flowCaption", "请假").param("flowContent", BpmnConversionTest.DESIGNER_XML));
		assertTrue(xml, xml.contains("<userTask id=\"audit\""));
		assertNull(content("f1"));
	}

	@Test
	public void getFlowFormsMatchesTheFlowFormKeys() throws Exception {
		// Before saving, and with sys_form empty, the result is an empty JSON array.
		assertEquals(List.of(), json(get("/workflow/flowdes/getFlowForms").param("flowId", "f1")));
		saveFlowXml();
		// Paths follow flow:flowId/nodeName:formKey. Only a and b match: c belongs to flow f2, and
		// f1's user task uses formKey audit, not x.
		jdbcTemplate.update("insert into sys_form (form_id, form_code, form_caption, find_path) values "
				+ "('a', 'apply', 'A', 'flow:f1/startEvent:apply'), ('b', 'audit', 'B', 'flow:f1/userTask:audit'), "
				+ "('c', 'audit', 'C', 'flow:f2/userTask:audit'), ('d', 'x', 'D', 'flow:f1/userTask:x')");
		List<?> forms = (List<?>) json(get("/workflow/flowdes/getFlowForms").param("flowId", "f1"));
		assertEquals(2, forms.size());
		// The map keys are the camel-case column names that the DAO's row mapper produces.
		assertEquals(Map.of("formId", "a", "formCode", "apply", "formCaption", "A", "findPath", "flow:f1/startEvent:apply"), forms.get(0));
		assertEquals("b", ((Map<?, ?>) forms.get(1)).get("formId"));
	}

	@Test
	public void uploadFlowStoresTheFileUnderItsProcessId() {
		String bpmn = String.format(BPMN, "leave2");
		flowDesignerManager.uploadFlow("f1", bpmn.getBytes(StandardCharsets.UTF_8));
		Map<String, Object> flow = jdbcTemplate.queryForMap("select flow_name, content, status from wf_flow where flow_id = 'f1'");
		// The flow name is taken from the uploaded process id, status becomes "1", and content
		// holds the uploaded text unchanged.
		assertEquals("leave2", flow.get("flow_name"));
		assertEquals("1", flow.get("status"));
		assertEquals(bpmn, content("f1"));
	}

	@Test
	public void uploadFlowRefusesANameOfAnotherFlowAndAMissingProcessId() {
		// The first upload keeps f1's name as leave.
		flowDesignerManager.uploadFlow("f1", String.format(BPMN, "leave").getBytes(StandardCharsets.UTF_8));
		try {
			// The name other already belongs to f2, so reusing it for f1 is refused.
			flowDesignerManager.uploadFlow("f1", String.format(BPMN, "other").getBytes(StandardCharsets.UTF_8));
			fail();
		} catch (BusException e) {
			assertEquals("上传失败，流程[other]已经存在!", e.getMessage());
		}
		try {
			// A process element with no id is refused as well.
			flowDesignerManager.uploadFlow("f1", "<definitions><process/></definitions>".getBytes(StandardCharsets.UTF_8));
			fail();
		} catch (BusException e) {
			assertEquals("流程定义文件缺少流程id!", e.getMessage());
		}
		// Neither refused upload changed f1's name.
		assertEquals("leave", jdbcTemplate.queryForObject("select flow_name from wf_flow where flow_id = 'f1'", String.class));
	}

	@Test
	public void formDesignerCreatesTheFormOnceAndShowsIt() throws Exception {
		// flowId, formType and formKey make up the find path flow:f1/userTask:apply that the query
		// below looks up.
		RequestBuilder request = get("/page/workflow.flow/formDesigner").param("flowId", "f1")
				.param("formType", "userTask").param("formKey", "apply");
		MvcResult result = mockMvc.perform(request).andReturn();
		assertEquals("/WEB-INF/views/workflow/flow/formDesigner.jsp", result.getResponse().getForwardedUrl());
		Map<String, Object> model = result.getModelAndView().getModel();
		assertNotNull(model.get("formId"));
		assertEquals("流程表单[apply]", model.get("formCaption"));
		// The group descriptions come through as one string that includes the basic property
		// group.
		assertTrue(((String) model.get("propertyGroupDescs")).contains("基本属性"));
		assertEquals(model.get("formId"), jdbcTemplate.queryForObject(
				"select form_id from sys_form where find_path = 'flow:f1/userTask:apply'", String.class));
		// A repeat of the same request returns the same formId, so the form is created once and
		// found by its path after that.
		assertEquals(model.get("formId"), mockMvc.perform(request).andReturn().getModelAndView().getModel().get("formId"));
	}
}
