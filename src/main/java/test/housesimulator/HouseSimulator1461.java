package test.housesimulator;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.PrintStream;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import zallaro.syslab.control.controllabledemand.CDHelper;
import zallaro.syslab.control.controllabledemand.ControllableDemandAPIPlain;
import zallaro.syslab.control.controllabledemand.ControllableDemandData;
import zallaro.syslab.control.controllabledemand.ControllableDemandDataRequest;
import zallaro.syslab.control.controllabledemand.ControllableDemandSignal;

public class HouseSimulator1461 implements Runnable {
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
	private Map<Integer, HouseSimulatorPlotManager1461> hspms = new TreeMap<Integer, HouseSimulatorPlotManager1461>();
	
	
	private boolean[] ctrlblDemandSignalActive;
	private long[] ctrlblDemandSignalDutyCycleEndTimestamp;
	private long[] ctrlblDemandSignalExpirationTimestamp;

	public static void main(String[] args) {
		new HouseSimulator1461();

	}
	
	public HouseSimulator1461(){
		frame = new JFrame("HouseSimulator");
		//init GUI
		JPanel gridPanel = new JPanel(new GridLayout(3,2));
		gridPanel.setPreferredSize(new Dimension(1024, 786));
		
		for(int i = 0; i < ROOMS; i++){
			HouseSimulatorPlotManager1461 hspm = new HouseSimulatorPlotManager1461("Room "+i);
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
			new HeaterAgent(i); //construct a heater agent for each room
		}
		
		thread = new Thread(this);
		running = true;
		thread.start();
	}

	public void run() {
		long nexttime = System.currentTimeMillis()+UPDATETIME;
		while(running){
			//calculate average temperature
			double avgTemp = 0;
			// Average is taken before any room updates so all rooms in a step see the same value.
			for(int i = 0; i < ROOMS; i++)
				avgTemp += roomTemps[i];
			avgTemp /= ROOMS;
			
			//update temperatures
			for(int i = 0; i < ROOMS; i++){
				// Temperature is updated first and the thermostat then decides based on the new
				// value for the next step.
				roomTemps[i] = getTemperatureUpdate(i, avgTemp, UPDATETIME);
				
				doThermostaticControl(i);
				
				hspms.get(i).appendData(roomTemps[i]);
			}
			
			// Sleep targets a fixed schedule so step time does not drift; when a step overruns,
			// the next sleep is zero and the loop catches up.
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
			ctrlblDemandSignalActive[roomIdx] = false;
			logArea.append("Room " +roomIdx+ ": ControllableDemandSignal expired; going back to standard operation\n");
		}
		
		//only do standard (classical thermostatic) control when ControllableDemandSignal has expired
		if(!ctrlblDemandSignalActive[roomIdx]){
			//do standard thermostatic control
			if(heaterOn[roomIdx]){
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
		// Roof and floor both use FLOORAREA and OUTSIDETEMP; inner walls exchange with the house
		// average, so heat flows between rooms through avgTemp.
		double heatExchange = OUTERWALLAREA[roomIdx]*(roomTemps[roomIdx] - OUTSIDETEMP)*TRANSMIT_OUTSIDE +
		INNERWALLAREA[roomIdx]*(roomTemps[roomIdx] - avgTemp)*TRANSMIT_INSIDE + 
		FLOORAREA[roomIdx]*(roomTemps[roomIdx]-OUTSIDETEMP)*TRANSMIT_ROOF +
		FLOORAREA[roomIdx]*(roomTemps[roomIdx]-OUTSIDETEMP)*TRANSMIT_FLOOR;
		double irradiation = 0; //sun [yes, this could/should be rather complex]
		
		double heaterPower = heaterOn[roomIdx] ? HEATERSIZE[roomIdx] : 0.0;
		// Scales MWh to Wh, giving Wh per kelvin.
		double heatCapacity = 1000000.0*
		(ROOMHEIGHT*FLOORAREA[roomIdx]*HEATCAP_AIR+(OUTERWALLAREA[roomIdx]+INNERWALLAREA[roomIdx]+FLOORAREA[roomIdx]+FLOORAREA[roomIdx])*HEATCAP_WALL);
				
		// dt is in milliseconds here (UPDATETIME), while the transmission values are per hour, so
		// each step's change is scaled by dt as given without conversion.
		double deltaTemp = (heaterPower + irradiation - heatExchange)*dt/heatCapacity;
		
		//DEBUG:
		out.println("room "+roomIdx+", tmp="+roomTemps[roomIdx]+", hex="+heatExchange+", htr="+heaterPower+", cap="+heatCapacity+", del="+deltaTemp);
		
		return roomTemps[roomIdx] + deltaTemp;
	}

	/**
	 * Wrapper class for a room-effective heater.
	 *
	 */
	protected class HeaterAgent implements ControllableDemandAPIPlain {

		private static final double ENERGY_CONSUMPTION_DEVIATION = 0.1; //in Wh
		
		private int roomIdx;
		
		public HeaterAgent(int roomIdx){
			this.roomIdx = roomIdx;
			// Random suffix keeps names distinct between simulator instances; two instances may
			// still collide. Each helper runs on its own thread and calls back into this agent
			// concurrently with the simulation loop.
			CDHelper cdHelper = new CDHelper(this, "housesimulator" + new Random().nextInt(1000) + "-room" + roomIdx, "aggregator");
			new Thread(cdHelper).start();
		}
		
		@Override
		public synchronized ControllableDemandData getControllableDemandData(
				ControllableDemandDataRequest cddr) {
			double power = HEATERSIZE[roomIdx]; //in W
			double durationInHours = (double)cddr.getDuration() / 3600.0;
			// 0.1 Wh per second of requested duration; scaled to zero below when the heater is
			// currently off.
			double energyConsumptionDeviation = ENERGY_CONSUMPTION_DEVIATION * (double)cddr.getDuration();
			
			//quite simple controllability function: We cannot change the temperature at all before it's reached, and then simply have to use the thermostat
			//So, we estimate it optimistically, by just computing how much time the heater should be on assuming the thermostat, given a constant
			//expected input temperature
			
			//first check if we are outside hysteresis interval
			if(roomTemps[roomIdx] > tempSetpoints[roomIdx] + 2*tempHysteresis[roomIdx]){
				//completely off
				return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), 0.0, 0.0, 0.0, false, 0.0, 0.0, 0.0, 1);
			}
			if(roomTemps[roomIdx] < tempSetpoints[roomIdx] - 2*tempHysteresis[roomIdx]){
				//completely on
				return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), power * durationInHours,
						power * durationInHours, power * durationInHours, false, 0.0, power * durationInHours,
						energyConsumptionDeviation, 1);
			}
			
