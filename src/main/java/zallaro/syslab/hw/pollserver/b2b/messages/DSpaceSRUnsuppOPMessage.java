package zallaro.syslab.hw.pollserver.b2b.messages;

/**
 * Slave reply: the operation requested by the last master message is not supported.
 */
public class DSpaceSRUnsuppOPMessage extends DSpaceErrorMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0002';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'U';
    
    public DSpaceSRUnsuppOPMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSRUnsuppOPMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SRUnsuppOP";
      }
  }
