/*
 * Implements the flow designer service on top of FlowDao. It renders a stored BPMN definition as
 * HTML, stores uploaded definitions, converts designer XML into Activiti XML through FlowBuilder
 * and an Activiti document writer, formats XML, and lists the forms that a stored definition
 * references. All dom4j parsing goes through parseXmlText, which turns off external entity and
 * external DTD loading before reading. getFlowHtml reads through StAX with external entities
 * likewise off. Parse and encoding errors surface as BusException.
 */
package com.braranex.framework.workflow.service.impl;

import com.braranex.designer.flow.FlowBuilder;
import com.braranex.designer.flow.model.IFlow;
import com.braranex.designer.workflow.Bpmn2HtmlModel;
import com.braranex.designer.workflow.BpmnParser;
import com.braranex.framework.core.dataobj.Record;
import com.braranex.framework.core.exception.BusException;
import com.braranex.framework.core.service.impl.BaseManagerImpl;
import com.braranex.framework.util.Dom4jUtils;
import com.braranex.framework.workflow.dao.FlowDao;
import com.braranex.framework.workflow.entity.Flow;
import com.braranex.framework.workflow.service.FlowDesignerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.VisitorSupport;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * title: FlowDesignerManagerImpl
 * </p>
 * <p>
 * Description: 流程管理接口实现
 * </p>
 * 
 */
