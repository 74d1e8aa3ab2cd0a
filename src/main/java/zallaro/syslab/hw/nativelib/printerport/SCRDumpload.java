package zallaro.syslab.hw.nativelib.printerport;

/**
 * This is an interface to the SCR Dumpload device.
 */
public class SCRDumpload {

    /*
     * Load library for JNI access via a static initialiser block.
     */
    static {
        // No catch here: if the library is missing, class initialisation fails with
        // UnsatisfiedLinkError and the class cannot be used at all.
        System.loadLibrary("scrdumpload");
    }

    /**
     * Available units for dumpload steps.
     */
    public static final int UNIT_KW   = 0;
    /**
     * Passed as the unit argument of setOperatingMode and returned by getUnit.
     */
    public static final int UNIT_RAW  = 1;

    /**
     * Available modes of operation for the dumpload.
     */
    public static final int OPMODE_DISABLED         = 0;
    /**
     * These values select the outer switch in setOperatingMode; any other value ends in the
     * default branch.
     */
    public static final int OPMODE_CONSTANT         = 1;
    public static final int OPMODE_DROOP            = 2;
    public static final int OPMODE_TIMESERIES       = 3;

    /**
     * Droop functions available.
     */
    public static final int DROOPMODE_FREQ          = 0;
    /**
     * Returned by getDroopMode, which uses -1 when no droop function is active.
     */
    public static final int DROOPMODE_VOLT          = 1;
    public static final int DROOPMODE_VOLTFREQ      = 2;

    /**
     * Names of channels of data acquisition.
     */
    public static final String CHNAME_FREQ   = "f";
    /**
     * Compared with equals() in setFeedbackChannelData, so matching is case-sensitive: "p" is
     * rejected.
     */
    public static final String CHNAME_POWER  = "P";
    public static final String CHNAME_VOLT   = "U";
    public static final String CHNAME_CURR   = "I";

    /**
     * Total number of steps in the dumpload.
     */
    private static final int NUM_STEPS = 128;
    /**
     * Total power of the dumpload.
     */
    private static final double RATED_POWER = 76200.0;

    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //                         Instance variables
    /**
     * Port name to be used by the dumpload.
     */
    private String portname;

    /**
     * Use verbose communication.
     */
    private int verbose;

    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //                        Native interface

    /**
     * Start the dumpload controller process.
     *
     * @return the native status code
     */
    private native int startup(String portname, int verbose);

    /**
     * Check whether the controller process is running.
     *
     * @return 1 for running, 0 for stopped, error code for unknown state.
     */
    private native int isRunning();

    /**
     * Stop the dumpload process.
     */
    private native void shutdown(int verbose);

    /**
     * Enable/disable the dumpload.
     *
     * @param enable if 1, enable, otherwise disable
     */
    private native void enable(int enable);   

    /**
     * Set the operation mode =  constant, timeseries or droop (freq/voltage/volim)
     */
    private native int setConstantKWMode();
    private native int setConstantRawMode();
    private native int setTimeseriesKWMode();
    private native int setTimeseriesRawMode();
    private native int setFrequencyDroopMode();
    private native int setVoltageDroopMode();
    private native int setVoltFreqDroopMode();

    /**
     * Check whether the dumpload is in constant, timeseries or droop mode (freq/voltage/volim)
     * Returns 1 if true, otherwise 0
     */
    private native int isKW();
    private native int isRaw();
    private native int isConstantMode();
    private native int isTimeseriesMode();
    private native int isFrequencyDroopMode();
    private native int isVoltageDroopMode();
    private native int isVoltFreqDroopMode();
    private native int isEnabled();

    /**
     * Set a new KW constant setpoint value.
     *
     * @param newsetpoint new KW setpoint
     */
    private native void setKWSetpoint(double newsetpoint);

    /**
     * Set a new RAW constant setpoint value.
     *
     * @param newsetpoint new RAW setpoint
     */
    private native void setRawSetpoint(int newsetpoint);

    /**
     * Set the droop parameters (maximum power in KW, frequency and
     * power values/setpoints as double arrays) for the frequency droop mode.
     *
     * @param max_power the maximum power of the equipment
     * @param power array of power (KW) values
     * @param freq array of frequency setpoints
     */
    private native void setFrequencyCharacteristics(double max_power, double[] power, double[] freq);

    /**
     * Set the droop characteristics (maximum power in KW, voltage and
     * power values/setpoints as double arrays) for the voltage droop mode.
     *
     * @param max_power the maximum power of the equipment
     * @param power array of power (KW) values
     * @param volt array of voltage setpoints
     */
    private native void setVoltageCharacteristics(double max_power, double[] power, double[] volt);

