package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: operational status code of the converter.
 */
public class DSpaceSDOpStatusMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'S';
    
    public DSpaceSDOpStatusMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDOpStatusMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDOpStatus";
      }

    /**
     * @return the operational status code
     */
    public int getOperationalStatus()
      {
        return payloadData;
      }
  }
