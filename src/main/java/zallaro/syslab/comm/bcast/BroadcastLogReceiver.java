package zallaro.syslab.comm.bcast;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import zallaro.syslab.util.GenericPair;

/**
 * Class for receiving broadcast log messages and passing them along to the
 * registered listeners. Only messages matching the tags given at instantiation
 * will go through.
 */
public class BroadcastLogReceiver
{
    /**
     * Milliseconds paused after each datagram before the next receive.
     */
    private static final long SLEEPTIME = 10;
    /**
     * One socket shared by all instances; the port constructor closes and replaces it for every instance.
     */
    private static DatagramSocket ds;
    private static byte[] sbuf;
    private static Thread th;
    /**
     * Weak references let receivers be collected; the thread ends once the list is empty.
     */
    private static Vector<WeakReference<BroadcastLogReceiver>> instances;
    private static void registerInstance(BroadcastLogReceiver b) {
        instances.add(new WeakReference<BroadcastLogReceiver>(b));
        // Only one receive thread runs at a time; a new one is started only if none is alive.
        if (th == null || !th.isAlive()) {
            th = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (instances.size() > 0 && !Thread.interrupted()) {
                        try{                                
                            DatagramPacket pack = new DatagramPacket(sbuf, sbuf.length);
                            ds.receive(pack);
                            // a copy, as other threads may register receivers meanwhile
                            for (WeakReference<BroadcastLogReceiver> r : new Vector<>(instances)) {
                                BroadcastLogReceiver b = r.get();
                                if (b != null) {
                                    try{
                                        // Every instance decodes the same datagram; a bad packet
                                        // throwing in one instance does not stop the others.
                                        b.decode(sbuf);                            
                                    }
                                    catch (Exception e){}
                                }
                            }
                            Thread.sleep(SLEEPTIME);
                            // Drop receivers that have been garbage collected
                            instances.removeIf(r -> r.get() == null);
                        }
                        catch (InterruptedException e)
                        {
                            // Somebody shouted a STOP!!!
                            Thread.currentThread().interrupt();
                            break;
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }    
                }        
            });
            th.start();
        }
    }
    static {
        try {
            // If the default port is taken, ds stays null and receive fails every loop with an
            // exception.
            ds = new DatagramSocket(BroadcastLogConstants.BROADCASTLOG_PORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sbuf = new byte[BroadcastLogConstants.MAXBUFSIZE];
        instances = new Vector<WeakReference<BroadcastLogReceiver>>();
    } 
        
    private Vector<GenericPair<BroadcastLogListener, Integer>> listeners;
    
    private String[] mustHaveTags = {};
    private String[] mayNotHaveTags = {};
    
    /**
     * Initializes a BroadcastLogReceiver on the specified port. Use this if
     * you do not have access to the default port.
     * 
     * @param port Port to listen on
     */
    public BroadcastLogReceiver(int port)
    {       
        super();
        try {
            // The static block has already opened the default port: that socket is closed and
            // replaced, so the default port is free for others.
            if (ds != null)
                ds.close();
            ds = new DatagramSocket(port);
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        listeners = new Vector<GenericPair<BroadcastLogListener,Integer>>();
        registerInstance(this);        
    }
    
    /**
     * Constructs a BroadcastLogReceiver on the default port without any
     * tag requirements.
     */
    public BroadcastLogReceiver()
    {
        this(new String[] {}, new String[] {});
    }
    
    /**
     * Constructs a BroadcastLogReceiver on the default port with required tags.
     * 
     * @param mustHaveTags List of tags required to have before passing
     */
    public BroadcastLogReceiver(String[] mustHaveTags)
    {
        this(mustHaveTags, new String[] {});        
    }
      
    /**
     * Constructs a BroadcastLogReceiver on the default port with 2 different lists of tags:
     * one where the tags <b>must</b> be present in order to pass, and one 
     * where the tags <b>must not</b> be present in order to pass.
     *  
     * @param mustHaveTags Required tags
     * @param mayNotHaveTags Tags which, if present, will discard the message.
     */
    public BroadcastLogReceiver(String[] mustHaveTags, String[] mayNotHaveTags)
    {
        this.mustHaveTags = mustHaveTags;
        this.mayNotHaveTags = mayNotHaveTags;     
        listeners = new Vector<GenericPair<BroadcastLogListener,Integer>>();
        registerInstance(this);
    }
    
    /**
     * Adds an object derived from the BroadcastLogListener interface to the receiver,
     * or updates the stored loglevel if the listener has already been added.
     * 
     * @param bll       BroadcastLogListener object
     * @param loglevel  Lowest loglevel passed on to the listener, as an integer value.
     */
    public void addBroadcastLogListener(BroadcastLogListener bll, int loglevel)
    {
        Enumeration<GenericPair<BroadcastLogListener, Integer>> en = listeners.elements();
        
        while (en.hasMoreElements())
        {
            GenericPair<BroadcastLogListener, Integer> gp = en.nextElement();
            // Listeners are matched by identity, so adding the same object twice only updates its
            // level.
            if (gp.getFirst() == bll)
            {
                gp.setSecond(loglevel);
                return;
            }
        }
        listeners.add(new GenericPair<BroadcastLogListener, Integer>(bll, loglevel));
    }
    
    /**
     * Removes an object derived from BroadcastLogListener from the event loop.
     * 
     * @param bll The BroadcastLogListener object to remove.
     */
    public void removeBroadcastLogListener(BroadcastLogListener bll)
    {
        Enumeration<GenericPair<BroadcastLogListener, Integer>> en = listeners.elements();
        
        while (en.hasMoreElements())
        {
            GenericPair<BroadcastLogListener, Integer> gp = en.nextElement();
            if (gp.getFirst() == bll)
            {
                // Removes only the first match; addBroadcastLogListener keeps each listener at
                // most once.
                listeners.remove(gp);
                return;
            }
        }
    }
    
    private String sanitize(String s) {
        return s;
    }
    
    /**
     * Layout: id(2) len(2) originlen(1) origin ip(4) level(2) flags(2) time(8) type(1)
     * payloadlen(2) payload, then tags as length byte plus bytes up to len.
     */
    private void decode(byte[] buf) {
        int readptr = 0;
        
        if (buf[readptr++] != (byte) ((BroadcastLogConstants.BROADCASTLOG_PKTID >> 8) & 0xff))
            return;
        if (buf[readptr++] != (BroadcastLogConstants.BROADCASTLOG_PKTID & 0xff))
            return;
        
        final int msglen = ((buf[readptr++] & 0xff) << 8) + (buf[readptr++] & 0xff);
        // msglen is the declared packet length; checks below bound reads by it, not by the
        // received length.
        if (msglen > buf.length)
            return;
        
        byte origlen = buf[readptr++];
        // Origin is at most 32 bytes, matching the sender's truncation.
        if (origlen < 0 || origlen > 32)
            return;
        // 5 bytes read so far plus origin, 4 IP, 2 level, 2 flags, 8 time, 1 type and 2 payload
        // length must fit within msglen.
        if (readptr + origlen + 4 + 2 + 2 + 8 + 1 + 2 > msglen)
            return;
        final String origin = sanitize(new String(buf, readptr, origlen));
        readptr += origlen;
        
        final byte[] origip = new byte[4];
        System.arraycopy(buf, readptr, origip, 0, 4);
        readptr+=4;
        
        // Two bytes big-endian each, read unsigned; e.g. 0x00,0x80 gives 128.
        int loglevel = ((buf[readptr++] & 0xff) << 8) + (buf[readptr++] & 0xff);
        int flags = ((buf[readptr++] & 0xff) << 8) + (buf[readptr++] & 0xff);

        long tstp = 0;
        // Eight bytes big-endian; e.g. 00..00 01 00 gives 256.
        for (int i=0;i<8;i++) {
            tstp = tstp << 8;
            tstp += (buf[readptr++] & 0xff);
        }
        
        int payloadtype = (buf[readptr++] & 0xff);
        
        int payloadlen = ((buf[readptr++] & 0xff) << 8) + (buf[readptr++] & 0xff);
        if (readptr + payloadlen > msglen)
            return;
        final String payload= sanitize(new String(buf, readptr, payloadlen));
        readptr += payloadlen;
       
        Vector<String> tagv = new Vector<String>();
        byte tl;
        while (readptr < msglen) {
            tl = buf[readptr++];
            // Tag length must be 0..15, matching the sender's truncation; any bad tag drops the
            // whole packet.
            if (tl < 0 || tl > 15)
                return;
            if (readptr + tl > msglen)
                return;
            tagv.add(sanitize(new String(buf, readptr, tl)));
            readptr+=tl;
        }
        boolean hasAllMust = true;
        boolean notAnyMustnt = true;
        // An empty must-have list passes everything; an empty must-not list excludes nothing.
        for (String t: mustHaveTags)
            if (!tagv.contains(t))
                hasAllMust = false;
        for (String t: mayNotHaveTags)
            if (tagv.contains(t))
                notAnyMustnt = false;
        if (hasAllMust && notAnyMustnt) {
            Enumeration<GenericPair<BroadcastLogListener, Integer>> en = listeners.elements();  
            while (en.hasMoreElements())
            {
                GenericPair<BroadcastLogListener, Integer> gp = en.nextElement();
                // A listener gets only messages at or above the level it was added with.
                if (loglevel < gp.getSecond())
                    continue;
                final String[] tagarr = new String[tagv.size()];
                for (int i=0;i<tagv.size();i++)
                    tagarr[i] = tagv.elementAt(i).toString();
                // Unknown payload types reach no listener.
                switch (payloadtype) {
                case BroadcastLogConstants.PAYLOAD_LOGMESSAGE:
                    gp.getFirst().logReceived(tstp, origin, origip, loglevel, flags, payload, tagarr);
                    break;
                case BroadcastLogConstants.PAYLOAD_PROPERTIES:
                    gp.getFirst().propsReceived(tstp, origin, origip, loglevel, flags, decodeProps(payload), tagarr);
                }
            }  
        }
    }
    
    private Properties decodeProps(String s) {
        Properties rv = new Properties();
        // Entries are '|'-separated key=value; a leading '|' yields an empty entry, which is
        // skipped along with any entry holding zero or several '='.
        String[] bs = s.split("\\|");
        for (String b: bs) {
            String[] ps = b.split("=");                
            if (ps.length == 2)
                rv.put(ps[0], ps[1]);
        }
        return rv;
    }

    /** The receiver of main, kept here as instances are held only weakly. */
    private static BroadcastLogReceiver blr;

    public static void main(String args[]) {
        
        if (args.length == 1) {
            int port = 0;
            try {
                // A port outside 0..65535 is not caught here; the constructor prints the error and
                // continues.
                port = Integer.valueOf(args[0]);
                blr = new BroadcastLogReceiver(port);
            }
            catch (NumberFormatException e) {
                System.out.println("Usage: BroadcastLogReceiver <port>");
                System.exit(1);
            }
        }
        else {
            blr = new BroadcastLogReceiver();
        }

        blr.addBroadcastLogListener(new BroadcastLogListener() {
            @Override
            public void logReceived(long time, String sender, byte[] senderIP, int level,
                    int flags, String message, String[] tags)
            {

                PrintStream out = System.out;
                out.println("== Received broadcast ");
                out.println(" time:    " + time);
                out.println(" sender:  " + sender + "(" + senderIP[0] + "."
                        + senderIP[1] + "." + senderIP[2] + "." + senderIP[3]
                        + ")");
                out.println(" message: " + message);
                out.println(" level:   " + level);
                out.println(" flags:   " + flags);
                out.print(" tags:    ");

                for (String tag : tags)
                {
                    out.println("*" + tag);
                    out.print("          ");
                }
                out.println();
            }
    
            @Override
            public void propsReceived(long time, String sender,
                    byte[] senderIP, int level, int flags, Properties payload,
                    String[] tags)
            {
                
                PrintStream out = System.out;
                out.println("== Received broadcast ");
                out.println(" time:    " + time);
                out.println(" sender:  " + sender + "(" + senderIP[0] + "."
                        + senderIP[1] + "." + senderIP[2] + "." + senderIP[3]
                        + ")");
                out.print(" payload: ");
                
                for (Object k : Collections.list(payload.keys()))
                {
                    Object v = payload.get(k);
                    out.println("*" + k.toString() + "=" + v.toString());
                    out.print("          ");
                }
                
                out.println();
                out.println(" level:   " + level);
                out.println(" flags:   " + flags);
                out.print(" tags:    ");

                for (String tag : tags)
                {
                    out.println("*" + tag);
                    out.print("          ");
                }
                out.println();
            }
        }, 0);

    }
}
