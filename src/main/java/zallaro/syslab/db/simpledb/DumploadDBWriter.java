/*
 * Polls a dump load over RMI and presents its readings as a fixed row of nine columns. It follows
 * the same stale-flag, reconnect-with-backoff, and refresh sequence as the genset writer, but the
 * backoff cap is sixty seconds. The returned row array is shared and updated in place on each
 * call. The location it reports is a constant rather than a device reading.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class DumploadDBWriter extends AbstractDBWriter implements DBWriterInterface {
	private RMITransportDetails trd;
	
	private static final String FILEPREFIX = "dump-";
	
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	private SteppedDumploadConfig configObj;
	private GenericLoadRMIClient lcl;
	/**
	 * Reused row, indexed in COLUMNHEADERS order, and handed back to callers on every getData
	 * call.
	 */
	private CompositeData[] rv = new CompositeData[COLUMNHEADERS.length];

	private String svrname;

	/**
	 * Starting from 1000 and growing by three halves per failed retry, the step passes 1500, 2250,
	 * …, 38436, and 57654; the next value, 86481, is capped to 60000.
	 */
	private static final long	MAX_BACKOFF	= 60000L; //ms

	private final static String[] COLUMNHEADERS =
		new String[] {
					"on[-]",
					"fan[-]",
					"f[Hz]",
					"U[V]",
					"I[A]",
					"P[kW]",
					"Pset[kW]",
					"Mode[-]",
					"Temp[degC]",
		};

	/**
	 * The null entries mark the on, fan and Mode columns, which hold status values rather than
	 * measurements.
	 */
	private final static DecimalFormat[] COLUMNFORMATS =
		new DecimalFormat[] {
					null,
					null,
					TWODECIMALS,
					ONEDECIMAL,
					TWODECIMALS,
					THREEDECIMALS,
					THREEDECIMALS,
					null,
					ONEDECIMAL,
		};

	public DumploadDBWriter(String configFile, String unit) {
		connected = false;
		String server = "localhost";
		int port = 1099;
		String cifname = "typebased_RMI_Load";
		configObj = SteppedDumploadConfig.readConfig(configFile);
		svrname = unit;
		trd = new RMITransportDetails(server, port, cifname, svrname);
		lcl = new GenericLoadRMIClient();

		try {
			lcl.setTransportDetails(trd);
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
			// The first call has no values yet, so every slot starts as the shared INVALID marker,
			// which is never modified.
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;
			}
		}
		
		// Retries only when disconnected and the scheduled time has arrived. Before that, each
		// call returns the stale-flagged previous values.
		if(!connected && System.currentTimeMillis()>=nextConnected){
			try {
				lcl.setTransportDetails(trd);
				connected = true;
			} catch (CommunicationException e) { //try to backoff
				backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
				nextConnected += backOffStep;
			}
		}
		
		if(connected){
			try{
			rv[0]	= lcl.isLoadOn();
			rv[1]	= lcl.isFanRunning();
			rv[2]	= lcl.getFrequency();
			// The voltage column is the average of the interphase voltages, while the current
			// column below is phase A only.
			rv[3]	= lcl.getInterphaseVoltages().getPhaseAverage();
			rv[4]	= lcl.getPhaseCurrents().getPhaseA();
			rv[5]	= lcl.getActivePower();
			rv[6]	= lcl.getConstantP();
			// The operating mode is wrapped as a status value from the mode's code.
			rv[7]	= new CompositeStatus(lcl.getActiveOperatingMode().getMode());
			rv[8]	= lcl.getTemperature();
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
	
	@Override
	public GPSL getGPSLocation() {
		// Always returns these fixed coordinates, without contacting the device and regardless of
		// the connection state.
		return new GPSL(12.097711, 55.687695, 9.5);
	}

}
