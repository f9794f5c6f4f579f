package garretia;

/**
 *  Holds information about the last action performed.
 */
public class StepInformation {
    public int lastAction;
    public int nbSteps;
    public String serviceName;
    public PairOfNodes activeNode;

    public String returnURI;
    public int clientID;
}
