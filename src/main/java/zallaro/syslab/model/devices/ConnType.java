package zallaro.syslab.model.devices;

/**
 * Type of the connection link between a busbar and a line (bay) of a switchboard.
 */
public enum ConnType {
	/** A circuit breaker, which can switch under load. */
	CIRCUIT_BREAKER,
	/** A disconnector (isolator), switched only without load. */
	DISCONNECTOR,
	/** A fixed connection that cannot be switched. */
	FIXED
}
