package zallaro.syslab.control.demo.battbalance;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

/**
 * Controls a battery to smooth out the produced power to something less oscillating
 * 
 * Demonstrates how an energy storage unit can be used to smooth the 
 *   renewable power generation
 * 
 */
public class EDBatteryGenerationSmootherBtype implements Runnable {
	
	
	/**
	 * Both buffers are filled from the same 200 ms sample, so each holds 10 samples, about 2 s.
	 */
	private static final int BUFFER1_SIZE = 10;
	private static final int BUFFER2_SIZE = 10;
	private static final double MAX_BATT_CURRENT = 10;
	/**
	 * Limits on Pb, which is sent scaled by -3, so the current command stays within ±30.
	 */
	private static final double MIN_BATT_CURRENT = -10;		// negative is charge
	
	
	private static final int GRID_METER = 0;

	
	private static final String SWB715SERVER = "syslab-09";				// the name / IP of the server holding the 715 switchboard
	private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";	// where to find the configuration file for it
	private static final String SWB715UNIT = "715-2";					// which switchboard name should we connect to
	private static final String BATTSERVER = "syslab-22";				// the server holding the battery
	private static final String BATTUNIT = "edison1";					// the name of the battery
	
	private boolean running;		// are we running?
	private Thread myThread;		// reference to my thread
	//
	private StandardSubstationRMIClient substn;
	private LithiumBatteryRMIClient batt;
	private Switchboard swb;		// the switchboard to use
	//
	private boolean connected;		// did we connect to them?
	//
	private int units;				// which units to connect to
	
	
	
