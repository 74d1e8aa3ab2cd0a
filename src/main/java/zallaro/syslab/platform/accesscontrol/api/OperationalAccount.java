/*
 * An account that can also write a logged message to an output stream.
 */
package zallaro.syslab.platform.accesscontrol.api;

import java.io.IOException;
import java.io.OutputStream;

public interface OperationalAccount extends Account {
	public void write(OutputStream out, String loggedMessage) throws IOException;
}
