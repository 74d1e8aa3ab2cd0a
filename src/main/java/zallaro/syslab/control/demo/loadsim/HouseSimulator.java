/*
 * Simulates the indoor temperatures of a house with at most 10 rooms, each with an on/off heater.
 * A forward-Euler heat balance advances the temperatures every UPDATETIME ms on a thread started
 * by the constructor. The constructor builds a Swing window with one chart per room plus a log
 * area, and a FlexHouseState with one heater actuator and one temperature sensor per room. It also
 * connects RMI clients to a remote house, used for outside temperature, and to a remote load. Each
 * step, run() updates every room, copies temperatures into the sensors, and either pushes the
 * house's power to the remote load or stops it, according to simulateOnDumpload. heaterOnOff and
 * setActuatorState change the heaterOn array that the step reads.
 */
package zallaro.syslab.control.demo.loadsim;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SimpleActuator;
import zallaro.syslab.model.flexhouse.SimpleSensor;

/**
 * Simple interior temperature dynamic single-floor house simulator.
 */
public class HouseSimulator implements Runnable {
	private static final Logger log = LogManager.getLogger(HouseSimulator.class); 
	/**
	 * Capped at 10 by the constructor because every per-room constant array below has exactly 10
	 * entries.
	 */
	public int rooms;
	/**
	 * Replaced from the remote house whenever a read succeeds; a failed read keeps the previous
	 * value.
	 */
	public double outsidetemp = 15.0;

	//heat transmission coefficients
	public final double TRANSMIT_OUTSIDE = 1.3;
	public final double TRANSMIT_INSIDE = 5.0;
	public final double TRANSMIT_ROOF = 0.5;
	public final double TRANSMIT_FLOOR = 1.0;


	//heat capacities
	public final double HEATCAP_AIR = 0.001297;
	public final double HEATCAP_WALL = 0.8;

	public final double ROOMHEIGHT = 2.4;

	public final int UPDATETIME = 5000;//milliseconds
	/**
	 * House power in kW that getActivePower counts even when all heaters are off.
	 */
	public final double BASE_LOAD = 1.5;
	
	private boolean simulateOnDumpload = false; //If true, load will be simulated using real physical loads (dump-loads or IC loads).

	private String houseName;
	/**
	 * The house power in kW that simulateLoad last added to the remote load. It is subtracted on
	 * the next call so that only the change is applied.
	 */
	private double lastSetPower = 0.0;
	
	/**
	 * Heater ratings in kW, indexed by room; getTemperatureUpdate multiplies them by 1000 to get
	 * watts.
	 */
	public final double[] HEATERSIZE = new double[]{1.1, 1.0, 1.5, 2.0, 1.7, 1.0, 1.0, 1.5, 2.1, 1.3};
	public final double[] INITTEMPS = new double[]{20., 20., 19., 20., 19.5, 20., 20., 19., 20., 19.5};
	public final double[] INITSETPOINTS= new double[]{21., 21., 21., 21., 21.0, 21., 21., 21., 21., 21.0};
	public final double[] INITHYSTERESIS = new double[]{0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5} ;
	public final double[] OUTERWALLAREA = new double[]{20., 25., 18., 30., 12., 20., 25., 18., 30., 12.} ;
	public final double[] INNERWALLAREA= new double[]{20., 20., 10., 15., 22., 20., 20., 10., 15., 22.};
	public final double[] FLOORAREA = new double[]{15., 15., 17.0, 20.0, 12.0, 15.0, 15.0, 17.0, 20.0, 12.0};

	/**
	 * roomTemps, tempSetpoints, tempHysteresis and heaterOn are all sized to rooms and share the
	 * room index used in the FlexHouseState.
	 */
	private double[] roomTemps;
	private double[] tempSetpoints;
	private double[] tempHysteresis;

	private boolean[] heaterOn;
	private boolean running;

	private JFrame frame;
	private Thread thread;

