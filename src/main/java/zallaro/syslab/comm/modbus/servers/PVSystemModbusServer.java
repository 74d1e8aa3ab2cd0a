/*
 * Publishes a PV virtual device over Modbus. The constructor checks that the device and its node
 * configuration are PV/solar types and that the coupler's process image is a SimpleProcessImage.
 * It then registers the read and write register names, writes the constant version and power-scale
 * registers, and starts a thread on this object. runImpl writes rated values and fixed capability
 * registers once when init is true. On every call it copies live measurements from the device into
 * input registers and records when a copy last succeeded, so lastValidData can report that age in
 * seconds.
 */
package zallaro.syslab.comm.modbus.servers;

import net.wimpi.modbus.procimg.ProcessImage;
import net.wimpi.modbus.procimg.SimpleProcessImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.modbus.ModbusServerBase;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * A Modbus server implementing the PVSystem Modbus server
 * interface version 1.
 */
public class PVSystemModbusServer extends ModbusServerBase {

	private static final Logger log = LogManager
			.getLogger(PVSystemModbusServer.class);

	public static final String serverURITail = "PVSystemServer";

	public static final int INTERFACE_VERSION = 1;

	private PVVirtualDevice forward;

	private SolarServerConfig config;

	private Thread thr;

	/**
	 * Names of the registers clients read; every name passed to setInputReg in this class appears
	 * here.
	 */
	private static final String[] READREGNAMES = { "interfaceVersion", "powerMultiplier",
			"ratedU", "ratedf", "ratedP", "ratedQ", "ratedS", "ctrlCapability",
			"ctrlActivePowerModes", "ctrlReactivePowerModes", "lastValidData", "opState",
			"activePowerMode", "reactivePowerMode", "measuredU", "measuredf", "measuredP",
			"measuredQ", "measuredS", "setpointU", "setpointf", "setpointP", "setpointQ" };

	/**
	 * Names of the registers clients write; the four setpoint names appear in both lists.
	 */
	private static final String[] WRITEREGNAMES = { "ctrlCommand", "setActivePowerMode",
			"setReactivePowerMode", "setpointU", "setpointf", "setpointP", "setpointQ" };

