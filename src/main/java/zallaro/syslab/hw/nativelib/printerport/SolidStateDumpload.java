package zallaro.syslab.hw.nativelib.printerport;

import java.io.IOException;

/** This class interfaces with the solid state dumpload.
 *
 * <p>
 * The device has three different modes of operation, which are:<br />
 * Fixed P = the regulation makes the power drawn by the dumpload equal to the fixed setpoint<br />
 * Droop = the regulation makes the power drawn by the dumpload prop. to frequency<br />
 * Gauss = the regulation makes the power drawn by the dumpload follow a stochastic curve<br />
 *
 * Fixed P mode is activated as:<br />
 * Set setpoint P0<br />
 * P_requested = P0<br />
 *
 * Droop mode is activated as:<br />
 * Set droop beta and P offset P0<br />
 * P_requested = P0 + beta * frequency<br />
 *
 * Gauss mode is parametrised by average, standard deviation and autocorrelation.<br />
 *
 * <p>
 * The mode of operation can be changed through the method
 * {@link zallaro.syslab.hw.nativelib.printerport.SolidStateDumpload#setOperatingMode(int) }.
 *
 */
public class SolidStateDumpload {
    /**
     * Fixed P control mode int id.
     */
    public static int MODE_FIXEDP;

    /**
     * Frequency droop control mode int id.
     */
    public static int MODE_FDROOP;

    /**
     * Gaussian control mode int id.
     */
    public static int MODE_GAUSS;

    /*
     * load library for JNI access
     * contains the native methods
     */
    static {
        // Unlike JNILibLpt, a missing library is not reported to the caller.
        try {
            System.loadLibrary("dumpload");
        }
        catch(UnsatisfiedLinkError e) {
            System.out.println("Could not find libdumpload in the java library path. Did you compile it?");
            // Ends the whole JVM, not just this class, when the library cannot be loaded.
            System.exit(1);
        }
    }

    /*
     * Mode ids used by the native code.
     */
    static {
        // These ids must match the mode numbers the native code uses; they are only compared in
        // setOperatingMode and returned by getOperatingMode.
        MODE_FIXEDP = 0;
        MODE_FDROOP = 1;
        MODE_GAUSS  = 2;
    }
    /*
     ***********************************************************************
     * Native interface
     ***********************************************************************
     */
    /**
     * Native function that sets up the hardware.
     * Called only by the constructor.
     *
     */
    private native int initializeHardware(String daqDevice, int fChannel, double fFactor, double fOffset
            , int pChannel, double pFactor, double pOffset
            , String outDevice, double minP, double maxP, int minPValue, int maxPValue);
    /**
     * Start the native controller thread.
     * Returns 0 on success, an error code otherwise.
     */
    private native int startController(int cycleMillis);
    /**
     * Check if the native thread is running or not.
     * Non-zero when the thread is running.
     */
    private native int isThreadRunning();
    /**
     * Stop the native controller thread.
     */
    private native void stopController();

    // setup of various control modes
    private native int setDroopParameters(double dslope, double power);
    private native int setGaussParameters(double avg, double std, double corr);
    private native int setFixedParameters(double setpoint);

    // commands to get control mode parameters
    private native double getDroop();
    private native double getOffset();
    private native double getFixedSetpoint();

    private native int isMode_FixedP();
    private native int isMode_FDroop();
    private native int isMode_Gauss();
    private native int setMode_FixedP();
    private native int setMode_FDroop();
    private native int setMode_Gauss();

    // parameter getters
    public native double getGaussAverage();
    public native double getGaussStd();
    public native double getGaussAutocorr();

    // measurement getters
    public native double getP();
    public native double getf();
    public native double getU();
    public native double getI();

    /***********************************************************************
     * Constructor for initializing the hardware
     * <b><i>Note</i></b>: this asks for a good-sized parameter list.
     ***********************************************************************
     */
    public SolidStateDumpload(
            String daqDevice, int f_Channel, double f_Factor, double f_Offset
            , int P_Channel, double P_Factor, double P_Offset
            , String outDevice, double minP, double maxP, int minPValue, int maxPValue) throws IOException {
        int rv;

        // All hardware setup happens here once; a non-zero native result means the object is not
        // usable and construction fails.
        rv = initializeHardware(daqDevice, f_Channel, f_Factor, f_Offset
                , P_Channel, P_Factor, P_Offset
                , outDevice, minP, maxP, minPValue, maxPValue);
        if(rv != 0) {
            throw new IOException("Dumpload native interface: Error " + rv + " while initialising hardware.");
        }
    }

    // control command methods
    public void start(int cycleMillis) throws IOException {
        int rv;

        // 0 means the controller thread started; any other code is reported in the exception text.
        rv = startController(cycleMillis);
        if(rv != 0) {
            throw new IOException("Dumpload native interface: Error " + rv + " trying to start controller.");
        }
    }

    public void stop() {
        stopController();
    }

    public void setOperatingMode(int mode) throws IOException {
        // An id other than the three MODE_* values leaves rv at -1, so the call throws IOException
        // with that mode in the message.
        int rv = -1;

        if(mode == MODE_FIXEDP) rv = setMode_FixedP();
        else if(mode == MODE_FDROOP) rv = setMode_FDroop();
        else if(mode == MODE_GAUSS) rv = setMode_Gauss();

        if(rv != 0) {
            throw new IOException("Dumpload native interface: Error " + rv + " trying to set mode " + mode + ".");
        }
    }

    public int getOperatingMode() {
        // -1 means the native side reported none of the three modes.
        int rv = -1;

        if(this.isMode_FixedP() != 0) rv = MODE_FIXEDP;
        else if(this.isMode_FDroop() != 0) rv = MODE_FDROOP;
        else if(this.isMode_Gauss() != 0) rv = MODE_GAUSS;

        return rv;
    }

    public boolean setDroop(double droop, double offset) {
        int rv;

        rv = setDroopParameters(droop, offset);
        // Returns true when the native setter gives a non-zero result.
        return (rv != 0);
    }

    public boolean setGauss(double average, double std, double autocorr) {
        int rv;

        rv = setGaussParameters(average, std, autocorr);
        // Same mapping as setDroop: a non-zero native result becomes true.
        return (rv != 0);
    }

    public boolean setFixed(double setpoint) {
        int rv;

        rv = setFixedParameters(setpoint);
        // Same mapping as setDroop: a non-zero native result becomes true.
        return (rv != 0);
    }

    public double getDroopRate() {
        return getDroop();
    }

    public double getDroopOffset() {
        return getOffset();
    }

    public double getPSetpoint () {
        return getFixedSetpoint();
    }

    public boolean isRunning() {
        int rv;

        rv = this.isThreadRunning();
        // Non-zero from the native check means the controller thread is alive.
        return (rv != 0);
    }

}
