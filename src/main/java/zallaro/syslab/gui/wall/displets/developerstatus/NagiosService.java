/*
 * Builds a service's state from one Nagios service status block of "key=value" lines, keeping
 * host, service name, state code and acknowledgement. It maps the state to a colour and a blink
 * flag for display. The state code indexes both tables directly, so it must lie from 0 to 4.
 */
package zallaro.syslab.gui.wall.displets.developerstatus;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps track of the status of a Nagios service.
 */
public class NagiosService {

	////////////////////////////////////////////////////////////////////////////////////
	// STATIC
	////////////////////////////////////////////////////////////////////////////////////
	public static final int STATUS_OK = 0;
	public static final int STATUS_WARN = 1;
	public static final int STATUS_CRITICAL = 2;
	public static final int STATUS_UNKNOWN = 3;
	public static final int STATUS_INDERTERMINATE = 4;

	/**
	 * Indexed by status: ok is green, warning yellow, critical red, unknown grey and indeterminate
	 * cyan; blink is set only for warning and critical.
	 */
	private final static Color colors[] = {Color.GREEN,new Color(246, 215, 69),Color.red,Color.gray,Color.cyan};
	private final static Color PROBLEM_ACK_COLOR = Color.darkGray;
	private final static boolean blink[] = {false,true,true,false,false};

	// attributes in the Nagios service status data
	private static final String ATT_HOSTNAME = "host_name";
	private static final String ATT_SVCNAME = "service_description";
	private static final String ATT_STATUS = "current_state";
	private static final String ATT_ACK = "problem_has_been_acknowledged";
	
	////////////////////////////////////////////////////////////////////////////////////
	// FIELDS
	////////////////////////////////////////////////////////////////////////////////////
	private String hostname;
	private String servicename;
	private int status;
	private int acknowledged;

	////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS AND CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////
	public String getHostName() { return hostname;}
	public String getServiceName() { return servicename;}
	public int getStatus() { return status;}

	public NagiosService(Vector<String> buf){
		// Each line is trimmed and matched by prefix, and the value is taken after the first '='.
		// The host name test stands outside the chain below, but no other prefix starts with
		// "host_name", so each line still sets at most one field. Absent attributes leave null
		// names, status 0 (ok) and acknowledged 0.
		Iterator<String> vit = buf.iterator();
		while(vit.hasNext()){
			String vs;
			vs = vit.next().trim();

			if(vs.startsWith(ATT_HOSTNAME)){
				hostname = vs.substring(vs.indexOf('=')+1);
			}

			if(vs.startsWith(ATT_SVCNAME))
				servicename = vs.substring(vs.indexOf('=')+1);
			else if(vs.startsWith(ATT_STATUS))
				status = Integer.valueOf(vs.substring(vs.indexOf('=')+1));
			else if(vs.startsWith(ATT_ACK)){
				String tmpS = vs.substring(vs.indexOf('=')+1);
				acknowledged = Integer.valueOf(tmpS);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////////////////////////
	public Color getStatusColor(){
		// Only an acknowledgement value of exactly 1 turns a non-ok state dark grey. The blink
		// flag ignores acknowledgement, so an acknowledged critical service still blinks.
		if(status != STATUS_OK && acknowledged == 1)
			return PROBLEM_ACK_COLOR;
		else
			return colors[status];
	}

	public boolean isBlinkStatus(){
		return blink[status];
	}
}
