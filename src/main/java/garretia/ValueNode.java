package garretia;

/**
 * Class representing a node in a tree of a tree structure which is tagged with
 * a value.
 * 
 */
public class ValueNode implements Node {

	/** the type of the node, here a value, i.e. an integer or a string */
	private final NodeType type = NodeType.VALUE;

	/** the value of the node */
	private final String value;

	/**
	 * Constructs a new value node with value <code>v</code>.
	 * 
	 * @param v the value of the node
	 */
	public ValueNode(String v) {
		this.value = v;
	}

	/**
	 * Returns the type of the node, here a value, i.e. a node tagged by an integer
	 * or a string.
	 * 
	 * @return the type of the node, here a value
	 */
	public NodeType getNodeType() {
		return this.type;
	}

	/**
	 * Returns the value of the node, i.e. the integer or the string on the node.
	 * 
	 * @return the value of the node
	 */
	public String getNodeValue() {
		return this.value;
	}

	/**
	 * Returns true if this node is equal to <tt>node</tt>,
	 * i.e. <tt>getNodeType()</tt> and <tt>getNodeValue()</tt>
	 * are equal, false otherwise.
	 * 
	 * @param node node to be compared
	 * @return true if this node is equal to <tt>node</tt>,
	 *         i.e. <tt>getNodeType()</tt> and <tt>getNodeValue()</tt>
	 *         are equal, false otherwise.
	 */
	public boolean equals(Node node) {
		// The type is compared first, so the cast below always succeeds.
		if (node.getNodeType() != this.type)
			return false;
		// Plain string equality, so "5" and "05" are different values.
		return ((ValueNode) node).getNodeValue().equals(this.value);
	}

	/**
	 * Returns a copy of this value node.
	 * 
	 * @return a copy of this value node
	 */
	public ValueNode clone() {
		// The copy holds the same string, so it is equal to the original.
		return new ValueNode(this.value);
	}

}
