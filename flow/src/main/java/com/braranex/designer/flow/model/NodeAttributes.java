/*
 * Ordered string-to-string attribute map whose iteration follows the first insertion of each key.
 */
package com.braranex.designer.flow.model;

import java.util.LinkedHashMap;

public class NodeAttributes extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1180581496550052764L;
	
	
	

}
