package zallaro.syslab.platform.jxta.api;

import java.util.Date;

/** Source of the current time. */
public interface TimeSource {
	/**
	 * Default source that reads the system clock on every call.
	 */
	public TimeSource global = new TimeSource() {
		public Date now() { return new Date(); }
	};
	
	/** Get current date. */
	public Date now();
}
