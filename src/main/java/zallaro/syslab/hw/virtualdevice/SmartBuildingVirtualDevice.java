/*
 * Adapts a SmartBuildingPollServer to the SmartBuildingType interface. Nearly every method passes
 * its arguments unchanged to the poll server and returns its result as is, so nulls, arrays and
 * exceptions from the poll server reach the caller directly. The only logic here is the
 * registration in the constructor, the fixed type strings, the component name taken from the poll
 * server's configuration, and two methods that throw FunctionNotSupportedException instead of
 * forwarding.
 */
package zallaro.syslab.hw.virtualdevice;

import java.util.Hashtable;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.load.SmartBuildingPollServer;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.SmartBuildingType;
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
 * Virtual device for a smart building, with values read from a SmartBuildingPollServer. Every
 * call is passed to the poll server, which returns null when the building cannot be reached.
 */
public class SmartBuildingVirtualDevice extends VirtualDevice implements SmartBuildingType {

	/**
	 * Returned by getDeviceType; the subtype is null, so getDeviceSubType gives null rather than
	 * an empty string.
	 */
	public final static String DTYPE = "SmartBuilding";
	public final static String DSUBTYPE = null;

	/**
	 * Every call is delegated to this poll server; it is set once in the constructor and never
	 * replaced, so all readings follow that one server's state.
	 */
	private SmartBuildingPollServer ps;
	private String deviceID;
	private int deviceIndex;

	public SmartBuildingVirtualDevice(SmartBuildingPollServer ps, String deviceID, int deviceIndex) {
		this.ps = ps;
		this.deviceID = deviceID;
		this.deviceIndex = deviceIndex;
		// Registration comes after the fields are assigned, so ps, deviceID and deviceIndex are
		// already set when the device is handed to registerVirtualDevice; calling it first could
		// let the registration see a null ID.
		registerVirtualDevice(this);
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		// Read from the poll server on each call rather than stored here, so the node
		// configuration and the component name below always come from the same source.
		return ps.getConfig();
	}

	@Override
	public String getComponentName() {
		// If ps.getConfig() returned null, this would throw NullPointerException rather than
		// return null.
		return ps.getConfig().getDeviceName();
	}

	@Override
	public LNPL getComponentLogicalNameplate() {
		// This method always throws, as does getComponentHealth; a caller that walks through all
		// SmartBuildingType getters must catch FunctionNotSupportedException for these two.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public PNPL getComponentPhysicalNameplate() {
		return ps.getBuildingNameplate();
	}

	@Override
	public HLTH getComponentHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public GPSL getGPSLocation() {
		return ps.getBuildingLocation();
	}

	@Override
	public double getRatedP() {
		return ps.getRatedP();
	}

	@Override
	public double getRatedQ() {
		return ps.getRatedQ();
	}

	@Override
	public double getRatedS() {
		return ps.getRatedS();
	}

	@Override
	public double getRatedU() {
		return ps.getRatedU();
	}

	@Override
	public double getRatedf() {
		return ps.getRatedf();
	}

	@Override
	public String[] getInstalledControllers() {
		return ps.getInstalledControllers();
	}

	@Override
	public String[] getActiveControllers() {
		return ps.getActiveControllers();
	}

	@Override
	public ControllerParameter[] getSupportedControllerParameters() {
		return ps.getSupportedControllerParameters();
	}

	@Override
	public ControllerParameter[] getSupportedParameters(String controllerName) {
		// controllerName is passed through unchanged; matching it and handling unknown names is
		// left to the poll server.
		return ps.getSupportedParameters(controllerName);
	}

	@Override
	public ControllerParameter[] getSupportingControllers(String parameterName) {
		return ps.getSupportingControllers(parameterName);
	}

	@Override
	public CompositeString[] getControllerParameterValue(String paramName) {
		return ps.getControllerParameterValue(paramName);
	}

	@Override
	public void setControllerParameterValue(String paramName, CompositeString value) {
		// Neither paramName nor value is checked here; the write goes straight to the poll server,
		// and a failure shows only as an exception from it.
		ps.setControllerParameterValue(paramName, value);
	}

	@Override
	public SensorDescription[] getSensors() {
		return ps.getSensors();
	}

