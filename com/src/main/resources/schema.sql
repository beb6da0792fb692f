CREATE TABLE IF NOT EXISTS wf_flow (
	flow_id VARCHAR(64) PRIMARY KEY,
	flow_name VARCHAR(128),
	flow_caption VARCHAR(256),
	content CLOB,
	status VARCHAR(8)
);
CREATE TABLE IF NOT EXISTS sys_form (
	form_id VARCHAR(64) PRIMARY KEY,
	form_code VARCHAR(128),
	form_caption VARCHAR(256),
	find_path VARCHAR(512)
);
