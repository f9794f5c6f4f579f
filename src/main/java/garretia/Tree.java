/*
 * Stores a rooted tree of Node objects in parallel lists indexed by node number, with node 0 as
 * the root, and builds, copies, merges, prunes and prints it. Nodes are added through addChild or
 * addSubtree, which keep the node, child and parent lists in step with nbNodes. Removal only
 * unlinks a child from its parent's list and then rebuilds the whole tree through clone. The
 * breadth-first walk in clone drops unreachable nodes and renumbers the rest, so any index held
 * across a removal or reduce becomes stale. Structural matching in isIsomorphicSubtree drives both
 * duplicate-free merging in addSubtree and sibling pruning in reduce.
 */
package garretia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

public class Tree implements TreeStructure {

	/**
	 * Kept equal to the size of nodes, edges and parents, so a newly added node's index is the
	 * value this held before the add.
	 */
	private int nbNodes;
	private List<Node> nodes;
	/**
	 * edges.get(i) lists the child indices of node i in insertion order.
	 */
	private List<List<Integer>> edges;
	/**
	 * parents.get(i) is the parent index of node i, and -1 for the root.
	 */
	private List<Integer> parents;


	/* Constructors */

	public Tree() {
		nbNodes = 0;
		nodes = new ArrayList<Node>();
		edges = new ArrayList<List<Integer>>();
		parents = new ArrayList<Integer>();
	}


	/* Accessors */

	public int getNbNodes() {
		return nbNodes;
	}

	public Node getNode(int index) throws IllegalIndexException {
		if(index < 0 || index >= nbNodes) {
			throw new IllegalIndexException(index);
		}
		return nodes.get(index);
	}

	public List<Integer> getChildren(int index) throws IllegalIndexException {
		if(index < 0 || index >= nbNodes) {
			throw new IllegalIndexException(index);
		}
		return edges.get(index);
	}


	/* Add methods */

	// If index = -1, then node n is the root of a new tree
	public int addChild(int index, Node n) throws IllegalIndexException {
		// Any negative index means no parent, and such a root is accepted only while the tree is
		// empty, so a second root throws. For example, the first call on an empty tree returns 0,
		// and addChild(0, n) then returns 1 and adds 1 to node 0's child list.
		if(index < 0) {
			index = -1;
		}
		if(index >= nbNodes) {
			throw new IllegalIndexException(index);
		}

		if(index == -1 && !(nbNodes == 0)) {
			throw new IllegalIndexException(index);
		}

		nodes.add(n);
		parents.add(index);
		edges.add(new ArrayList<Integer>());
		if(index != -1) {
			edges.get(index).add(nbNodes);
		}
		nbNodes++;

		return nbNodes - 1;
	}


	/* Copy / Subtree methods */

	public Tree clone() {
		Tree copy = new Tree();
		if(nbNodes == 0) {
			return copy;
		}

		// Each queue pair holds the parent index in copy and the node index here. Copies are
		// therefore numbered in breadth-first order and hold the same Node objects, and nodes no
		// longer reachable from the root are never queued.
		Queue<PairOfNodes> queue = new LinkedList<PairOfNodes>();
		queue.add(new PairOfNodes(-1, 0));

		int from, to;
		int newIndex;
		while(queue.peek() != null) {
			PairOfNodes p = queue.poll();
			from = p.getFrom();
			to = p.getTo();

			newIndex = -1;
			try {
				// The first pair passes -1 into an empty copy and every later pair passes an index
				// copy has already returned, so this call does not throw.
				newIndex = copy.addChild(from, nodes.get(to));
			} catch(IllegalIndexException iie) {
			}

			for(int newTo : edges.get(to)) {
				queue.add(new PairOfNodes(newIndex, newTo));
			}
		}

		return copy;
	}

	public Tree subtree(int index) throws IllegalIndexException {
		Tree copy = new Tree();
		if(index >= nbNodes || index < 0) {
			throw new IllegalIndexException(index);
		}

		Queue<PairOfNodes> queue = new LinkedList<PairOfNodes>();
		// Same walk as clone, but the node at index becomes node 0 of the result.
		queue.add(new PairOfNodes(-1, index));

		int from, to;
		int newIndex;
		while(queue.peek() != null) {
			PairOfNodes p = queue.poll();
			from = p.getFrom();
			to = p.getTo();

			newIndex = -1;
			try {
				newIndex = copy.addChild(from, nodes.get(to));
			} catch(IllegalIndexException iie) {
			}

			for(int newTo : edges.get(to)) {
				queue.add(new PairOfNodes(newIndex, newTo));
			}
		}

		return copy;
	}


	/* Update methods */

	private boolean isIsomorphicSubtree(int index1, Tree other) {
		// Compares node index1 here with the whole of other, starting from its root 0.
		return isIsomorphicSubtree(index1, other, 0);
	}