	private JTextArea logArea;
	/**
	 * Chart managers keyed by room index, filled in index order by the constructor.
	 */
	private Map<Integer,HouseSimulatorPlotManager> hspms = new TreeMap<Integer,HouseSimulatorPlotManager>();

	FlexHouseState house;
	FlexHouseRMIClient realFlexhouse;
	private GenericLoadRMIClient dumpLoad;
	
	public HouseSimulator(String houseName, int numberOfRooms) throws CommunicationException {
		// Larger requests are clipped to 10 instead of rejected.
		if(numberOfRooms > 10) {
			System.out.println("Maximum 10 rooms supported by the simulation");
			numberOfRooms = 10;
		}

		setHouseName(houseName);
		rooms = numberOfRooms;
		frame = new JFrame("HouseSimulator- " + getHouseName());
		JPanel gridPanel = new JPanel(new GridLayout(3,2));
		gridPanel.setPreferredSize(new Dimension(1024,786));

		for(int i = 0 ; i < rooms ; i++) {
			HouseSimulatorPlotManager hspm = new HouseSimulatorPlotManager("Room " + i);
			hspms.put(i, hspm);
			gridPanel.add(hspm.getChartPanel());
		}

		//add a text area to log messages
		logArea = new JTextArea();
		gridPanel.add(logArea);

		frame.setContentPane(gridPanel);
		frame.setBackground(Color.WHITE);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		//instantiate room temperatures
		roomTemps = new double[rooms];
		tempSetpoints = new double[rooms];
		tempHysteresis = new double[rooms];
		heaterOn = new boolean[rooms];

		house = new FlexHouseState();		

		for(int i = 0; i < rooms; i++) {
			roomTemps[i] = INITTEMPS[i];
			tempSetpoints[i] = INITSETPOINTS[i];
			tempHysteresis[i] = INITHYSTERESIS[i];
			heaterOn[i] = false;

			// Names follow the room index ("room0", "heater0", "temperatureSensor0"), and
			// setActuatorState relies on these names to map back to heaterOn.
			FlexHouseRoom room = new FlexHouseRoom("room"+i);
			AbstractActuator actutor = new SimpleActuator("heater"+i,FlexhouseDeviceType.HeaterActuator,new CompositeMeasurement(0.0));
			AbstractSensor sensor = new SimpleSensor("temperatureSensor"+i,FlexhouseDeviceType.IndoorTemperatureSensor,new CompositeMeasurement(roomTemps[i]));

			room.addActuator(actutor);
			room.addSensor(sensor);
			
			house.addRoom(room);
		}
				
		//connect to real flexhouse for outside temperature reading
		realFlexhouse = new FlexHouseRMIClient();
		RMITransportDetails rtd = new RMITransportDetails("house-server.example", 1099, "typebased_RMI_Flexhouse", "house1"); //rmi://IP:port/typename/instanceID
		realFlexhouse.setTransportDetails(rtd);			

		try {
			// Only InternalServerException is caught. A CommunicationException from this read, or
			// from either setTransportDetails call, propagates out of the constructor and the
			// thread is never started.
			outsidetemp = realFlexhouse.getOutsideTemperature().value;			
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		//connect to dumpload simulator
		String interfaceName = "typebased_RMI_Load";
		RMITransportDetails rmiTrD = new RMITransportDetails("load-server.example",1099,interfaceName,"load1");		
		dumpLoad = new GenericLoadRMIClient();
		dumpLoad.setTransportDetails(rmiTrD);
			
		
		thread = new Thread(this);
		// Set before the thread starts so that the first loop check sees true.
		running = true;
		thread.start();
	}

	@Override
	public void run() {
		long nexttime = System.currentTimeMillis() + UPDATETIME;
		while(running) {
			// The average is taken from the previous step's temperatures before any room is
			// updated, so every room in this step exchanges heat with the same average.
			double avgTemp = 0.0;
			for(int i = 0; i < rooms; i++) {
				avgTemp += roomTemps[i];
			}
			avgTemp /= rooms;

			for(int i = 0; i < rooms; i++) {

				//forward Euler update
				roomTemps[i] = getTemperatureUpdate(i, avgTemp, UPDATETIME);				
				
				// Runs once per room per step, like the load handling below. Because lastSetPower
				// already equals the current power after the first call, later calls in the same
				// step change the load by zero unless a heater switched in between.
				updateSensors();
				
				//only update temperature in AbstractSensors. 
				
				//When using dumpload simulator to simulate load, then update dumpload
				if(simulateOnDumpload){
					simulateLoad();
				}
				//else stop the dumpload
				else{
					try{
						dumpLoad.stopLoad();
					} catch (InternalServerException e) {
						e.printStackTrace();
						log.error(e.getMessage(), e);
					} catch(CommunicationException e){
						e.printStackTrace();
						log.error(e.getMessage(), e);
					}
				}

				hspms.get(i).appendData(roomTemps[i]);				
			}
			
			// The deadline advances by UPDATETIME from the first one, and the sleep is clamped at
			// zero when a step overruns.
			long deltatime = Math.max(0, nexttime - System.currentTimeMillis());
			try {
				Thread.sleep(deltatime);
				nexttime += UPDATETIME; 
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();				
				// Clearing running also stops the loop if the interrupt arrives at any other
				// point.
				running = false;
				break;
			}
		}				
	}
	
	/**
	 * Using the getActivePower(), update the dumpload value
	 */
	private void simulateLoad(){

		//get current power and get current dump power and adjust
		double power = 0.0;
		// Example: the remote load reads 5000 W, lastSetPower is 2.5 and the house now draws 3.6
		// kW, so p = 5 − 2.5 + 3.6 = 6.1 kW and 6100 W is set. lastSetPower is updated even if a
		// remote call fails.
		try {
			//get current power
			power = getActivePower();
			//adjust dumpload value (in kW) by removing last set power and adding current power
			double p = dumpLoad.getConstantP().value/1000.0 - lastSetPower + power;
			
			//check if started
			if(dumpLoad.isLoadOn().value == false) {
				dumpLoad.startLoad();
			}
			
			//set load (in W)
			dumpLoad.setConstantP(p*1000.0);
			
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch(CommunicationException e){
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		//save currently set power
		lastSetPower = power;
		
	}

	/**
	 * Each call first refreshes the outside temperature from the remote house; on failure the
	 * previous value is used.
	 */
	private double getTemperatureUpdate(int roomIdx, double avgTemp, double updatetime) {
		//first connect to the house since the outside temperature might have changed
		try {
			outsidetemp = realFlexhouse.getOutsideTemperature().value;			
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch(CommunicationException e){
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		
		// Heat loss in W: the outer walls, roof and floor lose heat to the outside, and the inner
		// walls lose heat to the house average. Example for room 0 at 20 °C with outside at 15 and
		// average at 20: 20·5·1.3 + 0 + 15·5·0.5 + 15·5·1.0 = 242.5 W.
		double heatExchange = OUTERWALLAREA[roomIdx] * (roomTemps[roomIdx] - outsidetemp) * TRANSMIT_OUTSIDE + 
						  	  INNERWALLAREA[roomIdx] * (roomTemps[roomIdx] - avgTemp) * TRANSMIT_INSIDE + 
						  	  FLOORAREA[roomIdx] * (roomTemps[roomIdx] - outsidetemp) * TRANSMIT_ROOF +
						  	  FLOORAREA[roomIdx] * (roomTemps[roomIdx] - outsidetemp) * TRANSMIT_FLOOR;

		double irradiation = 0.0;

		// With room 0's heater on, this gives 1100 W.
		double heaterPower = heaterOn[roomIdx]? HEATERSIZE[roomIdx] * 1000.0 : 0.0;
		// Air volume times HEATCAP_AIR plus all four surface areas times HEATCAP_WALL, scaled by
		// 1e6. For room 0: 1e6·(2.4·15·0.001297 + 70·0.8) ≈ 56,046,692.
		double heatCapacity = 1000000*(ROOMHEIGHT * FLOORAREA[roomIdx] * HEATCAP_AIR +
				(OUTERWALLAREA[roomIdx] + INNERWALLAREA[roomIdx] + FLOORAREA[roomIdx] + FLOORAREA[roomIdx]) * HEATCAP_WALL);

		// Forward Euler step; updatetime is in milliseconds.
		double deltaTemp = (heaterPower + irradiation - heatExchange) * (updatetime / 1000d)/(heatCapacity);  

		// Continuing the example: (1100 − 242.5)·5 / 56,046,692 ≈ 7.65e-5 °C rise per 5 s step.
		return roomTemps[roomIdx] + deltaTemp;
	}

	public void heaterOnOff(int roomIdx, double value){
		// Only exactly 1.0 turns the heater on; any other value turns it off. Every actuator in
		// the room is still set to the raw value.
		heaterOn[roomIdx] = (value == 1.0)? true:false;
		
		FlexHouseRoom rooms[] = house.getRooms();     		
		for(AbstractActuator act:rooms[roomIdx].getActuators()){               			
			((SimpleActuator)act).updateValue(new CompositeMeasurement(value));
			System.out.println("actuator " + act.getName() + " updated to " +act.getValue() );
		}			

	}

	public double roomTemperature(int roomIdx) {
		return roomTemps[roomIdx];
	}

	public void boilerOnOff(int roomIdx, boolean state){
	}

	public double boilerTemperature(int roomIdx) {
		return Double.NaN;
	}

	/**
	 * Sum in kW. Example: heaters 0 and 3 on gives 1.5 + 1.1 + 2.0 = 4.6.
	 */
	public double getActivePower() {
		double sum = BASE_LOAD;
		for(int i = 0; i < heaterOn.length; i++) {
			if (heaterOn[i] == true) sum += HEATERSIZE[i];
		}

		return sum;
	}
	
	/**
	 * Matches actuators by name, ignoring case, across all rooms. The value must parse as a
	 * double, otherwise Double.parseDouble throws NumberFormatException.
	 */
	public void setActuatorState(AbstractActuator a, String value){
		FlexHouseRoom rooms[] = house.getRooms();     		
		for(int i = 0; i < rooms.length; i++){
			for(AbstractActuator act:rooms[i].getActuators()){               			
				if (act.getName().equalsIgnoreCase(a.getName())){
					heaterOnOff(i, Double.parseDouble(value));
				}
			}			
		}
	}

	public FlexHouseState getFlexHouseState(){
		return house;
	}
	
	/**
	 * Assumes the house's rooms are in the same order as roomTemps, which holds because the
	 * constructor adds them by index.
	 */
	private void updateSensors() {
		FlexHouseRoom rooms[] = house.getRooms();
		for(int i = 0; i < rooms.length; i++) {
			for(AbstractSensor sen:rooms[i].getSensors()){
				((SimpleSensor)sen).updateValue(new CompositeMeasurement(roomTemps[i]));
			}
		}
		
	}

	/**
	 * Returns the value of the first sensor whose name matches, ignoring case, or null if none
	 * does.
	 */
	public CompositeMeasurement getSensorValue(AbstractSensor s, String value) {
		FlexHouseRoom rooms[] = house.getRooms();
		for(int i = 0; i < rooms.length; i++) {
			for(AbstractSensor sen:rooms[i].getSensors()){
				if (sen.getName().equalsIgnoreCase(s.getName())) {
					return sen.getValue();
				}
			}
		}
		
		return null;
	}

	public void setSimulateOnDumpload(boolean simulateOnDumpload) {
		this.simulateOnDumpload = simulateOnDumpload;
	}

	public boolean isSimulateOnDumpload() {
		return simulateOnDumpload;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getHouseName() {
		return houseName;
	}

}
