package garretia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.script.ScriptException;

/**
 * Class representing a pattern of tree.
 * 
 */
public class TreePattern implements TreeStructure {

	/**
	 * the number of nodes of the pattern
	 */
	private int nbNodes;

	/**
	 * list of the nodes
	 */
	private List<Node> nodes;

	/**
	 * list of the edges
	 */
	private List<List<Integer>> edges;

	/**
	 * the i-th element of the field is the index of the parent of node i or -1
	 * if node i is the root
	 */
	private List<Integer> parents;

	/**
	 * the i-th element of the field is a list of booleans such that the j-th
	 * element is true if and only if the edge outgoing from node i to its j-th
	 * child is a descendant edge
	 */
	private List<List<Boolean>> descendants;

	/**
	 * the index of the constructor of the pattern, -1 if it is undefined
	 */
	private int constructor;

	/**
	 * Constructs an empty pattern of tree.
	 */
	public TreePattern() {
		// Invariant: index i in nodes, parents, edges and descendants describes node i, and
		// edges.get(i) and descendants.get(i) always have the same length. constructor stays -1
		// until a root is added.
		this.nbNodes = 0;
		this.nodes = new ArrayList<Node>();
		this.edges = new ArrayList<List<Integer>>();
		this.parents = new ArrayList<Integer>();
		this.descendants = new ArrayList<List<Boolean>>();
		this.constructor = -1;
	}

	/**
	 * Returns the number of nodes of the pattern.
	 * 
	 * @return the number of nodes of the pattern
	 */
	public int getNbNodes() {
		return this.nbNodes;
	}

	/**
	 * Returns the node of the pattern at index <code>node</code>.
	 * 
	 * @param node the index of a particular node
	 * @return node at index <code>node</code> in the pattern
	 */
	public Node getNode(int node) throws IllegalIndexException {
		if (node >= 0 && node < this.nbNodes)
			return this.nodes.get(node);
		else
			throw new IllegalIndexException(node);
	}

	/**
	 * Returns a list of integers representing the children of node
	 * <code>node</code> in the pattern.
	 * 
	 * @param node the index of a particular node
	 * @return a list of integers representing the children of node
	 *         <code>node</code>
	 * @throws IllegalIndexException
	 */
	public List<Integer> getChildren(int node) throws IllegalIndexException {
		if (node >= 0 && node < this.nbNodes)
			return this.edges.get(node);
		else
			throw new IllegalIndexException(node);
	}

	/**
	 * Returns the internal flag list. Entry k tells whether the edge to getChildren(node).get(k)
	 * is a descendant edge.
	 */
	public List<Boolean> areDescendants(int node) throws IllegalIndexException {
		if (node >= 0 && node < this.nbNodes)
			return this.descendants.get(node);
		else
			throw new IllegalIndexException(node);
	}

	/**
	 * Add a new node in the pattern as a child of an existing node.
	 * 
	 * @param parent an integer representing a pre-existing node to be use as the
	 *               parent of the new node
	 * @param child  node to be added in the pattern
	 * @return the index of the added node
	 * @throws IllegalIndexException if the <code>parent</code> is not a index of a
	 *                               node of the tree, except if
	 *                               <code>parent</code> is equal to -1 in which
	 *                               case <code>child</code> will be considered as
	 *                               the root of the tree. Also, in this case only,
	 *                               this function should be called only once.
	 */
	public int addChild(int parent, Node child) throws IllegalIndexException {

		// set parent as -1 (parent is root) if the parent chosen is negative
		if (parent < 0) {
			// Any negative parent means the new node becomes the root.
			parent = -1;
		}

		// a root can only be added to an empty pattern
		if (parent == -1 && this.nbNodes != 0) {
			// Only an empty pattern may take a root, so there is at most one.
			throw new IllegalIndexException(parent);
		}

		// if the parent chosen is a pre-existing node (or the new root)
		if (parent < this.nbNodes) {
			// The four lists grow together, and the new node's index is nbNodes before the
			// increment. A root passes this test because -1 < nbNodes.
			this.nodes.add(child);
			this.parents.add(parent);
			this.edges.add(new ArrayList<Integer>());
			this.descendants.add(new ArrayList<Boolean>());
		} else {
			throw new IllegalIndexException(parent);
		}

		// if the parent of the child is a concrete node, e.g. parent is non-negative
		if (parent != -1) {
			// the last element in the edges is the new node
			this.edges.get(parent).add(this.nbNodes);
			// false marks a child edge; the flag sits at the same position as the child in edges.
			this.descendants.get(parent).add(false);
		} else {
			// if node is the new root, add the constructor
			this.constructor = 0;
		}

		// increase the number of nodes
		this.nbNodes++;

		// Indexes are assigned 0, 1, 2... in insertion order. Index 0 is the root and, unless
		// setConstructor moves it, the constructor.
		return this.nbNodes - 1;
	}

