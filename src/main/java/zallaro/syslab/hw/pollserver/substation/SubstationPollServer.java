package zallaro.syslab.hw.pollserver.substation;

import zallaro.syslab.config.device.SubstationServerConfig;

/**
 * The interface for polling and controlling a substation.
 */
public interface SubstationPollServer {
	/**
	 * Gets the substation configuration object. This (and its three levels
	 * corresponding to sections, bays and devices) is the central data structure
	 * providing structural understanding of the substation from within the
	 * programming environment.
	 * @return the substation configuration
	 */
	public SubstationServerConfig getConfig();
}
