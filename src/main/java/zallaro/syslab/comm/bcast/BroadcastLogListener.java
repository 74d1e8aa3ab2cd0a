package zallaro.syslab.comm.bcast;

import java.util.Properties;

/**
 * Interface for the implementation of a BroadcastLog listener. The methods are split up to allow
 * the use of one listener for either logging messages or properties.
 */
public interface BroadcastLogListener {
    /**
     * Gets called when a log message is received.
     * 
     * @param time Timestamp (microsecond resolution UNIX timestamp)
     * @param sender Name of the sender
     * @param senderIP Sender's IP address
     * @param severity Logging level
     * @param flags Set of boolean flags. Currently no valid flags
     * @param message Message payload
     * @param tags Tags
     */
   public void logReceived(long time, String sender, byte[] senderIP, 
            int severity, int flags, String message, String[] tags);
   
   /**
    * Gets called when a properties packet is received.
    * 
    * @param time Timestamp (microsecond resolution UNIX timestamp)
    * @param sender Name of the sender
    * @param senderIP Sender's IP address
    * @param level Logging level
    * @param flags Set of boolean flags. Currently no valid flags
    * @param payload Property payload
    * @param tags Tags
    */
  public void propsReceived(long time, String sender, byte[] senderIP, 
            int level, int flags, Properties payload, String[] tags);

}
