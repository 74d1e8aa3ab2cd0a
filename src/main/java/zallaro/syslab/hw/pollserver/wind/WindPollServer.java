/*
 * Declares one accessor returning the server's WTGSServerConfig.
 */
package zallaro.syslab.hw.pollserver.wind;

import zallaro.syslab.config.device.WTGSServerConfig;

public interface WindPollServer {
  public WTGSServerConfig getConfig();
}
