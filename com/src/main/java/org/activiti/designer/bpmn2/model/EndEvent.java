package org.activiti.designer.bpmn2.model;

/**
 * 
 * @Description 结束事件
 */
public class EndEvent extends FlowElement {
}
