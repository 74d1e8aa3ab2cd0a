/*
 * Cycles the battery between charging and discharging at full power under a duty cycle. The
 * constructor matches the switchboard, sets up RMI clients for the substation and the battery,
 * builds a DutyCycle with a 7800 s period, 7200 s on-time and 300 s steps, and starts run on its
 * own thread. On each pass, run reads the state of charge and flips the cycle's sign at 100% or 0%
 * with a five-minute pause. It then sends the cycle's output times -15 kW and sleeps one step,
 * reading and resetting DutyCycle's fields directly.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class BatteryScheduleDerri3 implements Runnable {
	
	private final static double MAX_BATT_POWER = 15;
	private final static double MIN_BATT_POWER = -15;
	private final static String BATTSERVER = "battery-host.example";
	private final static String BATTUNIT = "batt1";
	private final static String SWB715SERVER = "switchboard-host.example";
	private final static String SWB715CONFFILE = "conf/syslab09-conf.xml";
	private final static String SWB715UNIT = "715-2";
	private boolean running;
	private Thread myThread;
	private StandardSubstationRMIClient substn;
	private VRBBatteryRMIClient batt;
	private Switchboard swb = null;
	private boolean connected;
	private DutyCycle mycycle;

	public static void main(String[] args) {
		new BatteryScheduleDerri3(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, BATTUNIT, BATTSERVER);
	}
	
	private BatteryScheduleDerri3(String swbConfigFile, String swbunit, String swbserver, String batunit, String batserver) {
		readConfig(swbConfigFile, swbunit);
		String interfaceName = "typebased_RMI_Substation";
		int port = 1099;
		String svrname = swbunit;
		RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname);
		substn = new StandardSubstationRMIClient();
		try {
			substn.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		interfaceName = "typebased_RMI_Battery";
		svrname = batunit;
		rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname);
		batt = new VRBBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		if (!connected) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}
		System.out.println("Running.");
		// A 2 h 10 min period with 2 h on gives about 92% on-time; the 300 s step equals the
		// loop's sleep, so the counter tracks elapsed seconds.
		mycycle = new DutyCycle(2*60*60 + 10*60, 2*60*60, 5*60);
		running = true;
		myThread = new Thread(this);
		myThread.start();
	}
	
	private void readConfig(String configfile, String unit) {
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
	    for (int i=0; i<configObj.getNumSwitchboards();i++) {
	        Switchboard s = configObj.getSwitchboard(i);
	        if (s.getSwitchboardName().equals(unit)) {
	            swb=configObj.getSwitchboard(i);
	        }
	    }
	    if (swb==null)
	        throw new IllegalArgumentException("No switchboard named '" + unit +"'.");
	}
	
	/**
	 * The program charges and discharges the battery with a duty cycle determined by the DutyCycle class. 
	 * 
	 */
	@Override
	public void run() {
		double SOC, charge;
		while (running) {
			try {
				SOC = batt.getSOC().value;
				// At full charge while charging, the sign switches to discharging and the counter
				// restarts, so the new direction begins at the start of its on-time.
				if (SOC >= 100 && mycycle.sign > 0){
					mycycle.setSign(-1);
					mycycle.counter = 0;
					batt.setP(0);
					System.out.println("Reached 100% of SOC. Waiting five minutes before discharging again.");
					Thread.sleep(5*60*1000);
				}
				if (SOC <= 0 && mycycle.sign < 0){
					mycycle.setSign(+1);
					mycycle.counter = 0;
					batt.setP(0);
					System.out.println("Reached 0% of SOC. Waiting five minutes before charging again.");
					Thread.sleep(5*60*1000);
				}
				// An output of +1 with sign +1 gives -15 kW, the direction that ends at 100% here;
				// sign -1 gives +15 kW, and an off step gives 0.
				charge = mycycle.run()*(-1)*MAX_BATT_POWER;
				batt.setP(charge);
				System.out.println(new Date().toString()+ "\t SOC="+SOC+"%, battery setPoint = " + charge + " kW");
				Thread.sleep(1000*mycycle.inc);
			} catch (InternalServerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}
	/**
	 *  ton/tperiod define the duty cycle of the battery. Values from 0 to tperiod are counted to ensure that ton/tperiod 
	 *  determines the percentage of time that the battery is charging. 
	 */
	public class DutyCycle {
	    private int counter;
	    private int tperiod;
	    private int ton;
	    /**
	     * Either +1 or -1, multiplied into run's result to choose the direction.
	     */
	    private int sign;
	    private int inc;

	    public DutyCycle(int _tperiod, int _ton, int _inc) {
	        tperiod = _tperiod;
	        ton = _ton;
	        counter = 0;
	        sign = +1;
	        inc = _inc;
	    }

	    public void setSign(int _sign) {
	        sign = _sign;
	    }

	    /**
	     * A counter modulo tperiod below ton gives 1; anything else, including a value equal to
	     * ton, keeps the initial 0. With 7800/7200/300, counters 0 to 6900 give 1 over 24 steps,
	     * 7200 and 7500 give 0, and 7800 wraps back to 1.
	     */
	    public int run() {
	        int ret = 0;
	        int single = counter % tperiod;
	        if (single < ton) ret = +1;
	        if (single > ton) ret = 0;
	        counter += inc;
	        return ret*sign;
	    }
	}

}
