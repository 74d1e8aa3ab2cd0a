/*
 * Drives a DC inverter from a recorded driving cycle. A tab-separated pattern file supplies rows
 * of time and speed, a vehicle model turns each pair of consecutive rows into tractive power, and
 * that power becomes a DC current setpoint sent through a polling client. main starts run on its
 * own thread. Each pass of the loop polls inverter state, and the next pattern row is read only
 * when the inverter reports mode 0. Reading past the last row closes the file and ends the loop,
 * which then sends a stop command. Energy used is added up in kWh and subtracted from the
 * configured battery capacity.
 */
package test.siemensinverter.evmodel;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;

import test.siemensinverter.ALRM;
import test.siemensinverter.SimoregPollServer;

public class EVModelControllerTest implements Runnable {
	private static final double G = 9.81; //gravitational constant
	private static final double AIR_DENSITY = 1.2466; //kg/m^3  
	
	private CSVReader reader = null;
	private String date_t0;
	private String boxNumber_t0;
	/**
	 * Reused buffer returned by readDrivingPatterns: index 0 is time in seconds, index 1 is speed
	 * in km/h.
	 */
	private double [] speedDataPattern = {0.0, 0.0};
	private String [] nextLine = null;
	/**
	 * Box number and date of the last accepted row; the empty starting values make the first Akta
	 * row count as both a new day and a new box.
	 */
	private String [] vehicleData = {"",""};
	private boolean akta = false;
	/**
	 * Both flags start true so the first row only seeds time and speed; readDrivingPatterns sets
	 * them again when an Akta file changes date or box.
	 */
	private boolean newDay = true;
	private boolean newBoxNumber = true;
	
	private static Calendar systemTime;
	
	private SimoregPollServer cli;
	private boolean running;
	private double UdcSet = Double.NaN; 
    private double IdcSet = Double.NaN;
    private double IdcSetInv; 
    private double Udc; 
    private double Idc;
    private int imode = -1;
    int tst = 0;
	   
	private PrintWriter owr = null;
	/**
	 * Power limit in watts, set through setMaxPower.
	 */
	private double maxPower = 0;
	private double windSpeed = 0;
	private double evSpeed = 0;
	private double evSpeedInitial = 0;
	private double time = -1;
	private double timeInitial = 0;
	/**
	 * Seconds between the last two rows; it also scales the loop's sleep.
	 */
	private double dt = 1;
	private double evAcceleration = 0;
	private double altitude = 0;
	private double altitudeInitial = 0;
	private double grade = 0;
	private double tractivePower = 0;
	private double battEnergy = 0;
	private double energyUsed = 0;
	private double [] data;
	private LoadEVModelParmeters ev;
	private DecimalFormat df = new DecimalFormat("###.###"); 	
	private int hour, min, sec;

