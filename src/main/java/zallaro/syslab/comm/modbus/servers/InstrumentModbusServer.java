/*
 * Publishes a substation's measurements as a Modbus unit that reports values but accepts no
 * control. The constructor checks the forward device and its configuration, registers the register
 * names on the coupler's shared process image, writes the version and power-multiplier registers,
 * then starts a thread on this object. When runImpl gets init true, it fills the rating,
 * capability and mode registers with fixed constants. On every call it copies voltage, power and
 * frequency from the forward device and updates the seconds since the last successful read. The
 * write registers are registered but never read here, so client writes have no effect on the
 * device.
 */
package zallaro.syslab.comm.modbus.servers;

import net.wimpi.modbus.procimg.ProcessImage;
import net.wimpi.modbus.procimg.SimpleProcessImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.modbus.ModbusServerBase;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.SubstationServerConfig;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

public class InstrumentModbusServer extends ModbusServerBase {
	private static final Logger log = LogManager.getLogger(InstrumentModbusServer.class);

	/**
	 * Passed to register as the tail of this server's URI.
	 */
	public static final String serverURITail = "InstrumentServer";
	
	/*
	 * Server interface version
	 */
	public static final int INTERFACE_VERSION = 1; 
	
	/*
	 * Data members
	 */
	private SubstationVirtualDevice forward;
	private SubstationServerConfig config;
	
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
	
	private static final int CTRL_CAPABILITY_REMOTESTART     = 1;
	private static final int CTRL_CAPABILITY_REMOTESTOP      = 2;
	private static final int CTRL_CAPABILITY_REMOTERESET     = 4;
	private static final int CTRL_CAPABILITY_PSRCCONTROL     = 8;
	private static final int CTRL_CAPABILITY_PSNKCONTROL     = 16;
	private static final int CTRL_CAPABILITY_QSRCCONTROL     = 32;
	private static final int CTRL_CAPABILITY_QSNKCONTROL     = 64;
	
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
	
	private static final int OPSTATE_UNKNOWN                 = 0;
	private static final int OPSTATE_STOPPED                 = 1;
	private static final int OPSTATE_STARTING                = 2;
	private static final int OPSTATE_RUNNING                 = 3;
	private static final int OPSTATE_STOPPING                = 4;
	private static final int OPSTATE_ERROR                   = 5;
	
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
	public InstrumentModbusServer(
			VirtualDevice fwd, String cifname, String serverName, int port, 
			MultiUnitModbusCoupler coupler,
			int unitID, int pollInterval) {
		// Save direct reference to forward object
		forward = (SubstationVirtualDevice)checkForward(fwd, SubstationVirtualDevice.class);
		
		// The device's configuration must be a SubstationServerConfig; any other type aborts
		// construction with the actual class name in the message.
		CommonDeviceConfig cdc = forward.getNodeConfiguration();
		if (cdc instanceof SubstationServerConfig) {
			config = (SubstationServerConfig)cdc;
		}
		else {
			throw new IllegalArgumentException(
					"Tried to instantiate InstrumentModbusServer with the wrong type of device configuration: " + cdc.getClass().getCanonicalName());
		}
		
		// Check if the process image is at least compatible
		ProcessImage pi = coupler.getProcessImage();
		// register takes a SimpleProcessImage, so the coupler's image is checked before the cast
		// instead of letting a ClassCastException escape.
		if(!(pi instanceof SimpleProcessImage)) {
			throw new IllegalArgumentException("InstrumentModbusServer: Process image must be of type SimpleProcessImage!");
		}

		// Initialize the component
		register(serverName, cifname, serverURITail, port, (SimpleProcessImage)pi, pollInterval, READREGNAMES, WRITEREGNAMES);
		
		// Starting at zero means that until the first successful refresh, the elapsed-seconds
		// value in runImpl is huge and clamps to 65535.
		lastValid = 0;
		
		// Set up skip-read on the server status registers
		setInputReg("interfaceVersion", INTERFACE_VERSION, 1.0D, false, false);
		// These two registers are written once here and not touched again by runImpl.
		setInputReg("powerMultiplier", PWRSCALE, 10.0D, false, false);
		
		// Start the update thread
		thr = new Thread(this);
		// The thread starts only after register and the first register writes, so the update loop
		// never sees an unregistered name.
		thr.start();
		
	}
	
