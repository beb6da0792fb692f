package org.activiti.designer.bpmn2.model;

/**
 * 
 * @Description 排他网关
 */
public class ExclusiveGateway extends FlowElement {
}
