/*
 * A tree node that exposes its direct children as a collection.
 */
package com.garrezo.util;

import java.util.Collection;

public interface TreeNode {
	/**
	 * returns the collection of children (or empty if not children)
	 */
	Collection<TreeNode> getChildren();
}
