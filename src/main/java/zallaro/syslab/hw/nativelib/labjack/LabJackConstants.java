/*
 * Fixed channel counts and gain codes for the LabJack device. The totals are sums of the other
 * constants, and the gain codes are small ints rather than gain factors.
 */
package zallaro.syslab.hw.nativelib.labjack;

public class LabJackConstants
{
    public final static int ANALOG_SINGLE_INPUT_CHANNELS = 8;
    public final static int ANALOG_DIFFERENTIAL_INPUT_CHANNELS = 4;
    /**
     * 8 single-ended plus 4 differential gives 12 analog inputs.
     */
    public final static int ANALOG_INPUT_CHANNELS = ANALOG_SINGLE_INPUT_CHANNELS + ANALOG_DIFFERENTIAL_INPUT_CHANNELS;
    public final static int ANALOG_OUTPUT_CHANNELS = 2;
    public final static int IO_CHANNELS = 4;
    public final static int D_CHANNELS = 16;

    /**
     * 16 D lines plus 4 IO lines gives 20 digital channels.
     */
    public final static int DIGITAL_CHANNELS = D_CHANNELS + IO_CHANNELS;
    public final static int MAX_SCANS = 4096;

    /**
     * Codes 0-7 index LabjackNative.GAINMAPPING, so code 3 (GAIN_5x) yields a factor of 5.0.
     */
    public final static int GAIN_1x = 0;
    public final static int GAIN_2x = 1;
    public final static int GAIN_4x = 2;
    public final static int GAIN_5x = 3;
    public final static int GAIN_8x = 4;
    public final static int GAIN_10x = 5;
    public final static int GAIN_16x = 6;
    public final static int GAIN_20x = 7;
}
