/*
 * Ordered name-to-value map used for a node's input or output mapping.
 */
package com.braranex.designer.flow.model;

import java.util.LinkedHashMap;

public class NodeMapper extends LinkedHashMap<String, String> {
	
	
	private static final long serialVersionUID = 7517580560776971397L;
	
	
	

}
