package test.siemensinverter.cycle;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

/**
 * "Controller" for a battery. 
 * Connects to the chosen battery (and to switchboard 117-5 for battery 1)
 * and sends a stop command on shutdown.
 *       
 * Modes: battNumber = 1: BYD battery via Substation117-5, 50kWh
 *        battNumber = 2: BYD battery via Siemens inverter, 50kWh
 *        battNumber = 3: KOKAM battery via Siemens inverter, 75kWh
 * 
 */
public class BatteryCCCyclingController implements Runnable {
	
    // Default maximum power levels for battery
    private static final double MAX_POWER = 50,
                                MAX_POWER_B3 = 90;
    private static final double V_STOP = 320;
	
	// Voltage limits and capacities (not currently used)
    private static final double V_MAX_BYD = 360,
    							V_MIN_BYD = 200,
    							BYD_CAPACITY = 50;
	private static final double V_MAX_KOKAM = 398,
								V_MIN_KOKAM = 288,
								KOKAM_CAPACITY = 75;
    
    private static final String SWB117SERVER = "syslab-11";
    private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
    private static final String SWB117UNIT_EDISON1 = "117-5";
    private static final String SWB117UNIT_EDISON2 = "117-5";
    private static final String SWB117UNIT_EDISON3 = "117-5";
    
    private static final int EDISON1_INSTR = 2,
                             EDISON2_INSTR = 4;
    
    private static final String BATTSERVER1 = "syslab-22";
    private static final String BATTUNIT1 = "edison1";
    private static final String confB1 = "conf/syslab21-conf.xml";
    
    private static final String BATTSERVER2 = "syslab-21";   
    private static final String BATTUNIT2 = "edison1";
    private static final String confB2 = "conf/syslab21-conf.xml";
    
    private static final String BATTSERVER3 = "syslab-22";   
    private static final String BATTUNIT3 = "edison1";
    private static final String confB3 = "conf/syslab23-conf.xml";
    
    private LithiumBatteryRMIClient battery;
    private BatteryServerConfig configObj;
    private RMITransportDetails rmiTrDBatt;
    private String interfaceName = "typebased_RMI_LithiumBattery";
    private int port = 1099;                                 
    private Switchboard swb;
    
    //Contact with 117-5
    private StandardSubstationRMIClient substn;
    private RMITransportDetails rmiTrDSwb;
    String substnInterfaceName = "typebased_RMI_Substation";
    private boolean swbConnected;
    
    //Helpful variables
    private Thread myThread;
    private boolean running;
    private boolean connected;     // Battery is connected?
    private double IdcSetInv; 	   // Current set point
    private double Udc;            // Measured signals
    private double Idc;
    private double SOC;            // State of charge
    private int imode;     		   // Control mode
    private int tst; 			   // Communication error counter
    private DecimalFormat df; 	   // Number formating (###.###)
	private int chosenBatt;        // Battery number
	
    private double iset;           // Current setpoint
	    
	private static Calendar systemTime;
	    
