/*
 * Polls one load unit over RMI and returns its readings as a fixed row of eleven columns. The
 * constructor builds a client for the service typebased_RMI_Load on localhost port 1099. getData
 * then marks the last call's values as stale, retries a lost connection on a growing backoff and
 * overwrites the row with fresh remote values. Header names, number formats and the row array are
 * aligned by index, so a column added to one must be added to all three.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class ActiveLoadDBWriter extends AbstractDBWriter implements DBWriterInterface {
	private final static Logger log = LogManager.getLogger(ActiveLoadDBWriter.class);
	private GenericLoadRMIClient lcl;
	private RMITransportDetails trd;
	private static final String FILEPREFIX = "load-";
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	private static final long MAX_BACKOFF = 5000;
	/**
	 * Reused row returned by every getData call; the same array, and any value not replaced, is
	 * handed back each time.
	 */
	private CompositeData[] rv = new CompositeData[COLUMNHEADERS.length];
	private String svrname;
	private LoadServerConfig configObj;
	private static final String[] COLUMNHEADERS = { "MODE[-]", "P[kW]", "f[Hz]", "U[V]", "I[A]" ,
		"Pset[kW]", "fSet[Hz]", "fDroop[kW/Hz]", "Pave[kW]", "Pstd[kW]",
		"Pacorr[-]"
	};
			
	/**
	 * One format per column in COLUMNHEADERS order; the mode column has no number format.
	 */
	private static final DecimalFormat[] COLUMNFORMATS = {
		null, THREEDECIMALS, TWODECIMALS, ONEDECIMAL, THREEDECIMALS,
		THREEDECIMALS, TWODECIMALS, THREEDECIMALS, THREEDECIMALS,
		THREEDECIMALS, FOURDECIMALS
	};
	
	public ActiveLoadDBWriter(String configFile, String unit)
	{
		connected = false;
		configObj = SteppedDumploadConfig.readConfig(configFile);

		String server = "localhost";
		int port = 1099;
		String cifname = "typebased_RMI_Load";
		svrname = unit;
		
		trd = new RMITransportDetails(server, port, cifname, svrname);
		lcl = new GenericLoadRMIClient();
		try
		{
			lcl.setTransportDetails(trd);
			connected = true;
		}catch(CommunicationException e) {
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
		for(int i=0; i<rv.length; i++) {
			// INVALID is a shared sentinel, so it is compared by identity and never modified; only
			// real values from the last poll are flagged stale.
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
					lcl.setTransportDetails(trd);
					connected = true;
				}catch(CommunicationException e) {
					// Each failed retry grows the delay by half with integer division, 1000, 1500,
					// 2250, 3375, then 5062 capped to 5000. The step is added to the previous
					// planned time, not to now, so after a long gap between calls the retry time
					// can still lie in the past and the next call retries at once.
					backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
					nextConnected = nextConnected+backOffStep;
				}
			}
		}
		if(connected) {
			// Actual remote-call load data
			try {
				// If a call throws part way, earlier columns hold new values while later ones keep
				// the stale-marked values from the loop above.
				rv[0] = new CompositeStatus(lcl.getActiveOperatingMode().getMode());
				rv[1] = lcl.getActivePower();
				rv[2] = lcl.getFrequency();
				rv[3] = lcl.getInterphaseVoltages().getPhaseAverage();
				rv[4] = lcl.getPhaseCurrents().getPhaseA();
				rv[5] = lcl.getConstantP();
				rv[6] = lcl.getInstantaneous_f0();
				rv[7] = lcl.getInstantaneous_P_f_Droop();
				rv[8] = new CompositeMeasurement(lcl.getPMean());
				rv[9] = new CompositeMeasurement(lcl.getPStdDeviation());
				rv[10] = new CompositeMeasurement(lcl.getPAutocorrelation());

			}catch(InternalServerException e) {
				// Losing the server restarts the backoff at one second from now.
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
	
	public String getPrefix() {
		return FILEPREFIX;
	}

	@Override
	public String getUnit() {
		return svrname;
	}
	@Override
	public GPSL getGPSLocation() {
		// Returns null when disconnected or when the call fails; a failure here is logged but does
		// not mark the writer disconnected.
		if(connected == true) {
			try {
				return lcl.getGPSLocation();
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
}