	/**
	 * Like addChild, but the edge is a descendant edge and no root can be created: parent must be
	 * an existing node.
	 */
	public int addDescendant(int parent, Node descendant) throws IllegalIndexException {

		// if the parent chosen is a pre-existing node
		if (parent >= 0 && parent < this.nbNodes) {
			this.nodes.add(descendant);
			this.parents.add(parent);
			this.edges.add(new ArrayList<Integer>());
			this.descendants.add(new ArrayList<Boolean>());
		} else {
			throw new IllegalIndexException(parent);
		}

		// if the parent of the descendant is a concrete node
		if (parent != -1) {
			// the last element in the edges is the new node
			this.edges.get(parent).add(this.nbNodes);
			// true lets the new node match at any depth below the match of its parent.
			this.descendants.get(parent).add(true);
		}

		// increase the number of nodes
		this.nbNodes++;

		return this.nbNodes - 1;
	}

	/**
	 * Any existing node may be chosen. expand then requires every variable node to lie in its
	 * subtree.
	 */
	public void setConstructor(int indexConstructor) throws IllegalIndexException {
		// if the index chosen is an existing node
		if (indexConstructor >= 0 && indexConstructor < this.nbNodes) {
			this.constructor = indexConstructor;
		} else {
			throw new IllegalIndexException(indexConstructor);
		}
	}

	/**
	 * Requires a nonempty pattern, since nodes.get(0) is read directly. Braces mark the
	 * constructor.
	 */
	public void print() {
		Node node = this.nodes.get(0);
		NodeType nodeType = node.getNodeType();

		System.out.print("* ");
		if (this.constructor == 0)
			System.out.print("{" + nodeType);
		else
			System.out.print(nodeType);
		switch (nodeType) {
		case TAG:
			System.out.print(" (" + ((TagNode) node).getNodeTag() + ")");
			break;
		case VALUE:
			System.out.print(" (" + ((ValueNode) node).getNodeValue() + ")");
			break;
		case SERVICE:
			System.out.print(
					" (" + ((ServiceNode) node).getNodeService() + " -> " + ((ServiceNode) node).getNodeServiceStatus()
							+ ")");
			break;
		case VARIABLE:
			System.out.print(" (" + ((VariableNode) node).getNodeVariable() + ")");
			break;
		}
		if (this.constructor == 0)
			System.out.println("}");
		else
			System.out.println();

		// Each level is indented two more spaces, with "=" before a descendant edge and "-" before
		// a child edge.
		print(2, 0);
	}

	private void print(int n, int node) {
		// The two iterators advance together, one flag per child.
		Iterator<Integer> i = this.edges.get(node).iterator();
		Iterator<Boolean> j = this.descendants.get(node).iterator();
		int child;
		while (i.hasNext()) {
			child = i.next();
			boolean descendant = j.next();
			Node node_ = this.nodes.get(child);
			NodeType nodeType = node_.getNodeType();

			for (int k = 0; k < n; k++) {
				System.out.print(" ");
			}
			if (descendant)
				System.out.print("= ");
			else
				System.out.print("- ");
			if (this.constructor == child)
				System.out.print("{" + nodeType);
			else
				System.out.print(nodeType);
			switch (nodeType) {
			case TAG:
				System.out.print(" (" + ((TagNode) node_).getNodeTag() + ")");
				break;
			case VALUE:
				System.out.print(" (" + ((ValueNode) node_).getNodeValue() + ")");
				break;
			case SERVICE:
				System.out.print(" (" + ((ServiceNode) node_).getNodeService() + " -> "
						+ ((ServiceNode) node_).getNodeServiceStatus() + ")");
				break;
			case VARIABLE:
				System.out.print(" (" + ((VariableNode) node_).getNodeVariable() + ")");
				break;
			}

			if (this.constructor == child)
				System.out.println("}");
			else
				System.out.println();

			print(n + 2, child);
		}
	}

