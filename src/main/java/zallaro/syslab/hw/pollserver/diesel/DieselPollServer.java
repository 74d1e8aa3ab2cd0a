package zallaro.syslab.hw.pollserver.diesel;

import zallaro.syslab.config.device.DieselServerConfig;

/**
 * General interface for diesel servers.
 * 
 *
 */
public interface DieselPollServer{
	
    /**
     * Returns the configuration the server was built from, for callers that only know the
     * interface.
     */
    public DieselServerConfig getConfig();
}
