package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Slave data: AC active power, signed 16 bit in units of 10 W.
 */
public class DSpaceSDPACMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0003';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'P';
    
    public DSpaceSDPACMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    public DSpaceSDPACMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
    
    @Override
    public String getMessageType()
      {
        return "SDPAC";
      }

    /**
     * @return the AC active power in kW
     */
    public double getACActivePower()
      {
        return ((short) payloadData) * 0.01;
      }
  }
