/*
 * Turns a dom4j flow document into an IFlow whose nodes carry their transitions. build walks the
 * whole document with a FlowVisitor. The visitor makes an INode for each "node" element that has
 * an id and an ITransition for each "transition" element, wherever either sits in the tree. Only
 * after the walk does getNodes attach each transition to the nodes named by its "from" and "to"
 * ids, so a transition may appear before or after its nodes. main reads a flow resource, builds it
 * with an empty class map, merges the nodes into a template through FlowDocumentWriter and prints
 * the result.
 */
package com.braranex.designer.flow;

import com.braranex.designer.flow.model.DefaultFlow;
import com.braranex.designer.flow.model.DefaultNode;
import com.braranex.designer.flow.model.IFlow;
import com.braranex.designer.flow.model.INode;
import com.braranex.designer.flow.model.ITransition;
import com.braranex.designer.flow.model.Point;
import com.braranex.designer.flow.model.Position;
import com.braranex.designer.flow.model.Transition;
import com.braranex.framework.util.Dom4jUtils;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.VisitorSupport;
import org.springframework.beans.BeanUtils;

public class FlowBuilder {
	
	/**
	 * nodeClasses maps a node "type" attribute to the INode class to create; when it is null or
	 * lacks the type, DefaultNode is used.
	 */
	public IFlow build(Document doc, Map<String,Class<? extends INode>> nodeClasses){
		IFlow flow = new DefaultFlow();
		FlowVisitor visitor = new FlowVisitor(nodeClasses);
		doc.accept(visitor);
		List<INode> nodes = visitor.getNodes();
		flow.setNodes(nodes);
		return flow;
	}
	
	/**
	 * Holds the nodes and transitions collected during one walk, and build makes a new visitor for
	 * each call.
	 */
	class FlowVisitor extends VisitorSupport {
		
		Map<String,Class<? extends INode>> nodeClasses;
		List<INode> nodes = new ArrayList<INode>();
		List<ITransition> transitions = new ArrayList<ITransition>();
		public FlowVisitor(Map<String,Class<? extends INode>> nodeClasses){
			this.nodeClasses = nodeClasses;
		}
		/**
		 * Elements with any other tag add nothing, but the walk still reaches their children, so
		 * nested nodes are found.
		 */
		public void visit(Element element) {
			String tagName = element.getName();
			if("node".equals(tagName)){
				INode node = parseNode(element);
				if(node != null){
					nodes.add(node);
				}
			} else if("transition".equals(tagName)){
				ITransition transition = parseTransition(element);
				if(transition != null){
					transitions.add(transition);
				}
			}
		}
		private ITransition parseTransition(Element element){
			ITransition transition = new Transition();
			transition.setId(element.attributeValue("id"));
			transition.setCaption(element.attributeValue("caption"));
			transition.setFromNodeId(element.attributeValue("from"));
			transition.setToNodeId(element.attributeValue("to"));
			// The element text, possibly empty, becomes the expression; each child "point" element
			// adds one bend point in document order.
			transition.setExpression(element.getText());
			List<Element> pointElements = element.selectNodes("point");
			if(pointElements != null){
				for (Element pointElement : pointElements) {
					transition.addPoint(parsePoint(pointElement));
				}
			}
			return transition;
		}
		private Point parsePoint(Element pointElement){
			Point point = new Point();
			point.setLeft(pointElement.attributeValue("left"));
			point.setTop(pointElement.attributeValue("top"));
			return point;
		}
		
		/**
		 * Returns null for an element without a non-empty id, and visit then drops it. A missing
		 * or non-numeric left or top makes Double.parseDouble throw, which ends the whole build.
		 */
		private INode parseNode(Element element){
			String id = element.attributeValue("id");
			if(StringUtils.isEmpty(id)){
				return null;
			}
			String caption = element.attributeValue("caption");
			String type = element.attributeValue("type");
			String left = element.attributeValue("left");
			String top = element.attributeValue("top");
			Class<? extends INode> nodeClazz = getNodeClass(type);
			INode node = instantiateNode(nodeClazz, id);
			// Every attribute with a non-empty value is copied, including id, type, left and top,
			// so the node keeps the raw strings alongside the typed fields set below.
			List<Attribute> attributes = element.attributes();
			for (Attribute attribute : attributes) {
				if(StringUtils.isNotEmpty(attribute.getValue())){
					node.addNodeAttribute(attribute.getName(), attribute.getValue());
				}
			}
			List<Element> inputElements = element.selectNodes("inputs/input");
			if(inputElements != null){
				for (Element inputElement : inputElements) {
					node.addInput(inputElement.attributeValue("name"), inputElement.attributeValue("value"));
				}
			}
			List<Element> outputElements = element.selectNodes("outputs/output");
			if(outputElements != null){
				for (Element outputElement : outputElements) {
					node.addOutput(outputElement.attributeValue("name"), outputElement.attributeValue("value"));
				}
			}
			Position position = new Position();
			position.setLeft(Double.parseDouble(left));
			position.setTop(Double.parseDouble(top));
			node.setCaption(caption);
			node.setPosition(position);
			node.setType(type);
			return node;
		}
		
		/**
		 * A public constructor taking the id as a String is preferred, since getConstructor finds
		 * only public ones; otherwise the no-argument constructor is used and the id is set
		 * afterwards.
		 */
		private INode instantiateNode(Class<? extends INode> nodeClazz,String id){
			Constructor<? extends INode> ctor = null;
			try {
				ctor = nodeClazz.getConstructor(String.class);
			} catch (SecurityException | NoSuchMethodException e) {
				// no usable String constructor; the default one is used below
			}
			INode node = null;
			if(ctor == null){
				node = BeanUtils.instantiate(nodeClazz);
				node.setId(id);
			} else {
				node = BeanUtils.instantiateClass(ctor, new Object[]{id});
			}
			return node;
		}
		
		private Class<? extends INode> getNodeClass(String type){
			if(nodeClasses != null && nodeClasses.containsKey(type)){
				return nodeClasses.get(type);
			} else {
				return DefaultNode.class;
			}
		}
		
		/**
		 * A transition whose from and to are both this node is added only as an output, because of
		 * the else. A transition naming no collected node is attached to none.
		 */
		public List<INode> getNodes(){
			for (INode node : nodes) {
				for (ITransition transition : transitions) {
					if(node.getId().equals(transition.getFromNodeId())){
						node.addOutputTransition(transition);
					} else if(node.getId().equals(transition.getToNodeId())){
						node.addInputTransition(transition);
					}
				}
			}
			return nodes;
		}
		
	}
	
	public static void main(String[] args) {
		FlowBuilder fb = new FlowBuilder();
		InputStream input = FlowBuilder.class.getResourceAsStream("flow.xml");
		Document doc = Dom4jUtils.saxParse(input);
		// The map is empty, so every node is created as a DefaultNode.
		Map<String,Class<? extends INode>> nodeClasses = new HashMap<String, Class<? extends INode>>();
		IFlow flow = fb.build(doc,nodeClasses);
		InputStream tmpDocInput = FlowBuilder.class.getResourceAsStream("esb-flow.xml");
		FlowDocumentWriter fw  = new FlowDocumentWriter();
		Document outDoc =fw.writeDoc(tmpDocInput, flow);
		Dom4jUtils.formatXml(outDoc, System.out, "UTF-8");
	}
	
	
	
}