	/**
	 * Single-bit masks, PWR2[n] == 1 << n; capability flags take one bit each, and mode sets are
	 * built by indexing it with a mode number so bit n marks mode n.
	 */
	private static final int[] PWR2 = new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512,
			1024, 2048, 4096, 8192, 16384, 32768 };

	// ctrlCapability
	private static final int CTRL_CAPABILITY_REMOTESTART = PWR2[0];
	private static final int CTRL_CAPABILITY_REMOTESTOP = PWR2[1];
	private static final int CTRL_CAPABILITY_REMOTERESET = PWR2[2];
	private static final int CTRL_CAPABILITY_PSRCCONTROL = PWR2[3];
	private static final int CTRL_CAPABILITY_PSNKCONTROL = PWR2[4];
	private static final int CTRL_CAPABILITY_QSRCCONTROL = PWR2[5];
	private static final int CTRL_CAPABILITY_QSNKCONTROL = PWR2[6];

	// ctrlActivePowerModes
	private static final int CTRL_ACTIVEPWR_UNCONTROLLABLE = 0;
	private static final int CTRL_ACTIVEPWR_CONSTANTP = 1;
	private static final int CTRL_ACTIVEPWR_CONSTANTF = 2;
	private static final int CTRL_ACTIVEPWR_PFDROOP = 3;
	private static final int CTRL_ACTIVEPWR_PLIMIT = 4;
	private static final int CTRL_ACTIVEPWR_DEFERRABLE = 5;
	private static final int CTRL_ACTIVEPWR_DELTAP = 6;

	// ctrlReactivePowerModes
	private static final int CTRL_REACTIVEPWR_UNCONTROLLABLE = 0;
	private static final int CTRL_REACTIVEPWR_CONSTANTQ = 1;
	private static final int CTRL_REACTIVEPWR_CONSTANTU = 2;
	private static final int CTRL_REACTIVEPWR_QUDROOP = 3;
	private static final int CTRL_REACTIVEPWR_QPHIDROOP = 4;
	private static final int CTRL_REACTIVEPWR_CONSTANTPHI = 5;

	// opState
	private static final int OPSTATE_UNKNOWN = 0;
	private static final int OPSTATE_STOPPED = 1;
	private static final int OPSTATE_STARTING = 2;
	private static final int OPSTATE_RUNNING = 3;
	private static final int OPSTATE_STOPPING = 4;
	private static final int OPSTATE_ERROR = 5;

	// ctrlCommand
	private static final int CTRLCMD_START = 0;
	private static final int CTRLCMD_STOP = 1;
	private static final int CTRLCMD_RESET = 2;

	// Power units (P/Q/S) are encoded in units of 0.01W!
	private static final double PWRSCALE = 100.0;

	/**
	 * Epoch milliseconds of the last refresh that finished without an exception; it stays 0 until
	 * the first one, which makes lastValidData saturate at 65535 until then.
	 */
	private long lastValid;

	/**
	 * Construct a PVSystemServer.
	 *
	 * @param fwd
	 *            a PVVirtualDevice we forward
	 * @param cifname
	 *            a communication interface name for identification
	 * @param serverName
	 *            a Modbus server name
	 * @param port
	 *            a TCP port
	 * @param coupler
	 *            a Modbus coupler, a register map template
	 * @param unitID
	 *            a Modbus unit address, not used here
	 * @param pollInterval
	 *            a poll interval at which to copy data from the VD to the
	 *            registers
	 */
	public PVSystemModbusServer(VirtualDevice fwd, String cifname, String serverName,
			int port, MultiUnitModbusCoupler coupler, int unitID, int pollInterval) {
		this.forward = (PVVirtualDevice) checkForward(fwd, PVVirtualDevice.class);

		CommonDeviceConfig cdc = this.forward.getNodeConfiguration();
		// Rejects PV devices whose node configuration is of another type; the message names the
		// actual class.
		if (!(cdc instanceof SolarServerConfig)) {
			throw new IllegalArgumentException("Tried to instantiate "
					+ "PVSystemModbusServer with the wrong type of device configuration: "
					+ cdc.getClass().getCanonicalName());
		}

		this.config = (SolarServerConfig) cdc;

		ProcessImage pi = coupler.getProcessImage();
		if (!(pi instanceof SimpleProcessImage)) {
			throw new IllegalArgumentException("PVSystemModbusServer: "
					+ "Process image must be of type SimpleProcessImage!");
		}

		// Registers the register names before any setInputReg call below.
		register(serverName, cifname, serverURITail, port, (SimpleProcessImage) pi,
				pollInterval, READREGNAMES, WRITEREGNAMES);

		this.lastValid = 0;

		this.setInputReg("interfaceVersion", INTERFACE_VERSION, 1, false, false);
		// Publishes the same factor that is passed with every P, Q and S register, so a client can
		// turn a raw value back into watts, e.g. raw 150000 is 1500 W.
		this.setInputReg("powerMultiplier", PWRSCALE, 1, false, false);

		// Started last, after the fixed registers are written; the thread runs this object's run
		// method.
		this.thr = new Thread(this);
		this.thr.start();
	}

	public void stop() {
		this.stopServerImpl();
	}

	@Override
	protected void runImpl(boolean init) {
		// Rated values and capability descriptors are written only on the init pass; the block
		// after it runs on every call.
		if (init) {
			this.setInputReg("ratedU", this.forward.getRatedU(), 10, false, false);
			this.setInputReg("ratedf", this.forward.getRatedf(), 100, false, false);
			this.setInputReg("ratedP", this.forward.getRatedP(), PWRSCALE, true, false);
			this.setInputReg("ratedQ", this.forward.getRatedQ(), PWRSCALE, true, false);
			this.setInputReg("ratedS", this.forward.getRatedS(), PWRSCALE, false, false);

			// Only the CTRL_CAPABILITY_PSRCCONTROL bit (value 8) is set.
			this.setInputReg("ctrlCapability", CTRL_CAPABILITY_PSRCCONTROL, 1, false,
					false);
			// Mode sets are bitmasks indexed by mode number: PWR2[0] = 1 advertises mode 0, the
			// uncontrollable mode, alone.
			this.setInputReg("ctrlActivePowerModes",
					PWR2[CTRL_ACTIVEPWR_UNCONTROLLABLE], 1, false, false);
			this.setInputReg("ctrlReactivePowerModes",
					PWR2[CTRL_REACTIVEPWR_UNCONTROLLABLE], 1, false, false);

			this.setInputReg("reactivePowerMode", CTRL_REACTIVEPWR_UNCONTROLLABLE, 1,
					false, false);

			// The U, f and Q setpoints and the Q and S measurements are not read from the device;
			// fixed raw values with factor 1 are written once here instead.
			this.setInputReg("setpointU", 65535, 1, false, true);
			this.setInputReg("setpointf", 65535, 1, false, true);
			this.setInputReg("setpointQ", 32768, 1, true, true);

			this.setInputReg("measuredQ", 32768, 1, true, true);
			this.setInputReg("measuredS", 32768, 1, true, true);
		}

		try {
			// The phase average is passed with a factor that includes sqrt(3), about 17.32, where
			// ratedU uses a plain 10.
			this.setInputReg("measuredU", this.forward.getACVoltages().getPhaseAverage(),
					10 * Math.sqrt(3), false, false);
			this.setInputReg("measuredf", this.forward.getACFrequency(), 100, false,
					false);
			this.setInputReg("measuredP", this.forward.getACActivePower(), PWRSCALE,
					true, false);
			// The device's raw status bits are reduced to a single opState code by
			// translateInverterStatus.
			this.setInputReg("opState", translateInverterStatus(this.forward
					.getCurrentInverterState().getStatus().status), 1, false, false);

			this.setInputReg("setpointP", this.forward.getPacLimit(), PWRSCALE, true,
					true);
			this.setInputReg("activePowerMode", CTRL_ACTIVEPWR_UNCONTROLLABLE, 1, false,
					false);

			// Reached only when every read above succeeded; any exception skips it, so
			// lastValidData keeps growing while the device fails.
			this.lastValid = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// Age of the last good refresh in whole seconds, clamped to 0..65535 for one unsigned
		// 16-bit register. For example, 90,500 ms ago gives 90, and a lastValid of 0 gives a huge
		// value that clamps to 65535. A negative age, from the clock moving back, becomes 0.
		long lvDiff = (System.currentTimeMillis() - this.lastValid) / 1000;
		if (lvDiff < 0)
			lvDiff = 0;
		if (lvDiff > 65535)
			lvDiff = 65535;

		this.setInputReg("lastValidData", (int) lvDiff, 1, false, false);
	}

	// Maps inverter status bits to an opState value
	private int translateInverterStatus(int s) {
		// Masks are tested in order and the first overlap wins. s = 0x003 overlaps 0x401 in bit 0
		// and gives STARTING even though bit 1 is in the RUNNING mask. s = 0 gives UNKNOWN.
		if ((s & 0x401) > 0)
			return OPSTATE_STARTING;
		if ((s & 0x206) > 0)
			return OPSTATE_RUNNING;
		if ((s & 0x810) > 0)
			return OPSTATE_STOPPED;
		if ((s & 0xe0) > 0)
			return OPSTATE_ERROR;
		return OPSTATE_UNKNOWN;
	}
}
