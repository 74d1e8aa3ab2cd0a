package zallaro.syslab.control.demo.blackboarddmpc;

import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.zip.CRC32;

/**
 * 
 * DMPCBoardMessage class. Implements message framework for communication between public space
 * and agents in the public space.
 * 
 */
public class DMPCBoardMessage extends DMPCMessage {
	// Message types
	/** Unknown message type. */
	public static final int MSGTYPE_UNKNOWN = 0;
	
	/** Public space replies ready to service an entry call. */
	public static final int MSGTYPE_BOARDREADY = 1;
	
	/** Public space replies busy to a concurrent service request call. */
	public static final int MSGTYPE_BOARDBUSY = 2;
	
	/** Public space responds to a plan-collect request. */
	public static final int MSGTYPE_BOARDSENDPLANS = 3;
	
	/** Public space replies plan was rejected. */
	public static final int MSGTYPE_BOARDPLANREJECTED = 4;
	
	/** Public space notifies of protocol error. */
	public static final int MSGTYPE_BOARDPROTOCOLERROR = 5;

	/** Public space replies new plan was accepted. */
	public static final int MSGTYPE_BOARDPLANACCEPTED = 6;
	
	/** Public space asks unit to enter the queue so it can be serviced. */
	public static final int MSGTYPE_BOARDCHECKUNIT = 7;
	
	/* Actual communication string */
	public static final String[] MSGSTRINGS = {
		"Unknown",
		"Board ready",
		"Board busy",
		"Board send plans",
		"Board plan rejected",
		"Board protocol error",
		"Board plan accepted",
		"Board check unit"
	};
	
	/* Message identifier */
	public static final byte[] PKTID = {((byte)0x98), ((byte)0x17), ((byte)0xfa), ((byte)0xe7)};
		
	/* Instance data */
	// Boardname string
	private String boardID;

	// Value assigned to the message type
	private int msgType;
		
	/**
	 * Parse datagram message. 
	 * 
	 * A correct datagram takes the format
	 * 
	 * 	-----------------------------------------
	 *  | Fixed-size ID field | 2 byte length tag
	 *  -----------------------------------------
	 *  | len bytes           | varying field 
	 *  ----------------------------------------- 
	 *  
	 * @param p Datagram packet
	 * @return parsed message, or null if the board name is too long.
	 * @throws ParseException
	 */
	public static DMPCBoardMessage parseDatagram(DatagramPacket p) throws ParseException {
		// Layout read here: bytes 0-3 PKTID, bytes 4-5 length (low byte first), then a
		// zero-terminated board name, one type byte, and finally the low two bytes of the CRC32,
		// low byte first.
		int len = p.getLength();
		byte[] buf = p.getData();
		int rptr = 0;
		int plen;
		
		try {
			// Packet identifier
			for (int i = 0; i < PKTID.length; i++) {
				if (buf[rptr++] != PKTID[i]) {
					throw new ParseException("DMPCBoardMessage: Incorrect message identifier", 0);
				}
			}
			
			// Packet length should equal message length minus the two CRC bytes.
			plen = (buf[rptr++] & 0x00ff) | ((buf[rptr++] << 8) & 0x00ff);
			// The length field counts everything before the two CRC bytes, so it must equal the
			// packet length minus 2.
			if (plen != len - 2) {
				throw new ParseException("DMPCBoardMessage: Incorrect length spec", rptr-2);
			}
			
			// Board string
			int slen = 0;
			int sptr = rptr;
			byte b;
			// If no zero byte occurs before the end of the buffer, the scan throws
			// ArrayIndexOutOfBoundsException, which is reported below as a ParseException.
			while ((b = buf[rptr++]) != 0) {
				slen++;
			}
			// Board name too long
			if (slen > 64) {
				// Names over 64 bytes yield null rather than an exception, so callers must check
				// for null.
				return null;
			}
			String _bname = new String(buf, sptr, slen);
			
			// Message type
			int _msgType = buf[rptr++];
			
			// New blackboard message
			DMPCBoardMessage rv = new DMPCBoardMessage(_msgType);
			rv.boardID = _bname;
						
			CRC32 crc = new CRC32();
			// The CRC covers the first plen bytes (header, name and type) but not the CRC bytes
			// themselves.
			crc.update(buf, 0, plen);
			long crcv = crc.getValue();
			
			// Only the low 16 bits of the CRC32 are carried and compared.
			if ((buf[rptr++] != (byte) (crcv & 0xff)) || (buf[rptr++] != (byte) ((crcv >> 8) & 0xff))) {
				throw new ParseException("DMPCBoardMessage: Failed CRC check", rptr-2);
			}
			
			return rv;		
		} catch (ArrayIndexOutOfBoundsException ai) {
			// Any read past the end of the buffer is reported as a ParseException.
			throw new ParseException("DMPCBoardMessage: Incorrect message length", rptr-1);
		}
	}

