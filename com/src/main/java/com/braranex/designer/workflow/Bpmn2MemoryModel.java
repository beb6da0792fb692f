/*
 * Holds what BpmnParser reads from a BPMN document: the processes in the order they are found, and
 * the shape bounds keyed by bpmnElement id.
 */
package com.braranex.designer.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.designer.bpmn2.model.Process;
import org.activiti.designer.util.editor.GraphicInfo;

/**
 * BPMN2流程内存模型：流程列表及各元素的图形信息
 */
public class Bpmn2MemoryModel {

	private List<Process> processes = new ArrayList<Process>();

	/**
	 * 键为流程元素编号
	 */
	private Map<String, GraphicInfo> graphicInfoMap = new HashMap<String, GraphicInfo>();

	public List<Process> getProcesses() {
		return processes;
	}

	public GraphicInfo getGraphicInfo(String id) {
		return graphicInfoMap.get(id);
	}

	public void addGraphicInfo(String id, GraphicInfo graphicInfo) {
		// A second call with the same id replaces the earlier graphic info.
		graphicInfoMap.put(id, graphicInfo);
	}
}
