/*
 * Polls one VRB battery unit over RMI and returns sixteen columns per call, from operating mode
 * and state of charge to tank temperatures and DC values. The constructor targets the service
 * typebased_RMI_Battery on localhost port 1099, using the unit as its name. Each getData call
 * flags the previous values as stale, retries a lost connection after a growing delay of up to a
 * minute, then refills the row. COLUMNHEADERS, COLUMNFORMATS and the order of assignments in
 * getData must stay aligned by index.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.VRBVanadiumBatteryConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class BatteryDBWriter extends AbstractDBWriter implements DBWriterInterface {
	private final static Logger log = LogManager.getLogger(BatteryDBWriter.class);
	private VRBBatteryRMIClient bcl;
	private RMITransportDetails trd;
	private static final String FILEPREFIX = "battery-";
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	/**
	 * Reused row returned by every getData call, sized from the header list so each column has one
	 * slot.
	 */
	private CompositeData[] rv = new CompositeData[COLUMNHEADERS.length];
	private String svrname;
	private static final long MAX_BACKOFF = 60000;
	private static final String[] COLUMNHEADERS = {			
			"Opmode[-]", "State[-]", "SOC[%]",
			"Pac[kW]", "Qac[kVAr]", "Uac[V]", "f[Hz]",
			"T+[degC]", "T-[degC]", "tFlood[s]",
			"tDrain[s]", "PumpState[-]",
			"Tamb[degC]", "Udc[V]", "Pdc[kW]", "UrefernceCell[V]"
	};

	/**
	 * Formats follow COLUMNHEADERS by index; the mode, state, flood time, drain time and pump
	 * state columns have no number format.
	 */
	private static final DecimalFormat[] COLUMNFORMATS = {
		null, null, TWODECIMALS, 
		THREEDECIMALS, THREEDECIMALS, ONEDECIMAL,
		TWODECIMALS, ONEDECIMAL, ONEDECIMAL, 
		null, null, null, ONEDECIMAL,
		ONEDECIMAL, THREEDECIMALS, THREEDECIMALS
	};
	private BatteryServerConfig configObj;


	public BatteryDBWriter(String configFile, String unit)
	{
		connected = false;
		configObj = VRBVanadiumBatteryConfig.readConfig(configFile);

		String server = "localhost";
		int port = 1099;
		String cifname = "typebased_RMI_Battery";
		svrname = unit;
		trd = new RMITransportDetails(server, port, cifname, svrname);
		bcl = new VRBBatteryRMIClient();
		try {
			bcl.setTransportDetails(trd);
			connected = true;
		}catch(CommunicationException e) {
			// A failed first connect schedules a retry one second later and starts the backoff at
			// 1000 ms.
			connected = false;
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000L;
			nextConnected = lastConnected+backOffStep;
		}
	}


	@Override
	public String[] getHeaderFields() {
		return COLUMNHEADERS;
	}

	@Override
	public DecimalFormat[] getColumnFormats() {
		return COLUMNFORMATS;
	}

	@Override
	public CompositeData[] getData() {
		
		// Before polling, null slots get the shared INVALID sentinel and every other value from
		// the last call is flagged stale in place, so columns a failed poll does not reach still
		// carry that flag.
		for(int i=0; i<rv.length; i++) {
			if(rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				// Mark the previous values as stale until they are refreshed
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;
			}
		}
		if(!connected) {
			if(System.currentTimeMillis() >= nextConnected) {
				try {
					bcl.setTransportDetails(trd);
					connected = true;
				}catch(CommunicationException e) {
					// The delay grows by half per failure with integer division, 1000, 1500, 2250,
					// 3375, 5062, 7593 and so on until capped at 60000 ms. It is added to the last
					// planned time, so retries can come back to back after a long pause between
					// calls.
					backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
					nextConnected = nextConnected+backOffStep;
				}
			}
		}
		if(connected) {
			// Actual Battery stuff 
			try {
				rv[0] = new CompositeStatus(bcl.getCurrentOperatingMode().getMode());
				rv[1] = bcl.getCurrentOperatingState().getStatus();
				rv[2] = bcl.getSOC();
				rv[3] = bcl.getACActivePower();
				rv[4] = bcl.getACReactivePower();
				// The Uac column takes only the phase AB voltage.
				rv[5] = bcl.getACVoltages().getPhaseAB();
				rv[6] = bcl.getACFrequency();
				rv[7] = bcl.getPosTankTemperature();
				rv[8] = bcl.getNegTankTemperature();
				// Flood and drain times are wrapped as status values rather than measurements, and
				// their columns have no number format.
				rv[9] = new CompositeStatus(bcl.getRemainingFloodTime());
				rv[10] = new CompositeStatus(bcl.getRemainingDrainTime());
				rv[11] = bcl.getCurrentPumpState().getStatus();
				rv[12] = bcl.getAmbientTemperature();
				rv[13] = bcl.getDCVoltage();
				rv[14] = bcl.getDCPower();
				rv[15] = bcl.getReferenceCellVoltage();
			}catch(InternalServerException e) {
				// Any server or communication error drops the connection and restarts the backoff
				// at one second from now; values already assigned above stay in the row.
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				nextConnected = lastConnected+backOffStep;
			}catch(CommunicationException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				nextConnected = lastConnected+backOffStep;
			}
		}
		return rv;
	}
	@Override
	public GPSL getGPSLocation() {
		// Null when disconnected or on error; errors are logged without changing the connection
		// state.
		if(connected == true) {
			try {
				return bcl.getGPSLocation();
			}catch(CommunicationException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}catch(InternalServerException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}
		return null;
	}

	public String getPrefix() {
		return FILEPREFIX;
	}

	@Override
	public String getUnit() {
		return svrname;
	}
}
