package test.waterboiler;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;

/**
 * Test driver for the Flexhouse over RMI: reads temperature and power, and switches heaters and
 * air conditioners.
 */
public class FasoFlexhouse {

	private static PrintStream out = System.out;

	/**
	 * 
	 * Create a class PRBS to represent a simple pseudo-random binary
	 * sequence. The sequence takes a (double) parameter and returns true or
	 * false depending on the random number for that sequence point.
	 * 
	 */
	public class PRBS {
		/**
		 * List of numbers to represent the variable.
		 */
		double[] rands = new double[]{0.01, 0.05, 0.02, 0.0, 0.459014568477869, 0.0, 0.0, 0.082654334884137, 0.0, 0.819821460405365,
				0.712015266297385, 0.032898829691112, 0.511851265560836, 0.276344771729782, 0.77645017276518,
				0.617125959834084, 0.892628488596529, 0.831868594279513, 0.0168021142017096, 0.731866416754201,
				0.705562003655359, 0.763087650528178, 0.988111592829227, 0.566029137233272, 0.147824241546914,
				0.863748718053102, 0.314706036355346, 0.82193088857457, 0.486174075631425, 0.202036714414135,
				0.489028950920328, 0.376754923257977, 0.161139924544841, 0.677248297259212, 0.748468531062827,
				0.492856455035508, 0.557681724661961, 0.888243116205558, 0.334732505260035, 0.683908338425681,
				0.244233992649242, 0.726056683342904, 0.512134355958551, 0.853741667000577, 0.351478176889941,
				0.69729271880351, 0.278209338895977, 0.93143930262886, 0.352312242612243, 0.564041309058666,
				0.651579460827634, 0.126758221071213, 0.385506259510294, 0.768212863476947, 0.666351402178407,
				0.587054864736274, 0.34521656553261, 0.33253977377899, 0.180588657036424, 0.273143431171775,
				0.311528806574643, 0.943568814080209, 0.765421951655298, 0.256238345755264, 0.582884859992191,
				0.418359918054193, 0.70590784214437, 0.282081749290228, 0.390216421335936, 0.669297142885625,
				0.462958723772317, 0.0947788248304278, 0.421764408238232, 0.511113805463538, 0.776031164685264,
				0.790600935230032, 0.00326662440784276, 0.376585276564583, 0.894697241019458, 0.811292242724448,
				0.555777763016522, 0.900844706455246, 0.578943831613287, 0.758617924759164, 0.0713094091042876,
				0.615154436090961, 0.854428923223168, 0.0848095344845206, 0.189322312129661, 0.526667014230043,
				0.729179367190227, 0.240381208481267, 0.0811912713106722, 0.268622492905706, 0.0237859301269054,
				0.358068055938929, 0.0566953076049685, 0.497384033631533, 0.709119135513902, 0.553304475964978,
				0.901039594784379, 0.103504607221112, 0.348041992634535, 0.199209118261933, 0.336078923894092,
				0.619010027730837, 0.172722290968522, 0.700015058973804, 0.475854894844815, 0.567395712248981,
				0.714865134097636, 0.790668427478522, 0.966404075035825, 0.511137966765091, 0.00317755783908069,
				0.768535480136052, 0.342980918241665, 0.106681430246681, 0.595755777787417, 0.0524709660094231,
				0.667697427328676, 0.494205727474764, 0.315156962955371, 0.959503908874467, 0.905719266738743,
				0.0629894314333797, 0.286840615561232, 0.781269086292014, 0.647404549643397, 0.509238803759217,
				0.228697742335498, 0.823992990190163, 0.567712762393057, 0.435487914830446, 0.288514339830726,
				0.936839364934713, 0.729999081231654, 0.905787012306973, 0.321544632082805, 0.82503863866441,
				0.0109319949988276, 0.352311881259084, 0.92036639736034, 0.936702620936558, 0.0829534267541021,
				0.106846724869683, 0.443835666403174, 0.540133621310815, 0.979880563449115, 0.543064175406471,
				0.161508898017928, 0.673730107024312, 0.0428318071644753, 0.563959926832467, 0.591702691512182,
				0.310636531095952, 0.915891015669331, 0.639527089660987, 0.504033165052533, 0.112159047741443,
				0.795915394555777, 0.430781323462725, 0.196203579893336, 0.114045741967857, 0.101224751910195,
				0.693959949770942, 0.461375397630036, 0.208294667536393, 0.853821182623506, 0.577674536965787,
				0.83711556205526, 0.00147445918992162, 0.332859989022836, 0.506591452518478, 0.815754767740145,
				0.837156368419528, 0.572584582259879, 0.993928747018799, 0.204421853646636, 0.0739684975706041,
				0.359603644348681, 0.76148603996262, 0.711227325955406, 0.957924824906513, 0.388568058144301,
				0.632441994035617, 0.732390248449519, 0.267696779221296, 0.741889703320339, 0.853117158170789,
				0.72215759777464, 0.51732399710454, 0.0459995409473777, 0.278580834856257, 0.421198246302083,
				0.348308010725304, 0.386504333699122, 0.0443830052390695, 0.504238951252773, 0.359767052112147,
				0.644355267519131, 0.982181309256703, 0.323507481720299, 0.0579593970905989, 0.475121392635629,
				0.83491041068919, 0.581117269117385};
		
