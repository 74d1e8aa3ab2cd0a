/*
 * Abstract base declaring one operation: writing a frame's bytes to an output stream.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;

public abstract class GaiaFrame {
  public abstract void writeTo(OutputStream os) throws Exception;

}
