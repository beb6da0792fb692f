package com.braranex.designer.workflow;

/**
 * 表单字段
 */
public class FieldModel {

	/**表单名称**/
	public String name;
	
	/**关联字段value**/
	public String value;
}
