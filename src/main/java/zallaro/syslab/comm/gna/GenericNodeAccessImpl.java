package zallaro.syslab.comm.gna;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabDataReaderManager;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.util.GenericPair;

/**
 * Backend of the generic node access server: reads the measurements of the SYSLAB components
 * through the data readers of a {@link SyslabDataReaderManager}.
 * <p>
 * A component is named "server.unit"; a measurement by its dotted name (see
 * {@link MeasurementName#toDottedString()}). Values are given as
 * {@link CompositeMeasurement#toParseableString()}, or "" when there is none. Calls are serialized,
 * because the readers are not thread-safe.
 */
public class GenericNodeAccessImpl {

	private static final Logger logger = LogManager.getLogger(GenericNodeAccessImpl.class);

	private SyslabDataReaderManager manager = new SyslabDataReaderManager();
	/** Dotted name to measurement name, for every name seen so far. */
	private HashMap<String, MeasurementName> knownNames = new HashMap<String, MeasurementName>();
	/**
	 * Holds the names already passed to the manager, so registerMeasurements registers each one
	 * only once.
	 */
	private HashSet<MeasurementName> registered = new HashSet<MeasurementName>();

	/**
	 * Serves all components of the SYSLAB laboratory.
	 */
	public GenericNodeAccessImpl() {
		manager.registerAllComponents();
	}

	/**
	 * Serves only the given components.
	 */
	public GenericNodeAccessImpl(SyslabComponent... components) {
		for (SyslabComponent component : components) {
			manager.registerComponent(component);
		}
	}

	public synchronized Vector<String> getAllComponents() {
		Vector<String> result = new Vector<String>();
		for (GenericPair<String, String> pair : manager.getAllRegisteredComponents()) {
			result.add(pair.getFirst() + "." + pair.getSecond());
		}
		return result;
	}

	/**
	 * Gives the dotted names of the component's measurements. A component whose reader has no names
	 * (it is not connected) gets a new reader first; if that one cannot connect either, the result is
	 * empty.
	 */
	public synchronized Vector<String> getAllMeasurementsForComponent(String component) {
		GenericPair<String, String> comp = null;
		for (GenericPair<String, String> pair : manager.getAllRegisteredComponents()) {
			// The scan does not stop at a match. If two pairs give the same dotted string, the
			// last one wins.
			if (component.equals(pair.getFirst() + "." + pair.getSecond())) {
				comp = pair;
			}
		}
		if (comp == null) {
			throw new IllegalArgumentException("unknown component: " + component);
		}

		List<MeasurementName> names = manager.getMeasurementNames(comp.getFirst(), comp.getSecond());
		// A null or empty list is taken to mean the reader is not connected. Registering the
		// component again gives it a new reader, which is asked once more.
		if (names == null || names.isEmpty()) {
			manager.registerComponent(comp.getFirst(), comp.getSecond());
			names = manager.getMeasurementNames(comp.getFirst(), comp.getSecond());
		}

		Vector<String> result = new Vector<String>();
		if (names != null) {
			for (MeasurementName name : names) {
				// Caches the names so that resolve finds them without scanning all readers or
				// parsing.
				knownNames.put(name.toDottedString(), name);
				result.add(name.toDottedString());
			}
		}
		return result;
	}

	/**
	 * Gives the measurement name as "server:unit:part:type:name" ({@link MeasurementName#toString()}).
	 */
	public synchronized String getMeasurementInfo(String name) {
		return resolve(name).toString();
	}

	/**
	 * Registers the measurements with the reader manager (each one once).
	 */
	public synchronized void registerMeasurements(Vector<String> names) {
		for (String name : names) {
			MeasurementName mn = resolve(name);
			// add returns false for a name already in the set, so repeated calls do not register
			// it again.
			if (registered.add(mn)) {
				manager.registerMeasurement(mn.getServer(), mn.getUnit(), mn);
			}
		}
	}

	/**
	 * Reads the measurements, one entry per name and in the same order.
	 */
	public synchronized Vector<String> getMeasurements(Vector<String> names) {
		Vector<String> result = new Vector<String>();
		for (String name : names) {
			result.add(read(name));
		}
		return result;
	}

	public synchronized String getMeasurement(String name) {
		return read(name);
	}

	/**
	 * Reads one value; "" if there is none or it cannot be read (unknown name, device error).
	 */
	private String read(String name) {
		try {
			// Only IllegalArgumentException becomes "". Any other exception reaches the XML-RPC
			// caller.
			CompositeMeasurement value = manager.getMeasurement(resolve(name)).getMeasurement();
			return value == null ? "" : value.toParseableString();
		} catch (IllegalArgumentException e) {
			logger.warn("Could not read " + name + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * Finds the measurement name for a dotted name: among the names handed out or known to the
	 * connected readers, else by parsing it (which needs a server name without dots).
	 * 
	 * @throws IllegalArgumentException if the name cannot be resolved
	 */
	private MeasurementName resolve(String name) {
		MeasurementName mn = knownNames.get(name);
		if (mn == null) {
			// On a miss, the cache is refilled from all connected readers before falling back to
			// parsing. This resolves names that are valid but were never handed out by
			// getAllMeasurementsForComponent.
			for (MeasurementName known : manager.getAllMeasurementNames()) {
				knownNames.put(known.toDottedString(), known);
			}
			mn = knownNames.get(name);
		}
		if (mn == null) {
			// Reached only when no reader knows the name. Parsing breaks for servers whose name
			// contains dots.
			mn = MeasurementName.fromDottedString(name);
		}
		return mn;
	}
}
