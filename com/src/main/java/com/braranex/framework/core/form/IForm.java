/*
 * Form record contract: an id, a code, a caption and the find path FormService looks forms up by.
 */
package com.braranex.framework.core.form;

/**
 * 表单
 */
public interface IForm {

	String getFormId();

	void setFormId(String formId);

	String getFormCode();

	void setFormCode(String formCode);

	String getFormCaption();

	void setFormCaption(String formCaption);

	/**
	 * 查找路径，如 flow:f1/userTask:apply
	 */
	String getFindPath();

	void setFindPath(String findPath);
}
