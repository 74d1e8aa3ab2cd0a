package zallaro.syslab.hw.pollserver.load.deprecated;

import zallaro.syslab.config.device.LoadServerConfig;

/**
 * Defines a general interface for load poll servers.
 * 
 */
@Deprecated
public interface LoadPollServer {
	/**
	 * Returns the rated active power in watts.
	 * 
	 * @return The rated active power.
	 */
	public double getRatedP();

	/**
	 * Returns the rated reactive power in VAr.
	 * 
	 * @return The rated reactive power.
	 */
	public double getRatedQ();

	/**
	 * Indicates if the load is resistive.
	 * 
	 * @return Returns true if the load is resistive.
	 */
	public boolean isResistive();

	/**
	 * Indicates if the load is reactive.
	 * 
	 * @return Returns true if the load is reactive.
	 */
	public boolean isReactive();

	/**
	 * Indicates if the load is capacitive.
	 * 
	 * @return Returns true if the load is capacitive. False means inductive.
	 */
	public boolean isCapacitive();

	/**
	 * Indicates if the active power level can be stepped.
	 * 
	 * @return Returns true if the active power level can be stepped, false means
	 *         continuously regulated.
	 */
	public boolean isSteppedP();

	/**
	 * Indicates if the reactive power level can be stepped.
	 * 
	 * @return Returns true if the reactive power level can be stepped, false
	 *         means continuously regulated.
	 */
	public boolean isSteppedQ();

	/**
	 * Returns the active power of the load in watts.
	 * 
	 * @return The active power of the load.
	 */
	public double getP();

	/**
	 * Returns the reactive power of the load in VAr.
	 * 
	 * @return The reactive power of the load.
	 */
	public double getQ();

	/**
	 * Sets the level of the active power for the load.
	 */
	public void setP();

	/**
	 * Sets the level of the reactive power for the load.
	 */
	public void setQ();

	/**
	 * Returns information about the configuration of the load.
	 * 
	 * @return The configuration object.
	 */
	public LoadServerConfig getConfig();
}
