package zallaro.syslab.control.demo.blackboarddmpc;

import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.zip.CRC32;

/**
 * Message wrapper class for incoming and outgoing messages from client. 
 */
public class DMPCUnitMessage extends DMPCMessage {
	// Message type identifiers
	public static final int			MSGTYPE_UNKNOWN				= 0;
	public static final int			MSGTYPE_UNITCALL 			= 1;	// New data from client
	public static final int			MSGTYPE_UNITRELEASE			= 2;
	public static final int			MSGTYPE_UNITSENDPLANS		= 3;
	public static final int			MSGTYPE_UNITGETPLANS 		= 4;	// Pull data to client
	public static final int			MSGTYPE_UNITALIVE			= 5;
	public static final int			MSGTYPE_UNITPROTOCOLERROR 	= 6;
	public static final String[]	MSGSTRINGS		= {"Unknown","Unit call","Unit release","Unit send plans","Unit get plans","Unit alive","Unit protocol error"};
	
	/**
	 * Magic prefix that every datagram must start with, in both directions.
	 */
	public static final byte[]		PKTID		= new byte[]{(byte)0x98,(byte)0x17,(byte)0xaf,(byte)0x7e};
	// Plan set, only used by send-plans messages
	private double[]				opplan		= null;
	
	
	private int				msgType;
	/**
	 * Outgoing IDs are name@host, truncated to 64 characters when sent.
	 */
	private String			clientID;	// Client identifier - clientname@hostname
	
	public static DMPCUnitMessage parseDatagram(DatagramPacket p) throws ParseException {
		int len = p.getLength();
		byte[] buf = p.getData();
		int rptr=0;
		try {
			/*
			 * Struct layout:
			 * 
			 * byte[4]		PKTID - packet identifier
			 * uint16 		plen - packet length
			 * char[64+1]	clientID - messaging client
			 * byte[4]		senderIP
			 * uint8		msgType
			 * uint16		planlen
			 * double[planlen]	plan (double=64bit precision float)
			 * uint16 		crc
			 */
			
			// Read packet identifier
			for (int i=0;i<PKTID.length;i++)
				if (buf[rptr++]!=PKTID[i])
					throw new ParseException("DMPCUnitMessage: Incorrect message identifier",0);
			// Read packet length info
			int plen = (buf[rptr++] & 0xff) | ((buf[rptr++] & 0xff) << 8);
			// The length field counts every byte except the 2-byte CRC trailer, so it must equal
			// the received length minus 2.
			if (plen!=(len-2))
				throw new ParseException("DMPCUnitMessage: Incorrect length spec",rptr-2);
			// Read client name. Note that it should be \0-terminated
			int slen				= 0;
			int sptr				= rptr;
			byte b;
			// The scan for the terminating zero runs before the 64-byte limit is checked; running
			// past the buffer is reported as a length error.
			while ((b=buf[rptr++])!=0)
				slen++;
			// Max length is 64
			if (slen>64)
				return null;
			String _clientID		= new String(buf,sptr,slen);
			// IP address of client
			byte[] _ipaddr			= new byte[4];
			for (int i=0;i<4;i++)
				_ipaddr[i]				= buf[rptr++];
			// Message type
			int _msgType			= buf[rptr++];
			// Construct final message object
			DMPCUnitMessage rv		= new DMPCUnitMessage(_clientID, _msgType, _ipaddr, p.getPort());
			if (_msgType==MSGTYPE_UNITSENDPLANS) {
				// Little-endian uint16 here, while each double that follows is big-endian.
				int planlen		= (buf[rptr++] & 0xff) | ((buf[rptr++] & 0xff) << 8);
				double[] _opplan	= new double[planlen];
				for (int i=0;i<planlen;i++) {
					long lng = 0;
					for (int j=0;j<8;j++) {
						long l = (buf[rptr++] & 0xff);
						lng |= (l << ((7-j)*8));
					}
					_opplan[i]		= Double.longBitsToDouble(lng);
				}
				rv.opplan		= _opplan;
			}
			
			CRC32 crc = new CRC32();
			// The CRC covers bytes 0..plen-1, i.e. everything before the trailer; only its low 16
			// bits are sent, low byte first.
			crc.update(buf,0,plen);
			long crcv = crc.getValue();
			if ((buf[rptr++]!=(byte)(crcv&0xff)) || (buf[rptr++]!=(byte)((crcv>>8)&0xff)))
				throw new ParseException("DMPCUnitMessage: Failed CRC check",rptr-2);
			return rv;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ParseException("DMPCUnitMessage: Incorrect message length", rptr-1);			
		}
	}
		
		
	public static DatagramPacket makeDatagram(DMPCUnitMessage m, Inet4Address boardaddress) {
		byte[] buf	= new byte[DMPCClient.MAXMSGLENGTH];
		System.arraycopy(PKTID,0,buf,0,PKTID.length);
		int len		= PKTID.length+2;
		// Truncation counts characters, but the byte count after getBytes can exceed 64 for
		// non-ASCII names.
		byte[] idbytes	= m.clientID.substring(0, Math.min(m.clientID.length(),64)).getBytes();
		// If identifier is too long, it is **truncated**.
		System.arraycopy(idbytes,0,buf,len,idbytes.length);
		len += idbytes.length;
		buf[len++]=0;
		// IP address
		byte[] ipaddr=m.getSourceAddress().getAddress();
		System.arraycopy(ipaddr,0,buf,len,4);
		len += 4;
		buf[len++]	= (byte)(m.msgType & 0xff);
		if (m.msgType==MSGTYPE_UNITSENDPLANS) {
			int olen = (m.opplan==null ? 0 : m.opplan.length)*8;
			// Rough size check: 24 doubles with a 20-byte ID give 192+20+4+12 = 228 bytes.
			int newlen = olen+idbytes.length+ipaddr.length+12;		// How many bytes would we use? (12 is some overhead for type etc.)
			if (newlen>buf.length)
				throw new IllegalArgumentException("Message exceeds buffer length!");
			if (m.opplan!=null) {
				buf[len++]		= (byte)(m.opplan.length & 0xff);
				buf[len++]		= (byte)((m.opplan.length>>8) & 0xff);
				for (int i=0;i<m.opplan.length;i++) {
					// Big-endian bytes of the IEEE 754 representation
					long lng=Double.doubleToLongBits(m.opplan[i]);
					for (int j=0;j<8;j++)
						buf[len++] = (byte)((lng>>((7-j)*8))&0xff);
				}
			} else {
				buf[len++]=0;
				buf[len++]=0;
			}
		}
		
		// The length is patched in only after the body is written, and before the CRC so the CRC
		// covers it.
		buf[PKTID.length]		= (byte)(len & 0xff);
		buf[PKTID.length+1]		= (byte)((len>>8) & 0xff);

		CRC32 crc = new CRC32();
		crc.update(buf,0,len);
		long crcv = crc.getValue();
		buf[len++] = (byte)(crcv & 0xff);
		buf[len++] = (byte)((crcv>>8) & 0xff);
		// The board listens on CLIENT_BASE_PORT-1, i.e. 29614.
		return new DatagramPacket(buf,len,boardaddress,DMPCClient.CLIENT_BASE_PORT-1);		//29614 - the board port
	}