	/**
	 * The output file is optional; when it is null or cannot be opened, owr stays null and status
	 * lines go only to standard output. The client is started last, after the model and the
	 * pattern file are ready.
	 */
	private EVModelControllerTest(String ip, String EVModelParameters, String drivingPatternFile,String outfile) {
		if (outfile != null) 
			try { 
				owr = new PrintWriter(new FileWriter(outfile)); 
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		
		cli = new SimoregPollServer(ip, owr);
		ev = new LoadEVModelParmeters(EVModelParameters);
		openCSVFile(drivingPatternFile);
		setMaxPower(20);
				
        // Start client
        cli.start();        
    }
	
	public void run() {
		running = true;
		while (running) {		
			// The limit must lie strictly between 0 and 30 kW; otherwise no row is read and only a
			// warning is printed on each pass.
			if (maxPower > 0 && maxPower < 30000) {
				this.recalculate();
				// Send power/current setpoint to the inverter depending on the pattern
				if (imode == 0) {
					this.EVTractivePowerCalculation();
					// Within the limit the setpoint is the negated power divided by 300, so 6000 W
					// gives -20. Beyond it the limit power is divided by the measured Udc, so 20
					// kW at 400 V gives -50 when driving and +50 when braking.
					if (-maxPower <= tractivePower && tractivePower <= maxPower)  {
						IdcSetInv = -tractivePower/300;
						setISetpoint(IdcSetInv);
						
					} else if (tractivePower > maxPower) {
						IdcSetInv = -maxPower/Udc;						
						setISetpoint(IdcSetInv);
					} else if (tractivePower < -maxPower) {
						IdcSetInv = maxPower/Udc;
						setISetpoint(IdcSetInv);
					}
				}
			} else
				System.out.println("Set a correct power limit!!");	
				
			try { 
				// The cast applies to dt before the multiplication, so a dt of 1 and a dt of 1.5
				// both sleep 10 ms; an interrupt ends the loop the same way reaching the end of
				// the file does.
				Thread.sleep((long)dt*10); 
			} catch (InterruptedException e) { 
				java.lang.Thread.currentThread().interrupt();
				running = false;
			}           
        }
        // Reached both at the end of the pattern and on interrupt.
        sendStop();        
    }
	private void setUSetpoint(double U) { 
		cli.setUdc(U);
        UdcSet = U;
        System.out.println(System.currentTimeMillis() + ": Setting Uset to "+UdcSet);
    }

    private void setISetpoint(double I) {
    	cli.setIdc(I);
    	IdcSet = I;
        System.out.println(System.currentTimeMillis() + ": Setting Iset to "+IdcSet);
    }


    private void sendStart() {
        System.out.println(System.currentTimeMillis() + ": start battery command");
        cli.startBattery(); 
    }
    
    private void sendStop() {
        System.out.println(System.currentTimeMillis() + ": stop battery command");
        cli.stopBattery();
    }
    
    private void clearAlarms() {
        System.out.println(System.currentTimeMillis() + ": clear alarms command");
        cli.clearAllAlarms();
    }

    private void confirm() {
        System.out.println(System.currentTimeMillis() + ": confirm reset command");
        cli.confirmReset();
	}
    
    private void bmsON() {
        System.out.println(System.currentTimeMillis() + ": bms on command");
        cli.setBMSOn();
    }
    
    private void bmsOFF() {
        System.out.println(System.currentTimeMillis() + ": bms off command");
        cli.setBMSOff();
    }
    
    /**
     * Refreshes the fields run depends on: Udc for limited setpoints and imode for whether to
     * advance. It then logs one status line with the alarms joined by " ### ", also writing it to
     * the output file when one is open.
     */
    public void recalculate() {
		 Udc = cli.getDCVoltage();
		 Idc = cli.getDCCurrent();	

	     imode = cli.getInverterMode();
	
		 ALRM [] alarms = cli.getAlarms();
	     StringBuffer sb = new StringBuffer();
	     for (int i = 0; i < alarms.length; i++) {
	     	if (i>0) sb.append(" ### ");
	         sb.append("(");
	         sb.append(alarms[i].getAlarmID());
	         sb.append(") ");
	         sb.append(alarms[i].getDescription());
	         sb.append(" ### ");
	     }
	    
	     tst = cli.getOperatingState();
	    
	     StringBuffer status = new StringBuffer();
	    
	     status.append(System.currentTimeMillis() + ": ");
	     status.append("Pdc=" + cli.getDCPower());
	     status.append(",Udc=" + cli.getDCVoltage());
	     status.append(",Ulim,inv=" + cli.getInverterULimit());
	     status.append(",Ulim,bms=" + cli.getBMSUdcLimit());
	     status.append(",Idc=" + cli.getDCCurrent());
	     status.append(",Ilim,inv=" + cli.getInverterILimit());
	     status.append(",Ilim,bms=" + cli.getBMSIcLimit());
	     status.append(",mode=" + cli.getInverterMode());
	     status.append(",alarms=" + sb.toString());	
	     
	     System.out.println(status.toString());   
	     if (owr!=null) {
	     	owr.println(status.toString());
	     	// Flushed after every line so each status line reaches the file at once.
	     	owr.flush();
	     }   
	  }
    
	public void setMaxPower (double power) {
		// Takes kilowatts and stores watts: 20 becomes 20000.
		maxPower = power * 1000;
		System.out.println("Max power set to: " +power+ "[kW]");
	}
	
	public void EVTractivePowerCalculation () {	
		if ((data = this.readDrivingPatterns())!=null) {
			// The previous row's values are kept so that dt and acceleration come from the
			// difference between consecutive rows.
			timeInitial = time;
			evSpeedInitial = evSpeed;
			altitudeInitial = altitude;
			
			if (akta) {
				time = data[0];
				// Dividing by 3.6 converts km/h to m/s: 36 km/h becomes 10 m/s.
				evSpeed = data[1]/3.6;
			} else {
				time = data[0];
				evSpeed = data[1]/3.6;	
			}
			
			// The first row of a file, or of a new day or box, only sets the starting
			// time and speed, because there is no earlier row to take a difference from.
			if (newDay || newBoxNumber) {
				newDay = false;
				newBoxNumber = false;
			} else {
				dt = time - timeInitial;
				
				// Two rows with equal time give a dt of 0 and an infinite or NaN acceleration.
				evAcceleration = (evSpeed-evSpeedInitial)/dt;
				
				// Power in watts is built from three parts. Grade and rolling resistance plus
				// inertia are multiplied by mass and speed, aerodynamic drag is taken on speed
				// plus wind, and the sum is divided by drivetrain efficiency. The auxiliary load
				// over its efficiency is then added. When decelerating, the inertial term is
				// reduced by the regenerative braking share kregBra.
				if (evAcceleration<0)
											
					tractivePower = ((G*(Math.sin(grade*(Math.PI/180))+ev.getCrr()) + ev.getKm()*evAcceleration*(1-ev.getKregBra()))* ev.getTotalWeight()*(evSpeed) + 0.5*AIR_DENSITY*ev.getCdA()*Math.pow((evSpeed+windSpeed),3))/ev.getMainEff() + ev.getPaux()/ev.getAuxEff();
				
				else 
					
					tractivePower = ((G*(Math.sin(grade*(Math.PI/180)) + ev.getCrr()) + ev.getKm()*evAcceleration)*ev.getTotalWeight()*(evSpeed) + 0.5*AIR_DENSITY*ev.getCdA()*Math.pow((evSpeed+windSpeed),3))/ev.getMainEff() + ev.getPaux()/ev.getAuxEff();
    
				// Converts watts over dt seconds to kWh: 36000 W over 1 s adds 36 × 1/3600 = 0.01
				// kWh.
				energyUsed = energyUsed + (tractivePower/1000)*(dt/3600);
				
				battEnergy = ev.getBatt()-energyUsed;
				
				System.out.println("Speed: " +df.format(evSpeed)+" m/s"+"\t: "+"Acceleration: "+df.format(evAcceleration)+" m/s2"+"\t"+" Power: "+ df.format(tractivePower/1000)+" kW"+"\t"+"Energy used: "+df.format(energyUsed)+" kWh"+"\t"+"Battery: "+df.format(battEnergy)+" kWh");
			}
		} else {
			// At the end of the file, clearing running makes run leave its loop and send the stop
			// command.
			this.closeCSVFile();
			running = false;
		}
	}
	
	private void openCSVFile(String file) {
		try {
			reader = new CSVReader(new FileReader(file), '\t');
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Skip the first line
		try {
			// Reads and discards the header row.
			nextLine = reader.readNext();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A file name containing Akta selects the eight-column layout; any other file is read as
		// two columns of time and speed.
		if (file.contains("Akta")) {
			akta=true;
			System.out.println("Reading Akta file");
		} else {
			System.out.println("Reading European Driving Cycle file");
			akta = false;
		}
	}
	
	public void closeCSVFile () {
		try {
			reader.close();
			System.out.println("File succesfully closed");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private double[]  readDrivingPatterns () {	
		try {
			nextLine = reader.readNext();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		if (nextLine!= null) {
			try {
				if (akta) {
					/*  nextLine[0]: Speed sensor connected: ENG 			
				 	 *	nextLine[1]: Box Number: 04A
					 *	nextLine[2]: Electrical motor speed: 326
					 *	nextLine[3]: Hour-Min-Sec-Cs: 09:00:00:52
					 *	nextLine[4]: Year-Month-Day: 09-1-23
					 *	nextLine[5]: Fuel consumption l/h: 3
					 *	nextLine[6]: Speed km/h: 28
					 *  nextLine[7]: Time second: 58896
					 */		
					boxNumber_t0 = vehicleData[0];
					// Remembers the previous row's box and date before they are overwritten, so
					// the comparisons below can detect a change.
					date_t0 = vehicleData[1];
					
					vehicleData [0] = nextLine[1];
					vehicleData [1] = nextLine[4];
					
					speedDataPattern[0] = Double.parseDouble(nextLine[7]);
					speedDataPattern[1] = Double.parseDouble(nextLine[6]);	
					
	
					// A changed date or box restarts the trip. Time is taken from this row, speed
					// is zeroed, and the flag makes the next calculation only seed values.
					if (vehicleData [1].compareTo(date_t0) != 0) {
						newDay = true;
						time = speedDataPattern[0];
						evSpeed = 0;
						timeInitial = speedDataPattern [0]-1;
						evSpeedInitial = 0;
						altitudeInitial = 0;
						System.out.println("\n*******************************NEW DAY***************************\n");
					}
					if (vehicleData[0].compareTo(boxNumber_t0) !=0) {
						newBoxNumber = true;
						time = speedDataPattern[0];
						evSpeed = 0;
						timeInitial = speedDataPattern [0]-1;
						evSpeedInitial = 0;
						altitudeInitial = 0;
						System.out.println("\n****************************NEW BOX NUMBER************************\n");	
					}
					
				} else {
					vehicleData [0] = "DTU EV00";
					// Files without a date column use today's date from the system clock, written
					// as day-month-year.
					systemTime= Calendar.getInstance();
					vehicleData [1] = ""+systemTime.get(Calendar.DAY_OF_MONTH)+"-"+(systemTime.get(Calendar.MONTH)+1)+"-"+systemTime.get(Calendar.YEAR);
				
					speedDataPattern[0] = Double.parseDouble(nextLine[0]);
					speedDataPattern[1] = Double.parseDouble(nextLine[1]);	
				}
				
				// Uses the time field, which still holds the previously processed row unless a new
				// day or box just reset it; 58896 s prints as 16:21:36.
				hour = (int)time/3600;
				min = (int)((time%3600)/60);
				sec = (int)((time%3600)%60);
				
				System.out.println("Vehicle Number: "+vehicleData[0]+"\t Date: "+vehicleData[1]+"\t Time: "+hour+":"+min+":"+sec+"\t Speed[km/h]: "+speedDataPattern[1]);
	
			} catch (NumberFormatException e) {
				System.out.println("File reading exception: "+e);
				// Restoring the previous box and date keeps an unparsable row from being seen as a
				// new day or box on the next read.
				if (akta) {
					vehicleData [0] = boxNumber_t0;
					vehicleData [1] = date_t0;
				}
				// Skips the bad row by reading the next one recursively.
				return readDrivingPatterns();
			}
		} else
			return null;
	
		// Returns the shared buffer, so callers see it overwritten by the next read.
		return speedDataPattern;
	}
	
	
	public static void main(String[] args) {
		/*
		 * args : 
		 * 			args[0] : IP of the Siemens Inverter
		 * 			args[1] : txt File with the Energy Economy Parameters you want to use 
		 * 			args[2] : csv Driving Pattern/ Span time of the driving
		 * 			args[3] : Results file 
		 * 
		 */
		
		PrintStream out = System.out;
        // With three arguments the program runs without a results file; a fourth argument names
        // that file.
        if ((args.length != 3) && (args.length != 4)) {
            out.println("Wrong number of parameters! " + "Usage: \n" + EVModelControllerTest.class.getName() + " <hostname_or_ip> "+"[EVModelParameters,drivingPatternFile,logfile]");
             System.exit(1);
        } 

        if (args.length == 4) {
        	new Thread(new EVModelControllerTest(args[0], args[1], args[2], args[3])).start();
        } else {
        	new Thread(new EVModelControllerTest(args[0], args[1], args[2], null)).start();
        }

	}
}
