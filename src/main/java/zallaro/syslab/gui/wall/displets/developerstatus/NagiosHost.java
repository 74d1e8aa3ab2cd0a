/*
 * Builds a host's state from one Nagios host status block of trimmed "key=value" lines, keeping
 * name, state, obsess flag and acknowledgement, and maps that state to display colours. The state
 * code indexes the colour tables directly, so it must lie from 0 to 4.
 */
package zallaro.syslab.gui.wall.displets.developerstatus;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps track of the status of a Nagios host.
 */
public class NagiosHost {	
	////////////////////////////////////////////////////////////////////////////////////
	// STATIC
	////////////////////////////////////////////////////////////////////////////////////
	public static final int STATUS_UP = 0;
	public static final int STATUS_DOWN = 1;
	public static final int STATUS_UNKNOWN = 2;
	public static final int STATUS_INDERTERMINATE = 3;
	
	// attributes in the Nagios host status data
	private static final String ATT_HOSTNAME = "host_name";
	private static final String ATT_STATUS = "current_state";
	private static final String ATT_OBSESS = "obsess_over_host";
	private static final String ATT_ACK = "problem_has_been_acknowledged";

	/**
	 * Indexed by status: 0 (up) is white with black text; every other index is red with white
	 * text.
	 */
	private final static Color colors[] = {Color.white,Color.red,Color.red,Color.red,Color.red};
	private final static Color textcolors[] = {Color.black,Color.white,Color.white,Color.white,Color.white};
	private final static Color PROBLEM_ACK_COLOR = Color.darkGray;
	
	////////////////////////////////////////////////////////////////////////////////////
	// FIELDS
	////////////////////////////////////////////////////////////////////////////////////
	private String hostname;
	private int status;
	private boolean obsess = false;
	private boolean acknowledged;
	
	////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////
	public NagiosHost(Vector<String> buf){
		// Lines are matched by prefix, and the value is everything after the first '='. For
		// example, "current_state=1" gives status 1. Lines that match no prefix are ignored.
		// Absent attributes keep their defaults: a null name, status 0 (up) and not acknowledged.
		Iterator<String> vit = buf.iterator();
		while(vit.hasNext()){
			String vs;
			vs = vit.next().trim();
			
			if(vs.startsWith(ATT_HOSTNAME)){
				hostname = vs.substring(vs.indexOf('=')+1);
			}
			else if(vs.startsWith(ATT_STATUS))
				status = Integer.valueOf(vs.substring(vs.indexOf('=')+1));
			else if(vs.startsWith(ATT_OBSESS)){
				String tmpS = vs.substring(vs.indexOf('=')+1);
				if(tmpS.equals("1"))
					obsess = true;
			}
			else if(vs.startsWith(ATT_ACK)){
				String tmpS = vs.substring(vs.indexOf('=')+1);
				// Integer.valueOf throws NumberFormatException on a non-numeric value, here and
				// for the state, so no host is built.
				acknowledged = Integer.valueOf(tmpS).intValue() == 1;
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////////////////////////
	public String getHostname(){
		return hostname;
	}
	
	public int getStatus(){
		return status;
	}
	
	public Color getStatusColor(){
		// An acknowledged problem shows dark grey whatever its state; the text colour ignores
		// acknowledgement.
		if(status != STATUS_UP && acknowledged)
			return PROBLEM_ACK_COLOR;
		else
			return colors[status];
	}
	
	public Color getTextColor(){
		return textcolors[status];
	}
	
	public boolean obsessEnabled(){
		return obsess;
	}

}
