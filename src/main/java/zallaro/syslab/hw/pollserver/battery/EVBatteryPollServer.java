/*
 * Runs an EV battery poll server in one of two modes chosen by the configuration. In simulated
 * mode the getters return random or fixed values, and the DC set-points are only stored locally.
 * In real mode, start also launches a CAN listener thread and a Modbus poll thread, and the
 * getters read their latest values. The server's own loop runs every 100 ms. It decodes the Modbus
 * error and alarm registers into the active alarm list. It also merges the timed, bit-mapped
 * commands queued by the command methods into one word, which is written to "Cmd1" only when it
 * changes.
 */
package zallaro.syslab.hw.pollserver.battery;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.LithiumBatteryVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.util.GenericPair;
import zallaro.syslab.util.RichStatus;

/**
 * The implementation of the EV battery pollserver.
 */
public class EVBatteryPollServer extends AbstractPollServer implements Runnable {
	private final static Logger log = LogManager.getLogger(EVBatteryPollServer.class);
	
	private static final String REF_INV = "inv";
	/**
	 * Alarm ID n is tested against bit n-1 of the 64-bit word built in runReality. IDs 1 to 32
	 * therefore come from the two error registers and IDs 33 to 64 from the two alarm registers.
	 * Bits with no entry here, such as 27 to 33, are never reported.
	 */
	private static final ALRM[] _ALARMS = new ALRM[]{
		new ALRM(1,  "Secondary AC breaker not open",REF_INV),
		new ALRM(2,  "Shunt breaker not open",REF_INV),
		new ALRM(3,  "DC breaker not open",REF_INV),
		new ALRM(4,  "No connection to OP",REF_INV),
		new ALRM(5,  "Unable to reset SIMOREG fault",REF_INV),
		new ALRM(6,  "Emergency stop active",REF_INV),
		new ALRM(7,  "Battery voltage <Vmin",REF_INV),
		new ALRM(8,  "Battery voltage >Vmax",REF_INV),
		new ALRM(9,  "Internal SIMOREG fault",REF_INV),
		new ALRM(10, "Voltage difference across DC breaker",REF_INV),
		new ALRM(11, "Secondary AC breaker not closed",REF_INV),
		new ALRM(12, "Shunt breaker not closed",REF_INV),
		new ALRM(13, "DC breaker not closed",REF_INV),
		new ALRM(14, "Isolation fault",REF_INV),
		new ALRM(15, "Voltage ramp down failed",REF_INV),
		new ALRM(16, "Wrong battery polarity",REF_INV),
		new ALRM(17, "No data from BMS",REF_INV),
		new ALRM(18, "All BMS signals open",REF_INV),
		new ALRM(19, "Voltage setpoint mismatch",REF_INV),
		new ALRM(20, "PFC breaker not closed",REF_INV),
		new ALRM(21, "PFC breaker not open",REF_INV),
		new ALRM(22, "Switch off power",REF_INV),
		new ALRM(23, "Voltage setpoint too low",REF_INV),
		new ALRM(24, "Request for reset",REF_INV),
		new ALRM(25, "Overtemperature",REF_INV),
		new ALRM(26, "Loss of AC power",REF_INV),
		new ALRM(34, "Station overtemperature",REF_INV),
		new ALRM(36, "Alarm in AC/DC converter",REF_INV),
		new ALRM(37, "Voltage ramp down",REF_INV),
		new ALRM(38, "Charging complete",REF_INV),
		new ALRM(39, "Please reset E-Stop",REF_INV),
		new ALRM(40, "Stopped by SYSLAB",REF_INV),
		new ALRM(41, "Stopped by OP",REF_INV),
		new ALRM(42, "Battery not connected",REF_INV),
		new ALRM(43, "BMS status faulty",REF_INV),		
		new ALRM(57, "Limit 450V",REF_INV),
		new ALRM(58, "Limit 0V",REF_INV),
		new ALRM(59, "Limit 210A",REF_INV),
		new ALRM(60, "Limit 0.5A",REF_INV),
		new ALRM(61, "Limit Imin",REF_INV),
		new ALRM(62, "Limit Imax",REF_INV),
		new ALRM(63, "Vmax>Vmin",REF_INV),
	};

