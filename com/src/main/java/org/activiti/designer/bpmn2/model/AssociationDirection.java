/*
 * Lists the three directions an association can point.
 */
package org.activiti.designer.bpmn2.model;

/**
 * 
 * @Description 关联方向（BPMN 2.0 associationDirection：None、One、Both）
 */
public enum AssociationDirection {
	NONE, ONE, BOTH
}