		/**
		 * Time elapsed (in seconds) in each equal sampling interval.
		 */
		double Ts;
		
		/**
		 * 
		 * Create a PRBS with the given sampling interval.
		 * 
		 * @param Ts	Time elapsed in each step.
		 * 
		 */
		public PRBS(double Ts) {
			this.Ts = Ts;
		}
		
		/**
		 * 
		 * Get the PRBS value for a specific time.
		 * 
		 * @param time_s	Time in seconds for which the value is required.
		 * @return The PRBS signal for that time period.
		 */
		public boolean getPRBS(final double time_s) {
			// Example: Ts = 900, time 1000 gives index 1 and fraction 0.111; since 0.111 > 0.05
			// the result is false. Times past rands.length*Ts go beyond the table.
			int index = (int)(time_s/Ts);
			double partialTime = (time_s%Ts)/Ts;
			if (partialTime > rands[index]) {
				return false;
			} else {
				return true;				
			}
		}
	}

	// Connection with hard-coded values
	private FlexHouseRMIClient connect() throws CommunicationException {
		FlexHouseRMIClient client = new FlexHouseRMIClient();
		RMITransportDetails tp = new RMITransportDetails("rmi-host.example",
				1099, "typebased_RMI_Flexhouse", "house1");
		client.setTransportDetails(tp);
		return client;
	}

