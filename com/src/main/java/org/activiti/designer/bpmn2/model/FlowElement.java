/*
 * Holds a flow element's name and documentation and turns its @Attribute fields into a string map.
 * getProperties asks ReflectionUtils for the fields carrying @Attribute and reads each one's
 * value. It keys the value by the annotation's value, or by the field name when that is empty, and
 * drops an "activiti:" prefix.
 */
package org.activiti.designer.bpmn2.model;

import com.braranex.framework.core.dataobj.annotation.Attribute;
import com.braranex.framework.util.FieldUtils;
import com.braranex.framework.util.ReflectionUtils;
import com.braranex.framework.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description 流程元素
 */
public class FlowElement extends BaseElement{
	
	@Attribute
	protected String name;
	protected String documentation;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDocumentation() {
		return documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}
	/**
	 * Display text is the name itself, so it changes with setName.
	 */
	public String getText() {
		return this.getName();
	}

    public Map<String, String> getProperties() {
        Map<String, String> properties = new HashMap<String, String>();
        List<Field> fields = ReflectionUtils.annotationedField(this.getClass(), Attribute.class);
        Object val = null;
		
        for (Field f: fields) {
        	try {
				// If the field cannot be read, val stays null and the field is skipped.
				val = FieldUtils.getFieldValue(this, f.getName());
			} catch (IllegalAccessException e) {
			}
            if (val != null) {
            	Attribute attribute = f.getAnnotation(Attribute.class);
            	// For example, @Attribute("activiti:assignee") yields key "assignee", while the
            	// bare @Attribute on name yields "name".
            	String key = StringUtils.isNotEmpty(attribute.value()) ? attribute.value() : f.getName();
            	if(key.startsWith("activiti:"))
            		key = key.substring("activiti:".length());
            	// When two fields produce the same key, the one read later replaces the earlier
            	// entry.
            	properties.put(key, val.toString());
            }
            // Resetting val stops a failed read from reusing the previous field's value.
            val = null;
        }
		return properties;
    }
}
