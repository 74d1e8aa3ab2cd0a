/*
 * Runs one remote lithium battery over an RMI client so that it charges and discharges like an
 * electric vehicle following a recorded driving pattern. The constructor picks the host and config
 * for battery 1, 2 or 3, connects, loads the vehicle parameters, opens the tab-separated pattern
 * file, registers a shutdown hook that calls sendStop, and starts a thread on run. Each pass of
 * run reconnects if needed. It then calls recalculate, which reads voltage, current, mode, SOC,
 * alarms and status and sets the charging flag from SOC and voltage limits. Next it either turns
 * the next pattern row into a tractive power setpoint or sends a fixed charging current, both
 * capped at maxPower, and sleeps dt seconds. The loop ends when the file runs out or the thread is
 * interrupted, and then calls sendStop.
 */
package test.siemensinverter.cycle;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.iec61850.ALRM;

import test.siemensinverter.evmodel.EVModelBatteryController;
import test.siemensinverter.evmodel.LoadEVModelParmeters;

public class BatteryEVModelCyclingController implements Runnable{
	/**
	 * Gravitational acceleration in m/s² and air density in kg/m³, used in the grade, rolling and
	 * aerodynamic terms of the tractive power.
	 */
	private final static double G = 9.81;				
	private final static double AIR_DENSITY = 1.2466;	
	/**
	 * DC voltage bounds in volts: used as the voltage setpoint for the charge or discharge
	 * direction, as limits in the charging hysteresis in recalculate, and as the ends of the
	 * linear estimate in getSOC.
	 */
	private final static int V_MAX = 360;
	private final static int V_MIN = 220;
	/**
	 * Percent SOC limits for the hysteresis in recalculate: below SOC_MIN charging starts, and
	 * above SOC_MAX (or above V_MAX volts) driving resumes.
	 */
	private final static int SOC_MAX = 101;
	private final static int SOC_MIN = 10;
	/**
	 * Amps requested while charging. It is an int, so EVChargingPowerCalculation resolves to the
	 * int overload of updateSetPoints.
	 */
	private final static int CHARGING_CURRENT = 20;

        /**
         * Upper bound in watts for maxPower; run only acts while 0 < maxPower < MAX_POWER.
         */
        private final static int MAX_POWER = 30000;
	
	/**
	 * Host, unit name and config path used when the battery number is 1; the two groups below
	 * serve numbers 2 and 3.
	 */
	private final static String BATTSERVER1  = "battery-host-a.example";
	private final static String BATTUNIT1 = "edison1";
	private final static String confB1 = "conf/syslab21-conf.xml";
	
	private final static String BATTSERVER2  = "battery-host-b.example";
	private final static String BATTUNIT2 = "edison1";
	private final static String confB2 = "conf/syslab21-conf.xml";
	
	private final static String BATTSERVER3  = "battery-host-a.example";
	private final static String BATTUNIT3 = "edison1";
	private final static String confB3 = "conf/syslab23-conf.xml";
	
	/**
	 * Replaced by a new instance each time run reconnects.
	 */
	private LithiumBatteryRMIClient battery;
	private BatteryServerConfig configObj;
	
	/**
	 * Chosen once in the constructor and reused for every reconnect.
	 */
	private RMITransportDetails rmiTrD;
	
	private Thread myThread;
	/**
	 * running is cleared by an interrupt, by the end of the pattern file or by sendStop; connected
	 * is cleared on communication failures, so the next pass reconnects.
	 */
	private boolean running;
	private boolean connected;
	private String interfaceName = "typebased_RMI_LithiumBattery";
	private int port = 1099;
	
