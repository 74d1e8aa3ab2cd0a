/*
 * Accepts a Gaia reply whose body is empty: parseStream rejects any other length, and the fixed
 * length of zero is reported through isLengthDefined and length.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;
import java.io.Serializable;

public class CommandResponse extends GaiaResponse implements Serializable {

  private static final long serialVersionUID = -4308732028857411681L;

  private static final char[] content = new char[0];

  private boolean valid = false;

  @Override
  public void writeTo(OutputStream os) {
  }

  @Override
  protected void parseStream(char[] msgbody) throws Exception {
    // Cleared first so a rejected body leaves the response invalid.
    valid = false;

    if (msgbody.length != content.length) {
      throw new Exception("CommandResponse must be zero bytes long.");
    }

    valid = true;
  }

  public static char getCommandCode() {
    return 0x0100;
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
    return content.length;
  }

}
