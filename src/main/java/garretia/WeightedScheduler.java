package garretia;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.script.ScriptException;

/**
 * Weighted version of the random scheduling strategy of choice of action. The weight for each selection of
 * action is set with the command setWeights.
 */
public class WeightedScheduler implements Scheduler {

	/**
	 * The schema supervised by this Scheduler.
	 */
	private Schema schema;

	/**
	 * A random number generator to make random choices.
	 */
	private Random rand;

	/**
	 * The number of steps performed under the supervision of this Scheduler.
	 */
	private int nbSteps;

	/**
	 * Information about the last step made.
	 */
	private StepInformation lastStep;

	/**
	 * An ordered list of the actions available at each step.
	 * In this scheduler, there are:
	 *  <ol>
	 *   <li>CALLLOCAL for calling a local service;</li>
	 *   <li>RETURNLOCAL for returning from a local service;</li>
	 *   <li>CALLEXTERNAL for calling an external service;</li>
	 *   <li>POLLREQUEST for receiving a request;</li>
	 *   <li>RETURNEXTERNAL for returning the result to the caller of an external request;</li>
	 *   <li>POLLRESPONSE for receiving a response.</li>
	 *  </ol>
	 */
	private List<Integer> actions;

	/**
	 * The number of possible actions.
	 */
	private static final int nbActions = 6;

	/**
	 * For each possible action, its weight.
	 */
	private List<Integer> weights;

	/**
	 * Sum of the weights.
	 */
	private int totalWeights;

	/**
	 * Constructor of the weighted scheduler, with a weight of 1 for each action.
	 */
	public WeightedScheduler(Schema schema) {
		this.schema = schema;
		rand = new Random();
		nbSteps = 0;
		lastStep = new StepInformation();
		lastStep.nbSteps = 0;
		weights = new LinkedList<Integer>();
		actions = new LinkedList<Integer>();
		for (int i = 0; i < nbActions; i++) {
			weights.add(1);
			actions.add(i);
		}
		totalWeights = nbActions;
	}

	/**
	 * Constructor of the weighted scheduler.
	 * @param schema			The schema supervised by this scheduler
	 * @param weights			The weights for each action
	 * @see #setWeights(List)
	 */
	public WeightedScheduler(Schema schema, List<Integer> weights) {
		this.schema = schema;
		rand = new Random();
		nbSteps = 0;
		lastStep = new StepInformation();
		lastStep.nbSteps = 0;
		this.weights = new LinkedList<Integer>();
		actions = new LinkedList<Integer>();
		for (int i = 0; i < nbActions; i++) {
			this.weights.add(1);
			actions.add(i);
		}
		totalWeights = nbActions;
		setWeights(weights);
	}


	/**
	 * Sets the weights of each possible action. Any of the weights may be 0, meaning that the associated type
	 * of actions will not be chosen unless all actions of positive weight turned out to be impossible.
	 * At each step, a random target between 0 and the total of the remaining weights is drawn, and the
	 * list of weights is scanned from the top, adding weights to a sum until the target is exceeded.
	 * If a chosen action is impossible, it is excluded together with its weight for the rest of the step.
	 * If the total of the remaining weights is 0, the choice is made uniformly among the remaining actions.
	 * The weights are left unchanged if their number is wrong or if one of them is negative.
	 * @param weightList		The list of non-negative weights
	 */
	public void setWeights(List<Integer> weightList) {
		if (weightList.size() != nbActions) {
			System.err.println("Warning: [WeightedScheduler.setWeights] incorrect number of weights, weights unchanged.");
			return;
		}
		int sum = 0;
		for (int weight: weightList) {
			if (weight < 0) {
				System.err.println("Warning: [WeightedScheduler.setWeights] negative weight forbidden, weights unchanged.");
				return;
			}
			sum = sum + weight;
		}
		weights = new ArrayList<Integer>(weightList);
		totalWeights = sum;
	}

	/**
	 * Returns information about the last step that was executed,
	 * or null if no step was made yet.
	 */
	@Override
	public StepInformation getLastStepInformation() {
		if (nbSteps == 0) return null;
		return lastStep;
	}

	/**
	 * Returns the number of steps performed so far.
	 */
	@Override
	public int getNbSteps() {
		return nbSteps;
	}

