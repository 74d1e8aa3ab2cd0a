package test.pushdata;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PushDataRecordDescription {
	private String devName;
	private String devDesc;
	private String devType;
	private Vector<String> pnames;
	private Vector<String> punits;
	private Vector<String> ptypes;
	private Vector<String> pdescs;
	private Vector<String> mtypes;
	
	public PushDataRecordDescription(String deviceName, String deviceDescription, String deviceType) {
		devName = deviceName;
		devDesc = deviceDescription;
		devType = deviceType;
		pnames = new Vector<String>();
		punits = new Vector<String>();
		ptypes = new Vector<String>();
		pdescs = new Vector<String>();
		mtypes = new Vector<String>();
	}
	
	/**
	 * Appends to every vector in the same call, which keeps them equal in length and aligned by
	 * index. Duplicate names are not checked and each one produces its own Property element.
	 */
	public void addProperty(String pname, String punit, String ptype, String pdesc, String mtype) {
		pnames.add(pname);
		punits.add(punit);
		ptypes.add(ptype);
		pdescs.add(pdesc);
		mtypes.add(mtype);
	}
	
	/**
	 * Each attribute value is read at the same index v from its vector. The element is created in
	 * the given document but not attached; the caller appends it.
	 */
	public Element toDOMElement(Document doc) {
		Element record = doc.createElement("Device");
		record.setAttribute("name", devName);
		record.setAttribute("desc", devDesc);
		record.setAttribute("deviceType", devType);
		for (int v = 0; v < pnames.size(); v++) {
			Element value = doc.createElement("Property");
			value.setAttribute("name", pnames.elementAt(v));
			value.setAttribute("unit", punits.elementAt(v));
			value.setAttribute("type", ptypes.elementAt(v));
			value.setAttribute("description", pdescs.elementAt(v));
			value.setAttribute("mType", mtypes.elementAt(v));
			record.appendChild(value);
		}
		return record;
	}
}
