package zallaro.syslab.hw.pollserver.meteo;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.device.MeteoStationConfig;
import zallaro.syslab.config.device.meteo.MeteoInstrumentConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.MeteoStationVirtualDevice;
import zallaro.syslab.model.CompositeInteger;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.util.RichStatus;

/**
 * Serves meteo station readings by instrument type and name or index, converting raw channel
 * values taken from a serial worker.
 */
public class MeteoStationPollServer extends AbstractPollServer implements
		Runnable {

	// Defines the instrument types.
	public static final String INSTRTYPE_TEMPERATURE = "temperature";
	public static final String INSTRTYPE_HUMIDITY = "humidity";
	public static final String INSTRTYPE_WINDSPEED = "windspeed";
	public static final String INSTRTYPE_WINDDIR = "winddir";
	public static final String INSTRTYPE_IRRADIATION = "irradiation";
	public static final String INSTRTYPE_PRECIPITATION = "precipitation";
	public static final String INSTRTYPE_PRESSURE = "pressure";

	// Defines the types of signal input for the instruments.
	public static final String INPUTTYPE_ANALOG = "analog";
	public static final String INPUTTYPE_PULSE = "pulse";
	public static final String INPUTTYPE_DIRBRIDGE = "dirbridge";

	public static final String STATIONTYPE_VEA = "VEA_ADC";

	// defines the instrument types that are supported at this point
	// precipitation and pressure are not included
	public static final String[] INSTRUMENT_TYPES = {
			MeteoStationPollServer.INSTRTYPE_TEMPERATURE,
			MeteoStationPollServer.INSTRTYPE_HUMIDITY,
			MeteoStationPollServer.INSTRTYPE_WINDSPEED,
			MeteoStationPollServer.INSTRTYPE_WINDDIR,
			MeteoStationPollServer.INSTRTYPE_IRRADIATION };

	// types of input signals received by instruments connected to the station
	public static final String[] INPUT_TYPES = {
			MeteoStationPollServer.INPUTTYPE_ANALOG,
			MeteoStationPollServer.INPUTTYPE_PULSE,
			MeteoStationPollServer.INPUTTYPE_DIRBRIDGE };

	public static final String[] STATION_TYPES = { MeteoStationPollServer.STATIONTYPE_VEA };

	// Log4j element
	private static Logger logger = LogManager
			.getLogger(MeteoStationPollServer.class);

	// Type (String) -> Vector<MeteoInstrumentConfig>
	// This arrays populated with instruments by type
	private Hashtable<String, Vector<MeteoInstrumentConfig>> instrByType;

	// worker that fetches data from the serial port and stores it in
	// registers
	private MeteoStationPollServerWorker worker;

	// thread that runs the polling server
	private Thread threadPollServer;

	// config flag for simulated (i.e. mocked) data
	private boolean simulate;
	/**
	 * Set only in start() when data is not simulated.
	 */
	private String ttyPort;

	// config object for this poll server
	private MeteoStationConfig configObj;

	// type of station, according to its configuration
	// this variable is set to one of the elements from the STATION_TYPES array
	private String stationtype;

	/**
	 * Constructs a poll server for meteorological station.
	 * 
	 * @param configFile
	 *            A configuration file for the poll server.
	 */
	public MeteoStationPollServer(String configFile) {
		this.configObj = MeteoStationConfig.readConfig(configFile);
		this.simulate = configObj.hasSimulatedData();

		// determine the station type; if it's not in the list of possible
		// station types, reject it
		stationtype = null;
		// iterate over the possible station types
		for (String stntype : STATION_TYPES) {
			// Matching ignores case; the canonical spelling from STATION_TYPES is stored.
			if (stntype.equalsIgnoreCase(configObj.getStationType())) {
				// set the canonical station type
				stationtype = stntype;
				break;
			}
		}
		// if station can't be found in the list, reject it
		if (stationtype == null)
			throw new IllegalArgumentException(this.getClass().getSimpleName()
					+ ": Unsupported station type '"
					+ configObj.getStationType() + "'.");

		// Must run before any getter, since all lookups go through instrByType.
		buildInstrumentTables();

		// build a virtual device for the station
		new MeteoStationVirtualDevice(this, configObj.getStationName(), 0);
	}

	/**
	 * Parses the list of instruments for the station and determines if they
	 * exist.
	 */
	private void buildInstrumentTables() {
		instrByType = new Hashtable<String, Vector<MeteoInstrumentConfig>>();

		// For each instrument on the config...
		MeteoInstrumentConfig[] instrs = configObj.getInstruments();
		int numI = instrs.length;
		for (int i = 0; i < numI; i++) {
			MeteoInstrumentConfig mic = instrs[i];

			// we need to sanitize the instrument's type
			// so we have to check against the list of supported types
			// if the type is GOOD then we can use it as an index for the
			// instrByType hashmap
			// if it's NOT found in the list, we should warn about it and not
			// even add it to the table
			String type = null;
			// Only the five supported types pass; precipitation and pressure instruments are
			// skipped with a warning.
			for (int j = 0; j < INSTRUMENT_TYPES.length; j++) {
				if (mic.getType().equalsIgnoreCase(INSTRUMENT_TYPES[j])) {
					// The type is stored in canonical form, so the getters find it by the
					// constants whatever the case used in the config.
					type = INSTRUMENT_TYPES[j];
					break;
				}
			}
			if (type == null) {
				String err = this.getClass().getCanonicalName()
						+ ": Instrument '" + mic.getName()
						+ "' has unsupported instrument type '" + mic.getType()
						+ "'. Ignoring.";
				logger.warn(err);
				continue;
			}

			// now that we have a sanitized type, store the instrument in a
			// structure of its type; the vector is created on first use
			Vector<MeteoInstrumentConfig> icv = instrByType.get(type);
			// Instruments keep their config order within a type, which fixes the index each getter
			// expects.
			if (icv == null) {
				icv = new Vector<MeteoInstrumentConfig>();
				instrByType.put(type, icv);
			}
			icv.add(mic);
		}
	}

	/**
	 * Translates a given name of an instrument into its index of the instrument
	 * array of type 'itype'.
	 * 
	 * @param itype
	 *            The type of this instrument in the instrument arrays.
	 * @param iname
	 *            The instrument name.
	 * 
	 * @return The index of the instrument in the defined array.
	 */
	private int nameToIndex(String itype, String iname) {
		// get the array of instruments of the specified type
		Vector<MeteoInstrumentConfig> vmi = instrByType.get(itype);
		// A type with no configured instruments has no entry, so it is rejected here.
		if (vmi == null) {
			throw new IllegalArgumentException(
					this.getClass().getSimpleName()
							+ ": No instruments of type '" + itype + "'.");
		}
		// search through the array of instruments
		for (int i = 0; i < vmi.size(); i++) {
			// Names are compared case-sensitively; with duplicate names the first one wins.
			if (vmi.elementAt(i).getName().equals(iname)) {
				return i;
			}
		}
		// no instrument of that name for that type
		throw new IllegalArgumentException(this.getClass().getSimpleName()
				+ ": No instruments named '" + iname + "' and of type '"
				+ itype + "'.");
	}

	/**
	 * The abstract function for getting values
	 * 
	 * @param itype
	 *            Instrument type.
	 * @param iidx
	 *            Index of instrument of type <code>itype</code>.
	 * @param randomScale
	 *            Scaling of randomized simulated data.
	 * @param randomOffset
	 *            Offset to randomized data, will be added after scaling.
	 * @return The measurement composite.
	 */
	private CompositeMeasurement getImpl(String itype, int iidx,
			double randomScale, double randomOffset) {
		// array of instruments of a specified type
		Vector<MeteoInstrumentConfig> vmi = instrByType.get(itype);
		// vmi is null when no instrument of this type exists, which gives a NullPointerException
		// before the range check.
		if (iidx < 0 || iidx >= vmi.size()) {
			throw new IllegalArgumentException(this.getClass().getSimpleName()
					+ ": " + vmi.size() + " available instruments of type '"
					+ itype + "'. '" + iidx + "' is not a valid index.");
		}
		// Simulated: random value in (randomOffset, randomOffset + randomScale)
		if (simulate) return new CompositeMeasurement(randomOffset + randomScale * Math.random());
		return processRaw(vmi.elementAt(iidx));
	}

	/**
	 * Gets the raw value from instruments connected to the station it
	 * implements instrument-specific transfer functions according to
	 * instrument type contained within the configuration object
	 * <code>config</code>
	 * 
	 * @param config
	 *            The configuration object containing information on a
	 *            particular instrument
	 * @return composite measurement according to the configuration
	 */
	private CompositeMeasurement processRaw(MeteoInstrumentConfig config) {
		// channel numbers for a particular instrument come from the
		// instrument configuration; the first channel is the primary one,
		// dirbridge instruments also use a second channel
		int[] chs = config.getChannels();

		// The first channel is mandatory for every input type.
		if (chs.length < 1)
			throw new IllegalArgumentException(this.getClass().getSimpleName()
					+ ": No channels configured for instrument '"
					+ config.getName() + "'.");
		// access the raw data from the worker thread
		CompositeInteger ch1 = worker.getRawData(chs[0]);
		// A null register gives NaN with bad quality.
		if (ch1 == null)
			return new CompositeMeasurement(Double.NaN, System
					.currentTimeMillis(), (byte) 16, (byte) 2, (byte) 1);
		// If the primary channel is unsure, return NaN
		if (!(ch1.isGoodProcessValue() || ch1.isOldData()))
			return new CompositeMeasurement(Double.NaN, ch1.timestampMicros,
					ch1.quality, ch1.validity, ch1.source);
		// The real processing algorithms:
		// Analog inputs require only conversion to engineering units
		String inp = config.getInput();
		// Input types are matched ignoring case, so for example "Analog" works.
		if (inp.equalsIgnoreCase(INPUTTYPE_ANALOG)) {
			// map the 16-bit raw value to a voltage of -5.0 to 5.0 V
			double rawscale = 5.0 * (ch1.value - 32768) / 32768.0;
			double meas = (rawscale - config.getPreOffset())
					* config.getScale() - config.getPostOffset();
			return new CompositeMeasurement(meas, ch1.timestampMicros,
					ch1.quality, ch1.validity, ch1.source);
		}
		else if (inp.equalsIgnoreCase(INPUTTYPE_PULSE)) {
			// the value register holds the pulse period; convert it to a
			// frequency using the clock frequency and division factor
			final int DIVISION_FACTOR = 2;
			final int CLOCK_FREQUENCY = 16000;
			// A raw value of 0 gives an infinite frequency; with clock 16000 and factor 2, 3200
			// counts gives 10 Hz.
			double fromPulse = (double) (CLOCK_FREQUENCY * DIVISION_FACTOR) / ch1.value;

			double meas = (fromPulse - config.getPreOffset())
					* config.getScale() - config.getPostOffset();

			return new CompositeMeasurement(meas, ch1.timestampMicros,
					ch1.quality, ch1.validity, ch1.source);
		}
		else if (inp.equalsIgnoreCase(INPUTTYPE_DIRBRIDGE)) {
			// check if we have a secondary channel available
			if (chs.length < 2)
				throw new IllegalArgumentException(this.getClass()
						.getSimpleName()
						+ ": Only one of two channels required for "
						+ "input type '"
						+ INPUTTYPE_DIRBRIDGE
						+ "' (instrument '" + config.getName() + "').");

			// A null register gives NaN with bad quality, as for the first channel.
			CompositeInteger ch2 = worker.getRawData(chs[1]);
			if (ch2 == null)
				return new CompositeMeasurement(Double.NaN, System
						.currentTimeMillis(), (byte) 16, (byte) 2, (byte) 1);

			// If the secondary channel is unsure, return NaN
			if (!(ch2.isGoodProcessValue() || ch2.isOldData()))
				return new CompositeMeasurement(Double.NaN,
						ch2.timestampMicros, ch2.quality, ch2.validity,
						ch2.source);

			double rawscale1 = 5.0 * (ch1.value - 32768) / 32768.0;
			double rawscale2 = 5.0 * (ch2.value - 32768) / 32768.0;

			// the measurement is derived from the ratio of both channels
			double meas = (rawscale1 / rawscale2 - config.getPreOffset())
					* config.getScale() - config.getPostOffset();

			// Timestamp and quality come from the primary channel only.
			return new CompositeMeasurement(meas, ch1.timestampMicros,
					ch1.quality, ch1.validity, ch1.source);
		}

		else
			throw new IllegalArgumentException(this.getClass().getSimpleName()
					+ ": Unknown input type '" + inp + "' for instrument '"
					+ config.getName() + "'.");
	}

	public MeteoStationConfig getConfig() {
		return configObj;
	}

	/**
	 * Gets the list of instrument types supported.
	 * 
	 * @return The list of instrument types supported.
	 */
	public String[] getSupportedInstrumentTypes() {
		// Returns the shared static array, so callers can change it for every instance.
		return INSTRUMENT_TYPES;
	}

	/**
	 * The list of names of instruments in a specific class type.
	 * 
	 * @param type
	 *            The instrument type.
	 * @return The list of names of instruments.
	 */
	public String[] getInstrumentNamesForType(String type) {
		// check if that instrument type is supported by the server
		for (String it : INSTRUMENT_TYPES) {
			// Unlike the constructor's check, this type match is case-sensitive.
			if (it.equals(type)) {
				// get the hashmap of instruments by type
				Vector<MeteoInstrumentConfig> vmi = instrByType.get(type);
				// A supported type with no configured instruments gives an empty array rather than
				// an error.
				if (vmi == null)
					return new String[0];

				// populate an intermediate array with all instrument names
				String[] rv = new String[vmi.size()];
				for (int i = 0; i < vmi.size(); i++)
					rv[i] = vmi.elementAt(i).getName();

				return rv;
			}
		}
		// no match in the table? Then throw an error that the type is not
		// supported
		throw new IllegalArgumentException(this.getClass().getSimpleName()
				+ ": Instrument type '" + type + "' is not supported.");
	}

	/**
	 * Reads humidity.
	 * 
	 * @param instrumentName
	 *            The name of the instrument.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getHumidity(String instrumentName) {
		return getHumidity(nameToIndex(INSTRTYPE_HUMIDITY, instrumentName));
	}

	/**
	 * Reads humidity.
	 * 
	 * @param instrumentIndex
	 *            The index of the humidity instrument in this poll server.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getHumidity(int instrumentIndex) {
		return getImpl(INSTRTYPE_HUMIDITY, instrumentIndex, 50.0, 25.0);
	}

	/**
	 * Reads wind direction.
	 * 
	 * @param instrumentName
	 *            The name of the instrument.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getWindDirection(String instrumentName) {
		return getWindDirection(nameToIndex(INSTRTYPE_WINDDIR, instrumentName));
	}

	/**
	 * Reads wind direction.
	 * 
	 * @param instrumentIndex
	 *            The index of the wind direction instrument in this poll server.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getWindDirection(int instrumentIndex) {
		return getImpl(INSTRTYPE_WINDDIR, instrumentIndex, 50.0, 275.0);
	}

	/**
	 * Reads wind speed.
	 * 
	 * @param instrumentName
	 *            The name of the instrument.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getWindSpeed(String instrumentName) {
		return getWindSpeed(nameToIndex(INSTRTYPE_WINDSPEED, instrumentName));
	}

	/**
	 * Reads wind speed.
	 * 
	 * @param instrumentIndex
	 *            The index of the wind speed instrument in this poll server.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getWindSpeed(int instrumentIndex) {
		return getImpl(INSTRTYPE_WINDSPEED, instrumentIndex, 5.0, 2.0);
	}

	/**
	 * Reads solar irradiation.
	 * 
	 * @param instrumentName
	 *            The name of the instrument.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getSolarIrradiation(String instrumentName) {
		return getSolarIrradiation(nameToIndex(INSTRTYPE_IRRADIATION,
				instrumentName));
	}

	/**
	 * Reads solar irradiation.
	 * 
	 * @param instrumentIndex
	 *            The index of the irradiation instrument in this poll server.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getSolarIrradiation(int instrumentIndex) {
		return getImpl(INSTRTYPE_IRRADIATION, instrumentIndex, 0.25, 0.3);
	}

	/**
	 * Reads air temperature.
	 * 
	 * @param instrumentName
	 *            The name of the instrument.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getAirTemperature(String instrumentName) {
		return getAirTemperature(nameToIndex(INSTRTYPE_TEMPERATURE,
				instrumentName));
	}

	/**
	 * Reads air temperature.
	 * 
	 * @param instrumentIndex
	 *            The index of the temperature instrument in this poll server.
	 * @return Returns the measurement on this instrument.
	 */
	public CompositeMeasurement getAirTemperature(int instrumentIndex) {
		return getImpl(INSTRTYPE_TEMPERATURE, instrumentIndex, 5.0, 5.0);
	}

	/**
	 * Body of the poll server thread; it generates nothing.
	 */
	public void run() {
		// Nothing is generated, so the thread ends at once in both modes.
		if (simulate) {
			// Simulated values are generated on each read, in getImpl
		}
	}

	@Override
	/**
	 * Start the thread.
	 * 
	 */
	public void start() {
		// The poll thread is started before the worker, so getters called in between hit a null
		// worker.
		threadPollServer = new Thread(this);
		threadPollServer.start();

		// the worker reading the serial port is only started when the data
		// is not simulated
		if (!simulate) {
			ttyPort = configObj.getTTYPort();
			worker = new MeteoStationPollServerWorker(ttyPort);
			worker.start();
		}
	}

	@Override
	/**
	 * Stop the thread.
	 * 
	 */
	public void stop() {
		// Null checks allow stop() before start() or in simulated mode.
		if (worker != null)
			worker.stop();
		if (threadPollServer != null)
			threadPollServer.interrupt();
	}

	@Override
	public RichStatus getPollServerState() {
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		return null;
	}

	@Override
	public String getPollServerName() {
		return null;
	}

	@Override
	public String getDERName(int i) {
		return null;
	}
}
