/*
 * Holds one transition's id, caption, expression, the ids of its source and target nodes, and its
 * bend points, exposing them through ITransition with plain field access.
 */
package com.braranex.designer.flow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The transition that FlowBuilder creates; its points start as an empty list.
 */
public class Transition implements ITransition {
	
	private String id;
	private String caption;
	private String expression;
	private String fromNodeId;
	private String toNodeId;
	/**
	 * Created with the object, so addPoint needs no null check; getPoints hands out this same
	 * list, so any change a caller makes to it changes the transition.
	 */
	private List<Point> points = new ArrayList<Point>();

	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getCaption() {
		return caption;
	}
	@Override
	public void setCaption(String caption) {
		this.caption = caption;
	}
	@Override
	public String getExpression() {
		return expression;
	}
	@Override
	public void setExpression(String expression) {
		this.expression = expression;
	}
	@Override
	public String getFromNodeId() {
		return fromNodeId;
	}
	@Override
	public void setFromNodeId(String fromNodeId) {
		this.fromNodeId = fromNodeId;
	}
	@Override
	public String getToNodeId() {
		return toNodeId;
	}
	@Override
	public void setToNodeId(String toNodeId) {
		this.toNodeId = toNodeId;
	}
	@Override
	public List<Point> getPoints() {
		return points;
	}
	/**
	 * Appends in call order, so the points keep the order they were added; neither null nor
	 * duplicate points are rejected.
	 */
	@Override
	public void addPoint(Point point) {
		points.add(point);
	}
}
