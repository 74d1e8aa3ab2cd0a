/*
 * Requests data with an empty message body, a fixed command code and a fixed checksum, framed by
 * GaiaRequest.writeTo.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

public class DataRequest extends GaiaRequest implements Serializable {

  private static final long serialVersionUID = 5833906246445492554L;
  private static final char[] c_msgbuf = new char[0];
  /**
   * Static, so each constructor call replaces the array shared by all instances; the copy narrows
   * each char to a byte.
   */
  private static byte[] msgbuf;

  public DataRequest() {
    msgbuf = new byte[c_msgbuf.length];
    for (int i = 0; i < c_msgbuf.length; i++) {
      msgbuf[i] = (byte) c_msgbuf[i];
    }
  }

  @Override
  protected char getCommandCode() {
    return 0x040c;
  }

  @Override
  protected char getChecksum() {
    return 0xa692;
  }

  @Override
  protected byte[] getMessageBuffer() {
    return msgbuf;
  }

}
