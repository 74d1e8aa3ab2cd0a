package zallaro.syslab.hw.pollserver.b2b;

/**
 * The interface to objects visited by message returning from the reader.
 */
public interface DSpaceParser
  {
    /**
     * Inspect the message and take action from there.
     */
    void parseRawMessage(char[] message);
  }
