/*
 * Holds one wf_flow row. FlowDaoImpl fills it by matching columns to these properties, for example
 * flow_caption to flowCaption, and writes all five back on save. The status field is kept as text.
 */
package com.braranex.framework.workflow.entity;

/**
 * 流程
 */
public class Flow {

	/** 流程主键 */
	private String flowId;
	/** 流程名称，即流程定义的process id */
	private String flowName;
	/** 流程标题 */
	private String flowCaption;
	/** 流程定义xml */
	private String content;
	/** 状态 */
	private String status;

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getFlowCaption() {
		return flowCaption;
	}

	public void setFlowCaption(String flowCaption) {
		this.flowCaption = flowCaption;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
