package garretia;

import javax.script.ScriptException;

/** An interface is an (external) service provided by another peer of the P2P network. It consists of an input pattern and an output pattern only. Formally:
 *  <ul>
 *  <li> f::= (Pin, Pout) (* interface identified by name *)
 *  </ul>
 */
public class Interface {
    /** Name of the service */
    private String name;
    /** Input pattern to apply when calling the interface */
    private Pattern pin;
    /** Output pattern to apply when returning result of the called interface */
    private Pattern pout;
    /** URI (of another peer) invoked for the execution of the interface - NOT SYNTACTIC PART OF THE INTERFACE */
    private String uri;
    /** Name of the service invoked on the other peer CAN DIFFER FROM THE LOCAL NAME */
    private String distantServiceName;
    
    /** Instantiates a new interface given a pair of call and eval patterns
     * @param name name of the service
     * @param pin input pattern to apply when calling the interface
     * @param pout output pattern to apply when returning result of the called interface
     */
    public Interface (String name, Pattern pin, Pattern pout) {
        this.name = new String(name);
        this.pin = pin;
        this.pout = pout;
    }

    /** Gets the service name
     * @return service name
     */
    public String getName() {
        return name;
    }
    
    /** Gets the pattern for the input pattern applied while calling the interface
     * @return pattern for the input pattern applied while calling the interface
     */
    public Pattern getInputPattern() {
        return pin;
    }

    /** Gets the pattern for the output pattern applied when returning from the interface
     * @return pattern for the output pattern applied when returning from the interface
     */
    public Pattern getOutputPattern() {
        return pout;
    }
    
    /** Gets the service name invoked on the other peer (can be different from the name defined in interface)
     * @return distant service name invoked
     */
    public String getDistantServiceName() {
        return distantServiceName;
    }
    
    /** Gets the distant peer URI
     * @return distant peer URI
     */
    public String getDistantURI() {
        return uri;
    }
    
    /** Checks whether a tree given as a parameter matches the input pattern applied while calling the service
     * @param tree tree to check the pattern on
     * @return true if the tree given as a parameter matches the input pattern applied while calling the service
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public boolean matchInputPattern(Tree tree) throws ScriptException, ClassCastException {
        return pin.match(tree);
    }
    
    /** Returns the subtree including all matchings for the provided input pattern tree
     * @param tree tree to return all input pattern matchings onto which
     * @return subtree including all matchings for the provided input pattern tree
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     * @throws IllegalIndexException illegal index used
     */
    public Tree findAllMatchingsOfInputPattern(Tree tree) throws ScriptException, ClassCastException, IllegalIndexException {
        return tree.subtree(pin.findMinimalIndexContainingAllMatchings(tree));
    }
    
    /** Returns the string representation of the interface
     * @return string representation of the interface
     */    
    @Override
    public String toString() {
        String s = new String("").concat(new String(name + "=("));
        s = s.concat(pin.toString()).concat(new String(","));
        s = s.concat(pout.toString()).concat(new String(")"));
        s = s.concat("<uri>" + uri + "#" + distantServiceName + "</uri>");
        return s;
    }
    
    /** Sets the URI of the distant peer providing the service
     * @param uri URI of the distant peer
     */
    public void setURI(String uri) {
        this.uri = new String(uri);
    }
    
    /** Sets the name of the service invoked on the other peer (can be different from the name defined in interface)
     * @param distantServiceName distant service name invoked
     */
    public void setServiceName(String distantServiceName) {
        this.distantServiceName = new String(distantServiceName);
    }
}