	/** Make a new DatagramPacket from a DMPCBoardMessage object instance. */
	public static DatagramPacket makeDatagram(DMPCBoardMessage m, Inet4Address address, int clientPort) {
		byte[] buf = new byte[DMPCBlackboard.MAXMSGLENGTH];

		// Put header and size-placeholder
		System.arraycopy(PKTID, 0, buf, 0, PKTID.length);
		int len = PKTID.length + 2;

		// Put board id string + 0 marking the end of the string
		// The board ID string has a maximum length of 64 bytes.
		byte[] idbytes = m.boardID.substring(0, Math.min(m.boardID.length(), 64)).getBytes();
		System.arraycopy(idbytes, 0, buf, len, idbytes.length);
		len += idbytes.length;
		buf[len++] = 0;
		
		// Message type
		buf[len++] = ((byte) (m.msgType & 0xff));
		
		System.out.println("putting msgtype "+MSGSTRINGS[m.msgType]);
		
		if (m.msgType == MSGTYPE_BOARDSENDPLANS || m.msgType == MSGTYPE_BOARDPLANREJECTED
				|| m.msgType == MSGTYPE_BOARDPROTOCOLERROR) {
			// No payload defined for these types yet.
		}
		
		// The length is written after the body, low byte first, and excludes the CRC. For example,
		// board ID "BOARD@host1" (11 bytes) gives 4+2+11+1+1 = 19, written as 0x13 0x00, and the
		// packet is 21 bytes.
		buf[PKTID.length] = ((byte) (len & 0xff));
		buf[PKTID.length+1] = ((byte) ((len >> 8) & 0xff));

		// CRC
		CRC32 crc = new CRC32();
		crc.update(buf, 0, len);
		long crcv = crc.getValue();
		// The low two CRC bytes are appended low byte first, matching the check in parseDatagram.
		buf[len++] = (byte) (crcv & 0xff);
		buf[len++] = (byte) ((crcv >> 8) & 0xff);

		return new DatagramPacket(buf, len, address, clientPort);
	}
	
	/** Make a 'blackboard ready'-type message. */
	public static DMPCBoardMessage makeBoardReadyMessage() {
		return new DMPCBoardMessage(MSGTYPE_BOARDREADY);
	}
	
	/** Make a 'blackboard busy'-type message. */
	public static DMPCBoardMessage makeBoardBusyMessage() {
		return new DMPCBoardMessage(MSGTYPE_BOARDBUSY);
	}
	
	/** Make a 'blackboard send-plans'-type message. */
	public static DMPCBoardMessage makeBoardSendPlansMessage(
			DMPCBlackboardEntry[] entries) {
		return new DMPCBoardMessage(MSGTYPE_BOARDSENDPLANS);
	}
	
	/** Make a 'blackboard plan-rejected'-type message. */
	public static DMPCBoardMessage makeBoardPlanRejectedMessage() {
		return new DMPCBoardMessage(MSGTYPE_BOARDPLANREJECTED);
	}

	/** Make a 'Blackboard protocol error'-type message. */
	public static DMPCBoardMessage makeBoardProtocolErrorMessage(String error) {
		return new DMPCBoardMessage(MSGTYPE_BOARDPROTOCOLERROR);
	}

	/** Make a 'blackboard plan-accepted'-type message. */
	public static DMPCBoardMessage makeBoardPlanAcceptedMessage() {
		return new DMPCBoardMessage(MSGTYPE_BOARDPLANACCEPTED);
	}
	
	/** Make a 'Board check unit'-type message. */
	public static DMPCBoardMessage makeBoardCheckUnitMessage() {
		return new DMPCBoardMessage(MSGTYPE_BOARDCHECKUNIT);
	}
	
	/** Private constructor. */
	private DMPCBoardMessage(int msgType) {
		// Assign message type
		this.msgType = msgType;
		
		// Set up board id string
		String hostname;
		try {
			// The local host name is looked up each time a message is constructed, with "unknown"
			// used if the lookup fails.
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ui) {
			hostname = "unknown";
		}		
		boardID = "BOARD@" + hostname;
	}
	
	/* Utility methods */
	/** 
	 * Get board identification string.
	 * 
	 * @return unique board string identifier.
	 */
	public String getBoardID() {
		return boardID;
	}
	
	/**
	 * Get message type code.  
	 * 
	 * @return message type code.
	 *  
	 * @see DMPCUnitMessage
	 */
	public int getMessageType() {
		return msgType;
	}
	
	/**
	 * Get message type string. 
	 * 
	 * @return message type string.
	 * 
	 * @see DMPCUnitMessage
	 */
	public String getMessageTypeString() {
		// MSGSTRINGS covers only types 0..7; any other type code throws
		// ArrayIndexOutOfBoundsException.
		return MSGSTRINGS[msgType];
	}
	
}
