/*
 * Drives two analog I/O boards through native comedi bindings, one for output and one for input.
 * The constructor loads the library and finds both boards by scanning /dev for their board names,
 * then run() opens them. Every 100 ms it reads four differential input channels into dialValues
 * and writes the four sliderValues to the output channels. Callers on other threads fill
 * sliderValues through setAnalogSetpoint and read converted dialValues through getAnalogFeedback.
 */
package zallaro.syslab.hw.pollserver.battery;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.hw.nativelib.comedi.SWIGTYPE_p_void;
import zallaro.syslab.hw.nativelib.comedi.comedi;
import zallaro.syslab.hw.nativelib.comedi.comediConstants;
import zallaro.syslab.hw.pollserver.util.NIDAQChannel;

public class FlowBatteryPollServerAnalogThread implements Runnable {
	private static final Logger log = LogManager.getLogger(FlowBatteryPollServerAnalogThread.class);

	/**
	 * Polling cycle time in milliseconds
	 */
	private static final int POLLCYCLE = 100;
	
	private static final String COMEDILIB = "comedi_wrap";
	private static final String[] _SLIDERNAMES = new String[]{"P","Q","U","f"};
	private static final String[] _DIALNAMES = new String[]{"P","Q","U","f"};
	/**
	 * Each output value is offset + setpoint / divisor on a 0 to 10 scale; for P, a setpoint of 10
	 * gives 5.04 + 10/4.005, about 7.54.
	 */
	private static final double[] _SLIDEROFFSETS = new double []{5.04,5.05,5.05,5.11};
	private static final double[] _SLIDERDIVS = new double[] {4.005,4.014,8.04,0.4995};
	
	private static final String AOBOARDNAME = "adv_pci1720";
	private static final String AIBOARDNAME = "pci1713";

	private SWIGTYPE_p_void ohandle;
	private SWIGTYPE_p_void ihandle;
	
	/**
	 * Subdevice indices that openDAQ fills in before the loop uses them.
	 */
	int isubdevice, osubdevice;
	
	private static final int ORANGE = 0;
	private static final int IRANGE = 5;
	
	private boolean running;
	/**
	 * Single-element array used as the output parameter of comedi_data_read and to hold each value
	 * before it is written.
	 */
	private long []target;
	private NIDAQChannel[] ichannels, ochannels;
	private double []dialValues, sliderValues;
	private String odevicename, idevicename;
	
	public FlowBatteryPollServerAnalogThread() {
		System.loadLibrary(COMEDILIB);
		running = false;
		target = new long[1];
		ichannels = new NIDAQChannel[_DIALNAMES.length];
		ochannels = new NIDAQChannel[_SLIDERNAMES.length];
		sliderValues = new double[_SLIDERNAMES.length];
		dialValues = new double[_DIALNAMES.length];
		odevicename = null;
		idevicename = null;
		// Construction fails at once unless both the input and the output board were found.
		if (!identifyCards()) {
			throw new RuntimeException("Could not find I/O cards in devfs.");
		}
	}
	
