/*
 * Switches a water heater on or off through a remote house RMI service, works out whether it is
 * really drawing power, and logs its temperatures and power to a CSV file about every 30 seconds.
 * turn records the commanded state. readTemperature stores the latest top temperature.
 * getBoilerPower uses both to decide whether to measure at all, and when it measures it toggles
 * the heater while reading the house's total active power. logData drives this loop forever and
 * also opens a valve for one sample once at least 5 hours have passed.
 */
package test.waterboiler.identifcation;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.model.flexhouse.AbstractActuator;

import test.waterboiler.NewBoilerTempClient;
import test.waterboiler.PresenceController;

public class WaterHeater {

	private static PrintStream out = System.out;
	/**
	 * Null until turn is first called; getBoilerPower unboxes it, so turn must run first, as
	 * logData does before its loop.
	 */
	private Boolean state; 
	private String s_actuator;
	/**
	 * Rated draw, compared with the jumps in house power in getBoilerPower and reported as the
	 * heater's power when they are large enough.
	 */
	private final double power_consumption;
	/**
	 * Null until readTemperature runs; getBoilerPower skips its toggle test only when this is set
	 * and below 53.
	 */
	public Double t_top;
	public Double t_bottom;
	private PresenceController presenceController; 
	/**
	 * Start of the current 5-hour valve cycle in logData; moved forward each time the valve opens.
	 */
	private Date startdate;
	
	private NewBoilerTempClient tempClient = new NewBoilerTempClient();
	
	public WaterHeater() {
		
		state = null;
		s_actuator = "actuator24_ch1";
		t_top = null;
		t_bottom = null;
		power_consumption = 1260;
		presenceController = new PresenceController();
		startdate = new Date();
	}
	
	// Connect to FH
	private FlexHouseRMIClient connect() throws CommunicationException {
		// A new client is built on every call, so each operation sets up its own transport.
		FlexHouseRMIClient client = new FlexHouseRMIClient();
		RMITransportDetails tp = new RMITransportDetails("rmi-server.example", 1099,
				"typebased_RMI_Flexhouse", "house1");
		client.setTransportDetails(tp);
		return client;
	}
	
	public void turn(boolean on) throws CommunicationException, InternalServerException {
		
		String power = (on) ? "1.0" : "0.0";
		state = on;
		
		FlexHouseRMIClient client = connect();

		// Every actuator in room "wc" whose name equals s_actuator gets the value; if none
		// matches, nothing is sent but state still changes.
		for (AbstractActuator w_actuator : client.getFlexhouseState().getRoom("wc")
				.getActuators()) {
			if (w_actuator.getName().compareTo(s_actuator) == 0) {
				client.setActuatorState(w_actuator, power);
			}
		}
	}
	
	private double getFHActivePower() throws CommunicationException {
		
		FlexHouseRMIClient client = connect();

		// Read the active power of FH
		double power;
		try {
			power = Math.abs(client.getActivePower().value);
		} catch (CommunicationException e) {
			// A failed read becomes -1, which the final scaling turns into -1000.
			power = -1;
			e.printStackTrace();
		} catch (InternalServerException e) {

			power = -1;
			e.printStackTrace();
		}

		// Scales the reading by 1000, e.g. 1.5 becomes 1500, to match power_consumption.
		return power*1000;
	}
	
	public double getBoilerPower() throws InterruptedException {
		
		try {
			if (!state) return 0.0;
			
			if (t_top != null) {
				// A cold top (below 53) is taken as heating, so the rated draw is returned without
				// toggling.
				if (t_top.doubleValue() < 53.) return power_consumption;
			}
			
			// Measure, turn off and measure, turn on and measure again
			double P0 = this.getFHActivePower();
			// Turn off
			this.turn(false);
			// Waits so the next house reading reflects the switch.
			Thread.sleep(3500);
			
			double P1 = this.getFHActivePower();
			// Turn on again
			this.turn(true);
			Thread.sleep(3500);
			double P2 = this.getFHActivePower();
			
			// Check if difference between powers is right
			if (Math.abs(P0-P1) > power_consumption*0.9 && 
				Math.abs(P1-P2) > power_consumption*0.9) {
				// Both the off step and the on step must move house power by more than 1134 (90%
				// of 1260); e.g. P0=2000, P1=800, P2=2050 gives 1200 and 1250, so 1260 is
				// returned. Either way the heater is left on.
				return power_consumption;
			} else return 0.0;
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}

		// Reached only when turn throws; read failures show up as -1000 readings instead.
		return -1;
	}
	
	public double[] readTemperature() {
		
		tempClient.updateValue();
		t_top = tempClient.t_top;
		t_bottom = tempClient.t_bottom;
		if (!tempClient.isOk())
			out.println("Water heater: problems with reading the temperature.");
		
		double t[] = {t_top, t_bottom};
		return t;
	}
	
	public void logData(String filename) {
		
		try {
			
			// Sets state before the loop, which getBoilerPower needs.
			turn(true);
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			while (true){
				
				Date beginning = new Date(); 
				String timestamp = format.format(beginning);
				
				
				double[] T = readTemperature();
				double P = getBoilerPower();
				
				Date end = new Date();
				
				presenceController.closeValve();

				try {
					FileWriter fstream;
					// Appends, so each run adds rows to the existing file.
					fstream = new FileWriter(filename, true); // true tells to append data.
					BufferedWriter fout = new BufferedWriter(fstream);
					fout.write(timestamp + ";" + T[0] + ";" + T[1] + ";" +P + "\n");
					fout.close();
					
					// Every 5 hours open the valve
					long DT = end.getTime() - beginning.getTime();
					long deltaT = 5; // time in hours
					// Whole hours since startdate, rounded down; at 5 or more the valve opens for
					// this sample and the count restarts. The sleep below subtracts the sample's
					// own duration DT, so rows stay about 30 s apart.
					if (Math.abs(startdate.getTime() - beginning.getTime())/3600000L >= deltaT)  {
						presenceController.openValve();
						startdate = beginning;
					} else {
						presenceController.closeValve();
					}
					
					// Print to console as well
					out.println(timestamp + ";" + T[0] + ";" + T[1] + ";" +P);
					
					// Sample every 30 seconds
					Thread.sleep(Math.max(0L, 30000-(DT)));
					
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		} catch (InterruptedException e) {
			// Restores the interrupt flag; logging stops.
			Thread.currentThread().interrupt();
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void main(String[] args) {
		try {
			WaterHeater waterHeater = new WaterHeater();
			
			out.println(waterHeater.getFHActivePower());
			
			Thread.sleep(4000);
			waterHeater.presenceController.openValve();
			Thread.sleep(30000);
			waterHeater.presenceController.closeValve();
			
			// Does not return unless interrupted or a switching error occurs.
			waterHeater.logData("../measurements/WaterHeaterLog.csv");

			
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}
	
}
