/*
 * Models a user task whose assignee, candidate groups, candidate users and form key map to
 * activiti:-prefixed XML attributes through Attribute, and whose form properties serve
 * FormPropertyAble. Only the candidate lists and the form properties have accessors.
 */
package org.activiti.designer.bpmn2.model;

import com.braranex.framework.core.dataobj.annotation.Attribute;

import java.util.List;

/**
 * 
 * @Description 用户任务；候选组、候选人在XML中以逗号分隔
 */
public class UserTask extends FlowElement implements FormPropertyAble {

	@Attribute("activiti:assignee")
	protected String assignee;
	/**
	 * Held as a list here, so the XML value manager,hr stands for two entries.
	 */
	@Attribute("activiti:candidateGroups")
	protected List<String> candidateGroups;
	@Attribute("activiti:candidateUsers")
	protected List<String> candidateUsers;
	@Attribute("activiti:formKey")
	protected String formKey;
	protected List<FormProperty> formProperties;

	public List<String> getCandidateGroups() {
		return candidateGroups;
	}

	public List<String> getCandidateUsers() {
		return candidateUsers;
	}

	@Override
	public List<FormProperty> getFormProperties() {
		return formProperties;
	}

	@Override
	public void setFormProperties(List<FormProperty> formProperties) {
		this.formProperties = formProperties;
	}
}