	/**
	 * An exception to terminate the search for a morphism when the current
	 * valuation does not verify the condition.
	 * 
	 */
	private static class Exit extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Finds a morphism of <code>t</code> by the tree pattern.
	 * 
	 * @param t the tree
	 * @return a partial morphism of <code>t</code> by the tree pattern, and null if
	 *         no such morphism exists.
	 */
	public Morphism findMorphism(Tree t) {
		try {
			// The condition "true" puts no constraint on the valuation.
			return findMorphism(t, new BooleanCondition("true"));
		} catch (ScriptException e) {
			// A script error is reported as null, the same as when no morphism exists.
			return null;
		}
	}

	/**
	 * Returns the first morphism found, or null. An empty pattern matches any tree with an empty
	 * morphism, and a nonempty pattern never matches an empty tree.
	 */
	public Morphism findMorphism(Tree t, BooleanCondition c) throws ScriptException, ClassCastException {
		if (this.nbNodes == 0)
			return new Morphism(this, t);
		if (t.getNbNodes() == 0)
			return null;
		// The pattern root starts at the tree root but, with ignore_all_subtree false, may be
		// placed at any tree node.
		return findMorphism(new Morphism(this, t), 0, 0, false, c);
	}

	/**
	 * Finds a morphism of the tree of <code>t</code> by the tree pattern of
	 * <code>m</code> and starting at nodes <code>i_p</code> and <code>i_t</code>.
	 * The partial morphism <code>m</code> may contain already some information
	 * about the morphism on other nodes.
	 * 
	 * @param m                  an partial morphism containing the morphisms of
	 *                           node <code>i_p</code> to node <code>i_t</code> and
	 *                           which is to be completed
	 * @param i_p                index of the root node of the searched morphism in
	 *                           the tree pattern
	 * @param i_t                index the root node of the searched morphism in
	 *                           the tree t
	 * @param ignore_all_subtree if true, the nodes below <code>i_t</code> are not
	 *                           searched when <code>i_t</code> does not match
	 * @param c                  the condition the valuation must satisfy
	 * @return a partial morphism of the tree <code>t</code> by the tree pattern
	 *         <code>p</code> such that <code>i_p</code> pattern node is morphed to
	 *         <code>i_t</code> tree node or possibly to a node in the subtree of
	 *         <code>i_t</code> if <code>ignore_all_subtree</code> is set to false,
	 *         and null if no such morphism exists.
	 */
	private static Morphism findMorphism(Morphism m, int i_p, int i_t, boolean ignore_all_subtree,
			BooleanCondition c) throws ScriptException, ClassCastException {

		// get the tree of m
		Tree t = m.getTree();
		// get the tree pattern of m
		TreePattern p = m.getTreePattern();

		// the node in pattern designated by the index i_p
		Node patternNode = p.nodes.get(i_p);
		// the node in tree designated by the index i_t, null if node does not exist
		Node treeNode = null;
		try {
			// i_t is either 0 on a nonempty tree or an index taken from getChildren, so in the
			// calls made here the lookup succeeds.
			treeNode = t.getNode(i_t);
		} catch (IllegalIndexException e) {
		}

		// the partial morphism to return
		Morphism isomorphism;

		List<Integer> children;
		Iterator<Integer> nodes_children;
		int next_node_t;
		Iterator<Boolean> nodes_descendants;

		// if the node pattern correspond to t[i_t], or if the node is a wildcard, or
		// if the node pattern is a variable node and the node t[i_t] is a value node,
		// then continue...
		try {
			// Match rule: a wildcard matches any node, a variable matches only a value node, and
			// any other pattern node must equal the tree node. A failed test here, or an Exit
			// thrown below, falls through to the subtree search after the try block instead of
			// returning.
			if (patternNode.getNodeType() == NodeType.WILDCARD || (patternNode.getNodeType() == NodeType.VARIABLE
					&& treeNode.getNodeType() == NodeType.VALUE) || patternNode.equals(treeNode)) {

				// add to m {i_p -> i_t} and to possibly the valuation
				// creates a copy of `m`
				isomorphism = new Morphism(m);

				// if the pattern node is a variable node
				if (patternNode.getNodeType() == NodeType.VARIABLE) {
					// get the variable of the pattern node
					String patternVariable = ((VariableNode) patternNode).getNodeVariable();
					// get the value of the tree node
					String treeValue = ((ValueNode) treeNode).getNodeValue();
					// get the value of the variable in `isomorphism`
					String morphismValue = m.getVariableValue(patternVariable);
					// if the variable is not defined
					if (morphismValue == null) {
						// add the variable in `isomorphism`
						isomorphism.addToValuation(patternVariable, treeValue);
						// if the condition is false
						try {
							// The condition is checked only when this node binds a new variable. A
							// variable already bound to the same value adds nothing that could
							// change its result.
							if (!c.eval(isomorphism.getValuation()))
								throw new Exit();
						} catch (ScriptException e) {
							// if the variable is not yet defined
							if (e.getMessage().contains("ReferenceError")) {
								// ignore the error
							} else {
								throw e;
							}
						}
						// else the variable is defined and its value is `treeValue`

					} else {
						// if the value of the variable is not `treeValue`
						if (!morphismValue.equals(treeValue)) {
							// go to the catch block below
							throw new Exit();
						}
					}
				}

				// The pair is recorded only after the valuation checks pass, so a rejected
				// placement leaves no embedding entry.
				isomorphism.addToEmbedding(i_p, i_t);

				// get children of pattern node i
				children = p.edges.get(i_p);
				nodes_children = children.iterator();
				nodes_descendants = p.descendants.get(i_p).iterator();
				int next_node_p;
				boolean next_is_descendant;

				// If node i is a leaf pattern node, then return the morphism
				if (!nodes_children.hasNext())
					return isomorphism;

				// For all the children of v_p(j)
				Morphism result_found = null;
				// Pattern children are matched in order, each starting from the morphism returned
				// for the previous one, so bindings made under one child constrain the next. For
				// each child the first matching tree child is kept. If a later child then fails,
				// every combination of matches is tried below before this placement is given up.
				while (nodes_children.hasNext()) {
					next_node_p = nodes_children.next();
					next_is_descendant = nodes_descendants.next();

					// get the children of tree node j
					Iterator<Integer> nodes_children_t = null;
					try {
						nodes_children_t = t.getChildren(i_t).iterator();
					} catch (IllegalIndexException e1) {
					}
					// initialize a boolean variable stating if the partial morphism in
					// result_found has been found
					boolean result_child = false;
					// for all children of j-th node in tree
					while (nodes_children_t.hasNext() && !result_child) {
						// get the child node of j in tree
						next_node_t = nodes_children_t.next();

						// search a morphism at the child of j in tree
						if (next_is_descendant)
							result_found = findMorphism(isomorphism, next_node_p, next_node_t, false, c);
						else
							result_found = findMorphism(isomorphism, next_node_p, next_node_t, true, c);

						// if a morphism of the subtrees including the subtree rooted at j of t has
						// been found, then the root of the subtree of v_p rooted at j has been embedded
						// and thus this can at best have one morphism with subtree of j. Otherwise, we
						// must search for alternative morphisms in the other children subtrees.
						if (result_found != null)
							result_child = true;

					}
					// if a morphism found is null
					if (result_found == null)
						// stop the search for this node
						break;
					// else update the morphism
					else
						isomorphism = result_found;
				}

				// if a morphism exist in the subtree of i_t
				if (result_found != null) {
					// Every pattern child found a match, so the copy now holds the whole
					// subpattern rooted at i_p.
					return isomorphism;

				}
				List<Morphism> all = findAllMorphisms(m, i_p, i_t, true, c);
				if (!all.isEmpty())
					return all.get(0);
			}
		} catch (Exit exit) {
			// do nothing
		}

		// if the node i in pattern does not correspond to node j in tree
		if (ignore_all_subtree) {
			// stops the exploration of the subtree of i_t
			return null;

		} else {
			// search a morphism among the children
			Morphism result_found = null;

			// for all children of v_t(i_t) and until a result has been found, do
			nodes_children = null;
			// This placement failed. With a descendant edge or at the pattern root, i_p is tried
			// at each tree child in turn, and the first success is returned.
			try {
				nodes_children = t.getChildren(i_t).iterator();
			} catch (IllegalIndexException e1) {
			}
			while (nodes_children.hasNext()) {
				// get the next child c of tree node j
				next_node_t = nodes_children.next();

				// m, not the copy, is passed, so nothing recorded for the failed placement at i_t
				// leaks into the retry.
				result_found = findMorphism(m, i_p, next_node_t, false, c);

				if (result_found != null)
					return result_found;

			}
		}
		return null;
	}