	/**
	 * Performs a step in the schema supervised by this Scheduler.
	 * An action is chosen according to the weights. If it is not possible in the current state of the
	 * schema, it is removed from the allowed actions for this step and another choice is made.
	 * The first possible action is performed, whether or not it succeeds.
	 * When no more action is possible, the schema has reached a deadlock and this function returns null.
	 */
	@Override
	public StepInformation step() throws ScriptException, ClassCastException, ClientHandlerException, UniformInterfaceException {
		List<Integer> rActions = new LinkedList<Integer>(actions);
		List<Integer> rWeights = new LinkedList<Integer>(weights);
		/* Actions are chosen until one of them is possible, or until no action remains.
		 * Actions removed during this step are still available in later steps.
		 */
		int totalW = totalWeights;
		while (!rActions.isEmpty()) {
			int randAction;
			if (totalW > 0) {
				int randomValue = rand.nextInt(totalW);
				randAction = 0;
				int bound = 0;
				for (int weight : rWeights) {
					bound = bound + weight;
					if (bound > randomValue) {
						break;
					}
					randAction++;
				}
			} else {
				randAction = rand.nextInt(rActions.size());
			}
			int action = rActions.get(randAction);
			switch(action) {
			/* CALLLOCAL:
			 * - finds all local services that can be called;
			 * - randomly picks one of them and calls it;
			 * - if none, removes the action from the list of possible actions.
			 */
			case 0:
				List<PairOfNodes> callables = schema.findCallableLocalServices();
				if (callables.size() == 0) {
					rActions.remove(randAction);
					totalW = totalW - rWeights.remove(randAction);
					continue;
				} else {
					PairOfNodes call = callables.get(rand.nextInt(callables.size()));
					try {
						schema.callLocalService(call);
					} catch (Exception e) {}
					lastStep.lastAction = action;
					lastStep.activeNode = call;
					lastStep.returnURI = null;
					lastStep.clientID = -1;
					try {
						lastStep.serviceName = ((ServiceNode)schema.getDocument().getTrees().get(call.getFrom()).getNode(call.getTo())).getNodeService();
					} catch (Exception e) {}
					break;
				}
				/* RETURNLOCAL:
				 * - finds all local services that can return;
				 * - if none, removes the action from the list of possible actions.
				 */
			case 1:
				List<Integer> returnable = schema.findReturnableLocalServices();
				if (returnable.size() == 0) {
					rActions.remove(randAction);
					totalW = totalW - rWeights.remove(randAction);
					continue;
				} else {
					int ret = returnable.get(rand.nextInt(returnable.size()));
					PairOfNodes result = null;
					try {
						result = schema.getDocument().getWorkspaceRefs().get(ret).getLocalReferences();
						schema.returnLocalService(ret);
					} catch (Exception e) {}
					lastStep.lastAction = action;
					lastStep.activeNode = result;
					lastStep.returnURI = null;
					lastStep.clientID = -1;
					try {
						lastStep.serviceName = ((ServiceNode)schema.getDocument().getTrees().get(result.getFrom()).getNode(result.getTo())).getNodeService();
					} catch (Exception e) {}
					break;
				}
				/* CALLEXTERNAL:
				 * - finds all external services that can be called;
				 * - randomly picks one of them and calls it;
				 * - if none, removes the action from the list of possible actions.
				 */
			case 2:
				List<PairOfNodes> externalCallables = schema.findCallableExternalServices();
				if (externalCallables.size() == 0) {
					rActions.remove(randAction);
					totalW = totalW - rWeights.remove(randAction);
					continue;
				} else {
					PairOfNodes call = externalCallables.get(rand.nextInt(externalCallables.size()));
					try {
						schema.callExternalService(call);
					} catch (IllegalIndexException e){
					} catch (BadServiceStatusException e) {}
					lastStep.lastAction = action;
					lastStep.activeNode = call;
					lastStep.returnURI = null;
					lastStep.clientID = -1;
					try {
						lastStep.serviceName = ((ServiceNode)schema.getDocument().getTrees().get(call.getFrom()).getNode(call.getTo())).getNodeService();
					} catch (Exception e) {}
					break;
				}
				/* POLLREQUEST:
				 * - handles a buffered request of the schema, if any;
				 * - if none, removes the action from the list of possible actions.
				 */
			case 3:
				if (schema.pollBufferedRequest(lastStep)) {
					lastStep.lastAction = action;
				} else {
					rActions.remove(randAction);
					totalW = totalW - rWeights.remove(randAction);
					continue;
				}
				break;
				/* POLLRESPONSE:
				 * - handles a buffered response of the schema, if any;
				 * - if none, removes the action from the list of possible actions.
				 */
			case 5:
				try {
					if (!schema.pollBufferedResponse(lastStep)) {
						rActions.remove(randAction);
						totalW = totalW - rWeights.remove(randAction);
						continue;
					}
				} catch (BadServiceStatusException e) {
				} catch (IllegalIndexException e) {
					System.err.println("[Warning] Received a response with identifier "+ e.getIllegalIndex()
					+", which is not associated with any running external request. Response is ignored.");
				}
				lastStep.lastAction = action;
				break;
				/* RETURNEXTERNAL:
				 * - finds all external requests that can be answered;
				 * - randomly picks one of them and returns its result;
				 * - if none, removes the action from the list of possible actions.
				 */
			case 4:
				returnable = schema.findReturnableExternalServices();
				if (returnable.size() == 0) {
					rActions.remove(randAction);
					totalW = totalW - rWeights.remove(randAction);
					continue;
				} else {
					int req = returnable.get(rand.nextInt(returnable.size()));
					lastStep.lastAction = action;
					lastStep.activeNode = null;
					lastStep.serviceName = null;
					try {
						lastStep.returnURI = schema.getDocument().getReturnURI(req);
						lastStep.clientID = schema.getDocument().getClientID(req);
						schema.returnExternalService(req);
					} catch (IllegalIndexException|WorkspaceException e) {
					}
					break;
				}
			default:
				continue;
			}
			break;
		}
		if (rActions.size() == 0) return null;
		nbSteps++;
		lastStep.nbSteps++;
		return lastStep;
	}

	/**
	 * Performs a given number of steps in the schema supervised by this Scheduler.
	 * @return	The number of steps performed: less than the requested number only if some deadlock was reached.
	 */
	@Override
	public int steps(int nb) throws ScriptException, ClassCastException {
		int nbStepsMade = 0;
		while (nbStepsMade < nb) {
			if (step() == null) break;
			nbStepsMade++;
		}
		return nbStepsMade;
	}
}
