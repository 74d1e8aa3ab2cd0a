/*
 * Runs the client side of a request/response protocol over UDP, in which every request and reply
 * is an XML document with a root element b. The constructor opens the socket and runs the login
 * handshake right away, and it closes the socket again if that handshake throws. Each public call
 * then sends one or two datagrams and checks the name of the first child of the reply before using
 * it. Reads and writes take two steps: first the tag list is declared (DIR or DIW), then the
 * values are requested or sent (DAD or INW). The server matches the second step to the list
 * declared last by this client's address and port, so calls on one instance must not interleave.
 */
package zallaro.syslab.comm.xmc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmcClient {
	/// The number of times to attempt connection before giving up.
	private static final int NUM_CONNECTION_TRIES = 4;
	
	private String userName;
	private String loginKey;
	private String dataKey;
	private DatagramSocket ds;
	private String hostname;
	private int port;
	private InetAddress addr;
	/**
	 * Sent as attribute l of the INC login packet.
	 */
	private String languageCode = "E";
	/**
	 * Sent as attribute c of the INC login packet.
	 */
	private int period = 2;
	
	/**
	 * Port 7777 is also the one the server binds.
	 */
	public XmcClient(String hostname, String userName, String loginKey, String dataKey) throws IOException, SAXException {
		this(hostname, 7777, userName, loginKey, dataKey);
	}
	
	public XmcClient(String hostname, int port, String userName, String loginKey, String dataKey) throws IOException, SAXException {
		this.hostname = hostname;
		this.port = port;
		this.userName = userName;
		this.loginKey = loginKey;
		this.dataKey = dataKey;
		this.ds = new DatagramSocket();
		boolean connected = false;
		try {
			// A reply that does not arrive within 2500 ms makes receive throw
			// SocketTimeoutException, which is an IOException and leaves the constructor.
			ds.setSoTimeout(2500);
			
			connect();
			connected = true;
		} finally {
			// Only a failed connect reaches this branch, so the socket is released before the
			// exception propagates.
			if (!connected)
				ds.close();
		}
	}
	
	/**
	 * Releases the socket used by this client.
	 */
	public void close() {
		ds.close();
	}
	
	
	/**
	 * Returns a list of the names of tags available for access.
	 */
	public List<String> getListOfTags() throws IOException, SAXException {
		send(queryListPacket());
		Node e = receive();
		if (!(e.getChildNodes().item(0).getNodeName().equals("INS")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
		// The text of INS is the tag list, with a semicolon after each name.
		String str = e.getChildNodes().item(0).getTextContent();
		ArrayList<String> result = new ArrayList<String>();
		// String.split drops trailing empty strings, so "a;b;" gives [a, b], and the server's
		// reply ";" for no tags gives an empty list.
		for (String item : str.split(";"))
			result.add(item);
		return result;
	}
	
	
	/**
	 * Returns information about the specified tag, or null if no such tag
	 * exists.
	 */
	public TagInfo getTagInfo(String tagName) throws IOException, SAXException {
		send(queryInfoPacket(tagName));
		Node e = receive();
		if (!(e.getChildNodes().item(0).getNodeName().equals("IFO")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
		String str = e.getChildNodes().item(0).getTextContent();
		String[] info = str.split(";");
		// The server answers ";" for an unknown tag, which splits into zero fields and so gives
		// null here.
		if (info.length < 4)
			return null;
		// The server sends the dotted name, a type code, a short type name and a description in
		// this order; TagType.valueOf throws IllegalArgumentException when the second field is not
		// a constant name.
		TagInfo result = new TagInfo(info[0], TagType.valueOf(info[1]), info[2], info[3]);
		return result;
	}
	
	
	/**
	 * Reads values of the requested tags
	 */
	public List<TagValue> readValues(List<String> tagNames) throws IOException, SAXException {
		// The server stores this list on its record for this client and registers the tags for
		// reading.
		send(queryReadDecPacket(tagNames));
		Node e = receive();
		if ((e.getFirstChild() == null) || (!e.getFirstChild().getNodeName().equals("DRK")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
		
		// DAD carries no tags; the reply holds values for the list declared above, in the same
		// order.
		send(queryReadPacket());
		e = receive();
		if ((e.getFirstChild() == null) || (!e.getFirstChild().getNodeName().equals("INR")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
	
		e = e.getChildNodes().item(0);
		String[] values = null;
		String[] rels = null;
		for (int i = 0; i < e.getChildNodes().getLength(); i++) {
			Node n = e.getChildNodes().item(i);
			if ("v".equals(n.getNodeName()))
				values = n.getTextContent().replaceFirst(";$", "").split(";", -1);
			else if ("a".equals(n.getNodeName()))
				rels = n.getTextContent().replaceFirst(";$", "").split(";", -1);
			else
				throw new IllegalStateException("Unexpected element in response: "+Xmc.debugNode(n));
		}
		
		if ((values == null) || (rels == null))
			throw new IllegalStateException("Required element is not present: "+Xmc.debugNode(e));
		
		if (values.length != rels.length) 
			throw new IllegalStateException("Error in returned data: "+values.length+" "+rels.length+" "+Xmc.debugNode(e));
		
		ArrayList<TagValue> result = new ArrayList<TagValue>();
		for (int i = 0; i < values.length; i++) {
			// An empty value gives a null entry, so index i of the result still belongs to
			// tagNames.get(i); the server's "NaN" parses to Double.NaN instead.
			if ((values[i] == null) || ("".equals(values[i]))) {
				result.add(null);
			} else  {
				double d = Double.parseDouble(values[i]);
				// The reliability is looked up from the first character of the matching field in
				// the a element.
				result.add(new TagValue(tagNames.get(i), d, Reliability.lookupByCode(rels[i].charAt(0))));
			}
		}
		return result;
	}
	
	/**
	 * Attempts to write values to the specified tags.
	 * 
	 * Remember that some fields within the TagValue objects are written, some are ignored.
	 */
	public void writeValues(List<TagValue> tagValues) throws IOException, SAXException {
		// The DWK reply holds one code per declared tag, separated by semicolons.
		send(queryWriteDecPacket(tagValues));
		Node e = receive();
		if (!(e.getChildNodes().item(0).getNodeName().equals("DWK")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
		String str = e.getChildNodes().item(0).getTextContent();
		ArrayList<Character> types = new ArrayList<Character>();
		for (String item : str.split(";"))
			types.add(item.charAt(0));
		
		// Values and reliability codes go in the order of the declared tags, because the server
		// pairs them by position.
		send(queryWritePacket(tagValues));
		e = receive();
		if (!(e.getChildNodes().item(0).getNodeName().equals("IWK")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
	}
	
	/**
	 * Attempts to command the specified tag and value, e.g. "ON".
	 */
	public void command(String tagName, String value, Reliability reliability) throws IOException, SAXException {
		// A command is a single IWI packet that names its tag, with no earlier declaration step.
		send(queryCommandPacket(tagName, value, reliability));
		Node e = receive();
		// The server answers with an empty b when it rejects the request or the command fails.
		if (e.getChildNodes().getLength() == 0)
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
		if (!(e.getChildNodes().item(0).getNodeName().equals("IWK")))
			throw new IllegalArgumentException("Unexpected response from server: "+Xmc.debugNode(e));
	}
	
	
	private void connect() throws IOException, SAXException {
		addr = InetAddress.getByName(hostname);
		
		Node e;
		String str;		

		// 0. Retry until a successful connection or a given number of times
		int i = 0;
		// Each try runs the whole handshake again, because the server makes a new challenge for
		// every empty b packet.
		while ( i < NUM_CONNECTION_TRIES) {
			
			// 1. Send the initial packet
			send(initialPacket());

			// 2. Receive the login challenge
			e = receive();
			// The challenge is the text of the b element.
			str = e.getTextContent();
			String chDecoded = Xmc.decrypt(str, loginKey);

			// 3. Send the login packet
			String auth = Xmc.encrypt(chDecoded + userName, dataKey);
			send(loginPacket(auth));

			// Did we login successfully?
			e = receive();
			// Success is exactly one child named INK; a rejected proof comes back as an empty b.
			if ((e.getChildNodes().getLength() == 1)
					&& (e.getChildNodes().item(0).getNodeName().equals("INK")))
				return;
			
			
			// Wait before trying to connect again...
			try {
				// The pause grows with the try count: 150, 300, 450 and then 600 ms.
				Thread.sleep((i + 1) * 150);
				i++;
			} catch (InterruptedException ex) {
				// The interrupt flag is restored, and the return ends connect without an
				// exception, so the constructor keeps the socket open.
				Thread.currentThread().interrupt();
				return;
			}
		}
			
		throw new IllegalArgumentException( "Login credentials are not correct" );
	}
	
	private String initialPacket() {
		return "<?xml version=\"1.0\"?><b/>";
	}
	
	private String loginPacket(String auth) {
		return "<?xml version=\"1.0\"?><b><INC c=\""+period+"\" l=\""+languageCode+"\" k=\""+auth+"\"/></b>";
	}
	
	private String queryListPacket() {
		return "<?xml version=\"1.0\"?><b><ELS/></b>";
	}
	
	private String queryInfoPacket(String tagName) {
		return "<?xml version=\"1.0\"?><b><INF s=\""+tagName+"\"/></b>";
	}
	
	private String queryReadDecPacket(List<String> tagNames) {
		String s = "";
		for (String t : tagNames) {
			s += t;
			s += ";";
		}
		// Every tag is followed by a semicolon, e.g. [a, b] gives "a;b;".
		return "<?xml version=\"1.0\"?><b><DIR>"+s+"</DIR></b>";
	}
	
	private String queryReadPacket() {
		return "<?xml version=\"1.0\"?><b><DAD/></b>";
	}
	
	private String queryWriteDecPacket(List<TagValue> tagValues) {
		String s = "";
		for (TagValue t : tagValues) {
			s += t.tagName;
			s += ";";
		}
		return "<?xml version=\"1.0\"?><b><DIW>"+s+"</DIW></b>";
	}
	
	private String queryWritePacket(List<TagValue> tagValues) {
		String s1 = "";
		String s2 = "";
		for (TagValue t : tagValues) {
			// The value is written with Double's string form, e.g. 2 gives "2.0".
			s1 += t.doubleValue;
			s1 += ";";
			s2 += t.reliability.getCode();
			s2 += ";";
		}
		return "<?xml version=\"1.0\"?><b><INW><v>"+s1+"</v><e>"+s2+"</e></INW></b>";
	}
	
	private String queryCommandPacket(String tagName, String value, Reliability reliability) {
		return "<?xml version=\"1.0\"?><b><IWI s=\""+tagName+"\"><v>"+value+"</v><e>"+reliability.getCode()+"</e></IWI></b>";
	}
	
	private Node receive() throws IOException, SAXException {
		// A datagram longer than 16384 bytes is cut to the buffer size by DatagramSocket.receive.
		byte[] buf = new byte[16384];		
		DatagramPacket pack = new DatagramPacket(buf, buf.length);
		ds.receive(pack);
		// The whole buffer is passed on, not only pack.getLength() bytes.
		buf = Xmc.extractMessage(buf);
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Responses never carry a DOCTYPE; refuse them to block external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new ByteArrayInputStream(buf));
			// The first b element in the document is returned; it is null when there is none.
			Node e = doc.getElementsByTagName("b").item(0);
			return e;
		} catch (ParserConfigurationException e) {
			// A parser that cannot be configured is a setup error, so it is rethrown unchecked
			// rather than as a protocol failure.
			throw new IllegalStateException(e);			
		}
	}

	private void send(String xml)
			throws IOException {
		byte[] buf = xml.getBytes("ASCII");
		DatagramPacket pack = new DatagramPacket(
				buf, buf.length, addr, port);
		ds.send(pack);
	}
}
