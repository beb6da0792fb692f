/*
 * Reads a BPMN 2.0 document in one forward pass of a StAX reader, choosing what to do by each
 * start tag's local name, so namespace prefixes do not matter. Processes, their five kinds of flow
 * element and the shape bounds go into the Bpmn2MemoryModel. Sequence flows and edge waypoints
 * collect in this parser's public list and map. Each child tag attaches to the latest matching
 * parent in document order, which parseBpmn tracks in locals. The list and map are never cleared,
 * so one instance accumulates results across calls.
 */
package com.braranex.designer.workflow;

import com.braranex.framework.core.dataobj.annotation.Attribute;
import com.braranex.framework.core.exception.BusException;
import com.braranex.framework.util.ReflectionUtils;
import com.braranex.framework.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.activiti.designer.bpmn2.model.EndEvent;
import org.activiti.designer.bpmn2.model.ExclusiveGateway;
import org.activiti.designer.bpmn2.model.FlowElement;
import org.activiti.designer.bpmn2.model.FormProperty;
import org.activiti.designer.bpmn2.model.FormPropertyAble;
import org.activiti.designer.bpmn2.model.Process;
import org.activiti.designer.bpmn2.model.ServiceTask;
import org.activiti.designer.bpmn2.model.StartEvent;
import org.activiti.designer.bpmn2.model.UserTask;
import org.activiti.designer.util.editor.GraphicInfo;
import org.springframework.beans.BeanUtils;

/**
 * BPMN 2.0 XML解析器：读取流程及其元素、连接线、节点位置和连接线折点
 */
public class BpmnParser {

	/**
	 * 连接线列表
	 */
	public List<SequenceFlowModel> sequenceFlowList = new ArrayList<SequenceFlowModel>();

	/**
	 * 键为连接线编号，值为按文档顺序的全部折点（含首尾两点）
	 */
	public Map<String, List<GraphicInfo>> flowLocationMap = new HashMap<String, List<GraphicInfo>>();

	/**
	 * 元素名对应流程元素类，元素名即类名首字母小写
	 */
	private static final Map<String, Class<? extends FlowElement>> ELEMENT_CLASSES = new HashMap<String, Class<? extends FlowElement>>();
	static {
		// Keys are simple class names with the first letter lowered, e.g. UserTask gives userTask,
		// which matches the BPMN tag names. Any other tag is not read as a flow element.
		for (Class<? extends FlowElement> clazz : Arrays.asList(StartEvent.class, EndEvent.class, UserTask.class,
				ServiceTask.class, ExclusiveGateway.class)) {
			ELEMENT_CLASSES.put(StringUtils.lowerCaseFirstLetter(clazz.getSimpleName()), clazz);
		}
	}

