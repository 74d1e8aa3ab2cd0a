package zallaro.syslab.hw.pollserver.b2b.messages;

/**
 * Slave reply: the value of the last master message was out of bounds.
 */
public class DSpaceSRValueOOBMessage extends DSpaceErrorMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0002';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'V';
    
    public DSpaceSRValueOOBMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSRValueOOBMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SRValueOOB";
      }
  }
