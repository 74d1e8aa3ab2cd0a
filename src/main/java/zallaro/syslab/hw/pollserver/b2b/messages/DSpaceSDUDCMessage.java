package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: DC link voltage, unsigned 16 bit in units of 0.1 V.
 */
public class DSpaceSDUDCMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'D';
    
    public DSpaceSDUDCMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDUDCMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDUDC";
      }

    /**
     * @return the DC voltage in V
     */
    public double getDCVoltage()
      {
        return payloadData * 0.1;
      }
  }
