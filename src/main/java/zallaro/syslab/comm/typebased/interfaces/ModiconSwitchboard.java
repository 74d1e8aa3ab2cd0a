package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/** 
 * The ModiconSwitchboard is a modular switchboard for breakers. 
 * It consists of busbars and bays. 
 * Bays can hold breakers of different types.
 *
 */
public interface ModiconSwitchboard {

	/**
	 * returns the current device configuration.
	 */
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
	 * returns the name of the switchboard.
	 */
	public String getSwitchboardName() throws Exception;
	
	/**
	 * returns the logical nameplate name (LNPL).
	 */
	public LNPL getLogicalNameplate() throws Exception;
	
	/**
	 * returns the physical nameplate name (PNPL).
	 */
	public PNPL getPhysicalNameplate() throws Exception;
	
	/**
	 * returns the switchboard health (HLTH).
	 */
	public HLTH getSwitchboardHealth() throws Exception;
	
	/**
	 * returns the geographic location of the switchboard (GPSL).
	 */
	public GPSL getGPSLocation() throws Exception;

	/**
	 * returns the number of busbars in the switchboard.
	 * @throws Exception
	 */
	public int getNumBusbars() throws Exception;
	
	/**
	 * Returns the name of the selected busbar.
	 * @param busbar the busbar number
	 * @throws Exception
	 */
	public String getBusbarName(int busbar) throws Exception;
	
	/**
	 * Returns the number of bays in the switchboard.
	 * @throws Exception
	 */
	public int getNumBays() throws Exception;
	
	/**
	 * Returns the name of the bay.
	 * @throws Exception
	 */
	public String getBayName(int bay) throws Exception;
	
	/**
	 * Returns the name of the breaker in the selected bay
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public String getBreakerName(int bay, int breaker) throws Exception;
	
	/**
	 * Returns the logical nameplate (LNPL) of a selected breaker in the given bay.
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public LNPL getBreakerLogicalNameplate(int bay, int breaker) throws Exception;
	
	/**
	 * Returns the physical nameplate (PNPL) of the selected breaker in the given bay.
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public PNPL getBreakerPhysicalNameplate(int bay, int breaker) throws Exception;
	
	/**
	 * Returns the health (HLTH) of the selected breaker in the given bay.
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public HLTH getBreakerHealth(int bay, int breaker) throws Exception;
	
	/**
	 * Returns the breaker closed status of the selected breaker in the given bay (SPS Pos:stVal)
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public CompositeBoolean isBreakerClosed(int bay, int breaker) throws Exception;

	/**
	 * Returns the breaker tripped status of the selected breaker in the given bay (SPC SwPos:stVal)
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public CompositeBoolean hasBreakerTripped(int bay, int breaker) throws Exception;
	
	/**
	 * Returns the breaker openable status of the selected breaker in the given bay (SPS Pos:stVal)
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public CompositeBoolean canBreakerOpen(int bay, int breaker) throws Exception;
	
	/**
	 * Returns the breaker closable status of the selected breaker in the given bay (SPS Pos:stVal)
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public CompositeBoolean canBreakerClose(int bay, int breaker) throws Exception;
	
	/**
	 * Opens the chosen breaker (SPC Pos:ctlVal)
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public void openBreaker(int bay, int breaker) throws Exception;
	
	/**
	 * Closes the chosen breaker (SPC Pos:ctlVal)
	 * @param bay bay number
	 * @param breaker breaker number in bay
	 * @throws Exception
	 */
	public void closeBreaker(int bay, int breaker) throws Exception;
}
