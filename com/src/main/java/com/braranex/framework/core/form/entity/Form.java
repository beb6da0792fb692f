/*
 * Mutable form bean with four string fields and no validation. FormServiceImpl fills it through
 * its setters, with BeanPropertyRowMapper matching columns such as form_caption to properties such
 * as formCaption. saveForm writes the getter values back.
 */
package com.braranex.framework.core.form.entity;

import com.braranex.framework.core.form.IForm;

/**
 * 表单
 */
public class Form implements IForm {

	/** 表单主键 */
	private String formId;
	/** 表单编码 */
	private String formCode;
	/** 表单标题 */
	private String formCaption;
	/** 查找路径 */
	private String findPath;

	@Override
	public String getFormId() {
		return formId;
	}

	@Override
	public void setFormId(String formId) {
		this.formId = formId;
	}

	@Override
	public String getFormCode() {
		return formCode;
	}

	@Override
	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}

	@Override
	public String getFormCaption() {
		return formCaption;
	}

	@Override
	public void setFormCaption(String formCaption) {
		this.formCaption = formCaption;
	}

	@Override
	public String getFindPath() {
		return findPath;
	}

	@Override
	public void setFindPath(String findPath) {
		this.findPath = findPath;
	}
}
