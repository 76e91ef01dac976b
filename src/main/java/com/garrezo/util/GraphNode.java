/*
 * A named graph node; its dependencies list, which callers fill directly, is returned as its
 * children, and toString gives the name.
 */
package com.garrezo.util;

import java.util.ArrayList;
import java.util.Collection;

public class GraphNode implements TreeNode {
	
	public final String name;	
	public ArrayList<TreeNode>dependencies = new ArrayList<TreeNode>();
	
	public GraphNode(String name){
		this.name = name;
	}
	
	@Override
	public Collection<TreeNode> getChildren(){
		return dependencies;
	}
	
	public String toString(){
		return name;
	}
	
}