	/**
	 * Stops this server.
	 */
	public void stop() {
		// Shutdown is delegated entirely to the base class; the thread field is not joined here.
		stopServerImpl();
	}

	@Override
	protected void runImpl(boolean init) {
		// The instrument has no ratings from the forward device, so the rated registers get fixed
		// constants rather than device data.
		if (init) {
			// If it is the initial set, put in skip-writes only status registers
			setInputReg("ratedU", 65535.0D, 1.0D, false, true);
			setInputReg("ratedf", 65535.0D, 1.0D, false, true);
			setInputReg("ratedP", 65535.0D, 1.0D, false, true);
			setInputReg("ratedQ", 32768.0D, 1.0D, true, true);
			setInputReg("ratedS", 32768.0D, 1.0D, true, true);
			// Zero sets none of the CTRL_CAPABILITY bits, so no remote start, stop, reset or power
			// control is advertised.
			setInputReg("ctrlCapability", 0.0D, 1.0D, false, false);
			// The modes register is a bit mask indexed by mode number: PWR2[0] is 1, so only bit 0
			// (uncontrollable) is set.
			setInputReg("ctrlActivePowerModes", PWR2[CTRL_ACTIVEPWR_UNCONTROLLABLE], 1.0D, false, false);
			setInputReg("ctrlReactivePowerModes", PWR2[CTRL_REACTIVEPWR_UNCONTROLLABLE], 1.0D, false, false);
			setInputReg("reactivePowerMode", CTRL_REACTIVEPWR_UNCONTROLLABLE, 1.0D, false, false);
			// Written only at init, unlike the measurements below, since the mode never changes
			// for this unit.
			setInputReg("activePowerMode", CTRL_ACTIVEPWR_UNCONTROLLABLE, 1.0D, false, false);
			
			// Force updating communicated setpoints that are forward device independent
			setInputReg("setpointU", 65535.0D, 1.0D, false, true);
			setInputReg("setpointf", 65535.0D, 1.0D, false, true);
			setInputReg("setpointQ", 32768.0D, 1.0D, true, true);
			setInputReg("setpointP", 32768.0D, 1.0D, true, true);

			// Update status registers
			setInputReg("opState", OPSTATE_UNKNOWN, 1.0D, false, false);
		}
		
		// A failure in any getter skips the lastValid refresh, so lastValidData keeps counting up
		// from the last good pass.
		try {
			// Each measurement is queried with the forward device's own ID, and voltage uses a
			// scale of 10 while the power values use PWRSCALE.
			setInputReg("measuredU", forward.getInterphaseVoltage(forward.getDeviceID()), 10.0D, false, false);
			setInputReg("measuredP", forward.getACActivePower(forward.getDeviceID()), PWRSCALE, true, false);
			setInputReg("measuredQ", forward.getACReactivePower(forward.getDeviceID()), PWRSCALE, true, false);
			setInputReg("measuredS", forward.getACApparentPower(forward.getDeviceID()), PWRSCALE, true, false);
			setInputReg("measuredf", forward.getACFrequency(forward.getDeviceID()), PWRSCALE, false, false);
			
			// Refresh last valid data
			lastValid = System.currentTimeMillis();
		} catch(Exception e) {
			// The exception is both printed to stderr and logged; the loop then carries on to
			// update lastValidData.
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		// Whole seconds since the last good refresh, clamped to 0..65535 to fit one unsigned
		// 16-bit register: 3 s gives 3, 70000 s gives 65535, and a clock moved backwards gives 0.
		long lvDiff = ((System.currentTimeMillis() - lastValid) / 1000L);
		if (lvDiff < 0L) {
			lvDiff = 0L;
		}
		if (lvDiff > 65535L) {
			lvDiff = 65535L;
		}
		// Written outside the try block so a stale-data age is still published when reading the
		// device fails.
		setInputReg("lastValidData", (int)lvDiff, 1.0D, false, false);
	}
	
}
