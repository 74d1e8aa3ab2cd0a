/*
 * Smooths one wind turbine meter's output with a battery by holding a setpoint and commanding the
 * battery to cover the gap between that setpoint and each reading. The constructor connects to the
 * substation and battery servers over RMI, opens a daily CSV log for appending and starts the
 * control thread. run keeps running sums over 5-minute and 30-minute windows. It moves the
 * setpoint to the 30-minute average only when the 5-minute average leaves a ±2 deadband around it,
 * and adds a correction that pushes the state of charge toward 50 percent.
 */
package zallaro.syslab.control.demo.battbalance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

/**
 * Listens to signals from a wind turbine meter,
 * averages power output over a short and a long window and adjusts the battery power
 * to compensate for the difference between the setpoint and the
 * current output.
 */
public class BatteryBalancingController implements Runnable {
    private static final int BUFFER1_SIZE = 60 * 10; /* 5 minutes at 0.5 s sampling */
    private static final int BUFFER2_SIZE = 60 * 60; /* 30 minutes at 0.5 s sampling */
    private static final int GAIA_METER = 3;
    
    // Battery power limits in kW
    private static final double MAX_BATT_POWER = 15.0; 
    private static final double MIN_BATT_POWER = -15.0;
    private static final double POWER_CORRECTION = 0.02; // kW per SOC percent off target
    private static final double POWER_CORRECTION_SOC = 50.0; // What SOC we aim at
    private static final double DEADBAND = 2; /* kW */
    
    private static final String SWB319SERVER = "switchboard-a.example";
    private static final String SWB319CONFFILE = "conf/syslab01-conf.xml";
    private static final String SWB319UNIT = "319-2";

    private static final String SWB715SERVER = "switchboard-b.example";
    private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";
    private static final String SWB715UNIT = "715-2";

    private static final String BATTSERVER = "battery-host.example";
    private static final String BATTUNIT = "batt1";
    
    private boolean running;
    private Thread myThread;

    private StandardSubstationRMIClient substn;
    private VRBBatteryRMIClient batt;
    private boolean connected;
    /**
     * Divisor applied to each meter reading before it enters the averages. main always passes 1.0.
     */
    private double powerScaling;
    private PrintStream oStream;
    
    private BatteryBalancingController(String swbConfigFile, String swbunit,
	    String swbserver, String batunit, String batserver, double powerScaling) {
	
	this.powerScaling = powerScaling;
	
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
	
	try {
	    Date now = new Date();
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    File oFile = new File("batt-balanc-" + df.format(now) + ".csv");
	    oStream = new PrintStream(new FileOutputStream(oFile, true));
	    // The stream appends, so the header is written only when the file is new or empty, and
	    // restarts on the same day add rows under one header. The file name carries the start-up
	    // date only.
	    if (oFile.length() == 0) {
		oStream.println("epoch;Date;P_wind;P_avg5;P_avg30;P_battery;P_battery_actual;setpoint;soc;");
	    }
	} catch (FileNotFoundException e) {
	    // A null stream turns off the CSV rows in run, while control carries on.
	    oStream = null;
	    e.printStackTrace();
	}
	
	System.out.println("Running.");
	
	running = true;
	myThread = new Thread(this);
	myThread.start();
    }
    
