/*
 * Runs a loop on its own thread that reads one meter's active power every half second. It commands
 * the battery to make up the gap between a moving average and the current reading. The constructor
 * reads the switchboard configuration, opens RMI connections to the substation and battery
 * servers, exits the process when not connected, and then starts the thread. run keeps a running
 * sum over the last 120 samples and only starts commanding the battery once that window is full.
 */
package zallaro.syslab.control.demo.battbalance;

import java.util.Arrays;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

/**
 * Listens to signals from the Aircon wind turbine meter,
 * averages the power output over the last BUFFER_SIZE samples and adjusts
 * the battery power to compensate for the difference between the average
 * and the current output.
 */
public class BatteryAirconBalancingController implements Runnable {
    private static final int BUFFER_SIZE = 120; /* samples taken every 0.5 s */
    private static final int AIRCON_METER = 5;
    
    // Battery power limits in kW
    private static final double MAX_BATT_POWER = 15.0; 
    private static final double MIN_BATT_POWER = -15.0;
    
    private static final String SWB319SERVER = "switchboard-a.example";
    private static final String SWB319CONFFILE = "conf/syslab01-conf.xml";
    private static final String SWB319UNIT = "319-2";
    
    private static final String BATTSERVER = "battery-host.example";
    private static final String BATTUNIT = "batt1";
    
    private boolean running;
    private Thread myThread;

    private StandardSubstationRMIClient substn;
    private VRBBatteryRMIClient batt;
    private Switchboard swb = null;
    private boolean connected;
    
    private BatteryAirconBalancingController(String swbConfigFile, String swbunit,
	    String swbserver, String batunit, String batserver) {
	
	readConfig(swbConfigFile, swbunit);
	
	// Connect to substation server
	String interfaceName = "typebased_RMI_Substation";
	int port = 1099;
	String svrname = swbunit;
	RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName,
		svrname);
	substn = new StandardSubstationRMIClient();
	try {
	    substn.setTransportDetails(rmiTrD);
	    connected = true;
	} catch (CommunicationException e) {
	    e.printStackTrace();
	    connected = false;
	}
	// Connect to battery server
	interfaceName = "typebased_RMI_Battery";
	svrname = batunit;
	rmiTrD = new RMITransportDetails(batserver, port, interfaceName,
		svrname);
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
	
	running = true;
	myThread = new Thread(this);
	myThread.start();
    }

    /**
     * Keeps the switchboard whose name matches unit, and if several match, the last one wins. With
     * no match it throws IllegalArgumentException out of the constructor before any connection is
     * attempted.
     */
    private void readConfig(String configfile, String unit) {
	StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);

	for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
	    Switchboard s = configObj.getSwitchboard(i);
	    if (s.getSwitchboardName().equals(unit)) {
		swb = configObj.getSwitchboard(i);
	    }
	}

	if (swb == null) {
	    throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
	}
	
    }
    
    @Override
    public void run() {
	long iter = 0;
	double div = BUFFER_SIZE;
	double[] buf = new double[BUFFER_SIZE];
	Arrays.fill(buf, 0);
	double Psum = 0;
	
	while (running) {
	    try {
		double Pw = substn.getActivePower(AIRCON_METER).value;
		// The last slot holds the oldest sample. Subtracting it before the shift keeps Psum equal
		// to the sum of exactly the samples now in buf.
		Psum -= buf[BUFFER_SIZE-1];
		Psum += Pw;
		System.arraycopy(buf, 0, buf, 1, BUFFER_SIZE - 1);
		buf[0] = Pw;
		iter++;
		// While the window is still filling, the zeros in buf would pull the average down. The
		// battery is therefore first commanded on the 121st sample, about a minute after start.
		if (iter > BUFFER_SIZE) {
		    double Pwa = Psum / div;
		    // Example: an average of 10 and a current reading of 12 give Pb = -2. A result beyond
		    // ±15 is clipped to the limit.
		    double Pb = Pwa - Pw;
		    if (Pb > MAX_BATT_POWER) {
			Pb = MAX_BATT_POWER;
		    } else if (Pb < MIN_BATT_POWER) {
			Pb = MIN_BATT_POWER;
		    }
		    batt.setP(Pb);
		}
	    } catch (InternalServerException e) {
		e.printStackTrace();
	    } catch (CommunicationException e) {
		e.printStackTrace();
	    }
	    
	    try {
		Thread.sleep(500);
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		running = false;
		break;
	    }
	}
	
    }
    
    public static void main(String[] args) {
	new BatteryAirconBalancingController(SWB319CONFFILE, SWB319UNIT, SWB319SERVER,
		BATTUNIT, BATTSERVER);
    }
    
}
