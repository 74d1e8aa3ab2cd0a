package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.devices.LookupTable;

/**
 * Interface defining an energy resource that provides control of droop charcteristics
 */
public interface DroopingResource {
	
	/**
	 * Get node configuration information for this device
	 * 
	 * @return droop characteristics node configuration
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
     * Indicates if the device has a characteristic relating active power to frequency 
     *
     * @return true if device has the characteristic
     * @throws Exception if not available
     */
	boolean has_P_f_Mode() throws Exception;

    /**
     * Indicates if the active power to frequency characteristic is used 
     *
     * @return true if characteristic is enables
     * @throws Exception if not available
     */
	CompositeBoolean isP_f_ModeEnabled() throws Exception;

    /**
     * Enable active power to frequency characteristic 
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setP_f_ModeEnabled(boolean setpoint) throws Exception;

    /**
     * Return parameters for the active power to frequency characteristics
     *
     * @return characteristic as a lookup table
     * @throws Exception if not available
     */	
	LookupTable getP_f_Characteristics() throws Exception;

    /**
     * Set parameters for the active power to frequency characteristics
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setP_f_Characteristics(LookupTable setpoint) throws Exception;
    
	/**
     * Indicates if the device has a characteristic relating active power to voltage 
     *
     * @return true if device has the characteristic
     * @throws Exception if not available
     */
	boolean has_P_U_Mode() throws Exception;

    /**
     * Indicates if the active power to voltage characteristic is used 
     *
     * @return true if characteristic is enables
     * @throws Exception if not available
     */
	CompositeBoolean isP_U_ModeEnabled() throws Exception;

    /**
     * Enable active power to voltage characteristic 
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setP_U_ModeEnabled(boolean setpoint) throws Exception;

    /**
     * Return parameters for the active power to voltage characteristics
     *
     * @return characteristic as a lookup table
     * @throws Exception if not available
     */
	LookupTable getP_U_Characteristics() throws Exception;

    /**
     * Set parameters for the active power to voltage characteristics
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setP_U_Characteristics(LookupTable setpoint) throws Exception;
    
	/**
     * Indicates if the device has a characteristic relating reactive power to frequency 
     *
     * @return true if device has the characteristic
     * @throws Exception if not available
     */
	boolean has_Q_f_Mode() throws Exception;

    /**
     * Indicates if the reactive active power to frequency characteristic is used 
     *
     * @return true if characteristic is enables
     * @throws Exception if not available
     */
	CompositeBoolean isQ_f_ModeEnabled() throws Exception;

    /**
     * Enable reactive active power to frequency characteristic 
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setQ_f_ModeEnabled(boolean setpoint) throws Exception;

    /**
     * Return parameters for the reactive active power to frequency characteristics
     *
     * @return characteristic as a lookup table
     * @throws Exception if not available
     */
	LookupTable getQ_f_Characteristics() throws Exception;

    /**
     * Set parameters for the reactive active power to frequency characteristics
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setQ_f_Characteristics(LookupTable setpoint) throws Exception;
	
	/**
     * Indicates if the device has a characteristic relating reactive power to voltage 
     *
     * @return true if device has the characteristic
     * @throws Exception if not available
     */
	boolean has_Q_U_Mode() throws Exception;

    /**
     * Indicates if the reactive active power to voltage characteristic is used 
     *
     * @return true if characteristic is enables
     * @throws Exception if not available
     */
	CompositeBoolean isQ_U_ModeEnabled() throws Exception;

    /**
     * Enable reactive active power to voltage characteristic 
     *
     * @param setpoint
     * @throws Exception if not enabled
     */
	void setQ_U_ModeEnabled(boolean setpoint) throws Exception;

    /**
     * Return parameters for the reactive active power to voltage characteristics
     *
     * @return characteristic as a lookup table
     * @throws Exception if not available
     */
	LookupTable getQ_U_Characteristics() throws Exception;

}
