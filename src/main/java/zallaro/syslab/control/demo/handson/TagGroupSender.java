package zallaro.syslab.control.demo.handson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles communication to update tag information on SCADA server.
 */
public class TagGroupSender {

	/** Logger */
	private static final Logger log = LogManager.getLogger(TagGroupSender.class);
	/**
	 * UDP port the tag group datagrams are addressed to; both send methods use it.
	 */
	public static final int TAGGROUPPORT = 10176;
	/**
	 * Address the tag group datagrams go to: the property handson.taggroup.addr, by default the lab's
	 * broadcast address.
	 */
	private static final String TAGGROUPADDR = System.getProperty("handson.taggroup.addr", "10.42.255.255");
	private DatagramSocket ds;
	private byte[] buf;

	/**
	 * If the socket cannot be opened the error is only logged and ds stays null, so a later send
	 * fails on the null socket.
	 */
	public TagGroupSender() {
		try {
			ds = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		// One 1024-byte buffer is reused by every send, so a message longer than 1024 bytes throws
		// ArrayIndexOutOfBoundsException while it is being written.
		buf = new byte[1024];
	}

	/**
	 * Sends a message to the SCADA Gateway with new names for TagGroups. The
	 * contents of the TagGroups will not be updated.
	 * 
	 * @param groups
	 *            names to replace existing group names
	 */
	public void sendGroups(String[] groups) {
		// Layout: two marker bytes, a message type byte (1 = group names), a count byte, then for
		// each name a length byte followed by that many one-byte chars.
		buf[0] = (byte) 0xa5;
		buf[1] = (byte) 0x5a;
		buf[2] = (byte) 0x01;
		// Counts and lengths are cast to one byte, so 256 groups is written as 0, and chars above
		// 0xFF lose their high byte.
		buf[3] = (byte) groups.length;
		int pos = 4;
		for (int i = 0; i < groups.length; i++) {
			buf[pos++] = (byte) groups[i].length();
			for (int j = 0; j < groups[i].length(); j++)
				buf[pos++] = (byte) groups[i].charAt(j);
		}
		try {
			// The whole 1024-byte buffer is sent, not just the first pos bytes, so bytes after the
			// message still hold data from an earlier send.
			DatagramPacket pack = new DatagramPacket(buf, buf.length, InetAddress.getByName(TAGGROUPADDR),
					TAGGROUPPORT);
			ds.send(pack);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * Sends a message to the SCADA Gateway replacing members of the specified
	 * group.
	 * 
	 * @param group
	 *            Name of the TagGroup to update members for.
	 * @param members
	 *            names of new members.
	 */
	public void sendMembers(String group, String[] members) {
		// Message type 2: a length-prefixed group name, then a member count byte and
		// length-prefixed member names, in the same encoding as sendGroups.
		buf[0] = (byte) 0xa5;
		buf[1] = (byte) 0x5a;
		buf[2] = (byte) 0x02;
		buf[3] = (byte) group.length();
		int pos = 4;
		for (int i = 0; i < group.length(); i++)
			buf[pos++] = (byte) group.charAt(i);
		buf[pos++] = (byte) members.length;
		for (int i = 0; i < members.length; i++) {
			buf[pos++] = (byte) members[i].length();
			for (int j = 0; j < members[i].length(); j++)
				buf[pos++] = (byte) members[i].charAt(j);
		}
		try {
			DatagramPacket pack = new DatagramPacket(buf, buf.length, InetAddress.getByName(TAGGROUPADDR),
					TAGGROUPPORT);
			ds.send(pack);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

}
