/*
 * Tree node contract: its NodeType, comparison with another Node, and cloning.
 */
package garretia;

public interface Node {
	public NodeType getNodeType();
	public boolean equals(Node n);
	public Node clone();
}
