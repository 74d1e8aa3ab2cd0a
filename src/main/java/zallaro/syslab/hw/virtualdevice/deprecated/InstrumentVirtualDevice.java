package zallaro.syslab.hw.virtualdevice.deprecated;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.instrument.deif.deprecated.DEIFInstrumentPollServer;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ACInstrumentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * This class provides a virtual instrument.
 * Use this class to represent any instrument
 * that supplies <code>GridComponentRole</code>,
 * <code>EnergyCounterRole</code>, and
 * <code>ACInstrumentRole</code>.
 * This class can represent instruments that measure
 * voltages, currents, and power quantities such as
 * active and reactive power.
 * 
 */
@Deprecated
public class InstrumentVirtualDevice extends VirtualDevice
implements GridComponentRole, EnergyCounterRole,
           ACInstrumentRole {
	
	
	/**
	 * Shared by every instance, and used only to record failures caught by the acknowledge
	 * methods.
	 */
	private static final Logger log = LogManager.getLogger(InstrumentVirtualDevice.class);
	/**
	 * Use this constant to set the deviceType when
	 * registering an instance of this class.
	 */
	public static final String DTYPE = "Instrument";
	/**
	 * Use this constant to set the deviceSubType when
	 * registering an instance of this class.
	 */
	public static final String DSUBTYPE = null;
	
	/**
	 * Every measurement and most metadata below are read from this poll server at deviceIndex, so
	 * several instances can share one server.
	 */
	private DEIFInstrumentPollServer ps;
	private String deviceID;
	private int deviceIndex;
	
	/**
	 * Instantiate an instrument 
	 * @param ps Instrument poll server.
	 * @param deviceID ID of instrument.
	 * @param deviceIndex Index of the instrument
	 * on the poll server.
	 */
	public InstrumentVirtualDevice(DEIFInstrumentPollServer ps,
			String deviceID,
			int deviceIndex) {
		// All fields are set before registration, so the device is complete when it becomes
		// visible.
		this.ps = ps;
		this.deviceID = deviceID;
		this.deviceIndex = deviceIndex;
		
		// Finally, register the instrument as a virtual device
		registerVirtualDevice(this);
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	public void acknowledgeAlarms(ALRM[] alarms) {
		// used for select multiple alarms and acknowledge them
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public ALRM[] getUnacknowledgedAlarms() {
		// used for retrieval of alarms
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public EVNT[] getEvents() {
		// Full event history!
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Acknowledge a single alarm. Acknowledge 1 alarm if it was received from the SCADA system
	 * @param alarm The alarm to acknowledge
	 * @return 0 if successful, less than 0 otherwise
	 */
	@Override
	public int acknowledgeAlarm(ALRM alarm) {
		// Any exception is turned into -1 here, so callers see a status code rather than a thrown
		// error; while acknowledgeAlarms is unsupported this path always returns -1.
		try {
			// The single alarm is wrapped in a one-element array so the bulk acknowledge path does
			// the work.
			ALRM[] alarmArray = new ALRM[1];
			alarmArray[0] = alarm;
			this.acknowledgeAlarms(alarmArray);			
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Acknowledge all alarms. Convenience method - could be harmful
	 *  to acknowledge before all operators are aware
	 * @return 0 if successful, less than 0 otherwise
	 */
	@Override
	public int acknowledgeAllAlarms() {
		// Both steps share one try block, so a failure in either the fetch or the acknowledge
		// gives -1 and nothing is partly reported as success.
		try {
			ALRM[] alarms = this.getUnacknowledgedAlarms();
			this.acknowledgeAlarms(alarms);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Fetch the alarms since the timestamp given. Delegates to
	 * the unacknowledged alarms since that timestamp.
	 * @param since
	 * @return Alarms with timestamp higher or equal to the timestamp given
	 */
	@Override
	public ALRM[] getAlarms(TSTP since) {
		// All alarms and unacknowledged alarms are the same set here; the call currently always
		// throws FunctionNotSupportedException.
		return getUnacknowledgedAlarms(since);
	}

	/**
	 * Get the health of the instrument
	 * @return HLTH the component health. 
	 */
	@Override
	public HLTH getComponentHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Get the logical nameplate information for the 
	 * instrument.
	 * @return LNPL 
	 */
	@Override
	public LNPL getComponentLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Name of the instrument.
	 * @return String Instrument name.
	 */
	@Override
	public String getComponentName() {
		// The name comes from the poll server configuration, indexed by this device's position on
		// the server.
		return ps.getConfig().getMeterName(deviceIndex);
	}

	/**
	 * Get the physical nameplate information for the
	 * instrument.
	 * @return PNPL  
	 */
	@Override
	public PNPL getComponentPhysicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	
	/**
	 * Get events since the timestamp given. If an event has
	 * the timestamp given, then include that event.
	 * @param since
	 * @return All events with timestamp higher or equal to the timestamp given
	 */
	@Override
	public EVNT[] getEvents(TSTP since) {
		// The whole history is fetched and then filtered; while getEvents() is unsupported this
		// throws before any filtering.
		EVNT[] e = getEvents();
		Vector<EVNT> rc = new Vector<EVNT>();
		for (int i = 0; i < e.length; i++) {
			// The test is "not before", so an event stamped exactly at since is kept, matching the
			// inclusive contract above.
			if (!e[i].getTimestamp().isBefore(since)) {
				rc.add(e[i]);
			}			
		}
		// Sizing the array to the match count lets toArray fill it in place; no matches gives an
		// empty array, never null.
		EVNT[] rv = new EVNT[rc.size()];
		return rc.toArray(rv);
	}

	
	/**
	 * Get the geographical GPS location for the instrument.
	 * @return GPSL GPS position of the instrument.
	 */	
	@Override
	public GPSL getGPSLocation() {
		// Latitude, longitude and altitude are all read from the same configuration entry for
		// deviceIndex.
		return new GPSL(
				ps.getConfig().getLatitude(deviceIndex),
				ps.getConfig().getLongitude(deviceIndex),
				ps.getConfig().getAltitude(deviceIndex));
	}

	/**
	 * Get this device's configuration.
	 * @return CommonDeviceConfig the configuration of the poll server.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		// The poll server's configuration is returned, so it is shared with every device on that
		// server.
		return ps.getConfig();
	}

	@Override
	public int getNumberOfAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumberOfEvents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumberOfUnacknowledgedAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Fetch all unacknowledged alarms since the timestamp given. If an alarm has
	 * the timestamp given, then include that alarm.
	 * @param since
	 * @return All alarms with timestamp higher or equal to the timestamp given
	 */
	@Override
	public ALRM[] getUnacknowledgedAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Get the total active energy generated (exported) by the
	 * power plant from the point of time when the ActiveEnergyExport 
	 * counter (meter) was created.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Exported (received) energy 
	 * in JOULES with CompositeMeasurementQuality
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport(String instr) {
		// The instr argument is ignored; every phase name yields the same whole-instrument value.
		return new CompositeMeasurement(ps.getPExport(deviceIndex));
	}

	/**
	 * Get the total active energy imported (delivered) by the
	 * power plant from the point of time when the ActiveEnergyImport 
	 * counter (meter) was created.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Imported (delivered) energy 
	 * in JOULES with CompositeMeasurementQuality
	 */
	@Override
	public CompositeMeasurement getActiveEnergyImport(String instr) {
		return new CompositeMeasurement(ps.getPImport(deviceIndex));
	}

	/**
	 * Get the difference between the total active energy generated (exported)
	 * and the total active energy consumed (imported) between the measurement
	 * points. It is essential that all active power measurements between the
	 * measurement points are integrated using the same root time, so that all
	 * measurements can be cancelled out.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Net active energy in JOULES.
	 */
	@Override
	public CompositeMeasurement getNetActiveEnergy(String instr) {
		// Net is export minus import; for example 500 exported and 200 imported give 300, and a
		// net importer gives a negative value.
		return new CompositeMeasurement(ps.getPExport(deviceIndex) -
				ps.getPImport(deviceIndex));
	}

	/**
	 * Get the difference between the total reactive energy generated (exported)
	 * and the total reactive energy consumed (imported) between the measurement
	 * points. It is essential that all reactive power measurements between the
	 * measurement points are integrated using the same root time, so that all
	 * measurements can be cancelled out.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Net reactive energy.
	 */
	@Override
	public CompositeMeasurement getNetReactiveEnergy(String instr) {
		// Same sign rule as net active energy: export minus import of reactive energy.
		return new CompositeMeasurement(ps.getQExport(deviceIndex) -
				ps.getQImport(deviceIndex));
	}

	/**
	 * Get the total reactive energy generated (exported) by the
	 * power plant from the point of time when the ReactiveEnergyExport
	 * counter (meter) was created.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Exported (received) energy 
	 * with CompositeMeasurementQuality
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyExport(String instr) {
		return new CompositeMeasurement(ps.getQExport(deviceIndex));
	}

	/**
	 * Get the total reactive energy imported (delivered) by the
	 * power plant from the point of time when the ReactiveEnergyImport
	 * counter (meter) was created.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Imported (delivered) energy 
	 * with CompositeMeasurementQuality
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyImport(String instr) {
		return new CompositeMeasurement(ps.getQImport(deviceIndex));
	}


	/**
	 * Get the active power at the terminal of the plant.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Active power
	 */
	@Override
	public CompositeMeasurement getACActivePower(String instr) {
		// Like every AC reading here, instr is ignored and the value is for the instrument at
		// deviceIndex.
		return new CompositeMeasurement(ps.getP(deviceIndex));
	}

	/**
	 * Get the apparent power at the terminal of the plant.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Apparent power
	 */
	@Override
	public CompositeMeasurement getACApparentPower(String instr) {
		return new CompositeMeasurement(ps.getS(deviceIndex));
	}

	/**
	 * Get the frequency at the terminal of the plant.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Frequency
	 */
	@Override
	public CompositeMeasurement getACFrequency(String instr) {
		return new CompositeMeasurement(ps.getF(deviceIndex));
	}

	/**
	 * Get the power factor at the terminal of the plant.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Power factor
	 */
	@Override
	public CompositeMeasurement getACPowerFactor(String instr) {
		return new CompositeMeasurement(ps.getCosPhi(deviceIndex));
	}

	/**
	 * Get the reactive power at the terminal of the plant.
	 * @param instr empty string ("") or the name of the phase, 
	 * such as "L1" or "CBL2".
	 * @return CompositeMeasurement Reactive power
	 */
	@Override
	public CompositeMeasurement getACReactivePower(String instr) {
		return new CompositeMeasurement(ps.getQ(deviceIndex));
	}

	/**
	 * Line-to-line voltages are passed in the order U12, U23, U31.
	 */
	@Override
	public DELV getACVoltages(String instr) {
		return new DELV(
		new CompositeMeasurement(ps.getU12(deviceIndex)),
		new CompositeMeasurement(ps.getU23(deviceIndex)),
		new CompositeMeasurement(ps.getU31(deviceIndex)));
	}

	/**
	 * Phase currents are passed in the order I1, I2, I3.
	 */
	@Override
	public WYEA getPhaseCurrents(String instr) {
		return new WYEA(
				new CompositeMeasurement(ps.getI1(deviceIndex)),
				new CompositeMeasurement(ps.getI2(deviceIndex)),
				new CompositeMeasurement(ps.getI3(deviceIndex)));
	}

	/**
	 * Get the list of tags used by this device. Note 
	 * that it is possible to get the actual configuration
	 * node.
	 * @return String[] the tag list
	 */
	@Override
	public String[] getTagList() {
		return ps.getConfig().getTagList();
	}

	/**
	 * Callers get null rather than an empty array, so they must check for it.
	 */
	@Override
	public String[] getInstrumentNames() {
		// Not supported
		return null;
	}

	

}
