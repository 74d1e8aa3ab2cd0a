package zallaro.syslab.comm.bcast;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BroadcastLogConstants {

	   private static final Logger log = LogManager.getLogger(BroadcastLogConstants.class);
	    
	   /**
	    * Taken from the property bcast.log.addr (the lab's broadcast address by default). Stays null
	    * if the address cannot be built; senders using the default address then send to null.
	    */
	   public static InetAddress BROADCASTLOG_ADDR = null;
	   static
	   {
	       try
           {
	           BROADCASTLOG_ADDR = InetAddress.getByName(System.getProperty("bcast.log.addr", "10.42.255.255"));
           }
           catch (UnknownHostException e1)
           {
               e1.printStackTrace();
               log.error(e1.getMessage(), e1);
           }

	   }
	   public static final int BROADCASTLOG_PORT = 7677;
	   /**
	    * Written big-endian as the first two bytes of every packet; the receiver drops packets
	    * whose first two bytes differ.
	    */
	   public static final int BROADCASTLOG_PKTID = 0xa21f;
	   /**
	    * Size of both the send and receive buffers; a packet may not exceed it.
	    */
	   public static final int MAXBUFSIZE = 1400;
	   
	   /**
	    * Default tag list.
	    */
	   public static final String[] DEFAULTTAGS = new String[] {"DEFAULT"};
	   
	   public static final int PAYLOAD_LOGMESSAGE = 1;
	   public static final int PAYLOAD_PROPERTIES = 2;
	   
	   /**
	    * Levels are sent as two bytes, so values must fit in 0..32767 to decode unchanged.
	    */
	   public static final int LVL_DEBUG = 10;
	   public static final int LVL_INFO = 20;
	   public static final int LVL_WARN = 30;
	   public static final int LVL_ERROR = 40;
	   public static final int LVL_FATAL = 50;
	   
	   // Special tags...
	   public static final String TAG_SYSLAB = "SYSLAB";
	   public static final String TAG_HANDSON = "HANDSON"; 
}
