/*
 * Posts a fixed SOAP 1.2 request to the Energinet proxy, parses the XML reply and keeps its first
 * "row" element as an EnerginetSystemStateData snapshot. retrieveData opens the connection through
 * getConnection, writes the static request body, reads the row's attributes, converts the Danish
 * timestamp through parseDate and parses the other values as doubles. Callers must call
 * retrieveData before getState, which returns null until a retrieval succeeds and again after any
 * failed one.
 */
package zallaro.syslab.service.energinetws;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The EnerginetSystemState class is a data object that retrieves power system data for Denmark 
 * from the Energinet webserver.
 *
 */
public class EnerginetSystemState {

	static private final org.apache.logging.log4j.Logger log=org.apache.logging.log4j.LogManager.getLogger(EnerginetSystemState.class);

	
	/**
	 * Replaced as a whole, and only after every value has parsed, so readers never see a
	 * half-filled object.
	 */
	private EnerginetSystemStateData state; 


	/** SOAP request body sent to the Energinet proxy service. */
	private static final String requestXml;

	static {
		// Built once when the class loads; the request has no parameters, so every call sends the
		// same body.
		StringBuffer requestb = new StringBuffer();
		requestb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		requestb.append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">");
		requestb.append("<soap12:Body>");
		requestb.append("<GetSharePointListXML xmlns=\"http://energinet.dk/FlashProxy\">");
		requestb.append("<sSiteUrl>http://energinet.dk/</sSiteUrl>");
		requestb.append("<sListGUID>92446C99-A9CC-438E-BA20-12A38BEF2273</sListGUID>");
		requestb.append("<sViewGUID></sViewGUID>");
		requestb.append("<sFieldsList></sFieldsList>");
		requestb.append("<sQuery></sQuery>");
		requestb.append("</GetSharePointListXML>");
		requestb.append("</soap12:Body>");
		requestb.append("</soap12:Envelope>");
		requestXml = requestb.toString(); 
	}

	private static URLConnection getConnection() throws IOException {
		// The system property energinet.ws.url overrides the endpoint; without it the default
		// proxy address is used.
		URL url = new URL(System.getProperty("energinet.ws.url", "http://energinet.dk/_layouts/FlashProxy.asmx"));
		URLConnection conn = url.openConnection();
		// Must be set before retrieveData calls getOutputStream; for an HTTP connection it also
		// makes the request a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		return conn;
	}

	public EnerginetSystemState() {
	}


	/** Return last retrieved data. */
	public EnerginetSystemStateData getState() {
		return state;
	}


	/** Requests the current system state; on failure the state is set to null. */
	public void retrieveData() {
		try {
			URLConnection conn = getConnection();

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(requestXml);
			wr.flush();

			// Get the response
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Makes the parser reject any reply with a DOCTYPE declaration; if the parser lacks
			// this feature, setFeature throws and the catch leaves state null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(conn.getInputStream());

			NodeList elementList = doc.getElementsByTagName("row");
			// A missing or empty row list becomes an exception, so the catch clears state.
			if ((elementList == null) || !(elementList.getLength() > 0)) {
				throw new IllegalStateException("malformed data");
			}

			Node element = elementList.item(0);

			NamedNodeMap attr = element.getAttributes();
			// If an attribute is absent, getNamedItem returns null and getNodeValue throws, which
			// also ends in the catch.
			String timestamp = attr.getNamedItem("Timestamp").getNodeValue();
			String central = attr.getNamedItem("Centrale_kraftvaerker").getNodeValue();
			String decentral = attr.getNamedItem("Decentrale_kraftvaerker").getNodeValue();
			String wind = attr.getNamedItem("Vindmoeller").getNodeValue();
			String solar = attr.getNamedItem("Solcelle_Produktion").getNodeValue();
			String exchange = attr.getNamedItem("Udveksling").getNodeValue();
			String consumption = attr.getNamedItem("Elforbrug").getNodeValue();

			long epoch = parseDate(timestamp);

			EnerginetSystemStateData newState = new EnerginetSystemStateData();
			newState.setTimestamp(timestamp);
			newState.setEpoch(epoch);
			newState.setCentralProduction(Double.parseDouble(central));
			newState.setDecentralProduction(Double.parseDouble(decentral));
			newState.setWindProduction(Double.parseDouble(wind));
			newState.setSolarProduction(Double.parseDouble(solar));
			newState.setExchange(Double.parseDouble(exchange));
			newState.setConsumption(Double.parseDouble(consumption));

			state = newState;

			wr.close();

		} catch (Exception e) {
			// Drops the previous snapshot, so after a failed request callers see null instead of
			// old values.
			state = null;
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
	}

	/** Converts a timestamp with a Danish month name into epoch milliseconds. */
	private long parseDate(String timestamp) throws ParseException {
		// Turns a spelled-out Danish month into a number so one pattern fits, e.g. "05. Januar
		// 2014 14:30" becomes "05. januar 2014 14:30", then "05.01.2014 14:30"; the name only
		// matches with a space on each side.
		timestamp = timestamp.toLowerCase();
		timestamp = timestamp.replace(" januar ", "01.");
		timestamp = timestamp.replace(" februar ", "02.");
		timestamp = timestamp.replace(" marts ", "03.");
		timestamp = timestamp.replace(" april ", "04.");
		timestamp = timestamp.replace(" maj ", "05.");
		timestamp = timestamp.replace(" juni ", "06.");
		timestamp = timestamp.replace(" juli ", "07.");
		timestamp = timestamp.replace(" august ", "08.");
		timestamp = timestamp.replace(" september ", "09.");
		timestamp = timestamp.replace(" oktober ", "10.");
		timestamp = timestamp.replace(" november ", "11.");
		timestamp = timestamp.replace(" december ", "12.");

		// Parses in the JVM's default time zone; a string that still doesn't match throws
		// ParseException.
		SimpleDateFormat dateParser = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		return dateParser.parse(timestamp).getTime();
	}

}
