/*
 * Stores one device's named channels in three parallel vectors that share one index: name,
 * interval and channel. It can serialise the current value of every channel into a Record element.
 */
package test.pushdata;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PushDataRecord {
	private String devName;
	private Vector<String> vnames;
	private Vector<Long> vintervals;
	private Vector<PushDataChannel> vchannels;

	
	public PushDataRecord(String devName) {
		this.devName = devName;
		vnames = new Vector<String>();
		vintervals = new Vector<Long>();
		vchannels = new Vector<PushDataChannel>();
	}
	
	public void addAveragingChannel(String vname, long interval) {
		vnames.add(vname);
		vintervals.add(interval);
		vchannels.add(new PushDataAveragingChannel(interval));
	}
	
	public void addSamplingChannel(String vname) {
		vnames.add(vname);
		vintervals.add(new Long(0));
		vchannels.add(new PushDataSamplingChannel(0));
	}
	
	public PushDataChannel getChannel(String vname) {
		// Linear search by name. It returns the first match, or null when the name was never
		// added.
		for (int i = 0; i < vnames.size(); i++) if (vnames.elementAt(i).equals(vname)) return vchannels.elementAt(i);
		return null;
	}
	
	public Element toDOMElement(Document doc) {
		Element record = doc.createElement("Record");
		record.setAttribute("device", devName);
		// The timestamp is the time of serialisation, not the time of any sample.
		record.setAttribute("timestamp", Long.toString(System.currentTimeMillis()));
		for (int v = 0; v < vnames.size(); v++) {
			Element value = doc.createElement("Value");
			value.setAttribute("name", vnames.elementAt(v));
			long interval = vintervals.elementAt(v);
			// Sampling channels store 0, so they also get interval="0".
			if (interval >= 0) value.setAttribute("interval", Long.toString(interval));
			// An empty averaging channel produces the text "NaN" here.
			value.setTextContent(Double.toString(vchannels.elementAt(v).getValue()));
			record.appendChild(value);
		}
		return record;
	}
}
