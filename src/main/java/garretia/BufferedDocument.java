package garretia;

/** Stores in a buffer a document to be sent to a peer */
public class BufferedDocument {
    /** A {@link Document} instance */
    private Document doc;
    /** A {@link WorkspaceReference} instance */
    private WorkspaceReference refs;

    /** Default constructor, initializes a buffered document by buffering a client document. Sets corresponding client ID
     * @param doc document to be buffered
     * @param clientID ID of the client 
     */
    public BufferedDocument(Document doc, int clientID) {
        this.doc = doc;
        refs = new WorkspaceReference("", clientID);
    }

    /** Initializes a buffered document by buffering a tree as a document of one tree. Sets corresponding client ID
     * @param tree tree (seen as a document of one tree) to be buffered 
     * @param uri return URI of the client 
     * @param clientID ID of the client 
     */
    public BufferedDocument(Tree tree, String uri, int clientID) {
        doc = new Document();
        doc.addTree(tree);
        refs = new WorkspaceReference(uri, clientID);
    }
    
    /** Initializes a buffered document by buffering a tree as a document of one tree. Sets corresponding client ID
     * @param tree tree (seen as a document of one tree) to be buffered
     * @param refs reference to the client given to the buffered document 
     */
    public BufferedDocument(Tree tree, WorkspaceReference refs) {
        doc = new Document();
        doc.addTree(tree);
        this.refs = refs;
    }

    /** Initializes a buffed document using the provided document to buffer. Sets corresponding client ID
     * @param doc document to be buffered
     * @param uri return URI of the client 
     * @param clientID ID of the client 
     */
    public BufferedDocument(Document doc, String uri, int clientID) {
        this.doc = doc;
        refs = new WorkspaceReference(uri, clientID);
    }
    
    /** Initializes a buffed document using the provided document to buffer. Sets corresponding reference to client
     * @param doc document to be buffered
     * @param refs reference to the client
     */
    public BufferedDocument(Document doc, WorkspaceReference refs) {
        this.doc = doc;
        this.refs = refs;
    }

    /** Returns the buffered document
     * @return buffered document
     */
    public Document getDocument() {
        return doc;
    }
    
    /** Returns the buffered client reference
     * @return buffered client reference
     */
    public WorkspaceReference getReference() {
        return refs;
    }
}
