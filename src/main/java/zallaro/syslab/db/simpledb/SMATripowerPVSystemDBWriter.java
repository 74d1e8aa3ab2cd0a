/*
 * Polls each configured PV inverter over RMI and lays out its state, AC and DC readings as one
 * table row. The constructor builds seventeen columns per inverter plus three per DC string, with
 * matching formats, and opens one client per inverter. getData refills one reused result array in
 * that same column order on each call. Connection state is kept in parallel arrays indexed by
 * inverter, and a failed connect or read marks that inverter disconnected until a retry time three
 * seconds later. Values that could not be read come out as the shared INVALID sentinel of their
 * type.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.PVSystemAccessAPI;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.config.device.SMASolarConfig;
import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.CompositeString;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.model.iec61850.GPSL;

public class SMATripowerPVSystemDBWriter extends AbstractDBWriter implements DBWriterInterface{

	private static final Logger log = LogManager.getLogger(SMATripowerPVSystemDBWriter.class);
	private PVSystemRMIClient[] scl;
	private RMITransportDetails[] trd;
	private PVSystemAccessAPI client[];
	private boolean[] connected;
	private String[] connectionError;
	private long[] lastConnected;
	private long[] nextConnected;
	private String[] colHeaders;
	private DecimalFormat[] colFormats;
	private static final long BACKOFF = 3000; // retry with connection after 3 seconds
	private static final String FILEPREFIX = "solar-";
	private SolarServerConfig configObj;
	private String[] serverNames;
	/**
	 * Returned unchanged by getUnit.
	 */
	private String unit;
	/**
	 * One slot per column, reused by every getData call, so callers always receive the same array.
	 */
	private CompositeData[] rv;
	
	public SMATripowerPVSystemDBWriter(String configFile, String unit) {
		this.unit = unit;
		configObj = SMASolarConfig.readConfig(configFile);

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
			columns.add("mode_"+istring+"[-]");
			columns.add("state_"+istring+"[-]");
			columns.add("Run_"+istring+"[h]");
			columns.add("Feed_"+istring+"[h]");
			columns.add("gbkr_"+istring+"[-]");
			columns.add("bkrop_"+istring+"[-]");
			columns.add("Etot_"+istring+"[kWh]");
			columns.add("Eday_"+istring+"[kWh]");
			columns.add("Pac_"+istring+"[kW]");
			columns.add("Q_"+istring+"[kVAr]");
			columns.add("Iac_"+istring+"[A]");
			columns.add("Uac_"+istring+"[V]");
			columns.add("fac_"+istring+"[Hz]");
			columns.add("cphi_"+istring+"[-]");
			columns.add("Paclim_"+istring+"[kW]");
			columns.add("Qset_"+istring+"[kVAr]");
			columns.add("Pdc_"+istring+"[kW]");
			// The mode, state, breaker and connect-count columns get a null format, because they
			// hold a string, status codes and a boolean rather than measurements.
			formats.add(null);
			formats.add(null);
			formats.add(FOURDECIMALS);
			formats.add(FOURDECIMALS);
			formats.add(null);
			formats.add(null);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(ONEDECIMAL);
			formats.add(TWODECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);
			formats.add(THREEDECIMALS);

			// The string count comes from config, so row width varies. An inverter with 2 strings
			// adds 17 + 2*3 = 23 columns, and each later inverter's columns start after all
			// earlier ones.
			int str = configObj.getInverter(i).getNumStrings();
			for (int j=1;j<=str; j++) {
				columns.add("Udc"+j+"_"+istring+"[V]");
				columns.add("Idc"+j+"_"+istring+"[A]");
				columns.add("Pdc"+j+"_"+istring+"[kW]");

				formats.add(ONEDECIMAL);
				formats.add(THREEDECIMALS);
				formats.add(THREEDECIMALS);
			}

			// The remote name is the inverter's configured name, while host, port and interface
			// are shared by all inverters.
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
		
		// Sized to the total column count, so getData's write loop fills every slot exactly once
		// per call.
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
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID && rv[i] != CompositeStatus.INVALID && rv[i] != CompositeBoolean.INVALID) {
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;
			}
		}

		for (int i=0;i<configObj.getNumInverters(); i++) {
			CompositeMeasurement Pac = CompositeMeasurement.INVALID, Pdc = CompositeMeasurement.INVALID, Iac = CompositeMeasurement.INVALID; 
			CompositeMeasurement f = CompositeMeasurement.INVALID, cosphi = CompositeMeasurement.INVALID, Q = CompositeMeasurement.INVALID; 
			CompositeMeasurement Etot = CompositeMeasurement.INVALID, Uac = CompositeMeasurement.INVALID, Eday = CompositeMeasurement.INVALID;
			CompositeMeasurement t = CompositeMeasurement.INVALID, Paclim = CompositeMeasurement.INVALID, Qset = CompositeMeasurement.INVALID;
			CompositeMeasurement tfeed = CompositeMeasurement.INVALID;
			// Starts as null rather than a sentinel, so the mode column holds null whenever the
			// inverter is not read or fails before its mode is fetched.
			CompositeString mode = null;
			CompositeStatus state = CompositeStatus.INVALID, numconn = CompositeStatus.INVALID;
			CompositeBoolean gridbkr = CompositeBoolean.INVALID;
			// The string count is read from config again on every call. It has to match the count
			// the constructor used, or the writes below no longer line up with the headers.
			int str = configObj.getInverter(i).getNumStrings();
			CompositeMeasurement[] Idcs = new CompositeMeasurement[str];
			// Strings that are not read report INVALID for voltage, current and power.
			Arrays.fill(Idcs, CompositeMeasurement.INVALID);
			CompositeMeasurement[] Udcs = new CompositeMeasurement[str];
			Arrays.fill(Udcs, CompositeMeasurement.INVALID);
			CompositeMeasurement[] Pdcs = new CompositeMeasurement[str];
			Arrays.fill(Pdcs, CompositeMeasurement.INVALID);
			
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
					// Reads stop at the first exception, and the values fetched before it are
					// kept. If getACFrequency throws, Pac and Iac are reported, while f and
					// everything after it stay INVALID and mode stays null.
					Pac = client[i].getACActivePower();
					Iac = client[i].getACCurrents().getPhaseAverage();
					f = client[i].getACFrequency();
					cosphi = client[i].getACPowerFactor();
					Q = client[i].getACReactivePower();
					Etot = client[i].getActiveEnergyCounter();
					Uac = client[i].getACVoltages().getPhaseAverage();
					state = client[i].getCurrentInverterState().getStatus();
					PVOpMode pom = client[i].getCurrentOperatingMode();
					// A missing operating mode is reported as the text ??? instead of leaving mode
					// null.
					mode = new CompositeString(pom == null ? "???" : pom.getModeName());
					// The returned arrays replace the INVALID-filled defaults for this inverter.
					Idcs = client[i].getDCCurrents().toCMArray();
					Pdc = client[i].getDCPower();
					Pdcs = client[i].getDCPowerPerString().toCMArray();
					Udcs = client[i].getDCVoltages().toCMArray();
					Eday = client[i].getEnergyExportToday();
					tfeed = client[i].getInverterFeedTime();
					t = client[i].getInverterRuntime();
					// The grid connect count is wrapped as a status and lands in the bkrop column.
					numconn = new CompositeStatus(client[i].getNumGridConnects());
					gridbkr = client[i].isGridBreakerClosed();
					Paclim = client[i].getPacLimit();
					Qset = client[i].getQSetpoint();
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

			// Write order mirrors the header order built in the constructor: Run is t, Feed is
			// tfeed, gbkr is gridbkr, bkrop is numconn, fac is f and cphi is cosphi.
			rv[writeptr++] = mode;
			rv[writeptr++] = state;
			rv[writeptr++] = t;
			rv[writeptr++] = tfeed;
			rv[writeptr++] = gridbkr;
			rv[writeptr++] = numconn;
			rv[writeptr++] = Etot;
			rv[writeptr++] = Eday;
			rv[writeptr++] = Pac;
			rv[writeptr++] = Q;
			rv[writeptr++] = Iac;
			rv[writeptr++] = Uac;
			rv[writeptr++] = f;
			rv[writeptr++] = cosphi;
			rv[writeptr++] = Paclim;
			rv[writeptr++] = Qset;
			rv[writeptr++] = Pdc;
			// Per-string values follow as Udc, Idc, Pdc triples, with array index j going to
			// header string number j+1.
			for (int j=0;j<str;j++) {
				rv[writeptr++] = Udcs[j];
				rv[writeptr++] = Idcs[j];
				rv[writeptr++] = Pdcs[j];
			}
		}

		return rv;
	}
	
	public String getPrefix() {
		return FILEPREFIX;
	}

	public String getUnit() {
		return unit;
	}

	public GPSL getGPSLocation() {
		// Only inverter 0 answers for the whole system. Null is returned when there are no
		// inverters, when inverter 0 is disconnected, or when the call fails.
		if (connected.length > 0 && scl.length > 0 && connected[0]) {
			try {
				if (scl[0] == null)
					return null;
				scl[0].getSystemLocation();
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
