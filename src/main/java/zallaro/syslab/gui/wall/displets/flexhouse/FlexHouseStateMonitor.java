/*
 * Keeps a single shared snapshot of house-wide weather and power readings and of per-room sensor
 * and actuator groups, refreshed over an RMI client by its own background thread every two
 * seconds. Creating the instance connects, sizes the per-room arrays from the server's room count
 * and starts the thread; after that, the getters just return the latest fields. Each reading is
 * fetched independently, so one failure sets only that value to NaN or null. A
 * CommunicationException clears isConnected, which makes the next update rebuild the client before
 * polling again. getBlockingDataMonitor lets callers wait until the first update pass has run.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SensorGroup;

/**
 * Specialized monitor for the Flexhouse.
 * 
 */
public class FlexHouseStateMonitor implements Runnable {
	private static final Logger log = LogManager.getLogger(FlexHouseStateMonitor.class);

	/**
	 * Pause in milliseconds between the end of one update and the start of the next.
	 */
	private static final long UPDATE_TIME = 2000L;
	private FlexHouseRMIClient rmiFlexHouseClient;
	private boolean running = true;
	/**
	 * Indexed by the room number used with getRoomName; an entry becomes null when that room's
	 * fetch fails.
	 */
	private SensorGroup[] flexHouseRoomSensors;
	private ActuatorGroup[] flexHouseRoomActuators;

	// globals outside all of the rooms
	private float outdoorTemperature = 0.0f;
	private float windSpeed = 0.0f;
	private float windDirection = 0.0f;
	private float solarIrradiation = 0.0f;
	/**
	 * Checked only at the start of update, so after a CommunicationException the remaining calls
	 * in the same pass are still attempted.
	 */
	private boolean isConnected = false;
	/**
	 * This object is the lock and wait target in getBlockingDataMonitor. The polling thread sets
	 * it true and notifies the waiters on the object it replaces after its first update.
	 */
	private Boolean dataValid = new Boolean(false);
	private float activePower;
	/**
	 * Mean of all indoor temperature sensor values across rooms. It stays 0.0 when no such sensor
	 * exists and becomes NaN on failure.
	 */
	private double avgt;

	/**
	 * protecting constructor to prevent external instantiations (singleton
	 * property).
	 */

	protected FlexHouseStateMonitor() {
		init();
	}

	// static field referencing the only instance.
	// initialized when first used - not when the class is loaded from a classfile.
	private static FlexHouseStateMonitor INSTANCE = null;

	/**
	 * Get this flexhouse monitor (creating it if necessary)
	 */
	public static FlexHouseStateMonitor getDataMonitor() {
		if (INSTANCE == null)
			INSTANCE = new FlexHouseStateMonitor();
		return INSTANCE;
	}

	/**
	 * Get this flexhouse monitor in blocking mode - if its data is not marked
	 * valid, the method waits on the validity flag before returning.
	 */
	public static FlexHouseStateMonitor getBlockingDataMonitor() throws InterruptedException {
		INSTANCE = INSTANCE == null ? new FlexHouseStateMonitor() : INSTANCE;
		synchronized (INSTANCE.dataValid) {
			if (!INSTANCE.dataValid)
				INSTANCE.dataValid.wait();
		}
		return INSTANCE;
	}

	/**
	 * Initialize the object by setting up the RMI client and spawning the
	 * update thread
	 */
	private void init() {
		loadConnection();
		try {
			// The room count is read once here, so the arrays keep this size for the life of the
			// monitor.
			flexHouseRoomSensors = new SensorGroup[rmiFlexHouseClient.getNumberOfRooms()];
			flexHouseRoomActuators = new ActuatorGroup[rmiFlexHouseClient.getNumberOfRooms()];

		} catch (InternalServerException e) {
			// Failing to learn the room count is treated as fatal; the exception is wrapped in an
			// AssertionError.
			throw new AssertionError(e);
		} catch (CommunicationException e) {
			throw new AssertionError(e);
		}
		// initialization of the monitor thread
		new Thread(this).start();
	}

