/*
 * Connects to a building's RMI server and exposes its data and controls to the poll-server
 * framework. The constructor reads the config, registers a virtual device and creates the inner
 * client, which starts connecting at once on its own single-thread scheduler. A successful connect
 * looks up the remote building, exports the client for callbacks, fills mMeasurementMap with
 * INVALID placeholders for every actuator and sensor, and subscribes, after which the server
 * pushes values through deviceEvent. A heartbeat repeats every 5 seconds while it succeeds. A
 * failed heartbeat drops the connection and schedules reconnect attempts one second apart. Most
 * query and command methods forward to mSmartBuilding and turn any exception, including the
 * NullPointerException while it is null, into a null result or a printed stack trace.
 */
package zallaro.syslab.hw.pollserver.load;

import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.interfaces.SmartBuildingInternal;
import zallaro.syslab.comm.typebased.interfaces.SmartBuildingPollServerInterface;
import zallaro.syslab.config.device.SmartBuildingConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.SmartBuildingVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeString;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.flexhouse.ActuatorDescription;
import zallaro.syslab.model.flexhouse.ControllerParameter;
import zallaro.syslab.model.flexhouse.EndpointDescription;
import zallaro.syslab.model.flexhouse.SensorDescription;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;
import zallaro.syslab.util.RichStatus;

