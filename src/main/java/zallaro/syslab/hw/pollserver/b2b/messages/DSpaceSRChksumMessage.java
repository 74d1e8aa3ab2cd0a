package zallaro.syslab.hw.pollserver.b2b.messages;

/**
 * Slave reply: the last master message had a wrong checksum.
 */
public class DSpaceSRChksumMessage extends DSpaceErrorMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0002';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'C';
    
    public DSpaceSRChksumMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSRChksumMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SRChksum";
      }
  }
