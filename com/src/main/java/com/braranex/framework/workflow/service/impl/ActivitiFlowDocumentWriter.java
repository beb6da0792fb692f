/*
 * Builds an Activiti BPMN document from a designer flow model. It parses a template document, then
 * adds to the template's root one process element and one BPMNDiagram/BPMNPlane pair. writeDoc
 * walks the flow's nodes in order: for each node it writes the node element, its extensionElements
 * and its outgoing sequenceFlow elements into the process, and the node's shape and outgoing edges
 * into the plane. Node references go through getElementId, so a key attribute replaces the node id
 * wherever a process element points at a node, while shape and edge ids keep the raw node and
 * transition ids. Each edge runs from the source node's top-left corner, through any bend points,
 * to the target node's top-left corner.
 */
package com.braranex.framework.workflow.service.impl;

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
 * <p>
 * title: ActivitiFlowDocumentWriter
 * </p>
 * <p>
 * Description: Activiti流程写器
 * </p>
 * 
 */
public class ActivitiFlowDocumentWriter {

    /**
     * The returned document is the parsed template, with the generated elements added under its
     * root.
     */
    public Document writeDoc(InputStream tmpDocInput, IFlow flow) {
        Document doc = Dom4jUtils.saxParse(tmpDocInput);
        Element root = doc.getRootElement();
        
        Element processElement = root.addElement("process");
        Element diagramRootElement = root.addElement("bpmndi:BPMNDiagram");
        Element diagramElement = diagramRootElement.addElement("bpmndi:BPMNPlane");

        String flowId = flow.getId();
        // An empty flow id falls back to "flow", giving the ids flow, BPMNDiagram_flow and
        // BPMNPlane_flow.
        if (StringUtils.isEmpty(flowId)) {
            flowId = "flow";
        }
        processElement.addAttribute("id", flowId);
        diagramRootElement.addAttribute("id", "BPMNDiagram_" + flowId);
        diagramElement.addAttribute("bpmnElement", flowId);
        diagramElement.addAttribute("id", "BPMNPlane_" + flowId);

        // Each sequenceFlow is appended right after its source node, so process children
        // interleave as node, its outgoing flows, next node. Shapes and edges interleave the same
        // way in the plane.
        for (INode node : flow.getNodes()) {
            addNodeElement(processElement, diagramElement, node, flow);
            addBPMNDiagramNode(diagramElement, node, flow);
        }
        return doc;
    }

    /**
     * 增加流程节点元素
     * @param processElement 流程Element
     * @param diagramElement 大图元素
     * @param node 流程节点
     * @param flow 流程实例
     */
    private void addNodeElement(Element processElement, Element diagramElement, INode node, IFlow flow) {
        // Writes go into a copy, so the id and name put below leave the node's own attribute map
        // untouched. A replaced id or name keeps its earlier position in the LinkedHashMap.
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        attrs.putAll(node.getNodeAttributes());
        // The nodeName value becomes the element tag itself, for example userTask. It is skipped
        // below so that it is not written again as an attribute.
        String nodeName = attrs.get("nodeName");
        Element nodeElement = processElement.addElement(nodeName);
        // Every endEvent gets a terminateEventDefinition child, which makes it a terminate end
        // event.
        if ("endEvent".equals(nodeName)) {
        	nodeElement.addElement("terminateEventDefinition");
        }
        // The key attribute wins over the node id, and the sequence flows and the shape refer to
        // the node by that id. If key is present but empty, id becomes empty and the loop below
        // leaves it out.
        attrs.put("id", getElementId(flow, node.getId()));
        // The loop drops an empty caption like any other empty value, so no name attribute is
        // written for it.
        attrs.put("name", node.getCaption());
        
        // Layout and designer-only keys are skipped. The key attribute is among them because its
        // value is already written as id.
        Set<String> skipAttrs = new HashSet<String>();
        skipAttrs.add("type");
        skipAttrs.add("left");
        skipAttrs.add("top");
        skipAttrs.add("width");
        skipAttrs.add("key");
        skipAttrs.add("height");
        skipAttrs.add("nodeName");
        skipAttrs.add("caption");
        
        // These keys get the activiti: prefix, so assignee=${user} becomes
        // activiti:assignee="${user}". Any other key that is not skipped and has a non-empty value
        // is written without a prefix.
        Set<String> activitiAttrs = new HashSet<String>();
        activitiAttrs.add("initiator");
        activitiAttrs.add("formKey");
        activitiAttrs.add("assignee");
        activitiAttrs.add("candidateGroups");
        activitiAttrs.add("candidateUsers");
        activitiAttrs.add("delegateExpression");
        activitiAttrs.add("expression");
        
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            if (!skipAttrs.contains(entry.getKey()) && StringUtils.isNotEmpty(entry.getValue())) {
            	if (activitiAttrs.contains(entry.getKey()))
            		nodeElement.addAttribute("activiti:" + entry.getKey(), entry.getValue());
            	else
            		nodeElement.addAttribute(entry.getKey(), entry.getValue());
            }
        }
        