	@Override
	public ActuatorDescription[] getActuators() {
		return ps.getActuators();
	}

	@Override
	public SensorDescription[] getSensorsbyBuilding(String building) {
		return ps.getSensorsbyBuilding(building);
	}

	@Override
	public ActuatorDescription[] getActuatorsbyBuilding(String building) {
		return ps.getActuatorsbyBuilding(building);
	}

	@Override
	public SensorDescription[] getSensorsByRoom(String room) {
		return ps.getSensorsByRoom(room);
	}

	@Override
	public ActuatorDescription[] getActuatorsByRoom(String room) {
		// This forwards to the poll server's getActuatorsbyRoom, with a lower-case "by", and
		// getActuatorsByType below does the same with getActuatorsbyType. The interface and the
		// poll server spell these names differently, so renaming either side means updating this
		// mapping.
		return ps.getActuatorsbyRoom(room);
	}

	@Override
	public SensorDescription[] getSensorsByType(String type) {
		return ps.getSensorsByType(type);
	}

	@Override
	public ActuatorDescription[] getActuatorsByType(String type) {
		return ps.getActuatorsbyType(type);
	}

	@Override
	public CompositeMeasurement getValueBySensorName(String sensorName) {
		return ps.getValueBySensorName(sensorName);
	}

	@Override
	public CompositeMeasurement getSetpointByActuatorName(String actuatorName) {
		return ps.getSetpointByActuatorName(actuatorName);
	}

	@Override
	public void setValueByActuatorName(String actuatorName, CompositeMeasurement sampleValue) {
		// sampleValue is handed on as the new actuator value; nothing is kept in this device.
		ps.setValueByActuatorName(actuatorName, sampleValue);
	}

	@Override
	public Hashtable<String, Integer> getPowerMeasurementPoints() {
		// The returned table belongs to the poll server. The int index taken by the power,
		// voltage, current and energy getters below is forwarded without any range check here.
		return ps.getPowerMeasurementPoints();
	}

	@Override
	public CompositeMeasurement getActivePower(int index) {
		return ps.getActivePower(index);
	}

	@Override
	public WYEV getPhaseActivePower(int index) {
		return ps.getPhaseActivePower(index);
	}

	@Override
	public CompositeMeasurement getReactivePower(int index) {
		return ps.getReactivePower(index);
	}

	@Override
	public WYEV getPhaseReactivePower(int index) {
		return ps.getPhaseReactivePower(index);
	}

	@Override
	public CompositeMeasurement getApparentPower(int index) {
		return ps.getApparentPower(index);
	}

	@Override
	public WYEV getPhaseApparentPower(int index) {
		return ps.getPhaseApparentPower(index);
	}

	@Override
	public CompositeMeasurement getPowerFactor(int index) {
		return ps.getPowerFactor(index);
	}

	@Override
	public WYEV getPhasePowerFactor(int index) {
		return ps.getPhasePowerFactor(index);
	}

	/**
	 * Get the frequency of the index'th power measurement.
	 */
	public CompositeMeasurement getFrequency(int index) {
		return ps.getFrequency(index);
	}

	@Override
	public CompositeMeasurement getPhaseVoltage(int index) {
		return ps.getPhaseVoltage(index);
	}

	@Override
	public WYEV getPhaseVoltages(int index) {
		return ps.getPhaseVoltages(index);
	}

	@Override
	public CompositeMeasurement getInterphaseVoltage(int index) {
		return ps.getInterphaseVoltage(index);
	}

	@Override
	public DELV getInterphaseVoltages(int index) {
		return ps.getInterphaseVoltages(index);
	}

	@Override
	public CompositeMeasurement getPhaseCurrent(int index) {
		return ps.getPhaseCurrent(index);
	}

	@Override
	public CompositeMeasurement getNeutralCurrent(int index) {
		return ps.getNeutralCurrent(index);
	}

	@Override
	public WYEA getPhaseCurrents(int index) {
		return ps.getPhaseCurrents(index);
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport(int index) {
		return ps.getActiveEnergyImport(index);
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport(int index) {
		return ps.getActiveEnergyExport(index);
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport(int index) {
		return ps.getReactiveEnergyImport(index);
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport(int index) {
		return ps.getReactiveEnergyExport(index);
	}
}
