/*
 * Sorts five linked nodes, with one cycle among them, and prints the order and the loop nodes.
 */
package com.garrezo.util;

import java.util.ArrayList;
import java.util.List;

public class SortDemo {
	public static void main(String [] args){
		List<TreeNode>nodes = new ArrayList<TreeNode>();
		
		// create a tagList 
		GraphNode aTag = new GraphNode("A");
		GraphNode bTag = new GraphNode("B");
		GraphNode cTag = new GraphNode("C");
		GraphNode dTag = new GraphNode("D");
		GraphNode eTag = new GraphNode("E");
		
		cTag.dependencies.add(aTag);
		cTag.dependencies.add(bTag);
		
		dTag.dependencies.add(eTag);
		eTag.dependencies.add(aTag);
		aTag.dependencies.add(dTag); // Loop!
		
		nodes.add(cTag);
		nodes.add(aTag);
		nodes.add(bTag);
		nodes.add(eTag);
		nodes.add(dTag);
		
		// In non-transitive mode the walk from C goes A, D, E and back to A, so the output is E,
		// D, A, B, C with loop node A.
		TopologicalSorter<TreeNode> st = new TopologicalSorter<TreeNode>(nodes, false);
		
		st.sort();
		
		st.printSorted();
	}

}
