package test.faso.ac;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseStateMonitor;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;

/**
 * Sweeps through the number of activations of the total number of airconditioners in order to gather data for
 * system identification. Data is saved to a file where each row has the following structure
 *    date(ms) ext_temp[C] ind_temp[C] solar_irradiation[W/m^2] power_consumption[W] active_units
 *    
 *    
 * TODO: Clean up the code and make this run as a console executable with input parameters
 */

public class CoolingIdentification implements Runnable {

	/**
	 * Console output for progress messages; log() shadows this name locally with its file writer.
	 */
	private static PrintStream out = System.out;
	public FlexhouseInterface fh;
	public PRBS prbs;

	/**
	 * Interface to communicate with the CPL model of the Flexhouse
	 * TODO: include comm. error handling
	 */
	public class FlexhouseInterface {
		/**
		 * The monitor is fetched once per interface instance, and the readings and actuator
		 * commands below all go through it.
		 */
		private FlexHouseStateMonitor monitor = FlexHouseStateMonitor.getDataMonitor();

		/**
		 * Returns the indoor temperature
		 * @return indoor temperature
		 */
		public double readIndoorTemperature() {
			return monitor.getAverageIndoorTemperature();
		}
		
		public int getHeatingPower(){
			// Integer division of the active power by 10, truncated toward zero; for example
			// 1234.5 W gives 123.
			return (int)(getActivePower() / 10.0 );
		}

		/**
		 * Returns the current power consumption
		 */
		public double getActivePower() {
			return monitor.getActivePower();
		}

		/**
		 * Switches on the first ceil(power) heaters met in actuator enumeration order and switches
		 * off the rest; 0 turns every heater off.
		 */
		public void setSpaceHeating(double power){
			int on = 0;
			ActuatorGroup[] ags = monitor.getActuators();
			for (ActuatorGroup ag : ags) {
				Enumeration<String> names = ag.keys();
				while (names.hasMoreElements()) {
					AbstractActuator act = ag.get(names.nextElement());
					if (act.getType() == FlexhouseDeviceType.HeaterActuator) {
						if(on < power){
							monitor.setActuatorState(act, "1.0");
							on++;
						}else{
							monitor.setActuatorState(act, "0.0");
						}
					}
				}
			}
		}
		
		/**
		 * Turns on the first units air conditioners met in enumeration order and sends "mode=Off"
		 * to the rest; which units are on depends on that order.
		 */
		public void setCooling(int units)
		{
			int on = 0;
			ActuatorGroup[] ags = monitor.getActuators();
			for (ActuatorGroup ag : ags) {
				Enumeration<String> names = ag.keys();
				while (names.hasMoreElements()) {
					AbstractActuator act = ag.get(names.nextElement());
					if (act.getType() == FlexhouseDeviceType.AirConditionActuator) {
						if(on < units){
							monitor.setActuatorState(act, "setp=5");
							on++;
						}else{
							monitor.setActuatorState(act, "mode=Off");
						}
					}
				}
			}
		}
	}
	
	/**
	 * A Pseudo Random Bit Signal is a sequence of pseudo random bits
	 * generated for the given period.
	 */
	private class PRBS{
		/**
		 * Number of seconds each bit is held when read through getValue.
		 */
		int lambda;
		int period;
		int lambda_counter;
		int[] signal;
		int index = 0;
		/**
		 * Fills the whole signal eagerly, so every bit is fixed at construction.
		 */
		public PRBS(int _lambda, int _period){
			lambda_counter = 0;
			lambda = _lambda;
			period = _period;
			signal = new int[period];
			this.produce();
		}
		
		/**
		 * Produces the signal in the given period
		 */
		private void produce(){
			// Recursion one level per bit, so the stack depth equals period; 2400 levels are
			// needed for the period used here.
			if(lambda_counter < period){
				// Rounding a uniform value in [0,1) gives 0 or 1 with about equal chance.
				signal[lambda_counter++] = (int) Math.round(Math.random());
				produce();
			}
		}
		
		/**
		 * PRBS signal value at a given time
		 */
		public int getValue(long seconds){
			long t = seconds;
			// Bit for a given time; for example with lambda 1200 and period 2400, t = 3600 gives
			// index 3.
			int index = (int) ((t/lambda) % period);
			return signal[index];
		}
		
