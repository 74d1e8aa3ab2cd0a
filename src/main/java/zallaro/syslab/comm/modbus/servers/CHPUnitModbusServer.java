package zallaro.syslab.comm.modbus.servers;

import net.wimpi.modbus.procimg.ProcessImage;
import net.wimpi.modbus.procimg.SimpleProcessImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.modbus.ModbusServerBase;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.CHPServerConfig;
import zallaro.syslab.hw.virtualdevice.CHPVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * Modbus server that exposes a CHP unit's virtual device through named input and holding
 * registers. It runs its own update thread that calls runImpl repeatedly.
 */
public class CHPUnitModbusServer extends ModbusServerBase {
	private static final Logger log = LogManager.getLogger(CHPUnitModbusServer.class);

	/**
	 * Passed to register() along with the server name and port.
	 */
	public static final String serverURITail = "CHPServer";
	
	/*
	 * Server interface version
	 */
	public static final int INTERFACE_VERSION = 1; 
	
	/*
	 * Data members
	 */
	private CHPVirtualDevice forward;
	/**
	 * Only ever assigned in the constructor, and only when the node configuration is a
	 * CHPServerConfig.
	 */
	private CHPServerConfig config;
	
	/*
	 * Thread management
	 */
	private Thread thr;
	
	/*
	 * Defined register indices.
	 */
	private static final String[] READ_REG_NAMES = new String[] {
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
	
	private static final String[] WRITE_REG_NAMES = new String[] {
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
	 * Capability values are single-bit flags, so several can be OR-ed into "ctrlCapability". This
	 * server advertises only PSRCCONTROL (8).
	 */
	private static final int CTRL_CAPABILITY_REMOTESTART     = 1;
	private static final int CTRL_CAPABILITY_REMOTESTOP      = 2;
	private static final int CTRL_CAPABILITY_REMOTERESET     = 4;
	private static final int CTRL_CAPABILITY_PSRCCONTROL     = 8;
	private static final int CTRL_CAPABILITY_PSNKCONTROL     = 16;
	private static final int CTRL_CAPABILITY_QSRCCONTROL     = 32;
	private static final int CTRL_CAPABILITY_QSNKCONTROL     = 64;
	
	/**
	 * Active power modes are indices, not masks. PWR2[mode] turns one into its bit, e.g. CONSTANTP
	 * (1) becomes 2.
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
	 * Values written to "opState".
	 */
	private static final int OPSTATE_UNKNOWN                 = 0;
	private static final int OPSTATE_STOPPED                 = 1;
	private static final int OPSTATE_STARTING                = 2;
	private static final int OPSTATE_RUNNING                 = 3;
	private static final int OPSTATE_STOPPING                = 4;
	private static final int OPSTATE_ERROR                   = 5;
	
	/**
	 * Values read from the "ctrlCommand" holding register and handled in doCtrlCommand.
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
	public CHPUnitModbusServer(
			VirtualDevice fwd, String cifname, String serverName, int port, 
			MultiUnitModbusCoupler coupler,
			int unitID, int pollInterval) {
		// Save direct reference to forward object
		forward = (CHPVirtualDevice)checkForward(fwd, CHPVirtualDevice.class);
		
		// The configuration type is checked before anything is registered, so a mismatch fails
		// before the process image is touched.
		CommonDeviceConfig cdc = forward.getNodeConfiguration();
		if (cdc instanceof CHPServerConfig) {
			config = (CHPServerConfig)cdc;
		}
		else {
			throw new IllegalArgumentException(
					"Tried to instantiate CHPUnitModbusServer with the wrong type of device configuration: " + cdc.getClass().getCanonicalName());
		}
		
		// Check if the process image is at least compatible
		ProcessImage pi = coupler.getProcessImage();
		// register() needs a SimpleProcessImage, so the cast further down is only reached after
		// this check.
		if(!(pi instanceof SimpleProcessImage)) {
			throw new IllegalArgumentException("CHPUnitModbusServer: Process image must be of type SimpleProcessImage!");
		}

		// Initialize the component
		register(serverName, cifname, serverURITail, port, (SimpleProcessImage)pi, pollInterval, READ_REG_NAMES, WRITE_REG_NAMES);
		
		// Zero means "never valid". Until the first good cycle, lastValidData is clamped to its
		// 65535 maximum.
		lastValid = 0;
		
		// Set up skip-read on the server status registers
		setInputReg("interfaceVersion", INTERFACE_VERSION, 1.0D, false, false);
		// The multiplier is published so clients can undo the PWRSCALE factor applied to power
		// setpoints.
		setInputReg("powerMultiplier", PWRSCALE, 10.0D, false, false);
		
		// Start the update thread
		thr = new Thread(this);
		// Started last, so runImpl never sees unset fields or unregistered registers.
		thr.start();
		
	}
	
	/**
	 * Stops this server.
	 */
	public void stop() {
		// Delegates shutdown to the base class, which owns the update thread's loop.
		stopServerImpl();
	}

	@Override
	protected void runImpl(boolean init) {
		// Rated values and capabilities only change at startup, so they are written on the first
		// cycle only.
		if (init) {
			// If it is the initial set, put in skip-writes only status registers
			setInputReg("ratedU", forward.getRatedU(), 10.0D, false, false);
			setInputReg("ratedf", forward.getRatedf(), 100.0D, false, false);
			setInputReg("ratedP", forward.getRatedP(), PWRSCALE, true, false);
			setInputReg("ratedQ", forward.getRatedQ(), PWRSCALE, true, false);
			setInputReg("ratedS", forward.getRatedS(), PWRSCALE, false, false);
			setInputReg("ctrlCapability", CTRL_CAPABILITY_PSRCCONTROL, 1.0D, false, false);
			// Bit mask of supported modes: only constant P, giving 2.
			setInputReg("ctrlActivePowerModes", PWR2[CTRL_ACTIVEPWR_CONSTANTP], 1.0D, false, false);
			setInputReg("ctrlReactivePowerModes", PWR2[CTRL_REACTIVEPWR_UNCONTROLLABLE], 1.0D, false, false);
			setInputReg("reactivePowerMode", CTRL_REACTIVEPWR_UNCONTROLLABLE, 1.0D, false, false);
			// The initial setpointP value is replaced only when setpointP is processed, not read
			// back from the device.
			setInputReg("setpointP", 32768.0D, 1.0D, true, true);
			
			// Force updating communicated setpoints that are forward device independent
			setInputReg("setpointU", 65535.0D, 1.0D, false, true);
			setInputReg("setpointf", 65535.0D, 1.0D, false, true);
			setInputReg("setpointQ", 32768.0D, 1.0D, true, true);

			// Update status registers
			setInputReg("measuredf", 65535.0D, 1.0D, true, true);
			setInputReg("measuredU", 65535.0D, 1.0D, true, true);
			setInputReg("measuredP", 65535.0D, 1.0D, true, true);
			setInputReg("measuredS", 32768.0D, 1.0D, true, true);
			setInputReg("measuredQ", 32768.0D, 1.0D, true, true);
			
			setInputReg("opState", 65535.0D, 1.0D, true, true);
		}
		
		// Any failure in this block is logged and the cycle still publishes lastValidData, so
		// clients can see the data age.
		try {
			// Always constant active power
			setInputReg("activePowerMode", CTRL_ACTIVEPWR_CONSTANTP, 1.0D, false, false);
			
			// Refresh last valid data
			lastValid = System.currentTimeMillis();

			// Process commands or store setpoints, etc.
			doCtrlCommand(getIntHoldingReg("ctrlCommand", false, true, 0xFF));
			// The setpoint is divided back by PWRSCALE before it reaches the device, e.g. a
			// register value of 1500 gives 15.0.
			doPowerSet(getDblHoldingReg("setpointP", PWRSCALE, false, false, 0));
			
		} catch(Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		// Age of the last good cycle in whole seconds. It is clamped to 0..65535 to fit one
		// unsigned 16-bit register, and a backward clock step would otherwise make it negative.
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
	 * Values other than START, STOP and RESET fall through the switch and are silently ignored.
	 */
	private void doCtrlCommand(int cmd) {
		switch(cmd) {
		case CTRLCMD_START: forward.startUnit(); break;
		case CTRLCMD_STOP:  forward.stopUnit(); break;
		case CTRLCMD_RESET: break; // reset is not supported
		}
	}
	
	/**
	 * The value is passed on without range checking; any limiting is left to the device.
	 */
	private void doPowerSet(double p) {
		forward.setP(p);
	}

}
