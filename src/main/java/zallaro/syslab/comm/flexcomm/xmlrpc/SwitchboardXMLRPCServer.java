/*
 * Serves a substation virtual device through the SwitchboardServerAPI over XML-RPC, addressing
 * each breaker by an integer index. The constructor casts the device, registers under the
 * "SwitchboardServer" URI tail and requires a SubstationServerConfig. It then calls
 * buildBreakerTables, which fills two parallel arrays so that entry idx of each names the busbar
 * and line joined by one breaker. Breaker commands and queries such as canClose, setBreaker and
 * getSwitchPosition look up that pair and forward it to the device. Results are translated to SPS,
 * SPC or DPC values.
 */
package zallaro.syslab.comm.flexcomm.xmlrpc;

import java.util.Vector;

import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.api.SwitchboardServerAPI;
import zallaro.syslab.comm.flexcomm.datatypes.ACT;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPC;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.INC;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.Quality;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.Timestamp;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;
import zallaro.syslab.comm.flexcomm.translators.DataTranslatorVDToIEC;
import zallaro.syslab.comm.shared.XMLRPCServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.SubstationServerConfig;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeBoolean;

public class SwitchboardXMLRPCServer extends XMLRPCServerBase implements SwitchboardServerAPI {

	public static final String serverURITail = "SwitchboardServer";

	/**
	 * busbars[i] and bays[i] together identify breaker i. Both arrays are assigned only in
	 * buildBreakerTables, always with equal length.
	 */
	private String[] busbars;
	private String[] bays;
	private SubstationVirtualDevice forward;

	public SwitchboardXMLRPCServer(VirtualDevice fwd, WebServer server, String cifname, String serverName, int wsPort) {


		forward = (SubstationVirtualDevice) checkForward(fwd, SubstationVirtualDevice.class);
		register(server, cifname, serverURITail, serverName, wsPort, this);
		
		CommonDeviceConfig cdc = forward.getNodeConfiguration();
		if (!(cdc instanceof SubstationServerConfig)) {
			throw new IllegalArgumentException("Tried to instantiate " +
				"SwitchboardXMLRPCServer with the wrong type of device configuration: " +
				cdc.getClass().getCanonicalName());
		}
		
		/* we also need to make the mapping from breakers to busbars and bays:
		 * let's scan for combinations of these two */
		buildBreakerTables();
	}

	public void stop() {
		stopServerImpl();
	}

	@Override
	public String[] getLNInstances(String LNName) {
		return null;
	}

	@Override
	public String[] getListOfLNs() {
		return null;
	}

	/**
	 * The scan runs with bays in the outer loop and busbars in the inner loop, so indices are
	 * grouped by bay. Example: bays L1, L2, busbars B1, B2, and connectors B1–L1, B2–L1, B1–L2
	 * give idx 0 = (B1, L1), idx 1 = (B2, L1), idx 2 = (B1, L2). With no connectors both arrays
	 * are empty, and every indexed call outside getSwitchPosition throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void buildBreakerTables() {
		String[] bbs = forward.getBusbarNames();
		String[] bys = forward.getLineNames();
		
		Vector<String> vBus = new Vector<String>();
		Vector<String> vBay = new Vector<String>();
		
		for (int i = 0; i < bys.length; i++) {
			for (int j = 0; j < bbs.length; j++) {
				if (forward.hasConnector(bbs[j], bys[i])) {
					vBus.add(bbs[j]);
					vBay.add(bys[i]);
				}
			}
		}		
		busbars = vBus.toArray(new String[0]);
		bays = vBay.toArray(new String[0]);
	}

	@Override
	public void blockBreakerClose(SPC s, int idx) {
		
		// Only a true value triggers a block. A false SPC makes no device call, so an existing
		// block is left as it is rather than cleared.
		if (s.getValue()) {
			forward.blockBreakerClose(
				busbars[idx], bays[idx]);
		}
	}

	@Override
	public void blockBreakerOpen(SPC s, int idx) {
		if (s.getValue()) {
			forward.blockBreakerOpen(
				busbars[idx], bays[idx]);
		}
	}

	/**
	 * canClose maps to the device's canConnect and canOpen to canDisconnect for the indexed pair.
	 * An out-of-range idx throws back to the caller here.
	 */
	@Override
	public SPS canClose(int idx) {
		return DataTranslatorVDToIEC.CompositeBooleanToSPS(
			forward.canConnect(
				busbars[idx], 
                bays[idx]));
	}

