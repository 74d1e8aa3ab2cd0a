/*
 * Base class for readers that turn method calls on a remote client object into measurements.
 * Subclasses supply the client, the Item list and connect(). This class keeps the connection flag
 * and a retry deadline, finds the Item whose MeasurementName matches a request and has that Item
 * invoke its getter reflectively. Whatever the getter returns is converted into a
 * CompositeMeasurement. A MissingResourceException from a remote call marks the reader
 * disconnected, and a later request calls connect() again once nextConnected has passed.
 */
package zallaro.syslab.db.datareader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;

import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;

public abstract class DataReader {

	/**
	 * Milliseconds, since it is added to System.currentTimeMillis().
	 */
	protected static final long BACKOFF = 5000;

	protected boolean connected = false;
	/**
	 * Epoch time in ms before which no reconnect is tried; the initial 0 lets the first request
	 * retry at once.
	 */
	protected long nextConnected = 0;

	public abstract List<TypedPart> getAllParts();

	protected abstract Object getClient();

	protected abstract List<Item> getAllItems();

	protected abstract void connect();

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Collects every problem across the whole list before failing, so one exception reports all of
	 * them. Names are compared by their dotted string form.
	 */
	protected static void checkItems(List<Item> items) {
		HashSet<String> knownNames = new HashSet<String>();
		HashSet<String> knownMethods = new HashSet<String>();
		String dupErrors = "";
		String methodErrors = "";
		String nameErrors = "";
		for (Item item : items) {
			String name = item.name.toDottedString();
			if (knownNames.contains(name)) {
				dupErrors += name + ", ";
			}
			knownNames.add(name);

			// Key is getter/sub-getter/conversion, so the same getter may appear twice when the
			// sub-getter or the conversion differs.
			String key = item.methodName + "/" + item.subMethodName + "/" + item.conversion;
			if (knownMethods.contains(key)) {
				methodErrors += name + ", ";
			}
			knownMethods.add(key);

			if (!item.methodName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				nameErrors += name + ", ";
			}
		}

		if (!"".equals(dupErrors) || !"".equals(nameErrors) || !"".equals(methodErrors)) {
			throw new IllegalArgumentException("duplicate names found: " + dupErrors + "; " + "illegal names found: " + nameErrors + "; " + "duplicate method invocations: "
					+ methodErrors);
		}
	}

	/**
	 * Returns null, not an empty list, when disconnected, and does not try to reconnect.
	 */
	public List<MeasurementName> getAllMeasurementNames() {
		if (!connected) {
			return null;
		}
		List<MeasurementName> result = new ArrayList<MeasurementName>();
		for (Item item : getAllItems()) {
			result.add(item.name);
		}
		return result;
	}

	/**
	 * Each lookup scans the whole item list again. Values are null for a disconnected reader, and
	 * the first lookup may trigger a reconnect.
	 */
	public List<MeasurementItem> getAllMeasurements() {
		List<MeasurementItem> result = new ArrayList<MeasurementItem>();
		for (Item item : getAllItems()) {
			result.add(new MeasurementItem(item.name, getMeasurement(item.name)));
		}
		return result;
	}

	public List<MeasurementItem> getMeasurements(List<MeasurementName> names) {
		List<MeasurementItem> result = new ArrayList<MeasurementItem>();
		for (MeasurementName name : names) {
			result.add(new MeasurementItem(name, getMeasurement(name)));
		}
		return result;
	}

