package zallaro.syslab.hw.pollserver.b2b;

/**
 * An object waiting for a response acknowledge packet will
 * have to have this interface implemented to behave as a listener.
 */
public interface DSpaceSendAckListener
  {
    /**
     * When a message is successfully sent through a sender object, its
     * listeners are notified through this function with the message
     * that was sent to inform them of successful send.
     * 
     * @param message Message that was sent.
     */
    void sentMessageAcknowledged(DSpaceMessage message);
  }
