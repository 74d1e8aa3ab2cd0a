package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: AC reactive power, signed 16 bit in units of 10 VAr.
 */
public class DSpaceSDQACMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'Q';
    
    public DSpaceSDQACMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDQACMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDQAC";
      }

    /**
     * @return the AC reactive power in kVAr
     */
    public double getACReactivePower()
      {
        return ((short) payloadData) * 0.01;
      }
  }