	/**
	 * Finds all morphisms of <code>t</code> by the tree pattern.
	 * 
	 * @param t a tree
	 * @return list of all morphisms of <code>t</code> by the tree pattern
	 */
	public List<Morphism> findAllMorphisms(Tree t) {
		try {
			return findAllMorphisms(t, new BooleanCondition("true"));
		} catch (ScriptException e) {
			// On a script error the result is null, while an empty list means no morphism.
			return null;
		}
	}

	/**
	 * Unlike findMorphism, an empty tree gives an empty list rather than null. An empty pattern
	 * gives one empty morphism.
	 */
	public List<Morphism> findAllMorphisms(Tree t, BooleanCondition c) throws ScriptException, ClassCastException {
		if (this.nbNodes == 0) {
			List<Morphism> l = new ArrayList<Morphism>();
			l.add(new Morphism(this, t));
			return l;
		}
		if (t.getNbNodes() == 0) {
			return new ArrayList<Morphism>();
		}
		return findAllMorphisms(new Morphism(this, t), 0, 0, false, c);
	}

	/**
	 * Finds all morphisms of the tree of <code>t</code> by the tree pattern of
	 * <code>m</code> and starting at nodes <code>i_p</code> and <code>i_t</code>.
	 * The partial morphism <code>m</code> may contain already some information
	 * about the morphism on other nodes.
	 * 
	 * @param m                  an partial morphism containing the morphisms of
	 *                           node <code>i_p</code> to node <code>i_t</code> and
	 *                           which is to be completed
	 * @param i_p                index of the root node of searched morphism in the
	 *                           tree pattern
	 * @param i_t                index the root node of searched morphism in the
	 *                           tree t
	 * @param ignore_all_subtree if true, the nodes below <code>i_t</code> are not
	 *                           searched
	 * @param c                  the condition the valuations must satisfy
	 * @return list of all morphisms of the tree <code>t</code> by the tree pattern
	 *         <code>p</code> such that <code>i_p</code> pattern node is morphed to
	 *         <code>i_t</code> tree node or possibly to a node in the subtree of
	 *         <code>i_t</code> if <code>ignore_all_subtree</code> is set to false.
	 */
	private static List<Morphism> findAllMorphisms(Morphism m, int i_p, int i_t, boolean ignore_all_subtree,
			BooleanCondition c) throws ScriptException, ClassCastException {

		// get the tree of m
		Tree t = m.getTree();
		// get the tree pattern of m
		TreePattern p = m.getTreePattern();

		// the node in pattern designated by the index i_p
		Node patternNode = p.nodes.get(i_p);
		// the node in tree designated by the index i_t, null if node does not exist
		Node treeNode = null;
		try {
			treeNode = t.getNode(i_t);
		} catch (IllegalIndexException e) {
		}

		// the partial morphisms to return
		List<Morphism> isomorphisms = new LinkedList<Morphism>();

		// the partial morphism obtained at a certain point of the algorithm
		Morphism isomorphism;

		List<Integer> children;
		Iterator<Integer> nodes_children;
		int next_node_t;
		Iterator<Boolean> nodes_descendants;

		// If the node pattern correspond to t[i_t], or if the node is a wildcard, or
		// if the node pattern is a variable node and the node t[i_t] is a value node,
		// then continue.
		try {
			if (patternNode.getNodeType() == NodeType.WILDCARD || (patternNode.getNodeType() == NodeType.VARIABLE
					&& treeNode.getNodeType() == NodeType.VALUE) || patternNode.equals(treeNode)) {
				// add to m {i_p -> i_t} and to possibly the valuation
				isomorphism = new Morphism(m);
				// if the pattern node is a variable node
				if (patternNode.getNodeType() == NodeType.VARIABLE) {
					// get the variable of the pattern node
					String patternVariable = ((VariableNode) patternNode).getNodeVariable();
					// get the value of the tree node
					String treeValue = ((ValueNode) treeNode).getNodeValue();
					// get the value of the variable in `isomorphism`
					String morphismValue = m.getVariableValue(patternVariable);
					// if the variable is not defined
					if (morphismValue == null) {
						// add the variable in `isomorphism`
						isomorphism.addToValuation(patternVariable, treeValue);
						// verify condition if `patternVariable` is defined
						try {
							// if the condition is false
							if (!c.eval(isomorphism.getValuation()))
								throw new Exit();
						} catch (ScriptException e) {
							// if the variable is not yet defined
							if (e.getMessage().contains("ReferenceError")) {
								// ignore the error
							} else {
								throw e;
							}
						}
						// else the variable is defined and its value is `treeValue`
					} else {
						// if the value of the variable is not `treeValue`
						if (!morphismValue.equals(treeValue)) {
							// go to the catch block below
							throw new Exit();
						}
					}
				}

				isomorphism.addToEmbedding(i_p, i_t);
				// The list starts with this single placement and is widened child by child. For a
				// leaf pattern node it stays as is, plus any deeper placements added below.
				isomorphisms.add(isomorphism);

				// get children of pattern node i
				children = p.edges.get(i_p);

				nodes_children = children.iterator();
				nodes_descendants = p.descendants.get(i_p).iterator();
				int next_node_p;
				boolean next_is_descendant;

				// for all children of v_p(j) do to set a positively compatible partial morphism
				while (nodes_children.hasNext()) {
					next_node_p = nodes_children.next();
					next_is_descendant = nodes_descendants.next();

					// for each m in isomorphisms, try to add compatible isomorphism to any child of
					// `treeNode` and at the index of `pattern_node`
					Iterator<Morphism> nodes_morph = isomorphisms.iterator();
					List<Morphism> new_isomorphisms = new ArrayList<Morphism>();

					// Each partial morphism is extended by every match of the next pattern child
					// under every tree child, so counts multiply. If each of 2 partial morphisms
					// has 3 matches for this child, the new list holds 6.
					while (nodes_morph.hasNext()) {
						Morphism morph = nodes_morph.next();
						// get the children of tree node j
						Iterator<Integer> nodes_children_t = null;
						try {
							nodes_children_t = t.getChildren(i_t).iterator();
						} catch (IllegalIndexException e1) {
						}
						// for all children of j-th node in tree
						while (nodes_children_t.hasNext()) {
							// get the child of j in tree
							next_node_t = nodes_children_t.next();
							// find morphisms at the child of j in tree
							if (next_is_descendant)
								new_isomorphisms.addAll(findAllMorphisms(morph, next_node_p, next_node_t, false, c));
							else
								new_isomorphisms.addAll(findAllMorphisms(morph, next_node_p, next_node_t, true, c));
						}
					}
					// The results extend morph, so they already carry the embeddings and bindings
					// of earlier children. The old list is dropped.
					isomorphisms = new_isomorphisms;

					// exit if an edge to a child of `patternNode` has no positively compatible partial morphism
					if (isomorphisms.isEmpty()) {
						// A pattern child with no match means no morphism places i_p at i_t. Only
						// the deeper placements added below remain.
						break;
					}
				}

			}
		} catch (Exit exit) {
			// do nothing
		}

		// if ignore all subtree is false, check for i_t subtrees...
		if (!ignore_all_subtree) {
			// get the children of tree node i_t
			Iterator<Integer> nodes_children_t = null;
			try {
				nodes_children_t = t.getChildren(i_t).iterator();
			} catch (IllegalIndexException e1) {
			}
			while (nodes_children_t.hasNext()) {
				// get the child `next_node_t` of `i_t`
				next_node_t = nodes_children_t.next();
				// find morphisms at `next_node_t` (and compatible morphisms in its subtree)
				// and add the morphisms found to the list
				isomorphisms.addAll(findAllMorphisms(m, i_p, next_node_t, false, c));
			}
		}

		return isomorphisms;

	}

