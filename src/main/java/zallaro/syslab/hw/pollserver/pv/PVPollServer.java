package zallaro.syslab.hw.pollserver.pv;

import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;

/**
 * Interface for Solar/PV power inverters defining a set of properties 
 * and methods. Please see detailed method documentation.
 *
 */
public interface PVPollServer 
{
    /**
     * Configuration the server was built from; the inverter count and names used by the
     * per-inverter getters come from it.
     */
    public SolarServerConfig getConfig();

    /**
     * Inverter arguments of the other methods are zero-based indices below this count.
     */
    public int getNumberOfInverters();

    public double getACActivePower(int inverter);

    /**
     * Represents the an AC phase power measurement on one of the
     * VA inverter phases
     * @param inverter number of inverter
     * @param phase number of VA phase
     * @returns double containing power measurement in default power units
     */
    public double getACActivePower(int inverter, int phase);
    /**
     * Methods taking a phase expect phase numbers 1 to 3; implementations may throw
     * UnsupportedOperationException for values they do not provide.
     */
    public double getACReactivePower(int inverter);
    public double getACReactivePower(int inverter, int phase);
    public double getACApparentPower(int inverter);
    public double getACApparentPower(int inverter, int phase);
    public double getACFrequency(int inverter);
    public double getACVoltage(int inverter);
    public double getACVoltage(int inverter, int phase);
    public double getACCurrent(int inverter);
    public double getACCurrent(int inverter, int phase);
    public double getACPowerFactor(int inverter);
    public double getACPowerFactor(int inverter, int phase);
    /**
     * String arguments of the DC getters index the strings counted here for the given inverter.
     */
    public int getNumberOfStrings(int inverter);
    public double getDCVoltage(int inverter, int string);
    public double getDCCurrent(int inverter, int string);
    public double getDCPower(int inverter, int string);
    public double getDCPower(int inverter);
    public double getOperatingTime(int inverter);
    public double getFeedInTime(int inverter);

    /**
     * 
     * @param inverter
     * @return double The active power limit in percentage
     */
    public double getActivePowerLimit(int inverter);
    public double getFaultCurrent(int inverter);
    public int getNumberOfGridSwitchOns(int inverter);
    public int getGridRelayStatus(int inverter);
    public double getIsolationResistance(int inverter);
    public double getTotalkWh(int inverter);
    public double getDaykWh(int inverter);
    /**
     * Applies to the whole server, not to one inverter, so it takes no inverter index.
     */
    public PVOpMode getOpMode();
    /**
     * Per-inverter state, unlike getOpMode which covers the server as a whole.
     */
    public PVInverterState getInverterState(int inverter);

    /**
     * This will try to issue a power limit (range 0->1.00).
     * @param pu
     *
     */
    public void setPacLimit(double pu);


    /**
     * This tries to set the fixed Q setpoint (range -1.0->+1.00 in per unit)
     * @param pu
     */
    public void setFixedQ(double pu);

    /**Returns the pac limit issued with setPacLimit()
     *
     * @return percent
     *
     */
    public double getPacLimit(int inverter);

    /**Returns the fixed Q value issued with setFixedQ()
     *
     * @param inverter
     * @return percent
     */
    public double getQSetpoint(int inverter);
}
