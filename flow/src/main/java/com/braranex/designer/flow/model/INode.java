/*
 * Contract for a flow node: identity, type, caption and position, plus named attributes, input and
 * output name-value mappings, and incoming and outgoing transition sets. Each of these is filled
 * through an add method and read back whole through its getter.
 */
package com.braranex.designer.flow.model;

public interface INode {
	
	
	String getId();
	
	void setId(String id);
	
	String getCaption() ;
	
	String getType();

	void setCaption(String caption);
	
	NodeAttributes getNodeAttributes();
	
	void addNodeAttribute(String attrName, String attrValue);
	
	String getNodeAttribute(String attrName);
	
	
	Position getPosition();

	void setPosition(Position position);
	
	NodeTransitionSet getInputTransitionSet();
	
	void addInputTransition(ITransition transition);
	
	NodeTransitionSet getOutputTransitionSet();
	
	void addOutputTransition(ITransition transition);

	void setType(String type);

	NodeMapper getInputNodeMapper();
	void addInput(String name, String value);
	
	NodeMapper getOutputNodeMapper();
	void addOutput(String name, String value);
	
}
