package zallaro.syslab.hw.pollserver.b2b.messages;

/**
 * Slave reply: the data type of the last master message is unknown.
 */
public class DSpaceSRUnknownDTMessage extends DSpaceErrorMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0002';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'D';
    
    public DSpaceSRUnknownDTMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSRUnknownDTMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SRUnknownDT";
      }
  }