    /**
     * This function appends values to the timeseries buffer.
     * @param times are time measurements
     * @param values are the dumpload target values to assign to those times
     */
    private native void appendKWTimeseries(double[] times, double[] values);
    private native void appendRawTimeseries(double[] times, double[] values);


    /**
     * This empties the timeseries buffer.
     */
    private native void clearKWTimeseriesBuffer();
    private native void clearRawTimeseriesBuffer();

    /**
     * This gets the current contents of the buffer (how much time was assigned).
     */
    private native int getTimeseriesBufferSize();

    /**
     * This gets how much time remains to be completed.
     */
    private native int getTimeseriesRemaining();

    /////////////////////////////////////////////////////
    //      Feedback channel data settings

    /**
     * Set the DAQ device name
     *
     * @param devname name of the device
     */
    private native void setDAQDevice(String devname);

    /**
     * Set the channel data for the measurement
     *
     * @param chIndex index of the channel
     * @param factor of the value
     * @param offset of the value
     */

    private native void setFrequencyChannelData(int chIndex, double factor, double offset);
    private native void setVoltageChannelData(int chIndex, double factor, double offset);
    private native void setPowerChannelData(int chIndex, double factor, double offset);
    private native void setCurrentChannelData(int chIndex, double factor, double offset);

    /**
     * Get the instantaneous values of f, U, P and I, respectively.
     *
     * @return instantaneous values of f, U, P or I respectively
     */
    private native double getInstFrequency();
    private native double getInstVoltage();
    private native double getInstPower();
    private native double getInstCurrent();





    /**
     * Construct an interface to the SCR dumpload device.
     * @param portname the name of the printer port device for the JNIlib to open.
     * @param verbose Use verbose communication.
     */
    public SCRDumpload(String portname, boolean verbose) {
        // Kept only for startProcess(); the port is not opened here.
        this.portname = portname;

        // The native calls take the verbose flag as an int, 1 or 0.
        this.verbose = (verbose ? 1 : 0);
    }
    
    //////////////////////////////////////////////////////////////
    //                 Feedback channel data settings
    /**
     * Set the channel data for the measurement
     *
     * @param devname name of feedback device (example: "Dev2")
     * @param chname name of feedback channel: one of f, U, P, I
     * @param chIndex index of the channel chname
     * @param factor of the value
     * @param offset of the value
     */
    public void setFeedbackChannelData(String devname, String chname, int chIndex, double factor, double offset) {
        // Set the device name
        setDAQDevice(devname);
        // Set the measurement channel data
        if(chname.equals(CHNAME_FREQ))
            setFrequencyChannelData(chIndex, factor, offset);
        else if(chname.equals(CHNAME_VOLT))
            setVoltageChannelData(chIndex, factor, offset);
        else if(chname.equals(CHNAME_CURR))
            setCurrentChannelData(chIndex, factor, offset);
        else if(chname.equals(CHNAME_POWER))
            setPowerChannelData(chIndex, factor, offset);
        else
            throw new IllegalArgumentException("SCRDumpload: Unknown channel '" + chname + "'. Valid names are: " + CHNAME_FREQ + ", " + CHNAME_VOLT + ", " + CHNAME_POWER + ", " + CHNAME_CURR + ".");
    }

    /**
     * @return Frequency in Hz
     */
    public double getFrequency() {
        // Each getter returns whatever the native controller last measured; nothing is cached on
        // the Java side.
        return getInstFrequency();
    }

    /**
     * @return Voltage in Volt
     */
    public double getVoltage() {
        return getInstVoltage();
    }

    /**
     * @return Current in A
     */
    public double getCurrent() {
        return getInstCurrent();
    }

    /**
     * @return Power in Watt
     */
    public double getPower() {
        return getInstPower();
    }


    /**
     * Fixed value in the unit of RATED_POWER (76200.0), not read from the device.
     */
    public double getRatedPower() {
        return RATED_POWER;
    }
    
    /**
     * @return The total number of steps in the dumpload.
     */
    public int getNumberOfSteps() {
        // 128 steps; with RATED_POWER that is about 595.3 per step (76200 / 128).
        return NUM_STEPS;
    }

    /**
     * @param opmode one of the operating modes: OPMODE_DISABLED, OPMODE_CONSTANT, OPMODE_DROOP, OPMODE_TIMESERIES.
     * @return false when the new mode could not be set,
     * otherwise true
     */
    public boolean setOperatingMode(int opmode) {
        // The unit is read back from the device, so this gives -1 when neither KW nor raw is
        // reported.
        return setOperatingMode(opmode, this.getUnit());
    }
    /**
     * @param opmode one of the operating modes: OPMODE_DISABLED, OPMODE_CONSTANT, OPMODE_DROOP, OPMODE_TIMESERIES.
     * @param unit one of the available units: UNIT_RAW, UNIT_KW.
     * @return false when the new mode could not be set,
     * otherwise true
     */
    public boolean setOperatingMode(int opmode, int unit) {
        // getDroopMode() returns -1 when the dumpload is disabled or no droop mode is active.
        return setOperatingMode(opmode, unit, this.getDroopMode());
    }