	/**
	 * Opened by openCSVFile and closed by closeCSVFile.
	 */
	private  CSVReader reader = null;
	/**
	 * Previous row's date and box number, kept so readDrivingPatterns can detect a change of day
	 * or vehicle in AKTA files.
	 */
	private String date_t0;
	private String boxNumber_t0;
	private String [] nextLine = null;
	/**
	 * vehicleData holds the current row's vehicle id and date; speedDataPattern holds its time in
	 * seconds and speed in km/h, and the same array is returned on every read.
	 */
	private String[] vehicleData = {"",""};
	private double[] speedDataPattern = {0d, 0.0};
	private boolean akta = false;	//When true it read AKTA file. When false it reads EU driving cycle file.
	/**
	 * When either flag is true, the next tractive step only records the sample and skips the power
	 * calculation, because there is no previous sample. Both start true, so the first row is
	 * handled this way.
	 */
	private boolean newDay = true;
	private boolean newBoxNumber = true;
	private static Calendar systemTime;
	
	/**
	 * IdcSetInv is the last current setpoint sent; Udc, Idc, SOC, imode and tst are the latest
	 * readings taken by recalculate.
	 */
	private double IdcSetInv;
	private double Udc;
	private double Idc;
	private double SOC;
	private int imode;
	private int tst;
	
	/**
	 * Power cap in watts, set from kW by setMaxPower.
	 */
	private double maxPower=0;
	/**
	 * windSpeed adds to vehicle speed in the drag term. time/evSpeed are the current sample and
	 * timeInitial/evSpeedInitial the previous one. dt is the gap in seconds between them and also
	 * the loop's sleep time.
	 */
	private double windSpeed=0;
	private double evSpeed=0;
	private double evSpeedInitial=0;
	private double time=-1;
	private double timeInitial=0;
	private double dt=1;
	private double evAcceleration=0;
	private double grade=0;
	private double tractivePower=0;
	private double energyUsed=0;
	private double[] data; 
	private double soc;
	private DecimalFormat df = new DecimalFormat("###.###");
	private int hour;
	private int min;
	private int sec;
	private String timeS;
	
	/**
	 * Static, set in main from the first argument and used only in the status log line.
	 */
	private static String batNum;
	
	private LoadEVModelParmeters ev;
	/**
	 * Starts true, so the battery charges until recalculate sees SOC above SOC_MAX or Udc above
	 * V_MAX.
	 */
	private boolean charging=true;
    	
	/**
	 * Any battery number other than 1, 2 or 3 ends the process with status 1 before anything is
	 * opened.
	 */
	public BatteryEVModelCyclingController(int battNumber, String EVModelParameters, String drivingPatternFile){
	        rmiTrD= null;
	        if(battNumber == 1){
	            configObj = EVBatteryConfig.readConfig(confB1);
	            rmiTrD = new RMITransportDetails(BATTSERVER1, port, interfaceName, BATTUNIT1);
	        }
	        else if (battNumber == 2){
	            configObj = EVBatteryConfig.readConfig(confB2);
	            rmiTrD = new RMITransportDetails(BATTSERVER2, port, interfaceName, BATTUNIT2);
	        }
	        else if (battNumber == 3){
	            configObj = EVBatteryConfig.readConfig(confB3);
	            rmiTrD = new RMITransportDetails(BATTSERVER3, port, interfaceName, BATTUNIT3);
	        }
	        else{
	            System.out.println("Choose a correct battery number! (Choose 1/2/3)");
	            System.exit(1);
	        }
		
		battery = new LithiumBatteryRMIClient();

                // At startup a failed connection is not retried; the process exits.
                try {
                    battery.setTransportDetails(rmiTrD);
                    connected = true;
                } catch (CommunicationException sme) {
                    sme.printStackTrace();
                    connected = false;
                    System.out.println("NO connection. Exit.");
                    System.exit(1);
                }
                
                // Placeholders until the first recalculate: -1 matches neither mode branch and 0
                // sets neither status bit.
                imode=-1;
                tst=0;
                
		ev = new LoadEVModelParmeters(EVModelParameters);
		openCSVFile(drivingPatternFile);
		// 20 kW becomes 20000 W, which lies inside (0, 30000) W, so the loop acts from the first
		// pass.
		setMaxPower(20);
	
	        // Ensures sendStop zeroes the current and stops the battery when the JVM exits, for
	        // example on Ctrl-C, even while the loop is still running.
	        Runtime.getRuntime().addShutdownHook(new Thread(){
	    	        @Override
	        		public void run(){
	    	        sendStop();
	        	}
	    	});
	        System.out.println("Running...");
		// The thread is started last, after every field it reads has been set.
		myThread = new Thread(this);
		myThread.start();
	}
        
