package garretia;

import javax.script.ScriptException;

/** Represents a service offered by a peer. It has a name, a pair (call guard, call query) to apply when calling the service, a pair (service guard, service query) to apply when evaluating the service.
 * Formally:
 * <ul>
 * <li> f ::= name = (Pcall, Qcall, Preturn, Qeval) (* service *)
 * <li> Qcall ::= (c, Q) (* call query *)
 * <li> Qeval ::= (c, Q) (* eval query *)
 * <li> c ::= true (* empty condition *)
 * <li> c ::= false (* bottom condition *)
 * <li> c ::= d (* atomic pure data constraint *)
 * <li> c ::= c1 && c2 (* conjunction *)
 * </ul>
 */
public class Function {
    /** Name of the service */
    private String name;
    /** Carried out guard */
    private Pattern callGuard;
    /** Carried out query */
    private Query callQuery;
    /** Evaluated guard */
    private Pattern returnGuard;
    /** Evaluated query */
    private Query returnQuery;

    /** Instantiates a new function given the quadruple of call guard pattern and query and eval guard pattern and query
     * @param name name of the service
     * @param callGuard carried out guard
     * @param callQuery carried out query
     * @param returnGuard evaluated guard
     * @param returnQuery evaluated query
     */
    public Function(String name, Pattern callGuard, Query callQuery, Pattern returnGuard, Query returnQuery) {
        this.name = new String(name);
        this.callGuard = callGuard;
        this.callQuery = callQuery;
        this.returnGuard = returnGuard;
        this.returnQuery = returnQuery;
    }

    /** Gets the service name
     * @return service name
     */
    public String getName() {
        return name;
    }
    
    /** Gets the pattern for the guard applied while calling the service
     * @return pattern for the guard applied while calling the service
     */
    public Pattern getCallGuard() {
        return callGuard;
    }

    /** Gets the pattern for the query applied while calling the service
     * @return pattern for the query applied while calling the service
     */
    public Query getCallQuery() {
        return callQuery;
    }
    
    /** Gets the pattern for guard applied when evaluating the service
     * @return pattern for guard applied when evaluating the service
     */
    public Pattern getReturnGuard() {
        return returnGuard;
    }

    /** Gets the pattern for query applied when evaluating the service
     * @return pattern for query applied when evaluating the service
     */
    public Query getReturnQuery() {
        return returnQuery;
    }
    
    /** Checks whether the tree given as a parameter matches the pattern for the guard applied while calling the service
     * @param tree tree to check the call pattern guard on
     * @return true if the tree given as a parameter matches the pattern for the guard applied while calling the service
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public boolean matchCallGuard(Tree tree) throws ScriptException, ClassCastException {
        return callGuard.match(tree);
    }

    /** Checks whether the document given as a parameter matches the pattern for the guard applied while calling the service
     * @param document document to check the call pattern guard on
     * @return true if the document given as a parameter matches the pattern for the guard applied while calling the service
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public boolean matchCallGuard(Document document) throws ScriptException, ClassCastException {
        return callGuard.match(document);
    }

    /** Checks whether the tree given as a parameter matches the pattern for the guard applied when evaluating the service
     * @param tree tree to check the return pattern guard on
     * @return true if the tree given as a parameter matches the pattern for the guard applied when evaluating the service
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public boolean matchReturnGuard(Tree tree) throws ScriptException, ClassCastException {
        return returnGuard.match(tree);
    }

    /** Checks whether the document given as a parameter matches the pattern for the guard applied when evaluating the service
     * @param document document to check the return pattern guard on
     * @return true if the document given as a parameter matches the pattern for the guard applied when evaluating the service
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public boolean matchReturnGuard(Document document) throws ScriptException, ClassCastException {
        return returnGuard.match(document);
    }
    
    /** Evaluates the previously defined query on the tree given as a parameter (used during service call)
     * @param tree tree which is supposed to match the previously defined pattern
     * @return a document (list of trees) obtained after the query evaluation
     * @throws ExpansionException tree pattern cannot be expanded
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public Document evaluateCallQuery(Tree tree) throws ExpansionException, ScriptException, ClassCastException {
        return callQuery.evaluate(tree);
    }

    /** Evaluates the previously defined query on the document given as a parameter (used during service call)
     * @param document document (list of trees) which is supposed to match the previously defined pattern
     * @return a document (list of trees) obtained after the query evaluation
     * @throws ExpansionException tree pattern cannot be expanded
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public Document evaluateCallQuery(Document document) throws ExpansionException, ScriptException, ClassCastException {
        return callQuery.evaluate(document);
    }

    /** Evaluates the previously defined query on the tree given as a parameter (used during service evaluation)
     * @param tree tree which is supposed to match the previously defined pattern
     * @return a document (list of trees) obtained after the query evaluation
     * @throws ExpansionException tree pattern cannot be expanded
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public Document evaluateReturnQuery(Tree tree) throws ExpansionException, ScriptException, ClassCastException {
        return returnQuery.evaluate(tree);
    }

    /** Evaluates the previously defined query on the document given as a parameter (used during service evaluation)
     * @param document document (list of trees) which is supposed to match the previously defined pattern
     * @return a document (list of trees) obtained after the query evaluation
     * @throws ExpansionException tree pattern cannot be expanded
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public Document evaluateReturnQuery(Document document) throws ExpansionException, ScriptException, ClassCastException {
        return returnQuery.evaluate(document);
    }

    /** Returns the string representation of the function
     * @return string representation of the function
     */
    @Override
    public String toString() {
        
        String s = new String("").concat(new String(name + "=(<guard>"));
        String r = callGuard.toString();
        s = s.concat(new String(r + "</guard>,<query>"));
        r = callQuery.toString();
        s = s.concat(new String(r + "</query>,<guard>"));
        r = returnGuard.toString();
        s = s.concat(new String(r + "</guard>,<query>"));
        r = returnQuery.toString();
        s = s.concat(new String(r + "</query>)"));
        return s;
    }
}
