/*
 * Holds a process name and its flow elements in a list that starts empty.
 */
package org.activiti.designer.bpmn2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 流程：编号、名称及其流程元素
 */
public class Process extends BaseElement {

	protected String name;
	protected List<FlowElement> flowElements = new ArrayList<FlowElement>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so callers add to it directly; there is no setter.
	 */
	public List<FlowElement> getFlowElements() {
		return flowElements;
	}
}
