/*
 * Advances one step or n at once, reporting step count and last step's information.
 */
package garretia;

import javax.script.ScriptException;

public interface Scheduler {
	public StepInformation step() throws ScriptException, ClassCastException;
	public int getNbSteps();
	public int steps(int n) throws ScriptException, ClassCastException;
	public StepInformation getLastStepInformation();
}
