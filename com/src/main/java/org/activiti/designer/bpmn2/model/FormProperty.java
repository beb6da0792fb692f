/*
 * Adds a name and an expression to a base element. Both are plain fields with no checks, and
 * either may be null.
 */
package org.activiti.designer.bpmn2.model;

/**
 * 
 * @Description 表单属性（activiti:formProperty）
 */
public class FormProperty extends BaseElement {

	protected String name;
	protected String expression;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
