/*
 * Supplies the current time; global gives a fresh system-clock Date on each call.
 */
package zallaro.syslab.platform.accesscontrol.api;

import java.util.Date;

public interface TimeSource {
	public static final TimeSource global = new TimeSource() {
		@Override
		public Date now() {
			return new Date();
		}
	};

	public Date now();
}
