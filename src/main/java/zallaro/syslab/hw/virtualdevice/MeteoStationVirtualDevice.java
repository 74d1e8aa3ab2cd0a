package zallaro.syslab.hw.virtualdevice;

import java.util.Vector;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.meteo.MeteoStationPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.MeteorologyStationRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.MeteoStationType;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

/**
 * This class represent a meteo station virtual device. It
 * implements the MeteoStationType meteo station type interface
 * and the MeteorologyStationRole meteo station role interface.
 *
 */
public class MeteoStationVirtualDevice extends VirtualDevice implements MeteoStationType,
		MeteorologyStationRole {
	
	/**
	 * Device type of this class
	 */
	public final static String DTYPE = "Meteo";
	
	/**
	 * Device subtype of this class
	 */
	public final static String DSUBTYPE = null;
	
	/**
	 * Reference to the meteo station represented by this device
	 */
	private MeteoStationPollServer ps;
	
	/**
	 * Device identifier
	 */
	private String deviceID;
	
	/**
	 * Creates a new device representing the poll server given by the <link>MeteoStationPollServer</link>
	 * reference at parameter <emph>ps</emph>
	 * 
	 * @param ps The poll server represented by this device
	 * @param deviceID The device identifier
	 * @param deviceIndex The index of the device at the current poll server 
	 */
	public MeteoStationVirtualDevice(MeteoStationPollServer ps, String deviceID, int deviceIndex) {
		this.ps = ps;
		this.deviceID = deviceID;
		// Registration happens after the poll server and identifier are stored so the registry
		// sees a fully set device; deviceIndex is not kept.
		registerVirtualDevice(this);
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getDeviceSubType() {
		// Always null, so callers must handle a null subtype for meteo stations.
		return DSUBTYPE;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		return ps.getConfig();
	}

	@Override
	public String[] getInstrumentNames() {
		// Names are gathered type by type in the order the poll server lists its types; a name
		// listed under two types appears twice.
		String[] its = ps.getSupportedInstrumentTypes();
		// For example, types "wind" with names "a","b" and "temp" with name "c" give
		// ["a","b","c"].
		Vector<String> inv = new Vector<String>();
		for (String it : its) {
			String[] ins = ps.getInstrumentNamesForType(it);
			for (String in : ins) {
				inv.add(in);
			}
		}
		// The array is pre-sized to the exact count, so toArray fills it in place; with no
		// instrument types the result is an empty array, not null.
		String[] rv = new String[inv.size()];
		rv = inv.toArray(rv);
		return rv;
	}

	@Override
	public String[] getSupportedInstrumentTypes() {
		return ps.getSupportedInstrumentTypes();
	}

	@Override
	public String[] getInstrumentNamesForType(String itype) {
		return ps.getInstrumentNamesForType(itype);
	}

	@Override
	public CompositeMeasurement getAirPressure(String instrumentName) {
		// Air pressure is not offered by this device for either lookup form, by name or by index.
		throw new FunctionNotSupportedException("Function not supported by device.");
	}

	@Override
	public CompositeMeasurement getAirPressure(int instrumentIndex) {
		throw new FunctionNotSupportedException("Function not supported by device.");
	}

	@Override
	public CompositeMeasurement getAirTemperature(String instrumentName) {
		return ps.getAirTemperature(instrumentName);
	}

	@Override
	public CompositeMeasurement getAirTemperature(int instrumentIndex) {
		return ps.getAirTemperature(instrumentIndex);
	}

	@Override
	public double getHeightAboveGround() {
		// The height is one value from the station configuration, shared by all instruments.
		return ps.getConfig().getInstrumentHeight();
	}

	@Override
	public CompositeMeasurement getInsolation(String instrumentName) {
		// Insolation is served by the poll server's solar irradiation reading for the same
		// instrument.
		return ps.getSolarIrradiation(instrumentName);
	}

	@Override
	public CompositeMeasurement getInsolation(int instrumentIndex) {
		return ps.getSolarIrradiation(instrumentIndex);
	}

	@Override
	public GPSL getMeteoGPSLocation() {
		// The location comes from the station configuration, not from a measurement.
		return ps.getConfig().getPosition();
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(String instrumentName) {
		return ps.getHumidity(instrumentName);
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(int instrumentIndex) {
		return ps.getHumidity(instrumentIndex);
	}

	@Override
	public CompositeMeasurement getWindDirection(String instrumentName) {
		return ps.getWindDirection(instrumentName);
	}

	@Override
	public CompositeMeasurement getWindDirection(int instrumentIndex) {
		return ps.getWindDirection(instrumentIndex);
	}

	@Override
	public CompositeMeasurement getWindSpeed(String instrumentName) {
		return ps.getWindSpeed(instrumentName);
	}

	@Override
	public CompositeMeasurement getWindSpeed(int instrumentIndex) {
		return ps.getWindSpeed(instrumentIndex);
	}
}