	/**
	 * Linear search by equals; the first matching item's value is returned. Null comes back when
	 * no item matches, when the reader stays disconnected, or when the matching call loses the
	 * connection. IllegalArgumentException from Item.call propagates to the caller.
	 */
	public CompositeMeasurement getMeasurement(MeasurementName name) {
		if (!connected) {
			// retry only once the backoff period has passed
			if (nextConnected < System.currentTimeMillis()) {
				try {
					// connect() sets connected itself, and the backoff on failure
					connect();
				} catch (MissingResourceException e) {
					// connect() implementations may throw MissingResourceException; catching it
					// here still applies the backoff.
					connected = false;
					nextConnected = System.currentTimeMillis() + BACKOFF;
				}
			}
		}
		if (connected) {
			for (Item item : getAllItems()) {
				if (item.name.equals(name)) {
					try {
						return item.call(getClient());
					} catch (MissingResourceException e) {
						// nextConnected is not moved here, so if the old deadline has passed, the
						// next request reconnects immediately.
						connected = false;
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public abstract String getComponent();

	/**
	 * Recipe for one measurement: the getter name, an optional argument derived from part, an
	 * optional sub-getter applied to the result, an optional boolean guard and an optional numeric
	 * conversion. The reflective Methods are looked up on the first call and cached, so they stay
	 * bound to the client class seen then.
	 */
	protected static class Item {

		public static enum Conversion {
			None, ACos, ACosDeg;
		}

		public MeasurementName name;
		/**
		 * Null selects a no-argument getter; otherwise part is passed as a String or translated to
		 * int arguments through the maps.
		 */
		public String part = null;
		public String methodName;
		private Method method = null;
		// optional
		public String subMethodName;
		// conversion
		public Conversion conversion = Conversion.None;
		private Method subMethod = null;
		// guard
		public String guardMethodName = null;
		private Method guardMethod = null;
		private boolean invertGuard = false;
		// optional (independently)
		private HashMap<String, Integer> firstMap = null, secondMap = null;

		public Item(MeasurementName name, String methodName) {
			this.name = name;
			this.methodName = methodName;
		}

		public Item(MeasurementName name, String methodName, String part) {
			this.name = name;
			this.methodName = methodName;
			this.part = part;
		}
		
		public Item(MeasurementName name, String methodName, String part, HashMap<String, Integer> firstMap) {
			this.name = name;
			this.methodName = methodName;
			this.part = part;
			this.firstMap = firstMap;
		}

		public Item(MeasurementName name, String methodName, String part, HashMap<String, Integer> firstMap, HashMap<String, Integer> secondMap) {
			this.name = name;
			this.methodName = methodName;
			this.part = part;
			this.firstMap = firstMap;
			this.secondMap = secondMap;
		}

		public Item sub(String subMethodName) {
			this.subMethodName = subMethodName;
			return this;
		}

		/**
		 * A leading "!" inverts the guard: "!isX" calls isX and yields NaN when it returns true.
		 * Without "!", a false result yields NaN.
		 */
		public Item guard(String guardMethodName) {
			this.guardMethodName = guardMethodName;
			if (guardMethodName != null) {
				invertGuard = guardMethodName.startsWith("!");
				if (invertGuard) {
					this.guardMethodName = guardMethodName.substring(1);
				}
			}
			return this;
		}

		public Item conversion(Conversion conversion) {
			this.conversion = conversion;
			return this;
		}

		private double doConversion(double value) {
			switch (conversion) {
			case None:
				return value;
			case ACos:
				// This computes the arccosine in radians. A value of 1 gives acos(1),
				// which is 0.
				return Math.acos(value);
			case ACosDeg:
				// Converts the same result to degrees: a value of 0 gives acos(0), which is 90.
				return 180 / Math.PI * Math.acos(value);
			default:
				throw new IllegalArgumentException("No such conversion: " + conversion);
			}
		}

		/**
		 * Keeps every setting under a new name; the part maps are shared by reference, not copied.
		 */
		public Item copy(MeasurementName name) {
			Item item = new Item(name, methodName, part, firstMap, secondMap);
			item.sub(subMethodName).guard(guardMethodName).conversion(conversion);
			return item;
		}

		public CompositeMeasurement call(Object client) {
			// Signature by case: no part gives getter(); both maps give getter(int, int); only
			// firstMap gives getter(int); otherwise getter(String). getMethod finds only public
			// methods with exactly these parameter types.
			if (method == null) {
				try {
					Class<? extends Object> clientClass = client.getClass();
					if (part == null) {
						method = clientClass.getMethod(methodName);
					} else if (firstMap != null && secondMap != null) {
						method = clientClass.getMethod(methodName, Integer.TYPE, Integer.TYPE);
					} else if (firstMap != null) {
						method = clientClass.getMethod(methodName, Integer.TYPE);
					} else {
						method = clientClass.getMethod(methodName, String.class);
					}
					if (guardMethodName != null) {
						guardMethod = clientClass.getMethod(guardMethodName);
					}
					if (subMethodName != null) {
						// The sub-getter is resolved on the getter's declared return type, not on
						// the runtime object it returns.
						Class<?> type = method.getReturnType();
						subMethod = type.getMethod(subMethodName);
					}
				} catch (SecurityException e) {
					throw new IllegalArgumentException("Illegal measurement name (1): " + name, e);
				} catch (NoSuchMethodException e) {
					throw new IllegalArgumentException("Illegal measurement name (2): " + name, e);
				}
			}
			try {
				// A failing guard returns NaN without calling the main getter at all.
				if (guardMethod != null) {
					Object result = guardMethod.invoke(client);
					if (result instanceof Boolean) {
						if (invertGuard && (Boolean) result) {
							return new CompositeMeasurement(Double.NaN);
						} else if (!invertGuard && !(Boolean) result) {
							return new CompositeMeasurement(Double.NaN);
						}
					} else {
						throw new IllegalArgumentException("guard didn't return a boolean: " + result + ", " + name);
					}
				}
				Object measurement = null;
				if (part == null) {
					measurement = method.invoke(client);
				} else if (firstMap != null && secondMap != null) {
					// If part is missing from a map, get returns null for an int parameter, and
					// reflection rejects it with IllegalArgumentException, which is rewrapped
					// below.
					measurement = method.invoke(client, firstMap.get(part), secondMap.get(part));
				} else if (firstMap != null) {
					measurement = method.invoke(client, firstMap.get(part));
				} else {
					measurement = method.invoke(client, part);
				}
				// A null from the main getter gives NaN, and the sub-getter is not called.
				if (measurement == null) {
					return new CompositeMeasurement(Double.NaN);
				}
				if (subMethod != null) {
					measurement = subMethod.invoke(measurement);
				}
				// Long.MIN_VALUE marks a missing timestamp, which is filled with the current time
				// in microseconds, e.g. 1,700 ms gives 1,700,000 µs. The conversion is applied in
				// place to the returned object.
				if (measurement instanceof CompositeMeasurement) {
					CompositeMeasurement cm = (CompositeMeasurement) measurement;
					if (cm.timestampMicros == Long.MIN_VALUE) {
						cm.timestampMicros = System.currentTimeMillis() * 1000;
					}
					cm.value = doConversion(cm.value);
					return cm;
				} else if (measurement instanceof CompositeBoolean) {
					CompositeBoolean cb = (CompositeBoolean) measurement;
					if (cb.timestampMicros == Long.MIN_VALUE) {
						cb.timestampMicros = System.currentTimeMillis() * 1000;
					}
					return new CompositeMeasurement(cb.value ? 1.0 : 0.0, cb.timestampMicros);
				} else if (measurement instanceof CompositeStatus) {
					CompositeStatus cs = (CompositeStatus) measurement;
					if (cs.timestampMicros == Long.MIN_VALUE) {
						cs.timestampMicros = System.currentTimeMillis() * 1000;
					}
					return new CompositeMeasurement(cs.status, cs.timestampMicros);
				} else if (measurement instanceof Double) {
					return new CompositeMeasurement(doConversion((Double) measurement));
				} else if (measurement instanceof Integer) {
					return new CompositeMeasurement(doConversion((Integer) measurement));
				} else if (measurement instanceof Boolean) {
					return new CompositeMeasurement((Boolean) measurement ? 1.0 : 0.0);
				}
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Measurement could not be retrieved (1): " + name, e);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Measurement could not be retrieved (2): " + name, e);
			} catch (InvocationTargetException e) {
				// MissingResourceException is unwrapped and rethrown as is, so getMeasurement can
				// recognise it and mark the reader disconnected.
				if (e.getTargetException() instanceof MissingResourceException) {
					throw (MissingResourceException) e.getTargetException();
				} else {
					throw new IllegalArgumentException("Measurement could not be retrieved (2): " + name, e);
				}
			} catch (SecurityException e) {
				throw new IllegalArgumentException("Measurement could not be retrieved (4): " + name, e);
			}
			// Reached when the value has an unhandled type, e.g. a String or a Long, or when the
			// sub-getter returns null.
			throw new IllegalArgumentException("Measurement could not be retrieved (0): " + name + ", " + methodName + ", " + subMethodName);
		}

		@Override
		public String toString() {
			return "Item [name=" + name + ", methodName=" + methodName + ", part=" + part + "]";
		}

	}

}
