/*
 * A row of column values; LinkedHashMap keeps the columns in insertion order.
 */
package com.braranex.framework.core.dataobj;

import java.util.LinkedHashMap;

/**
 * 数据记录：一行数据，列名对应列值
 */
public class Record extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 4270418524930861541L;
}
