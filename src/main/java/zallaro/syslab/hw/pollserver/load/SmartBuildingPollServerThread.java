/*
 * Runs a polling loop on its own thread that connects to a building's RMI server and sends queued
 * actuator setpoints and controller parameter values. Callers store a value on an entry with
 * setActuator or setParameter, which adds the entry to the front of a deque. Every 500 ms cycle,
 * once connected, the loop refreshes the actuator table from the server and then drains both
 * deques from the back, oldest first. Any exception during a cycle marks the thread disconnected
 * and delays the next connect by 1000 ms. stop interrupts the thread, which ends the loop. The
 * getters return the live tables, shared with the polling thread.
 */
package zallaro.syslab.hw.pollserver.load;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.concurrent.LinkedBlockingDeque;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIClient;
import zallaro.syslab.config.device.SmartBuildingConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeString;
import zallaro.syslab.model.flexhouse.ActuatorDescription;
import zallaro.syslab.model.flexhouse.ControllerParameter;
import zallaro.syslab.model.flexhouse.SensorDescription;

public class SmartBuildingPollServerThread implements Runnable {

	private Thread threadObj;
	private SmartBuildingConfig configObj;

	private boolean running;
	private boolean connected;
	private long nextConnected;
	private long lastConnected;
	private long lastPoll;

	private SmartBuildingRMIClient rmicli;
	private RMITransportDetails rmitd;

	/**
	 * RMI-Reconnection Period
	 */
	private static final long RMIRETRYDELAY = 1000;
	/**
	 * Data Polling Interval
	 */
	private static final long POLLCYCLE = 500;

	// Data stores
	private Hashtable<String, Sensor> sensors;
	private Hashtable<String, Actuator> actuators;
	private Hashtable<String, Parameter> parameters;
	private Hashtable<String, Controller> controllers;
	private Hashtable<String, Integer> instruments;

	/**
	 * Producers add at the front and the loop reads from the back, which gives FIFO order. Setting
	 * A and then B leaves [B, A], so A is sent first.
	 */
	private LinkedBlockingDeque<Actuator> actuatorQueue;
	private LinkedBlockingDeque<Parameter> parameterQueue;

	public SmartBuildingPollServerThread(SmartBuildingConfig configObj) {
		this.configObj = configObj;

		this.running = false;
		this.connected = false;

		this.initDataStores();
	}

	private void initDataStores() {
		// Allocate storage space
		this.sensors = new Hashtable<String, Sensor>();
		this.actuators = new Hashtable<String, Actuator>();
		this.parameters = new Hashtable<String, Parameter>();
		this.controllers = new Hashtable<String, Controller>();
		this.instruments = new Hashtable<String, Integer>();

		// Actuator and parameter update queues
		this.actuatorQueue = new LinkedBlockingDeque<Actuator>();
		this.parameterQueue = new LinkedBlockingDeque<Parameter>();
	}

	public Hashtable<String, Sensor> getSensorTable() {
		return this.sensors;
	}

	public Hashtable<String, Actuator> getActuatorTable() {
		return this.actuators;
	}

	public Hashtable<String, Parameter> getParameterTable() {
		return this.parameters;
	}

	public Hashtable<String, Controller> getControllerTable() {
		return this.controllers;
	}

	public Hashtable<String, Integer> getInstrumentTable() {
		return this.instruments;
	}

	public void setActuator(Actuator a, CompositeMeasurement value) {
		// The setpoint lives on the shared entry. If the same actuator is queued twice, both sends
		// use its latest setpoint.
		a.setpoint = value;
		this.actuatorQueue.addFirst(a);
	}

	public void setParameter(Parameter p, CompositeString value) {
		p.setpoint = value;
		this.parameterQueue.addFirst(p);
	}

	public void start() {
		// Each call starts a new thread, which runs until it is interrupted.
		this.threadObj = new Thread(this);
		this.threadObj.start();
	}