	/**
	 * Returns a tree expanded from this tree pattern and the valuation
	 * <code>map</code>. Throws an exception if the pattern contains a wildcard or a
	 * descendant edge, or if the a variable node has no valuation in
	 * <code>map</code>.
	 * 
	 * @param map a valuation
	 * @return a tree expanded from this tree pattern and the valuation
	 *         <code>map</code>
	 */
	private Tree valuateVariables(Map<String, String> map) throws ExpansionException {
		return valuateVariables(map, 0);
	}

	/**
	 * Returns a tree expanded from this tree pattern rooted at position
	 * <code>indexRoot</code>, and from the valuation <code>map</code>. Throws an
	 * exception if the pattern contains a wildcard or a descendant edge, or if the
	 * a variable node has no valuation in <code>map</code>.
	 * 
	 * @param map       a valuation
	 * @param indexRoot the position index of the node of the tree pattern where
	 *                  the expansion starts
	 * @return a tree expanded from this tree pattern rooted at position
	 *         <code>indexRoot</code> and from the valuation <code>map</code>
	 */
	private Tree valuateVariables(Map<String, String> map, int indexRoot) throws ExpansionException {
		// Breadth-first copy of the subpattern at indexRoot. Each queue entry pairs a parent index
		// in the new tree with a pattern index, and -1 makes the first node the root.
		Tree tree = new Tree();

		// get valuation of variables
		String valuation;
		// next node to visit, by pairing it to the parent of where it must be added
		int child;
		int parent;
		// children iterators
		Iterator<Integer> nodes_children;
		Iterator<Boolean> nodes_descendants;
		// queue of nodes to add on the tree
		Queue<PairOfNodes> nodes_q = new LinkedList<PairOfNodes>();
		// first node to visit
		PairOfNodes pair;
		Node nodePattern;
		// visit tree pattern and add nodes to create valuations
		nodes_q.add(new PairOfNodes(-1, indexRoot));
		while (nodes_q.peek() != null) {
			pair = nodes_q.poll();
			parent = pair.getFrom();
			child = pair.getTo();
			nodePattern = this.nodes.get(child);

			if (nodePattern.getNodeType() == NodeType.WILDCARD)
				throw new ExpansionException("the tree pattern contains a wildcard", this);

			// the node to add in `tree`
			Node node;
			// A variable becomes a value node holding its mapped value; for example, variable x
			// with {x=5} yields value 5. An unmapped variable aborts the whole expansion.
			if (nodePattern.getNodeType() == NodeType.VARIABLE) {
				// get the variable to modify
				String variable = ((VariableNode) nodePattern).getNodeVariable();
				// get value assigned to variable by valuation
				valuation = map.get(variable);
				// if node's variable is unassigned
				if (valuation == null)
					throw new ExpansionException("no value for variable " + variable, this);

				// assign to node the value of corresponding variable according to valuation
				node = new ValueNode(valuation);
			} else {
				// Other nodes are added as clones, not as the pattern's own objects.
				node = this.nodes.get(child).clone();
			}

			// add the node under its parent in `tree` and keep its index
			int index = -1;
			try {
				index = tree.addChild(parent, node);
			} catch (IllegalIndexException e) {
			}
			// get the children of the current node
			nodes_children = this.edges.get(child).iterator();
			nodes_descendants = this.descendants.get(child).iterator();
			// for all children of `child`
			while (nodes_children.hasNext()) {
				// save the pair to visit the `next child to visit`
				if (nodes_descendants.next())
					throw new ExpansionException("the tree pattern contains descendant edges", this);
				// index is the new node's position in tree, so its pattern children are queued
				// under it. The flag check above calls next() once per child, keeping both
				// iterators in step.
				nodes_q.add(new PairOfNodes(index, nodes_children.next()));
			}
		}
		return tree;
	}

