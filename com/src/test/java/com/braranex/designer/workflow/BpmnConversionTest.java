/*
 * Tests the conversion of one designer flow in both directions. FlowDesignerManagerImpl turns
 * designer XML into Activiti BPMN XML, and the BPMN parser with the HTML model turns that back
 * into designer HTML. formatFlowXml is tested for pretty printing. The shared DESIGNER_XML holds a
 * start node, a keyed user task and an end node, joined by two transitions, and the web tests
 * reuse it. Most assertions match exact substrings, so attribute order and indentation are checked
 * as well.
 */
package com.braranex.designer.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braranex.designer.flow.FlowBuilder;
import com.braranex.designer.flow.model.IFlow;
import com.braranex.framework.workflow.service.impl.FlowDesignerManagerImpl;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;

import org.dom4j.DocumentHelper;
import org.junit.Test;

public class BpmnConversionTest {

	/**
	 * Node u has key audit, so the output calls it audit everywhere except its shape id. Its empty
	 * assignee and its layout attributes must not be written. The text of t2 becomes its
	 * condition, and the &lt; in it is a literal < once parsed.
	 */
	public static final String DESIGNER_XML = "<flow>"
			+ "<node id='s' caption='开始' type='start' nodeName='startEvent' initiator='applyUserId' formKey='apply' left='40' top='100' width='35' height='35'>"
			+ "<inputs><input name='days' value='${days}'/></inputs></node>"
			+ "<node id='u' key='audit' caption='审批' type='task' nodeName='userTask' assignee='' candidateGroups='manager,hr' formKey='audit' left='160' top='90' width='100' height='55'/>"
			+ "<node id='e' caption='结束' type='end' nodeName='endEvent' left='360' top='100' width='35' height='35'/>"
			+ "<transition id='t1' caption='提交' from='s' to='e'/>"
			+ "<transition id='t2' from='u' to='e'>${days &lt; 3}<point left='300' top='60'/><point left='330' top='60'/></transition>"
			+ "</flow>";

	/**
	 * Created with new, outside any Spring context.
	 */
	private final FlowDesignerManagerImpl manager = new FlowDesignerManagerImpl();

	@Test
	public void designerXmlToActivitiXml() {
		String xml = manager.getFlowActivitiXml("leave", "请假", DESIGNER_XML);
		assertTrue(xml, xml.contains("<process id=\"leave\">"));
		// The expected string fixes attribute order: id first, then the activiti: attributes in
		// source order, then name last.
		assertTrue(xml, xml.contains("<startEvent id=\"s\" activiti:initiator=\"applyUserId\" activiti:formKey=\"apply\" name=\"开始\">"));
		assertTrue(xml, xml.contains("<activiti:formProperty id=\"days\" expression=\"${days}\"/>"));
		// key replaces the node id, also where the flows and the shape refer to the node; empty and layout attributes are left out
		assertTrue(xml, xml.contains("<userTask id=\"audit\" activiti:candidateGroups=\"manager,hr\" activiti:formKey=\"audit\" name=\"审批\"/>"));
		// There is no name attribute because t2 has no caption. The element is left open because
		// it contains a conditionExpression.
		assertTrue(xml, xml.contains("<sequenceFlow sourceRef=\"audit\" targetRef=\"e\" id=\"t2\">"));
		// The shape refers to the key audit, while its own id is built from the node id u.
		assertTrue(xml, xml.contains("<bpmndi:BPMNShape bpmnElement=\"audit\" id=\"BPMNShape_u\">"));
		assertTrue(xml, xml.contains("<sequenceFlow sourceRef=\"s\" targetRef=\"e\" id=\"t1\" name=\"提交\"/>"));
		assertTrue(xml, xml.contains("<conditionExpression xsi:type=\"tFormalExpression\"><![CDATA[${days < 3}]]></conditionExpression>"));
		// The newline and six spaces pin two-space indentation three levels deep, under the root,
		// process and endEvent.
		assertTrue(xml, xml.contains("<endEvent id=\"e\" name=\"结束\">\n      <terminateEventDefinition/>"));
		// Node u gives height 55, width 100, x from left 160 and y from top 90.
		assertTrue(xml, xml.contains("<omgdc:Bounds height=\"55\" width=\"100\" x=\"160\" y=\"90\"/>"));
		// The waypoints of t2 are u's top-left corner (160,90), the two bend points, then e's
		// top-left corner (360,100).
		assertTrue(xml, xml.contains("<bpmndi:BPMNEdge bpmnElement=\"t2\" id=\"BPMNEdge_t2\">\n"
				+ "        <omgdi:waypoint x=\"160\" y=\"90\"/>\n        <omgdi:waypoint x=\"300\" y=\"60\"/>\n"
				+ "        <omgdi:waypoint x=\"330\" y=\"60\"/>\n        <omgdi:waypoint x=\"360\" y=\"100\"/>"));
	}

