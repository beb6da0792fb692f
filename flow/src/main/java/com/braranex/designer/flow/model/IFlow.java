/*
 * Contract for a flow: an identifier plus a replaceable list of nodes.
 */
package com.braranex.designer.flow.model;

import java.util.List;

public interface IFlow {
	
	
	
	List<INode> getNodes();
	
	void setNodes(List<INode> nodes);
	
	void setId(String id);
	
	String getId();	
}
