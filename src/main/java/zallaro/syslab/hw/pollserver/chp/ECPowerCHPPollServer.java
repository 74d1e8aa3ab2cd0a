/*
 * Drives a combined heat and power unit over a serial line, or fakes its readings when the
 * configuration carries simulated data. The constructor reads the configuration and, in live mode,
 * keeps the TTY port and 9600 baud. start hands these to a new ECPowerCHPPollServerThread running
 * on its own Thread. Unit start, unit stop and power set points become short text commands queued
 * on that worker, and stop clears the worker's running flag and drops both references. Live
 * measurement getters return NaN, while simulated ones return random values.
 */
package zallaro.syslab.hw.pollserver.chp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import zallaro.syslab.config.device.chp.ECPowerCHPConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.CHPVirtualDevice;
import zallaro.syslab.util.RichStatus;

/**
 * PollServer implementation for an EC Power genset with ECPower Controller.
 * 
 *
 */
public class ECPowerCHPPollServer extends AbstractPollServer implements
		CHPPollServer,Runnable {
	private ECPowerCHPPollServerThread threadImpl;
	private Thread threadObj;
	private boolean simulate;
	private static final String UNITNAME = "chp1";
	private ECPowerCHPConfig configObj;
	/**
	 * Locale.ROOT fixes '.' as the decimal separator whatever the default locale is, and "###0.0"
	 * always keeps one decimal, so 12.34 is sent as "12.3" and 7 as "7.0".
	 */
	protected static final DecimalFormat ONEDECIMAL = new DecimalFormat("###0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private double fixedp;
	
	private String port;
	private int baud;
	private static final int _BAUD = 9600;
	private CHPVirtualDevice virtualdev;
	/**
	 * C'tor, reads the configuration and sets up the TTY port settings.
	 * 
	 * @param configFile
	 *            Path of the configuration file.
	 */
	public ECPowerCHPPollServer(String configFile) {
		

		configObj = ECPowerCHPConfig.readConfig(configFile);
		this.simulate = configObj.hasSimulatedData();
		fixedp = 0.0;
		
		virtualdev = new CHPVirtualDevice(this,UNITNAME,0);
		
		
		if (!simulate){
			port = configObj.getTTYPort();
			baud = _BAUD;
		}
		
	}

	@Override
	public void start() {
		// In simulation no worker is built, and the command methods skip it. In live mode each
		// call replaces any earlier worker reference with a fresh one built from the stored port
		// and baud.
		if (!simulate) {
			if (threadObj != null) {
				if (threadObj.isAlive()) {
				}
				threadObj = null;
				threadImpl = null;
			}
			threadImpl = new ECPowerCHPPollServerThread(port,baud);
			threadObj = new Thread(threadImpl);
			threadObj.start();
		}
	}

	@Override
	public void stop() {

		// the worker loop only ends when its running flag is cleared
		if (threadImpl != null) {
			threadImpl.stop();
		}

		if (threadObj != null) {
			threadObj.interrupt();
		}

		threadObj = null;
		threadImpl = null;

	}

	

	/**
	 * Simulated values are new uniform draws on each call; for example, 48.0 + [0,1) * 4.0 falls
	 * from 48.0 up to, but not including, 52.0.
	 */
	public double getFrequency() {
		if (simulate)
			return 48.0 + Math.random() * 4.0;

		return Double.NaN;
	}

	public double getP() {
		if (simulate)
			return 20.0 + Math.random() * 10.0;

		return Double.NaN;
	}

	public double getQ() {
		if (simulate)
			return 5.0 + Math.random() * 10.0;

		return Double.NaN;
	}

	public double getCosPhi() {
		if (simulate)
			return -1.0 + 2.0 * Math.random();

		return Double.NaN;
	}

	public void startUnit() {
		if (!simulate) 
			threadImpl.insertCommand("+");
	}

	public void stopUnit() {
		if (!simulate) 
			threadImpl.insertCommand("-");
	}
	
	public void setFixedPower(double p) {
			
		if (simulate)
			fixedp = p;
		else{
			// Only a changed value is queued. After setFixedPower(12.0), a second call with 12.0
			// sends nothing, and because fixedp starts at 0.0, a first call with 0.0 sends nothing
			// either.
			if (fixedp != p) {
				fixedp = p;
				String pstr = ONEDECIMAL.format(p);
				//send set point to unit, if different from last
				threadImpl.insertCommand(pstr);
			}
		}
	}
	

	@Override
	public ECPowerCHPConfig getConfig(){
		return configObj;
	}
	

	@Override
	public void run() {
		
	}

	@Override
	public String getDERName(int i) {
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		return null;
	}

	

	@Override
	public String getPollServerName() {
		return null;
	}


}
