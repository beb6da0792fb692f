/*
 * Abstract base that declares IFlow but leaves all of its methods to subclasses.
 */
package com.braranex.designer.flow.model;

public abstract class AbstractFlow implements IFlow {

	
	
	
}