	public void stop() {
		if (this.threadObj != null) {
			// A pending interrupt makes the next Thread.sleep throw, which ends the loop.
			this.threadObj.interrupt();
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setName(
				"SmartBuildingPollServerThread '"
						+ this.configObj.getBuildingName() + "'");
		this.running = true;
		try {
			this.rmitd = new RMITransportDetails(this.configObj.getIPAddress(),
					1099, "typebased_RMI_Building",
					this.configObj.getBuildingName());
			this.rmicli = new SmartBuildingRMIClient();
			// running is never cleared inside the loop, so the loop exits only through
			// InterruptedException.
			while (this.running) {
				this.lastPoll = System.currentTimeMillis();
				// Poll building
				this.pollBuilding();
				// Sleep until next poll cycle
				Thread.sleep(Math.max(
						this.lastPoll + POLLCYCLE - System.currentTimeMillis(),
						0));
			}

		} catch (InterruptedException e) {
			// Restores the interrupt flag that sleep cleared.
			Thread.currentThread().interrupt();
			try {
				this.rmicli.stop();
			} catch (Exception e1) {
				/* hide */
			}
			System.out.println("Interrupted SmartBuilding worker");
			running = false;
		}

		// Resets the state so a later start connects on its first cycle with a new client.
		this.rmicli = null;
		this.connected = false;
	}

	private void pollBuilding() {
		if (!this.connected) {
			// nextConnected starts at 0, so the first cycle connects immediately. After a failure,
			// retries come no sooner than 1000 ms later, which is every second 500 ms cycle.
			if (System.currentTimeMillis() >= this.nextConnected) {
				try {
					this.rmicli.setTransportDetails(this.rmitd);
					// A successful setTransportDetails counts as connected.
					this.connected = true;
				} catch (CommunicationException e) {
					this.nextConnected = System.currentTimeMillis()
							+ RMIRETRYDELAY;
				}
			}
		} else if (this.connected) {
			try {
				// Update actuators; a known actuator keeps its entry, so one already queued stays the
				// same object
				for (ActuatorDescription d : this.rmicli.getActuators()) {
					// Actuators the server no longer reports keep their table entries.
					Actuator a = this.actuators.computeIfAbsent(d.getName(), n -> new Actuator());
					a.name = d.getName();
					a.desc = d;
				}

				// Execute actuator changes
				while (!this.actuatorQueue.isEmpty()) {
					Actuator a = this.actuatorQueue.getLast();
					this.rmicli.setValueByActuatorName(a.name, a.setpoint);
					// The entry is removed only after the remote call returns. A failed send stays
					// queued and is retried after reconnecting.
					actuatorQueue.removeLast();
				}

				// Act on parameter changes
				while (!this.parameterQueue.isEmpty()) {
					Parameter p = this.parameterQueue.getLast();
					this.rmicli.setControllerParameterValue(p.name, p.setpoint);
					parameterQueue.removeLast();
				}
			} catch (InternalServerException e) {
				// All four handlers do the same thing: mark the thread disconnected, record the
				// time and allow a reconnect RMIRETRYDELAY later.
				this.connected = false;
				this.lastConnected = System.currentTimeMillis();
				this.nextConnected = this.lastConnected + RMIRETRYDELAY;
			} catch (CommunicationException e) {
				this.connected = false;
				this.lastConnected = System.currentTimeMillis();
				this.nextConnected = this.lastConnected + RMIRETRYDELAY;
			} catch (MissingResourceException e) {
				this.connected = false;
				this.lastConnected = System.currentTimeMillis();
				this.nextConnected = this.lastConnected + RMIRETRYDELAY;
			} catch (Exception e) {
				this.connected = false;
				this.lastConnected = System.currentTimeMillis();
				this.nextConnected = this.lastConnected + RMIRETRYDELAY;
			}
		}
	}

	class Sensor {
		public String name;
		public SensorDescription desc;
		public CompositeMeasurement value;
	}

	class Actuator {
		public String name;
		public ActuatorDescription desc;
		public CompositeMeasurement setpoint;
		public CompositeMeasurement feedback;
	}

	class Parameter {
		public String name;
		public ControllerParameter parm;
		public CompositeString setpoint;
		public CompositeString feedback;
	}

	class Controller {
		public String name;
		public boolean active;
		public ControllerParameter[] parms;
	}
}
