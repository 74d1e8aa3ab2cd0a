package zallaro.syslab.comm.bcast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The BroadcastLogBridge creates a number of BroadcastLogSenders across a range of IP addresses and
 * takes data received by a BroadcastLogReceiver and sends them on through the Senders.
 */
public class BroadcastLogBridge implements BroadcastLogListener
{
   private static final Logger logger = LogManager.getLogger(BroadcastLogBridge.class);
   
    private static final int NUMSENDERS = 20;
    private BroadcastLogSender[] bls;
    private BroadcastLogReceiver blr;
    /** The bridge of main: receivers are held only weakly, so main keeps its bridge here. */
    private static BroadcastLogBridge bridge;
     
    /** 
     * Initializes 20 BroadcastLogSenders for the addresses 172.16.0.2 to 172.16.0.21 and another 20
     * for 172.16.0.100 to 172.16.0.119, or one for each host[:port] of the comma-separated property
     * bcast.bridge.targets, then starts a BroadcastLogReceiver on the default port whose messages
     * are forwarded to all senders.
     */
    public BroadcastLogBridge() {   
        String targets = System.getProperty("bcast.bridge.targets");
        if (targets != null)
        {
            String[] t = targets.split(",");
            bls = new BroadcastLogSender[t.length];
            for (int i=0;i<t.length;i++)
            {
                String[] hp = t[i].trim().split(":");
                InetAddress addr = null;
                try
                {
                    addr = InetAddress.getByName(hp[0]);
                }
                catch (UnknownHostException e1)
                {
                    logger.error(e1.getMessage(), e1);
                }
                bls[i] = new BroadcastLogSender("BroadcastLogBridge", addr, hp.length > 1 ? Integer.parseInt(hp[1]) : BroadcastLogConstants.BROADCASTLOG_PORT);
            }
        }
        else
        {
            // Holds two blocks of NUMSENDERS senders each: indices 0..19 for 172.16.0.2..21 and 20..39
            // for 172.16.0.100..119.
            bls = new BroadcastLogSender[2*NUMSENDERS];
        
            for (int i=0;i<NUMSENDERS;i++)
            {
                InetAddress addr = null;
                try
                {
                    // The last octet is 2+i, so with NUMSENDERS at 20 it spans 2..21; raising
                    // NUMSENDERS past 253 would wrap the byte cast.
                    addr = InetAddress.getByAddress(new byte[] {(byte) 172, 16, 0, (byte)(2+i)});
                }
                catch (UnknownHostException e1)
                {
                    e1.printStackTrace();
                    logger.error(e1.getMessage(), e1);
                }
                // If the address could not be built, addr stays null and the sender is still created
                // with it.
                bls[i] = new BroadcastLogSender("BroadcastLogBridge", addr, BroadcastLogConstants.BROADCASTLOG_PORT);            
            }
            for (int i=0;i<NUMSENDERS;i++)
            {
                InetAddress addr = null;
                try
                {
                    addr = InetAddress.getByAddress(new byte[] {(byte) 172, 16, 0, (byte)(100+i)});
                }
                catch (UnknownHostException e1)
                {
                    e1.printStackTrace();
                }
                bls[NUMSENDERS+i] = new BroadcastLogSender("BroadcastLogBridge", addr, BroadcastLogConstants.BROADCASTLOG_PORT);
            }
        }

        blr = new BroadcastLogReceiver();
        // Level 0 is stored with this listener; the receiver keeps it but does not filter on it.
        blr.addBroadcastLogListener(this, 0);
    }

    /**
     * Prints each message and forwards it unchanged to all senders, keeping the
     * original sender name, IP and timestamp.
     */
    public void logReceived(long time, String sender, byte[] senderIP,
            int level, int flags, String message, String[] tags)

    {
        System.out.println("[" + sender + "]:" + message + ", tags:");
        // tags is never null when called from the receiver, which always passes an array, possibly
        // empty.
        for (int i = 0; i < tags.length; i++)
            System.out.println("  *  " + tags[i]);

        for (int i = 0; i < bls.length; i++)
        {
            bls[i].send(sender, senderIP, time, BroadcastLogConstants.PAYLOAD_LOGMESSAGE, message, level, flags, tags);
        }
        return;
    }
    
    public void propsReceived(long time, String sender, byte[] senderIP, 
            int level, int flags, Properties payload, String[] tags)

    {
        
        for (int i = 0; i < bls.length; i++)
        {
            // Properties are re-encoded by each sender, so keys and values are resanitized before
            // forwarding.
            bls[i].send(sender, senderIP, time, payload, level, flags, tags);
        }
        return;
    }
   
    public static void main(String[] args)
    {    
        bridge = new BroadcastLogBridge();
        try
        {
            // Receiving runs on the receiver's own thread; this loop only keeps main alive until
            // interrupted.
            while (true)
            {
                Thread.sleep(1000);
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
    
}
