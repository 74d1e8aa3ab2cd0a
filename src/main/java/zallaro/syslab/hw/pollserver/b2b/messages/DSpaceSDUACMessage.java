package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: AC voltage, unsigned 16 bit in units of 0.1 V.
 */
public class DSpaceSDUACMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'A';
    
    public DSpaceSDUACMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDUACMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDUAC";
      }

    /**
     * @return the AC voltage in V
     */
    public double getACVoltage()
      {
        return payloadData * 0.1;
      }
  }