@Service("flowDesignerManager")
@Transactional
public class FlowDesignerManagerImpl extends BaseManagerImpl implements
		FlowDesignerManager {

	@Autowired
	private FlowDao<Flow, String> flowDao;

	@Override
	public String getFlowHtml(String flowId) throws BusException {
		// Spring Assert throws IllegalArgumentException, not BusException, for a null id or an
		// unknown flow.
		Assert.notNull(flowId, "流程编号不能为空");
		Flow dbFlow = flowDao.get(flowId);
		Assert.notNull(dbFlow, "未找到流程");
		String content = dbFlow.getContent();
		// A flow with no stored content renders as an empty string instead of being parsed.
		if (StringUtils.isEmpty(content)) {
			return "";
		}
		BpmnParser bpmnParser = new BpmnParser();
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// 禁止解析外部实体
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		InputStreamReader in = null;
		// The content is turned into UTF-8 bytes and read back through a UTF-8 reader, so the
		// parser sees the same characters.
		try {
			in = new InputStreamReader(new ByteArrayInputStream(
					content.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BusException(e.getMessage());
		}

		XMLStreamReader xtr = null;
		try {
			xtr = xif.createXMLStreamReader(in);
		} catch (XMLStreamException e) {
			throw new BusException(e.getMessage());
		}
		Bpmn2HtmlModel model = new Bpmn2HtmlModel();
		// parseBpmn fills the model and also collects sequence flows and locations on the parser.
		// These are copied onto the model before getHtml renders it.
		bpmnParser.parseBpmn(xtr, model);

		model.setSequenceFlowList(bpmnParser.sequenceFlowList);
		model.setFlowLocationMap(bpmnParser.flowLocationMap);

		return model.getHtml();
	}

	@Override
	public void uploadFlow(String flowId, byte[] byteProperty) {
		Assert.notNull(flowId, "flow主键不能为空");
		Flow dbFlow = flowDao.get(flowId);
		Assert.notNull(dbFlow, "数据库中未找到" + flowId + "对应的配置。");

		// 获取上传内容中的flowName、content
		String flowName = null;
		String contentXml;
		try {
			contentXml = new String(byteProperty, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BusException("编码格式错误");
		}
		// An empty upload, or one without a process element, leaves flowName null, which is
		// rejected below.
		if (StringUtils.isNotEmpty(contentXml)) {
			Document doc = null;
			try {
				doc = parseXmlText(contentXml);
			} catch (Exception e) {
				throw new BusException("流程定义文件格式错误！");
			}
			if (doc != null) {
				Element root = doc.getRootElement();
				// The flow name is the id of the root's process child, so <definitions><process
				// id="leave"> gives leave.
				Element processElement = root.element("process");
				flowName = processElement == null ? null : processElement.attributeValue("id");
			}
		}
		
		// Flow names must be unique. Re-uploading with the current name is allowed, because the
		// match is then this same flow.
		Flow sameNameFlow = flowDao.getObjectByUniqueProperty("flowName", flowName);
		if (sameNameFlow != null && !sameNameFlow.getFlowId().equals(dbFlow.getFlowId())) {
			throw new BusException("上传失败，流程[" + flowName + "]已经存在!");
		}
		if (StringUtils.isEmpty(flowName)) {
			throw new BusException("流程定义文件缺少流程id!");
		}

		// Content, name and status are replaced together, so the stored name matches the process
		// id in the stored content.
		dbFlow.setStatus("1");
		dbFlow.setContent(contentXml);
		dbFlow.setFlowName(flowName);
		flowDao.save(dbFlow);
	}

	@Override
	public void saveFlowXml(String flowId, String flowContent) {
		Flow flow = flowDao.get(flowId);
		// The stored flowName is passed on and becomes the process id of the generated XML. The
		// result replaces the old content without a new uniqueness check.
		String activitiXml = getFlowActivitiXml(flow.getFlowName(), flow.getFlowCaption(), flowContent);
		//更新流程
		flow.setContent(activitiXml);
		flowDao.save(flow);
	}
	
	@Override
	public String formatFlowXml(String flowContent) {
		// Null or empty input is returned unchanged. Anything else is parsed and written back
		// through Dom4jUtils.formatXml in UTF-8.
		if (StringUtils.isNotEmpty(flowContent)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Document doc = parseXmlText(flowContent);
			Dom4jUtils.formatXml(doc, out, "UTF-8");
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		return flowContent;
	}
	
	@Override
	public String getFlowActivitiXml(String flowName, String flowCaption, String flowContent) {
		//1、解析标准格式的流程
		FlowBuilder fb = new FlowBuilder();
		Document doc = parseXmlText(flowContent);
		// The flow id is overwritten with flowName right after building, so any id parsed from the
		// designer XML is not used.
		IFlow flow = fb.build(doc, null);
		
		//2、流程写成activiti流程图格式xml（以流程空文件内容为模板）
		flow.setId(flowName);
		com.braranex.designer.workflow.ActivitiFlowDocumentWriter fw = new com.braranex.designer.workflow.ActivitiFlowDocumentWriter();
		// The name has no leading slash, so the resource is resolved in the package of
		// FlowDesignerManagerImpl.
		InputStream tmpDocInput = FlowDesignerManagerImpl.class.getResourceAsStream("workflow.xml");
		// The template stream is opened from the classpath on every call.
		Document activitiDoc = fw.writeDoc(tmpDocInput, flow);
		
		//3、格式化输出
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Dom4jUtils.formatXml(activitiDoc, out, "UTF-8");
		try {
			// Decodes with the same charset that formatXml used to write.
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BusException("不支持的编码：" + e.getMessage());
		}
	}

	@Override
	public List<Record> getFlowForms(String flowId) throws BusException {
		// The stored content is scanned for formKey attributes, and the resulting paths go to the
		// DAO form query in document order.
		Flow flow = flowDao.get(flowId);
		//1、从xml内容中，解析节点form
		List<String> findPaths = getFlowFormFindPaths(flow);
		
		//2、查询form表
		return flowDao.getFlowForms(findPaths.toArray(new String[findPaths.size()]));
	}
	
	private List<String> getFlowFormFindPaths(final Flow flow) {
		String content = flow.getContent();
		Document doc = parseXmlText(content);
		// Null content yields no paths, so the form query receives an empty array.
		if (doc == null)
			return new ArrayList<String>();
		
		final List<String> findPaths = new ArrayList<String>();
		doc.accept(new VisitorSupport() {
			@Override
			public void visit(Attribute attr) {
				// Matches any attribute whose qualified name ends with activiti:formKey. For flow
				// F1, <userTask activiti:formKey="leaveForm"> gives flow:F1/userTask:leaveForm.
				// Duplicate paths are kept.
				if (attr.getQualifiedName().endsWith("activiti:formKey")) {
					Element element = attr.getParent();
					String nodeName = element.getName();
					findPaths.add("flow:" + flow.getFlowId() + "/"
							+ nodeName
							+ ":"
							+ attr.getText());
				}
			}
		});
		
		return findPaths;
	}

	private static Document parseXmlText(String text) {
		if (text == null) {
			return null;
		}
		SAXReader reader = new SAXReader();
		try {
			// These three features stop the reader from fetching external general entities,
			// external parameter entities and external DTDs.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return reader.read(new StringReader(text));
		} catch (SAXException e) {
			// Failures while setting features and failures while reading both become BusException
			// carrying only the message.
			throw new BusException(e.getMessage());
		} catch (DocumentException e) {
			throw new BusException(e.getMessage());
		}
	}
	
}