public class SmartBuildingPollServer extends AbstractPollServer implements
		Runnable {

	/**
	 * The constructor starts in the first entry, STOCHASTIC.
	 */
	private static final LoadOpMode[] OPMODES = {
			LoadOpMode.STOCHASTIC, LoadOpMode.FIXEDVALUE };

	private static final double RESPONSE_TIME = 2.0;
	private static final long TIMEOUT = 10000; // 10 Seconds

	/**
	 * Keyed by actuator or sensor name. The scheduler thread writes it in connect, the RMI
	 * callback thread writes it in deviceEvent, and callers read it through getValueBySensorName,
	 * so it must be safe for concurrent access.
	 */
	private ConcurrentHashMap<String, CompositeMeasurement> mMeasurementMap = new ConcurrentHashMap<String, CompositeMeasurement>();
	private ConcurrentHashMap<String, EndpointDescription> mDeviceMap = new ConcurrentHashMap<String, EndpointDescription>();

	/**
	 * Remote building proxy. connect sets it and onDisconnected clears it to null, so forwarding
	 * calls made in between fail and return null.
	 */
	private SmartBuildingInternal mSmartBuilding;

	private SmartBuildingConfig mSmartBuildingConfig;
	private boolean mSimulate;
	private LoadOpMode mCurrentOpMode;
	/**
	 * Replaced in start once its executor is shut down, because a ScheduledExecutorService cannot
	 * be restarted.
	 */
	private SmartBuildingPollServerThread mClient;

	private double pSetPoint;
	private double simPFeedback;
	private int FIXEDMODE;

	public SmartBuildingPollServer(String configfile) {
		mSmartBuildingConfig = SmartBuildingConfig.readConfig(configfile);
		mSimulate = mSmartBuildingConfig.hasSimulatedData();
		// Registers this server with the virtual device layer under the configured building name
		// and index 0. The created object is not kept in a field here.
		new SmartBuildingVirtualDevice(this,
				mSmartBuildingConfig.getBuildingName(), 0);
		mCurrentOpMode = OPMODES[0];
		FIXEDMODE = LoadOpMode.FIXEDVALUE.getMode();
		// Building the client submits its reconnect task straight away, so connection attempts
		// begin during construction, before start is called.
		mClient = new SmartBuildingPollServerThread();
	}

	public SmartBuildingConfig getConfig() {
		return mSmartBuildingConfig;
	}

	@Override
	public void start() {
		pSetPoint = 0;
		// After stop, the old executor rejects new tasks, so a fresh client is built, and it
		// starts connecting on its own. Otherwise the running client is left alone.
		if (mClient.mExecutor.isShutdown()) {
			mClient = new SmartBuildingPollServerThread();
		}
		if (!mSimulate) {
		}
	}

	@Override
	public void stop() {
		// Cancels any pending heartbeat or reconnect and interrupts a running one. onDisconnected
		// checks isShutdown, so no new reconnect is scheduled after this.
		mClient.mExecutor.shutdownNow();
		mClient.mConnected = false;
		try {
			// force=true unexports even with calls in progress. NoSuchObjectException only means
			// the client was not exported, for example when it never connected.
			UnicastRemoteObject.unexportObject(mClient, true);
		} catch (NoSuchObjectException ex) {
		}
	}

	@Override
	public void run() {
	}

	/**
	 * The rated values come from the config, not from the server, so they are available while
	 * disconnected.
	 */
	public double getRatedP() {
		return mSmartBuildingConfig.getRatedACPower();
	}

	public double getRatedQ() {
		return mSmartBuildingConfig.getRatedACReactivePower();
	}

	public double getRatedS() {
		return mSmartBuildingConfig.getRatedACApparentPower();
	}

	public double getRatedU() {
		return mSmartBuildingConfig.getRatedACVoltage();
	}

	public double getRatedf() {
		return mSmartBuildingConfig.getRatedACFrequency();
	}

	// //////////////////////////////////////////////////////////////////////////
	// FlexHouse interface
	// //////////////////////////////////////////////////////////////////////////

	public String[] getInstalledControllers() {
		try {
			// Each forwarder below returns null both when the remote call throws and when no
			// connection exists yet, so null does not tell a caller which case happened.
			return mSmartBuilding.getInstalledControllers();
		} catch (Exception e) {
			return null;
		}
	}

	public String[] getActiveControllers() {
		try {
			return mSmartBuilding.getActiveControllers();
		} catch (Exception e) {
			return null;
		}
	}

	public SensorDescription[] getSensors() {
		try {
			return mSmartBuilding.getSensors();
		} catch (Exception e) {
			return null;
		}
	}

	public ActuatorDescription[] getActuators() {
		try {
			return mSmartBuilding.getActuators();
		} catch (Exception e) {
			return null;
		}
	}

	public SensorDescription[] getSensorsbyBuilding(String buildingName) {
		try {
			return mSmartBuilding.getSensorsbyBuilding(buildingName);
		} catch (Exception e) {
			return null;
		}
	}

	public ActuatorDescription[] getActuatorsbyBuilding(String buildingName) {
		try {
			return mSmartBuilding.getActuatorsbyBuilding(buildingName);
		} catch (Exception e) {
			return null;
		}
	}

	public SensorDescription[] getSensorsByRoom(String roomName) {
		try {
			return mSmartBuilding.getSensorsByRoom(roomName);
		} catch (Exception e) {
			return null;
		}
	}

	public ActuatorDescription[] getActuatorsbyRoom(String roomName) {
		try {
			return mSmartBuilding.getActuatorsByRoom(roomName);
		} catch (Exception e) {
			return null;
		}
	}

	public SensorDescription[] getSensorsByType(String sensorType) {
		try {
			return mSmartBuilding.getSensorsByType(sensorType);
		} catch (Exception e) {
			return null;
		}
	}

	public ActuatorDescription[] getActuatorsbyType(String actuatorType) {
		try {
			return mSmartBuilding.getActuatorsByType(actuatorType);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getSetpointByActuatorName(String actuatorName) {
		try {
			return mSmartBuilding.getSetpointByActuatorName(actuatorName);
		} catch (Exception e) {
			return null;
		}
	}

	public void setValueByActuatorName(String actuatorName,
			CompositeMeasurement value) {
		try {
			// Failures are printed, not rethrown, so the caller gets no sign that the value was
			// not applied.
			mSmartBuilding.setValueByActuatorName(actuatorName, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ControllerParameter[] getSupportedControllerParameters() {
		try {
			return mSmartBuilding.getSupportedControllerParameters();
		} catch (Exception e) {
			return null;
		}
	}

	public ControllerParameter[] getSupportedParameters(String controllerName) {
		try {
			return mSmartBuilding.getSupportedParameters(controllerName);
		} catch (Exception e) {
			return null;
		}
	}

	public ControllerParameter[] getSupportingControllers(String parametername) {
		try {
			return mSmartBuilding.getSupportingControllers(parametername);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeString[] getControllerParameterValue(String parameterName) {
		try {
			return mSmartBuilding.getControllerParameterValue(parameterName);
		} catch (Exception e) {
			return null;

		}
	}

	public void setControllerParameterValue(String parameterName,
			CompositeString value) {
		try {
			mSmartBuilding.setControllerParameterValue(parameterName, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// CIM/IEC61850 interface
	// //////////////////////////////////////////////////////////////////////////
	public String getBuildingName() {
		try {
			// Asks the server, unlike the nameplate and location below, which are read from the
			// local config and work offline.
			return mSmartBuilding.getBuildingName();
		} catch (Exception e) {
			return null;
		}
	}

	public PNPL getBuildingNameplate() {
		return mSmartBuildingConfig.getNameplate();
	}

	public GPSL getBuildingLocation() {
		return mSmartBuildingConfig.getPosition();
	}

	public Hashtable<String, Integer> getInstruments() {
		return null;
	}

	public Hashtable<String, Integer> getPowerMeasurementPoints() {
		try {
			// The measurementID arguments of the methods below are passed to the server unchecked,
			// and any error comes back as null.
			return mSmartBuilding.getPowerMeasurementPoints();
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getActivePower(int measurementID) {
		try {
			return mSmartBuilding.getActivePower(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public WYEV getPhaseActivePower(int measurementID) {
		try {
			return mSmartBuilding.getPhaseActivePower(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getReactivePower(int measurementID) {
		try {
			return mSmartBuilding.getReactivePower(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public WYEV getPhaseReactivePower(int measurementID) {
		try {
			return mSmartBuilding.getPhaseReactivePower(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getApparentPower(int measurementID) {
		try {
			return mSmartBuilding.getApparentPower(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public WYEV getPhaseApparentPower(int measurementID) {
		try {
			return mSmartBuilding.getPhaseApparentPower(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getPowerFactor(int measurementID) {
		try {
			return mSmartBuilding.getPowerFactor(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public WYEV getPhasePowerFactor(int measurementID) {
		try {
			return mSmartBuilding.getPhasePowerFactor(measurementID);
		} catch (Exception e) {
			return null;
		}

	}

	public CompositeMeasurement getFrequency(int measurementID) {
		try {
			return mSmartBuilding.getFrequency(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getPhaseVoltage(int measurementID) {
		try {
			return mSmartBuilding.getPhaseVoltage(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public WYEV getPhaseVoltages(int measurementID) {
		try {
			return mSmartBuilding.getPhaseVoltages(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getInterphaseVoltage(int measurementID) {
		try {
			return mSmartBuilding.getInterphaseVoltage(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public DELV getInterphaseVoltages(int measurementID) {
		try {
			return mSmartBuilding.getInterphaseVoltages(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getPhaseCurrent(int measurementID) {
		try {
			return mSmartBuilding.getPhaseCurrent(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getNeutralCurrent(int measurementID) {
		try {
			return mSmartBuilding.getNeutralCurrent(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public WYEA getPhaseCurrents(int measurementID) {
		try {
			return mSmartBuilding.getPhaseCurrents(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getActiveEnergyImport(int measurementID) {
		try {
			return mSmartBuilding.getActiveEnergyImport(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getActiveEnergyExport(int measurementID) {
		try {
			return mSmartBuilding.getActiveEnergyExport(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getReactiveEnergyImport(int measurementID) {
		try {
			return mSmartBuilding.getReactiveEnergyImport(measurementID);
		} catch (Exception e) {
			return null;
		}
	}

	public CompositeMeasurement getReactiveEnergyExport(int measurementID) {
		try {
			return mSmartBuilding.getReactiveEnergyExport(measurementID);
		} catch (Exception e) {
			return null;
		}

	}

	// //////////////////////////////////////////////////////////////////////////
	// Data access from callback
	// //////////////////////////////////////////////////////////////////////////

	public CompositeMeasurement getValueBySensorName(String sensorName) {
		// Reads only the push-fed cache and never calls the server. A name found during connect
		// returns INVALID until its first deviceEvent. A name that was never discovered or pushed
		// throws. Entries are not cleared on disconnect, so the last pushed value remains. For
		// example, sensor "t1" gives INVALID after connect, then m after deviceEvent("t1", m).
		CompositeMeasurement meas = mMeasurementMap.get(sensorName);
		if (meas != null)
			return meas;
		throw new IllegalArgumentException("Unknown sensor: " + sensorName);
	}

	@Override
	public RichStatus getPollServerState() {
		// Status 0 means connected and 1 means not. mConnected becomes true only after
		// subscribeToBuilding succeeds.
		if (mClient.mConnected)
			return new RichStatus(0);
		return new RichStatus(1);
	}

	@Override
	public RichStatus[] getDERState() {
		return null;
	}

	@Override
	public String getPollServerName() {
		return null;
	}

	@Override
	public String getDERName(int i) {
		return null;
	}

	// //////////////////////////////////////////////////////////////////////////
	// SmartBuilding Poll Server Thread
	// //////////////////////////////////////////////////////////////////////////

	private class SmartBuildingPollServerThread implements
			SmartBuildingPollServerInterface {

		/**
		 * Public so the outer class can read it and stop can clear it. It is otherwise written on
		 * the executor thread.
		 */
		public boolean mConnected = false;
		private int mReconnectAttempts = 0;

		/**
		 * In milliseconds.
		 */
		private static final int HEARTBEAT_FREQUENCY = 5000;
		/**
		 * In seconds.
		 */
		private static final int RECONNECTION_TIMEOUT = 1;

		private Future<?> mFutureTask = null;
		/**
		 * With a single thread, connect, heartbeats, reconnects and onDisconnected never run at
		 * the same time.
		 */
		private final ScheduledExecutorService mExecutor = Executors
				.newSingleThreadScheduledExecutor();

		private final Runnable mHeartbeatTask = new Runnable() {
			@Override
			public void run() {
				try {
					// The next heartbeat is scheduled only after this call succeeds, so at most
					// one heartbeat chain exists. A throwing call ends the chain and hands control
					// to onDisconnected.
					mSmartBuilding.issueHeartBeat();
					mExecutor.schedule(mHeartbeatTask, HEARTBEAT_FREQUENCY,
							TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					onDisconnected();
				}
			}
		};

		private final Runnable mReconnectTask = new Runnable() {
			@Override
			public void run() {
				// On failure the task reschedules itself 1 s later. That run's future is not
				// stored, so mFutureTask keeps pointing at the first submission.
				if (!connect()) {
					mExecutor.schedule(this, RECONNECTION_TIMEOUT,
							TimeUnit.SECONDS);
				}
			}
		};

		public SmartBuildingPollServerThread() {
			if (!mExecutor.isShutdown()) {
				// The future is kept so onDisconnected can check that the earlier reconnect task
				// has completed before scheduling another.
				mFutureTask = mExecutor.submit(mReconnectTask);
			}
		}

		private boolean connect() {
			try {
				// Counts consecutive attempts and resets on success. Two failures then a success
				// print "Connection Attempt #3" and "after 3 attempts".
				this.mReconnectAttempts++;
				System.out.println("Connection Attempt #"
						+ this.mReconnectAttempts);
				// getRegistry builds a stub without contacting the host, so an unreachable
				// registry only fails at lookup.
				Registry registry = LocateRegistry.getRegistry(
						mSmartBuildingConfig.getIPAddress(), 1099);
				// Exported before subscribing so the server can call deviceEvent and
				// issueHeartBeat back. Port 0 lets RMI choose one. The catch unexports again,
				// because exporting an already exported object fails on the next attempt.
				UnicastRemoteObject.exportObject(this, 0);
				mSmartBuilding = (SmartBuildingInternal) RMIClientBase.callable(registry
						.lookup("typebased_RMI_SmartBuilding::SmartBuildingRMIServer::"
								+ mSmartBuildingConfig.getBuildingName()));

				// Counts actuators plus sensors, so 3 actuators and 4 sensors print "Discovered 7
				// devices." A name used by both gets one map entry but is counted twice. Every
				// reconnect resets all known values to INVALID.
				int amount = 0;
				for (ActuatorDescription actuator : mSmartBuilding
						.getActuators()) {
					mMeasurementMap.put(actuator.getName(),
							CompositeMeasurement.INVALID);
					amount++;
				}

				for (SensorDescription sensor : mSmartBuilding.getSensors()) {
					mMeasurementMap.put(sensor.getName(),
							CompositeMeasurement.INVALID);
					amount++;
				}

				System.out.println("Discovered " + amount + " devices.");
				// Subscribing after the placeholders are written keeps a freshly pushed value from
				// being overwritten by INVALID.
				mSmartBuilding.subscribeToBuilding(this);
				System.out.println("Succesfully connected after "
						+ this.mReconnectAttempts + " attempts.");
				this.mReconnectAttempts = 0;
				mConnected = true;
				// The heartbeat chain starts only once fully connected.
				mExecutor.schedule(mHeartbeatTask, HEARTBEAT_FREQUENCY,
						TimeUnit.MILLISECONDS);
				return true;
			} catch (Exception e) {
				try {
					UnicastRemoteObject.unexportObject(this, true);
				} catch (NoSuchObjectException ex) {
				}
				return false;
			}
		}

		/**
		 * Runs on the executor thread, called from a failed heartbeat.
		 */
		private void onDisconnected() {
			System.out.println("Connection to server lost!");
			mConnected = false;
			mSmartBuilding = null;
			try {
				UnicastRemoteObject.unexportObject(this, true);
			} catch (NoSuchObjectException ex) {
				System.out.println(ex.getMessage());
			}
			// Reconnects are not scheduled after stop has shut the executor down, or while the
			// stored reconnect future is still pending.
			if (!mExecutor.isShutdown() && mFutureTask.isDone()) {
				mFutureTask = mExecutor.schedule(mReconnectTask,
						RECONNECTION_TIMEOUT, TimeUnit.SECONDS);
			}
		}

		@Override
		public void deviceEvent(String sensorName, CompositeMeasurement value)
				throws Exception {
			// Stored as given, including names that connect did not discover, which then become
			// readable through getValueBySensorName.
			mMeasurementMap.put(sensorName, value);
		}

		@Override
		public boolean issueHeartBeat() throws Exception {
			return true;
		}
	}
}
