package garretia;

/**
 * Reference to a workspace, either local (a node of a tree) or
 * external (a return URI and a client ID).
 */
public class WorkspaceReference {

	/**
	 * True if the reference is local.
	 */
	private boolean local;

	/**
	 * The index of the tree on which there is a call.
	 * @see #nodeIndex
	 */
	private int treeIndex;

	/**
	 * The index in the corresponding tree of the node where a call takes place.
	 * @see #treeIndex
	 */
	private int nodeIndex;

	/**
	 * The URI associated with this external call.
	 */
	private String returnURI;

	/**
	 * The ID associated with this external call.
	 */
	private int clientID;
	
	/**
	 * Constructor in the case of a local call.
	 * @param treeIndex	The index of the tree containing a call.
	 * @param nodeIndex	The index of a call service node.
	 */
	public WorkspaceReference(int treeIndex, int nodeIndex) {
		this.local = true;
		this.treeIndex = treeIndex;
		this.nodeIndex = nodeIndex;
	}
	
	/**
	 * Constructor in the case of a local call.
	 * @param pair		A pair made of the index of a tree and the index of a call service node in it.
	 */
	public WorkspaceReference(PairOfNodes pair) {
		this.local = true;
		this.treeIndex = pair.getFrom();
		this.nodeIndex = pair.getTo();
	}

	/**
	 * Constructor for remote calls.
	 * @param returnURI	The URI associated with the external call.
	 * @param clientID	The client ID associated with the external call.
	 */
	public WorkspaceReference(String returnURI, int clientID) {
		this.local = false;
		this.returnURI = returnURI;
		this.clientID = clientID;
	}

	/**
	 * Returns true if the workspace reference is local.
	 * @return	True for a local reference, false for an external one.
	 */
	public boolean isLocal() {
		return local;
	}

	/**
	 * Returns the pair of nodes corresponding to a local call.
	 * @return	The tree index and the node index of the call.
	 * @throws WorkspaceException	Generated when called on an external reference.
	 */
	public PairOfNodes getLocalReferences() throws WorkspaceException {
		if (local) {
			return new PairOfNodes(treeIndex,nodeIndex);
		} else {
			throw new WorkspaceException("Workspace is not local");
		}
	}

	/**
	 * Returns the URI corresponding to a remote call.
	 * @return	The return URI.
	 * @throws WorkspaceException	Generated when called on a local reference.
	 */
	public String getReturnURI() throws WorkspaceException {
		if (!local) {
			return returnURI;
		} else {
			throw new WorkspaceException("Workspace is local");
		}
	}

	/**
	 * Returns the client ID corresponding to a remote call.
	 * @return	The client ID.
	 * @throws WorkspaceException	Generated when called on a local reference.
	 */
	public int getClientID() throws WorkspaceException {
		if (!local) {
			return clientID;
		} else {
			throw new WorkspaceException("Workspace is local");
		}
	}
	
	/**
	 * Given the index of a tree that was just removed, decrements the index of the tree
	 * stored in the local reference if it is greater than the index of the tree removed. Not applicable to external references.
	 * @param i						The index of a tree that was removed
	 * @throws WorkspaceException	The reference is external.
	 */
	public void decreaseTreeIndexIfGreaterThan(int i) throws WorkspaceException {
		if (local) {
			if (treeIndex > i) {
				treeIndex--;
			}
		} else {
			throw new WorkspaceException("Workspace is not local");
		}
	}

}
