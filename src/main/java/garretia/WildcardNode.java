package garretia;

/**
 * Wildcard node.
 */
public class WildcardNode implements Node {
	/**
	 * Type of node.
	 */
	private final NodeType type = NodeType.WILDCARD;

	@Override
	public NodeType getNodeType() {
		return type;
	}
	
	@Override
	public boolean equals(Node node) {
		return (node.getNodeType() == type);
	}
	
	@Override
	public WildcardNode clone() {
		return new WildcardNode();
	}
}
