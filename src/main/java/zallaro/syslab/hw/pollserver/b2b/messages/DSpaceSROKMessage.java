package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave reply: the last master message was accepted.
 */
public class DSpaceSROKMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0002';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'K';
    
    public DSpaceSROKMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSROKMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SROK";
      }
  }
