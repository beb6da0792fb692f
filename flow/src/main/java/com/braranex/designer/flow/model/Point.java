package com.braranex.designer.flow.model;

/**
 * A bend point of a transition, kept as the text of its left and top attributes.
 */
public class Point {
	
	private String left;
	private String top;
	
	public Point() {
	}
	
	public Point(String left, String top) {
		this.left = left;
		this.top = top;
	}
	
	public String getLeft() {
		return left;
	}
	public void setLeft(String left) {
		this.left = left;
	}
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
}
