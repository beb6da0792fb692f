package org.activiti.designer.bpmn2.model;

/**
 * 
 * @Description 监听器；连接线模型只把它作为列表元素类型，未读写其内容
 */
public class ActivitiListener {
}
