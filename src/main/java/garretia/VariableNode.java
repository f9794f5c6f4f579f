package garretia;

/**
 * Class representing a node in a tree of a tree structure which is tagged with
 * a variable node.
 * 
 */
public class VariableNode implements Node {

	/** the type of the node, here a variable */
	private final NodeType type = NodeType.VARIABLE;

	/** the variable of the node */
	private final String variable;

	/**
	 * Constructs a new variable node associated to variable <code>v</code>.
	 * 
	 * @param v the variable of the node
	 */
	public VariableNode(String v) {
		this.variable = v;
	}

	/**
	 * Returns the type of the node, here a variable.
	 * 
	 * @return the type of the node, here a variable
	 */
	public NodeType getNodeType() {
		return this.type;
	}

	/**
	 * Returns the variable of the node, i.e. the variable on the node.
	 * 
	 * @return the variable of the node
	 */
	public String getNodeVariable() {
		return this.variable;
	}

	/**
	 * Returns true if this node is equal to <tt>node</tt>, i.e.
	 * <tt>getNodeType()</tt> and <tt>getNodeVariable()</tt> are equal,
	 * false otherwise.
	 * 
	 * @param node node to be compared with
	 * @return true if this node is equal to <tt>node</tt>, i.e.
	 *         <tt>getNodeType()</tt> and <tt>getNodeVariable()</tt> are equal,
	 *         false otherwise.
	 */
	public boolean equals(Node node) {
		// The type is compared first, so the cast below always succeeds.
		if (node.getNodeType() != this.type)
			return false;
		// Variables match by exact name, so "x" and "X" are different variables.
		return ((VariableNode) node).getNodeVariable().equals(this.variable);
	}

	/**
	 * Returns a copy of this node.
	 * 
	 * @return a copy of this node.
	 */
	public VariableNode clone() {
		// The copy holds the same name, so it is equal to the original.
		return new VariableNode(this.variable);
	}

}
