package zallaro.syslab.comm.rolebased;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;

/**
 * Part of proxy framework. Encapsulates a number blobs required to 
 * expose a Role Based RMI service on the network. The information required
 * is: service name, hostport, hostname.
 * Implements utility functions for parsing in and out to string arrays.
 * 
 */
public class RoleBasedCommInterfaceData extends AbstractCommInterfaceData{
	
	/**
	 * the logger
	 */
	private final static Logger log =
			LogManager.getLogger(RoleBasedCommInterfaceData.class);

	/**
	 * For marshalling purposes, we would like this method to always be readable
	 */
	private static final long serialVersionUID = -7470250194202420740L;
	
	/**
	 * key to retrieve the service hostname from the ID blob
	 */
	public static final String HOSTNAME_KEY = "hostname";
	
	/**
	 * key to retrieve the service name from the ID blob
	 */
	public static final String SERVNAME_KEY = "service";

	/**
	 * key to retrieve the service port from the ID blob
	 */
	public static final String PORT_KEY = "port";

	/**
	 * Flag to indicate that we know that the object is valid
	 */
	private boolean valid;
	
	/**
	 * Variable to hold the host name until it is to be exposed
	 */
	private String hostname;

	/**
	 * Variable to hold Service Name until it is to be exposed
	 */
	private String servicename;

	/**
	 * Variable to hold the host port (rmi server port) until it is to be exposed
	 */
	private int hostport;
	
	/**
	 * the default constructor, which leaves the object invalid
	 * 
	 */
	public RoleBasedCommInterfaceData() {
		// Nothing is put into the key/value table here, so toStringArray yields "hostname=null",
		// "service=null" and "port=0" for this object.
		this.valid = false;
		this.hostname = null;
		this.servicename = null;
		this.hostport = 0;
	}

	/**
	 * constructor that marshalls the hostname, service name and portnumber
	 * 
	 */
	public RoleBasedCommInterfaceData(String hostname, String servicename, int hostport) {
		this.hostname = hostname;
		this.servicename = servicename;
		this.hostport = hostport;
		this.put(HOSTNAME_KEY, hostname);
		this.put(SERVNAME_KEY, servicename);
		this.put(PORT_KEY, Integer.toString(hostport));
		this.valid = true;
	}
	
	/**
	 * Constructor that reads the fields from a table of key/value pairs
	 * 
	 * @param ht information on the subcomponent in question
	 */
	public RoleBasedCommInterfaceData(Hashtable<String, String> ht) {
		// All three keys must be present. If any is missing, the object stays invalid with an
		// empty table and default fields.
		String hn = ht.get(HOSTNAME_KEY);
		String sn = ht.get(SERVNAME_KEY);
		String pn = ht.get(PORT_KEY);
		if((hn != null) && (sn != null) && (pn != null)) {
			try {
				// The port is parsed before any field is set, so a port that is not a number
				// leaves the name fields null and the table empty.
				this.hostport = Integer.valueOf(pn);
				this.hostname = hn;
				this.servicename = sn;
				this.put(HOSTNAME_KEY, hostname);
				this.put(SERVNAME_KEY, servicename);
				// The port is written back in canonical form, so a table value of "0080" is stored
				// as "80".
				this.put(PORT_KEY, Integer.toString(hostport));
				this.valid = true;
			} catch(NumberFormatException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
				this.valid = false;
			}
		}
	}
	
	/**
	 * Used to generate an object from a string, typically constructed elsewhere
	 * in the platform and transmitted over the network
	 * 
	 * @param s information on the subcomponent in question
	 * 
	 */
	@Override
	public void readStringArray(String[] s) {
		//read the list
		super.parseStringArray(s);
		
		// The fields are read back from the table just parsed. If a key is absent, nothing changes
		// and the valid flag keeps its previous value.
		String hn = this.get(HOSTNAME_KEY);
		String sn = this.get(SERVNAME_KEY);
		String pn = this.get(PORT_KEY);
		if((hn != null) && (sn != null) && (pn != null)) {
			try {
				// Only a port that is not a number clears the valid flag. The table keeps the
				// unparsed text.
				this.hostport = Integer.valueOf(pn);
				this.hostname = hn;
				this.servicename = sn;
				this.valid = true;
			} catch(NumberFormatException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
				this.valid = false;
			}
		}
	}

	/**
	 * Returns a string array to send the information over the RMI call.
	 * 
	 */
	@Override
	public String[] toStringArray() {
		// Built from the fields, not the table, in the fixed order hostname, service, port, for
		// example {"hostname=h1", "service=s1", "port=1099"}.
		String[] rv = new String[3];
		rv[0] = HOSTNAME_KEY + "=" + this.hostname;
		rv[1] = SERVNAME_KEY + "=" + this.servicename;
		rv[2] = PORT_KEY + "=" + Integer.toString(this.hostport);
		return rv;
	}


	/**
	 * Returns true if the object is valid
	 */
	@Override
	public boolean isValid() {
		return this.valid;
	}

	/**
	 * Returns the service hostname
	 */
	public String getHostName() {
		return this.hostname;
	}

	/**
	 * Returns the service name
	 */
	public String getServiceName() {
		return this.servicename;
	}

	/**
	 * Returns the service host port
	 */
	public int getHostPort() {
		return this.hostport;
	}

}
