/*
 * Builds a fixed start, stop or reset command frame for GaiaRequest.writeTo. The constructor picks
 * a two-byte message and a matching precomputed checksum, and every instance shares the command
 * code returned below.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

public class CommandRequest extends GaiaRequest implements Serializable {

  private static final long serialVersionUID = -2112264823615394457L;

  public static final int COMMAND_START = 1;
  public static final int COMMAND_STOP = 2;
  public static final int COMMAND_RESET = 3;

  private static final byte[] msgbuf_start = {0x00, 0x01};
  private static final byte[] msgbuf_stop = {0x00, 0x02};
  private static final byte[] msgbuf_reset = {0x00, 0x03};

  /**
   * Stored rather than computed; writeTo emits the low byte first.
   */
  private static final char checksum_start = 0x94de;
  private static final char checksum_stop = 0xf7ee;
  private static final char checksum_reset = 0xd6fe;

  private char checksum;
  private byte[] msgbuf;

  /**
   * Any value other than the three constants leaves msgbuf null and checksum zero.
   */
  public CommandRequest(int commandType) {
    switch (commandType) {
    case COMMAND_START:
      msgbuf = msgbuf_start;
      checksum = checksum_start;
      break;
    case COMMAND_STOP:
      msgbuf = msgbuf_stop;
      checksum = checksum_stop;
      break;
    case COMMAND_RESET:
      msgbuf = msgbuf_reset;
      checksum = checksum_reset;
      break;
    }
  }

  @Override
  protected char getCommandCode() {
    return 0x320c;
  }

  @Override
  protected char getChecksum() {
    return checksum;
  }

  @Override
  protected byte[] getMessageBuffer() {
    return msgbuf;
  }

}
