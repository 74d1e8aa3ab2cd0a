package zallaro.syslab.hw.pollserver.b2b;

/**
 * An object waiting for an error response will
 * have to have this interface implemented to behave as a listener.
 */
public interface DSpaceSendErrListener
  {
    /**
     * If a message sent through a sender object fails for any reason,
     * the listeners are notified that a failure occured.
     * 
     * @param ex Exception holding the error message received.
     */
    void sentMessageFailure(DSpaceException ex);
  }