	@Override
	public SPS canOpen(int idx) {
		return DataTranslatorVDToIEC.CompositeBooleanToSPS(
			forward.canDisconnect(
				busbars[idx], 
                bays[idx]));
	}

	@Override
	public void closeSwitch(ACT a, int idx) {
		// The ACT argument is not read. Closing is a plain connect of the indexed busbar and bay.
		forward.connect(
			busbars[idx], 
            bays[idx]);
	}

	@Override
	public BCR getActiveEnergyExport(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public BCR getActiveEnergyImport(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public DPC getBreaker(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public MV getFrequency(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public DEL getGridInterphaseVoltages(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public BCR getNetActiveEnergy(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public BCR getNetReactiveEnergy(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public int getOperationCounter(int idx) {
		// TODO not yet implemented
		return 0;
	}

	@Override
	public WYE getPhaseActivePower(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public WYE getPhaseCurrents(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public WYE getPhaseReactivePower(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public BCR getReactiveEnergyExport(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public BCR getReactiveEnergyImport(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public INC getResetOpCounter(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public INS getSubstationPhysicalHealth() {
		// Component health from the device is converted to an INS by HLTHToINS.
		return DataTranslatorVDToIEC.HLTHToINS(
			forward.getComponentHealth());
	}

	@Override
	public DPL getSubstationPhysicalNameplate() {		
		return DataTranslatorVDToIEC.PNPLToDPL(
			forward.getComponentPhysicalNameplate());
	}

	@Override
	public DPC getSwitchPosition(int idx) {
		
		int pos = 3;
		
		// The try block covers both an out-of-range idx and a null CompositeBoolean, since either
		// throws before a DPC is built.
		try {
			CompositeBoolean cb = forward.isConnected(
				busbars[idx], 
				bays[idx]);
			if (!cb.value) {
				// Not connected maps to 1 and connected to 2, the same codes setBreaker accepts.
				// The timestamp is divided by 1000 and truncated by the long cast, e.g. 2,500,999
				// becomes 2500.
				return new DPC(1, new Quality(), 
					new Timestamp((long) (cb.timestampMicros / 1e3)));
			} else {
				return new DPC(2, new Quality(), 
					new Timestamp((long) (cb.timestampMicros / 1e3)));
			}				
		} catch (Exception e) {
			// Any exception yields the fallback status in pos through IntToDPC instead of
			// propagating to the XML-RPC caller.
			return DataTranslatorVDToIEC.IntToDPC(pos);
		}
	}

	@Override
	public MV getTotalActivePower(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public MV getTotalPowerFactor(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public MV getTotalReactivePower(int idx) {
		// TODO not yet implemented
		return null;
	}

	@Override
	public SPS hasLocalControl(int idx) {
		return new SPS(false, new Quality(), new Timestamp());
	}

	@Override
	public SPC isBreakerCloseBlocked(int idx) {
		
		return DataTranslatorVDToIEC.CompositeBooleanToSPC(
			forward.isCloseBlocked(
				busbars[idx], 
				bays[idx]));
	}

	@Override
	public SPC isBreakerOpenBlocked(int idx) {
		return DataTranslatorVDToIEC.CompositeBooleanToSPC(
			forward.isOpenBlocked(
				busbars[idx], 
				bays[idx]));
	}

	@Override
	public SPS isLocalKey(int idx) {
		// TODO not yet implemented
		return new SPS(false, new Quality(), new Timestamp());
	}

	@Override
	public SPS isLocalOperation(int idx) {
		// TODO not yet implemented
		return new SPS(true, new Quality(), new Timestamp());
	}

	@Override
	public SPS isProxy() {
		return DataTranslatorVDToIEC.BooleanToSPS(false);
	}

	@Override
	public void openSwitch(ACT a, int idx) {
		// As with closeSwitch, the ACT argument is ignored and the indexed pair is simply
		// disconnected.
		forward.disconnect(
			busbars[idx], 
            bays[idx]);
	}

	@Override
	public void setBreaker(DPC d, int idx) {
		// Statuses other than 1 and 2, such as 0 or 3, fall to default and leave the breaker
		// untouched without any error.
		int s = d.getStatus();
		
		// 1 = open, 2 = closed
		switch(s) {
			case 1:
				forward.disconnect(
					busbars[idx], 
					bays[idx]);
				break;
			case 2:
				forward.connect(
					busbars[idx], 
					bays[idx]);
				break;
			default:
				break;
		}		
	}
}