	/**
	 * Matches when both roots are equal and every child on each side matches at least one child on
	 * the other side, recursively. Child order is ignored, and one child may match several
	 * children opposite it.
	 */
	private boolean isIsomorphicSubtree(int index1, Tree other, int index2) {
		// Same roots
		if(!nodes.get(index1).equals(other.nodes.get(index2))) {
			return false;
		}

		// Check forward
		for(int node1 : edges.get(index1)) {
			boolean found = false;
			for(int node2 : other.edges.get(index2)) {
				if(isIsomorphicSubtree(node1, other, node2)) {
					found = true;
					break;
				}
			}
			if(!found) {
				return false;
			}
		}

		// Check backward
		for(int node2 : other.edges.get(index2)) {
			boolean found = false;
			for(int node1 : edges.get(index1)) {
				if(isIsomorphicSubtree(node1, other, node2)) {
					found = true;
					break;
				}
			}
			if(!found) {
				return false;
			}
		}

		return true;
	}

	public int addSubtree(int index, Tree t) throws IllegalIndexException {
		if(index >= nbNodes || index < 0) {
			throw new IllegalIndexException(index);
		}

		// If a child of index already matches all of t, nothing is added and that child's index is
		// returned instead.
		for(int newIndex : edges.get(index)) {
			if(isIsomorphicSubtree(newIndex, t)) {
				return newIndex;
			}
		}

		// t's root will land at index nbNodes, so it is linked as a child here before nbNodes
		// grows.
		edges.get(index).add(nbNodes);

		nodes.addAll(t.nodes);

		// Every index from t is shifted by the old nbNodes; with 5 nodes here, t's nodes 0, 1 and
		// 2 become 5, 6 and 7.
		for(List<Integer> edgeList : t.edges) {
			List<Integer> newEdgeList = new ArrayList<Integer>(edgeList.size());
			for(int edge : edgeList) {
				newEdgeList.add(edge + nbNodes);
			}
			edges.add(newEdgeList);
		}

		// t's root has parent -1, so its entry is replaced by index, and the other parents are
		// shifted like the child lists.
		Iterator<Integer> iterator = t.parents.iterator();
		if(iterator.hasNext()) {
			parents.add(index);
			iterator.next();
		}
		while(iterator.hasNext()) {
			int parent = iterator.next();
			parents.add(parent + nbNodes);
		}

		int result = nbNodes;
		nbNodes += t.nbNodes;

		return result;
	}

	public int addSubtreeAsSibling(int index, Tree t) throws IllegalIndexException {
		// The root has no parent, so index 0 is rejected along with out-of-range values.
		if(index >= nbNodes || index <= 0) {
			throw new IllegalIndexException(index);
		}

		return addSubtree(parents.get(index), t);
	}

	public void removeSubtree(int index) throws IllegalIndexException {
		if(index >= nbNodes || index <= 0) {
			throw new IllegalIndexException(index);
		}

		// Passing a boxed value calls remove(Object), which deletes the entry equal to index
		// rather than the element at that position.
		edges.get(parents.get(index)).remove(new Integer(index));

		// The detached nodes stay in the lists until this rebuild, which keeps only nodes
		// reachable from the root and renumbers them.
		Tree copy = this.clone();
		this.nbNodes = copy.nbNodes;
		this.nodes = copy.nodes;
		this.edges = copy.edges;
		this.parents = copy.parents;
	}

	private void removeSubtrees(Set<Integer> indexes) throws IllegalIndexException {
		for(int index : indexes) {
			if(index >= nbNodes || index <= 0) {
				throw new IllegalIndexException(index);
			}

			// Every index is unlinked under the old numbering before one rebuild, because a
			// rebuild per index would renumber the ones still to come.
			edges.get(parents.get(index)).remove(new Integer(index));
		}

		Tree copy = this.clone();
		this.nbNodes = copy.nbNodes;
		this.nodes = copy.nodes;
		this.edges = copy.edges;
		this.parents = copy.parents;
	}

	// Removes sibling subtrees that are isomorphic to an earlier sibling, starting from the root.
	public void reduce() {
		reduce(0);
	}

	private void reduce(int index) {
		Set<Integer> duplicates = new TreeSet<Integer>();

		List<Integer> edgeList = edges.get(index);
		int nbEdges = edgeList.size();

		for(int i = 0; i < nbEdges; i++) {
			for(int j = i + 1; j < nbEdges; j++) {
				// Each later sibling that matches an earlier one is marked, so the first of each
				// matching group is kept.
				if(isIsomorphicSubtree(edgeList.get(i), this, edgeList.get(j))) {
					duplicates.add(edgeList.get(j));
				}
			}
		}

		if(duplicates.size() > 0) {
			try {
				removeSubtrees(duplicates);
			} catch(IllegalIndexException iie) {}

			// The removal renumbered the nodes, so pruning restarts from the root instead of
			// continuing with stale indices.
			reduce(0);
		}
		else {
			 for(int i : edges.get(index)) {
				 int before = nbNodes;
				 reduce(i);
				 // A removal below renumbered the nodes and reduced the whole tree from the root, so
				 // the rest of this list holds stale indices.
				 if(nbNodes != before) {
					 break;
				 }
			 }
		}
	}


	/* Join method */

