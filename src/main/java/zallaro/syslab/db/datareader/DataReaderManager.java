/*
 * Keeps one DataReader per registered unit under the key "server::unit", creating readers from the
 * unit's interface class, and answers queries by forwarding to them. It also holds a separate
 * per-unit list of registered measurement names, which getRegisteredMeasurements reads back. Most
 * queries throw IllegalArgumentException for an unknown unit and return null for a disconnected
 * one. getMeasurements instead skips such units.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;

import zallaro.syslab.comm.typebased.interfaces.DEIFDieselGenset;
import zallaro.syslab.comm.typebased.interfaces.FlexHouse;
import zallaro.syslab.comm.typebased.interfaces.GaiaWindTurbine;
import zallaro.syslab.comm.typebased.interfaces.GenericLoad;
import zallaro.syslab.comm.typebased.interfaces.MeteoStation;
import zallaro.syslab.comm.typebased.interfaces.PVSystem;
import zallaro.syslab.comm.typebased.interfaces.StandardSubstation;
import zallaro.syslab.comm.typebased.interfaces.VRBBattery;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;
import zallaro.syslab.util.GenericPair;

public class DataReaderManager {

	/**
	 * getAllRegisteredComponents splits keys at the first "::", so a server name containing "::"
	 * comes back split at a different point.
	 */
	protected HashMap<String, DataReader> units = new HashMap<String, DataReader>();
	protected HashMap<String, ArrayList<MeasurementName>> registeredNames = new HashMap<String, ArrayList<MeasurementName>>();

	/**
	 * Exact type match: for VoltagePhaseAB on a genset this returns both the genset and the busbar
	 * entries.
	 */
	public List<MeasurementName> getParts(String server, String unitName, MeasurementType type) {
		DataReader dr = units.get(server + "::" + unitName);
		if (dr == null) {
			throw new IllegalArgumentException("unit '" + server + "', '" + unitName + "' is unknown");
		} else if (!dr.isConnected()) {
			return null;
		}
		List<MeasurementName> result = new ArrayList<MeasurementName>();
		for (MeasurementName mn : dr.getAllMeasurementNames()) {
			if (mn.getType().equals(type)) {
				result.add(mn);
			}
		}
		return result;
	}

	/**
	 * Returns a fresh copy, so callers can modify it without touching the reader's names.
	 */
	public List<MeasurementName> getParts(String server, String unitName) {
		DataReader dr = units.get(server + "::" + unitName);
		if (dr == null) {
			throw new IllegalArgumentException("unit '" + server + "', '" + unitName + "' is unknown");
		} else if (!dr.isConnected()) {
			return null;
		}
		List<MeasurementName> result = new ArrayList<MeasurementName>();
		for (MeasurementName mn : dr.getAllMeasurementNames()) {
			result.add(mn);
		}
		return result;
	}

	public List<MeasurementType> getAllMeasurementTypes() {
		ArrayList<MeasurementType> result = new ArrayList<MeasurementType>();
		for (MeasurementType type : MeasurementType.values()) {
			result.add(type);
		}
		return result;
	}

	/**
	 * Reader constructors connect immediately. A reader that fails to connect without throwing is
	 * still registered, disconnected. Only MissingResourceException yields null with nothing
	 * stored, and registering the same key again replaces the earlier reader.
	 */
	public DataReader registerComponent(String server, String unit, Class<?> clazz) {
		try {
			DataReader reader = map(server, unit, clazz);
			units.put(server + "::" + unit, reader);
			return reader;
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public Collection<GenericPair<String, String>> getAllRegisteredComponents() {
		ArrayList<GenericPair<String, String>> result = new ArrayList<GenericPair<String, String>>();
		for (String name : units.keySet()) {
			int i = name.indexOf("::");
			String server = name.substring(0, i);
			String unit = name.substring(i + 2);
			GenericPair<String, String> pair = new GenericPair<String, String>(server, unit);
			result.add(pair);
		}
		return result;
	}

	public void registerMeasurements(String server, String component, List<MeasurementName> names) {
		for (MeasurementName name : names) {
			registerMeasurement(server, component, name);
		}
	}

	/**
	 * Neither duplicates nor the existence of the unit are checked; the list is created on first
	 * use.
	 */
	public void registerMeasurement(String server, String component, MeasurementName name) {
		ArrayList<MeasurementName> meas = registeredNames.get(server + "::" + component);
		if (meas == null) {
			meas = new ArrayList<MeasurementName>();
			registeredNames.put(server + "::" + component, meas);
		}
		meas.add(name);
	}

	public List<MeasurementName> getMeasurementNames(String server, String unitName) {
		DataReader dr = units.get(server + "::" + unitName);
		if (dr == null) {
			throw new IllegalArgumentException("unit '" + server + "', '" + unitName + "' is unknown");
		} else if (!dr.isConnected()) {
			return null;
		}
		return dr.getAllMeasurementNames();
	}
	
	/**
	 * A unit with nothing registered yields an empty list, not null.
	 */
	public List<MeasurementItem> getRegisteredMeasurements(String server, String componentName) {
		ArrayList<MeasurementName> names = registeredNames.get(server + "::" + componentName);
		if (names == null) {
			names = new ArrayList<MeasurementName>();
		}
		return getMeasurements(server, componentName, names);
	}

	public List<MeasurementItem> getAllMeasurements(String server, String unitName) {
		DataReader unit = units.get(server + "::" + unitName);
		if (unit == null) {
			throw new IllegalArgumentException("unit '" + server + "', '" + unitName + "' is unknown");
		} else if (!unit.isConnected()) {
			return null;
		}
		return getMeasurements(server, unitName, unit.getAllMeasurementNames());
	}

	/**
	 * Unknown or disconnected units are skipped silently, so the result may be shorter than names
	 * or empty.
	 */
	public List<MeasurementItem> getMeasurements(String server, String unitName, Collection<MeasurementName> names) {
		ArrayList<MeasurementItem> result = new ArrayList<MeasurementItem>();
		for (MeasurementName name : names) {
			DataReader unit = units.get(server + "::" + unitName);
			if (unit == null || !unit.isConnected()) {
				continue;
			}
			result.add(new MeasurementItem(name, unit.getMeasurement(name)));
		}
		return result;
	}

	/**
	 * The reader is chosen from the server and unit carried in the name itself.
	 */
	public MeasurementItem getMeasurement(MeasurementName name) {
		DataReader unit = units.get(name.getServer() + "::" + name.getUnit());
		if (unit == null) {
			throw new IllegalArgumentException("unknown component: " + name.getServer() + "::" + name.getUnit());
		}
		if (!unit.isConnected()) {
			return null;
		}
		return new MeasurementItem(name, unit.getMeasurement(name));
	}

	public boolean isConnected(GenericPair<String, String> comp) {
		DataReader unit = units.get(comp.getFirst() + "::" + comp.getSecond());
		return unit != null && unit.isConnected();
	}

	/**
	 * Uses exact class equality, so subinterfaces or implementation classes are not matched and
	 * fall through to the exception.
	 */
	private DataReader map(String server, String component, Class<?> clazz) {
		if (clazz.equals(StandardSubstation.class)) {
			return new StandardSubstationDataReader(server, component);
		} else if (clazz.equals(VRBBattery.class)) {
			return new VRBBatteryDataReader(server, component);
		} else if (clazz.equals(GaiaWindTurbine.class)) {
			return new GaiaWindTurbineDataReader(server, component);
		} else if (clazz.equals(PVSystem.class)) {
			return new PVDataReader(server, component);
		} else if (clazz.equals(DEIFDieselGenset.class)) {
			return new DEIFDieselGensetDataReader(server, component);
		} else if (clazz.equals(GenericLoad.class)) {
			return new GenericLoadDataReader(server, component);
		} else if (clazz.equals(MeteoStation.class)) {
			return new MeteoStationDataReader(server, component);
		} else if (clazz.equals(FlexHouse.class)) {
			return new FlexhouseDataReader(server, component);
		} else {
			throw new IllegalArgumentException(getClass().getName() + ": Unsupported comm type: " + clazz.getName());
		}
	}

}
