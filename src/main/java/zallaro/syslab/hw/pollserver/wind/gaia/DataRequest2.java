/*
 * Requests data with an empty message body, a fixed command code and a fixed checksum, framed by
 * GaiaRequest.writeTo.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

public class DataRequest2 extends GaiaRequest implements Serializable {

  private static final long serialVersionUID = 763953937783125837L;

  private static final char[] c_msgbuf = new char[0];
  /**
   * Static, so each constructor call replaces the array shared by all instances; the copy narrows
   * each char to a byte.
   */
  private static byte[] msgbuf;

  public DataRequest2() {
    msgbuf = new byte[c_msgbuf.length];
    for (int i = 0; i < c_msgbuf.length; i++) {
      msgbuf[i] = (byte) c_msgbuf[i];
    }
  }

  @Override
  protected char getCommandCode() {
    return 0x050c;
  }

  @Override
  protected char getChecksum() {
    return 0x97a1;
  }

  @Override
  protected byte[] getMessageBuffer() {
    return msgbuf;
  }

}
