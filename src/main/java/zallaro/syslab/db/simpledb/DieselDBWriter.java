/*
 * Polls a diesel genset over RMI and presents its readings as one fixed row of thirteen columns.
 * The constructor tries to attach the transport once; if that fails, it schedules a retry one
 * second later. Each getData call first flags the previous values as stale, then retries the
 * connection if a retry is due, then refreshes every column. Any read failure drops the connection
 * and restarts the backoff at one second. The same row array is returned on every call, so callers
 * see values that the next call changes in place.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.config.device.DeifDieselGensetConfig;
import zallaro.syslab.config.device.DieselServerConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class DieselDBWriter extends AbstractDBWriter implements DBWriterInterface {

	private static final Logger log = LogManager.getLogger(DieselDBWriter.class);
	
	private RMITransportDetails trd;

	private static final String FILEPREFIX = "diesel-";
	
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	/**
	 * One slot per column, indexed in the same order as COLUMNHEADERS. The array is reused across
	 * calls rather than reallocated.
	 */
	private CompositeData[] rv = new CompositeData[COLUMNHEADERS.length];
	
	private DEIFDieselGensetRMIClient dgc;

	private String svrname;
	
	private static final long MAX_BACKOFF = 5000L; //ms

	private DieselServerConfig configObj;

	/**
	 * The order here must match the rv indices filled in getData and the entries of COLUMNFORMATS.
	 */
	private final static String[] COLUMNHEADERS =
		new String[] {
					"RUN[-]",
					"GENBREAKER[-]",
					"P[kW]",
					"Q[kVAr]",
					"f[Hz]",
					"fBB[Hz]",
					"U[V]",
					"UBB[V]",
					"RPM[1/min]",
					"Deadband[%]",
					"Kp[-]",
					"Ki[-]",
					"f0[Hz]",
		};

	/**
	 * Parallel to COLUMNHEADERS. The null entries belong to the two status columns, which have no
	 * numeric format.
	 */
	private final static DecimalFormat[] COLUMNFORMATS =
		new DecimalFormat[] {
					null,
					null,
					THREEDECIMALS,
					THREEDECIMALS,
					TWODECIMALS,
					TWODECIMALS,
					ONEDECIMAL,
					ONEDECIMAL,
					ZERODECIMALS,
					ONEDECIMAL,
					ONEDECIMAL,
					ONEDECIMAL,
					ONEDECIMAL,
		};

	public DieselDBWriter(String configFile, String unit) {
		connected = false;
		configObj = DeifDieselGensetConfig.readConfig(configFile);
		//TODO make configurable
		String server = "localhost";
		int port = 1099;
		String cifname = "typebased_RMI_Diesel";
		svrname = unit;
		// Built once and reused by every later reconnect attempt in getData.
		trd = new RMITransportDetails(server, port, cifname, svrname);
		dgc = new DEIFDieselGensetRMIClient();
		
		try {
			dgc.setTransportDetails(trd);
			connected = true;
		} catch (CommunicationException e) {
			connected = false;
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000L;
			nextConnected = lastConnected + backOffStep;		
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
		// mark previous values as stale until they are refreshed below
		for (int i=0; i<rv.length; i++) {
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				// Stale entries get quality 16 and validity 2 until refreshed. INVALID is shared
				// and already flagged, so it is left as it is.
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;
			}
		}
		
		// A retry happens only when disconnected and the scheduled time has passed. Otherwise the
		// stale-flagged values from the loop above are returned.
		if(!connected && System.currentTimeMillis()>=nextConnected){
			try {
				dgc.setTransportDetails(trd);
				connected = true;
			} catch (CommunicationException e) { //try to backoff
				// The step grows by half on each failure, capped at MAX_BACKOFF: 1000 becomes
				// 1500, then 2250, 3375, and 5062, which is capped to 5000. It is added to the
				// previous schedule, not to the current time.
				backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
				nextConnected += backOffStep;
			}
		}
		
		// If a read throws partway through, the slots already read keep their fresh values and the
		// rest stay flagged stale.
		if(connected){
			try{
			rv[0] = dgc.isGensetRunning();
			rv[1] = dgc.isGeneratorBreakerClosed();
			rv[2] = dgc.getActivePower();
			rv[3] = dgc.getReactivePower();
			rv[4] = dgc.getGensetFrequency();
			rv[5] = dgc.getBusbarFrequency();
			// Only the AB interphase voltage is logged, for both the genset and the busbar.
			rv[6] = dgc.getGensetInterphaseVoltages().getPhaseAB();
			rv[7] = dgc.getBusbarInterphaseVoltages().getPhaseAB();
			rv[8] = dgc.getEngineRPM();
			rv[9] = new CompositeMeasurement(dgc.getFrequencyControllerDB());
			rv[10] = new CompositeMeasurement(dgc.getFrequencyControllerKp());
			rv[11] = new CompositeMeasurement(dgc.getFrequencyControllerKi());
			rv[12] = new CompositeMeasurement(dgc.getFrequencyControllerSetpoint());
			} catch (InternalServerException e) { //disconnect and try to backoff
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				nextConnected = lastConnected + backOffStep;
			} catch (CommunicationException e) { //disconnect and try to backoff
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000L;
				nextConnected = lastConnected + backOffStep;
			}

		}

		return rv;
	}
	
	/**
	 * Prefix used when creating log files
	 */
	public String getPrefix(){
		return FILEPREFIX;
	}


	@Override
	public String getUnit() {
		return svrname;
	}

	/**
	 * @return GPS location data or null if there was an error.
	 */
	@Override
	public GPSL getGPSLocation() {
		// No device call is made while disconnected, so null is returned both then and on a read
		// error.
		if (connected) {
			try {
				return dgc.getGPSLocation();
			} catch (CommunicationException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
				return null;
			} catch (InternalServerException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
				return null;
			}
		}
		return null;
	}

}