	/**
	 * isConnected becomes true once the client is created and given transport details without an
	 * exception; any exception is logged and leaves it false.
	 */
	private void loadConnection() {

		try {
			String interfaceName = "typebased_RMI_Flexhouse";
			String serverName = "house1";
			RMITransportDetails rmiTransportDetails = new RMITransportDetails("rmi-server.example", 1099, interfaceName,
					serverName);

			rmiFlexHouseClient = new FlexHouseRMIClient();
			rmiFlexHouseClient.setTransportDetails(rmiTransportDetails);
			isConnected = true;
		} catch (Exception e) {
			isConnected = false;
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Obtain data from all the rooms
	 */
	private void update() {
		// A failed earlier pass gets one reconnect attempt here; if that also fails, all values
		// keep what they had.
		if (!isConnected)
			loadConnection();
		if (!isConnected)
			return;

		try {
			// NullPointerException covers a null reading object; an InternalServerException marks
			// only this value as NaN and leaves the connection state alone.
			outdoorTemperature = (float) rmiFlexHouseClient.getOutsideTemperature().value;
		} catch (NullPointerException e) {
			outdoorTemperature = Float.NaN;
		} catch (InternalServerException e) {
			outdoorTemperature = Float.NaN;
		} catch (CommunicationException e) {
			outdoorTemperature = Float.NaN;
			isConnected = false;
		}

		try {
			windSpeed = (float) rmiFlexHouseClient.getOutsideWindspeed().value;
		} catch (NullPointerException e) {
			windSpeed = Float.NaN;
		} catch (InternalServerException e) {
			windSpeed = Float.NaN;
		} catch (CommunicationException e) {
			windSpeed = Float.NaN;
			isConnected = false;
		}

		try {
			windDirection = (float) rmiFlexHouseClient.getOutsideWindDirection().value;
		} catch (NullPointerException e) {
			windDirection = Float.NaN;
		} catch (InternalServerException e) {
			windDirection = Float.NaN;
		} catch (CommunicationException e) {
			windDirection = Float.NaN;
			isConnected = false;
		}

		try {
			solarIrradiation = (float) rmiFlexHouseClient.getSolarIrradiation().value;
		} catch (NullPointerException e) {
			solarIrradiation = Float.NaN;
		} catch (InternalServerException e) {
			solarIrradiation = Float.NaN;
		} catch (CommunicationException e) {
			solarIrradiation = Float.NaN;
			isConnected = false;
		}

		try {
			activePower = (float) rmiFlexHouseClient.getActivePower().value;
		} catch (NullPointerException e) {
			activePower = Float.NaN;
		} catch (InternalServerException e) {
			activePower = Float.NaN;
		} catch (CommunicationException e) {
			activePower = Float.NaN;
			isConnected = false;
		}
		
		// A room's sensors and actuators are fetched in separate tries, so one may be fresh while
		// the other is null.
		for (int i = 0; i < flexHouseRoomSensors.length; i++) {
			try {
				flexHouseRoomSensors[i] = rmiFlexHouseClient
						.getRoomSensorState(rmiFlexHouseClient.getRoomName(i));
			} catch (NullPointerException e) {
				flexHouseRoomSensors[i] = null;
			} catch (InternalServerException e) {
				flexHouseRoomSensors[i] = null;
			} catch (CommunicationException e) {
				flexHouseRoomSensors[i] = null;
				isConnected = false;
			}

			try {
				flexHouseRoomActuators[i] = rmiFlexHouseClient
						.getRoomActuatorState(rmiFlexHouseClient.getRoomName(i));
			} catch (NullPointerException e) {
				flexHouseRoomActuators[i] = null;
			} catch (InternalServerException e) {
				flexHouseRoomActuators[i] = null;
			} catch (CommunicationException e) {
				flexHouseRoomActuators[i] = null;
				isConnected = false;
			}
		}

		try { // avgt
			FlexHouseState house = rmiFlexHouseClient.getFlexhouseState();
			int index = 0;
			avgt = 0.0;

			for (zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom room : house.getRooms()) {
				for (AbstractSensor t_sensor : room.getSensors()) {
					if (t_sensor.getType() == FlexhouseDeviceType.IndoorTemperatureSensor) {
						// Running mean: index++ supplies the old count, then the division uses the
						// new one. Readings 20, 22, 24 give 20, then (22+1*20)/2=21, then
						// (24+2*21)/3=22.
						avgt = (t_sensor.getValue().value + index++ * avgt) / index;
					}
				}
			}
		} catch (NullPointerException e) {
			avgt = Double.NaN;
		} catch (InternalServerException e) {
			avgt = Double.NaN;
		} catch (CommunicationException e) {
			avgt = Double.NaN;
			isConnected = false;
		}
	}

	public SensorGroup[] getSensors() {
		return flexHouseRoomSensors;
	}

	public ActuatorGroup[] getActuators() {
		return flexHouseRoomActuators;
	}

	/**
	 * Asks the server each time instead of using the array length; a failure is wrapped in an
	 * AssertionError.
	 */
	public int getNumberOfRooms() {
		try {
			return rmiFlexHouseClient.getNumberOfRooms();
		} catch (InternalServerException e) {
			throw new AssertionError(e);
		} catch (CommunicationException e) {
			throw new AssertionError(e);
		}
	}

	public float getOutdoorTemperature() {
		return outdoorTemperature;
	}

	public float getWindSpeed() {
		return windSpeed;
	}

	public float getWindDirection() {
		return windDirection;
	}

	public float getSolarIrradiation() {
		return solarIrradiation;
	}

	public boolean isRunning() {
		return running;
	}

	public float getActivePower() {
		return activePower;
	}

	/**
	 * Stop this data monitor.
	 */
	public void kill() {
		// The polling loop checks this flag only between passes, so the current update and sleep
		// finish first.
		running = false;
	}

	public float getAverageIndoorTemperature() {

		return (float) avgt;
	}

	public void run() {
		while (running) {
			try {
				update();
				// The first pass flips dataValid and wakes threads waiting in
				// getBlockingDataMonitor, even a pass that returned early because no connection
				// could be made; later passes skip this block.
				if (!dataValid) {
					Boolean lock = dataValid;
					synchronized (lock) {
						dataValid = true;
						lock.notifyAll();
					}
				}
				Thread.sleep(UPDATE_TIME);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops the loop, so interrupting the thread ends
				// polling.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}

	/**
	 * Sets the state, where state must be a string.
	 */
	public void setActuatorState(AbstractActuator actuator, String newState) {
		// Sends the change straight to the server. Failures are printed and logged, not thrown, so
		// callers cannot tell that a write failed.
		try {
			rmiFlexHouseClient.setActuatorState(actuator, newState);
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (CommunicationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

}
