/*
 * Logger lifecycle: start, stop, write one row per timestamp, and expose its data source.
 */
package zallaro.syslab.db.simpledb;

import java.io.IOException;

public interface DataLoggerInterface {

	void start(long time) throws IOException;

	void stop() throws IOException;

	void write(long time) throws IOException;

	DBWriterInterface getWriter();

}
