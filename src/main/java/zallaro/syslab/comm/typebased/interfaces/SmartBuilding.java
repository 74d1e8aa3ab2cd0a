/*
 * Declares what a smart building must offer: nameplates and ratings, controller lookup and
 * parameter access, sensor and actuator discovery and access, and power readings for each
 * measurement port. Controllers, parameters, sensors and actuators are all addressed by String
 * names, and the power getters by an int port. getPowerMeasurementPoints returns a
 * String-to-Integer table alongside the port-based getters. Every method declares throws
 * Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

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
 * This interface defines the commmon special functions of smart buildings.
 *
 */
public interface SmartBuilding {
	
	/// DEVICE SPECIFIC FUNCTIONS ///

	public CommonDeviceConfig getNodeConfiguration() throws Exception;	

	// IEC 61850 building nameplates

	public String getBuildingName() throws Exception;

	/**
	 * Building nameplates follow the same LNPL, PNPL and HLTH pattern as the other device
	 * interfaces.
	 */
	public LNPL getBuildingLogicalNameplate() throws Exception;

	public PNPL getBuildingPhysicalNameplate() throws Exception;

	public HLTH getBuildingHealth() throws Exception;

	public GPSL getGPSLocation() throws Exception;

	// Building ratings

	public double getRatedP() throws Exception;

	public double getRatedQ() throws Exception;

	public double getRatedS() throws Exception;
	
	public double getRatedU() throws Exception;
	
	public double getRatedf() throws Exception;

	// Controller information, status and interaction

	public String[] getInstalledControllers() throws Exception;

	/**
	 * Both controller lists are plain String arrays, so a controller's name is the key used by
	 * getSupportedParameters.
	 */
	public String[] getActiveControllers() throws Exception;

	public ControllerParameter[] getSupportedControllerParameters() throws Exception;

	public ControllerParameter[] getSupportedParameters(String controllername) throws Exception;

	/**
	 * Although it is looked up by a parameter name, this returns ControllerParameter objects
	 * rather than controller name Strings.
	 */
	public ControllerParameter[] getSupportingControllers(String parametername) throws Exception;

	/**
	 * The getter returns an array of CompositeString for one parameter name, while the setter
	 * below writes a single CompositeString.
	 */
	public CompositeString[] getControllerParameterValue(String parametername) throws Exception;

	public void setControllerParameterValue(String parametername, CompositeString stringvalue) throws Exception;

	// Sensor and actuator information, status and interaction

	public SensorDescription[] getSensors() throws Exception;

	public ActuatorDescription[] getActuators() throws Exception;

	/**
	 * Sensors and actuators can be filtered by building, room or type; every filter takes a String
	 * and returns description arrays.
	 */
	public SensorDescription[] getSensorsbyBuilding(String building) throws Exception;

	public ActuatorDescription[] getActuatorsbyBuilding(String building) throws Exception;

	public SensorDescription[] getSensorsByRoom(String room) throws Exception;

	public ActuatorDescription[] getActuatorsByRoom(String room) throws Exception;

	public SensorDescription[] getSensorsByType(String type) throws Exception;

	public ActuatorDescription[] getActuatorsByType(String type) throws Exception;

	/**
	 * Sensor values and actuator setpoints are looked up by name and returned as
	 * CompositeMeasurement.
	 */
	public CompositeMeasurement getValueBySensorName(String sensorname) throws Exception;

	public CompositeMeasurement getSetpointByActuatorName(String actuatorname) throws Exception;

	/**
	 * The written value is a CompositeMeasurement, the same type getSetpointByActuatorName
	 * returns.
	 */
	public void setValueByActuatorName(String actuatorname, CompositeMeasurement givenvalue) throws Exception;

	// power system supply and storage health

	public Hashtable <String, Integer> getPowerMeasurementPoints() throws Exception;
	
	/**
	 * From here on each reading takes an int port, and the Integer values of the
	 * getPowerMeasurementPoints table are of that type.
	 */
	public CompositeMeasurement getActivePower(int port) throws Exception;

	/**
	 * Most quantities come in pairs: one CompositeMeasurement for the port, and a WYEV object for
	 * the per-phase values.
	 */
	public WYEV getPhaseActivePower(int port) throws Exception;

	public CompositeMeasurement getReactivePower(int port) throws Exception;

	public WYEV getPhaseReactivePower(int port) throws Exception;

	public CompositeMeasurement getApparentPower(int port) throws Exception;

	public WYEV getPhaseApparentPower(int port) throws Exception;

	public CompositeMeasurement getPowerFactor(int port) throws Exception;

	public WYEV getPhasePowerFactor(int port) throws Exception;

	public CompositeMeasurement getFrequency(int port) throws Exception;

	/**
	 * The per-phase voltages are WYEV, but the interphase voltages below are DELV.
	 */
	public CompositeMeasurement getPhaseVoltage(int port) throws Exception;
	
	public WYEV getPhaseVoltages(int port) throws Exception;
	
	public CompositeMeasurement getInterphaseVoltage(int port) throws Exception;
	
	public DELV getInterphaseVoltages(int port) throws Exception;

	public CompositeMeasurement getPhaseCurrent(int port) throws Exception;

	public CompositeMeasurement getNeutralCurrent(int port) throws Exception;

	/**
	 * Unlike the other per-phase getters, which return WYEV, the phase currents come back as WYEA.
	 */
	public WYEA getPhaseCurrents(int port) throws Exception;

	/**
	 * Energy is counted separately for import and export of active and reactive energy at each
	 * port.
	 */
	public CompositeMeasurement getActiveEnergyImport(int port) throws Exception;

	public CompositeMeasurement getActiveEnergyExport(int port) throws Exception;

	public CompositeMeasurement getReactiveEnergyImport(int port) throws Exception;

	public CompositeMeasurement getReactiveEnergyExport(int port) throws Exception;

	
}
