package garretia;

import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * Represents a boolean condition, to be satisfied by values replaced by variables during tree matching with Javascript.
 * Formally:
 * <ul>
 *  <li> c ::= true (* empty condition *)
 *  <li> c ::= false (* bottom condition *)
 *  <li> c ::= d (* atomic pure data constraint *)
 *  <li> c ::= c1 && c2 (* conjunction *)
 * </ul>
 * d specifies a pure data condition, for instance eq(V1, V2) and lt(V, V') respectively expressing equality of values 
 * and the fact that value V is less than value V'. These atoms are interpreted by Javascript.
 */
public class BooleanCondition {
    /** String representing the condition */
    private String cond;
    
    /** Mapped {@link ScriptEngine} instance needed for conditions evaluation */
    private ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");

    /** Instantiates a new boolean condition 
     * @param cond string encoding the condition
     * @throws ScriptException no JavaScript scripting engine available
     */
    public BooleanCondition(String cond) throws ScriptException {
        if (engine == null)
            throw new ScriptException("Unable to initialize a JavaScript scripting engine");
        this.cond = cond;
    }
    
    /** Returns a string encoding the boolean condition
     * @return a string encoding the boolean condition
     */
    public String getCond() {
        return new String(cond);
    }
    
    /** Evaluates the boolean condition provided values for each variable.
     * For instance, with cond = X > 0 && Y == 0 && Z != "abc", and values = [X := 2, Y := 0, Z := "bcd"], eval() will return true. 
     * An empty condition evaluates to false.
     * @param values input values for each variable
     * @return true if the condition is verified for the provided values, false otherwise.
     * @throws ScriptException parse error when evaluating the boolean condition
     * @throws ClassCastException error when converting a boolean condition using Javascript engine
     */
    public boolean eval(Map<String, String> values) throws ScriptException, ClassCastException {
        if ("".equals(cond))
            return false;
        engine.getBindings(ScriptContext.ENGINE_SCOPE).clear();
        for(Map.Entry<String, String> entry : values.entrySet())
            engine.put(entry.getKey(), entry.getValue());
        return (Boolean) engine.eval(cond);
    }
}
