/*
 * Base model element that holds an id with a getter and setter.
 */
package org.activiti.designer.bpmn2.model;

import com.braranex.framework.core.dataobj.annotation.Attribute;

/**
 * 
 * @Description 基本元素
 */
public class BaseElement {

	@Attribute
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
