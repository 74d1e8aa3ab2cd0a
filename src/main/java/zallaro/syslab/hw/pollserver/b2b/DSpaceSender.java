package zallaro.syslab.hw.pollserver.b2b;

/**
 * The interface used for sending data packets from certain
 * message structures.
 */
public interface DSpaceSender
  {
    /**
     * Writes the packet form of the message to the serial line.
     */
    void sendMessage(DSpaceMessage message);
  }
