package zallaro.syslab.hw.pollserver.wind;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.device.GaiaWindTurbineConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.pollserver.wind.gaia.CommandRequest;
import zallaro.syslab.hw.pollserver.wind.gaia.CommandResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.DataRequest;
import zallaro.syslab.hw.pollserver.wind.gaia.DataResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.GaiaTransaction;
import zallaro.syslab.hw.pollserver.wind.gaia.LoginFaultResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.LoginOKResponse;
import zallaro.syslab.hw.pollserver.wind.gaia.LoginRequest;
import zallaro.syslab.hw.pollserver.wind.gaia.PollRotation;
import zallaro.syslab.hw.pollserver.wind.gaia.ResponseConsumer;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.util.RichStatus;

/**
 * Poll server for the Gaia wind turbine. The turbine's WPMS controller is polled over a serial
 * line by a GaiaPollServerThread: a login first, then data requests in a continuous rotation, and
 * start/stop/reset commands as one-shot polls in between.
 * 
 * The body of a data response (DataResponse, 227 bytes) holds 16 bit words, low byte first:
 * <pre>
 *  bytes 0-1   turbine status (bit set, see WindTurbineState)
 *  bytes 2-3   wind speed, 0.1 m/s
 *  bytes 4-5   rotor speed, 0.1 rpm
 *  bytes 6-7   generator speed, 0.1 rpm
 *  bytes 8-9   active power, signed, 0.1 kW
 *  bytes 10-11 phase voltage, 0.1 V
 * </pre>
 * Values older than VALUE_TIMEOUT are reported as unknown (NaN, status -1).
 */
public class GaiaPollServer extends AbstractPollServer implements WindPollServer, ResponseConsumer, Runnable {

	/**
	 * Writes from the poll or simulation thread and reads from callers happen on different
	 * threads.
	 */
	private static final Logger logger = LogManager.getLogger(GaiaPollServer.class);

	/** Byte offsets of the values in the data response body. */
	public static final int OFS_STATUS = 0;
	public static final int OFS_WINDSPEED = 2;
	public static final int OFS_ROTORRPM = 4;
	public static final int OFS_GENERATORRPM = 6;
	public static final int OFS_POWER = 8;
	public static final int OFS_VOLTAGE = 10;

	/** Age in ms after which the last data response no longer counts. */
	private static final long VALUE_TIMEOUT = 10000;
	/** time between simulated updates in ms */
	private static final long SIMSTEP = 500;

	private GaiaWindTurbineConfig configObj;
	private boolean simulate;
	private WindTurbineVirtualDevice virtualdev;

	private PollRotation rotation;
	private GaiaPollServerThread pollThread;
	private Thread javaThread;
	/**
	 * Written by start and stop, read by the simulation loop on its own thread.
	 */
	private volatile boolean running;

	// latest values and the time they were received
	private volatile long timestamp = -1;
	private volatile int status = -1;
	/**
	 * Each value is volatile on its own. No lock ties them together, so a reader may combine
	 * fields from two different updates.
	 */
	private volatile double windspeed, rotorRPM, generatorRPM, activePower, voltage;

	public GaiaPollServer(String configFile) {
		configObj = GaiaWindTurbineConfig.readConfig(configFile);
		simulate = configObj.hasSimulatedData();
		rotation = new PollRotation();
		virtualdev = new WindTurbineVirtualDevice(this, configObj.getTurbineName(), 0);
	}

	@Override
	public GaiaWindTurbineConfig getConfig() {
		return configObj;
	}

	/**
	 * Starts polling the turbine, or the simulation when the configuration asks for simulated data.
	 */
	@Override
	public void start() {
		running = true;
		// In simulation no polls are queued and pollThread stays null, so stop only has to
		// interrupt the sleeping loop.
		if (simulate) {
			// simulated turbine starts running at a moderate wind
			status = WindTurbineState.RUNNING;
			windspeed = 7.0;
			javaThread = new Thread(this);
		} else {
			// Both requests go into the same rotation the poll thread reads. Later commands from
			// sendCommand reach the thread through it as well.
			rotation.addOneShotPoll(new LoginRequest());
			rotation.addContinuousPoll(new DataRequest());
			pollThread = new GaiaPollServerThread(configObj.getTTYPort(), rotation, this);
			javaThread = new Thread(pollThread);
		}
		javaThread.setName("GaiaPollServer '" + configObj.getDeviceName() + "'");
		javaThread.start();
	}

	/**
	 * Stops polling. The poll thread ends after its current transaction and closes the port.
	 */
	@Override
	public void stop() {
		running = false;
		if (pollThread != null) {
			pollThread.end();
			pollThread = null;
		}
		// The interrupt wakes the simulation loop from Thread.sleep, so it ends without waiting
		// out the rest of SIMSTEP.
		if (javaThread != null && simulate) {
			javaThread.interrupt();
		}
		javaThread = null;
	}

