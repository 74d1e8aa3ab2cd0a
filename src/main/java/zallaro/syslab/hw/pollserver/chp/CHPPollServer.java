package zallaro.syslab.hw.pollserver.chp;

import zallaro.syslab.config.device.CHPServerConfig;

/**
 * General interface for CHP servers.
 * 
 *
 */
public interface CHPPollServer{


    
    /**
     * Returns the configuration the server was built from, for callers that only know the
     * interface.
     */
    public CHPServerConfig getConfig();
}