	@Test
	public void theServiceWriterWritesTheSameDocument() throws Exception {
		// The id is set by hand to leave, the same name the other tests pass.
		IFlow flow = new FlowBuilder().build(DocumentHelper.parseText(DESIGNER_XML), null);
		flow.setId("leave");
		// The unqualified writer is the class in this test's own package, and the qualified one
		// belongs to the service. Each call reads a fresh template stream, and both outputs must
		// be identical.
		assertEquals(new ActivitiFlowDocumentWriter().writeDoc(FlowDesignerManagerImpl.class.getResourceAsStream("workflow.xml"), flow).asXML(),
				new com.braranex.framework.workflow.service.impl.ActivitiFlowDocumentWriter()
						.writeDoc(FlowDesignerManagerImpl.class.getResourceAsStream("workflow.xml"), flow).asXML());
	}

	@Test
	public void anEdgeToANodeOutsideTheFlowIsRefused() {
		try {
			// Only t2 is retargeted, to the missing node x. The t1 element ends in to='e'/>, so
			// the replace does not match it.
			manager.getFlowActivitiXml("leave", "请假", DESIGNER_XML.replace("to='e'>", "to='x'>"));
			fail();
		} catch (RuntimeException e) {
			// The lookup of the end point names the transition whose target is missing.
			assertEquals("线条t2结束节点不存在！", e.getMessage());
		}
	}

	@Test
	public void activitiXmlToDesignerHtml() throws Exception {
		BpmnParser parser = new BpmnParser();
		Bpmn2HtmlModel model = new Bpmn2HtmlModel();
		// Round trip: the BPMN built by the same conversion is read back with a StAX reader.
		parser.parseBpmn(XMLInputFactory.newInstance().createXMLStreamReader(
				new StringReader(manager.getFlowActivitiXml("leave", "请假", DESIGNER_XML))), model);
		// The parser's sequence flows and locations are handed to the model by hand before getHtml
		// is called.
		model.setSequenceFlowList(parser.sequenceFlowList);
		model.setFlowLocationMap(parser.flowLocationMap);
		String html = model.getHtml();
		// The process name comes out null because the written process element carries only an id,
		// although a caption was passed.
		assertTrue(html, html.startsWith("<div class=\"process-info\" data-properties='{&quot;name&quot;:null,&quot;id&quot;:&quot;leave&quot;}'></div>"));
		// The expected string has sizes one pixel smaller than the designer gave, 35 becoming
		// 34.0, and positions written with a decimal.
		assertTrue(html, html.contains("<div id=\"s\" data-properties='{&quot;nodeName&quot;:&quot;startEvent&quot;,&quot;formKey&quot;:&quot;apply&quot;,"
				+ "&quot;initiator&quot;:&quot;applyUserId&quot;,&quot;name&quot;:&quot;开始&quot;,&quot;id&quot;:&quot;s&quot;}' class=\"node startEvent\""
				+ " style=\"left:40.0px;top:100.0px;width:34.0px;height:34.0px;\"><span class=\"text\">开始</span>"
				+ "<span class=\"input\" id=\"days\"  value=\"${days}\"  title=\"null\" ></span></div>"));
		assertTrue(html, html.contains("&quot;candidateGroups&quot;:&quot;manager,hr&quot;"));
		// The 100 by 55 task comes back as 99.0 by 54.0.
		assertTrue(html, html.contains("class=\"node userTask\" style=\"left:160.0px;top:90.0px;width:99.0px;height:54.0px;\">"));
		// t1 has a title from its caption and no expression. For t2 the expression is escaped back
		// to &lt;, each bend point becomes a point div, and from shows the key audit.
		assertTrue(html, html.contains("<div id=\"t1\" class=\"transition\" from=\"s\" to=\"e\""
				+ " data-properties='{&quot;sourceRef&quot;:&quot;s&quot;,&quot;targetRef&quot;:&quot;e&quot;}' title=\"提交\"></div>"));
		assertTrue(html, html.contains("<div id=\"t2\" class=\"transition\" from=\"audit\" to=\"e\" expression=\"${days &lt; 3}\" "
				+ " data-properties='{&quot;sourceRef&quot;:&quot;audit&quot;,&quot;targetRef&quot;:&quot;e&quot;}'>"
				+ "<div class=\"point\" style=\"left:300.0px;top:60.0px;\"></div><div class=\"point\" style=\"left:330.0px;top:60.0px;\"></div></div>"));
	}

	@Test
	public void formatFlowXmlPrettyPrints() {
		// The output has the XML declaration, a blank line, then two-space indentation, and
		// non-ASCII text is kept as it is.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<a>\n  <b>审批</b>\n</a>\n",
				manager.formatFlowXml("<a><b>审批</b></a>"));
	}
}
