/*
 * Simulates the temperatures of five rooms on a background thread and plots each room's values in
 * a Swing window. The constructor builds the window, fills the per-room arrays from the INIT
 * tables and only then starts the thread. On each tick run takes the house mean once, advances
 * every room with a heat-balance step, applies thermostat control and appends the result to that
 * room's plot.
 */
package test.housesimulator;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class HouseSimulator1621 implements Runnable {
	private static PrintStream out = System.out; 
	
	/**
	 * House configuration. Thermal measures are medium house. Temperatures are in degrees Celcius. 
	 * Times are in seconds. Power is in Watt/Wh.
	 */
	
	public static final int ROOMS = 5;
	public static final double OUTSIDETEMP = 5.0; 
	public static final double TRANSMIT_OUTSIDE = 1.3; //Wh/(K*m^2*h)
	public static final double TRANSMIT_INSIDE = 5.0; //Wh/(K*m^2*h)
	public static final double TRANSMIT_ROOF = 0.5; //Wh/(K*m^2*h)
	public static final double TRANSMIT_FLOOR = 1.0; //Wh/(K*m^2*h)
	public static final double HEATCAP_AIR = 0.001297; //MWh/(m^3*K)
	public static final double HEATCAP_WALL = 0.8; //MWh/(m^3*K)
	public static final double ROOMHEIGHT = 2.4; //m
	/**
	 * Used both as the sleep period in milliseconds and as dt in the heat-balance step.
	 */
	public static final int UPDATETIME = 5000;
	
	public static final double[] HEATERSIZE = {1000.0, 1000.0, 1500.0, 2000.0, 1000.0}; //W
	public static final double[] INITTEMPS = {20.0, 20.0, 19.0, 20.0, 19.5}; //degrees C
	public static final double[] INITSETPOINTS = {21.0, 21.0, 21.0, 21.0, 21.0}; //degrees C
	public static final double[] INITHYSTERESIS = {0.5, 0.5, 0.5, 0.5, 0.5}; //degrees C
	public static final double[] OUTERWALLAREA = {20.0, 25.0, 18.0, 30.0, 12.0}; //m^2
	public static final double[] INNERWALLAREA = {20.0, 20.0, 10.0, 15.0, 22.0}; //m^2
	public static final double[] FLOORAREA = {15.0, 15.0, 17.0, 20.0, 12.0}; //m^2

	
	private double[] roomTemps;
	private double[] tempSetpoints;
	private double[] tempHysteresis;
	private boolean[] heaterOn;
	private boolean running;
	
	//for GUI
	private JFrame frame;
	private Thread thread;
	private JTextArea logArea;
	private Map<Integer, HouseSimulatorPlotManager1621> hspms = new TreeMap<Integer, HouseSimulatorPlotManager1621>();
	
	
	/**
	 * While a room's flag is set, the thermostat is bypassed. The heater is forced off at the
	 * duty-cycle end timestamp, and the flag clears at the expiration timestamp; both are in epoch
	 * milliseconds.
	 */
	private boolean[] ctrlblDemandSignalActive;
	private long[] ctrlblDemandSignalDutyCycleEndTimestamp;
	private long[] ctrlblDemandSignalExpirationTimestamp;

	public static void main(String[] args) {
		new HouseSimulator1621();

	}
	
	public HouseSimulator1621(){
		frame = new JFrame("HouseSimulator");
		//init GUI
		JPanel gridPanel = new JPanel(new GridLayout(3,2));
		gridPanel.setPreferredSize(new Dimension(1024, 786));
		
		// Five chart panels and the log area fill the six cells of the 3x2 grid.
		for(int i = 0; i < ROOMS; i++){
			HouseSimulatorPlotManager1621 hspm = new HouseSimulatorPlotManager1621("Room "+i);
			hspms.put(i, hspm);
			gridPanel.add(hspm.getChartPanel());
		}
		
		logArea = new JTextArea();
		gridPanel.add(logArea);
		
		frame.setContentPane(gridPanel);
		frame.pack();
		frame.setVisible(true);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		roomTemps = new double[ROOMS];
		tempSetpoints = new double[ROOMS];
		tempHysteresis = new double[ROOMS];
		heaterOn = new boolean[ROOMS]; //initialialized to false
		
		ctrlblDemandSignalActive = new boolean[ROOMS];
		ctrlblDemandSignalDutyCycleEndTimestamp = new long[ROOMS];
		ctrlblDemandSignalExpirationTimestamp = new long[ROOMS];
		
		//initialize temparatures
		for(int i = 0; i < ROOMS; i++){
			roomTemps[i] = INITTEMPS[i];
			tempSetpoints[i] = INITSETPOINTS[i];
			tempHysteresis[i] = INITHYSTERESIS[i];
			heaterOn[i] = false;
			ctrlblDemandSignalActive[i] = false;
		}
		
		thread = new Thread(this);
		running = true;
		thread.start();
	}

	public void run() {
		long starttime = System.currentTimeMillis();
		// nexttime advances by a fixed step rather than from the wake-up time, so a late tick is
		// followed by a shorter sleep.
		long nexttime = starttime+UPDATETIME;
		while(running){
			//calculate average temperature
			double avgTemp = 0;
			for(int i = 0; i < ROOMS; i++)
				avgTemp += roomTemps[i];
			// The mean is taken before any room changes, so every room uses the same snapshot; at
			// the start it is (20+20+19+20+19.5)/5 = 19.7.
			avgTemp /= ROOMS;
			
			//update temperatures
			for(int i = 0; i < ROOMS; i++){
				roomTemps[i] = getTemperatureUpdate(i, avgTemp, UPDATETIME);
				
				// Control runs after the update, so it acts on the temperature just computed; on
				// the first tick every room is at or below 20.5, so every heater is switched on.
				doThermostaticControl(i);
				
				hspms.get(i).appendData(roomTemps[i], (System.currentTimeMillis() - starttime) / 1000);
			}
			
			// Clamped at 0 because Thread.sleep rejects a negative time when a tick overruns.
			long deltatime = Math.max(0, nexttime - System.currentTimeMillis());
			try {
				Thread.sleep(deltatime);
				nexttime += UPDATETIME;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}
	
	/**
	 * Controls the temperature of the given room.
	 */
	private void doThermostaticControl(int roomIdx) {
		long timestamp = System.currentTimeMillis();
		
		//check if heating is no longer allowed in this duty cycle
		if(ctrlblDemandSignalActive[roomIdx] && timestamp >= ctrlblDemandSignalDutyCycleEndTimestamp[roomIdx]){
			if(heaterOn[roomIdx]){
				heaterOn[roomIdx] = false;
				logArea.append("Room " +roomIdx+ ": goal for energy consumption reached; turning off heater\n");
			}
		}
		
		//check if ControllableDemandSignal is expired
		if(ctrlblDemandSignalActive[roomIdx] && timestamp >= ctrlblDemandSignalExpirationTimestamp[roomIdx]){
			// Clearing the flag here lets standard control run in the same call.
			ctrlblDemandSignalActive[roomIdx] = false;
			logArea.append("Room " +roomIdx+ ": ControllableDemandSignal expired; going back to standard operation\n");
		}
		
		//only do standard (classical thermostatic) control when ControllableDemandSignal has expired
		if(!ctrlblDemandSignalActive[roomIdx]){
			//do standard thermostatic control
			if(heaterOn[roomIdx]){
				// With setpoint 21 and hysteresis 0.5, the heater switches off at 21.5 or above
				// and on at 20.5 or below; between these it keeps its state.
				if(roomTemps[roomIdx] >= tempSetpoints[roomIdx] + tempHysteresis[roomIdx])
					heaterOn[roomIdx] = false;
			}
			else{ //heater is off
				if(roomTemps[roomIdx] <= tempSetpoints[roomIdx] - tempHysteresis[roomIdx])
					heaterOn[roomIdx] = true;
			}
		}
	}

	/**
	 * Returns the updated temperature of room roomIdx, given arguments.
	 */
	private double getTemperatureUpdate(int roomIdx, double avgTemp, double dt) {
		// Heat loss in watts through outer walls, through inner walls toward the house mean, and
		// through roof and floor, both sized by FLOORAREA. For room 0 at the start this is 390 +
		// 30 + 112.5 + 225 = 757.5.
		double heatExchange = OUTERWALLAREA[roomIdx]*(roomTemps[roomIdx] - OUTSIDETEMP)*TRANSMIT_OUTSIDE +
		INNERWALLAREA[roomIdx]*(roomTemps[roomIdx] - avgTemp)*TRANSMIT_INSIDE + 
		FLOORAREA[roomIdx]*(roomTemps[roomIdx]-OUTSIDETEMP)*TRANSMIT_ROOF +
		FLOORAREA[roomIdx]*(roomTemps[roomIdx]-OUTSIDETEMP)*TRANSMIT_FLOOR;
		double irradiation = 0; //sun [yes, this could/should be rather complex]
		
		double heaterPower = heaterOn[roomIdx] ? HEATERSIZE[roomIdx] : 0.0;
		// For room 0: 1e6*(2.4*15*0.001297 + 70*0.8) ≈ 56,046,692.
		double heatCapacity = 1000000.0*
		(ROOMHEIGHT*FLOORAREA[roomIdx]*HEATCAP_AIR+(OUTERWALLAREA[roomIdx]+INNERWALLAREA[roomIdx]+FLOORAREA[roomIdx]+FLOORAREA[roomIdx])*HEATCAP_WALL);
				
		// For room 0 with its heater off at the start: -757.5*5000/56046692 ≈ -0.068 degrees.
		double deltaTemp = (heaterPower + irradiation - heatExchange)*dt/heatCapacity;
		
		//DEBUG:
		out.println("room "+roomIdx+", tmp="+roomTemps[roomIdx]+", hex="+heatExchange+", htr="+heaterPower+", cap="+heatCapacity+", del="+deltaTemp);
		
		return roomTemps[roomIdx] + deltaTemp;
	}
	
		//sets the thermostat setpoint of the given room
		public void setTempSetpoint(int room, double temp){
			// There is no range check, so a room outside 0..ROOMS-1 throws
			// ArrayIndexOutOfBoundsException.
			tempSetpoints[room] = temp;
		}
		
}
