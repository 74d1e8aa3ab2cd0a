package zallaro.syslab.comm.flexcomm;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;

/**
 * Class to store device parameters for a communications channel
 * with FLEXCOMM-type units.
 * This is meant to augment the "FlexcommInterface" class.
 */
public class FlexcommInterfaceData extends AbstractCommInterfaceData {

	private static final Logger log = LogManager.getLogger(FlexcommInterfaceData.class);

	/** Key string for host name data. */
	public static final String HOSTNAME_KEY = "hostname";
	/** Key string for device server name data. */
	public static final String SERVNAME_KEY = "service";
	/** Key string for host port data. */
	public static final String PORT_KEY = "port";

	/** Host name. */
	private String hostname;
	/** Service name. */
	private String servicename;
	/** Port number. */
	private int hostport;
	/** Data valid flag. */
	private boolean valid;

	/**
	 * Constructor for a data set representing an invalid set of parameters.
	 */
	public FlexcommInterfaceData()
	{
		// Default state: invalid, names null, port 0. Nothing is put into the table.
		valid = false;
		hostname = null;
		servicename = null;
		hostport = 0;
	}

	/**
	 * Constructor that takes the three parameters directly. Also stores
	 * the parameters as strings under their keys.
	 * @param hostname Host name.
	 * @param servicename Service name.
	 * @param hostport Port number.
	 */
	public FlexcommInterfaceData(String hostname, String servicename, int hostport) {

		// Store parameters.
		this.hostname = hostname;
		this.servicename = servicename;
		// The port is not range-checked, and null names are accepted. This set is always marked
		// valid.
		this.hostport = hostport;
		// Put them into the hashtable.
		put(HOSTNAME_KEY, this.hostname);
		put(SERVNAME_KEY, this.servicename);
		// The port is stored as a decimal string, so the table and the field agree, e.g. 8080 ->
		// "8080".
		put(PORT_KEY, Integer.toString(this.hostport));

		// Declare valid.
		valid = true;

	}

	/**
	 * Constructor that does its thing based on a Hashtable instead.
	 * @param ht The Hashtable to extract parameters from.
	 */
	public FlexcommInterfaceData(Hashtable<String, String> ht) {

		// Get strings.
		String hn = ht.get(HOSTNAME_KEY);
		String sn = ht.get(SERVNAME_KEY);
		String pn = ht.get(PORT_KEY);

		// Check to see if all of them are there.
		if ( (hn == null) || (sn == null) || (pn == null) ) {
			// Returns with valid false and fields at their defaults. Nothing is put into the
			// table.
			return; // Invalid parameter set.
		}

		// Try to convert port number.
		try {
			// Parsed before the names are assigned, so a bad port such as "80a" leaves hostname
			// and servicename null and valid false.
			hostport = Integer.valueOf(pn);
			hostname = hn;
			servicename = sn;
			// Put them into the hashtable.
			put(HOSTNAME_KEY, hostname);
			put(SERVNAME_KEY, servicename);
			// Re-putting normalizes the stored port, e.g. "080" is stored back as "80".
			put(PORT_KEY, Integer.toString(hostport));
			// Declare valid.
			valid = true;
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
			log.error(ne.getMessage(), ne);
			valid = false;
			return;
		}

	}

	/** Initialize this data set with a set of strings. */
	@Override
	public void readStringArray(String[] s) {
		// Keys are read back after the superclass has parsed the strings. Values are not re-put,
		// so "080" stays in the table while the field holds 80.
		super.parseStringArray(s); // Readout to the superclass.
		String hn = get(HOSTNAME_KEY);
		String sn = get(SERVNAME_KEY);
		String pn = get(PORT_KEY);
		if ( (hn == null) || (sn == null) || (pn == null) ) {
			// Returns without touching valid, so an object that was already valid stays valid.
			return; // Invalid parameter set.
		}
		try {
			hostport = Integer.valueOf(pn);
			hostname = hn;
			servicename = sn;
			valid = true; // Declare valid.
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
			log.error(ne.getMessage(), ne);
			valid = false;
			return;
		}
	}

	/** Get the string array representation representing the data stored in this object. */
	@Override
	public String[] toStringArray() {
		String[] rv = new String[3];
		// E.g. hostname=h, service=s, port=80. A null name is written as "null".
		rv[0] = HOSTNAME_KEY + "=" + hostname;
		rv[1] = SERVNAME_KEY + "=" + servicename;
		rv[2] = PORT_KEY + "=" + Integer.toString(hostport);
		return rv;
	}

	/** Check if this data set is valid. Invalid data sets are generated if
	 * parameters are missing or the port number cannot be parsed.
	 * @return True if this object is valid.
	 */
	@Override
	public boolean isValid() { return valid; }

	/** Get the host name parameter. */
	public String getHostName() { return hostname; }

	/** Get the service name parameter. */
	public String getServiceName() { return servicename; }

	/** Get the host port parameter. */
	public int getHostPort() { return hostport; }

}