	/**
	 * 解析BPMN文档，流程和节点图形信息写入model，连接线写入本解析器
	 * @param xtr XML流
	 * @param model 内存模型
	 */
	public void parseBpmn(XMLStreamReader xtr, Bpmn2MemoryModel model) {
		Process process = null;
		FlowElement element = null;
		SequenceFlowModel sequenceFlow = null;
		String shapeElementId = null;
		List<GraphicInfo> waypoints = null;
		try {
			while (xtr.hasNext()) {
				// Only start tags are handled, so nesting is inferred from document order and not
				// from end tags.
				if (xtr.next() != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				String name = xtr.getLocalName();
				if ("process".equals(name)) {
					process = new Process();
					process.setId(xtr.getAttributeValue(null, "id"));
					process.setName(xtr.getAttributeValue(null, "name"));
					model.getProcesses().add(process);
				} else if (process != null && ELEMENT_CLASSES.containsKey(name)) {
					element = parseElement(xtr, ELEMENT_CLASSES.get(name));
					process.getFlowElements().add(element);
				} else if ("formProperty".equals(name) && element instanceof FormPropertyAble) {
					FormProperty formProperty = new FormProperty();
					formProperty.setId(xtr.getAttributeValue(null, "id"));
					formProperty.setName(xtr.getAttributeValue(null, "name"));
					formProperty.setExpression(xtr.getAttributeValue(null, "expression"));
					FormPropertyAble formPropertyAble = (FormPropertyAble) element;
					if (formPropertyAble.getFormProperties() == null) {
						formPropertyAble.setFormProperties(new ArrayList<FormProperty>());
					}
					formPropertyAble.getFormProperties().add(formProperty);
				} else if ("sequenceFlow".equals(name)) {
					sequenceFlow = new SequenceFlowModel();
					sequenceFlow.id = xtr.getAttributeValue(null, "id");
					sequenceFlow.name = xtr.getAttributeValue(null, "name");
					sequenceFlow.sourceRef = xtr.getAttributeValue(null, "sourceRef");
					sequenceFlow.targetRef = xtr.getAttributeValue(null, "targetRef");
					// This is null when the flow appears before any process.
					sequenceFlow.parentProcess = process;
					sequenceFlowList.add(sequenceFlow);
				} else if ("conditionExpression".equals(name) && sequenceFlow != null) {
					// getElementText reads up to the closing tag and throws if child elements
					// occur. The trimmed text attaches to the latest sequence flow.
					sequenceFlow.conditionExpression = xtr.getElementText().trim();
				} else if ("BPMNShape".equals(name)) {
					shapeElementId = xtr.getAttributeValue(null, "bpmnElement");
				} else if ("Bounds".equals(name)) {
					// Bounds belong to the latest BPMNShape. A Bounds tag before any shape is
					// stored under a null key.
					model.addGraphicInfo(shapeElementId, parseGraphicInfo(xtr));
				} else if ("BPMNEdge".equals(name)) {
					waypoints = new ArrayList<GraphicInfo>();
					// The list goes into the map before its waypoints are read, so later waypoint
					// tags append to it through the same reference.
					flowLocationMap.put(xtr.getAttributeValue(null, "bpmnElement"), waypoints);
				} else if ("waypoint".equals(name) && waypoints != null) {
					waypoints.add(parseGraphicInfo(xtr));
				}
			}
		} catch (XMLStreamException e) {
			// Stream errors surface as the unchecked BusException, carrying the original message
			// text.
			throw new BusException(e.getMessage());
		}
	}

	/**
	 * XML属性写入元素的@Attribute字段；属性名取注解值（去掉activiti:前缀）或字段名，列表字段按逗号拆分
	 */
	private FlowElement parseElement(XMLStreamReader xtr, Class<? extends FlowElement> clazz) {
		FlowElement element = BeanUtils.instantiateClass(clazz);
		for (Field field : ReflectionUtils.annotationedField(clazz, Attribute.class)) {
			String attrName = field.getAnnotation(Attribute.class).value();
			if (StringUtils.isEmpty(attrName)) {
				attrName = field.getName();
			}
			// With no colon, indexOf gives -1 and substring(0) keeps the whole name, e.g. formKey.
			// A null namespace matches the attribute in any namespace.
			String value = xtr.getAttributeValue(null, attrName.substring(attrName.indexOf(':') + 1));
			if (value != null) {
				field.setAccessible(true);
				// An absent attribute leaves the field at its default. The split list is a mutable
				// ArrayList, e.g. a,b gives [a, b].
				org.springframework.util.ReflectionUtils.setField(field, element,
						List.class.equals(field.getType()) ? new ArrayList<String>(Arrays.asList(value.split(","))) : value);
			}
		}
		return element;
	}

	/**
	 * 读取 x、y、width、height，缺少的值为0
	 */
	private GraphicInfo parseGraphicInfo(XMLStreamReader xtr) {
		GraphicInfo graphicInfo = new GraphicInfo();
		graphicInfo.x = parseDouble(xtr.getAttributeValue(null, "x"));
		graphicInfo.y = parseDouble(xtr.getAttributeValue(null, "y"));
		graphicInfo.width = parseDouble(xtr.getAttributeValue(null, "width"));
		graphicInfo.height = parseDouble(xtr.getAttributeValue(null, "height"));
		return graphicInfo;
	}

	private double parseDouble(String value) {
		// Non-numeric text throws NumberFormatException, which parseBpmn does not catch.
		return StringUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
	}
}
