package zallaro.syslab.comm.modbus.servers;

import net.wimpi.modbus.procimg.ProcessImage;
import net.wimpi.modbus.procimg.SimpleProcessImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.modbus.ModbusServerBase;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.hw.virtualdevice.LoadVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeBoolean;

/**
 * Modbus server for a dump load, which is an active power sink. Unlike the CHP server, it
 * publishes measured P, operating state and the device's own setpoint on every cycle.
 */
public class DumploadModbusServer extends ModbusServerBase {
	private static final Logger log = LogManager.getLogger(DumploadModbusServer.class);

	public static final String serverURITail = "DumploadServer";
	
	/*
	 * Server interface version
	 */
	public static final int INTERFACE_VERSION = 1; 
	
	/*
	 * Data members
	 */
	private LoadVirtualDevice forward;
	/**
	 * Only ever assigned in the constructor, and only when the node configuration is a
	 * LoadServerConfig.
	 */
	private LoadServerConfig config;
	
	/*
	 * Thread management
	 */
	private Thread thr;
	
	/*
	 * Defined register indices.
	 */
	private static final String[] READREGNAMES = new String[] {
		"interfaceVersion",
		"powerMultiplier",
		"ratedU",
		"ratedf",
		"ratedP",
		"ratedQ",
		"ratedS",
		"ctrlCapability",
		"ctrlActivePowerModes",
		"ctrlReactivePowerModes",
		"lastValidData",
		"opState",
		"activePowerMode",
		"reactivePowerMode",
		"measuredU",
		"measuredf",
		"measuredP",
		"measuredQ",
		"measuredS",
		"setpointU",
		"setpointf",
		"setpointP",
		"setpointQ"
	};
	
	private static final String[] WRITEREGNAMES = new String[] {
		"ctrlCommand",
		"setActivePowerMode",
		"setReactivePowerMode",
		"setpointU",
		"setpointf",
		"setpointP",
		"setpointQ"
	};
	
	/*
	 * Register value parsing tables
	 */
	private static final int[] PWR2 = new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
	
	/**
	 * Capability values are single-bit flags. This server advertises only PSNKCONTROL (16).
	 */
	private static final int CTRL_CAPABILITY_REMOTESTART     = 1;
	private static final int CTRL_CAPABILITY_REMOTESTOP      = 2;
	private static final int CTRL_CAPABILITY_REMOTERESET     = 4;
	private static final int CTRL_CAPABILITY_PSRCCONTROL     = 8;
	private static final int CTRL_CAPABILITY_PSNKCONTROL     = 16;
	private static final int CTRL_CAPABILITY_QSRCCONTROL     = 32;
	private static final int CTRL_CAPABILITY_QSNKCONTROL     = 64;
	
	/**
	 * Active power modes are indices. PWR2 maps each one to its mask bit, e.g. CONSTANTP (1)
	 * becomes 2.
	 */
	private static final int CTRL_ACTIVEPWR_UNCONTROLLABLE   = 0;
	private static final int CTRL_ACTIVEPWR_CONSTANTP        = 1;
	private static final int CTRL_ACTIVEPWR_CONSTANTF        = 2;
	private static final int CTRL_ACTIVEPWR_PFDROOP          = 3;
	private static final int CTRL_ACTIVEPWR_PLIMIT           = 4;
	private static final int CTRL_ACTIVEPWR_DEFERRABLE       = 5;
	private static final int CTRL_ACTIVEPWR_DELTAP           = 6;
	
	private static final int CTRL_REACTIVEPWR_UNCONTROLLABLE = 0;
	private static final int CTRL_REACTIVEPWR_CONSTANTQ      = 1;
	private static final int CTRL_REACTIVEPWR_CONSTANTU      = 2;
	private static final int CTRL_REACTIVEPWR_QUDROOP        = 3;
	private static final int CTRL_REACTIVEPWR_QPHIDROOP      = 4;
	private static final int CTRL_REACTIVEPWR_CONSTANTPHI    = 5;
	
