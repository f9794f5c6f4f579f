package garretia;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.UniformInterfaceException;

import garretia.parser.AXParse;
import garretia.parser.ParseException;
import garretia.server.ServerResource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.script.ScriptException;

public class Schema {
	private Document doc;
	private List<Function> functions;
	private List<Interface> interfaces;
	private List<String> uris; // currently unused
	private static AXParse parser = null;
	private static Client client = null;
	private static int lastId = 0;
	
	/**
	 * Load and parse a schema
	 * @param filename schema file to load
	 */
	public Schema(String filename) {
		FileInputStream in = null;
		try { in = new FileInputStream(filename); }
		catch(FileNotFoundException e) { System.out.println("Error: file " + filename + " not found"); System.exit(-1); }
		
		if(parser == null) parser = new AXParse(in);
		else AXParse.ReInit(in);
		parser.doc = new Document();
		parser.interfaces = new Vector<Interface>();
		parser.functions = new Vector<Function>();
		try { AXParse.Input(parser); }
		catch(ParseException e) { 
			System.out.println("Error: parse error in file " + filename);
			System.out.println("At Line: " + e.currentToken.beginLine + "," + e.currentToken.beginColumn);
			System.out.println("Found: " + e.currentToken.image);
			System.exit(-1);
		}
		try { in.close(); }
		catch(IOException e) {}
		doc = parser.doc;
		functions = parser.functions;
		interfaces = parser.interfaces;
	}
	
	/**
	 * Parse a schema from an InputStream (opened file or buffer)
	 * @param stream stream containing the schema
	 */
	public Schema(InputStream stream) {
		if(parser == null) parser = new AXParse(stream);
		else AXParse.ReInit(stream);
		parser.doc = new Document();
		parser.interfaces = new Vector<Interface>();
		parser.functions = new Vector<Function>();
		try { AXParse.Input(parser); }
		catch(ParseException e) { 
			System.out.println("Error: parse error in stream");
			System.out.println("Found: " + e.currentToken.image);
			System.exit(-1);
		}
		doc = parser.doc;
		functions = parser.functions;
		interfaces = parser.interfaces;
	}

	/**
	 * Parse a document from an InputStream (opened file or buffer)
	 * @param stream stream containing the document
	 */
	public static Document parseDocument(InputStream stream) {
		if(parser == null) parser = new AXParse(stream);
		else AXParse.ReInit(stream);
		parser.doc = new Document();
		try { AXParse.axmlDocument(parser); }
		catch(ParseException e) { 
			System.out.println("Error: parse error in stream");
			System.out.println("Found: " + e.currentToken.image);
			System.exit(-1);
		}
		return parser.doc;
	}
	
	/**
	 * Parse a document from a file
	 * @param filename document to load
	 */
	public static Document parseDocument(String filename) {
		FileInputStream in = null;
		try { in = new FileInputStream(filename); }
		catch(FileNotFoundException e) { System.out.println("Error: file " + filename + " not found"); System.exit(-1); }
		
		if(parser == null) parser = new AXParse(in);
		else AXParse.ReInit(in);
		parser.doc = new Document();
		try { AXParse.axmlDocument(parser); }
		catch(ParseException e) { 
			System.out.println("Error: parse error in stream");
			System.out.println("Found: " + e.currentToken.image);
			System.exit(-1);
		}
		try { in.close(); }
		catch(IOException e) {}
		return parser.doc;
	}
	
	public Document getDocument() { return doc; }
	
	public List<Function> getFunctions() { return functions; }
	
	public List<Interface> getInterfaces() { return interfaces; }
	
	public List<String> getURIs() { return uris; }
	
    public static Client getClient() {
        if (Schema.client == null) { Schema.client = Client.create(); }
        return Schema.client;
    }

	/**
	 * Get a function by its name
	 */
	public Function getFunctionByName(final String name) {
		for(final Function f: functions)
			if(f.getName().equals(name))
				return f;
		return null;
	}
	
	/**
	 * Get an interface by its name
	 */
	public Interface getInterfaceByName(final String name) {
		for(final Interface i: interfaces)
			if(i.getName().equals(name))
				return i;
		return null;
	}
	
