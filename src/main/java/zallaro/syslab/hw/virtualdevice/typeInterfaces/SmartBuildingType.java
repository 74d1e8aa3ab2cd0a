package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import java.util.Hashtable;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeString;
import zallaro.syslab.model.flexhouse.ActuatorDescription;
import zallaro.syslab.model.flexhouse.ControllerParameter;
import zallaro.syslab.model.flexhouse.SensorDescription;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * Interface class for smart building units
 */
public interface SmartBuildingType {
	// Basic values and functions
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	/**
	 * Every method declares throws Exception, so any call can fail.
	 */
	public String getComponentName() throws Exception;
	public LNPL getComponentLogicalNameplate() throws Exception;
	public PNPL getComponentPhysicalNameplate() throws Exception;
	public HLTH getComponentHealth() throws Exception;
	public GPSL getGPSLocation() throws Exception;
	  
	// Smart building specific function signatures
    // Rated quantities
    double getRatedP() throws Exception;
    /**
     * These rated getters lack the public modifier but are still public, as all interface methods
     * are.
     */
    double getRatedQ() throws Exception;
    double getRatedS() throws Exception;
    double getRatedU() throws Exception;
    double getRatedf() throws Exception;         

    // Returns an array of Strings, the names of all installed controllers.
    public String[] getInstalledControllers() throws Exception;
    // All controllers active. There is a difference between installed controllers
    // and active controllers. Installed controllers can be activated or deactivated.
    public String[] getActiveControllers() throws Exception;
        
    // Returns an array of all available controller parameters. This can be
    // used for subscribing to these parameters, or entering them manually for 
    // control. Controller parameter objects contain both value and unit data.
    public ControllerParameter[] getSupportedControllerParameters() throws Exception;
    // Get all supported controller parameters for given controller.
    public ControllerParameter[] getSupportedParameters(String controllerName) throws Exception;
    // Get the controllers that support the given controller parameter.
    public ControllerParameter[] getSupportingControllers(String parameterName) 
                throws Exception;
    
    // Get the value(s) of a controller parameter. Since multiple devices might write
    // to the same parameter, all set values are returned.
    public CompositeString[] getControllerParameterValue(String paramName) 
            throws Exception;
    // Set the value of a controller parameter.
    public void setControllerParameterValue(String paramName,CompositeString value) 
            throws Exception;
    
    
    // Overall model.
    public SensorDescription[] getSensors() throws Exception;
    public ActuatorDescription[]  getActuators() throws Exception;

    public SensorDescription[] getSensorsbyBuilding (String building) throws Exception;
    public ActuatorDescription[] getActuatorsbyBuilding (String building) throws Exception;

    public SensorDescription[] getSensorsByRoom (String room) throws Exception;
    public ActuatorDescription[] getActuatorsByRoom (String room) throws Exception;
    public SensorDescription[] getSensorsByType(String type) throws Exception;
    public ActuatorDescription[] getActuatorsByType (String type) throws Exception;

	// Get the value of the latest data received by this particular sensor name.
    public CompositeMeasurement getValueBySensorName(String sensorName) throws Exception;

    // Get the latest setpoint that has been received by this actuator.
    public CompositeMeasurement getSetpointByActuatorName(String actuatorName) throws Exception;
    	
	// Set the value (setpoint) of the indicated actuator.
    public void setValueByActuatorName(String actuatorName, CompositeMeasurement sampleValue) throws Exception;

   // Returns a Hashtable containing names and indices of all available power 
   // measurement sets.
   public Hashtable<String,Integer> getPowerMeasurementPoints() throws Exception;
  
   // Get index'th active power measurement.
   public CompositeMeasurement getActivePower(int index) throws Exception;
   // Get single phase active power measurements of index'th active power sensor.
   public WYEV getPhaseActivePower(int index) throws Exception;

   /**
    * For the indexed getters below, the index is one of the Integer values from
    * getPowerMeasurementPoints. The same index selects the total and the per-phase variant.
    */
   public CompositeMeasurement getReactivePower(int index) throws Exception;
   /**
    * Per-phase values come as WYEV; the matching non-phase getter returns a single
    * CompositeMeasurement.
    */
   public WYEV getPhaseReactivePower(int index) throws Exception;

   public CompositeMeasurement getApparentPower(int index) throws Exception;
   public WYEV getPhaseApparentPower(int index) throws Exception;

   // Get the power factor of the index'th power measurement.
   public CompositeMeasurement getPowerFactor(int index) throws Exception;
   // Get the per-phase power factors for the index'th power measurement. 
   public WYEV getPhasePowerFactor(int index) throws Exception;

   // Get the index'th voltage measurement.
   public CompositeMeasurement getPhaseVoltage(int index) throws Exception;
   public WYEV getPhaseVoltages(int index) throws Exception;
   // Get the index'th interphase voltage measurement.
   public CompositeMeasurement getInterphaseVoltage(int index) throws Exception;
   /**
    * Interphase voltages use DELV, the IEC 61850 phase-to-phase type, while phase voltages above
    * use WYEV.
    */
   public DELV getInterphaseVoltages(int index) throws Exception;

   // Get single current measurement.
   public CompositeMeasurement getPhaseCurrent(int index) throws Exception;
   // Get the index'th neutral current measurement.
   public CompositeMeasurement getNeutralCurrent(int index) throws Exception;
   // Get the three phase currents for the index'th measurement.
   public WYEA getPhaseCurrents(int index) throws Exception;

   // Get active energy import and export for the index'th measurement.
   public CompositeMeasurement getActiveEnergyImport(int index) throws Exception;
   public CompositeMeasurement getActiveEnergyExport(int index) throws Exception;

   // Get the index'th reactive energy measurement.
   public CompositeMeasurement getReactiveEnergyImport(int index)  throws Exception;
   /**
    * Import and export take the same index as the other power measurement getters.
    */
   public CompositeMeasurement getReactiveEnergyExport(int index) throws Exception;
}
