/*
 * Turns the instrument list of a weather station configuration into columns and polls each
 * instrument over RMI for one row per call. During construction, each instrument's type string is
 * matched against a fixed table that gives the header label, unit, number format and the index
 * that later selects the reader call. The resulting `instrTypeIdx` list runs parallel to the
 * instrument array, and `getData` walks both together, so value slot i always belongs to
 * instrument i. Connection failures do not throw. They mark the writer disconnected, and later
 * calls retry with a growing back-off delay.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.MeteoStationRMIClient;
import zallaro.syslab.config.device.MeteoStationConfig;
import zallaro.syslab.config.device.meteo.MeteoInstrumentConfig;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class MeteoStationDBWriter extends AbstractDBWriter implements DBWriterInterface {
	private static final Logger log = LogManager.getLogger(MeteoStationDBWriter.class);
	private MeteoStationRMIClient msc;
	private RMITransportDetails trd;
	private static final String FILEPREFIX = "meteo-";
	private boolean connected = false;
	private long lastConnected, nextConnected, backOffStep;
	private String[] colHeaders;
	private DecimalFormat[] colFormats;
	private CompositeData[] rv;
	private String svrname;
	private static final long MAX_BACKOFF = 60000;
	/**
	 * Each row holds the configuration type key, the header label, the unit and the number format.
	 * The row index is the case number in the `getData` switch, so reordering the rows breaks the
	 * assertions there.
	 */
	private static Object[][] HEADERSTRINGS = new Object[][] {
		new Object[] { "windspeed", "WINDSPEED", "m/s", ONEDECIMAL },
		new Object[] { "winddir", "WINDDIR", "deg", ZERODECIMALS },
		new Object[] { "temperature", "TEMPERATURE", "degC", ONEDECIMAL },
		new Object[] { "irradiation", "INSOLATION", "kW/m2", THREEDECIMALS },
		new Object[] { "humidity", "HUMIDITY", "%", ONEDECIMAL },
		new Object[] { "pressure", "PRESSURE", "hPa", ONEDECIMAL },
		new Object[] { "precipitation", "PRECIPITATION", "mm", ONEDECIMAL }
	};
	private MeteoStationConfig configObj;
	private MeteoInstrumentConfig[] instruments;
	/**
	 * Holds one table index per configured instrument, in configuration order.
	 */
	private Vector<Integer> instrTypeIdx = new Vector<Integer>();

	public MeteoStationDBWriter(String configFile, String unit) {
		// Open the configuration file
		configObj = MeteoStationConfig.readConfig(configFile);
		instruments = configObj.getInstruments();
		Vector<String> columns = new Vector<String>();
		Vector<DecimalFormat> formats = new Vector<DecimalFormat>();
		// The table is searched linearly and the first matching key wins.
		for (MeteoInstrumentConfig mic : instruments) {
			Object[] q = null;
			for (int i=0; i<HEADERSTRINGS.length; i++) {
				Object[] pt = HEADERSTRINGS[i];
				if (((String)pt[0]).equals(mic.getType())) {
					q = pt;
					instrTypeIdx.add(i);
					break;
				}
			}
			if (q != null) {
				// For example, an instrument named `mast1` of type `temperature` yields the header
				// `TEMPERATURE_mast1[degC]` with one decimal.
				String headerElement = ((String)q[1]) + "_"+ mic.getName() + "["+((String)q[2])+"]";
				columns.add(headerElement);
				formats.add((DecimalFormat)q[3]);
			} else {
				// An unknown type aborts construction before any connection is attempted.
				throw new IllegalArgumentException(this.getClass().getCanonicalName()+
					": Instrument '"+mic.getName()+"' is of unknown type. Don't know how to get the data.");
			}
		}
		colHeaders = new String[columns.size()];
		colHeaders = columns.toArray(colHeaders);
		colFormats = new DecimalFormat[formats.size()];
		colFormats = formats.toArray(colFormats);
		// The array is sized once, with one slot per instrument, and reused on every call.
		rv = new CompositeData[colHeaders.length];
		
		String server = "localhost";
		int port = 1099;
		String cifname = "typebased_RMI_Meteo";
		svrname = unit;
		trd = new RMITransportDetails(server, port, cifname, svrname);
		
		msc = new MeteoStationRMIClient();
		// If the first setup fails, the writer stays usable but disconnected, with a retry due one
		// second later.
		try {
			msc.setTransportDetails(trd);
			connected = true;			
		} catch (CommunicationException e) {
			connected = false;
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000; // initial offset of one second for reconnection attempt
			nextConnected = lastConnected + backOffStep;
		}		
	}
	
	@Override
	public String[] getHeaderFields() {
		return colHeaders;
	}

	@Override
	public DecimalFormat[] getColumnFormats() {
		return colFormats;
	}

	@Override
	public CompositeData[] getData() {
		// The first call fills every slot with the shared `INVALID` marker. After that, previously
		// read values get source 0, quality 16, validity 2 and unknown precision before each poll.
		for (int i=0; i<rv.length; i++) {
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;				
			}
		}
		// The retry runs only after the due time. Each further failure grows the step by half,
		// using integer arithmetic (1000, 1500, 2250, …), up to 60000 ms, and adds it to the due
		// time.
		if (!connected && System.currentTimeMillis() >= nextConnected) {
			try {
				msc.setTransportDetails(trd);
				connected = true;
			} catch (CommunicationException e) {
				backOffStep = Math.min(MAX_BACKOFF, backOffStep * 3 / 2);
				nextConnected += backOffStep;
			}
		}
		if (connected) {
			// Retrieve the data
			int writeIdx = 0;
			try {
				// `writeIdx` advances by exactly one per instrument, including precipitation, so
				// it stays equal to `i` throughout the loop.
				for (int i=0; i<instruments.length; i++) {
					MeteoInstrumentConfig mic = instruments[i];
					switch (instrTypeIdx.elementAt(i)) {
					case 0: // windspeed
						// Checks that the table row still carries the key this case expects, so a
						// reordered table fails loudly instead of calling the wrong reader.
						if (!HEADERSTRINGS[0][0].equals("windspeed")) throw new AssertionError("Faulty code! HEADERSTRINGS out of sync with switch/case block!");
						rv[writeIdx++] = msc.getWindSpeed(mic.getName());
						break;
					case 1: // winddir
						if (!HEADERSTRINGS[1][0].equals("winddir")) throw new AssertionError("Faulty code! HEADERSTRINGS out of sync with switch/case block!");
						rv[writeIdx++] = msc.getWindDirection(mic.getName());
						break;
					case 2: // temperature
						if (!HEADERSTRINGS[2][0].equals("temperature")) throw new AssertionError("Faulty code! HEADERSTRINGS out of sync with switch/case block!");
						rv[writeIdx++] = msc.getAirTemperature(mic.getName());
						break;
					case 3: // irradiation
						if (!HEADERSTRINGS[3][0].equals("irradiation")) throw new AssertionError("Faulty code! HEADERSTRINGS out of sync with switch/case block!");
						rv[writeIdx++] = msc.getInsolation(mic.getName());
						break;
					case 4: // humidity
						if (!HEADERSTRINGS[4][0].equals("humidity")) throw new AssertionError("Faulty code! HEADERSTRINGS out of sync with switch/case block!");
						rv[writeIdx++] = msc.getRelativeHumidity(mic.getName());
						break;
					case 5: // pressure
						if (!HEADERSTRINGS[5][0].equals("pressure")) throw new AssertionError("Faulty code! HEADERSTRINGS out of sync with switch/case block!");
						rv[writeIdx++] = msc.getAirPressure(mic.getName());
						break;
					// This slot is never assigned after its first-call initialization, so the
					// precipitation column always holds `INVALID`.
					case 6: // precipitation: no reader, but its column still takes a slot
						writeIdx++;
						break;
					}
				}
			} catch (InternalServerException e) {
				// A failure partway through leaves the instruments already read with fresh values
				// and the rest with their reset old ones. The back-off then restarts at one
				// second.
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
		// Returns null when disconnected or when the call throws; the error is logged without
		// marking the writer disconnected.
		if (connected) {
			try {
				return msc.getMeteoGPSLocation();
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
