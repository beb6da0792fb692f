/*
 * Public-field holder for one sequence flow; getHtml reads id, name, both refs and the condition,
 * and listenerList starts empty, not null.
 */
package com.braranex.designer.workflow;

import java.util.ArrayList;
import java.util.List;

import org.activiti.designer.bpmn2.model.ActivitiListener;

/**
 * SequenceFlow Model
 */
public class SequenceFlowModel {

	public String id;

    public String name;

	public String sourceRef;

	public String targetRef;

    public String conditionExpression;

    public List<ActivitiListener> listenerList = new ArrayList<ActivitiListener>();

	public org.activiti.designer.bpmn2.model.Process parentProcess;

}