	/**
	 * Returns a list of trees expanded from a list of valuations and the tree
	 * pattern. Throws an exception if the pattern contains a wildcard or a
	 * descendant edge, or if a variable node occurs before the constructor, or if
	 * the a variable node has no valuation in <code>map</code>.
	 * 
	 * @param valuations a list of valuations
	 * @return a list of trees expanded from a list of valuations and the tree
	 *         pattern
	 * @throws ExpansionException
	 */
	public List<Tree> expand(List<Map<String, String>> valuations) throws ExpansionException {
		// Special case: Tree pattern is empty -> return an empty tree.
		if (this.nbNodes == 0) {
			// An empty pattern yields one empty tree, whatever the number of valuations, even
			// none.
			List<Tree> trees = new ArrayList<Tree>(1);
			trees.add(new Tree());
			return trees;
		}

		// Special case: Tree pattern is not empty but the constructor is the root
		if (this.constructor == 0) {
			// With the constructor at the root, each valuation gives a separate tree, so no
			// valuations give an empty list.
			List<Tree> trees = new ArrayList<Tree>(valuations.size());

			if (this.nodes.get(0).getNodeType() == NodeType.VARIABLE)
				throw new ExpansionException("constructor cannot be a variable node", this);

			// one tree per valuation, each one expanded from the root
			for (Map<String, String> map : valuations)
				trees.add(valuateVariables(map));

			return trees;
		}

		// General case: tree pattern is not empty and the constructor is not the root

		// initialize nested lists of trees
		List<Tree> trees = new ArrayList<Tree>(1);
		// General case: nodes outside the constructor's subtree are copied once into a single
		// tree. The constructor's subtree is expanded once per valuation and appended under the
		// copy of its parent. With 3 valuations that parent gets 3 sibling subtrees; with none it
		// gets nothing. The result always holds exactly one tree.
		Tree tree = new Tree();
		trees.add(tree);

		// iterator on the children of a node
		Iterator<Integer> nodes_children;
		Iterator<Boolean> nodes_descendants;

		// assign to child the value contained in the queue of the next node to visit,
		// either the pair of node designated by (indexParent,child)
		Queue<PairOfNodes> nodes_q = new LinkedList<PairOfNodes>();
		// the index of the node to visit in the tree pattern
		int child;
		// the index of the parent of `child`
		int indexParent;
		// start a breadth-first traversal from the root of the pattern until the
		// constructor is reached
		nodes_q.add(new PairOfNodes(-1, 0));
		while (nodes_q.peek() != null) {

			// get the next node to visit (and the node to add in `tree`)
			PairOfNodes pair = nodes_q.poll();
			indexParent = pair.getFrom();
			child = pair.getTo();
			// Only nodes outside the constructor's subtree reach here, so any variable node among
			// them is rejected, wherever it lies.
			Node node = this.nodes.get(child);

			if (node.getNodeType() == NodeType.WILDCARD)
				throw new ExpansionException("the tree pattern contains a wildcard", this);

			// to return an error if the node cannot be added because it is a variable
			if (node.getNodeType() == NodeType.VARIABLE)
				throw new ExpansionException("variable node found before the constructor", this);

			// add the node under its parent in `tree` and keep its index
			int index = -1;
			try {
				index = tree.addChild(indexParent, node.clone());
			} catch (IllegalIndexException e) {
			}
			// get the children of the current node
			nodes_children = this.edges.get(child).iterator();
			nodes_descendants = this.descendants.get(child).iterator();
			// for all children of the node `child`
			while (nodes_children.hasNext()) {

				if (nodes_descendants.next())
					throw new ExpansionException("the tree pattern contains descendant edges", this);
				// get the next node to visit
				child = nodes_children.next();
				// if the child is not the constructor, push the pair (its `child`, its
				// `index`) in the node queue
				if (child != this.constructor)
					nodes_q.add(new PairOfNodes(index, child));
				// else, complete the trees `append` with trees
				else {
					// The constructor is never queued, so its subtree is built only by
					// valuateVariables below.
					if (this.nodes.get(child).getNodeType() == NodeType.VARIABLE)
						throw new ExpansionException("constructor cannot be a variable node", this);
					// expand the subtree rooted at the constructor for each one of the
					// valuations in `valuations` and append it under `index`
					for (Map<String, String> map : valuations) {
						Tree t = valuateVariables(map, child);
						try {
							// Each expanded tree goes under index, the copy of the constructor's
							// parent.
							tree.addSubtree(index, t);
						} catch (IllegalIndexException e) {
						}
					}
				}
			}

		}
		return trees;
	}