	public double readIndoorTemperature() {
		double avgt=0;
		double index=0;

		try {
			FlexHouseRMIClient client = connect();

			FlexHouseState house = client.getFlexhouseState();
			for (FlexHouseRoom room : house.getRooms()) {
				for (AbstractSensor t_sensor : room.getSensors()) {
					if (t_sensor.getType() == FlexhouseDeviceType.IndoorTemperatureSensor) {
						final double value = t_sensor.getValue().value;
						// Running mean: after incrementing, index is the count, so avgt becomes
						// (value + (n-1)*old)/n. The result is 0 when no sensor is found or on
						// error.
						avgt = (value + (index++)*avgt)/index;
					}
				}
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}
		
		return avgt;
	}

	/**
	 * 
	 * Get the heating power of the Flexhouse.
	 * 
	 * @return A tenth of the active power, as an integer.
	 */
	public int getHeatingPower() {
		// Integer division truncates; an error value of -1 becomes 0.
		return (int)(getActivePower()/10);
	}
	
	
	/**
	 * 
	 * Simple method to get the absolute active power of the Flexhouse.
	 * 
	 * @return The absolute active power, or -1 on error.
	 */
	public double getActivePower() {
		double power;
		try {

			FlexHouseRMIClient client = connect();

			// Absolute value, so -1 can only mean a failed call.
			power = Math.abs(client.getActivePower().value);

		} catch (CommunicationException e) {
			power = -1;
			e.printStackTrace();
		} catch (InternalServerException e) {
			power = -1;
			e.printStackTrace();
		}
		return power;
	}

	/**
	 * 
	 * Does nothing.
	 * 
	 * @param on	Ignored.
	 */
	public void setBoilerOn(boolean on) {
	}

	/**
	 * 
	 * Turn the heaters on or off by changing the state of a given room.
	 * 
	 * @param which_room	Room to get the state from.
	 * @param str	The new value to set the room at.
	 */
	public void alterRoom(final int which_room, final String str) {
		try {

			FlexHouseRMIClient client = connect();

			FlexHouseState house = client.getFlexhouseState();
			// An index outside the room array throws, and that exception is not caught here.
			FlexHouseRoom room = house.getRooms()[which_room];
			for (AbstractActuator h_actuator : room.getActuators()) {
				if(h_actuator.getType() == FlexhouseDeviceType.HeaterActuator) {
					client.setActuatorState(h_actuator, str);
					out.println("dio can");
				}
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 
	 * Switch the heaters of room 2 following the PRBS, with a sample time
	 * of 900 seconds, for 48 hours.
	 */
	public void run() {
		
		PRBS prbs = new PRBS(900);
		int sleep_sec = 10;
		// i counts simulated seconds in steps of sleep_sec, so the PRBS time axis tracks wall time
		// only roughly.
		for (int i=0; i<48*3600; i+=sleep_sec) {
			boolean so = prbs.getPRBS(i);
			out.println(so+" @ "+i);
			if (so) 
				alterRoom(2, "1.0");
			else 
				alterRoom(2, "0.0");
			
			try {
				// Sleeps 400 ms less than the step, which appears to allow for the time spent in
				// the RMI calls.
				Thread.sleep(1000*sleep_sec -400);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			
		}
		
	}
	
	/**
	 * Turns on the first ceil(power) heaters in room and actuator order and turns all the rest
	 * off; a power of 0 or less turns all of them off.
	 */
	public void setSpaceHeating(double power) {
		int switched_on = 0;
		try {

			FlexHouseRMIClient client = connect();

			FlexHouseState house = client.getFlexhouseState();
			for (FlexHouseRoom room : house.getRooms()) {
				for (AbstractActuator h_actuator : room.getActuators()) {
					if(h_actuator.getType() == FlexhouseDeviceType.HeaterActuator) {
						// A fractional power rounds up: 2.5 switches on three heaters.
						if(switched_on < power){
							client.setActuatorState(h_actuator, "1.0");
							switched_on= switched_on + 1;
						} else {
							client.setActuatorState(h_actuator, "0.0");
						}
					}
				}
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 
	 * Set a given number of cooling machines to on and the rest to off.
	 * 
	 * @param units		Number of units to have on.
	 */
	public void setCooling(final int units) {
		int switched_on = 0;
		try {

			FlexHouseRMIClient client = connect();

			FlexHouseState house = client.getFlexhouseState();
			for (FlexHouseRoom room : house.getRooms()) {
				for (AbstractActuator h_actuator : room.getActuators()) {
					if(h_actuator.getType() == FlexhouseDeviceType.AirConditionActuator) {
						// Units are switched on in room and actuator order; a units value of 0 or
						// less turns every unit off.
						if (switched_on < units) {
							client.setActuatorState(h_actuator, "setp=5");
							// Prints the actuator's value as held in the state fetched earlier,
							// not the newly set value.
							out.println("on:"+h_actuator.getValue().value);
							switched_on = switched_on+1;
						} else {
							client.setActuatorState(h_actuator, "mode=Off");
							out.println("off:"+h_actuator.getValue().value);
						}

					}
				}
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (InternalServerException e) {
			e.printStackTrace();
		}

	}
	
	public static void main(final String[] argv) throws InterruptedException {
		final FasoFlexhouse fh = new FasoFlexhouse();
		out.println(fh.getActivePower());
	}

}
