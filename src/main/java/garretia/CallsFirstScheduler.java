package garretia;

import java.util.Arrays;
import java.util.List;

/** Weighted scheduler with fixed weights favouring service calls */
public class CallsFirstScheduler extends WeightedScheduler {
    /** Instantiates a {@link CallsFirstScheduler} to schedule a given {@link Schema}
     * @param schema input services specification (AXML)
     */
    public CallsFirstScheduler(Schema schema) {
        super(schema);
        super.setWeights(Arrays.asList(1, 0, 1, 1, 0, 0));
    }

    /* 
     * (non-Javadoc)
     * @see garretia.WeightedScheduler#setWeights(java.util.List)
     */
    @Override
    /** {@inheritDoc}
     * @param weights irrelevant parameter - not used
     */
    public void setWeights(List<Integer> weights) {}
}
