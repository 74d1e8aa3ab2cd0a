package zallaro.syslab.hw.pollserver.battery;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.hw.nativelib.comedi.SWIGTYPE_p_void;
import zallaro.syslab.hw.nativelib.comedi.comedi;
import zallaro.syslab.hw.nativelib.comedi.comediConstants;
import zallaro.syslab.hw.pollserver.util.NIDAQChannel;

/**
 * The EVBatteryPollServerAnalogThread class maintains the reference setpoints for the DC Battery Converter.
 */
public class EVBatteryPollServerAnalogThread implements Runnable{
	private final static Logger log = LogManager.getLogger(EVBatteryPollServerAnalogThread.class);           
	
	private static final int POLLCYCLE = 100;
	
	private static final String COMEDILIB = "comedi_wrap";
	
	
	// Slider names and scaling 
	private static final String[] _SLIDERNAMES = {"U", "I"};
	private static final double[] _SLIDEROFFSETS = {0,0};
	private static final double[] _SLIDERDIVS = {45.0, 3.0} ;
	
	// output
	private static final String ODEVICENAME = "/dev/comedi0";
	private SWIGTYPE_p_void ohandle;
	int isubdevice, osubdevice;
	private static final int ORANGE = 1;
	
		
	/**
	 * Flag for thread running condition.
	 */
	private volatile boolean running;
	
	private long[] target; 
	private NIDAQChannel[] ochannels;	
	
	private double[] sliderValues;
	
    /**
     * Default constructor. 
     */
    public EVBatteryPollServerAnalogThread() 
    {
    	System.loadLibrary(COMEDILIB);
    	running = false;
    	target = new long[1];
    	ochannels = new NIDAQChannel[_SLIDERNAMES.length];
    	sliderValues = new double[_SLIDERNAMES.length];
    }


    /**
     * The main function called upon by the Thread class.
     */
	@Override
	public void run() {
		running = true;
		try{
			openDAQ();
			while(running){
				
				for (int i = 0; i<_SLIDERNAMES.length ; ++i) {
					long maxv = comedi.comedi_get_maxdata(ohandle, osubdevice, i);
					// A slider value of 10.0 maps to maxdata. For example, "U"=225 gives
					// 225/45=5.0, which is half scale (32768 of 65535).
					target[0] = Math.round(maxv * ((sliderValues[i]) / 10.0));
					comedi.comedi_data_write(ohandle, osubdevice, i, ORANGE, comediConstants.AREF_GROUND, target[0]);
				}		
				
				
				Thread.sleep(POLLCYCLE);
			}
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
			System.out.println("Interrupted Battery Analog worker");
			running = false;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
	}
	
	/**
	 * Open the NIDAQ devices, for an I/O combination.
	 * 
	 * @throws IOException if the device or subdevice is not found
	 */
	private void openDAQ() throws IOException
	{
		// Open device
		ohandle = comedi.comedi_open(ODEVICENAME);
		if(ohandle == null) {
			throw new IOException("Could not open device " + ODEVICENAME);
		}
				
		// Find analog output subdevice
		
		osubdevice = comedi.comedi_find_subdevice_by_type(ohandle, comediConstants.COMEDI_SUBD_AO, 0);		

		// Test for validity
		if(osubdevice<0) {
			String msg="No analog ";
			msg+="output subdevice found.";
			throw new IOException(msg);
		}
		
		for (int i = 0; i<_SLIDERNAMES.length ;++i) {
			ochannels[i] = new NIDAQChannel();
			ochannels[i].maxdata = comedi.comedi_get_maxdata(ohandle, osubdevice, i);
			ochannels[i].crange = comedi.comedi_get_range(ohandle, osubdevice, i, ORANGE);
			// Opening the DAQ resets every slider to its offset, so setpoints set before run
			// starts are overwritten.
			sliderValues[i] = _SLIDEROFFSETS[i];
		}		
		
	}
	
	/**
	 * Force the thread to exit.
	 */
	public void stop() 
	{
		// Only the flag is cleared. The loop exits after the current sleep of up to POLLCYCLE ms.
		running = false;
	}
	
	/**
	 * Method for setting the position of a specific analog slider.
	 * @param n The name of the slider
	 * @param s The value to set on the slider
	 */
	public void setAnalogSetpoint(String n, double s)
	{
		boolean foundIt = false;
		for(int i=0; i<_SLIDERNAMES.length; i++)
			if(n.equals(_SLIDERNAMES[i]))
			{
				// "I" is divided by 3, so 15 gives 5.0. The loop has no break, and names are
				// unique, so at most one slider matches.
				double v = _SLIDEROFFSETS[i]+s/_SLIDERDIVS[i];
				sliderValues[i] = v;
				foundIt = true;
			}
		if(!foundIt) throw new IllegalArgumentException("No such channel.");
	}
	
	
	
}
