/*
 * Fills a BPMN 2.0 template with a designer flow: writeDoc parses the template stream, appends a
 * process element and a diagram plane under its root, then hands each node to addNodeElement and
 * addBPMNDiagramNode. addNodeElement writes the node's process element, its form properties and,
 * through addSequenceFlowNode, one sequenceFlow per outgoing transition. addBPMNDiagramNode writes
 * the node's shape and one edge per outgoing transition, with waypoints from addPointElements.
 * getElementId resolves every id and reference, so a node with a "key" attribute is referred to by
 * that key throughout. The only state shared between calls is the DOM elements passed down.
 */
package com.braranex.designer.workflow;

import com.braranex.designer.flow.model.IFlow;
import com.braranex.designer.flow.model.INode;
import com.braranex.designer.flow.model.ITransition;
import com.braranex.designer.flow.model.NodeMapper;
import com.braranex.designer.flow.model.NodeTransitionSet;
import com.braranex.designer.flow.model.Point;
import com.braranex.framework.util.Dom4jUtils;
import com.braranex.framework.util.StringUtils;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Activiti工作流Dom4j文档写入类，持久化流程设计器中的流程节点及线
 * <p>
 * 工作流文档结构示例：
 *<?xml version="1.0" encoding="UTF-8"?>
 * <definitions 
 *  id="Flow"
 *  name="sd-custom-process-panel" 
 * xmlns="http://www.activiti.org/test" 
 * xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" 
 * xmlns:omgdi="http://www.omg.org/spec/DD/20100524/DI"
 * xmlns:omgdc="http://www.omg.org/spec/DD/20100524/DC"
 * targetNamespace="http://activiti.org/bpmn20">
 * 		<process id="Flow" isExecutable="true">
 * 			<startEvent activiti:initiator="applyUserId" activiti:formKey="deployProcess:1" id="StartEvent_4" name="开始"></startEvent>
 * 			...
 * 		</process>
 * 		<bpmndi:BPMNDiagram id="BPMNDiagram_Flow">
 * 			<bpmndi:BPMNPlane bpmnElement="Flow" id="BPMNPlane_Flow">
 * 				<bpmndi:BPMNShape bpmnElement="StartEvent_4" id="BPMNShape_StartEvent_4">
 * 					<omgdc:Bounds height="35.0" width="35.0" x="77.0" y="130.0"/>
 * 					...
 * 				</bpmndi:BPMNShape>
 * 				<bpmndi:BPMNEdge bpmnElement="SequenceFlow_11" id="BPMNEdge_SequenceFlow_11">
 * 					<omgdi:waypoint x="292" y="136"/>
 *					<omgdi:waypoint x="386" y="136"/>
 *				</bpmndi:BPMNEdge>
 *				...
 *			</bpmndi:BPMNPlane>
 *		</bpmndi:BPMNDiagram>
 * </definitions>
 */
public class ActivitiFlowDocumentWriter
{
	/**
	 * 写入流程信息到流程Dom4j文档对象
	 * 
	 * @param tmpDocInput 流程模板流
	 * @param flow 流程
	 * @return 写入流程节点及线后的文档
	 */
	public Document writeDoc(InputStream tmpDocInput, IFlow flow)
	{
		// The template supplies the root element, so the prefixes used below (bpmndi, omgdc,
		// omgdi, activiti, xsi) need to be declared on that root.
		Document doc = Dom4jUtils.saxParse(tmpDocInput);
		Element root = doc.getRootElement();
		// Process is added before the diagram, so the document keeps the process-then-BPMNDiagram
		// order of the class example.
		Element process = root.addElement("process"); 
		Element bpmnDiagram = root.addElement("bpmndi:BPMNDiagram");
		Element bpmnPlane = bpmnDiagram.addElement("bpmndi:BPMNPlane"); 
		
		String flowId = flow.getId();		
		// An empty flow id falls back to "flow", which then appears in all four ids below, e.g.
		// "BPMNPlane_flow".
		if(StringUtils.isEmpty(flowId)) flowId = "flow";			
		process.addAttribute("id", flowId);
		bpmnDiagram.addAttribute("id", "BPMNDiagram_" + flowId);
		bpmnPlane.addAttribute("bpmnElement", flowId);
		bpmnPlane.addAttribute("id", "BPMNPlane_" + flowId);
		
		// For each node, its process element is written first and its outgoing sequenceFlow
		// elements follow it, then its shape and edges are added to the plane.
		for (INode node : flow.getNodes()) 
		{
			addNodeElement(process, bpmnPlane, node, flow);			
			addBPMNDiagramNode(bpmnPlane, node, flow);
		}
		return doc;
	}

