package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: AC frequency, unsigned 16 bit in units of 0.01 Hz.
 */
public class DSpaceSDfACMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'F';
    
    public DSpaceSDfACMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDfACMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDfAC";
      }

    /**
     * @return the AC frequency in Hz
     */
    public double getACFrequency()
      {
        return payloadData * 0.01;
      }
  }