        // Each mapping entry becomes an activiti:formProperty, with the map key as id and the map
        // value as expression. A null or empty mapper writes no extensionElements.
        NodeMapper inputNodeMapper = node.getInputNodeMapper();
        if (inputNodeMapper != null && inputNodeMapper.size() > 0) {
        	Element extensionElements = nodeElement.addElement("extensionElements");
        	for (Map.Entry<String, String> entry : inputNodeMapper.entrySet()) {
        		Element propertyElement = extensionElements.addElement("activiti:formProperty");
        		propertyElement.addAttribute("id", entry.getKey());
        		propertyElement.addAttribute("expression", entry.getValue());
        	}
        }
        // Called only after the node element is complete, so its outgoing flows follow it as
        // siblings in the process.
        addSequenceFlowNode(processElement, node, flow);
    }

    /**
     * 增加节点连接线
     * @param processElement 流程Element
     * @param node 流程节点
     * @param flow 流程实例
     */
    private void addSequenceFlowNode(Element processElement, INode node, IFlow flow) {
    	NodeTransitionSet outputTransitionSet = node.getOutputTransitionSet();
    	if (outputTransitionSet != null) {
    		for (ITransition transition : outputTransitionSet) {
    			Element transitionElement = processElement.addElement("sequenceFlow");
    			// Both ends go through getElementId so that they match the keyed ids on the node
    			// elements. The flow's own id stays the raw transition id, which the BPMNEdge
    			// references.
    			transitionElement.addAttribute("sourceRef", getElementId(flow, transition.getFromNodeId()));
    			transitionElement.addAttribute("targetRef", getElementId(flow, transition.getToNodeId()));
    			transitionElement.addAttribute("id", transition.getId());
    			transitionElement.addAttribute("name", transition.getCaption());
    			// A non-empty expression becomes a tFormalExpression condition. It is wrapped in
    			// CDATA, so an expression such as ${amount < 100} needs no escaping.
    			if (StringUtils.isNotEmpty(transition.getExpression())) {
    				Element conditionExpression = transitionElement.addElement("conditionExpression");
    				conditionExpression.addAttribute("xsi:type", "tFormalExpression");
    				conditionExpression.addCDATA(transition.getExpression());
    			}
    		}
    	}
    }
    
    /**
     * 增加BPMNDiagram节点
     * @param diagramElement 流程大图
     * @param node 流程节点
     * @param flow 流程实例
     */
    private void addBPMNDiagramNode(Element diagramElement, INode node, IFlow flow) {
    	// The shape id uses the raw node id, while its bpmnElement uses the keyed id that the
    	// process element carries.
    	Map<String, String> attrs = node.getNodeAttributes();
    	Element shapeElement = diagramElement.addElement("bpmndi:BPMNShape");
    	shapeElement.addAttribute("bpmnElement", getElementId(flow, node.getId()));
    	shapeElement.addAttribute("id", "BPMNShape_" + node.getId());
    	Element boundsElement = shapeElement.addElement("omgdc:Bounds");
    	boundsElement.addAttribute("height", attrs.get("height"));
    	boundsElement.addAttribute("width", attrs.get("width"));
    	boundsElement.addAttribute("x", attrs.get("left"));
    	boundsElement.addAttribute("y", attrs.get("top"));
    	
    	// Each outgoing transition of this node gets one edge, in the same order as its
    	// sequenceFlow elements.
    	NodeTransitionSet outputTransitionSet = node.getOutputTransitionSet();
        if (outputTransitionSet != null) {
            for (ITransition transition : outputTransitionSet) {
                Element edgeElement = diagramElement.addElement("bpmndi:BPMNEdge");
                edgeElement.addAttribute("bpmnElement", transition.getId());
                edgeElement.addAttribute("id", "BPMNEdge_" + transition.getId());
                addPointElements(edgeElement, attrs,  transition, flow);
            }
        }
    }
    
    /**
     * 增加点元素
     * @param edgeElement 连接线元素
     * @param fromNodeAttrs 开始节点属性
     * @param transition 连接线
     * @param flow 流程实例
     */
    private void addPointElements(Element edgeElement, Map<String, String> fromNodeAttrs, ITransition transition, IFlow flow) {
    	// Example: a transition from a node at (100,50), with bend point (200,50), to a node at
    	// (200,150) yields waypoints (100,50), (200,50) and (200,150). All are top-left corners,
    	// not centres.
    	List<Point> allPoints = new LinkedList<Point>();
    	allPoints.add(new Point(fromNodeAttrs.get("left"), fromNodeAttrs.get("top")));
    	if (transition.getPoints() != null) {
    		allPoints.addAll(transition.getPoints());
    	}
    	allPoints.add(getEndPoint(flow, transition));
    	
    	for (Point point : allPoints) {
    		Element pointElement = edgeElement.addElement("omgdi:waypoint");
    		pointElement.addAttribute("x", point.getLeft());
    		pointElement.addAttribute("y", point.getTop());
    	}
    }
    
    /**
     * 节点在流程元素中的id：有key属性时为key，否则为节点id
     */
    private String getElementId(IFlow flow, String nodeId) {
    	// Scans all nodes on every call. An id that matches no node is returned unchanged.
    	for (INode node : flow.getNodes()) {
    		if (node.getId().equals(nodeId) && node.getNodeAttributes().containsKey("key")) {
    			return node.getNodeAttribute("key");
    		}
    	}
    	return nodeId;
    }
    
    /**
     * Matches the target by its raw id, because transitions store raw ids. A transition whose
     * target is missing aborts the whole write.
     */
    private Point getEndPoint(IFlow flow, ITransition transition) {
    	String toNodeId = transition.getToNodeId();
    	for (INode node : flow.getNodes()) {
    		if (node.getId().equals(toNodeId)) {
    			return new Point(node.getNodeAttribute("left"), node.getNodeAttribute("top"));
    		}
    	}
    	throw new RuntimeException("线条" + transition.getId() + "结束节点不存在！");
    }
}
