/*
 * Encodes log messages or property sets into the UDP packet layout that
 * BroadcastLogReceiver.decode parses, and sends each one as a single datagram to a fixed address
 * and port. Every send overload fills in defaults (the constructor's origin and tags, the current
 * time in microseconds, the local IP found at construction, flags 0) and ends in the
 * eight-argument send. That send truncates the fields, packs them big-endian into the per-sender
 * buffer and sends it through the sender's own socket. Property sets are first flattened to a
 * |key=value string and sent with the properties payload type.
 */
package zallaro.syslab.comm.bcast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

public class BroadcastLogSender
{
    /**
     * Matches runs of any characters other than ASCII letters, digits, dot, underscore and hyphen;
     * propsToMsg replaces each run with a single dot, so '|' and '=' never appear inside a key or
     * value and the receiver's split on them stays unambiguous.
     */
    private static final String FORBIDDENCHARS = "([^ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._-]+)";
    private DatagramSocket ds;
    /**
     * Packet buffer reused by every send of this sender; only its first pktlen bytes go out.
     */
    private byte[] buf;
    private byte[] myIP;
    private InetAddress addr;
    private int port;
    private String defaultOrigin;
    private String[] defaultTags;
    
    /**
     * Create a named sender, defaulting the address and port to the
     * standard broadcast address and port. 
     * 
     * @param defaultOrigin Origin name used when none is given
     */
    public BroadcastLogSender(String defaultOrigin)
    {
        this(defaultOrigin, BroadcastLogConstants.BROADCASTLOG_ADDR, 
                            BroadcastLogConstants.BROADCASTLOG_PORT);
    }
    
    /**
     * Create a named sender, using the argument tags in all messages, defaulting
     * the address and port to the standard broadcast address and port. 
     * 
     * @param defaultOrigin Origin name used when none is given
     * @param defaultTags Tags used when none are given
     */
    public BroadcastLogSender(String defaultOrigin, String[] defaultTags)
    {
        this(defaultOrigin, BroadcastLogConstants.BROADCASTLOG_ADDR, 
                            BroadcastLogConstants.BROADCASTLOG_PORT,
                            defaultTags);
    }
    
    
    /**
     * Create a named sender to the given port, defaulting 
     * the address to the standard broadcast address. 
     * 
     * @param defaultOrigin Origin name used when none is given
     * @param port Destination port
     */
    public BroadcastLogSender(String defaultOrigin, int port)
    {
        this(defaultOrigin, BroadcastLogConstants.BROADCASTLOG_ADDR, 
                            port);
    }
    
    /**
     * Create a named sender, using the argument tags in all messages, to
     * a given port.
     * The address defaults to the standard broadcast address. 
     * 
     * @param defaultOrigin Origin name used when none is given
     * @param port Destination port
     * @param defaultTags Tags used when none are given
     */
    public BroadcastLogSender(String defaultOrigin, int port, String[] defaultTags)
    {
        this(defaultOrigin, BroadcastLogConstants.BROADCASTLOG_ADDR, 
                            port,
                            defaultTags);
    }
    
    /**
     * Uses DEFAULTTAGS, so packets carry the single tag DEFAULT unless tags are passed to send.
     */
    public BroadcastLogSender(String defaultOrigin, InetAddress addr, int port)
    {
        this(defaultOrigin, addr, port, BroadcastLogConstants.DEFAULTTAGS);
    }
    
