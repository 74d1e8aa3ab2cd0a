/*
 * Exposes one switchboard of a substation poll server as a virtual device, answering switching,
 * metering and nameplate requests through its role interfaces. Callers name things by string: a
 * busbar and a bay identify a breaker, and an instrument name identifies a panel instrument. Two
 * private lookups resolve these against the poll server's configuration: translateBreaker for
 * busbars and bays, and translateInstrument for instruments. The resolved objects are then handed
 * to the poll server, which performs the actual read or switching operation. Breaker commands
 * additionally pass an access-control check for the current session before the poll server is
 * asked to act.
 */
package zallaro.syslab.hw.virtualdevice;

import java.security.AccessControlException;
import java.util.Vector;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Busbar;
import zallaro.syslab.config.device.substation.InstrumentBus;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ACInstrumentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ElectricalInterconnectionRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.StandardSubstationType;
import zallaro.syslab.model.CompositeArithmetics;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.ConnType;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;
import zallaro.syslab.platform.accesscontrol.AccessControl;
import zallaro.syslab.platform.accesscontrol.api.ClientApi;
import zallaro.syslab.util.GenericPair;

public class SubstationVirtualDevice extends VirtualDevice implements StandardSubstationType,
		ElectricalInterconnectionRole, GridComponentRole, EnergyCounterRole, ACInstrumentRole {

	/**
	 * Type string reported by getDeviceType; the subtype below is reported as null by
	 * getDeviceSubType.
	 */
	public static final String DTYPE = "Switchboard";
	public static final String DSUBTYPE = null;
	
	/**
	 * Poll server that owns the configuration and performs every measurement read and breaker
	 * operation delegated by this device.
	 */
	private StandardSubstationPollServer ps;
	private String deviceID;
	/**
	 * Index of this switchboard in the poll server's configuration; every config lookup here
	 * (bays, busbars, instruments, name, nameplate, position) is keyed by it.
	 */
	private int deviceIndex;
	private Vector<Integer> ibusIndex;
	private int[] bayToIbus;
	
	/**
	 * swbIndex becomes deviceIndex and must be a valid switchboard index in ps.getConfig(), since
	 * the constructor already looks the switchboard up by it.
	 */
	public SubstationVirtualDevice(StandardSubstationPollServer ps, String deviceID, int swbIndex, Vector<Integer> ibusIndex) {
		this.ps = ps;
		this.deviceID = deviceID;
		this.deviceIndex = swbIndex;
		this.ibusIndex = ibusIndex;
		
		Switchboard s = ps.getConfig().getSwitchboard(deviceIndex);
		Bay[] bys = s.getBays();
		
		PanelInstrument[] pis = bys[0].getInstruments();

		InstrumentBus[] ib = ps.getConfig().getInstrumentBuses();
		
		// Runs last, after all fields are assigned, so the instance handed to the registry is
		// fully initialised.
		registerVirtualDevice(this);
	}

	
	/**
	 * Resolves a busbar name and a bay name to the breaker joining them, or returns null when no
	 * such pair exists. The configuration is re-read on every call rather than cached.
	 */
	private Breaker translateBreaker(String busbar, String bay) {
		
		Bay[] bays = ps.getConfig().getSwitchboard(deviceIndex).getBays();
		
		// Scanning does not stop at the first bay whose name matches. If that bay has no breaker
		// on the busbar, later bays with the same name are still searched. With duplicate names,
		// the first matching bay and breaker in config order wins.
		for (int i = 0; i < bays.length; i++) {
			if (bays[i].getName().equals(bay)) {
				Breaker[] brks = bays[i].getBreakers();
				for (int j = 0; j < brks.length; j++) {
					// Matching is by exact, case-sensitive name. For example, ("BB1", "Bay2")
					// returns the breaker of bay "Bay2" whose busbar is named "BB1".
					if (brks[j].getBusbar().getName().equals(busbar)) return brks[j];
				}
			}
		}
		
		// Reached when no bay carries that name or none of its breakers sits on the busbar.
		// Callers such as hasConnector and getConnectorName rely on this null.
		return null;
		
	}
	
	/**
	 * Resolves an instrument name to the panel instrument and the instrument bus that lists it,
	 * since every poll server read needs both objects. With throwIAE false, a miss returns null.
	 * Every caller in this class passes true, so the metering getters either get a complete pair
	 * or propagate IllegalArgumentException.
	 */
	private GenericPair<InstrumentBus,PanelInstrument> translateInstrument(String instr, boolean throwIAE) {
		
		PanelInstrument[] pis = ps.getConfig().getSwitchboard(deviceIndex).getInstruments();
		InstrumentBus[] ibs = ps.getConfig().getInstrumentBuses();
		
		// The name must belong to an instrument of this switchboard. An instrument listed only on
		// another switchboard is not found, even if it sits on an instrument bus.
		for (PanelInstrument pi: pis) {
			if (pi.getName().equals(instr)) {
				// The instrument must also appear on some instrument bus, compared with equals. If
				// several buses list it, the first bus in config order is paired with it.
				for (InstrumentBus ib: ibs) {
					PanelInstrument[] ibi = ib.getInstruments();
					for (PanelInstrument ipi: ibi) {
						if (pi.equals(ipi)) return new GenericPair<InstrumentBus, PanelInstrument>(ib, pi);
					}
				}
			}
		}
		
		// Reached both for an unknown name and for a known instrument that no instrument bus
		// lists; the message does not distinguish the two cases.
		if (throwIAE) {
			throw new IllegalArgumentException("No instrument named '" + instr + "'.");
		} else {
			return null;
		}
		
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


	@Override
	public CompositeBoolean canConnect(String bbar, String bay) {
		Breaker b = translateBreaker(bbar, bay);
		return new CompositeBoolean(ps.canBreakerClose(b));
	}


	@Override
	public CompositeBoolean canDisconnect(String bbar, String bay) {
		Breaker b = translateBreaker(bbar, bay);
		return new CompositeBoolean(ps.canBreakerOpen(b));
	}


	@Override
	public void connect(String bbar, String bay) throws AccessControlException {
		Breaker b = translateBreaker(bbar, bay);
		AccessControl ac = AccessControl.instance(); // none without an access control app: no permission
		// session.get() supplies the caller's session to the check. When no access-control
		// instance exists, the outcome is forced to NO_PERMISSION, so every connect then throws.
		ClientApi.REQUEST_OUTCOME access = ac == null ? ClientApi.REQUEST_OUTCOME.NO_PERMISSION : ac.canAccess(AccessControl.Action.CLOSE, b.getName(), session.get());
	    
		// The breaker is operated only after the outcome is exactly ACCEPTED. Any other outcome
		// throws instead, with the outcome's string form as the message.
		if (access == ClientApi.REQUEST_OUTCOME.ACCEPTED) {
	    	ps.closeBreaker(b);
	    } else {
	    	throw new AccessControlException(access.toString());
	    }
	}


	@Override
	public void disconnect(String bbar, String bay) throws AccessControlException {
		Breaker b = translateBreaker(bbar, bay);
		AccessControl ac = AccessControl.instance(); // none without an access control app: no permission
		ClientApi.REQUEST_OUTCOME access = ac == null ? ClientApi.REQUEST_OUTCOME.NO_PERMISSION : ac.canAccess(AccessControl.Action.OPEN, b.getName(), session.get());
	    
		if (access == ClientApi.REQUEST_OUTCOME.ACCEPTED) {
	    	ps.openBreaker(b);
	    } else {
	    	throw new AccessControlException(access.toString());
	    }
	}


	@Override
	public String[] getBusbarNames() {
		Busbar[] bbs =  ps.getConfig().getSwitchboard(deviceIndex).getBusbars();
		String[] rv = new String[bbs.length];
		for (int i = 0; i < bbs.length; i++) rv[i] = bbs[i].getName();
		return rv;
	}


	@Override
	public String[] getInstrumentNames() {
		// Lists every instrument configured on this switchboard. Only names that also appear on an
		// instrument bus can be used with the metering getters; the rest raise
		// IllegalArgumentException there.
		PanelInstrument[] pis =  ps.getConfig().getSwitchboard(deviceIndex).getInstruments();
		String[] rv = new String[pis.length];
		for (int i = 0; i < pis.length; i++) rv[i] = pis[i].getName();
		return rv;
	}


	@Override
	public HLTH getConnectorHealth(String busbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public LNPL getConnectorLogicalNameplate(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public String getConnectorName(String bbar, String bay) {
		Breaker b = translateBreaker(bbar, bay);
		// A null return means there is no breaker between this busbar and bay, the same condition
		// for which hasConnector returns false.
		if (b == null) return null;
		else return b.getName();
	}


	@Override
	public PNPL getConnectorPhysicalNameplate(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public ConnType getConnectorType(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public String[] getLineNames() {
		// Line names are the bay names, so each returned string is a valid bay argument for the
		// connector methods.
		Bay[] bys =  ps.getConfig().getSwitchboard(deviceIndex).getBays();
		String[] rv = new String[bys.length];
		for (int i = 0; i < bys.length; i++) rv[i] = bys[i].getName();
		return rv;
	}


	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		return ps.getConfig();
	}


	@Override
	public boolean hasConnector(String busbar, String bay) {
		Breaker b = translateBreaker(busbar, bay);
		return (b != null);
	}


	@Override
	public CompositeBoolean hasTripped(String bbar, String bay) {
		Breaker b = translateBreaker(bbar, bay);
		// Trip state and closed state both come from the poll server for the resolved breaker;
		// this class keeps no breaker state of its own.
		return new CompositeBoolean(ps.hasBreakerTripped(b));
	}


	@Override
	public CompositeBoolean isConnected(String bbar, String bay) {
		Breaker b = translateBreaker(bbar, bay);
		return new CompositeBoolean(ps.isBreakerClosed(b));
	}


	@Override
	public int acknowledgeAlarm(ALRM a) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public int acknowledgeAllAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public ALRM[] getAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public HLTH getComponentHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public LNPL getComponentLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public String getComponentName() {
		// Name, nameplate and GPS position are all read from configuration by the switchboard
		// index rather than from live data.
		return ps.getConfig().getSwitchboardName(this.deviceIndex);
	}


	@Override
	public PNPL getComponentPhysicalNameplate() {
		return ps.getConfig().getPhysicalNameplate(this.deviceIndex);
	}


	@Override
	public EVNT[] getEvents(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public GPSL getGPSLocation() {
		return ps.getConfig().getPosition(this.deviceIndex);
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


	@Override
	public ALRM[] getUnacknowledgedAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeBoolean isOpenBlocked(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeBoolean isCloseBlocked(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void blockBreakerClose(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	public void blockBreakerOpen(String bbar, String bay) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	@Override
	public CompositeMeasurement getActiveEnergyExport(String instr) {	
		// The metering getters all follow this pattern: resolve the instrument with throwIAE set,
		// then pass the instrument bus as the first argument and the panel instrument as the
		// second to the matching poll server read.
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getPExport(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getActiveEnergyImport(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getPImport(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getNetActiveEnergy(String instr) {		
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Net active energy is derived here rather than read: export is passed as the first
		// operand and import as the second to CompositeArithmetics.subtract.
		return CompositeArithmetics.subtract(ps.getPExport(ip.getFirst(), ip.getSecond()), ps.getPImport(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public CompositeMeasurement getNetReactiveEnergy(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Same derivation as net active energy, using reactive export and import.
		return CompositeArithmetics.subtract(ps.getQExport(ip.getFirst(), ip.getSecond()), ps.getQImport(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public CompositeMeasurement getReactiveEnergyExport(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getQExport(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getReactiveEnergyImport(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getQImport(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getACActivePower(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getP(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getACApparentPower(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getS(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getACFrequency(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getF(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getACPowerFactor(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getPF(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getACReactivePower(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getQ(ip.getFirst(), ip.getSecond());
	}


	@Override
	public DELV getACVoltages(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Builds the delta set from the three line-to-line readings U12, U23 and U31, in that
		// order. Each reading is fetched with its own poll server call.
		return new DELV(ps.getU12(ip.getFirst(), ip.getSecond()),ps.getU23(ip.getFirst(), ip.getSecond()),ps.getU31(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public WYEA getPhaseCurrents(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Per-phase currents I1, I2 and I3 fill the wye structure in phase order; the neutral
		// current is served separately by getNeutralCurrent.
		return new WYEA(ps.getI1(ip.getFirst(), ip.getSecond()), ps.getI2(ip.getFirst(), ip.getSecond()), ps.getI3(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public String[] getTagList() {
		return ps.getConfig().getTagList();
	}


	@Override
	public CompositeArray getVoltageHarmonics(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public CompositeArray getCurrentHarmonics(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}


	@Override
	public CompositeMeasurement getCurrentImbalance(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// A single imbalance figure for the instrument's currents, read from the poll server
		// rather than computed from I1 to I3 here.
		return ps.getIImb(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getInterphaseVoltage(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Interphase voltage is answered with the poll server's average line voltage (Uavg),
		// whereas getPhaseVoltage uses the average phase voltage (Uphavg).
		return ps.getUavg(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getNeutralCurrent(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getIN(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getCurrentTHD(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getITHD(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getVoltageTHD(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getUTHD(ip.getFirst(), ip.getSecond());
	}


	@Override
	public WYEV getPhaseActivePower(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Per-phase active powers P1, P2 and P3 are placed in phase order. The apparent, reactive,
		// power-factor and voltage wye getters below use the same layout.
		return new WYEV(ps.getP1(ip.getFirst(), ip.getSecond()), ps.getP2(ip.getFirst(), ip.getSecond()), ps.getP3(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public WYEV getPhaseApparentPower(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return new WYEV(ps.getS1(ip.getFirst(), ip.getSecond()), ps.getS2(ip.getFirst(), ip.getSecond()), ps.getS3(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public CompositeMeasurement getPhaseCurrent(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// The single phase-current value is the poll server's average current (Iavg), not any one
		// phase.
		return ps.getIavg(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getPhaseDiffI1U1(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	@Override
	public CompositeMeasurement getPhaseDiffI1U12(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");				
	}


	@Override
	public CompositeMeasurement getPhaseDiffI2U1(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	@Override
	public CompositeMeasurement getPhaseDiffI3U1(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	@Override
	public CompositeMeasurement getPhaseDiffI3U12(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	@Override
	public CompositeMeasurement getPhaseDiffU23U12(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}


	@Override
	public CompositeMeasurement getPhaseDiffU2U1(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// The phase angle of U2 is taken relative to U1, read directly from the poll server;
		// getPhaseDiffU3U1 does the same for U3.
		return ps.getPhaseU2U1(ip.getFirst(), ip.getSecond());
	}


	@Override
	public CompositeMeasurement getPhaseDiffU3U1(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return ps.getPhaseU3U1(ip.getFirst(), ip.getSecond());
	}


	@Override
	public WYEV getPhasePowerFactor(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return new WYEV(ps.getPF1(ip.getFirst(), ip.getSecond()), ps.getPF2(ip.getFirst(), ip.getSecond()), ps.getPF3(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public WYEV getPhaseReactivePower(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return new WYEV(ps.getQ1(ip.getFirst(), ip.getSecond()), ps.getQ2(ip.getFirst(), ip.getSecond()), ps.getQ3(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public CompositeMeasurement getPhaseVoltage(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Average of the phase voltages; use getPhaseVoltages for the three individual values.
		return ps.getUphavg(ip.getFirst(), ip.getSecond());
	}


	@Override
	public WYEV getPhaseVoltages(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		return new WYEV(ps.getU1(ip.getFirst(), ip.getSecond()), ps.getU2(ip.getFirst(), ip.getSecond()), ps.getU3(ip.getFirst(), ip.getSecond()));
	}


	@Override
	public CompositeMeasurement getVoltageImbalance(String instr) {
		GenericPair<InstrumentBus,PanelInstrument> ip = translateInstrument(instr, true);
		// Voltage imbalance is read from the poll server like current imbalance, not computed from
		// the three phase voltages here.
		return ps.getUImb(ip.getFirst(), ip.getSecond());
	}


}