	/**
	 * Constructor for battery controller, establishes connections for battery and 117-5 if 117-5 mode.
	 * 
	 * @param battNumber battery number (see above)
	 * @param C charging rate, scaled by the battery capacity to give the current setpoint
	 */
	public BatteryCCCyclingController(int battNumber, double C) {
		
		// Setup battery for the appropriate mode
		chosenBatt = battNumber;
		
		df = new DecimalFormat("###.###");
		
		iset = 0.0;
		swb = null;
		
		// The current setpoint is the capacity times C: 50 for batteries 1 and 2, 75 for battery
		// 3. With C = 0.5 that gives 25 and 37.5.
		if (battNumber == 1) {
			iset = 50 * C;
			configObj = EVBatteryConfig.readConfig(confB1);
			rmiTrDBatt = new RMITransportDetails(BATTSERVER1, port,
				interfaceName, BATTUNIT1);
			// Battery 1 also resolves switchboard 117-5 from the substation config; this throws if
			// no switchboard has that name.
			readConfig(SWB117CONFFILE, SWB117UNIT_EDISON1);
			rmiTrDSwb = new RMITransportDetails(SWB117SERVER, port,
					substnInterfaceName, SWB117UNIT_EDISON1);
		} else if (battNumber == 2) {
			iset = 50 * C;
			configObj = EVBatteryConfig.readConfig(confB2);
			rmiTrDBatt = new RMITransportDetails(BATTSERVER2, port,
				interfaceName, BATTUNIT2);
			
		} else if (battNumber == 3) {
			iset = 75 * C;
			configObj = EVBatteryConfig.readConfig(confB3);
			rmiTrDBatt = new RMITransportDetails(BATTSERVER3, port,
				interfaceName, BATTUNIT3);
		} else {
			System.out.println("Choose a correct battery number!");
			System.exit(1);
		}
		
		// Contact with 117-5
		substn = new StandardSubstationRMIClient();
		try {
		    // A switchboard failure is only logged and leaves swbConnected false, while a battery
		    // failure below ends the process.
		    substn.setTransportDetails(rmiTrDSwb);
		    swbConnected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			swbConnected = false;
			System.out.println("NO connection to switchBoard.");
		}
		
		// Contact with battery
		battery = new LithiumBatteryRMIClient();
		// The battery link is the only one whose failure exits with status 1.
		try {
			battery.setTransportDetails(rmiTrDBatt);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
			System.out.println("NO connection to battery. Exit.");
			System.exit(1);
		}
		
		imode = -1;
		tst = 0;
		
		// The hook runs sendStop on any JVM exit after this point, including System.exit and
		// Ctrl-C, so the battery is told to stop whenever the process ends.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				sendStop();
			}
		});
		System.out.println("Running...");		
		// The worker thread is started from inside the constructor, so callers do not need to keep
		// the instance.
		myThread = new Thread(this);
		myThread.start();		
	}
	
	private void readConfig(String configfile, String unit) {
		// Read the configuration
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
		
		configObj.hasSimulatedData();
		
		// Loop through the switchboards, to select one which matches the unit
		for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
			Switchboard s = configObj.getSwitchboard(i);
			if (s.getSwitchboardName().equals(unit)) {
				swb = configObj.getSwitchboard(i);
			}
		}
		if (swb == null) {
			throw new IllegalArgumentException("No switchboard named '"
					+ unit + "'.");
		}
	}
	
	private void sendStop() {
		System.out.println(System.currentTimeMillis() + ": stop battery command");
		try {
			// Cleared before any remote call so that the flag is already false even if a stop
			// command below throws.
			running = false;
			// Commands go out only when the transport details were accepted in the constructor.
			if (connected) {
				// The voltage and current setpoints are sent before stopBattery.
				battery.setUdc(V_STOP);
				battery.setIdc(0);
				battery.stopBattery();
			}
			System.out.println("BATTERY STOP!");
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
	}
	
	public static void main(String args[]) {
	
		PrintStream out = System.out;
		
		// Needs at least two arguments. A missing one throws ArrayIndexOutOfBoundsException, and a
		// non-numeric one throws NumberFormatException.
		int bat = Integer.parseInt(args[0]);
		double C = Double.parseDouble(args[1]);
		
		// C is clamped to [0, 3]. For example, 5 becomes 3, which caps iset at 150 for batteries 1
		// and 2 and at 225 for battery 3.
		if (C < 0) {
			C = 0;
		}else if (C > 3) {
			C = 3;
		}
		
		if (bat == 1) {
			new BatteryCCCyclingController(1, C);
		} else if(bat == 2) {
			new BatteryCCCyclingController(2, C);
		} else if (bat == 3) {
			new BatteryCCCyclingController(3, C);
		} else {
			// An unknown battery number only prints a message, and no controller or shutdown hook
			// is created.
			out.println("Select a correct battery (1/2/3)");
		}
		
	}
	
}