    /**
     * Return an unused integer generated from rolling identifiers.
     *
     * If no more values are available, then return -1.
     */
	private int generateId() {
        Schema.lastId++;
        if (Schema.lastId < 0) Schema.lastId = 1; // lastId = 0 is never given by this method
        int startId = Schema.lastId;
        while (!this.doc.isIndexAvailable(Schema.lastId)) {
        	Schema.lastId++;
            if (Schema.lastId < 0) Schema.lastId = 1;
            if (Schema.lastId == startId) {
                System.err.println("[Warning] No more identifiers available, aborting interface call");
                return -1;
            }
        }
        return Schema.lastId;
	}
	
	/**
	 * Find for every workspace, which services can be called locally
   	 *
   	 * This is done by evaluating all the guards associated with local services, in the context of every workspace.
	 */
	public List<PairOfNodes> findCallableLocalServices() throws ScriptException, ClassCastException {
		final List<PairOfNodes> ret = new ArrayList<PairOfNodes>();
		Tree t;
		Node n = null;
		Function f;
		int index = -1;
		// Iterate on trees
		for(final Iterator<Tree> i = doc.getTrees().iterator(); i.hasNext();) {
			t = i.next();
			index++;
			for(int j = 0; j < t.getNbNodes(); j++) {
				try { n = t.getNode(j); } // Get the node
				catch(Exception e) {} // Never reached
				if(n.getNodeType() == NodeType.SERVICE) { // Is it a service node?
					if(((ServiceNode) n).getNodeServiceStatus() == ServiceStatus.READY) { // Is the node ready?
						final WorkspaceReference ref = doc.getWorkspaceRefs().get(index);
						try {
							// Skip services below node 2 if workspace is not local
							if(ref != null)
								if(!ref.isLocal())
									if(t.isAnAncestor(2, j))
										continue;
						}
						catch(IllegalIndexException e) {} // Never reached
						f = getFunctionByName(((ServiceNode) n).getNodeService()); 
						if(f != null)
							if(f.matchCallGuard(doc)) { // Does it match the call guard?
								ret.add(new PairOfNodes(index, j));
							}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Find for every workspace, which services can be called externally
   	 *
   	 * This is done by evaluating the input patterns associated with external services, in the context of every workspace.
	 */
	public List<PairOfNodes> findCallableExternalServices() throws ScriptException, ClassCastException {
		final List<PairOfNodes> ret = new ArrayList<PairOfNodes>();
		Tree t;
		Node n = null;
		Interface i;
		int index = -1;
		// Iterate on trees
		for(final Iterator<Tree> it = doc.getTrees().iterator(); it.hasNext();) {
			t = it.next();
			index++;
			for(int j = 0; j < t.getNbNodes(); j++) {
				try { n = t.getNode(j); } // Get the node
				catch(Exception e) {} // Never reached
				if(n.getNodeType() == NodeType.SERVICE) { // Is it a service node?
					if(((ServiceNode) n).getNodeServiceStatus() == ServiceStatus.READY) { // Is the node ready?
						final WorkspaceReference ref = doc.getWorkspaceRefs().get(index);
						try {
							// Skip services below node 2 if workspace is not local
							if(ref != null)
								if(!ref.isLocal())
									if(t.isAnAncestor(2, j))
										continue;
						}
						catch(IllegalIndexException e) {} // Never reached
						i = getInterfaceByName(((ServiceNode) n).getNodeService());
						if(i != null)
							if(i.matchInputPattern(t)) { // Does it match the input pattern?
								ret.add(new PairOfNodes(index, j));
							}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Call a local service given its pair of indexes (called inactive node must be given)
	 */
	public void callLocalService(PairOfNodes p) throws IllegalIndexException, ExpansionException, ScriptException, ClassCastException, BadServiceStatusException {
		ServiceNode sn = null;
		try { sn = (ServiceNode) doc.getTrees().get(p.getFrom()).getNode(p.getTo()); }
		catch(IndexOutOfBoundsException e) { throw new IllegalIndexException(p.getFrom()); }
		sn.activate();
		final String name = sn.getNodeService();
		Document d = getFunctionByName(name).evaluateCallQuery(doc);
		final Tree t = new Tree();
		t.addChild(-1, new TagNode("workspace#" + name));
		for(final Tree tree : d.getTrees())
			t.addSubtree(0, tree);
		doc.addWorkspace(t, p);
	}
	
	/**
	 * Call an external service given its pair of indexes (called inactive node must be given)
	 */
	public void callExternalService(PairOfNodes p) throws IllegalIndexException, ScriptException, ClassCastException, BadServiceStatusException, ClientHandlerException, UniformInterfaceException {
		final int id = generateId();
		if(id == -1) return; // Error: no more id available, thus generateId() returned -1
		Tree t = null;
		try { t = doc.getTrees().get(p.getFrom()); } 
		catch(IndexOutOfBoundsException e) { throw new IllegalIndexException(p.getFrom()); }
		final ServiceNode sn = (ServiceNode)t.getNode(p.getTo());
		final Interface i = getInterfaceByName(sn.getNodeService());
		final Tree t2 = i.findAllMatchingsOfInputPattern(t);
		final String xml = "<garretia_interface_uri>" + "http://" + Settings.getLocalHostName() + ":" + Settings.localServerPort + Settings.localServerPath + "</garretia_interface_uri>" +
				"<garretia_interface_id>" + id + "</garretia_interface_id>" +
				"<garretia_interface_service>" + i.getDistantServiceName() + "</garretia_interface_service>" +
				"<garretia_interface_parameters>" + t2.toString() + "</garretia_interface_parameters>";
		sn.activate();
		getClient().resource(i.getDistantURI() + "requests").put(xml);
		try { doc.addRunningInterfaceCall(id, p); }
		catch(IllegalIndexException ee) {} // Never reached
	}

	/**
	 * Find for every workspace, which local services can return a result
   	 *
   	 * If the return guard of the local service is matched by the contents of one workspace, then the service can be returned.
	 */
	public List<Integer> findReturnableLocalServices() throws ScriptException, ClassCastException {
		final List<Integer> ret = new ArrayList<Integer>();
		ServiceNode n;
		Function f;
		for(final int i: doc.getFinalWorkspaces()) {
			if(!doc.getWorkspaceRefs().get(i).isLocal()) continue; // Only consider local workspaces
			n = null;
			try { n = doc.getActiveNode(i); }
			catch(Exception e) {} // Never reached
			f = getFunctionByName(n.getNodeService());
			if(f.matchReturnGuard(doc.getTrees().get(i))) { // Does it match the return guard?
				ret.add(i);
			}
		}
		return ret;
	}
	
	/**
	 * Find for every external workspace, which service can return a result
	 */
	public List<Integer> findReturnableExternalServices() {
		final List<Integer> ret = new ArrayList<Integer>();
		ServiceNode n;
		for(final int i: doc.getFinalWorkspaces()) {
			if(doc.getWorkspaceRefs().get(i).isLocal()) continue; // We must only consider external workspaces
			n = null;
			try { n = (ServiceNode) doc.getTrees().get(i).getNode(1); }
			catch(IllegalIndexException e) {} // Never reached
			if(n.getNodeServiceStatus() == ServiceStatus.COMPLETED) { // We need a completed external service
				ret.add(i);
			}
		}
		return ret;
	}

	/**
	 * Return a local service given its workspace index (note that in order to return the service, the associated guards must be matched)
	 */
	public void returnLocalService(int workspace) throws BadServiceStatusException, IllegalIndexException, ExpansionException, ScriptException, ClassCastException, WorkspaceException {
		final ServiceNode n = doc.getActiveNode(workspace);
		final Document d = getFunctionByName(n.getNodeService()).evaluateReturnQuery(doc.getTrees().get(workspace));
		n.complete();
		
		final PairOfNodes p = doc.getWorkspaceRefs().get(workspace).getLocalReferences();
		final Tree t = doc.getTrees().get(p.getFrom());
		final int r = p.getTo();
		for(final Tree tree : d.getTrees())
			try { t.addSubtreeAsSibling(r, tree); }
			catch(Exception e) {} // Never reached
		doc.removeWorkspace(workspace);
	}
	
	/**
	 * Return an external service given its workspace index (guard validation is not needed here)
	 */
	public void returnExternalService(int workspace) throws IllegalIndexException,  WorkspaceException, ClientHandlerException, UniformInterfaceException {
		final Tree t = doc.getTrees().get(workspace);
		final List<Integer> l = t.getChildren(0);
		final Document d = new Document();
		for (int i = 2; i < l.size(); i++) {
			d.addTree(t.subtree(l.get(i))); // First children in the list are the service and its parameters, so we eliminate those
		}
		final String xml = "<garretia_interface_id>" + doc.getClientID(workspace) + "</garretia_interface_id>" +
				"<garretia_interface_response>" + d.toString() + "</garretia_interface_response>";
		getClient().resource(doc.getReturnURI(workspace) + "responses").put(xml);
		doc.removeWorkspace(workspace);
	}
	
	/**
	 * Poll a buffered client request from an HTTP PUT request
	 */
	public boolean pollBufferedRequest() { return pollBufferedRequest(null); }
	
	/**
	 * Poll a buffered client request from an HTTP PUT request, return the last action performed in st
	 */
	public boolean pollBufferedRequest(StepInformation st) {
		BufferedDocument b = ServerResource.requests.poll();
		if(b == null) return false;
		
		final Tree tree = b.getDocument().getTrees().get(0);
		final WorkspaceReference ref = b.getReference(); // Request's workspace reference
		doc.getTrees().add(tree);
		doc.getWorkspaceRefs().add(ref);
		if(st != null) {
			st.activeNode = null;
			st.serviceName = null;
			try {
				st.returnURI = ref.getReturnURI();
				st.clientID = ref.getClientID();
			} catch (WorkspaceException e) { } // Never reached
		}
		return true;
	}
	
	/**
	 * Poll a buffered client response from an HTTP PUT request
	 */
	public boolean pollBufferedResponse() throws IllegalIndexException, BadServiceStatusException { return pollBufferedResponse(null); }
	
	/**
	 * Poll a buffered client response from an HTTP PUT request, return the last action performed in st
	 */
	public boolean pollBufferedResponse(StepInformation st) throws IllegalIndexException, BadServiceStatusException {
		BufferedDocument b = ServerResource.responses.poll();
		if(b == null) return false;
		
		final Document rd = b.getDocument(); // Response's document
		
		int id = -1;
		try { id = b.getReference().getClientID(); }
		catch(WorkspaceException e) { /* Never reached */ }
		final PairOfNodes p = doc.getInterfaceCallReferences(id); // Recall pair of nodes for the interface call
		if(p == null) throw new IllegalIndexException(id); // No running interface call with this id

		final Tree t = doc.getTrees().get(p.getFrom());
		final int r = p.getTo();
		for(final Tree tree : rd.getTrees())
			try { t.addSubtreeAsSibling(r, tree); }
			catch(Exception e) { } // Never reached, insertion can't fail
		try { doc.removeRunningInterfaceCall(id); }
		catch(IllegalIndexException e) { /* Never reached, as id is always valid */ }
		
		// Insertion is done, now complete the service
		ServiceNode n = null;
		try { n = (ServiceNode) t.getNode(r); }
		catch(IllegalIndexException e) { /* Never reached, the pair of nodes is known as being not null at this point */ }
		n.complete();
		if(st != null) {
			st.activeNode = p;
			st.serviceName = n.getNodeService();
			st.returnURI = null;
			st.clientID = -1;
		}
		return true;
	}
	
	@Override
	public String toString() {
		String s = new String("");
		s = s.concat(doc.toString() + "<services>");
		for(final Function f: functions)
			s = s.concat(f.toString());
		s = s.concat("</services><interfaces>");
		for(final Interface i: interfaces)
			s = s.concat(i.toString());
		s = s.concat("</interfaces>");
		return s;
	}
	
	public void saveToFile(String filename) {
		final String s = toString();
		try {
			final FileOutputStream stream = new FileOutputStream(filename);
			stream.write(s.getBytes());
			stream.close();
		} catch (IOException e) { System.out.println("Problem while writing file " + filename); }
	}
}
