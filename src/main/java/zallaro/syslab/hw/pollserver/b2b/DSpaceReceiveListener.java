package zallaro.syslab.hw.pollserver.b2b;

/**
 * An object waiting for data packets will have to have this
 * interface implemented to behave as a listener.
 */
public interface DSpaceReceiveListener
  {
    /**
     * Called from the parser for each decoded data or error packet.
     */
    void messageReceived(DSpaceMessage message);
  }
