package zallaro.syslab.control.controllabledemand;

/**
 * A plain interface for ControllableDemand devices.
 * 
 *
 */
public interface ControllableDemandAPIPlain {
	/**
	 * Get controllable demand data over a specified timeframe.
	 * 
	 * @param cddr Information for a getControllableDemandData request.
	 * @return The information requested in cddr.
	 */
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr);
	
	/**
	 * Set a controllable demand signal.
	 * 
	 * @param cds The signal to be set.
	 */
	public void setControllableDemandSignal(ControllableDemandSignal cds);
}