	public static DMPCUnitMessage makeUnitCallMessage(String clientName, Inet4Address ownip, String hostName) {
		return new DMPCUnitMessage(clientName, hostName, ownip, MSGTYPE_UNITCALL);
	}
	
	public static DMPCUnitMessage makeUnitReleaseMessage(String clientName, Inet4Address ownip, String hostName) {
		return new DMPCUnitMessage(clientName, hostName, ownip, MSGTYPE_UNITRELEASE);
	}
	
	public static DMPCUnitMessage makeUnitGetPlansMessage(String clientName, Inet4Address ownip, String hostName) {
		return new DMPCUnitMessage(clientName, hostName, ownip, MSGTYPE_UNITGETPLANS);
	}
	
	public static DMPCUnitMessage makeUnitSendPlansMessage(String clientName, Inet4Address ownip, String hostName, double[] opplan) {
		DMPCUnitMessage rv = new DMPCUnitMessage(clientName, hostName, ownip, MSGTYPE_UNITSENDPLANS);
		rv.opplan			= opplan;
		return rv;
	}
	
	public static DMPCUnitMessage makeUnitAliveMessage(String clientName, Inet4Address ownip, String hostName) {
		return new DMPCUnitMessage(clientName, hostName, ownip, MSGTYPE_UNITALIVE);
	}
	
	public static DMPCUnitMessage makeUnitProtocolErrorMessage(String clientName, Inet4Address ownip, String hostName) {
		return new DMPCUnitMessage(clientName, hostName, ownip, MSGTYPE_UNITPROTOCOLERROR);
	}
	
	/**
	 * Message constructor for locally generated messages, i.e. that need to be
	 * sent to remote.
	 * 
	 * @param clientName Name of this client
	 * @param hostname Host name of this client
	 * @param ownip IP address of this client
	 * @param msgType Message type identifier
	 */
	private DMPCUnitMessage(String clientName, String hostname, Inet4Address ownip, int msgType) {
		this.msgType		= msgType;
		this.sourceAddress		= ownip;
		this.clientID		= clientName+"@"+hostname;
	}
	
	/**
	 * Used for received messages; an IPv6 address here exits the process.
	 */
	private DMPCUnitMessage(String clientID, int msgType, byte[] ip, int port) {
		this.msgType		= msgType;
		this.sourcePort		= port;
		try {
			this.sourceAddress		= (Inet4Address)InetAddress.getByAddress(ip);
		} catch (UnknownHostException e) {
			//Should never happen
		} catch (java.lang.ClassCastException e) {
			System.out.println("DMPCClient does not work with IPv6 addresses.");
			System.exit(1);
		}
		this.clientID		= clientID;
	}

	public boolean hasSameOrigin(DMPCUnitMessage otherMessage) {
		return clientID.equals(otherMessage.clientID);
	}
	
	public String getClientID() {
		return clientID;
	}

	public int getMessageType() {
		return msgType;
	}
	
	public String getMessageTypeString() {
		// Throws for type codes outside 0..6.
		return MSGSTRINGS[msgType];
	}

	public double[] getPlans() {
		// Asking for plans on any other message type throws instead of returning null.
		if (msgType!=MSGTYPE_UNITSENDPLANS)
			throw new IllegalArgumentException("Message type "+msgType+" does not support getPlans()");
		return opplan;
	}
}
