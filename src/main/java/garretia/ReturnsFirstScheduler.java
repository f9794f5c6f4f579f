package garretia;

import java.util.Arrays;
import java.util.List;

public class ReturnsFirstScheduler extends WeightedScheduler {

	public ReturnsFirstScheduler(Schema schema) {
		super(schema);
		// Calls the superclass method directly because this class's override discards every call.
		super.setWeights( Arrays.asList(
				0,
				1,
				0,
				0,
				1,
				1
		) );
	}
	
	/**
	 * The weights are fixed in the constructor; changes are ignored.
	 */
	@Override
	public void setWeights(List<Integer> weights) {
		/* nop */
	}
	
}