			int heatIsOn = heaterOn[roomIdx] ? 1 : 0;
			double expectedEnergyConsumption = power * durationInHours * heatIsOn; //range [0, power*duration]
			energyConsumptionDeviation *= heatIsOn;
			
			double optimalEnergyConsumption = power * durationInHours; //power is watt; duration hour
			
			double lowTemperature = tempSetpoints[roomIdx] - tempHysteresis[roomIdx];
			double highTemperature = tempSetpoints[roomIdx] + tempHysteresis[roomIdx];
			
			//scale linearly by the position of the temperature within the hysteresis interval
			optimalEnergyConsumption *= (highTemperature - roomTemps[roomIdx])/(highTemperature - lowTemperature);
			//ensure valid range
			if(optimalEnergyConsumption < 0)
				optimalEnergyConsumption = 0;
			if(optimalEnergyConsumption > power * durationInHours)
				optimalEnergyConsumption = power * durationInHours; //we never give MORE than the max. consumption that could be given according to the thermostat
			
			return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), optimalEnergyConsumption,
					power * durationInHours, 0.0, true, energyConsumptionDeviation, expectedEnergyConsumption,
					energyConsumptionDeviation, 1);
		}

		@Override
		public void setControllableDemandSignal(
				ControllableDemandSignal targetCDS) {
			
			double power = HEATERSIZE[roomIdx]; //in W
			double durationInHours = (double)targetCDS.getDuration() / 3600.0;
			// Duration is in seconds; the signal timestamp is compared with
			// System.currentTimeMillis, so it is taken as epoch milliseconds.
			long durationInMillis = targetCDS.getDuration() * 1000;
			logArea.append("Room " +roomIdx+ ": new energy consumption goal of "+targetCDS.getEnergyConsumptionGoal()+" Wh\n");
			
			// Fraction of the signal period the heater must run at full power to use the goal;
			// e.g. goal 500 Wh, 1000 W heater, 3600 s gives 0.5, so it runs 1800000 ms then stops.
			double dutyCycleRatio = targetCDS.getEnergyConsumptionGoal() / (power * durationInHours);
			long dutyCycleLength = (long)((durationInMillis) * dutyCycleRatio);
			
			//turn on for a "duty cycle"
			heaterOn[roomIdx] = (targetCDS.getEnergyConsumptionGoal() > 0.0);
			ctrlblDemandSignalActive[roomIdx] = true;
			ctrlblDemandSignalDutyCycleEndTimestamp[roomIdx] = targetCDS.getTimestamp() + dutyCycleLength;
			ctrlblDemandSignalExpirationTimestamp[roomIdx] = targetCDS.getTimestamp() + durationInMillis;
		}
		
	}
			
}