    @Override
    public void run() {
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	long iter = 0;
	double div5 = BUFFER1_SIZE;
	double[] buf1 = new double[BUFFER1_SIZE];
	Arrays.fill(buf1, 0);
	double div30 = BUFFER2_SIZE;
	double[] buf2 = new double[BUFFER2_SIZE];
	Arrays.fill(buf2, 0);
	double Psum5 = 0;
	double Psum30 = 0;
	double setpoint = 0.0;
	int runs = 0;
	
	while (running) {
	    try {
		double Pw = substn.getActivePower(GAIA_METER).value / powerScaling;
		Psum5 -= buf1[BUFFER1_SIZE-1];
		Psum5 += Pw;
		System.arraycopy(buf1, 0, buf1, 1, BUFFER1_SIZE - 1);
		buf1[0] = Pw;
		Psum30 -= buf2[BUFFER2_SIZE-1];
		Psum30 += Pw;
		System.arraycopy(buf2, 0, buf2, 1, BUFFER2_SIZE - 1);
		buf2[0] = Pw;
		iter++;
		// Both windows must be full before control begins, so the first command goes out on sample
		// 3601, about 30 minutes after start.
		if (iter > Math.max(BUFFER1_SIZE, BUFFER2_SIZE)) {
		    double Pwa5m = Psum5 / div5;
		    double Pwa30m = Psum30 / div30;
		    boolean forceLog = false;
		    // Example: with setpoint 0, a 5-minute average of 3 exceeds 0 + 2, so the setpoint
		    // jumps to the current 30-minute average. An average of 1.5 would leave it at 0.
		    if (Pwa5m > setpoint + DEADBAND) {
			setpoint = Pwa30m;
			forceLog = true;
		    } else if (Pwa5m < setpoint - DEADBAND) {
			setpoint = Pwa30m;
			forceLog = true;
		    }
		    double Pb = setpoint - Pw;
		    double soc = batt.getSOC().value;
		    // Example: an SOC of 60 adds (60 - 50) * 0.02 = +0.2 to Pb, and an SOC of 40 adds
		    // -0.2. The sum is then clipped to ±15.
		    double correction = (soc - POWER_CORRECTION_SOC) * POWER_CORRECTION;
		    Pb += correction;
		    if (Pb > MAX_BATT_POWER) {
			Pb = MAX_BATT_POWER;
		    } else if (Pb < MIN_BATT_POWER) {
			Pb = MIN_BATT_POWER;
		    }
		    batt.setP(Pb);
		    double Pba = batt.getACActivePower().value;
		    runs++;
		    // The console gets a line when the setpoint has moved or after 60 control cycles
		    // (about 30 s). The CSV gets a row on every cycle.
		    if (forceLog || runs >= 60) {
			runs = 0;
			System.out.println(String.format("%s: Pw=%.2f Pwa5=%.2f Pwa30=%.2f Pb=%.2f Pba=%.2f sp=%.2f soc=%.2f corr=%.2f",
				new java.util.Date().toString(), Pw, Pwa5m, Pwa30m, Pb, Pba, setpoint, soc, correction
			));
		    }
		    java.util.Date now = new java.util.Date();
		    if (oStream != null) {
			oStream.println(String.format("%d;%s;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f",
				now.getTime(), df.format(now), Pw, Pwa5m, Pwa30m, Pb, Pba, setpoint, soc
			));
		    }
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
	PrintStream out = System.out;
	// No argument or "Gaia" in any case selects the Gaia turbine, and "Aircon" selects the Aircon
	// one. Anything else prints usage without starting a controller.
	boolean useGaia = (args.length == 0 || args[0].equalsIgnoreCase("Gaia"));
	boolean useAircon = (args.length > 0 && args[0].equalsIgnoreCase("Aircon"));
	
	if (useGaia) {
	    // The constructor starts a non-daemon thread, so the program keeps running after main
	    // returns.
	    new BatteryBalancingController(SWB715CONFFILE, SWB715UNIT, SWB715SERVER,
		    BATTUNIT, BATTSERVER, 1.0);
	} else if (useAircon) {
	    new BatteryBalancingController(SWB319CONFFILE, SWB319UNIT, SWB319SERVER,
		    BATTUNIT, BATTSERVER, 1.0);
	} else {
	    out.println("Usage: java " + BatteryBalancingController.class.getName() + " (Gaia|Aircon)");
	    out.println();
	    out.println("Starts the battery balancing controller with either the Gaia or the Aircon");
	    out.println("wind turbine to balance");
	}
    }
    
}
