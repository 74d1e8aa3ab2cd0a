package test.labjack;

import java.io.IOException;

import zallaro.syslab.hw.nativelib.labjack.LabjackNative;
import zallaro.syslab.hw.nativelib.labjack.SWIGTYPE_p_void;
import zallaro.syslab.hw.nativelib.labjack.labjackusb;
import zallaro.syslab.hw.nativelib.labjack.labjackusbConstants;

/**
 * Static access to a LabJack U12 through the labjackusb JNI wrapper, for test programs that
 * keep the device handle themselves: the routines of LabjackNative with the handle passed in.
 */
public class LabJackTest
{
	/**
	 * Opens the first LabJack U12 and puts it in a known state, as LabjackNative.open does.
	 *
	 * @return the device handle
	 * @throws IOException in case the device cannot be opened
	 */
	public static SWIGTYPE_p_void open() throws IOException
	{
		SWIGTYPE_p_void rv = labjackusb.LJUSB_OpenDevice(1,0,labjackusbConstants.U12_PRODUCT_ID);
		// A null wrapper and a wrapped null pointer both mean no device.
		if(rv != null && !rv.isNullPtr())
		{
			int[] dummy = new int[8];
			dummy[5] = 87;
			LabjackNative.write(rv,dummy);
			// The eight-byte reply is read and discarded; only the handle is returned.
			LabjackNative.read(rv,8);
			return rv;
		}
		throw new IOException("Could not open Labjack device.");
	}

	/**
	 * The handle must come from open.
	 */
	public static double[] readDiffAIs(SWIGTYPE_p_void handle, int ch0Gain, int ch1Gain, int ch2Gain, int ch3Gain)
	{
		return LabjackNative.readDiffAIs(handle, ch0Gain, ch1Gain, ch2Gain, ch3Gain);
	}

	public static boolean[][] readWriteDIOs(SWIGTYPE_p_void handle, boolean[] DDirections, boolean[] DSetpoints,
			boolean[] IODirections, boolean[] IOSetpoints, boolean write)
	{
		return LabjackNative.readWriteDIOs(handle, DDirections, DSetpoints, IODirections, IOSetpoints, write);
	}

	public static void writeAOs(SWIGTYPE_p_void handle, double analog0, double analog1)
	{
		LabjackNative.writeAOs(handle, analog0, analog1);
	}
}
