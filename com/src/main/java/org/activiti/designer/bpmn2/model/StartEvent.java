/*
 * Models a start event whose initiator and form key map to activiti: attributes through Attribute.
 * Its form properties serve FormPropertyAble.
 */
package org.activiti.designer.bpmn2.model;

import com.braranex.framework.core.dataobj.annotation.Attribute;

import java.util.List;

/**
 * 
 * @Description 开始事件
 */
public class StartEvent extends FlowElement implements FormPropertyAble {

	@Attribute("activiti:initiator")
	protected String initiator;
	@Attribute("activiti:formKey")
	protected String formKey;
	/**
	 * Carries no Attribute annotation and starts as null, not empty.
	 */
	protected List<FormProperty> formProperties;

	@Override
	public List<FormProperty> getFormProperties() {
		return formProperties;
	}

	@Override
	public void setFormProperties(List<FormProperty> formProperties) {
		this.formProperties = formProperties;
	}
}
