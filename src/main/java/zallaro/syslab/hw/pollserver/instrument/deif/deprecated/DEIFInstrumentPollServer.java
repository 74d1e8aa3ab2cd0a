package zallaro.syslab.hw.pollserver.instrument.deif.deprecated;

import java.util.Vector;

import zallaro.syslab.config.device.deprecated.InstrumentationServerConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.pollserver.instrument.deif.DEIFInstrumentPollServerThread;
import zallaro.syslab.hw.pollserver.instrument.deprecated.InstrumentPollServer;
import zallaro.syslab.util.RichStatus;

/**
 * This class reads the data from the DEIF MIC meters using
 * Modbus.
 * The values of each meter (P, Q, U...) are retrieved
 * through specific get functions.
 */
@Deprecated
public class DEIFInstrumentPollServer extends AbstractPollServer
	implements InstrumentPollServer, Runnable {

	/* Class fields */
	private Vector<String> _DEVICENAMES;
	private DEIFInstrumentPollServerThread thread = null;
	private Thread javaThread = null;
	private boolean simulate;
	private static final long SIMSTEP = 500;
	private boolean running;
	private InstrumentationServerConfig configObj;
		
	/* Variables used to hold the information in the configuration files */
	String ttyPort;
	int numMeters;
	Vector<String> _meternames;
	Vector<String> _metertypes;
	Vector<Integer> _modbusids;
	Vector<Double> _ctfactors;
				
	/*
	 * Creates a new instrumentation poll server configured from the given config file.
	 */
	public DEIFInstrumentPollServer(String configFile) {
						
		/* Load configuration file and store in the global configuration object */
		configObj = InstrumentationServerConfig.readConfig(configFile);
		
		// When simulation is on, no meter thread is created and every getter returns random values
		// instead of reading thread.
		simulate = configObj.hasSimulatedData();
		ttyPort = configObj.getTTYPort();
		numMeters = configObj.getNumMeters();
		_meternames = configObj.getMeterNames();
		_modbusids = configObj.getModbusIDs();
		_ctfactors = configObj.getCTFactors();
		
		_metertypes = new Vector<String>();
		for (int i = 0; i < numMeters; i++) {
			_metertypes.add("DEIF MIC");
		}
		 // Meter names double as device names, so meterNo indexes the same order as the config's
		 // meter list.
		 _DEVICENAMES = _meternames;
	}
	
	/*
	 * Starts the thread that pulls data from the instrumentation servers.
	 */
	public void start() {
		if(!simulate) {
			// The thread is always built with simulate false, since simulation is handled here
			// rather than in the thread.
			thread =new DEIFInstrumentPollServerThread(ttyPort, false, _metertypes, _meternames, _modbusids, _ctfactors); // (ttyPort, simluate, metertypes, devicenames, modbusids, ctfactors)
			javaThread = new Thread(thread);
			javaThread.start();
		} else {
			// In simulation this object's own run loop is started, which only sleeps and produces
			// no data.
			javaThread = new Thread(this);
			javaThread.start();
		}
	}
	
	/*
	 * Stops the thread that pulls data from the instrumentation servers.
	 */
	public void stop() {
		// Interrupting the simulation loop does not end it, because run swallows the exception and
		// running stays true.
		if (javaThread != null) javaThread.interrupt();
	}
	
	
	/*
	 * Get power flow in the MV grid at the MV/GSP transformer at the institute.
	 * Positive when energy is injected into the distribution feeder and negative
	 * when energy is flowing from the feeder into the institute.
	 */
	public double getP(int meterNo) {
		if (simulate) {
			// Simulated values are uniform in -10 to 10; other getters use their own ranges, such
			// as 48 to 52 for frequency and 370 to 430 for line voltages.
			return (Math.random() * 20.0) - 10.0;
		}
		/* Address to the correct meter is done by using a vector called _DEVICENAMES */
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Psum").value;
	}
	
	/*
	 * Get reactive power flow in the MV grid at the MV/GSP transformer at the 
	 * institute. Positive when energy is injected into the distribution feeder 
	 * and negative when energy is flowing from the feeder into the institute.
	 */
	public double getQ(int meterNo) {
		if (simulate) {
			return (Math.random() * 20.0) - 10.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Qsum").value;
	}
		
	/*
	 * Get apparent power flow in the MV grid at the MV/GSP transformer at the 
	 * institute. Positive when energy is injected into the distribution feeder 
	 * and negative when energy is flowing from the feeder into the institute.
	 */
	public double getS(int meterNo) {
		if (simulate) {
			return (Math.random() * 28.0) - 14.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Ssum").value;

	}
	
	/*
	 * Get the cos(phi) / power factor at the MV/GSP transformer.
	 *  + / 1 = Lagging
	 *  - / 0 = Leading
	 */
	public double getCosPhi(int meterNo) {
		if (simulate) {
			// Simulated power factor spans -1 to 1, so both signs appear.
			return (Math.random()*2.0) - 1.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "PFavg").value;
	}
	
	/*
	 * Gets the line frequency at the MV/GSP transformer.
	 */
	public double getF(int meterNo) {
		if (simulate) {
			return (Math.random() * 4.0) + 48.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Freq").value;
	}

	/*
	 * Returns the voltage between the first and second phase at the MV/GSP trafo.
	 */
	public double getU12(int meterNo) {
		if (simulate) {
			return (Math.random() * 60.0) + 370.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Volt12").value;
	}
	
	/*
	 * Returns the voltage between the second and third phase at the MV/GSP trafo.
	 */
	public double getU23(int meterNo) {

		if (simulate) {
			return (Math.random() * 60.0) + 370.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Volt23").value;
	}
	
	/*
	 * Returns the voltage between the third and first phase at the MV/GSP trafo.
	 */
	public double getU31(int meterNo) {
		if (simulate) {
			return (Math.random() * 60.0) + 370.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Volt31").value;
	}
	
	/*
	 * Returns the power imported at the institute.
	 */
	public double getPImport(int meterNo) {
		if(simulate) {
			// Simulated energy counters are random in 0 to 1,000,000 and do not increase over
			// time.
			return (Math.random() * 1000000.0);
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "kW-imp1").value;
	}
	
	/*
	 * Returns the reactive power imported at the institute.
	 */
	public double getQImport(int meterNo) {
		if(simulate) {
			return (Math.random() * 1000000.0);
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "kVAr-imp1").value;
	}
	
	/*
	 * Returns the power exported at the institute.
	 */
	public double getPExport(int meterNo) {
		if(simulate) {
			return (Math.random() * 1000000.0);
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "kW-exp1").value;
	}
	
	/*
	 * Returns the reactive power exported at the institute.
	 */
	public double getQExport(int meterNo) {
		if(simulate) {
			return (Math.random() * 1000000.0);
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "kVAr-exp1").value;
	}
	
	/*
	 * Returns the current flowing in the first phase at the MV/GSP trafo.
	 * Positive for power flowing from grid into the institute...
	 */
	public double getI1(int meterNo) {
		if (simulate) {
			return (Math.random() * 200.0) - 100.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Amp1").value;
	}

	/*
	 * Returns the current flowing in the second phase at the MV/GSP trafo.
	 * Positive for power flowing from grid into the institute...
	 */
	public double getI2(int meterNo) {
		if (simulate) {
			return (Math.random() * 200.0) - 100.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Amp2").value;
	}
	
	/*
	 * Returns the current flowing in the third phase at the MV/GSP trafo.
	 * Positive for power flowing from grid into the institute...
	 */
	public double getI3(int meterNo) {
		if (simulate) {
			return (Math.random() * 200.0) - 100.0;
		}
		return thread.getValue(_DEVICENAMES.elementAt(meterNo), "Amp3").value;
	}
			
	/*
	 * Function to get information about the number of meters, their name, type and modbus id's etc.
	 * This is used to setup the user-interface
	 */
	public InstrumentationServerConfig getConfig() { 
		return configObj;			
	}
	
	@Override
	public void run() {
		running = true;
		while (running) {
			try {
				Thread.sleep(SIMSTEP);
			} 
			catch (Exception e) { }
		}	
	}

	@Override
	public String getDERName(int i) {
		// Status and name methods return null, so callers must handle null.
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

	@Override
	public RichStatus getPollServerState() {
		return null;
	}
}