	/**
	 * Values produced by translateDumploadStatus.
	 */
	private static final int OPSTATE_UNKNOWN                 = 0;
	private static final int OPSTATE_STOPPED                 = 1;
	private static final int OPSTATE_STARTING                = 2;
	private static final int OPSTATE_RUNNING                 = 3;
	private static final int OPSTATE_STOPPING                = 4;
	private static final int OPSTATE_ERROR                   = 5;
	
	/**
	 * Commands read from "ctrlCommand". Unknown values are ignored.
	 */
	private static final int CTRLCMD_START                   = 0;
	private static final int CTRLCMD_STOP                    = 1;
	private static final int CTRLCMD_RESET                   = 2;
	
	/*
	 * Scaling/conversion constants
	 */
	private static final double PWRSCALE = 100.0D;
	
	/*
	 * State variables
	 */
	private long lastValid;
	
	/**
	 * Creates a new instance of this class and gets it ready to serve the host
	 * controller out of the underlying hardware abstraction layer.
	 * 
	 * @param fwd Forwarding virtual device
	 * @param cifname Network interface name to use
	 * @param serverName Modbus server name
	 * @param port Modbus server port
	 * @param coupler Multi-unit Modbus server coupler (mother process image)
	 * @param unitID Modbus unit ID
	 * @param pollInterval Forwarding poll interval
	 */
	public DumploadModbusServer(
			VirtualDevice fwd, String cifname, String serverName, int port, 
			MultiUnitModbusCoupler coupler,
			int unitID, int pollInterval) {
		// Save direct reference to forward object
		forward = (LoadVirtualDevice)checkForward(fwd, LoadVirtualDevice.class);
		
		// The configuration type is checked first, so a wrong configuration fails before anything
		// is registered.
		CommonDeviceConfig cdc = forward.getNodeConfiguration();
		if (cdc instanceof LoadServerConfig) {
			config = (LoadServerConfig)cdc;
		}
		else {
			throw new IllegalArgumentException(
					"Tried to instantiate DumploadModbusServer with the wrong type of device configuration: " + cdc.getClass().getCanonicalName());
		}
		
		// Check if the process image is at least compatible
		ProcessImage pi = coupler.getProcessImage();
		// register() needs a SimpleProcessImage, so the cast further down is only reached after
		// this check.
		if(!(pi instanceof SimpleProcessImage)) {
			throw new IllegalArgumentException("DumploadModbusServer: Process image must be of type SimpleProcessImage!");
		}

		// Initialize the component
		register(serverName, cifname, serverURITail, port, (SimpleProcessImage)pi, pollInterval, READREGNAMES, WRITEREGNAMES);
		
		// Zero means "never valid", so lastValidData reads 65535 until the first good cycle.
		lastValid = 0;
		
		// Set up skip-read on the server status registers
		setInputReg("interfaceVersion", INTERFACE_VERSION, 1.0D, false, false);
		// The multiplier is published so clients can undo the PWRSCALE factor on the power
		// registers.
		setInputReg("powerMultiplier", PWRSCALE, 10.0D, false, false);
		
		// Read the control command register once before starting
		getIntHoldingReg("ctrlCommand", false, true, 0xFF);
		
		// Start the update thread
		thr = new Thread(this);
		// Started only after registration and the initial register writes are complete.
		thr.start();
		
	}
	
	/**
	 * Stops this server.
	 */
	public void stop() {
		// Delegates shutdown to the base class.
		stopServerImpl();
	}

