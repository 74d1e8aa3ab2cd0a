/*
 * Base for the register layout of one DEIF instrument type. The shared name list fixes a column
 * index that the poll thread uses for its stores and lookups. Subclasses supply per-register
 * arrays that follow the same order: addresses, factors, size codes, current-transformer flags and
 * decimals. They also supply the request blocks. The constructor builds a swap table that pairs
 * import and export registers, so values from sign-inverted meters can be stored in the opposite
 * slot.
 */
package zallaro.syslab.hw.pollserver.instrument.deif;

import java.util.Arrays;

public abstract class DEIFInstrumentRegisterData {
    
    /**
     * There are 38 names. Each name's index is its column in the poll thread's stores, so subclass
     * arrays must follow this order.
     */
    public final static String[] _REGISTERNAMES = { "Freq", "Volt1", "Volt2",
            "Volt3", "Voltphavg", "Volt12", "Volt23", "Volt31", "Voltavg",
            "Amp1", "Amp2", "Amp3", "Ampavg", "AmpN", "P1", "P2", "P3", "Psum",
            "Q1", "Q2", "Q3", "Qsum", "S1", "S2", "S3", "Ssum", "PF1", "PF2",
            "PF3", "PFavg", "Uimb", "Iimb", "kW-imp", "kW-exp", "kVAr-imp", "kVAr-exp",
            "Uthd", "Ithd" };

    /**
     * True only for Amp1 through Ssum, the currents and the active, reactive and apparent powers;
     * these are the entries that get multiplied by the device's sign factor.
     */
    private static final boolean[] _MULTIPLYBYSIGN = { false, false, false,
        false, false, false, false, false, false, true, true, true, true, true,
        true, true, true, true, true, true, true, true, true, true, true, true,
        false, false, false, false, false, false, false, false, false, false, 
        false, false };

    private static final String[][] _SWAPSIGN = {
        { "kW-imp", "kW-exp" }, { "kVAr-imp", "kVAr-exp" }
    };
    
    /**
     * Entry -1 means the register has no partner; otherwise it holds the partner's index.
     */
    private int[] SWAPTABLE = new int[_REGISTERNAMES.length];
    
    /**
     * Checks each pair, and a malformed pair or an unknown name ends the whole process through
     * System.exit(1).
     */
    protected DEIFInstrumentRegisterData() {
        Arrays.fill(SWAPTABLE, -1);
        for (String[] swappair : _SWAPSIGN) {
            if (swappair.length != 2) {
                System.out.println("Configuration error in DEIFInstrumentRegisterData: Swap pairs must have exactly two elements!");
                System.exit(1);
            }
            int sw1 = -1, sw2 = -1;
            for (int i = 0; i < _REGISTERNAMES.length; i++) {
                if (swappair[0].equals(_REGISTERNAMES[i]))
                    sw1 = i;
                if (swappair[1].equals(_REGISTERNAMES[i]))
                    sw2 = i;
            }
            if (sw1 == -1) {
                System.out.println("Configuration error in DEIFInstrumentRegisterData: Swap pair element '" + swappair[0] + "' is not a valid register name!");
                System.exit(1);
            }
            if (sw2 == -1) {
                System.out.println("Configuration error in DEIFInstrumentRegisterData: Swap pair element '" + swappair[1] + "' is not a valid register name!");
                System.exit(1);
            }
            // The mapping is symmetric: kW-imp at 32 maps to kW-exp at 33 and back, and kVAr-imp
            // at 34 maps to kVAr-exp at 35 and back.
            SWAPTABLE[sw1] = sw2;
            SWAPTABLE[sw2] = sw1;
        }
    }
    
    public abstract String getDeviceType();

    public String[] getRegisterNames() {
        return _REGISTERNAMES;
    }

    /**
     * An address of -1 means this type lacks the register; getValue then reports NaN.
     */
    public abstract int[] getRegisterAddresses();

    public abstract double[] getRegisterFactors();

    public abstract int[] getRegisterSizes();

    public abstract boolean[] getRegisterCTMultiplierRequirements();

    public boolean[] getRegisterSignMultiplierRequirements() {
        return _MULTIPLYBYSIGN;
    }
    
    public abstract int[] getRegisterRequestIDs();

    /**
     * Each row is {startAddress, wordCount}, which is how both the request methods and processData
     * read it.
     */
    public abstract int[][] getRequestBlocks();
    
    public abstract int[] getSignificantDecimals();

    public int[] getRegisterSwapTable() {
        return SWAPTABLE;
    }
}
