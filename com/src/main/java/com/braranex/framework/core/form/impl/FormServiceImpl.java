/*
 * Keeps forms in the sys_form table through JdbcTemplate. Lookups by find path map rows into Form
 * beans, and saves upsert by form_id.
 */
package com.braranex.framework.core.form.impl;

import com.braranex.framework.core.form.FormService;
import com.braranex.framework.core.form.IForm;
import com.braranex.framework.core.form.entity.Form;
import com.braranex.framework.util.StringUtils;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 表单服务实现（表sys_form）
 */
@Service("formManager")
public class FormServiceImpl implements FormService<IForm> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public IForm getFormByFindPath(String findPath) {
		List<Form> forms = jdbcTemplate.query("select form_id, form_code, form_caption, find_path from sys_form where find_path = ?",
				new BeanPropertyRowMapper<Form>(Form.class), findPath);
		// Duplicate find paths are not an error: the first returned row wins, and no row gives
		// null.
		return forms.isEmpty() ? null : forms.get(0);
	}

	@Override
	public Class<? extends IForm> getFormClazz() {
		return Form.class;
	}

	@Override
	public IForm saveForm(IForm form) {
		if (StringUtils.isEmpty(form.getFormId())) {
			// A missing id becomes a random UUID without dashes, 32 hex characters, set on the
			// passed form itself.
			form.setFormId(UUID.randomUUID().toString().replace("-", ""));
		}
		// The merge keyed on form_id either inserts a row or overwrites every column of the
		// existing one.
		jdbcTemplate.update("merge into sys_form (form_id, form_code, form_caption, find_path) key (form_id) values (?, ?, ?, ?)",
				form.getFormId(), form.getFormCode(), form.getFormCaption(), form.getFindPath());
		return form;
	}
}
