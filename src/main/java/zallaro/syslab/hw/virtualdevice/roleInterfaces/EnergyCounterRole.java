package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Role for per-instrument energy meters. Net values are export minus import, so a net import reads
 * as a negative number.
 */
public interface EnergyCounterRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_ENERGYCOUNTER = "EnergyCounter";
    
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Get the present active energy exports
     * @param instrumentName
     * @return the present active energy exports
     */
    public CompositeMeasurement getActiveEnergyExport(String instrumentName);
    
    /**
     * Get the present reactive energy exports
     * @param instrumentName
     * @return the present reactive energy exports
     */
    public CompositeMeasurement getReactiveEnergyExport(String instrumentName);
    
    /**
     * Get the present active energy imports
     * @param instrumentName
     * @return the present active energy imports
     */
    public CompositeMeasurement getActiveEnergyImport(String instrumentName);
    
    /**
     * Get the present reactive energy imports
     * @param instrumentName
     * @return the present reactive energy imports
     */
    public CompositeMeasurement getReactiveEnergyImport(String instrumentName);
    
    /**
     * Get the present active net energies (export minus import)
     * @param instrumentName
     * @return the present active net energies
     */
    public CompositeMeasurement getNetActiveEnergy(String instrumentName);
    
    /**
     * Get the present reactive net energies (export minus import)
     * @param instrumentName
     * @return the present reactive net energies
     */
    public CompositeMeasurement getNetReactiveEnergy(String instrumentName);
    
    /**
     * Gives the names accepted by the per-instrument getters above.
     */
    public String[] getInstrumentNames();
}