	/**
	 * Turns one node into a process child whose tag is the node's "nodeName" attribute, e.g.
	 * userTask, so that attribute must be present.
	 */
	private void addNodeElement(Element process, Element bpmnPlane, INode node, IFlow flow)
	{
		// 复制一份，避免修改节点自身的属性
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		// The copy keeps the source map's iteration order; id and name keep their position when
		// already present, otherwise they are appended last.
		attrs.putAll(node.getNodeAttributes());
		
		String nodeName = attrs.get("nodeName");
		Element ele = process.addElement(nodeName);
		
		if ("endEvent".equals(nodeName))
		{
			// The terminate definition is added as the first child of every endEvent, before any
			// extension elements.
			ele.addElement("terminateEventDefinition");
		}
		
		// The "key" attribute, when present, takes the place of the node id as the element id, and
		// the sequence flows and the shape refer to it by that id. The caption always replaces any
		// "name" attribute.
		attrs.put("id", getElementId(flow, node.getId()));
		attrs.put("name", node.getCaption());
		
		// Layout keys are excluded here because addBPMNDiagramNode writes them as shape bounds
		// instead; id and name are not excluded.
		Set<String> filterAttrs = new HashSet<String>();
		filterAttrs.add("type");
		filterAttrs.add("left");
		filterAttrs.add("top");
		filterAttrs.add("width");
		filterAttrs.add("key");
		filterAttrs.add("height");
		filterAttrs.add("nodeName");
		filterAttrs.add("caption");
		
		Set<String> activitiFields = new HashSet<String>();
		activitiFields.add("initiator");
		activitiFields.add("formKey");
		activitiFields.add("assignee");
		activitiFields.add("candidateGroups");
		activitiFields.add("candidateUsers");		
		activitiFields.add("delegateExpression");
		activitiFields.add("expression");
		
		for (Map.Entry<String, String> entry : attrs.entrySet()) 
		{
			// Empty values are dropped, so an empty caption leaves the element without a name
			// attribute.
			if(filterAttrs.contains(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) continue;
			
			// Only the listed keys get the activiti prefix, e.g. assignee="u1" becomes
			// activiti:assignee="u1"; other keys are written unprefixed.
			if(activitiFields.contains(entry.getKey()))
			{
				ele.addAttribute("activiti:" + entry.getKey(), entry.getValue());
			}
			else
			{
				ele.addAttribute(entry.getKey(), entry.getValue());
			}
		}
		
		NodeMapper nodeMapper = node.getInputNodeMapper();
		// extensionElements is created only when the mapper has entries; each entry becomes one
		// activiti:formProperty with the key as id and the value as expression.
		if(nodeMapper != null && nodeMapper.size() > 0)
		{
			Element extensionElements = ele.addElement("extensionElements");
			for (Map.Entry<String, String> entry : nodeMapper.entrySet()) 
			{
				Element formProperty = extensionElements.addElement("activiti:formProperty");
				formProperty.addAttribute("id", entry.getKey());
				formProperty.addAttribute("expression", entry.getValue());
			}
		}
		
		//--Sequence Flow
		addSequenceFlowNode(process, node, flow); // 顺便也生成了连接线
	}
	
	/**
	 * Writes every outgoing transition of the node; a null transition set writes nothing.
	 */
	private void addSequenceFlowNode(Element process, INode node, IFlow flow)
	{
		NodeTransitionSet transitionSet = node.getOutputTransitionSet();
		if(transitionSet == null)
		{
			return;
		}
		
		for (ITransition transition : transitionSet) 
		{
			Element seq = process.addElement("sequenceFlow");
			// Both refs go through getElementId so they match the ids written for keyed nodes.
			seq.addAttribute("sourceRef", getElementId(flow, transition.getFromNodeId()));
			seq.addAttribute("targetRef", getElementId(flow, transition.getToNodeId()));
			seq.addAttribute("id", transition.getId());
			seq.addAttribute("name", transition.getCaption());
			// The condition is written as CDATA, so characters such as < and & in the expression
			// need no escaping.
			if(StringUtils.isNotEmpty(transition.getExpression()))
			{
				Element condition = seq.addElement("conditionExpression");
				condition.addAttribute("xsi:type", "tFormalExpression");
				condition.addCDATA(transition.getExpression());
			}
		}
	}
	
	/**
	 * Writes the node's shape and one edge per outgoing transition; each edge's bpmnElement is the
	 * transition id, which matches the id of its sequenceFlow.
	 */
	private void addBPMNDiagramNode(Element bpmnPlane, INode node, IFlow flow)
	{
		//<bpmndi:BPMNShape bpmnElement="StartEvent_4" id="BPMNShape_StartEvent_4"> 
		//<omgdc:Bounds height="35.0" width="35.0" x="77.0" y="130.0"/>
		//</bpmndi:BPMNShape>
		
		Map<String, String> attrs = node.getNodeAttributes();
		Element ele = bpmnPlane.addElement("bpmndi:BPMNShape");
		// bpmnElement uses the resolved id while the shape id uses the raw node id, e.g. node "n1"
		// with key "approve" gives bpmnElement="approve" and id="BPMNShape_n1".
		ele.addAttribute("bpmnElement", getElementId(flow, node.getId()));
		ele.addAttribute("id", "BPMNShape_" + node.getId());
		Element bound = ele.addElement("omgdc:Bounds");
		bound.addAttribute("height", attrs.get("height"));
		bound.addAttribute("width", attrs.get("width"));
		bound.addAttribute("x", attrs.get("left"));
		bound.addAttribute("y", attrs.get("top"));
		
		//<bpmndi:BPMNEdge bpmnElement="SequenceFlow_14" id="BPMNEdge_SequenceFlow_14">
		//<omgdi:waypoint x="143" y="137"/>
		//<omgdi:waypoint x="259" y="137"/>
		//</bpmndi:BPMNEdge>
		NodeTransitionSet transitionSet = node.getOutputTransitionSet();
		if(transitionSet == null) return;
		
		for (ITransition transition : transitionSet) 
		{
			ele = bpmnPlane.addElement("bpmndi:BPMNEdge");
			ele.addAttribute("bpmnElement", transition.getId());
			ele.addAttribute("id", "BPMNEdge_" + transition.getId());
			
			addPointElements(ele, attrs, transition, flow);
		}
	}
	
	/**
	 * The first waypoint is the source node's left/top corner, then any bend points, then the
	 * target's left/top; e.g. source (77,130), one bend (200,130) and target (292,130) give three
	 * waypoints.
	 */
	private void addPointElements(Element ele, Map<String, String> startBound, ITransition transition, IFlow flow)
	{
		//起点、中间折点及终点
		List<Point> allPoints = new LinkedList<Point>();
		allPoints.add(new Point(startBound.get("left"), startBound.get("top")));
		if (transition.getPoints() != null) 
		{
			allPoints.addAll(transition.getPoints());
		} 
		
		allPoints.add(getEndPoint(flow, transition));
		
		Element point;
		for (Point p : allPoints) 
		{
			//<omgdi:waypoint x="143" y="137"/>
			point = ele.addElement("omgdi:waypoint");
			point.addAttribute("x", p.getLeft());
			point.addAttribute("y", p.getTop());
		}
	}
	
	/**
	 * 节点在流程元素中的id：有key属性时为key，否则为节点id
	 */
	private String getElementId(IFlow flow, String nodeId)
	{
		// Linear scan over all nodes on every call; the first node with a matching id and a key
		// attribute wins, and an unknown id is returned unchanged.
		for (INode node : flow.getNodes()) 
		{
			if(node.getId().equals(nodeId) && node.getNodeAttributes().containsKey("key"))
				return node.getNodeAttribute("key");
		}
		return nodeId;
	}
	
	private Point getEndPoint(IFlow flow, ITransition transition)
	{
		String nodeId = transition.getToNodeId();
		for (INode node : flow.getNodes()) 
		{
			if(node.getId().equals(nodeId))
				return new Point(node.getNodeAttribute("left"), node.getNodeAttribute("top"));
		}
		// A transition whose target node is not in the flow throws here and aborts the whole
		// writeDoc.
		throw new RuntimeException("线条" + transition.getId() + "结束节点不存在！");
	}
	
}
