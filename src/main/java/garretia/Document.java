package garretia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A document is an unordered collection of {@link Tree} instances, each of them possibly hosting a list of service calls */
public class Document {
    /** {@link List} representing the document */
    private List<Tree> trees;
    /** {@link List} of {@link WorkspaceReference} associated with the list of {@link Tree} instances */
    private List<WorkspaceReference> workspaceRefs;
    /** {@link Map} of running calls to distant peers (interfaces) */
    private Map<Integer, PairOfNodes> runningInterfaceCalls;

    /** Instantiates a document with an empty {@link List} of {@link Tree} and a {@link List} of {@link WorkspaceReference} instances */
    public Document() {
        trees = new ArrayList<Tree>();
        workspaceRefs = new ArrayList<WorkspaceReference>();
        runningInterfaceCalls = new HashMap<Integer, PairOfNodes>();
    }
    
    /** Returns the size of the {@link Tree} {@link List}
     * @return number of {@link Tree} instances in the {@link List}
     */
    public int size() {
        return trees.size();
    }

    /** Adds a {@link Tree} instance to the {@link Tree} {@link List}
     * @param tree {@link Tree} instance to add
     */
    public void addTree(Tree tree) {
        trees.add(tree);
        workspaceRefs.add(null);
    }

    /** Adds a {@link Tree} instance to the {@link Tree} {@link List} and a {@link WorkspaceReference} to the {@link WorkspaceReference} {@link List}
     * @param tree {@link Tree} instance to add
     * @param p pair of nodes specifying the location referenced by the new {@link WorkspaceReference} instance
     */
    public void addWorkspace(Tree tree, PairOfNodes p) {
        WorkspaceReference w = new WorkspaceReference(p);
        trees.add(tree);
        workspaceRefs.add(w);
    }

    /** Adds a {@link List} of {@link Tree} instances to the main {@link Tree} instance {@link List}
     * @param trees {@link List} of {@link Tree} instances to set to the main {@link Tree} instance {@link List}
     */
    public void addTrees(List<Tree> trees) {
        this.trees.addAll(trees);
        // extend the list of references
        ((ArrayList<WorkspaceReference>)workspaceRefs).ensureCapacity(this.trees.size());
        for (int i = 0; i < trees.size(); i++)
            workspaceRefs.add(null);
    }

    /** Removes the {@link Tree}-{@link WorkspaceReference} couple associated with the provided index if it is a workspace
     * @param which index of the workspace to remove
     * @throws IllegalIndexException illegal index used
     */
    public void removeWorkspace(int which) throws IllegalIndexException {
        try {
            if (workspaceRefs.get(which) == null)
                throw new IllegalIndexException(which);
            else {
                trees.remove(which);
                workspaceRefs.remove(which);
            }
        }
        catch (IndexOutOfBoundsException e) {
            throw new IllegalIndexException(which);
        }
        // parse workspace references for referenced local calls at greater indexes
        for(WorkspaceReference workspaceRef: workspaceRefs)
            if (workspaceRef != null && workspaceRef.isLocal())
                try {
                    workspaceRef.decreaseTreeIndexIfGreaterThan(which);
                }
                catch (WorkspaceException e) {}
        // parse interface calls references for referenced local calls at greater indexes
        for(PairOfNodes interfaceCallRef : runningInterfaceCalls.values())
            interfaceCallRef.decreaseFromIfGreaterThan(which);
    }

    /** Records the running of a call to a distant peer with the given ID
     * @param which ID for the running call
     * @param p pair of nodes referencing the calling service node
     * @throws IllegalIndexException illegal index used
     */
    public void addRunningInterfaceCall(int which, PairOfNodes p) throws IllegalIndexException {
    	if (!isIndexAvailable(which))
            throw new IllegalIndexException(which);
        else
            runningInterfaceCalls.put(which, p);   
    }

    /** Gets the {@link Tree} {@link List}
     * @return the {@link Tree} {@link List}
     */
    public List<Tree> getTrees() {
        return trees;
    }

    /** Gets the {@link WorkspaceReference} {@link List}
     * @return the {@link WorkspaceReference} {@link List}
     */
    public List<WorkspaceReference> getWorkspaceRefs() {
        return workspaceRefs;
    }

    /** Gets the {@link PairOfNodes} of a running call (identified by calledID)
     * @param calledID ID of the running call to a distant peer to query
     * @return {@link PairOfNodes} of a running call identified by calledID (pair of references)
     * @throws IllegalIndexException illegal index used
     */
    public PairOfNodes getInterfaceCallReferences(int calledID) throws IllegalIndexException {
        PairOfNodes p = runningInterfaceCalls.get(calledID);
        if (p == null)
            throw new IllegalIndexException(calledID);
        else
            return p;
    }

    /** Removes the reference to the running call to the provided ID
     * @param calledID ID to the running call to a distant peer to query
     * @throws IllegalIndexException illegal index used
     */
    public void removeRunningInterfaceCall(int calledID) throws IllegalIndexException {
        if (runningInterfaceCalls.remove(calledID) == null)
            throw new IllegalIndexException(calledID);
    }

    /** Gets the active service {@link Node} associated with the {@link Tree} instance whose index is provided
     * @param which index of the {@link Tree} associated with a service {@link Node}
     * @return the {@link Node} associated with the {@link Tree} whose index is given
     * @throws IllegalIndexException illegal index used
     */
    public ServiceNode getActiveNode(int which) throws IllegalIndexException {
        if (which < 0 || which >= trees.size())
            throw new IllegalIndexException(which);
        else {
            WorkspaceReference workspaceRef = workspaceRefs.get(which);
            if (workspaceRef == null || !workspaceRef.isLocal())
                throw new IllegalIndexException(which);
            else {
                PairOfNodes references = null;
                try {
                    references = workspaceRef.getLocalReferences();
                }
                catch (WorkspaceException e) {}
                return (ServiceNode) trees.get(references.getFrom()).getNode(references.getTo());
            }
        }
    }

