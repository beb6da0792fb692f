/*
 * Lets a model element get and set its list of form properties.
 */
package org.activiti.designer.bpmn2.model;

import java.util.List;

/**
 * 具有表单属性接口
 */
public interface FormPropertyAble {
	
	List<FormProperty> getFormProperties();
	
	void setFormProperties(List<FormProperty> formProperties);
}
