/*
 * Public double fields with no accessors, defaults of zero and no checks.
 */
package org.activiti.designer.util.editor;

/**
 * 
 * @Description 图形信息：节点的位置与大小，或连接线的一个折点
 */
public class GraphicInfo {

	public double x;
	public double y;
	public double width;
	public double height;
}