	/**
	 * Returns an XML string representation of this tree pattern.
	 * 
	 * @return an XML string representation of this tree pattern
	 */
	public String toString() {

		String req = new String("<pattern>");
		// An empty pattern gives "<pattern></pattern>".
		if (this.nbNodes > 0)
			req = req.concat(toString(0, false));
		req = req.concat("</pattern>");
		return req;
	}

	/**
	 * Value, service and variable nodes are written self-closing with no closing tag, and "<>"
	 * goes before the constructor. A tag a, not the constructor, with a descendant value child 5
	 * gives "<a><=v=5/></a>".
	 */
	private String toString(int node, boolean descendantEdge) {
		String req = new String("");
		String open = "";
		String close = "";
		String bracket = "<";
		// "<=" marks a node reached by a descendant edge.
		if (descendantEdge)
			bracket = "<=";
		// "<>" marks the constructor.
		if (node == this.constructor)
			req = req.concat("<>");

		Node n = this.nodes.get(node);
		NodeType nodeType = n.getNodeType();

		switch (nodeType) {
		case TAG:
			open = new String(bracket + ((TagNode) n).getNodeTag() + ">");
			close = new String("</" + ((TagNode) n).getNodeTag() + ">");
			break;
		case VALUE:
			open = new String(bracket + "v=" + ((ValueNode) n).getNodeValue() + "/>");
			break;
		case SERVICE:
			// Status prefix: "!" for ready, "?" for active, "." for completed; any other status
			// gets none.
			String status = new String();
			ServiceStatus serviceStatus = ((ServiceNode) n).getNodeServiceStatus();
			if (serviceStatus == ServiceStatus.READY)
				status = new String("!");
			if (serviceStatus == ServiceStatus.ACTIVE)
				status = new String("?");
			if (serviceStatus == ServiceStatus.COMPLETED)
				status = new String(".");
			open = new String(bracket + "s=" + status + ((ServiceNode) n).getNodeService() + "/>");
			break;
		case VARIABLE:
			open = new String(bracket + "var=" + ((VariableNode) n).getNodeVariable() + "/>");
			break;

		case WILDCARD:
			open = new String(bracket + "*>");
			close = new String("</*>");
		}
		req = req.concat(open);

		Iterator<Integer> i = this.edges.get(node).iterator();
		Iterator<Boolean> j = this.descendants.get(node).iterator();
		while (i.hasNext())
			req = req.concat(toString(i.next(), j.next()));

		req = req.concat(close);

		return req;
	}

}
