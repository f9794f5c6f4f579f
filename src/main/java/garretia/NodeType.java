package garretia;

/**
 * Kind of node, as returned by Node.getNodeType.
 */
public enum NodeType {
	// XML tree nodes type
	TAG,
	VALUE,
	SERVICE,
	VARIABLE,
	WILDCARD;
}
