package zallaro.syslab.platform.jxta.api;

import java.util.Date;

/** Used to signal active and inactive groups or nodes. */
public interface Heartbeat {
	/**
	 * Data carried by a received heartbeat.
	 */
	public String getRemoteAddress();
	public String getRemoteName();
	public Date getRemoteDate();
}