		/**
		 * Steps through the bits in order, one per call; after period calls the index runs past
		 * the end and throws ArrayIndexOutOfBoundsException.
		 */
		public int getNext(){
			return signal[index++];
		}
		
		@Override
		public String toString(){
			String ret = "";
			for(int in : signal )ret += (in + ",");
			return ret;
		}
	}
	
	
	// file to output data
	private static String path = "bin/test/faso/ac/";
	private String fileName = "";
	// time spent in one iteration in seconds
	private static int seconds = 1200;
	// thread running the measurement loop
	public Thread thread;
	// power consumption at the last logging [W]
	double powerConsumption = 0.0D;
	
	/**
	 * Connects to the house, waits, puts every unit in a known state and creates the log file with
	 * a header line.
	 */
	public CoolingIdentification() throws InterruptedException{
		// initialize interface
		fh = new FlexhouseInterface();
		// allows for 5 secs to the flexhouse interface to initialize
		Thread.sleep(5000);
		// create Pseudo-Random Bit Signal
		prbs = new PRBS(seconds, 2400);
		// turn Off all air conditioners
		fh.setCooling(0);
		// Heaters are turned off too, so that only the air conditioners act on the indoor
		// temperature.
		fh.setSpaceHeating(0);
		// initialize log file time-stamp
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		// Name carries the start time to the second, so runs started in different seconds write
		// separate files.
		this.fileName = path + "log_" + formatter.format(currentDate.getTime()) + ".txt";
		try {
            FileWriter fstream = new FileWriter(this.fileName);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write("# " + this.fileName + "\n");
            //Close the output stream
            out.close();
        }catch (IOException e){//Catch exception if any
            e.printStackTrace();
        }
	}
	
	/**
	 * Starts iteration; pauses at the end of each measurement cycle
	 */
	public void start(){
		out.println("Running");
		this.thread = new Thread(this);
		this.thread.start();
	}
	
	/**
	 * Takes the next PRBS value and switches the appropriate amount of units
	 * @throws InterruptedException 
	 */
	private int exec() throws InterruptedException{
		// Each bit selects either 0 or 5 active air conditioners for one cycle.
		int units = prbs.getNext() * 5;
		
		out.println("I switch on " + units + " units");
		
		// Heating is switched off again every cycle before the cooling step is applied.
		fh.setSpaceHeating(0);
		fh.setCooling(units);
		
		return units;
	}
	
	/**
	 * Save to file: 
	 * @param activeUnits 
	 */
	private void log(int activeUnits){
		double T_ext = fh.monitor.getOutdoorTemperature();
		double T_ind = fh.readIndoorTemperature();
		double S_rad = fh.monitor.getSolarIrradiation();
		long time = (new Date()).getTime();
		this.powerConsumption = fh.getActivePower();
		String text = time + "\t" + T_ext + "\t" + T_ind + "\t" + S_rad + "\t" + powerConsumption + "\t" + activeUnits + "\n";
		out.println("\tAppend to file " + this.fileName);
		out.println("\t\t" + text);
		try {
            // Opened in append mode and closed after each row, so rows written before a crash stay
            // in the file.
            FileWriter fstream = new FileWriter(this.fileName, true);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(text);
            //Close the output stream
            out.close();
        }catch (IOException e){//Catch exception if any
            e.printStackTrace();
        }
	}

	@Override
	public void run() {
		try {
			// Each cycle lasts seconds = 1200 s and logs 10 rows, one every 120 s; the loop ends
			// only on interrupt.
			while(true){
				out.println("Indoor T " + fh.readIndoorTemperature());
				out.println("Outdoor T " + fh.monitor.getOutdoorTemperature());
				
				int units = exec();
				
				int intervals = 10;
				for(int j = 0; j < intervals; j++){
					log(units);
					// 1200*1000/10 = 120000 ms, computed in int without overflow.
					Thread.sleep( (seconds*1000) / intervals);
				}
			}
		} catch (InterruptedException e) {
			// restore the interrupted status
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Creates the identification run and starts it.
	 * @param argv
	 * @throws InterruptedException 
	 */
	public static void main(String[]argv) throws InterruptedException{
		CoolingIdentification fh = new CoolingIdentification();
		fh.start();
	}
}
