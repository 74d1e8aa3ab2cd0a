package zallaro.syslab.hw.pollserver.b2b.messages;

import zallaro.syslab.hw.pollserver.b2b.DSpaceMessage;

/**
 * Superclass of all messages by which the slave reports a failure, either as
 * a reply to a master message (mtype 2) or on its own (mtype 4). The poll
 * server passes these to its send error listeners.
 */
public abstract class DSpaceErrorMessage extends DSpaceMessage
  {
    /**
     * Protected so that only subclasses, which fix mtype and dtype, create error messages.
     */
    protected DSpaceErrorMessage(char mtype, char dtype)
      {
        super(mtype, dtype);
      }
    
    protected DSpaceErrorMessage(char[] msgBuf)
      {
        super(msgBuf);
      }
  }
