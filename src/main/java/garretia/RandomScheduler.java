package garretia;

import java.util.List;

/**
 * Weights stay as the WeightedScheduler constructor leaves them, since setWeights is ignored.
 */
public class RandomScheduler extends WeightedScheduler {

	public RandomScheduler(Schema schema) {
		super(schema);
	}
	
	/**
	 * The weights of this scheduler are fixed; changes are ignored.
	 */
	@Override
	public void setWeights(List<Integer> weights) {
		/* nop */
	}
	
}
