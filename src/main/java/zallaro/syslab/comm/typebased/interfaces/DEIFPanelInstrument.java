/*
 * Declares a client for a panel meter that reports power, voltage, current, energy, phase angle,
 * imbalance and harmonic readings. Apart from the identity getters at the top, every measurement
 * method takes an int voltage_system_type, and the interface does not define which values that
 * argument accepts. Single values come back as CompositeMeasurement. Per-phase sets come back as
 * WYEV, DELV or WYEA, and harmonic spectra come back as CompositeArray. Every method declares
 * throws Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

public interface DEIFPanelInstrument {
    /**Common properties*/
    public CommonDeviceConfig getNodeConfiguration() throws Exception;
    public String getMeterName() throws Exception;
    public LNPL getMeterLogicalNameplate() throws Exception;
    public PNPL getMeterPhysicalNameplate() throws Exception;
    public HLTH getMeterHealth() throws Exception;
    public GPSL getGPSLocation() throws Exception;
    
    /**
     * Each power quantity comes as a pair: one total as CompositeMeasurement and a per-phase WYEV
     * with the same voltage_system_type argument.
     */
    public CompositeMeasurement getActivePower(int voltage_system_type) throws Exception;
    public WYEV getPhaseActivePower(int voltage_system_type) throws Exception;
    public CompositeMeasurement getReactivePower(int voltage_system_type) throws Exception;
    public WYEV getPhaseReactivePower(int voltage_system_type) throws Exception;
    public CompositeMeasurement getApparentPower(int voltage_system_type) throws Exception;
    public WYEV getPhaseApparentPower(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPowerFactor(int voltage_system_type) throws Exception;
    public WYEV getPhasePowerFactor(int voltage_system_type) throws Exception;
    public CompositeMeasurement getFrequency(int voltage_system_type) throws Exception;
    /**
     * The phase voltage has a single-value getter and a WYEV getter; the interphase voltage has a
     * single-value getter and a DELV getter.
     */
    public CompositeMeasurement getPhaseVoltage(int voltage_system_type) throws Exception;
    public WYEV getPhaseVoltages(int voltage_system_type) throws Exception;
    public CompositeMeasurement getInterphaseVoltage(int voltage_system_type) throws Exception;
    public DELV getInterphaseVoltages(int voltage_system_type) throws Exception;
    /**
     * The phase current and neutral current are single values, while getPhaseCurrents returns all
     * phases as WYEA.
     */
    public CompositeMeasurement getPhaseCurrent(int voltage_system_type) throws Exception;
    public CompositeMeasurement getNeutralCurrent(int voltage_system_type) throws Exception;
    public WYEA getPhaseCurrents(int voltage_system_type) throws Exception;
    
    /**
     * The energy readings also take voltage_system_type, unlike the argument-free energy getters
     * on the other device interfaces.
     */
    public CompositeMeasurement getActiveEnergyImport(int voltage_system_type) throws Exception;
    public CompositeMeasurement getActiveEnergyExport(int voltage_system_type) throws Exception;
    public CompositeMeasurement getReactiveEnergyImport(int voltage_system_type) throws Exception;
    public CompositeMeasurement getReactiveEnergyExport(int voltage_system_type) throws Exception;
    
    /**
     * The first five angles are measured against U1 and the last three against U12; each is one
     * CompositeMeasurement.
     */
    public CompositeMeasurement getPhaseDifferenceU2U1(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceU3U1(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceI1U1(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceI2U1(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceI3U1(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceU23U12(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceI1U12(int voltage_system_type) throws Exception;
    public CompositeMeasurement getPhaseDifferenceI3U12(int voltage_system_type) throws Exception;
    
    /**
     * Voltage and current imbalance are each a single CompositeMeasurement.
     */
    public CompositeMeasurement getVoltageImbalance(int voltage_system_type) throws Exception;
    public CompositeMeasurement getCurrentImbalance(int voltage_system_type) throws Exception;
    
    /**
     * THD comes as one value, while the full harmonic content comes as a CompositeArray.
     */
    public CompositeMeasurement getVoltageTHD(int voltage_system_type) throws Exception;
    public CompositeMeasurement getCurrentTHD(int voltage_system_type) throws Exception;
    public CompositeArray getVoltageHarmonics(int voltage_system_type) throws Exception;
    public CompositeArray getCurrentHarmonics(int voltage_system_type) throws Exception;    
}