	private EDBatteryGenerationSmootherBtype(String swbConfigFile, String swbunit, String swbserver, String batunit, String batserver, int units) {
		
		// setup first
		this.units = units;
		swb = null;
		readConfig(swbConfigFile,swbunit);
		
		// Substation //
		String interfaceName = "typebased_RMI_Substation";
		int port = 1099;
		String svrname = swbunit;
		RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname );
		substn = new StandardSubstationRMIClient();
		try {
			substn.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		// Battery //
		interfaceName = "typebased_RMI_LithiumBattery";
		svrname = batunit;
		rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname );
		batt = new LithiumBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		
		// Did we connect
		if ( !connected ) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}
		
		System.out.println("Running.");
		
		// Setup thread
		running = true;
		myThread = new Thread(this);
		myThread.start();
	}
	
	
	
	private void readConfig(String configfile, String unit) {
		
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
		
		// try the simple way
		for ( int i = 0; i < configObj.getNumSwitchboards(); i++ ) {
			Switchboard s = configObj.getSwitchboard(i);
			if ( s.getSwitchboardName().equals(unit) )
				swb = configObj.getSwitchboard(i);
		}
		
		// if still no then error
		if ( swb==null ) {
			throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
		}
	}
	
	
	
	/**
	 * Keeps two running buffers of the measured power and computes their
	 *   averages, then drives the battery towards the setpoint minus the
	 *   measured power. Commands are sent every 200 ms.
	 */
	@Override
	public void run() {
		
		long iter = 0;
		// and we need buffer space
		double div5 = BUFFER1_SIZE;
		double[] buf1 = new double[BUFFER1_SIZE];
		Arrays.fill(buf1,0);
		double div30 = BUFFER2_SIZE;
		double[] buf2 = new double[BUFFER2_SIZE];
		Arrays.fill(buf2,0);
		//
		double Psum5 = 0, Psum30 = 0;
		// Pb is steered so the grid meter reading plus battery output approaches this value.
		double setpoint = MAX_BATT_CURRENT;	// one full unit
		//
		double upperlim = 80;	// the desired upper SoC limit
		double lowerlim = 20;	// the desired lower SoC limit
		double Pgen = 0, Pb = 0;	// the produced power, the desired power output from the battery
		int run = 0;
		
		// loop...
		while (running) {
			// commands the battery to produce the desired power
			try {
		
				// get data
				if (units == 1 ) {
					// Every unit selection reads the same grid meter, so the argument only changes
					// the printed setup number.
					Pgen = substn.getActivePower(GRID_METER).value;
				}
				if (units == 2 ) {
					Pgen = substn.getActivePower(GRID_METER).value;				
				}
				if (units == 3 ) {
					Pgen = substn.getActivePower(GRID_METER).value;				
				}
			
				double Udc = batt.getDCVoltage().value;
				double SoC = batt.getSOC().value;
				
				// the first values are not valid - they are from when we were not running
				
				// the next values are valid so get the oldest one which should be removed from the sum
				//   then subtract it, then add the latest one, then put it in the buffer typically with the oldest one overwritten
				// both buffer sizes are operating in the same interval so we store in both
				Psum5 -= buf1[BUFFER1_SIZE-1];
				Psum5 += Pgen;
				// push acquire'd data into buffer
				System.arraycopy(buf1,0,buf1,1,BUFFER1_SIZE-1);
				buf1[0] = Pgen;
				// repeat for other buffer
				Psum30 -= buf2[BUFFER2_SIZE-1];
				Psum30 += Pgen;
				System.arraycopy(buf2,0,buf2,1,BUFFER2_SIZE-1);
				buf2[0] = Pgen;
				
				// wait until the buffer has been filled once
				iter++;
				// Commands start on the 11th pass, once every slot holds a real sample and the
				// sums are full averages.
				if ( iter>BUFFER1_SIZE ) {
					
					// calculate
					double Pwa5m = Psum5/div5;
					double Pwa30m = Psum30/div30;
					
					// we control to the setpoint value
					Pb = (setpoint) - Pgen;
					
					// overrule if we are about to crash battery because of too high voltage VERY(!) badly controlled, so stop and await central SoC update
					if ( Udc > 350 )
						Pb = 0;	// turn off generator (for now)
					
					// overrule if we are about to crash battery because of too low voltage VERY(!) badly controlled, so stop and await central SoC update
					if ( Udc < 220 )
						Pb = 0;	// turn off generator (for now)
					
					// make sure we can not demand more than the battery can handle
					if ( Pb > MAX_BATT_CURRENT )
						Pb = MAX_BATT_CURRENT;
					else if ( Pb < MIN_BATT_CURRENT )
						Pb = MIN_BATT_CURRENT;
					
					// go between 350 and 220
					if ( Pb > 0 )
						batt.setUdc(220.0);
					else if ( Pb < 0 )
						batt.setUdc(350.0);
					
					// status
					run++;
					// At 200 ms per pass, status prints about every 5 s.
					if ( run >= 25 ) {
						run = 0;
						System.out.println(String.format("%s: Pgen=%.2f Pb=%.2f SoC=%.2f Udc=%.2f setup nr.=%03d", new Date().toString(),Pgen,Pb,SoC,Udc,units));
					}
					
					// send command
					batt.setIdc( -Pb*3 );
					
				} // end iter > BUFFER1_SIZE
				// do nothing until the buffer has been filled
				
			} catch (InternalServerException e1) {
				// A failed read or command skips this pass; the buffers keep their earlier
				// samples.
				e1.printStackTrace();
			} catch (CommunicationException e1) {
				e1.printStackTrace();
			}
			
			// sleep before repeating
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Clears the flag and keeps the interrupt status so the loop ends.
				running = false;
				break;
			}
		} // end while
		
	} // end run()
	
	
	
	public static void main(String[] args) {
		PrintStream out = System.out;
		
		// start only the selected parts
		{
			boolean useall = false, usesolar = false, usegaia = false;
			// No argument means all units; an unknown argument prints usage and starts no thread.
			if ( args.length==0 || args[0].equalsIgnoreCase("all") )
				useall = true;
			else if ( args.length>0 && args[0].equalsIgnoreCase("Sunny") )
				usesolar = true;
			else if ( args.length>0 && args[0].equalsIgnoreCase("Windy") )
				usegaia = true;
			
			if ( useall ) {
				new EDBatteryGenerationSmootherBtype(SWB715CONFFILE,SWB715UNIT,SWB715SERVER,BATTUNIT,BATTSERVER,1);
				
			} else if ( usesolar ) {
				new EDBatteryGenerationSmootherBtype(SWB715CONFFILE,SWB715UNIT,SWB715SERVER,BATTUNIT,BATTSERVER,2);
					
			} else if ( usegaia ) {
				new EDBatteryGenerationSmootherBtype(SWB715CONFFILE,SWB715UNIT,SWB715SERVER,BATTUNIT,BATTSERVER,3);
					
			} else {
				out.println("Usage: java " + EDBatteryGenerationSmootherBtype.class.getName() + " (All|Sunny|Windy)");
				out.println();

				out.println("Starts the battery to smooth the production output of the Gaia, the PV panels or both.");
				out.println("??");
			}
		}
		
	}
	
}
