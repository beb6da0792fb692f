/*
 * Declares the two activiti-prefixed attributes of a service task, named in XML through the
 * Attribute annotation.
 */
package org.activiti.designer.bpmn2.model;

import com.braranex.framework.core.dataobj.annotation.Attribute;

/**
 * 
 * @Description 服务任务
 */
public class ServiceTask extends FlowElement {

	@Attribute("activiti:delegateExpression")
	protected String delegateExpression;
	@Attribute("activiti:expression")
	protected String expression;
}
