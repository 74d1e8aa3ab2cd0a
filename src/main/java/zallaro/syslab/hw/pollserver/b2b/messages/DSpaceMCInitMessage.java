package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Master command: initialise the slave. The slave answers with SROK when ready.
 */
public class DSpaceMCInitMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0001';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'I';
    
    public DSpaceMCInitMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    @Override
    public String getMessageType()
      {
        return "MCInit";
      }
  }