	/**
	 * Simulation loop: wind follows a damped random walk, and power a cubic curve up to rated power.
	 */
	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(SIMSTEP);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared before the loop ends.
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
			// Random step in [-0.5, 0.5) plus a pull of 5% of the distance back to 7.0. At 9.0 m/s
			// the pull is -0.1. The result is clamped at 0.
			double ws = windspeed + (Math.random() - 0.5) - 0.05 * (windspeed - 7.0);
			windspeed = Math.max(0.0, ws);
			// a started turbine is motored up for one step before it runs
			if (status == WindTurbineState.STARTING && rotorRPM > 0.0)
				status = WindTurbineState.RUNNING;
			boolean producing = status == WindTurbineState.RUNNING && windspeed > 3.5;
			// Cubic up to 12 m/s. At 6 m/s p is ratedP / 8, and from 12 m/s up it stays at ratedP.
			double p = Math.min(configObj.getRatedP(), configObj.getRatedP() * Math.pow(windspeed / 12.0, 3));
			activePower = producing ? p : 0.0;
			// STARTING gives 28 rpm, so on the next step rotorRPM > 0 and the status moves to
			// RUNNING.
			rotorRPM = producing ? 56.0 : (status == WindTurbineState.STARTING ? 28.0 : 0.0);
			// Goes from 1000 rpm at zero power to 1010 rpm at rated power.
			generatorRPM = producing ? 1000.0 + 10.0 * activePower / configObj.getRatedP() : 0.0;
			// rated voltage is line to line
			voltage = configObj.getRatedU() / Math.sqrt(3) + 2.0 * (Math.random() - 0.5);
			// Set after all values, so isCurrent covers a complete step.
			timestamp = System.currentTimeMillis();
		}
	}

	@Override
	public void signalOtherRunning() {
		logger.info("Turbine poll thread running");
	}

	/**
	 * Called by the poll thread with every finished transaction.
	 */
	@Override
	public void transactionArrived(GaiaTransaction gt) {
		GaiaResponse response = gt.getResponse();
		// Only a failed login is queued again. A lost data request is repeated by the continuous
		// rotation, and a lost command is not retried.
		if (response == null) {
			logger.warn("No valid response from turbine to " + gt.getRequest().getClass().getSimpleName());
			if (gt.getRequest() instanceof LoginRequest) {
				// try again
				rotation.addOneShotPoll(new LoginRequest());
			}
		} else if (response instanceof DataResponse) {
			decodeData(((DataResponse) response).getRawData());
		} else if (response instanceof LoginOKResponse) {
			logger.info("Logged in to turbine controller");
		} else if (response instanceof LoginFaultResponse) {
			// A refused login is not queued again, unlike one with no response.
			logger.error("Login to turbine controller refused");
		} else if (response instanceof CommandResponse) {
			logger.info("Turbine acknowledged command");
		}
	}

	/**
	 * Decode the body of a data response into the current values.
	 */
	private void decodeData(char[] raw) {
		status = word(raw, OFS_STATUS);
		windspeed = 0.1 * word(raw, OFS_WINDSPEED);
		rotorRPM = 0.1 * word(raw, OFS_ROTORRPM);
		generatorRPM = 0.1 * word(raw, OFS_GENERATORRPM);
		// The cast makes power signed. Raw 0xFFF6 becomes -10, which is -1.0 kW.
		activePower = 0.1 * (short) word(raw, OFS_POWER);
		voltage = 0.1 * word(raw, OFS_VOLTAGE);
		// Set after all values, so isCurrent covers a complete decode.
		timestamp = System.currentTimeMillis();
	}

	/** Unsigned 16 bit word, low byte first. */
	private static int word(char[] raw, int ofs) {
		// Each char holds one byte, and the mask drops any higher bits. Bytes {0x34, 0x12} give
		// 0x1234 = 4660.
		return (raw[ofs] & 0xFF) | ((raw[ofs + 1] & 0xFF) << 8);
	}

	private boolean isCurrent() {
		// A timestamp of -1 means nothing has arrived yet. A value exactly VALUE_TIMEOUT old still
		// counts.
		return timestamp >= 0 && System.currentTimeMillis() - timestamp <= VALUE_TIMEOUT;
	}

	private double current(double v) {
		return isCurrent() ? v : Double.NaN;
	}

	/** @return the phase voltage in V */
	public double getVoltage() {
		return current(voltage);
	}

	/** @return the active power in kW */
	public double getActivePower() {
		return current(activePower);
	}

	/** @return the wind speed in m/s */
	public double getWindspeed() {
		return current(windspeed);
	}

	/** @return the generator speed in rpm */
	public double getGeneratorRPM() {
		return current(generatorRPM);
	}

	/** @return the rotor speed in rpm */
	public double getRotorRPM() {
		return current(rotorRPM);
	}

	/** @return the turbine status; -1 when unknown */
	public WindTurbineState getTurbineStatus() {
		return new WindTurbineState(isCurrent() ? status : -1);
	}

	public void startTurbine() {
		sendCommand(CommandRequest.COMMAND_START);
	}

	public void stopTurbine() {
		sendCommand(CommandRequest.COMMAND_STOP);
	}

	public void resetTurbine() {
		sendCommand(CommandRequest.COMMAND_RESET);
	}

	private void sendCommand(int command) {
		if (simulate) {
			// reset clears an error and leaves the turbine stopped
			status = (command == CommandRequest.COMMAND_START) ? WindTurbineState.STARTING : WindTurbineState.STOPPED;
		} else {
			// The acknowledgement comes back through transactionArrived as a CommandResponse.
			rotation.addOneShotPoll(new CommandRequest(command));
		}
	}

	@Override
	public RichStatus getPollServerState() {
		return null;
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
	public String getDERName(int deviceNo) {
		return null;
	}
}