	@Override
	public void run() {
		running = true;
		try {
			openDAQ();
			while (running) {
				for (int i=0; i < _DIALNAMES.length; i++) {
					// Input channels sit at even indices 0, 2, 4 and 6, the same ones whose ranges
					// openDAQ stores in ichannels.
					comedi.comedi_data_read(ihandle, isubdevice, i*2, IRANGE, comediConstants.AREF_DIFF, target);
					dialValues[i] = comedi.comedi_to_phys(target[0], ichannels[i].crange, ichannels[i].maxdata);
				}
				for (int i=0; i < _SLIDERNAMES.length; i++) {
					long maxv = comedi.comedi_get_maxdata(ohandle, osubdevice, i);
					// Converts the 0 to 10 value to raw counts, e.g. maxdata 4095 and value 5.04
					// give round(4095 * 0.504) = 2064.
					target[0] = Math.round(maxv * (sliderValues[i]/10.0d));  // sliderValues range [0;10]
					comedi.comedi_data_write(ohandle, osubdevice, i, ORANGE, comediConstants.AREF_GROUND, target[0]);
				}
				Thread.sleep(POLLCYCLE);
			}
		} catch (InterruptedException ex) {
			/* Restore the interrupt flag */
			Thread.currentThread().interrupt();
			System.out.println("Interrupted Battery Analog worker");
			running = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex.getMessage(),ex);
		}
	}
	
	private boolean identifyCards() {
		try {
			final Pattern p = Pattern.compile("comedi\\d{1,2}");
			File devfs  = new File("/dev");
			File [] comedidevs = devfs.listFiles(new FileFilter() {	
				@Override
				public boolean accept(File f) {
					return p.matcher(f.getName()).matches();
				}
			});
			// If listFiles returns null, the loop throws, and the catch makes identification fail;
			// when two devices share a board name, the last one listed wins.
			for (File dev : comedidevs) {
				SWIGTYPE_p_void testhandle = comedi.comedi_open(dev.getAbsolutePath());
				String boardname = comedi.comedi_get_board_name(testhandle);
				if (AIBOARDNAME.equals(boardname)) {
					idevicename = dev.getAbsolutePath();
					System.out.println("Using " +dev.getAbsolutePath()+" as analog input board.");
				} else if (AOBOARDNAME.equals(boardname)) {
					odevicename = dev.getAbsolutePath();
					System.out.println("Using " +dev.getAbsolutePath()+" as analog output board.");
				}
			}
		} catch(Exception e) {
			System.out.println("Error trying to identify analog I/O cards:"+e.getMessage());
			return false;
		}
		
		boolean rv = true;
		if (idevicename == null) {
			System.out.println("Could not find analog input card device file in devfs.");
			rv = false;
		}
		
		if (odevicename == null) {
			System.out.println("Could not find analog output card device file in devfs.");
			rv = false;
		}
		
		return rv;
	}
	
	private void openDAQ() throws IOException {
		ohandle = comedi.comedi_open(odevicename);
		// Takes the first subdevice of the requested type on each board.
		osubdevice = comedi.comedi_find_subdevice_by_type(ohandle,  comediConstants.COMEDI_SUBD_AO, 0);
		if (osubdevice < 0) {
			throw new IOException("No analog output subdevice found.");
		}
		
		ihandle = comedi.comedi_open(idevicename);
		isubdevice = comedi.comedi_find_subdevice_by_type(ihandle,  comediConstants.COMEDI_SUBD_AI, 0);
		if (isubdevice < 0) {
			throw new IOException("No analog input subdevice found.");
		}
		
		for (int i=0; i < _SLIDERNAMES.length; i++) {
			ochannels[i] = new NIDAQChannel();
			ochannels[i].maxdata = comedi.comedi_get_maxdata(ohandle, osubdevice, i);
			ochannels[i].crange = comedi.comedi_get_range(ohandle, osubdevice, i, ORANGE);
			/* Store initial slider values - will be overwritten by first setpoints */
			sliderValues[i] = _SLIDEROFFSETS[i];
		}
		
		for (int i=0; i < _DIALNAMES.length; i++) {
			ichannels[i] = new NIDAQChannel();
			ichannels[i].maxdata = comedi.comedi_get_maxdata(ihandle, isubdevice, i*2);
			ichannels[i].crange = comedi.comedi_get_range(ihandle, isubdevice, i*2, IRANGE);
		}
		
	}
	
	public void stop() {
		// Clearing the flag ends the loop after the current cycle finishes.
		running = false;
	}
	
	public void setAnalogSetpoint(String n, double s) {
		for (int i=0; i < _SLIDERNAMES.length; i++) {
			if (n.equals(_SLIDERNAMES[i])) {
				// Only the stored value changes here; it reaches the board on the next cycle of
				// run().
				double v = _SLIDEROFFSETS[i] + s/_SLIDERDIVS[i];
				sliderValues[i] = v;
				return;
			}
		}
		throw new IllegalArgumentException("No such channel.");
	}
	
	public double getAnalogFeedback(String n) {
		for (int i=0; i < _DIALNAMES.length; i++) {
			if (n.equals(_DIALNAMES[i])) {
				double s = dialValues[i];
				// Inverts the output scaling using the slider offsets and divisors: a reading of
				// 7.54 on P gives (7.54 - 5.04) * 4.005, about 10.01.
				double v = (s-_SLIDEROFFSETS[i])*_SLIDERDIVS[i];
				return v;
			}
		}
		throw new IllegalArgumentException("No such channel.");
	}
}
