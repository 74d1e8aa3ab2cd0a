package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Master command: ping, sent periodically to keep the link alive. The slave answers with SROK.
 */
public class DSpaceMCPingMessage extends DSpaceMessage
  {
    /** Message type of this message. */
    public static final char MTYPE= '\u0001';
    /** Data type identifier of this message. */
    public static final char DTYPE= 'P';
    
    public DSpaceMCPingMessage()
      {
        super(MTYPE, DTYPE);
      }
    
    @Override
    public String getMessageType()
      {
        return "MCPing";
      }
  }
