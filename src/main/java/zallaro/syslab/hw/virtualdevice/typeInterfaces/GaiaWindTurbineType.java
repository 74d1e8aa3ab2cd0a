/*
 * Declares the operations of a virtual wind turbine: identity getters for the unit, rotor and
 * generator, event and alarm queries that take a TSTP, power and energy readings, a
 * WindTurbineState status, start and stop commands, and indexed weather sensors. Every method
 * declares throws Exception and the interface holds no state.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;

public interface GaiaWindTurbineType {

    //Getter methods
    CommonDeviceConfig getNodeConfiguration() throws Exception;

    String getComponentName() throws Exception;

    LNPL getComponentLogicalNameplate() throws Exception;

    PNPL getComponentPhysicalNameplate() throws Exception;

    HLTH getComponentHealth() throws Exception;


    GPSL getGPSLocation() throws Exception;

    int getNumberOfEvents() throws Exception;

    /**
     * Event and alarm access mirrors the genset contract: int counts, arrays selected by a TSTP,
     * and acknowledgeAlarm returning an int.
     */
    EVNT[] getEvents(TSTP TimeStamp) throws Exception;

    int getNumberOfAlarms() throws Exception;

    ALRM[] getAlarms(TSTP TimeStamp) throws Exception;

    int getNumberOfUnacknowledgedAlarms() throws Exception;

    ALRM[] getUnacknowledgedAlarms(TSTP TimeStamp) throws Exception;

    int acknowledgeAlarm(ALRM alarm) throws Exception;

    CompositeMeasurement getACActivePower() throws Exception;

    CompositeMeasurement getACReactivePower() throws Exception;

    CompositeMeasurement getActiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getActiveEnergyExport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyExport(String instMag) throws Exception;

    /**
     * Turbine status is a WindTurbineState value rather than the CompositeBoolean used for running
     * state on other device types.
     */
    WindTurbineState getTurbineStatus() throws Exception;

    //Start/stop
    int startUnit() throws Exception;

    /**
     * startUnit and stopUnit both return an int status whose meaning is left to the
     * implementation.
     */
    int stopUnit() throws Exception;

    /**
     * Rotor and generator accessors each provide a name, LNPL, PNPL, HLTH and an RPM reading.
     */
    String getRotorName() throws Exception;

    LNPL getRotorLogicalNameplateInformation() throws Exception;

    PNPL getRotorPhysicalNameplateInformation() throws Exception;

    HLTH getRotorHealth() throws Exception;

    CompositeMeasurement getRotorRPM() throws Exception;

    String getGeneratorName() throws Exception;

    LNPL getGeneratorLogicalNameplateInformation() throws Exception;

    PNPL getGeneratorPhysicalNameplateInformation() throws Exception;

    HLTH getGeneratorHealth() throws Exception;

    CompositeMeasurement getGeneratorRPM() throws Exception;

    DELV getACVoltages() throws Exception;

    /**
     * Air temperature, wind speed and air pressure take an int index, while yaw angle and cable
     * windup take no index.
     */
    CompositeMeasurement getAirTemperature(int index) throws Exception;

    CompositeMeasurement getWindSpeed(int index) throws Exception;

    CompositeMeasurement getAirPressure(int index) throws Exception;

    CompositeMeasurement getYawAngle() throws Exception;

    CompositeMeasurement getCableWindup() throws Exception;


}
