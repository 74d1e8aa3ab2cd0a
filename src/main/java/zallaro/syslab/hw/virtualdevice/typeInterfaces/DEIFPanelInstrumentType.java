/*
 * Declares the read-only operations of a virtual panel meter: identity getters for name,
 * nameplates, health and location, then electrical measurements in which every method takes an
 * instMag String. Totals come back as CompositeMeasurement, per-phase values as WYEV, interphase
 * voltages as DELV, phase currents as WYEA and harmonic spectra as CompositeArray. No method sets
 * a value, and every one declares throws Exception.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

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

public interface DEIFPanelInstrumentType {

    //Getter methods
    CommonDeviceConfig getNodeConfiguration() throws Exception;

    String getComponentName() throws Exception;

    LNPL getComponentLogicalNameplate() throws Exception;

    PNPL getComponentPhysicalNameplate() throws Exception;

    HLTH getComponentHealth() throws Exception;

    GPSL getGPSLocation() throws Exception;

    /**
     * Each power quantity comes in two forms: a single CompositeMeasurement total and a WYEV
     * holding per-phase values.
     */
    CompositeMeasurement getACActivePower(String instMag) throws Exception;

    WYEV getPhaseActivePower(String instMag) throws Exception;

    CompositeMeasurement getACReactivePower(String instMag) throws Exception;

    WYEV getPhaseReactivePower(String instMag) throws Exception;

    CompositeMeasurement getACApparentPower(String instMag) throws Exception;

    WYEV getPhaseApparentPower(String instMag) throws Exception;

    CompositeMeasurement getACPowerFactor(String instMag) throws Exception;

    WYEV getPhasePowerFactor(String instMag) throws Exception;

    CompositeMeasurement getACFrequency(String instMag) throws Exception;

    /**
     * getPhaseVoltage returns one CompositeMeasurement while getPhaseVoltages returns the WYEV
     * set; the interface does not say which phase the single value refers to.
     */
    CompositeMeasurement getPhaseVoltage(String instMag) throws Exception;

    WYEV getPhaseVoltages(String instMag) throws Exception;

    CompositeMeasurement getInterphaseVoltage(String instMag) throws Exception;

    /**
     * Interphase voltages are grouped in DELV, whereas phase voltages use WYEV.
     */
    DELV getACVoltages(String instMag) throws Exception;

    CompositeMeasurement getPhaseCurrent(String instMag) throws Exception;

    /**
     * Neutral current is a separate CompositeMeasurement, outside the WYEA returned by
     * getPhaseCurrents.
     */
    CompositeMeasurement getNeutralCurrent(String instMag) throws Exception;

    WYEA getPhaseCurrents(String instMag) throws Exception;

    CompositeMeasurement getActiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getActiveEnergyExport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyExport(String instMag) throws Exception;

    //Getter methods for the supported phase difference variables
    CompositeMeasurement getPhaseDiffU2U1(String instMag) throws Exception;

    /**
     * Phase-difference getters each return one angle as a CompositeMeasurement, one per named pair
     * of voltage or current.
     */
    CompositeMeasurement getPhaseDiffU3U1(String instMag) throws Exception;

    CompositeMeasurement getPhaseDiffI1U1(String instMag) throws Exception;

    CompositeMeasurement getPhaseDiffI2U1(String instMag) throws Exception;

    CompositeMeasurement getPhaseDiffI3U1(String instMag) throws Exception;

    CompositeMeasurement getPhaseDiffU23U12(String instMag) throws Exception;

    CompositeMeasurement getPhaseDiffI1U12(String instMag) throws Exception;

    CompositeMeasurement getPhaseDiffI3U12(String instMag) throws Exception;

    /**
     * Imbalance and THD are each a single CompositeMeasurement for voltage and for current.
     */
    CompositeMeasurement getVoltageImbalance(String instMag) throws Exception;

    CompositeMeasurement getCurrentImbalance(String instMag) throws Exception;

    CompositeMeasurement getVoltageTHD(String instMag) throws Exception;

    CompositeMeasurement getCurrentTHD(String instMag) throws Exception;

    /**
     * Harmonic content is returned as a CompositeArray rather than a single value, one getter for
     * voltage and one for current.
     */
    CompositeArray getVoltageHarmonics(String instMag) throws Exception;

    CompositeArray getCurrentHarmonics(String instMag) throws Exception;

}
