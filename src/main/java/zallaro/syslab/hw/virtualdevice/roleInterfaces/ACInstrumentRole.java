/*
 * Declares the read side of an AC measuring instrument role. Every quantity getter takes an
 * instrument name, so callers first fetch the names from getInstrumentNames, then query power,
 * power factor, frequency, voltages or phase currents for each name.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

public interface ACInstrumentRole {
    public static final String SUBTYPE_ACINSTRUMENT = "ACInstrument";
    
    public CommonDeviceConfig getNodeConfiguration();
    
    public CompositeMeasurement getACActivePower(String instrumentName);

    public CompositeMeasurement getACReactivePower(String instrumentName);

    public CompositeMeasurement getACApparentPower(String instrumentName);

    public CompositeMeasurement getACPowerFactor(String instrumentName);

    public CompositeMeasurement getACFrequency(String instrumentName);

    public DELV getACVoltages(String instrumentName);

    public WYEA getPhaseCurrents(String instrumentName);

    public String[] getInstrumentNames();
}
