/*
 * Reads a one-day load series from a CSV file, scales it so its largest sample equals PEAKLOAD,
 * and stores it in a lookup table keyed by seconds since midnight at DATASTEP spacing. start()
 * builds an RMI client for a remote load and launches a thread running run(). Once per TIMESTEP,
 * run() looks up the value for the current local time of day and sends it as the load's constant
 * power, starting the load first if it reports off. The connected, nextConnected and backOffStep
 * fields track connection failures, so reconnect attempts are spaced out rather than made on every
 * step.
 */
package zallaro.syslab.control.demo.loadsim;

import java.util.TimeZone;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.util.ArrayOps;
import zallaro.syslab.util.DataFileReader;
import zallaro.syslab.util.General1DLUT;

/**
 * Provides a cyclic daily profile by controlling a dumpload.
 * For simplicity, only looks at the first day in the time series, and from this builds a time-series based on modulo-ing.
 * 
 * @see zallaro.syslab.util.General1DLUT
 */

public class DumploadCyclicDayProfile implements Runnable {

	private static final long MAX_BACKOFF=10000;
	public static final double PEAKLOAD = 12.0;
	public static final long TIMESTEP = 1000;//ms
	public static final double DATASTEP = 300; //sec
	private double scale;
	private Thread myThread;
	private General1DLUT lut;
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	private GenericLoadAccessAPI cli;
	private RMITransportDetails rmiTrD;
	private GenericLoadRMIClient rmiLoC;
	private String connectionError;

	public DumploadCyclicDayProfile() {
		double[] fts = DataFileReader.readCSV("data/dong_edison_feeder_cyclic_v1.csv");
		double mx = ArrayOps.maxValue(fts);
		// Example: if the largest sample is 24, scale is 0.5, so the peak maps to 12.0 and every
		// other sample shrinks by the same factor.
		scale = PEAKLOAD/mx;
		lut = new General1DLUT();
		for(int i = 0; i < fts.length; i++) {
			lut.addEntry(i*DATASTEP, fts[i]*scale);
		}
		// Adds one entry past the last sample that repeats the first sample, closing the cycle.
		// With 288 samples the data ends at 86100 s and this entry sits at 86400 s, the end of the
		// day.
		lut.addEntry(DATASTEP*fts.length, fts[0]*scale);
	}

	public void start() {		
		String interfaceName = "typebased_RMI_Load";
		rmiTrD = new RMITransportDetails("load-server.example",1099,interfaceName,"load1");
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
			// After a failed first connection, the first retry is due one second later.
			backOffStep = 1000;
			nextConnected = lastConnected+backOffStep;		
		}
		// cli and rmiLoC are the same object; cli is used for load calls and rmiLoC for setting
		// transport details.
		cli = rmiLoC;
		myThread = new Thread(this);
		myThread.start();		
	}


	@Override
	public void run() {
		long te,tn;	
		te = System.currentTimeMillis();
		tn = te + TIMESTEP;
		//figure out timezone offset: timezones which add or subtract 30/45 minutes to be supported.
		long ofs = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		while(!Thread.interrupted()) {
			te = System.currentTimeMillis();
			// Example: at local 01:00 the sum is a whole number of days plus 3,600,000 ms, so tmod
			// is 3600, which is the table entry for sample index 12.
			long tmod = ((te+ofs) / 1000) % 86400; //convert to seconds
			System.out.println("tmod=" + tmod);
			double cval = lut.lookUp(tmod, 1);

			//try to connect if necessary
			if(!connected) {
				if(System.currentTimeMillis() >= nextConnected) {
					try {
						rmiLoC.setTransportDetails(rmiTrD);
						connected = true;
						connectionError = "";						
					}catch(CommunicationException ce) {
						ce.printStackTrace();
						connectionError = ce.getMessage();
						// The step grows by half each failure, in integer arithmetic: 1000, 1500,
						// 2250, 3375, 5062, 7593, then capped at 10000. Each retry is scheduled
						// from the previous due time, not from now.
						backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
						nextConnected += backOffStep;
					}
				}
			}
			if(connected) {
				try{
					//check if started
					if(cli.isLoadOn().value == false) cli.startLoad();

					//set value
					cli.setConstantP(cval);
					System.out.println("set to " + cval);
				} catch(CommunicationException ce) {
					ce.printStackTrace();
					// Only a CommunicationException drops the connection and restarts backoff at
					// one second; other exceptions are printed and the connection is kept.
					connected = false;
					lastConnected = System.currentTimeMillis();
					backOffStep = 1000;
					nextConnected = lastConnected+backOffStep;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Deadlines advance from the start time in fixed TIMESTEP increments, so call
				// durations do not add drift; an overrun gives a zero sleep.
				Thread.sleep(Math.max(0, tn-te));
				tn += TIMESTEP;
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt(); // set flag
				break;				
			}

		}
	}	
	public static void main(String[] args) {
		DumploadCyclicDayProfile dcdp = new DumploadCyclicDayProfile();
		dcdp.start();
	}

}
