package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: operational mode code of the converter.
 */
public class DSpaceSDOpModeMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'M';
    
    public DSpaceSDOpModeMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDOpModeMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDOpMode";
      }

    /**
     * @return the operational mode code
     */
    public int getOperationalMode()
      {
        return payloadData;
      }
  }
