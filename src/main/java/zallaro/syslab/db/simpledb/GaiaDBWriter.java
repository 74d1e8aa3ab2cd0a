/*
 * Reads a fixed set of six wind turbine quantities over RMI and returns them as one row per call
 * for the database writer framework. The column names and number formats are constants whose
 * positions match the value slots filled in `getData`. When the connection or a read fails, the
 * writer marks itself disconnected, returns the previous values with their quality fields reset,
 * and retries with a growing back-off delay.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.config.device.GaiaWindTurbineConfig;
import zallaro.syslab.config.device.WTGSServerConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class GaiaDBWriter extends AbstractDBWriter implements DBWriterInterface {
	private static final Logger log = LogManager.getLogger(GaiaDBWriter.class);
	private GaiaWindTurbineRMIClient wcl;
	private RMITransportDetails trd;
	private static final String FILEPREFIX = "gaia-";
	private boolean connected;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	/**
	 * Reused across calls and sized from the header constant; slot i holds the value for
	 * `COLUMNHEADERS[i]`.
	 */
	private CompositeData[] rv = new CompositeData[COLUMNHEADERS.length];
	private String svrname;
	private static final long MAX_BACKOFF = 60000;
	
	/**
	 * RPM0 receives the generator speed and RPM1 the rotor speed, and U holds the phase A to B
	 * voltage.
	 */
	private static final String[] COLUMNHEADERS = new String[] {
		"WINDSPEED[m/s]","RPM0[1/min]","RPM1[1/min]","P[kW]","U[V]","STATE[-]"
	};
	/**
	 * Parallel to the headers; the status column has no number format.
	 */
	private static final DecimalFormat[] COLUMNFORMATS = new DecimalFormat[] {
		ONEDECIMAL,ZERODECIMALS,ZERODECIMALS,THREEDECIMALS,ONEDECIMAL,null
	};
	private WTGSServerConfig configObj;

	/**
	 * The configuration file is read, but the connection uses a fixed local host, port and
	 * interface name, with only the unit name passed in.
	 */
	public GaiaDBWriter(String configFile, String unit) {
		this.connected = false;
		// Open the configuration file
		configObj = GaiaWindTurbineConfig.readConfig(configFile);
		
		String server = "localhost";
		int port = 1099;
		String cifname = "typebased_RMI_WTGS";
		svrname = unit;
		trd = new RMITransportDetails(server, port, cifname, svrname);
		wcl = new GaiaWindTurbineRMIClient();
		try {
			wcl.setTransportDetails(trd);
			connected = true;			
		} catch (CommunicationException e) {
			connected = false;
			lastConnected = System.currentTimeMillis();
			backOffStep  = 1000; // initial offset of one second for reconnection attempt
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
		// Get the data from the server, or if we are disconnected then just insert NaNs
		for (int i=0; i<rv.length; i++) {
			// The first call fills every slot with the shared `INVALID` marker. Later calls stamp
			// previously read values with source 0, quality 16, validity 2 and unknown precision,
			// so any value a failed read leaves behind carries these fields.
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;				
			}
		}
		// Each failed retry grows the delay by half, using integer arithmetic: 1000 becomes 1500,
		// then 2250, and so on up to 60000 ms, added to the previous due time.
		if (!connected && System.currentTimeMillis() >= nextConnected) {
			try {
				wcl.setTransportDetails(trd);
				connected = true;
			} catch (CommunicationException e) {
				backOffStep = Math.min(MAX_BACKOFF, backOffStep * 3 / 2);
				nextConnected += backOffStep;
			}
		}
		if (connected) {
			// Retrieve the data
			try {
				// The reads run in slot order. If one throws, the slots before it hold new values
				// and the slots after it keep their reset old values.
				rv[0] = wcl.getWindspeedOutsideNacelle();
				rv[1] = wcl.getGeneratorRPM();
				rv[2] = wcl.getRotorRPM();
				rv[3] = wcl.getActivePower();
				rv[4] = wcl.getInterphaseVoltages().getPhaseAB();
				rv[5] = wcl.getTurbineStatus().getStatus();
			} catch (InternalServerException e) {
				// Any read failure restarts the back-off at one second from now.
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // initial offset of one second for reconnection attempt
				nextConnected = lastConnected + backOffStep;
			} catch (CommunicationException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // initial offset of one second for reconnection attempt
				nextConnected = lastConnected + backOffStep;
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
		// Returns null if disconnected or if the call throws; the exception is logged and the
		// connection state is left unchanged.
		if (connected) {
			try {
				return wcl.getGPSLocation();
			} catch (CommunicationException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			} catch (InternalServerException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			
		}
		return null;
	}
}
