/*
 * Mutable node model holding identity, type, caption, position, named attributes, input and output
 * mappings, and incoming and outgoing transitions. Each collection starts as null and is created
 * on its first add call, so its getter returns null until something has been added. Callers must
 * check for null rather than expect an empty collection.
 */
package com.braranex.designer.flow.model;

public class DefaultNode implements INode {
	
	
	
	private String id;
	private String type;
	private String caption;
	private Position position;
	
	/**
	 * The attribute and mapper maps keep insertion order, and a repeated key replaces the value
	 * but keeps the key's first position.
	 */
	private NodeAttributes nodeAttributes;
	/**
	 * The transition sets ignore a transition equal to one already held and keep no order.
	 */
	private NodeTransitionSet inputTransitionSet;
	private NodeMapper inputNodeMapper;
	private NodeMapper outputNodeMapper;
	private NodeTransitionSet outputTransitionSet;

	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public NodeAttributes getNodeAttributes() {
		return nodeAttributes;
	}
	
	@Override
	public void addNodeAttribute(String attrName, String attrValue) {
		if(nodeAttributes == null) {
			nodeAttributes = new NodeAttributes();
		}
		// For example, adding "a"="1" and then "a"="2" leaves a single entry, "a"="2".
		nodeAttributes.put(attrName, attrValue);
	}
	@Override
	public String getNodeAttribute(String attrName) {
		// attributes are created lazily, so none may exist yet
		return nodeAttributes == null ? null : nodeAttributes.get(attrName);
	}
	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public NodeTransitionSet getInputTransitionSet() {
		return inputTransitionSet;
	}
	
	public void addInputTransition(ITransition transition) {
		if(inputTransitionSet == null) {
			inputTransitionSet = new NodeTransitionSet();
		}
		inputTransitionSet.add(transition);
		
		
	}
	public NodeTransitionSet getOutputTransitionSet() {
		return outputTransitionSet;
	}
	
	public void addOutputTransition(ITransition transition) {
		if(outputTransitionSet == null){
			outputTransitionSet = new NodeTransitionSet();
		}
		outputTransitionSet.add(transition);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public NodeMapper getInputNodeMapper() {
		return inputNodeMapper;
	}
	
	@Override
	public void addInput(String name, String value) {
		if(inputNodeMapper == null) {
			inputNodeMapper = new NodeMapper();
		}
		// Putting a name that is already present overwrites its earlier value.
		inputNodeMapper.put(name, value);
	}
	public NodeMapper getOutputNodeMapper() {
		return outputNodeMapper;
	}
	@Override
	public void addOutput(String name, String value) {
		if(outputNodeMapper == null) {
			outputNodeMapper = new NodeMapper();
		}		
		outputNodeMapper.put(name, value);
	}
	
	
}
