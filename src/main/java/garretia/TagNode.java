package garretia;

/**
 * This class implements the interface Node. It represents a tag node (no state).
 */
public class TagNode implements Node {
	private final NodeType type;
	private final String tag;
	
	public TagNode(final String tag) {
		type = NodeType.TAG;
		this.tag = tag;
	}
	
	@Override
	public NodeType getNodeType() {
		return type;
	}
	
	public String getNodeTag() {
		return tag;
	}
	
	@Override
	public boolean equals(Node n) {
		if(n.getNodeType() != type) return false;
		final TagNode tn = (TagNode)n;
		return tn.getNodeTag().equals(tag);
	}
	
	@Override
    public TagNode clone() {
        return new TagNode(tag);
    }
}
