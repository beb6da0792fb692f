/*
 * Contract for a transition between two nodes named by their ids, carrying a caption, an
 * expression string and an ordered list of points.
 */
package com.braranex.designer.flow.model;

import java.util.List;

public interface ITransition {
	
	
	String getId();
	
	void setId(String id);
	
	String getCaption();

	void setCaption(String caption);

	String getExpression();

	void setExpression(String expression);

	String getFromNodeId();

	void setFromNodeId(String fromNodeId);

	String getToNodeId();

	void setToNodeId(String toNodeId);
	
	List<Point> getPoints();
	
	void addPoint(Point point);
	
	

}