	//threads
	private Thread myThreadObj, canThreadObj, modThreadObj; 
	/**
	 * Both helper implementations are assigned only by start in real mode, so the real-mode
	 * getters and command methods need start to have run first.
	 */
	private EVBatteryCANListenerThread canThreadImpl;
	private EVBatteryModbusPollThread modThreadImpl;
	
	private boolean running;
	
	// Simulation or reality
	private boolean simulate;
	// Simulated DC set-points
	private double simUdc, simIdc;
	
	// Reference to virtual device
	private LithiumBatteryVirtualDevice virtualdev;
	
	//Reference to configuration object
	private EVBatteryConfig configObj;
	
	//Active alarms
	private Vector<ALRM> activeAlarms = new Vector<ALRM>();
	
	//command queue
	private SortedMap<Long, FlankedCommandEntry> commandQueue;
	/**
	 * Holds the command word last sent to "Cmd1". doFlanking compares against it so that the
	 * register is written only when the merged word changes.
	 */
	private int lastCmd;
	
	
	/**
	 * Pairs a queued command with the window, in milliseconds, during which doFlanking asserts its
	 * enable bits. Once that window is over, the entry is removed.
	 */
	class FlankedCommandEntry {
		private BitMappedCommand cmd;
		private long flankStart, flankEnd;
		
		public FlankedCommandEntry(BitMappedCommand cmd) {
			this(cmd, System.currentTimeMillis());
		}
		
		public FlankedCommandEntry(BitMappedCommand cmd, long start) {
			this.cmd = cmd;
			this.flankStart = start;
			// The window spans flankStart to flankEnd, and doFlanking treats both ends as
			// inclusive. For example, a start of 5000 and a flank duration of 500 give an active
			// window of 5000..5500.
			this.flankEnd = flankStart+cmd.getFlankDuration();
		}
		
		public BitMappedCommand getCommand() {
			return cmd;
		}
		
		public long getFlankStart() {
			return flankStart;
		}
		
		public long getFlankEnd() {
			return flankEnd;
		}
	}
	
	/**
	 * Default constructor. 
	 * @param configFile A file describing the device.
	 */
	public EVBatteryPollServer(String configFile) 
    {
		// The configuration is read once here. It supplies the mode, the battery name used below
		// and the IP address given to the CAN listener.
		configObj = EVBatteryConfig.readConfig(configFile);
		
		simulate = configObj.hasSimulatedData();
		running = false;
		commandQueue = new ConcurrentSkipListMap<Long, FlankedCommandEntry>();
		lastCmd = 0;
			
		virtualdev = new LithiumBatteryVirtualDevice(this, configObj.getBatteryName(), 0);
    }
    
	/*
	 * (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.AbstractPollServer#start()
	 */
    @Override
    public void start() {
    	// A new control-loop thread is created on every call, in both modes. Only real mode adds
    	// the two helper threads below.
    	myThreadObj = new Thread(this);
    	myThreadObj.start();
    	
    	if (!simulate)
    	{
    		// On a repeated start, any previous CAN thread is interrupted and dropped before it is
    		// replaced. The Modbus thread is handled the same way below.
    		if (canThreadObj != null)
    		{
    			if(canThreadObj.isAlive())
    			{
    				canThreadObj.interrupt();
    			}
    			canThreadObj = null;
    			canThreadImpl = null;
    		}
    		
    		canThreadImpl = new EVBatteryCANListenerThread(configObj.getIPAddress());
            canThreadObj = new Thread(canThreadImpl);         
            canThreadObj.start();
            
            if (modThreadObj != null)
    		{
    			if(modThreadObj.isAlive())
    			{
    			    modThreadObj.interrupt();
    			}
    			modThreadObj = null;
    			modThreadImpl = null;
    		}
            
            modThreadImpl = new EVBatteryModbusPollThread();
            modThreadObj = new Thread(modThreadImpl);
            modThreadObj.start();	 
    	}
    }
    