	@Override
	protected void runImpl(boolean init) {
		// Rated values and capabilities are written on the first cycle only.
		if (init) {
			// If it is the initial set, put in skip-writes only status registers
			setInputReg("ratedU", forward.getRatedU(), 10.0D, false, false);
			setInputReg("ratedf", forward.getRatedf(), 100.0D, false, false);
			setInputReg("ratedP", forward.getRatedP(), PWRSCALE, true, false);
			setInputReg("ratedQ", forward.getRatedQ(), PWRSCALE, true, false);
			setInputReg("ratedS", forward.getRatedS(), PWRSCALE, false, false);
			
			// Dumpload is an active power sink with constant-P control only
			setInputReg("ctrlCapability", CTRL_CAPABILITY_PSNKCONTROL, 1.0D, false, false);
			// Supported-mode mask with only constant P, giving 2.
			setInputReg("ctrlActivePowerModes", PWR2[CTRL_ACTIVEPWR_CONSTANTP], 1.0D, false, false);
			setInputReg("ctrlReactivePowerModes", PWR2[CTRL_REACTIVEPWR_UNCONTROLLABLE], 1.0D, false, false);
			setInputReg("reactivePowerMode", CTRL_REACTIVEPWR_UNCONTROLLABLE, 1.0D, false, false);
			
			// Force updating communicated setpoints that are forward device independent
			setInputReg("setpointU", 65535.0D, 1.0D, false, true);
			setInputReg("setpointf", 65535.0D, 1.0D, false, true);
			setInputReg("setpointQ", 32768.0D, 1.0D, true, true);

			// Update status registers
			setInputReg("measuredf", 65535.0D, 1.0D, true, true);
			setInputReg("measuredU", 65535.0D, 1.0D, true, true);
			setInputReg("measuredS", 32768.0D, 1.0D, true, true);
			setInputReg("measuredQ", 32768.0D, 1.0D, true, true);
		}
		
		// If the device read fails partway through, lastValid is not refreshed and the reported
		// age keeps growing.
		try {
			// Power is multiplied by PWRSCALE, e.g. 12.34 is published as 1234.
			setInputReg("measuredP", forward.getACActivePower(), PWRSCALE, true, false);
			// Operating state comes from two separate device flags, combined in
			// translateDumploadStatus.
			setInputReg("opState", translateDumploadStatus(forward.isFanRunning(), forward.isRunning()), 1.0D, false, false);
			// The device's current setpoint is echoed on every cycle, so clients see what the
			// device actually holds.
			setInputReg("setpointP", forward.getPSetpoint(), PWRSCALE, true, true);
			
			// Always constant active power
			setInputReg("activePowerMode", CTRL_ACTIVEPWR_CONSTANTP, 1.0D, false, false);
			
			// Refresh last valid data
			lastValid = System.currentTimeMillis();

			// Process commands or store setpoints, etc.
			doCtrlCommand(getIntHoldingReg("ctrlCommand", false, true, 0xFF));
			// The register value is divided by PWRSCALE before it reaches the device, e.g. 500
			// gives 5.0.
			doPowerSet(getDblHoldingReg("setpointP", PWRSCALE, false, false, 0));
			
		} catch(Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		// Whole seconds since the last good cycle, clamped to 0..65535 for one unsigned 16-bit
		// register.
		long lvDiff = ((System.currentTimeMillis() - lastValid) / 1000L);
		if (lvDiff < 0L) {
			lvDiff = 0L;
		}
		if (lvDiff > 65535L) {
			lvDiff = 65535L;
		}
		setInputReg("lastValidData", (int)lvDiff, 1.0D, false, false);
	}
	
	/**
	 * Only START and STOP reach the device. RESET and all other values do nothing.
	 */
	private void doCtrlCommand(int cmd) {
		switch(cmd) {
		case CTRLCMD_START: forward.startUnit(); break;
		case CTRLCMD_STOP:  forward.stopUnit(); break;
		case CTRLCMD_RESET: break; // reset is not supported
		}
	}
	
	/**
	 * The value is passed on without range checking.
	 */
	private void doPowerSet(double p) {
		forward.setP(p);
	}

	/**
	 * The fan flag is bit 0 and the load flag is bit 1, so combval is always 0..3. A running load
	 * with the fan off maps to ERROR.
	 */
	private int translateDumploadStatus(CompositeBoolean fan, CompositeBoolean load) {
		// Combine fan and load status into one value
		int combval =
				(fan.value?0x01:0) |
				(load.value?0x02:0);
		
		switch(combval) {
		case 0x00: return OPSTATE_STOPPED;
		case 0x01: return OPSTATE_STARTING;
		case 0x02: return OPSTATE_ERROR;
		case 0x03: return OPSTATE_RUNNING;
		default:   return OPSTATE_UNKNOWN;
		}
	}
	
}