        /**
         * Starts the battery once, then loops until running is cleared, calling sendStop on the
         * way out.
         */
        @Override
	public void run(){
		running = true;
                if(connected){
                    try {
                        // Mode 1, then mode 9, a 2-second pause, then startBattery; the reconnect
                        // path below repeats the same order.
                        battery.setOperatingMode(new BattOpMode(1));
                        battery.setOperatingMode(new BattOpMode(9));
                        try{
                            Thread.sleep(2000);
                            battery.startBattery();
                            System.out.println("STARTING THE BATTERY");
                        }catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            running = false;
                        }

                    } catch (CommunicationException e) {
                            e.printStackTrace();
                    } catch (InternalServerException e) {
                            e.printStackTrace();
                    }
                }
			while(running){
                                // if we are not connected to the server, try to connect
                                if (!connected) {
                                        // create the battery unit again
                                        battery = new LithiumBatteryRMIClient();

                                        // connected is set before the mode calls, so a
                                        // CommunicationException from any later call clears it
                                        // again and leads to a 5-second wait before the next
                                        // attempt.
                                        try {
                                            battery.setTransportDetails(rmiTrD);
                                            connected = true;
                                            battery.setOperatingMode(new BattOpMode(1));
                                            battery.setOperatingMode(new BattOpMode(9));
                                            try{
                                                Thread.sleep(2000);
                                            }catch (InterruptedException ie) {
                                                Thread.currentThread().interrupt();
                                                running = false;
                                                break;
                                            }
                                            battery.startBattery();
                                            System.out.println("STARTING THE BATTERY");
                                        } catch (CommunicationException sme) {
                                            sme.printStackTrace();
                                            connected = false;
                                            try {
                                                // sleep for 5000 ms before trying to connect again
                                                Thread.sleep(5000);
                                            } catch (InterruptedException e) {
                                                Thread.currentThread().interrupt();
                                                running = false;
                                                break;
                                            }
                                        } catch (InternalServerException e) {
                                                // An InternalServerException is only logged;
                                                // connected stays true and the pass continues.
                                                e.printStackTrace();
                                        }
                                }
                                // Outside (0, MAX_POWER) watts nothing is read or sent; only a
                                // warning is printed, once per pass.
                                if(maxPower>0 && maxPower<MAX_POWER){
                                    // recalculate can clear connected, so the check below uses its
                                    // result.
                                    recalculate();
                                    if (connected) {
	
                                    // status bit 0x80: not connected
                                    if ((tst & 0x80) != 0) {
                                            // set the output current to zero
					    try {
                                                    // Mode 1 and the V_MAX voltage setpoint go with the
                                                    // zero current.
                                                    battery.setOperatingMode(new BattOpMode(1));
                                                    battery.setUdc(V_MAX);
                                                    battery.setIdc(0);
						   } catch (CommunicationException e) {
                                                    e.printStackTrace();
                                            } catch (InternalServerException e) {
                                                    e.printStackTrace();
                                            }
                                    }
                                    // status bit 0x100: lost connection to BMS
                                    else if ((tst & 0x100) != 0) {
                                            try {
                                                    // Mode 9 is re-sent while the status bit is set.
                                                    battery.setOperatingMode(new BattOpMode(9));
                                                    System.out.println("NO BMS OPERATION!!!");
                                            } catch (CommunicationException e) {
                                                    e.printStackTrace();
                                                    System.out.println("NO BMS set Exception!");
                                            } catch (InternalServerException e) {
                                                    e.printStackTrace();
                                                    System.out.println("NO BMS set Exception!");
                                            }
                                    }
                                    else if (imode == 4){
                                        try {
                                            // Mode 4 triggers startBattery again.
                                            battery.startBattery();
                                            System.out.println("STARTING THE INVERTER");
                                        } catch (CommunicationException e) {
                                            e.printStackTrace();
                                            System.out.println("NO BMS set Exception!");
                                        } catch (InternalServerException e) {
                                            e.printStackTrace();
                                            System.out.println("NO BMS set Exception!");
                                        }
                                    }
                                    else if (imode == 5){
                                    }
                                    // The setpoint step runs after any of the status branches
                                    // above, and the charging flag set by recalculate chooses
                                    // which one.
                                    if(charging==false){
                                        EVTractivePowerCalculation();
                                    }
                                    else{
                                        EVChargingPowerCalculation();
                                    }                     
                                    }
                                }
                                else{
                                    System.out.println("SET A CORRECT POWER LIMIT!! Between 0 and "+MAX_POWER/1000+"kW");
                                }
				try {
					// dt is cast to long before the multiply, so a fractional gap is truncated: dt
					// 1.5 gives 1000 ms.
					Thread.sleep((long)dt*1000);
				}  catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					running=false;
					break;
				}			
			
			}
			// Also reached when the pattern file ends, because EVTractivePowerCalculation clears
			// running.
			sendStop();
	}
	
	
    /**
     * Refreshes the cached readings, logs them with the alarms, and updates the charging flag. Any
     * failure marks the link as disconnected and leaves the flag unchanged.
     */
    public void recalculate(){
	ALRM[] alarms = null;

        try {
            Udc= battery.getDCVoltage().value;
            Idc= battery.getDCCurrent().value;
            imode = battery.getCurrentOperatingMode().getMode();
            SOC = battery.getSOC().value;
            alarms = battery.getAlarms();
            tst = battery.getCurrentOperatingState().getStatus().status;
                
            StringBuffer sb = new StringBuffer();
            // Each alarm is written as "(id) description ### ", with an extra " ### " before every
            // alarm after the first.
            for (int i = 0; i < alarms.length; i++) {
                if (i > 0)
                    sb.append(" ### ");
                sb.append("(");
                sb.append(alarms[i].getAlarmID());
                sb.append(") ");
                sb.append(alarms[i].getDescription());
                sb.append(" ### ");
            }
            
            System.out.println(new Date().toString()
                            + "-->  " + "Battery " + batNum + "--> Udc: " + df.format(Udc) + " V" + "\t"
                            + "Idc: " + df.format(Idc) + " A" +"\t"
                            + "SOC: " + df.format(SOC) + " %"+"\t"
                            + "imode: " +  imode+"\t"
                            + "tst: " + tst +"\n"
                            + "Alarms: " +  sb.toString());
	
            // Hysteresis: between the limits the flag keeps its value. For example, SOC 9 sets
            // charging, and it stays set at SOC 60 and Udc 300 until SOC exceeds 101 or Udc
            // exceeds 360.
            if(SOC<SOC_MIN || Udc<V_MIN){
                charging=true;
            }
            else if(SOC>SOC_MAX || Udc>V_MAX){
                charging=false;
            }


        } catch (CommunicationException e) {
                e.printStackTrace();
                connected = false;
        } catch (InternalServerException e) {
                e.printStackTrace();
                connected = false;
        }

    }
	
	
	/**
	 * Takes the next pattern row and turns the speed change since the previous row into electrical
	 * power in watts, which it sends as a discharge setpoint. At the end of the file it stops the
	 * loop instead.
	 */
	private void EVTractivePowerCalculation(){
		data = readDrivingPatterns();
                if(data != null){
                    // The previous sample is saved before it is overwritten, so speed and time
                    // differences can be formed.
                    timeInitial = time;
                    evSpeedInitial = evSpeed;
                    // Both layouts convert km/h to m/s by dividing by 3.6, e.g. 36 km/h gives 10
                    // m/s.
                    if(akta==true){
                             time=data[0];
                             evSpeed=data[1]/3.6;	
                    }
                    else{
                             time=data[0];
                             evSpeed=data[1]/3.6;
                    }
                    // The first row after a start or a reset is only recorded; no setpoint is sent
                    // this pass, so the battery keeps its previous setpoints.
                    if(newDay==true || newBoxNumber==true){
                             newDay = false;
                             newBoxNumber=false;
                    }
                    else{
                        // Example: rows at 100 s and 101 s with speeds 8 and 10 m/s give dt 1 and
                        // acceleration 2 m/s². This dt also sets the next sleep in run.
                        dt = time - timeInitial;
                        evAcceleration = (evSpeed-evSpeedInitial)/dt;
                        // Power is (G·(sin(grade)+Crr) + Km·a)·mass·v + ½·CdA·ρ·(v+wind)³, with
                        // grade converted from degrees to radians. When slowing, the inertial term
                        // is scaled by (1 − getKregBra()).
                        if(evAcceleration<0){
                            tractivePower = (G *  (Math.sin(grade * (Math.PI / 180.0)) + ev.getCrr()) + 
                                    (ev.getKm() * evAcceleration * (1-ev.getKregBra())))*ev.getTotalWeight()*evSpeed +
                                    0.5 * ev.getCdA() * AIR_DENSITY * Math.pow((evSpeed+windSpeed),3);
                        }
                        else{
                            tractivePower = (G *  (Math.sin(grade * (Math.PI / 180.0)) + ev.getCrr()) + 
                                    ev.getKm() * evAcceleration)*ev.getTotalWeight()*evSpeed +
                                    0.5 * ev.getCdA() * AIR_DENSITY * Math.pow((evSpeed+windSpeed),3);
                        }
                        // Converts wheel power to battery power by dividing by the main efficiency
                        // and adding auxiliary power divided by its own efficiency.
                        tractivePower = tractivePower/ev.getMainEff() + ev.getPaux()/ev.getAuxEff();
                        // Watts to kWh: 18000 W held for 1 s adds 18 × 1/3600 = 0.005 kWh.
                        energyUsed+=(tractivePower/1000)*(dt/3600);

                        System.out.println("DISCHARGING - Updating setPoints:");
                        System.out.println("Speed: "+df.format(evSpeed)+" m/s\t"
                                        + "Acceleration: "+df.format(evAcceleration)+" m/s2\t"
                                        + " Power: "+df.format(tractivePower/1000)+" kW\t"
                                        + "Energy used: "+df.format(energyUsed)+" kWh\t");

                        // Positive power means discharging; updateSetPoints turns it into a
                        // negative current.
                        updateSetPoints(tractivePower);	
                    }
		}
		else{
                    // run then leaves its loop and calls sendStop, which calls closeCSVFile again.
                    closeCSVFile();
                    running = false;
		}

    }	
    
    	/**
    	 * Charging ignores the driving pattern; it requests CHARGING_CURRENT amps, capped by
    	 * maxPower in the int overload.
    	 */
    	private void EVChargingPowerCalculation(){
		System.out.println("CHARGING - Updating setPoints:");
                updateSetPoints(CHARGING_CURRENT);
	}
	
    
	/**
	 * Turns power in watts into a current setpoint at the measured voltage, with the sign flipped
	 * so that discharge is negative, and clamps it to ±maxPower. A negative current goes with the
	 * V_MIN voltage setpoint, a non-negative one with V_MAX.
	 */
	private void updateSetPoints(double power){
            if (-maxPower <= power && power <= maxPower) {
                    // Example: 15000 W at Udc 300 V gives −50 A, sent with setUdc(220).
                    IdcSetInv = -power/Udc;
                    try {
                            if(IdcSetInv>=0){
                                battery.setUdc(V_MAX);
                            }
                            else{
                                battery.setUdc(V_MIN);
                            }
                            battery.setIdc(IdcSetInv);
                    } catch (CommunicationException e) {
                            e.printStackTrace();
                            connected = false;
                    } catch (InternalServerException e) {
                            e.printStackTrace();
                            connected = false;
                    }
            }
            else if(power>maxPower){
                // Over the cap the current is limited: 25000 W with maxPower 20000 W and Udc 300 V
                // gives −66.7 A.
                IdcSetInv = -maxPower/Udc;
                try {
                        if(IdcSetInv>=0){
                            battery.setUdc(V_MAX);
                        }
                        else{
                            battery.setUdc(V_MIN);
                        }
                        battery.setIdc(IdcSetInv);
                } catch (CommunicationException e) {
                        e.printStackTrace();
                        connected = false;
                } catch (InternalServerException e) {
                        e.printStackTrace();
                        connected = false;
                }
            }
            else if(tractivePower<-maxPower){
                // Below −maxPower the current is capped the other way: with maxPower 20000 W and
                // Udc 300 V it is +66.7 A, sent with setUdc(360).
                IdcSetInv = maxPower/Udc;
                try {
                        if(IdcSetInv>=0){
                            battery.setUdc(V_MAX);
                        }
                        else{
                            battery.setUdc(V_MIN);
                        }
                        battery.setIdc(IdcSetInv);
                } catch (CommunicationException e) {
                        e.printStackTrace();
                        connected = false;
                } catch (InternalServerException e) {
                        e.printStackTrace();
                        connected = false;
                }
            }
	}

        /**
         * Charging overload: the current is given in amps, and the power estimate is truncated to
         * int watts.
         */
        private void updateSetPoints(int current){
            int power = (int) (current*Udc);
            // Example: 20 A × 330 V = 6600 W, within a 20000 W cap, so 20 A is sent with the V_MAX
            // voltage setpoint.
            if(0 <= power && power <= maxPower){
                try {
                        battery.setUdc(V_MAX);
                        battery.setIdc(current);
                } catch (CommunicationException e) {
                        e.printStackTrace();
                        connected = false;
                } catch (InternalServerException e) {
                        e.printStackTrace();
                        connected = false;
                }
            }
            else if(power>maxPower){
                // Over the cap the current is reduced to maxPower/Udc, e.g. 20000 W at 330 V gives
                // about 60.6 A.
                IdcSetInv = maxPower/Udc;
                try {
                    battery.setUdc(V_MAX);
                    battery.setIdc(IdcSetInv);
                } catch (CommunicationException e) {
                    e.printStackTrace();
                    connected = false;
                } catch (InternalServerException e) {
                    e.printStackTrace();
                    connected = false;
                }
            }
	}
	
    	/**
    	 * Stops the loop and the battery: the file is closed first, both flags are cleared so run
    	 * exits, the current goes to 0 at a 330 V setpoint, then stopBattery is called. It is
    	 * reached from the end of run and from the shutdown hook, so it may run twice.
    	 */
    	public void sendStop(){
    	    try {
    	    	closeCSVFile();
    	    	running = false;
    	    	connected = false;
    	    	battery.setUdc(330);
    	    	battery.setIdc(0d);
    	        battery.stopBattery();
    	        System.out.println("BATTERY STOP!");
    	    } catch (CommunicationException e) {
    	        e.printStackTrace();
    	        System.out.println("BATTERY STOP Exception!");
    	    } catch (InternalServerException e) {
    	        e.printStackTrace();
    	        System.out.println("BATTERY STOP Exception!");
    	    }
    	}
	
    	/**
    	 * Converts kW to W, e.g. 20 gives 20000. A value outside (0, 30000) W makes run skip its
    	 * work.
    	 */
    	public void setMaxPower(double power){
    	    maxPower = power*1000;
    	    System.out.println("Max power set to: "+power+" [kW]");
    	}
    	
    	/**
    	 * Vehicle id of the last row read, or the fixed test label for EU files.
    	 */
    	public String getPlate(){
    		return vehicleData[0];
    	}
    	
    	/**
    	 * Clock text built in readDrivingPatterns; null until the first row is read.
    	 */
    	public String getTime(){
    		return timeS;
    	}
    	
    	/**
    	 * Date of the last row read; for EU files it is today's day-month-year.
    	 */
    	public String getDate(){
    		return vehicleData[1];
    	}
    	
    	/**
    	 * Raw speed of the last row in km/h, not the m/s value used in the power model.
    	 */
    	public double getSpeed(){
    	    return speedDataPattern[1];
    	}
    	
    	public double getAcceleration(){
    	    return evAcceleration;
    	}
    	
    	/**
    	 * Last computed battery power in kW.
    	 */
    	public double getPower(){
    	    return tractivePower/1000;
    	}
    	
    	public double getEnergyUsed(){
    	    return energyUsed;
    	}
    	
    	/**
    	 * Estimates SOC linearly from voltage alone: 290 V gives round((1 − 70/140)·100) = 50.
    	 * Values below 0 are clamped to 0, and if the read fails the previous estimate is
    	 * returned.
    	 */
    	public double getSOC(){
            try {
                soc = Math.round((1-(V_MAX-battery.getDCVoltage().value)/(V_MAX-V_MIN))*100);
            } catch (CommunicationException e) {
                    e.printStackTrace();
                    connected = false;
            } catch (InternalServerException e) {
                    e.printStackTrace();
                    connected = false;
            }
            if(soc<0){
                    soc=0;
            }
            return soc;
    	}

        /**
         * Opens the pattern file with a tab separator and discards its header row. A file name
         * containing "Akta" selects the AKTA column layout.
         */
        private void openCSVFile(String file){
            try {
                this.reader = new CSVReader(new FileReader(file), '\t');
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                nextLine = this.reader.readNext(); //skip first line which contains no Data
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(file.contains("Akta")){
                akta = true;
                System.out.println("Reading Akta file");
            }
            else{
                System.out.println("Reading European Driving Cycle file");
                akta=false;
            }
        }

        public void closeCSVFile(){
            try {
                reader.close();
                System.out.println("File succesfully closed");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    /**
     * Reads the next row into the shared arrays and returns speedDataPattern, or null at the end
     * of the file. AKTA rows use columns 1 (vehicle), 4 (date), 7 (time) and 6 (speed); EU rows
     * use column 0 for time and 1 for speed.
     */
    private double[] readDrivingPatterns()
    {
        try
        {
            nextLine = reader.readNext();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (nextLine != null)
        {
            try{
            	if(akta==true){
                    // Saves the previous id and date before overwriting them, for the change
                    // checks below.
                    boxNumber_t0 = vehicleData[0];
                    date_t0 = vehicleData[1];
                    vehicleData[0] = nextLine[1];
                    vehicleData[1] = nextLine[4];
                    speedDataPattern[0] = Double.parseDouble(nextLine[7]);
         	    speedDataPattern[1] = Double.parseDouble(nextLine[6]);
                    // When the date or vehicle changes, time is set to the row's time and the
                    // speeds to 0, and the flag makes the caller treat this row as a fresh start.
                    // The first AKTA row also triggers this because the saved date starts empty.
                    if(vehicleData[1].compareTo(date_t0) != 0){
                        newDay = true;
                        time=speedDataPattern[0];
                        evSpeed=0;
                        timeInitial = speedDataPattern[0] - 1;
                        evSpeedInitial = 0;
	                System.out.println("\n*******************************NEW DAY***************************\n");
                    }
                    if(vehicleData[0].compareTo(boxNumber_t0) != 0){
                        newBoxNumber = true;
                        time=speedDataPattern[0];
                        evSpeed=0;
                        timeInitial = speedDataPattern[0] - 1;
                        evSpeedInitial = 0;
                        System.out.println("\n****************************NEW BOX NUMBER************************\n");
                    }
                }else{
                        vehicleData[0] = "TESTLAB EV00";
                        systemTime = Calendar.getInstance();
                        vehicleData[1] = "" + systemTime.get(Calendar.DAY_OF_MONTH) + "-" + (systemTime.get(Calendar.MONTH) + 1) + "-" +systemTime.get(Calendar.YEAR);
                        speedDataPattern[0] = Double.parseDouble(nextLine[0]);     
                        speedDataPattern[1] = Double.parseDouble(nextLine[1]);
                }
                    // Formats the time field, which the caller updates after this returns, so the
                    // text shows the previous sample's time except right after a reset. Example:
                    // 3725 s gives "1:2:5", without zero padding.
                    hour = (int)time/3600;
                    min = (int)(time%3600)/60;
                    sec = (int)(time%3600)%60;
                    timeS = ""+hour+":"+min+":"+sec;

                    System.out.println("Vehicle Number: "+vehicleData[0]+"\t"
                            + " Date: "+vehicleData[1]+"\t"
                            + " Time: "+timeS+"\t"
                            + " Speed: "+speedDataPattern[1]+" km/h");
              
                 } catch(NumberFormatException nfex){
                      // A row with a non-numeric field is skipped. For AKTA files the saved id and
                      // date are restored first, so change detection compares against the last
                      // good row, then the following row is read recursively.
                      System.out.println("File reading exception: "+nfex);
                      if (akta) {
                          vehicleData[0] = boxNumber_t0;
                          vehicleData[1] = date_t0;
                      }
                      return readDrivingPatterns();
                  }
        }
        else
        {
        	System.out.println("****DRIVING PATTERN FILE FINISHED****");
        	return null;
        }
        return speedDataPattern;
    }
    
    /**
     * With no arguments it runs battery 1 with default file paths. With three arguments it takes a
     * battery number (1, 2 or 3) and the two paths. Any other case prints usage and exits with
     * status 1. The non-daemon thread keeps the JVM alive after main returns.
     */
    public static void main(String[] args) {
        final PrintStream out = System.out;
        
		// Set before the arguments are validated; it is used only in the log line.
		batNum = args.length > 0 ? args[0] : "1";
		
                if(args.length == 0){
                    new BatteryEVModelCyclingController(1, "~Driving/IONParameters.csv","~Driving/ALL_EU.csv");
                }
		else if(args.length == 3){
			if((args[0]).compareTo("1")==0){
	    		new BatteryEVModelCyclingController(1, args[1], args[2]);
			}
			else if((args[0]).compareTo("2")==0){
				new BatteryEVModelCyclingController(2, args[1], args[2]);
			}
			else if((args[0]).compareTo("3")==0){
				new BatteryEVModelCyclingController(3, args[1], args[2]);
			}
			else{
	            out.println("WRONG FIRST PARAMETER!! Usage:\n " + EVModelBatteryController.class.getName() + 
	        		" (batteryNumber choose 1/2/3)" +
	                        " path/to/EVModelParameters.csv"+
	        		" path/to/drivingPatternFile.csv");
	            System.exit(1);
	        }
	    }
		else {
            out.println("WRONG NUMBER OF PARAMETERS!! Usage:\n " + EVModelBatteryController.class.getName() + 
            		" (batteryNumber choose 1/2/3)" +
                    " path/to/EVModelParameters.csv"+
            		" path/to/drivingPatternFile.csv");
            System.exit(1);
        }
    }
}
