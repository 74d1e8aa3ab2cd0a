package zallaro.syslab.model.devices;

/**
 * The price of deferring a load, as a function of the time it is deferred by (x in seconds, y the
 * price).
 */
public class CostFunction extends LookupTable {
	private static final long serialVersionUID = 5290563160367717438L;

	public CostFunction(double[] deferralSeconds, double[] price) {
		// The base class copies both arrays and rejects empty or unequal ones.
		super(deferralSeconds, price);
	}
}
