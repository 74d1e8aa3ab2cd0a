/*
 * Accepts a Gaia reply body only when it is exactly 138 chars long and keeps it as raw data; the
 * other methods report that fixed length and whether the last parse succeeded.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;
import java.io.Serializable;

public class DataResponse2 extends GaiaResponse implements Serializable {

  private static final long serialVersionUID = 6147582483983850492L;

  private int contentLength = 138;

  private boolean valid = false;

  private char[] rawdata;

  @Override
  public void writeTo(OutputStream os) {
  }

  @Override
  protected void parseStream(char[] msgbody) throws Exception {
    valid = false;

    if (msgbody.length != contentLength) {
      throw new Exception("DataResponse2 must be " + contentLength + " bytes long.");
    }

    valid = true;
    // Keeps the given array itself, not a copy, so getRawData returns that same array; it stays
    // null until a parse succeeds.
    rawdata = msgbody;
  }

  public static char getCommandCode() {
    return 0x070c;
  }

  public char[] getRawData() {
    return rawdata;
  }

  @Override
  protected boolean isValid() {
    return valid;
  }

  @Override
  protected boolean isLengthDefined() {
    return true;
  }

  @Override
  protected int length() {
    return contentLength;
  }

}
