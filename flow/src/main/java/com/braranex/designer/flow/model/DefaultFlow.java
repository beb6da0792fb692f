package com.braranex.designer.flow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow that FlowBuilder creates: an id and its nodes.
 */
public class DefaultFlow extends AbstractFlow {
	
	private String id;
	private List<INode> nodes = new ArrayList<INode>();

	@Override
	public List<INode> getNodes() {
		return nodes;
	}
	@Override
	public void setNodes(List<INode> nodes) {
		this.nodes = nodes;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getId() {
		return id;
	}
}