    public BroadcastLogSender(String defaultOrigin, InetAddress addr, int port, String[] defaultTags)
    {
        super();
        this.port = port;
        this.addr = addr;
        this.defaultOrigin = defaultOrigin;
        this.defaultTags = defaultTags;
        buf = new byte[BroadcastLogConstants.MAXBUFSIZE];
        // Stays all zero when no interface address matches below or enumeration throws, since the
        // empty catch leaves it unchanged.
        myIP = new byte[]{0, 0, 0, 0};
        
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint: Collections.list(nets)) {
                Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
                for (InetAddress inetAddress: Collections.list(inetAddresses)) {
                    byte[] inb = inetAddress.getAddress();
                    // Picks an address whose first octet is 10, second is 42 and third has its top
                    // four bits set (240 to 255); if several match, the last one enumerated wins.
                    if ((inb[0] & 0xff) == 0x0a
                     && (inb[1] & 0xff) == 42
                     && (inb[2] & 0xf0) == 0xf0) {
                        myIP = inb;
                    }
                }
            }
        } catch (Exception e) {
            
        }
        
        try {
            // Unbound socket on an ephemeral port, used only for sending; if creation fails ds
            // stays null.
            ds = new DatagramSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void send(Properties payload, int level) {
        send(defaultOrigin, payload, level);
    }
    
    public void send(Properties payload, int level, String[] tags) {
        send(defaultOrigin, payload, level, tags);
    }
    
    public void send(String origin, Properties payload, int level) {
        send(origin, payload, level, defaultTags);
    }
    
    public void send(String origin, Properties payload, int level, String[] tags) {
        // Timestamp is microseconds since the epoch with millisecond precision, e.g. 5 ms becomes
        // 5000.
        send(System.currentTimeMillis()*1000, origin, payload, level, tags);
    }
        
    public void send(long timestamp, String origin, Properties payload, int level, String[] tags) {
        send(origin, myIP, timestamp, payload, level, 0, tags);
    }
    
    public void send(String origin, byte[] origIP,
                     long timestamp, Properties payload, int level, int flags, String[] tags) {
        // Flattens the properties to text and sends it with payload type PAYLOAD_PROPERTIES; the
        // receiver rebuilds a Properties object from that text.
        send(origin, origIP, timestamp, BroadcastLogConstants.PAYLOAD_PROPERTIES, propsToMsg(payload), level, 0, tags);
    }
    
    public void send(String message, int level) {
        send(defaultOrigin, message, level);
    }
    
    public void send(String message, int level, String[] tags) {
        send(defaultOrigin, message, level, tags);
    }
    
    public void send(String origin, String message, int level) {
        send(origin, message, level, defaultTags);
    }

    public void send(String origin, String message, int level, String[] tags) {
        send(System.currentTimeMillis()*1000, origin, message, level, tags);
    }

    public void send(long timestamp, String origin, String message, int level, String[] tags) {
        // Uses the IP detected at construction and flags 0.
        send(origin, myIP, timestamp, BroadcastLogConstants.PAYLOAD_LOGMESSAGE, message, level, 0, tags);
    }

    private String propsToMsg(Properties p) {
        StringBuilder rv = new StringBuilder();
        Enumeration<Object> ks = p.keys();
        for (Object k: Collections.list(ks)) {
            Object v = p.get(k);
            // Non-String keys or values are skipped. Each pair gets a leading '|', so key "a b"
            // with value "x=y" gives "|a.b=x.y"; the receiver's split yields an empty first piece,
            // which it drops because it has no '='.
            if (k instanceof String && v instanceof String) {
                rv.append('|');
                rv.append(((String)k).replaceAll(FORBIDDENCHARS, "."));
                rv.append('=');
                rv.append(((String)v).replaceAll(FORBIDDENCHARS, "."));
            }
        }
        return rv.toString();
    }
    
    public void send(String origin, byte[] origIP,
                     long timestamp, int ploadType, String message, int level, int flags, String[] tags) {
       
        // Caps the payload at MAXBUFSIZE-376 = 1024 characters, then again at 1024 bytes, since
        // multi-byte characters can encode to more bytes than characters.
        byte[] ploadbytes = message.substring(0, Math.min(BroadcastLogConstants.MAXBUFSIZE-376, message.length())).getBytes();
        if (ploadbytes.length > BroadcastLogConstants.MAXBUFSIZE-376)
            ploadbytes = Arrays.copyOf(ploadbytes, BroadcastLogConstants.MAXBUFSIZE-376);
        // Origin is cut to 32 characters; the receiver drops packets whose origin length byte
        // exceeds 32.
        byte[] origbytes = origin.substring(0, Math.min(32, origin.length())).getBytes();
        byte[] tagbytes = tagsToBytes(tags, 256);
        // Total bytes on the wire, header included; the receiver reads it as the message length
        // and parses tags until it is reached. With a 32-byte origin, a 1024-byte payload and 255
        // tag bytes it is 1335, within MAXBUFSIZE.
        int pktlen = 2                         //pkt id
            + 2                         //pkt len
            + 1 + origbytes.length      //origin
            + 4                         //IP
            + 2                         // level
            + 2                         // flags
            + 8                         // timestamp
            + 1                         // ploadtype
            + 2 + ploadbytes.length     // message
            + tagbytes.length;          // tags 
        
        // Layout: 2-byte packet id, 2-byte total length, 1-byte origin length and origin bytes,
        // then from offset 5 plus origin length the IP, level, flags, timestamp, payload type,
        // 2-byte payload length with payload, and the tag bytes, in the order decode reads them.
        buf[0]=(byte) ((BroadcastLogConstants.BROADCASTLOG_PKTID >> 8) & 0xff);
        buf[1]=(byte) (BroadcastLogConstants.BROADCASTLOG_PKTID & 0xff);
        buf[2]=(byte) ((pktlen>>8)&0xff);
        buf[3]=(byte) (pktlen&0xff);      
        buf[4] = (byte) origbytes.length;
        System.arraycopy(origbytes, 0, buf, 5, origbytes.length);
        
        int writePtr = 5 + origbytes.length;
        // IP
        System.arraycopy(origIP, 0, buf, writePtr, 4);
        writePtr+=4;
        // level
        buf[writePtr++] = (byte)((level >> 8) & 0xff);
        buf[writePtr++] = (byte)(level & 0xff);        
        // flags
        buf[writePtr++] = (byte)((flags >> 8) & 0xff);
        buf[writePtr++] = (byte)(flags & 0xff);
        
        // Writes the 64-bit timestamp big-endian from the last byte backwards: 0x0102 ends the
        // field with 0x01, 0x02 after six zero bytes.
        for (int i=0;i<8;i++) {
            buf[(writePtr+7)-i] = (byte)(timestamp & 0xff);
            timestamp = timestamp >> 8;
        }
        writePtr+=8;
        
        // Only the low byte of the payload type is kept.
        buf[writePtr++] = (byte)(ploadType & 0xff);
        
        buf[writePtr++] = (byte)((ploadbytes.length >> 8) & 0xff);
        buf[writePtr++] = (byte)(ploadbytes.length & 0xff);
        System.arraycopy(ploadbytes, 0, buf, writePtr, ploadbytes.length);
        writePtr+=ploadbytes.length;
        System.arraycopy(tagbytes, 0, buf, writePtr, tagbytes.length);
        try{
            // Sends only pktlen bytes of buf, not the whole buffer.
            DatagramPacket pack = new DatagramPacket(buf, pktlen, addr, port);
            ds.send(pack);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private byte[] tagsToBytes(String[] tags, int maxlen) {
        // First pass sums one length byte plus the encoded bytes per tag, cut to 15 characters,
        // stopping at the first tag that would make the total reach maxlen, so the result stays
        // below maxlen; e.g. {SYSLAB, DEFAULT} gives 7 + 8 = 15.
        int totlen = 0;
        for (String tg : tags) {
            tg = tg.substring(0, Math.min(15, tg.length()));
            int tglen = 1 + tg.getBytes().length;
            if (totlen + tglen >= maxlen)
                break;
            totlen += tglen;
        }
        // Sized from the first pass, so tags past the cut are dropped whole, never partly written.
        byte[] rv = new byte[totlen];
        int wptr = 0;
        // This loop writes tags until the computed total is reached.
        for (String tg : tags) {
            tg = tg.substring(0, Math.min(15, tg.length()));
            byte[] tgb = tg.getBytes();
            if (wptr + 1 + tgb.length > totlen)
                break;
            rv[wptr++] = (byte)tgb.length;
            System.arraycopy(tgb, 0, rv, wptr, tgb.length);
            wptr+=tgb.length;
        }        
        return rv;
    }
       
    public static void main(String args[]) {
        // Takes the origin from args[0] and the message from args[1] and sends at level 0 to the
        // default address and port with the DEFAULT tag.
        BroadcastLogSender bls = new BroadcastLogSender("Unknown");
        bls.send(args[0], args[1], 0);
    }
}