    /** Gets the client ID associated with the {@link Tree} instance whose index is provided
     * @param which index of the {@link Tree} associated with a client request
     * @return the ID of the client associated with the {@link Tree} whose index is given
     * @throws IllegalIndexException illegal index used
     */
    public int getClientID(int which) throws IllegalIndexException {
        int id = -1;
        if (which < 0 || which >= trees.size())
            throw new IllegalIndexException(which);
        else {
            WorkspaceReference workspaceRef = workspaceRefs.get(which);
            if (workspaceRef == null || workspaceRef.isLocal())
                throw new IllegalIndexException(which);
            else {
                try {
                    id = workspaceRef.getClientID();
                }
                catch (WorkspaceException e) {}
                return id;
            }
        }
    }

    /** Gets the return URI associated with the {@link Tree} instance whose index is provided
     * @param which index of the {@link Tree} associated with a client request
     * @return the URI of the client associated with the {@link Tree} whose index is given
     * @throws IllegalIndexException illegal index used
     */
    public String getReturnURI(int which) throws IllegalIndexException {
        String uri = null;
        if (which < 0 || which >= trees.size())
            throw new IllegalIndexException(which);
        else {
            WorkspaceReference workspaceRef = workspaceRefs.get(which);
            if (workspaceRef == null || workspaceRef.isLocal())
                throw new IllegalIndexException(which);
            else {
                try {
                    uri = workspaceRef.getReturnURI();
                }
                catch (WorkspaceException e) {}
                return uri;
            }
        }
    }

    /** Returns the workspaces whose evaluation has terminated. 
     * A local workspace is final when it holds no active service node; a workspace of a client request
     * is final when its only active service nodes lie below node 2.
     * @return a list of indexes of the final workspaces.
     */
    public List<Integer> getFinalWorkspaces() {
        List<Integer> result = new ArrayList<Integer>();

        Iterator<Tree> i = trees.iterator();
        Iterator<WorkspaceReference> j = workspaceRefs.iterator();
        int index = -1;
        while (i.hasNext()) {
            index++;
            Tree t = i.next();
            WorkspaceReference r = j.next();
            if (r == null)
                // not a workspace
                continue;
            boolean isFinal = true;
            for(int x = 0; x < t.getNbNodes(); x++) {
                Node n = null;
                try {
                    n = t.getNode(x);
                }
                catch (IllegalIndexException e) {}
                if (n.getNodeType() == NodeType.SERVICE)
                    if (((ServiceNode)n).getNodeServiceStatus() == ServiceStatus.ACTIVE) {
                        try {
                            if (r.isLocal() || !t.isAnAncestor(2, x)) {
                                isFinal = false;
                                break;
                            }
                        }
                        catch (IllegalIndexException e) {}
                    }
            }
            if (isFinal)
                result.add(index);
        }
        return result;
    }

    /** Checks if the index given as a parameter is already associated with a running call
     * @param calledID ID to check to be unregistered 
     * @return true if the index is not used, false otherwise
     */
    public boolean isIndexAvailable(int calledID) {
        if (runningInterfaceCalls.get(calledID) == null)
            return true;
        else
            return false;
    }

    /** Prints the document as a {@link List} of {@link Tree} on standard output stream. */
    public void print() {
        Iterator<Tree> i = trees.iterator();
        Iterator<WorkspaceReference> j = workspaceRefs.iterator();
        while (i.hasNext()) {
            Tree t = i.next();
            WorkspaceReference r = j.next();
            if (r != null) {
                if (r.isLocal()) {
                    PairOfNodes references = null;
                    try {
                        references = r.getLocalReferences();
                    }
                    catch (WorkspaceException e) {}
                    ServiceNode sn = null;
                    try {
                        sn = (ServiceNode) trees.get(references.getFrom()).getNode(references.getTo());
                    }
                    catch (Exception e) {}
                    System.out.println("[workspace associated with node " + references.getTo() + " (" + sn.getNodeService() + ") of tree " + references.getFrom() + "]");
                }
                else {
                    try {
                        System.out.println("[workspace associated with request #" + r.getClientID() + " of client " + r.getReturnURI() + "]");
                    }
                    catch (WorkspaceException e) {}
                }
            }
            t.print();
        }
    }

    /** Returns the document as a {@link List} of {@link Tree}.
     * @return the string representation of the document .
     */
    @Override
    public String toString() {
        String s = new String("<document>");
        String r = "";
        Iterator<Tree> i = trees.iterator();
        Iterator<WorkspaceReference> j = workspaceRefs.iterator();
        while (i.hasNext()) {
            Tree t = i.next();
            WorkspaceReference workspaceRef = j.next();
            r = "";
            if (workspaceRef != null) {
                if (!workspaceRef.isLocal())
                    continue;
                PairOfNodes references = null;
                try {
                    references = workspaceRef.getLocalReferences();
                }
                catch (WorkspaceException e) {}
                r = "<link>" + references.getFrom() + "," + references.getTo() + "</link>";
            }
            s = s.concat(t.toString()).concat(r);
        }
        s = s.concat(new String("</document>"));
        return s;
    }
}
