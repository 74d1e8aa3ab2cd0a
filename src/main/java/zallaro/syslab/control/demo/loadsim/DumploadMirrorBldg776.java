/*
 * Copies a substation's active-power reading to a remote load once per TIMESTEP. start() builds
 * two RMI clients, one for the load and one for substation "776-1", and then runs run() on a new
 * thread. The two connections keep separate state (connected/connected2 and their backoff fields),
 * so each reconnects on its own schedule. Each iteration first retries any dropped connection
 * whose due time has passed, then reads active power at index 0 from the substation, then writes
 * that value as the load's constant power.
 */
package zallaro.syslab.control.demo.loadsim;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

/**
 * Mirrors the active power measured at substation 776-1 to the dumpload.
 */

public class DumploadMirrorBldg776 implements Runnable {

	private static final long MAX_BACKOFF=10000;
	public static final long TIMESTEP = 1000;//ms
	private Thread myThread;
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	private boolean connected2;
	private long lastConnected2;
	private long nextConnected2;
	private long backOffStep2;	
	private GenericLoadAccessAPI cli;
	private RMITransportDetails rmiTrD;
	private GenericLoadRMIClient rmiLoC;
	private StandardSubstationAccessAPI cli2;
	private RMITransportDetails rmiTrD2;
	private StandardSubstationRMIClient rmiLoC2;
	private String connectionError;
	private String connectionError2;

	public DumploadMirrorBldg776() {
	}

	public void start() {		
		String interfaceName = "typebased_RMI_Load";
		// The host comes from the system property syslab.load.host, falling back to the default
		// shown.
		rmiTrD = new RMITransportDetails(System.getProperty("syslab.load.host", "load-server.example"),1099,interfaceName,"load1");
		rmiLoC = new GenericLoadRMIClient();
		try{
			rmiLoC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch(CommunicationException ce) {
			connected = false;
			ce.printStackTrace();
			connectionError = ce.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000;
			nextConnected = lastConnected+backOffStep;		
		}
		cli = rmiLoC;

		interfaceName = "typebased_RMI_Substation";
		// The substation host comes from syslab.swb.host in the same way.
		rmiTrD2 = new RMITransportDetails(System.getProperty("syslab.swb.host", "substation-server.example"),1099,interfaceName,"776-1");
		rmiLoC2 = new StandardSubstationRMIClient();
		try{
			rmiLoC2.setTransportDetails(rmiTrD2);
			connected2 = true;
			connectionError2 = "";
		} catch(CommunicationException ce) {
			connected2 = false;
			ce.printStackTrace();
			connectionError2 = ce.getMessage();
			lastConnected2 = System.currentTimeMillis();
			backOffStep2 = 1000;
			nextConnected2 = lastConnected2+backOffStep2;		
		}
		cli2 = rmiLoC2;

		myThread = new Thread(this);
		myThread.start();		
	}


	@Override
	public void run() {
		long te,tn;	
		te = System.currentTimeMillis();
		tn = te + TIMESTEP;
		// Declared outside the loop, so it keeps the last successful reading. If the substation
		// read fails or is disconnected, the load is sent the previous value, or 0 before any read
		// has succeeded.
		double cval = 0;
		while(!Thread.interrupted()) {
			te = System.currentTimeMillis();

			//try to connect if necessary
			if(!connected) {
				// A retry happens only once the scheduled time has passed. Between attempts, the
				// iteration skips the load write entirely.
				if(System.currentTimeMillis() >= nextConnected) {
					try {
						rmiLoC.setTransportDetails(rmiTrD);
						connected = true;
						connectionError = "";						
					}catch(CommunicationException ce) {
						ce.printStackTrace();
						connectionError = ce.getMessage();
						// Backoff sequence: 1000, 1500, 2250, 3375, 5062, 7593, then 10000 ms.
						// Each step is added to the previous due time.
						backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
						nextConnected += backOffStep;
					}
				}
			}

			// The substation side has its own schedule, so a failing load connection never delays
			// substation reconnects, and the reverse holds too.
			if(!connected2) {
				if(System.currentTimeMillis() >= nextConnected2) {
					try {
						rmiLoC2.setTransportDetails(rmiTrD2);
						connected2 = true;
						connectionError2 = "";						
					}catch(CommunicationException ce) {
						ce.printStackTrace();
						connectionError2 = ce.getMessage();
						backOffStep2 = Math.min(MAX_BACKOFF, backOffStep2*3/2);
						nextConnected2 += backOffStep2;
					}
				}
			}


			// The read comes before the write, so a value read in this iteration is sent to the
			// load in this same iteration.
			if(connected2) {
				try{
					//read value : mirror active power
					cval = cli2.getActivePower(0).value;
				} catch(CommunicationException ce) {
					ce.printStackTrace();
					// Drops the substation connection and retries after one second. cval keeps its
					// old value and is still written below.
					connected2 = false;
					lastConnected2 = System.currentTimeMillis();
					backOffStep2 = 1000;
					nextConnected2 = lastConnected2+backOffStep2;
				} catch(Exception e) {
					// Exceptions other than CommunicationException are printed only, and the
					// connection is treated as still up.
					e.printStackTrace();
				}
			}

			//write it
			if(connected) {
				try{
					//check if started
					if(cli.isLoadOn().value == false) cli.startLoad();

					//set value
					cli.setConstantP(cval);
					System.out.println("set to " + cval);
				} catch(CommunicationException ce) {
					ce.printStackTrace();
					// A load-side failure resets only the load connection's backoff. The
					// substation keeps being read.
					connected = false;
					lastConnected = System.currentTimeMillis();
					backOffStep = 1000;
					nextConnected = lastConnected+backOffStep;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Deadlines advance by TIMESTEP from a fixed start, so call durations do not
				// accumulate; the sleep time is clamped at zero when an iteration overruns.
				Thread.sleep(Math.max(0, tn-te));
				tn += TIMESTEP;
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt(); // set flag
				break;				
			}
		}
	}	

	public static void main(String[] args) {
		DumploadMirrorBldg776 mirror = new DumploadMirrorBldg776();
		mirror.start();
	}

}
