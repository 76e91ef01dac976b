package com.garrezo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Topological sort of a directed, possibly cyclic, graph.
 * If the graph has loops, the nodes involved are collected
 * and the sort goes on as if the looping links were absent.
 */

public class TopologicalSorter<T extends TreeNode>{

	/**
	 * the nodes to sort
	 */
	private final Collection<T> nodes;
	/**
	 * True selects the closure based loop check; false uses per-path history.
	 */
	private final boolean transitive;
	
	/**
	 * The resulting topologically sorted nodes
	 */
	private final List<T> sorted = new ArrayList<T>();
	
	/**
	 * The set of all nodes visited
	 */
	private final Set<T> visited = new HashSet<T>();
	
	/**
	 * The set of nodes which introduce loops
	 */
	private final Set<T> loopNodes = new HashSet<T>();
	
	private HashMap<T,Set<T>> reachable = null; // null unless computed
	
	public TopologicalSorter(Collection<T> nodes, boolean transitive) {
		this.nodes=nodes;
		this.transitive=transitive;		
	}

	/**
	 * Sorts the nodes, collecting the ones that introduce loops
	 */
	public void sort() {
		
		// Results are cleared first, so sort() can be called again on the same instance.
		computeClosure();
		
		// Every node is tried as a root. Already visited ones return at once, and children are
		// added before their parents.
		for(T node : nodes){
			if (transitive) {
				visitWithClosure(node); 
			} else {
				visit(node, new HashSet<T>()); 
			}
		}
	}
	
	/**
	 * Clears previous results. In transitive mode, fills this.reachable with,
	 * for each node, the set of nodes from which it can be reached. 
	 *
	 */
	private void computeClosure() {
		sorted.clear();
		visited.clear();
		loopNodes.clear();
		// fill structures with seed values for reachability
		if (transitive) {
			reachable = new HashMap<T,Set<T>>();
			// B collects each pass's additions, which are applied only after the pass, so a pass
			// reads the previous pass's sets.
			HashMap<T,Set<T>> B = new HashMap<T,Set<T>>();
			
			for (T n1 :  nodes) {
				reachable.put(n1, new HashSet<T>());
				B.put(n1, new HashSet<T>());
			}			
			
			// Seeds reachable[j] with the direct parents of j; every child must also be in nodes,
			// or get() returns null.
			for (T i : nodes) {
				for (TreeNode j : i.getChildren()) {
					reachable.get(j).add(i);
				}
			}

			// now do the real transitive closure
			boolean changed;
			int counter = 0;
			// Repeats until a pass adds nothing, leaving reachable[x] as all nodes that can reach
			// x.
			do {
				changed = false;				
				for (T i : nodes) {
					B.get(i).clear();
					for (T j : reachable.get(i)) {							
						for (T k : reachable.get(j)) {
							if (! reachable.get(i).contains(k)) {
								changed = true;
								B.get(i).add(k);
							}
						}
					}
				}

				// move new reference to new B into backing store
				for (T i : nodes) {						
					reachable.get(i).addAll(B.get(i));
				}

			} while( changed );
		}		
	}
	
	@SuppressWarnings("unchecked")
	private void visit(T node, Set<T> history) {
		// A node seen again on the current path closes a loop; one seen only on another path is
		// already sorted.
		if (visited.contains(node)) {
			if (history.contains(node)) {
				// we have a loop				
				loopNodes.add(node);
			} // else node wasn't in history, and we return, as node doesn't matter
			return;
		}
		
		visited.add(node);
		history.add(node);
		
		for (TreeNode child : node.getChildren()) {
			// note that we want to keep the history for each child 
			// independently, but we want to keep the visited history
			// as well.
			visit((T) child, new HashSet<T>(history));					
		}
		
		sorted.add(node);
	
	}

	/**
	 * Visits depth-first; a child that already reaches the node marks a loop.
	 */
	@SuppressWarnings("unchecked")
	private void visitWithClosure(T node){

		if (visited.contains(node)) {				
			return;
		}

		visited.add(node);

		for (TreeNode child : node.getChildren()) {
			// If the child can already reach this node, the edge closes a loop; both ends are
			// marked and the edge is skipped.
			if (reachable.get(node).contains(child)) {				
				loopNodes.add(node);
				loopNodes.add((T) child);
			}else{
				visitWithClosure((T) child);
			}
		}
		sorted.add(node);
	}
	
	/**
	 * This actually only tells if the sort process was forced to 
	 * recover from loops or not.
	 */
	public boolean hasLoops(){
		if(loopNodes.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * returns the sorted nodes; empty if sort() has not been called
	 * @return
	 */
	public List<T>getSorted(){
		return sorted;
	}
	
	public Set<T> getLoopNodes(){
		return loopNodes;
	}
	
	/**
	 * Dumps sorted nodes and detected loops to System.out.
	 */
	public void printSorted() {		
		for(T tag : sorted){
			System.out.println(tag.toString());
		}
		if (hasLoops()) {
			System.out.println("LOOPS!:");
			for(T tag : loopNodes){
				System.out.println("  "+tag.toString());
			}
		}
		
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		for(T node : nodes){
			sb.append(node).append(" <- ");
			for(TreeNode child : node.getChildren()){
				sb.append(child).append(" ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
