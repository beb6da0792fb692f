/*
 * Holds a node's left and top coordinates as doubles, unlike Point, which keeps bend-point
 * coordinates as text.
 */
package com.braranex.designer.flow.model;

/**
 * A node's position in the designer.
 */
public class Position {
	
	private double left;
	private double top;
	
	public double getLeft() {
		return left;
	}
	public void setLeft(double left) {
		this.left = left;
	}
	public double getTop() {
		return top;
	}
	public void setTop(double top) {
		this.top = top;
	}
}
