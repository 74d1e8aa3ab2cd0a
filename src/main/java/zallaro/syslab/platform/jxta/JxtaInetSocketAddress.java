/*
 * Packs a JXTA pipe, peer and peer group identifier into an InetSocketAddress so they can pass
 * through socket APIs. toString joins the three as pipe@peer!group, and that text becomes the host
 * name of an InetAddress with port 0. parse splits such text back with parseAddr. The constructor
 * keeps each part as a string field, storing empty parts as null, and getPipeID and getPeerID turn
 * those strings into JXTA IDs on demand.
 */
package zallaro.syslab.platform.jxta;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jxta.id.IDFactory;
import net.jxta.peer.PeerID;
import net.jxta.peergroup.PeerGroupID;
import net.jxta.pipe.PipeID;

/** Socket address carrying JXTA pipe, peer and peer group identifiers
 *  behind a fake internet address.
 */
public class JxtaInetSocketAddress extends InetSocketAddress {
	private static final long serialVersionUID = 5946251231817972901L;
	
	public String pipeIDString;
	public String peerIDString;
	public String peerGroupIDString;

	/** Extract the JXTA Pipe ID from the socket */
	public PipeID getPipeID() {
		try {
			return (PipeID)(pipeIDString == null ? null : IDFactory.fromURI(new URI(pipeIDString)));
		} catch (URISyntaxException e) { throw new IllegalStateException("invalid pipeID"); }
	}
	/** Extract the JXTA Peer ID from the socket */
	public PeerID getPeerID() {
		try {
			return (PeerID)(peerIDString == null ? null :
				IDFactory.fromURI(new URI(peerIDString)));
		} catch (URISyntaxException e) { throw new IllegalStateException("invalid peerID"); }
	}

	/**
	 * Every address built here shares these four bytes; the identifiers travel only in the host
	 * name.
	 */
	protected static byte[] fakeIP = new byte[] { 0,0,0,0 };
	public static InetAddress makeJxtaInetAddress(String pipeID, String peerID, String peerGroupID) {
		// getByAddress only rejects address arrays of a bad length, so with four bytes the wrapped
		// exception is not expected.
		try {
			return InetAddress.getByAddress(toString(pipeID, peerID, peerGroupID), fakeIP);
		} catch (UnknownHostException e) {
			throw new RuntimeException("getByAddress threw", e);
		}
	}

	public static Pattern parseAddr =
		Pattern.compile("^([^@]*)@?([^!/]*)!?([^/]*)(/0.0.0.0:0)?$");
	public static Matcher parseMatch(String id) {
		return parseAddr.matcher(id);
	}
	
	public static String toString(PipeID pipeID, PeerID peerID, PeerGroupID peerGroupID) {
		return toString(
				pipeID == null ? null : pipeID.toURI().toString(),
				peerID == null ? null : peerID.toURI().toString(),
				peerGroupID == null ? null : peerGroupID.toURI().toString());
	}
	
	public static String toString(String pipeID, String peerID, String peerGroupID) {
		// The '@' is written whenever peer or group is set, so a null peer still gives "p@!g",
		// which parses back into the right groups.
		return "" + (pipeID == null ? "" : pipeID) +
			((peerID == null && peerGroupID == null) ? "" : "@") +
			(peerID == null ? "" : peerID) +
			(peerGroupID == null ? "" : "!"+peerGroupID);
	}
	
	public static JxtaInetSocketAddress parse(InetAddress address) {
		return parse(address.getHostName());
	}

	public static JxtaInetSocketAddress parse(String id) {
		Matcher m = parseMatch(id);
		if (m.find()) {
			return new JxtaInetSocketAddress(
					m.group(1), m.group(2), m.group(3));
		}
		throw new IllegalArgumentException("Not a valid JxtaInetAddress");
	}

	/** Creates a new JXTA socket abstraction. Empty identifiers are stored as null.
	 */
	public JxtaInetSocketAddress(String pipeID, String peerID, String peerGroupID) {
		super(makeJxtaInetAddress(pipeID, peerID, peerGroupID), 0);
		this.peerIDString = peerID == null ? null :
			(peerID.length() == 0 ? null : peerID);
		this.pipeIDString = pipeID == null ? null :
			(pipeID.length() == 0 ? null : pipeID);
		this.peerGroupIDString = peerGroupID == null ? null :
			(peerGroupID.length() == 0 ? null : peerGroupID);
	}

	public String toString() {
		return toString(pipeIDString, peerIDString, peerGroupIDString);
	}
}
