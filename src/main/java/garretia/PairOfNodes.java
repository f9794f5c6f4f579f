package garretia;

/**
 * A pair of node indexes: from a node (or a tree) to another node.
 */
public class PairOfNodes {
	private int from;
	private final int to;

	public PairOfNodes(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	/**
	 * Given the index of a tree that was just removed, decrements the first index if it is greater.
	 */
	public void decreaseFromIfGreaterThan(int i) {
		if (from > i) {
			from--;
		}
	}
}