    /**
     * @param opmode one of the operating modes: OPMODE_DISABLED, OPMODE_CONSTANT, OPMODE_DROOP, OPMODE_TIMESERIES.
     * @param unit one of the available units: UNIT_RAW, UNIT_KW.
     * @param droopmode one of the droop functions available: DROOPMODE_FREQ, DROOPMODE_VOLT or DROOPMODE_VOLTFREQ.
     * @return false when some of the new modes could not be set, otherwise true.
     */
    public boolean setOperatingMode(int opmode, int unit, int droopmode) {
        boolean  retval=false;
        switch(opmode) {
            // Disabling reports success without checking any native status.
            case OPMODE_DISABLED:
                enable(0);
                retval = true;
                break;
            case OPMODE_CONSTANT:
                switch(unit) {
                    case UNIT_KW:
                        retval = (setConstantKWMode() == 0);
                        break;
                    case UNIT_RAW:
                        retval = (setConstantRawMode() == 0);
                        break;
                }
                enable((retval ? 1 : 0)); // enable only if everything went well
                break;
            case OPMODE_TIMESERIES:
                /*
                 * Set the underlying modes accordingly.
                 */
                switch(unit) {
                    case UNIT_KW:
                        retval = (this.setTimeseriesKWMode() == 0);
                        break;
                    case UNIT_RAW:
                        retval = (this.setTimeseriesRawMode() == 0);
                        break;
                }
                enable((retval ? 1 : 0)); // enable only if everything went well
                break;
            case OPMODE_DROOP:
                /*
                 * Set the underlying modes accordingly.
                 */
                switch(droopmode) {
                    case DROOPMODE_FREQ:
                        retval = (this.setFrequencyDroopMode() == 0);
                        break;
                    case DROOPMODE_VOLT:
                        retval = (this.setVoltageDroopMode() == 0);
                        break;
                    case DROOPMODE_VOLTFREQ:
                        retval = (this.setVoltFreqDroopMode() == 0);
                        break;
                }
            default:
                // Enables the dumpload on success and disables it otherwise; an unknown opmode
                // gets here with retval still false and so disables it.
                enable((retval ? 1 : 0)); // enable only if everything went well
        }
        return retval;
    }

    /**
     * Disabled is checked first, so a dumpload with a configured mode but not enabled reports
     * OPMODE_DISABLED; -1 means no mode was recognised.
     */
    public int getOperatingMode() {
        int retval = -1;

        // Each native is* query returns 1 for true and 0 for false, so non-zero is taken as true.
        if(this.isEnabled() == 0)
            retval = OPMODE_DISABLED;
        else if(this.isConstantMode() != 0)
            retval = OPMODE_CONSTANT;
        else if(this.isTimeseriesMode() != 0)
            retval = OPMODE_TIMESERIES;
        else if(this.isFrequencyDroopMode() != 0
            || this.isVoltageDroopMode() != 0
            || this.isVoltFreqDroopMode() != 0)
            retval = OPMODE_DROOP;
        return retval;
    }

    public int getDroopMode() {
        int retval = -1;

        // Droop mode is reported only while enabled; otherwise the result is -1 like "no droop".
        if(this.isEnabled() == 0)
            retval = -1;
        else if(this.isFrequencyDroopMode() != 0)
            retval = DROOPMODE_FREQ;
        else if(this.isVoltageDroopMode() != 0)
            retval = DROOPMODE_VOLT;
        else if(this.isVoltFreqDroopMode() != 0)
            retval = DROOPMODE_VOLTFREQ;
        return retval;
    }

    public int getUnit() {
        // If the device reports both units, KW takes precedence; -1 when neither is set.
        int retval = -1;

        // see if raw or kw is set
        if(this.isKW() != 0)        retval = UNIT_KW;
        else if(this.isRaw() != 0)  retval = UNIT_RAW;

        return retval;
    }

    public boolean isProcessRunning() {
        // Any non-zero result counts as running, including the error codes the native call uses
        // for an unknown state.
        return (isRunning() != 0);
    }

    public boolean startProcess() {
        // A non-zero native status is returned as true.
        return (startup(this.portname, this.verbose) != 0);
    }

    public boolean stopProcess() {
        boolean retval = false;

        // shutdown is called only when the process reports running, so stopping an idle process
        // returns false with no native call.
        if(this.isProcessRunning()) {
            shutdown(this.verbose);
            retval = true;
        }

        return retval;
    }

}
