/*
 * Reads and writes workflow rows in wf_flow through a JdbcTemplate, and fetches form rows from
 * sys_form by find path. Lookup by id is routed through the generic unique-property lookup, which
 * turns a camel-case property name into a column name. Save upserts all five columns keyed on
 * flow_id. Form rows come back as Record maps rather than entities.
 */
package com.braranex.framework.workflow.dao.impl;

import com.braranex.framework.core.dataobj.Record;
import com.braranex.framework.workflow.dao.FlowDao;
import com.braranex.framework.workflow.entity.Flow;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Repository;

/**
 * 流程数据访问实现（表wf_flow，表单表sys_form）
 */
@Repository
public class FlowDaoImpl implements FlowDao<Flow, String> {

	private static final String FLOW_SELECT = "select flow_id, flow_name, flow_caption, content, status from wf_flow where ";

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public Flow get(String id) {
		return getObjectByUniqueProperty("flowId", id);
	}

	@Override
	public void save(Flow flow) {
		// Inserts a new row, or overwrites the row that has the same flow_id.
		jdbcTemplate.update("merge into wf_flow (flow_id, flow_name, flow_caption, content, status) key (flow_id) values (?, ?, ?, ?, ?)",
				flow.getFlowId(), flow.getFlowName(), flow.getFlowCaption(), flow.getContent(), flow.getStatus());
	}

	/**
	 * 属性名按驼峰转为列名，如 flowName 对应 flow_name
	 */
	@Override
	public Flow getObjectByUniqueProperty(String propertyName, Object value) {
		// An underscore goes before each capital letter, then everything is lowercased: flowName
		// gives flow_name and flowId gives flow_id. The column name is joined into the SQL text;
		// only the value is bound.
		String column = propertyName.replaceAll("([A-Z])", "_$1").toLowerCase();
		List<Flow> flows = jdbcTemplate.query(FLOW_SELECT + column + " = ?", new BeanPropertyRowMapper<Flow>(Flow.class), value);
		// If several rows match, the first is returned; no match gives null.
		return flows.isEmpty() ? null : flows.get(0);
	}

	/**
	 * 记录的键为驼峰列名：formId、formCode、formCaption、findPath
	 */
	@Override
	public List<Record> getFlowForms(String[] findPaths) {
		// An empty array returns at once, since an empty in () list is not valid SQL.
		if (findPaths.length == 0) {
			return new ArrayList<Record>();
		}
		String sql = "select form_id, form_code, form_caption, find_path from sys_form where find_path in ("
				+ String.join(", ", Collections.nCopies(findPaths.length, "?")) + ")";
		return jdbcTemplate.query(sql, (rs, rowNum) -> {
			Record record = new Record();
			ResultSetMetaData metaData = rs.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				// Keys come from the column labels turned to camel case, for example find_path to
				// findPath.
				record.put(JdbcUtils.convertUnderscoreNameToPropertyName(JdbcUtils.lookupColumnName(metaData, i)), rs.getObject(i));
			}
			return record;
		}, (Object[]) findPaths);
	}
}