	// Returns the closest common ancestor of both nodes
	public int join(int index1, int index2) {
		// A negative index stands for no node: join(-1, k) returns k.
		if(index1 < 0) {
			return index2;
		}
		if(index2 < 0) {
			return index1;
		}

		List<Integer> path = new LinkedList<Integer>();
		int index = index1;

		path.add(index);
		// Records index1 and each of its ancestors, up to and including the root 0.
		while(index != 0) {
			index = parents.get(index);
			path.add(index);
		}

		index = index2;
		// Climbs from index2 to the first node on that path, and ends at the root at worst. For
		// example, if 2 and 3 are children of 1 and 1 is a child of 0, join(2, 3) records [2, 1,
		// 0] and returns 1.
		while(index != 0 && !path.contains(index)) {
			index = parents.get(index);
		}
		return index;
	}


	/* isAnAncestor method */

	public boolean isAnAncestor(int ancestorIndex, int nodeIndex) throws IllegalIndexException {
		if(ancestorIndex >= nbNodes || ancestorIndex < 0) {
			throw new IllegalIndexException(ancestorIndex);
		}
		if(nodeIndex >= nbNodes || nodeIndex < 0) {
			throw new IllegalIndexException(nodeIndex);
		}

		// The root is an ancestor of every node, and because the loop tests nodeIndex itself
		// first, a node counts as its own ancestor.
		if(ancestorIndex == 0) {
			return true;
		}

		int index = nodeIndex;
		while(index != 0) {
			if(index == ancestorIndex) {
				return true;
			}
			index = parents.get(index);
		}

		return false;
	}


	/* Print method */

	public void print() {
		if(nbNodes == 0) {
			return;
		}

		// The root line starts with '* ', and print(2, 0) then writes each descendant with '- ',
		// indented two more spaces per level.
		Node n = nodes.get(0);
		NodeType type = n.getNodeType();
		System.out.print("* " + type);

		switch(type) {
			case TAG : System.out.println(" (" + ((TagNode)n).getNodeTag() + ")"); break;
			case VALUE: System.out.println(" (" + ((ValueNode)n).getNodeValue() + ")"); break;
			case SERVICE : System.out.println(" (" + ((ServiceNode)n).getNodeService() + " -> " + ((ServiceNode)n).getNodeServiceStatus() + ")"); break;
			case VARIABLE : System.out.println(" (" + ((VariableNode)n).getNodeVariable() + ")"); break;
			case WILDCARD : System.out.println(); break;
		}

		print(2, 0);
	}

	private void print(int space, int index) {

		for(int i : edges.get(index)) {
			Node n = nodes.get(i);
			NodeType type = n.getNodeType();
	
			for(int k = 0; k < space; k++) {
				System.out.print(" ");
			}
			System.out.print("- " + type);

			switch(type) {
				case TAG : System.out.println(" (" + ((TagNode)n).getNodeTag() + ")"); break;
				case VALUE: System.out.println(" (" + ((ValueNode)n).getNodeValue() + ")"); break;
				case SERVICE : System.out.println(" (" + ((ServiceNode)n).getNodeService() + " -> " + ((ServiceNode)n).getNodeServiceStatus() + ")"); break;
				case VARIABLE : System.out.println(" (" + ((VariableNode)n).getNodeVariable() + ")"); break;
				case WILDCARD : System.out.println(); break;
			}

			print(space + 2, i);
		}
	}

	public String toString() {
		// An empty tree gives <tree></tree>.
		String s = new String("<tree>");
		if(nbNodes > 0) {
			s = s.concat(toString(0));
		}
		return s.concat("</tree>");
	}

	private String toString(int index) {
		String s = new String("");
		String s1 = "";
		String s2 = "";

		Node n = nodes.get(index);
		NodeType type = n.getNodeType();

		// TAG and WILDCARD nodes wrap their children in opening and closing tags. The other types
		// emit a self-closing tag, with their children's text following it.
		switch(type) {
			case TAG :
				s1 = new String("<" + ((TagNode)n).getNodeTag() + ">");
				s2 = new String("</" + ((TagNode)n).getNodeTag() + ">");
				break;
			case VALUE:
				s1 = new String("<v=" + ((ValueNode)n).getNodeValue() + "/>");
				break;
			case SERVICE :
				// READY, ACTIVE and COMPLETED services are prefixed with '!', '?' and '.', and any
				// other status gets no prefix.
				String f = new String();
				ServiceStatus state = ((ServiceNode)n).getNodeServiceStatus();
				if(state == ServiceStatus.READY) {
					f = new String("!");
				}
				if(state == ServiceStatus.ACTIVE) {
					f = new String("?");
				}
				if(state == ServiceStatus.COMPLETED) {
					f = new String(".");
				}
				s1 = new String("<s=" + f + ((ServiceNode)n).getNodeService() + "/>");
				break;
			case VARIABLE :
				s1 = new String("<var=" + ((VariableNode)n).getNodeVariable() + "/>");
				break;
			case WILDCARD :
				s1 = new String("<*>");
				s2 = new String("</*>");
				break;
		}

		s = s.concat(s1);
		for(int i : edges.get(index)) {
			s = s.concat(toString(i));
		}
		return s.concat(s2);
	}
}
