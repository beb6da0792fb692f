/*
 * Unordered set of transitions whose duplicate check follows the ITransition implementation's
 * equals and hashCode.
 */
package com.braranex.designer.flow.model;

import java.util.HashSet;

public class NodeTransitionSet extends HashSet<ITransition> {
	private static final long serialVersionUID = -8043098720945153065L;
	
	
}
