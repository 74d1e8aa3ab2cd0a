/*
 * Holds a host name, service name and port both as typed fields and as string entries under the
 * three key constants of the inherited map. It can be built directly, from a Hashtable, or from a
 * string array, and exported as key=value strings. Valid is set only once all three keys are
 * present and the port parses as an integer.
 */
package zallaro.syslab.comm.typebased;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;

public class TypeBasedCommInterfaceData extends AbstractCommInterfaceData {
	
	private static final Logger log = LogManager.getLogger(TypeBasedCommInterfaceData.class);
	
	private static final long serialVersionUID = 4118820708207777911L;
	
	public static final String HOSTNAME_KEY = "hostname";
	public static final String SERVNAME_KEY = "service";
	public static final String PORT_KEY = "port";
	
	private String hostname;
	private String servicename;
	private int hostport;
	private boolean valid;

	public TypeBasedCommInterfaceData(){
		this.valid = false;
		this.hostname = null;
		this.servicename = null;
		this.hostport = 0;
	}
	public TypeBasedCommInterfaceData(String hostname, String servicename, int hostport){
		this.hostname = hostname;
		this.servicename = servicename;
		this.hostport = hostport;
		
		this.put(HOSTNAME_KEY, hostname);
		this.put(SERVNAME_KEY, servicename);
		this.put(PORT_KEY, Integer.toString(hostport));
		
		this.valid = true;
	}
	/**
	 * With port "abc" the parse fails, the error is logged and valid stays false; a missing key
	 * leaves valid at its default false.
	 */
	public TypeBasedCommInterfaceData(Hashtable<String, String> ht){
		String hn = ht.get(HOSTNAME_KEY);
		String sn = ht.get(SERVNAME_KEY);
		String pn = ht.get(PORT_KEY); 
		
		if (hn!=null && sn!=null && pn!=null){
			try{
				// Parsed before the names are assigned, so a bad port leaves both name fields
				// null.
				this.hostport = Integer.valueOf(pn);
				this.hostname = hn;
				this.servicename = sn;
				
				this.put(HOSTNAME_KEY, hostname);
				this.put(SERVNAME_KEY, servicename);
				this.put(PORT_KEY, Integer.toString(hostport));
				
				this.valid = true;
			}catch(NumberFormatException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
				this.valid=false;
			}
		}
	}

	@Override
	public void readStringArray(String[] s){
		super.parseStringArray(s);
		
		// If any key is missing here, the fields and valid keep their earlier values.
		String hn = get(HOSTNAME_KEY);
		String sn = get(SERVNAME_KEY);
		String pn = get(PORT_KEY); 
		
		if (hn!=null && sn!=null && pn!=null){
			try{
				this.hostport = Integer.valueOf(pn);
				this.hostname = hn;
				this.servicename = sn;
				
				this.valid = true;
				
			}catch(NumberFormatException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
				this.valid=false;
			}
		}
	}
	
	@Override
	public String[] toStringArray(){
		// For host h, service s and port 1099 this gives "hostname=h", "service=s" and
		// "port=1099".
		String[] rv = new String[3];
		rv[0] = HOSTNAME_KEY+"="+hostname;
		rv[1] = SERVNAME_KEY+"="+servicename;
		rv[2] = PORT_KEY+"="+Integer.toString(hostport);
		
		return rv;
	}
	
	@Override
	public boolean isValid(){
		return this.valid;
	}
	
	public String getHostName(){return hostname;}
	public String getServiceName(){return servicename;}
	public int getHostPort(){return hostport;}
}
