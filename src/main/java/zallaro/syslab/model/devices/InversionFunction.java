package zallaro.syslab.model.devices;

/**
 * The inverse of the cumulative distribution of a stochastic quantity (e.g. the power of a PV
 * plant): x is a probability in [0, 1], y the value not exceeded with that probability.
 */
public class InversionFunction extends LookupTable {
	private static final long serialVersionUID = -1842290537411760305L;

	public InversionFunction(double[] probability, double[] value) {
		// Probabilities are the x values, so they must be in ascending order.
		super(probability, value);
	}
}
