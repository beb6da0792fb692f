/*
 * Marker subtype of INode that adds no methods of its own.
 */
package com.braranex.designer.flow.model;

public interface ExclusiveGateway extends INode {

}
