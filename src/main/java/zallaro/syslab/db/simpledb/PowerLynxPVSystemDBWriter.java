/*
 * Polls a configured set of PV inverters over RMI and presents their readings as rows of a table.
 * The constructor builds four columns per inverter with matching decimal formats and opens one
 * client per inverter. getData then refills one reused array in that column order on every call.
 * Per-inverter connection state lives in parallel arrays indexed by inverter number. A failed
 * connect or read marks the inverter as disconnected so it is retried no sooner than three seconds
 * later, and values that were not read come out as the shared INVALID measurement.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.PVSystemAccessAPI;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.config.device.PowerLynxSolarConfig;
import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class PowerLynxPVSystemDBWriter extends AbstractDBWriter implements DBWriterInterface{

	private static final Logger log = LogManager.getLogger(PowerLynxPVSystemDBWriter.class);
	/**
	 * Holds the same client objects as client; this typed view is used to set transport details
	 * and to ask for the system location.
	 */
	private PVSystemRMIClient[] scl;
	private RMITransportDetails[] trd;
	private PVSystemAccessAPI client[];
	private boolean[] connected;
	private String[] connectionError;
	/**
	 * Time in milliseconds of the most recent connection failure, set whenever an inverter drops
	 * to disconnected.
	 */
	private long[] lastConnected;
	/**
	 * Earliest time in milliseconds at which a disconnected inverter may be reconnected.
	 */
	private long[] nextConnected;
	private String[] colHeaders;
	private DecimalFormat[] colFormats;
	private static final long BACKOFF = 3000; // retry with connection after 3 seconds
	private static final String FILEPREFIX = "solar-";
	private SolarServerConfig configObj;
	private String[] serverNames;
	/**
	 * One slot per column, reused by every getData call, so callers get the same array back each
	 * time.
	 */
	private CompositeData[] rv;
	
	public PowerLynxPVSystemDBWriter(String configFile, String unit) {
		configObj = PowerLynxSolarConfig.readConfig(configFile);

		String server = "localhost"; // TODO: From config object
		String interfaceName = "typebased_RMI_PV"; // TODO: From config object
		int port = 1099; // TODO: From config object
		
		// set up connection parameters
		int num = configObj.getNumInverters();
		serverNames = new String[num];
		for (int i=0;i<num;i++) {
			serverNames[i] = configObj.getInverterName(i);
		}
		trd = new RMITransportDetails[num];
		scl = new PVSystemRMIClient[num];

		connected = new boolean[num];
		connectionError = new String[num];
		lastConnected = new long[num];
		nextConnected = new long[num];
		client = new PVSystemAccessAPI[num];

		Vector<String> columns = new Vector<String>();
		Vector<DecimalFormat> formats = new Vector<DecimalFormat>();
		for (int i=0;i<num; i++) {
			connected[i] = false;
			String istring = Integer.toString(i);
			columns.add("P"+istring+"[kW]");
			columns.add("Ptot"+istring+"[kW]");
			columns.add("Pday"+istring+"[kW]");
			columns.add("Runtime"+istring+"[h]");
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);

			// The remote name is the inverter's configured name, while host, port and interface
			// are the same for every inverter.
			trd[i] = new RMITransportDetails(server,port,interfaceName,serverNames[i]);

			scl[i] = new PVSystemRMIClient();
			try {
				scl[i].setTransportDetails(trd[i]);
				connected[i] = true;
				connectionError[i] = "";
			} catch (CommunicationException e) {
				connected[i] = false;
				connectionError[i] = e.getMessage();			
				// A failed first connect schedules the retry three seconds from now, and getData
				// checks that time.
				lastConnected[i] = System.currentTimeMillis();		
				nextConnected[i] = lastConnected[i] + BACKOFF;
			}
			client[i] = scl[i];
		}

		colHeaders = new String[columns.size()];
		colHeaders = columns.toArray(colHeaders);

		colFormats = new DecimalFormat[formats.size()];
		colFormats= formats.toArray(colFormats);
		
		rv = new CompositeData[colHeaders.length];
	}
	
	public String[] getHeaderFields() {
		return colHeaders;
	}

	public DecimalFormat[] getColumnFormats() {
		return colFormats;
	}

	public CompositeData[] getData() {
		// pre-processing - mark all values as being invalid first
		int writeptr = 0;
		for (int i=0;i<rv.length; i++) {
			// The shared INVALID sentinel is never mutated. Other objects left from the previous
			// call are flagged in place, which also changes them for any caller still holding the
			// previous result.
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;
			}
		}

		for (int i=0;i<configObj.getNumInverters(); i++) {
			CompositeMeasurement P = CompositeMeasurement.INVALID, Etot = CompositeMeasurement.INVALID;
			CompositeMeasurement Eday = CompositeMeasurement.INVALID, t = CompositeMeasurement.INVALID;
			
			// try to reconnect if not done for 3 seconds
			if (!connected[i]) {
				// A failed retry adds BACKOFF to the scheduled time, not to now. A failure at
				// 10000 gives 13000; a retry at 14500 that fails gives 16000.
				if (System.currentTimeMillis() >= nextConnected[i]) {
					try {
						
						scl[i].setTransportDetails(trd[i]);
						connected[i] = true;
						connectionError[i] = "";	
					} catch (CommunicationException e) {
						connectionError[i] = e.getMessage();
						nextConnected[i] += BACKOFF;
					}
				}
			}
			
			if (connected[i]) {
				try {
					// Reads stop at the first exception, so values fetched before it are kept and
					// the rest stay INVALID. For example, if getEnergyExportToday fails, P and
					// Etot are reported but Eday and t are not.
					P = client[i].getACActivePower();
					Etot = client[i].getActiveEnergyCounter();
					Eday = client[i].getEnergyExportToday();
					t = client[i].getInverterRuntime();
				} catch (CommunicationException e) {
					connected[i] = false;
					lastConnected[i] = System.currentTimeMillis();	
					nextConnected[i] = lastConnected[i] + BACKOFF;
				} catch (Exception e) {
					connected[i] = false;
					lastConnected[i] = System.currentTimeMillis();	
					nextConnected[i] = lastConnected[i] + BACKOFF;
				}
			}

			// Four slots per inverter in header order, so inverter i always fills indexes 4*i to
			// 4*i+3, whether or not it was read.
			rv[writeptr++] = P;
			rv[writeptr++] = Etot;
			rv[writeptr++] = Eday;
			rv[writeptr++] = t;
		}

		return rv;
	}
	
	public String getPrefix() {
		return FILEPREFIX;
	}

	public String getUnit() {
		return "";
	}

	public GPSL getGPSLocation() {
		// Only inverter 0 answers for the whole system. Null is returned if there are no
		// inverters, if inverter 0 is not connected, or if the call fails.
		if (connected.length > 0 && scl.length > 0 && connected[0]) {
			try {
				if (scl[0] == null)
					return null;
				return scl[0].getSystemLocation();
			} catch (CommunicationException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
				return null;
			} catch (InternalServerException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
				return null;
			}
		} else {
			return null;
		}		
	}
}
