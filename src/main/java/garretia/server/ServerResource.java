package garretia.server;

import garretia.BufferedDocument;
import garretia.Document;
import garretia.IllegalIndexException;
import garretia.Schema;
import garretia.ServiceNode;
import garretia.TagNode;
import garretia.Tree;
import garretia.WorkspaceReference;

import java.io.ByteArrayInputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.ws.rs.PUT;
import javax.ws.rs.Path;

/** Resource of a GARRETIA peer: buffers the requests and the responses that other peers send, for the scheduler to poll */
@Path("garretia")
public class ServerResource {
    /** Requests of other peers, each as the workspace of the requested service */
    public static Queue<BufferedDocument> requests = new ConcurrentLinkedQueue<BufferedDocument>();
    /** Responses of other peers to the external calls of this peer */
    public static Queue<BufferedDocument> responses = new ConcurrentLinkedQueue<BufferedDocument>();

    /** Receives a request: a return URI, a client ID, a service name and the parameters tree
     * @param body the request, as Schema.callExternalService sends it
     * @throws IllegalIndexException never, the workspace tree is built from its root
     */
    @PUT
    @Path("requests")
    public void putRequest(String body) throws IllegalIndexException {
        final String service = element(body, "garretia_interface_service");
        final Document parameters = Schema.parseDocument(stream("<document>" + element(body, "garretia_interface_parameters") + "</document>"));
        final Tree t = new Tree();
        t.addChild(-1, new TagNode("workspace#" + service));
        t.addChild(0, new ServiceNode(service));
        t.addSubtree(0, parameters.getTrees().get(0));
        final WorkspaceReference ref = new WorkspaceReference(element(body, "garretia_interface_uri"), Integer.parseInt(element(body, "garretia_interface_id")));
        requests.add(new BufferedDocument(t, ref));
    }

    /** Receives a response: a client ID and the document of the results
     * @param body the response, as Schema.returnExternalService sends it
     */
    @PUT
    @Path("responses")
    public void putResponse(String body) {
        final Document d = Schema.parseDocument(stream(element(body, "garretia_interface_response")));
        responses.add(new BufferedDocument(d, Integer.parseInt(element(body, "garretia_interface_id"))));
    }

    /** Returns the text between the opening and the closing tag of an element */
    private static String element(String body, String tag) {
        final int start = body.indexOf("<" + tag + ">") + tag.length() + 2;
        return body.substring(start, body.indexOf("</" + tag + ">", start));
    }

    private static ByteArrayInputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }
}
