/*
 * Callback contract through which WhiteboardPuller reports parsed entries and reachability.
 */
package zallaro.syslab.control.demo.ipower.wp2;

import java.util.Hashtable;

public interface WhiteboardListener {
	public void newData(Hashtable<SourceKey, ValueTime> ht);	
	public void whiteboardAvailable(boolean b);
}
