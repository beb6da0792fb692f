/*
 * Public-field holder for one association: its id, direction, source and target references, and
 * owning process.
 */
package com.braranex.designer.workflow;

import org.activiti.designer.bpmn2.model.AssociationDirection;

/**
 * Association Model
 */
public class AssociationModel {
	
	public String id;
	
	public AssociationDirection associationDirection;
	
	public String sourceRef;
	
	public String targetRef;
	
	public org.activiti.designer.bpmn2.model.Process parentProcess;

}
