/*
 * Strategy that derives a tag name from an old name and a node's attributes.
 */
package com.braranex.designer.flow.model;

public interface TagNameConvert {
	
	
	String convertTagName(String oldTagName, NodeAttributes nodeAttributes);

}