	/*
	 * (non-Javadoc)
	 * @see zallaro.syslab.hw.pollserver.AbstractPollServer#stop()
	 */
	@Override
	public void stop() 
	{
		// Each thread is interrupted. The control loop ends when its sleep throws
		// InterruptedException, which clears running.
		if(modThreadObj != null) modThreadObj.interrupt();
		if(canThreadObj != null) canThreadObj.interrupt();
		if(myThreadObj != null) myThreadObj.interrupt();
	}


	@Override
	public void run() {
		running = true;
		if (simulate) runSimulation();
		else runReality();
	}
	
	/**
	 * Keeps the thread alive at one-second intervals until it is interrupted. Simulated values are
	 * produced on demand by the getters, not by this loop.
	 */
	private void runSimulation() {
		while (running)
		{
			// Update every 1000 ms
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	private void runReality() {
		long st = System.currentTimeMillis();
		
		while (running)
		{
			// Every cycle call the command flanking...
			try{
				//Bytes in error words and alarm words are swapped...
				int err1= (int)modThreadImpl.getValue("Error1");
				int err2= (int)modThreadImpl.getValue("Error2");
				// Swaps the two bytes of each 16-bit register and puts Error1 in the low half and
				// Error2 in the high half. For example, err1=0x1234 and err2=0xABCD give
				// 0x12|0x3400|0xAB0000|0xCD000000 = 0xCDAB3412.
				int err = ((err1 & 0xFF00)>>8 | (err1 & 0xFF)<<8 | (err2&0xFF00)<<8 | (err2&0xFF)<<24);
				int alm1= (int)modThreadImpl.getValue("Alarm1");
				int alm2= (int)modThreadImpl.getValue("Alarm2");
				int alm = ((alm1 & 0xFF00)>>8 | (alm1 & 0xFF)<<8 | (alm2&0xFF00)<<8 | (alm2&0xFF)<<24);
				// The 0xFFFFFFFFL mask stops the int from being sign-extended when it is widened
				// to long. Without it, a set bit 31 in err would fill the upper 32 bits and mark
				// every alarm-register alarm as active.
				long erralm = (err & 0xFFFFFFFFL) | (long)alm<<32;
				// The list is rebuilt from scratch each cycle, so an alarm disappears as soon as
				// its bit clears. A concurrent getAlarms call can see the list between this clear
				// and the adds.
				activeAlarms.clear();
				for (int i = 0; i<_ALARMS.length; ++i) {
					// The alarm ID is one-based. ID 1 tests bit 0 and ID 34 tests bit 33, which is
					// the second bit of the alarm word.
					long mask = 0x0000000000000001L << (_ALARMS[i].getAlarmID()-1);
					if ((erralm & mask) != 0x00000000L ) activeAlarms.add(_ALARMS[i]);
				}
				if (System.currentTimeMillis() >= st) st += 1000;
				// Commands are re-evaluated on every cycle of about 100 ms, so a command's bits
				// can stay set for up to one cycle past its flank end.
				doFlanking();
				
			}catch (Exception e) {
				// A failed cycle is logged and the loop carries on, so the next cycle retries the
				// reads.
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
			
			// Update every 100 ms
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	/**
	 * Rebuilds the whole command word from the queue on each call and then drops expired entries.
	 * A command's bits therefore fall back to their idle state once its entry is gone.
	 */
	private void doFlanking() {
		long refTime = System.currentTimeMillis();
		boolean enable = false;
		
		// The skip-list key set iterates in ascending timestamp order, so older commands are
		// applied first and the exclusion checks of newer ones see their bits. Its weakly
		// consistent iterator tolerates insertCommand and remove running at the same time.
		Set<Long> timestamps = commandQueue.keySet();
		Iterator<Long> en = timestamps.iterator();
		int resultWord = EVBatteryModbusPollThread.ALLDISABLED;
		while (en.hasNext()) {
			Long cmdtime = en.next();
			FlankedCommandEntry fce = commandQueue.get(cmdtime);
			enable = false;
			BitMappedCommand bmc = fce.getCommand();
			// A command is enabled only inside its window. It stays disabled if any of its
			// exclude-on bits are already set in the word, or if it has exclude-off bits and none
			// of them is set. For example, with an exclude-off map of 0x4 and bit 0x4 clear, the
			// command is disabled.
			if ((refTime >= fce.flankStart) && (refTime <= fce.flankEnd)) {
				// Next are the rules:
				// - If the command is excluded by the master word => no
				// - Else if the command is excluded by the "off" word => no
				// - Else yes
				if (
						(bmc.getExcludeOnMap() & resultWord) !=0 ||
						((bmc.getExcludeOffMap() & resultWord) == 0 && bmc.getExcludeOffMap()!=0)
					) enable = false;
				else enable = true;
			}
			//now we have a bitmapped command and enable.
			if (enable) {
				// An enabled command sets its enable bits, or clears them if it is inverted. A
				// disabled command does the opposite, so even outside its window it forces its
				// bits to their idle level.
				if (bmc.isInverted()) resultWord = resultWord & ~bmc.getEnableMap();
				else resultWord = resultWord | bmc.getEnableMap();
			} else {
				if (bmc.isInverted()) resultWord = resultWord | bmc.getEnableMap();
				else resultWord = resultWord & ~bmc.getEnableMap();
			}
		}
		// resultword is a 16 bit word that we must send to the battery.
		if (resultWord != lastCmd) {
			// The value is written only on change. lastCmd is updated right after, so the same
			// word is not re-sent on later cycles.
			modThreadImpl.insertValueCommand("Cmd1",resultWord);
			lastCmd = resultWord;
		}
		// Now clean up stale commands
		en = timestamps.iterator();
		while (en.hasNext()) {
			Long cmdtime = en.next();
			FlankedCommandEntry fce = commandQueue.get(cmdtime);
			// Only entries whose window has fully passed are removed. Entries that are not yet
			// started or still active are kept for the next cycle.
			if ((refTime > fce.flankStart) && (refTime > fce.flankEnd)) {
				commandQueue.remove(cmdtime);
			}
		}				
	}
	
	// Interface methods ====================================================
	// Measurements
	public CompositeMeasurement getPackSOC() {
		// Simulated state of charge is uniform in 0..100. In real mode, the CAN value's second
		// element is multiplied by 1000 before it is passed as the measurement timestamp, as in
		// the getters below.
		if (simulate) return new CompositeMeasurement(Math.random()*100.0);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("PackSOC");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	public CompositeMeasurement getPackSOH() {
		if (simulate) return new CompositeMeasurement(Math.random()*100.0);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("PackSOH");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	public CompositeMeasurement getPackMaxTemperature() {
		if (simulate) return new CompositeMeasurement(Math.random()*40.0);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("CellTmax");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	public CompositeMeasurement getPackMinTemperature() {
		if (simulate) return new CompositeMeasurement(Math.random()*40.0);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("CellTmin");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	public CompositeMeasurement getPackVoltage() {
		if (simulate) return new CompositeMeasurement(200.0+Math.random()*160);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("UPack");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	public CompositeMeasurement getPackCurrent() {
		if (simulate) return new CompositeMeasurement(Math.random()*100.0 - 50.0);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("IPack");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	public CompositeStatus getBMSTaskStatus() {
		if (simulate) return new CompositeStatus(2);
		else {
			GenericPair<Double, Long> gp = canThreadImpl.getValue("TaskFlags");
			return new CompositeStatus((int)gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
			
	}

	public int getBMSErrorFlags() {
		// Returns only the flag value, with no timestamp. Simulated flags are random in 0..199.
		if (simulate) return new Integer( (int) (Math.random()*200));
		else {
			GenericPair<Double, Long> gp = canThreadImpl.getValue("ProblemFlags");
			return new Integer((int)gp.getFirst().doubleValue());
		}
			
	}

	public CompositeStatus getBMSPastErrorFlags() {
		if (simulate) return new CompositeStatus(0);
		else {
			GenericPair<Double, Long> gp = canThreadImpl.getValue("PrevProblemFlags");
			return new CompositeStatus((int)gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
			
	}

	public CompositeStatus getBMSControlFlags() {
		if (simulate) return new CompositeStatus(0);
		else {
			GenericPair<Double, Long> gp = canThreadImpl.getValue("CtrlFlags");
			return new CompositeStatus((int)gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
			
	}

	public CompositeMeasurement getPackCellVoltageMax() {
		if (simulate) return new CompositeMeasurement((Math.random()*2)+2);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("CellUmax");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}

	public CompositeMeasurement getPackCellVoltageMin() {
		if (simulate) return new CompositeMeasurement((Math.random()*2)+2);
		else { // Reality: not statistic 
			GenericPair<Double,Long> gp = canThreadImpl.getValue("cellUmin");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}

	public CompositeMeasurement getBMSChargeCurrentLimit() {
		if (simulate) return new CompositeMeasurement(Math.random()*30);
		else {
			GenericPair<Double, Long> gp = canThreadImpl.getValue("IchgLim");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}

	public CompositeMeasurement getBMSDischargeCurrentLimit() {
		if (simulate) return new CompositeMeasurement(Math.random()*30);
		else {
			GenericPair<Double, Long> gp = canThreadImpl.getValue("IdchgLim");
			return new CompositeMeasurement(gp.getFirst().doubleValue(), gp.getSecond().longValue()*1000);
		}
	}
	
	//---- Implement AbstractPollServer
	
	public EVBatteryConfig getConfig() {
		return configObj;
	}
	
	/**
	 * No AC power is available from this device, so NaN is returned.
	 */
	public double getACActivePower() {
		return Double.NaN;
	}
	
	public boolean isPSetpointEnabled() {
		return true;
	}
	public boolean isfSetpointEnabled() {
		return false;
	}
	public boolean isQSetpointEnabled() {
		return false;
	}
	public boolean isUSetpointEnabled() {
		return false;
	}
	/**
	 * setP, setU and setf always throw. DC set-points are changed through setUdc and setIdc
	 * instead.
	 */
	public void setP(double d) {
		// Not implemented in hardware
		throw new FunctionNotSupportedException("Function not supported by hardware");
	}
	public void setU(double d) {
		// Not implemented in hardware
		throw new FunctionNotSupportedException("Function not supported by hardware");
	}
	public void setf(double d) {
		// Not implemented in hardware
		throw new FunctionNotSupportedException("Function not supported by hardware");
	}
	
	/**
	 * The key is the current millisecond, bumped until it is unused, so two commands issued in the
	 * same millisecond both survive. For example, two calls at t=5000 get keys 5000 and 5001. Each
	 * key is also the start of that entry's window.
	 */
	private void insertCommand (BitMappedCommand bmc) {
		long ct = System.currentTimeMillis();
		while(commandQueue.containsKey(ct)) ct++;
		commandQueue.put(ct, new FlankedCommandEntry(bmc,ct));
	}
	
	public void startBattery ()   {
		// Each command method only queues a bit-mapped command. doFlanking, which runs only in
		// runReality, turns it into bits in "Cmd1".
		insertCommand(EVBatteryModbusPollThread.CMD_START);
	}
	public void stopBattery() {
		insertCommand(EVBatteryModbusPollThread.CMD_STOP);
	}
	public void confirmReset() {
		insertCommand(EVBatteryModbusPollThread.CMD_CONFIRM);
	}
	public void clearAllAlarms() {
		insertCommand(EVBatteryModbusPollThread.CMD_CLRERR);
	}
	public void setBMSOn() {
		insertCommand(EVBatteryModbusPollThread.CMD_BMSON);
	}
	public void setBMSOff() {
		insertCommand(EVBatteryModbusPollThread.CMD_BMSOFF);
	}
	
	/**
	 * FIXME: is not done...
	 * @return always false
	 */
	public boolean isBattRunning(){
		return false;
	}
	
	public double getDCPower() {
		if (simulate) return Math.random()*20.0 - 10.0;
		// In real mode each DC reading is the latest Modbus value under the given name.
		return modThreadImpl.getValue ("P_dc");
	}	
    
	public double getDCVoltage() {
		if (simulate) return 200.0+Math.random()*160;
		return modThreadImpl.getValue ("U_dc_ex");
	}
	public double getDCVoltageInt() {
		if (simulate) return 200.0+Math.random()*160;
		return modThreadImpl.getValue ("U_dc_in");
	}
	public double getDCCurrent() {
		if (simulate) return Math.random()*100.0 - 50.0;
		return modThreadImpl.getValue ("I_dc");
	}
	
	public double getInverterULimit() {
		if (simulate) return 450.0;
		return modThreadImpl.getValue ("U_lim_o");
	}
	public double getInverterILimit() {
		if (simulate) return 210.0;
		return modThreadImpl.getValue ("I_lim_o");
	}
	
	
	//Booleans:
	public boolean isDCContactorClosed() {
		//TODO
		return false;
	}
    
	public boolean isPCSReady() {
		return false; //FIXME
	}
	
	public boolean isPCSRunning() {
		return false; //FIXME
	}
	
	// Intermediate
	
	public double getBMSUdcLimit() {
		if (simulate) return 200.0+Math.random()*160;
		return modThreadImpl.getValue ("U_lim_b");
	}
	public double getBMSIcLimit() {
		if (simulate) return Math.random()*30;
		return modThreadImpl.getValue ("I_lim_bc");
	}
	public double getBMSIdLimit() {
		if (simulate) return Math.random()*30;
		return modThreadImpl.getValue ("I_lim_bd");
	}
	
	public double getIDCActualSetPoint() {
		// In simulation this returns the last value stored by setIdc, or 0.0 before any call.
		// getVDCActualSetPoint does the same with setUdc.
		if (simulate) return simIdc;
		return modThreadImpl.getValue ("I_dc_sp");
	}
	public double getVDCActualSetPoint() {
		if (simulate) return simUdc;
		return modThreadImpl.getValue ("U_dc_sp");
	}
	
	public double getInverterTemp() {
		if (simulate) return Math.random()*40.0;
		return modThreadImpl.getValue ("Temp");
	}
	
	public double getInverterOPVmax() {
		if (simulate) return 450.0;
		return modThreadImpl.getValue ("Vmax");
	}
	public double getInverterOPVmin() {
		if (simulate) return 0.0;
		return modThreadImpl.getValue ("Vmin");
	}
	public double getInverterOPImax() {
		if (simulate) return 210.0;
		return modThreadImpl.getValue ("Imax");
	}
	public double getInverterOPImin() {
		if (simulate) return 0.5;
		return modThreadImpl.getValue ("Imin");
	}
	
	public int getNumberOfAlarms() {
		if (simulate) return 0;
		return (int) modThreadImpl.getValue ("NumAlm");
	}
	/**
	 * Returns a snapshot array of the active alarm list. Only runReality fills the list, so it
	 * stays empty in simulation.
	 */
	public ALRM[] getAlarms() {
		return activeAlarms.toArray(new ALRM[activeAlarms.size()]);
	}
	
	public int getInverterMode() {
		if (simulate) return 0;
		return (int) modThreadImpl.getValue ("Mode");
	}
	
	//Commands
	public void setUdc (double uDc) {
		// In real mode the new voltage is queued as a Modbus write to "U_dc_set". CMD_NEWDATA is
		// then queued in both modes so that the flanking loop pulses the new-data bit. setIdc
		// follows the same pattern with "I_dc_set".
		if (simulate) simUdc = uDc;
		else modThreadImpl.insertValueCommand("U_dc_set", uDc);
		insertCommand(EVBatteryModbusPollThread.CMD_NEWDATA);
	}
	public void setIdc (double iDc) {
		if (simulate) simIdc = iDc;
		else modThreadImpl.insertValueCommand("I_dc_set", iDc);
		insertCommand(EVBatteryModbusPollThread.CMD_NEWDATA);
	}
	
	
	//Other
	
	public int getOperatingState() {
		// Builds a status word: 0x20 if any alarms are counted, 0x80 for inverter mode 0 and 0x100
		// for mode 3. In simulation this gives 0x80. The mode is read twice, so two Modbus reads
		// may differ.
		int w = 0;
		if (getNumberOfAlarms()>0) w |= 0x20;
		if (getInverterMode()==0) w |= 0x80;
		if (getInverterMode()==3) w |= 0x100;
		return w;
	}
	
	/**
	 * These identity and state methods return null for every call.
	 */
	@Override
	public String getDERName(int i) {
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
	public RichStatus getPollServerState() {
		return null;
	}
}
