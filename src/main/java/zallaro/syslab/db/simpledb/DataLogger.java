package zallaro.syslab.db.simpledb;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A thread that asks a {@link DataLoggerInterface} to write one row at each multiple of the
 * logging interval, until stopped.
 */
public class DataLogger implements Runnable {
	private static final Logger logger = LogManager.getLogger(DataLogger.class);

	private DataLoggerInterface dataLogger;
	private int interval;
	private volatile boolean running = false;
	private Thread thread;

	/**
	 * Starts logging.
	 * @param dataLogger the logger that writes the rows
	 * @param interval logging interval in ms
	 * @return null if started, otherwise the reason of the failure
	 */
	public String start(DataLoggerInterface dataLogger, int interval) {
		return start(dataLogger, interval, Thread.NORM_PRIORITY);
	}

	/**
	 * Starts logging the lines of a writer that formats its own lines, into daily files.
	 * @param writer the writer
	 * @param interval logging interval in ms
	 * @param priority priority of the logging thread (1..10)
	 * @param path folder of the files; null means the writer's folder
	 * @return null if started, otherwise the reason of the failure
	 */
	public String start(AbstractDBWriter writer, int interval, int priority, String path) {
		DBFileWriter fileWriter = new DBFileWriter();
		// The legacy path always rotates daily, at 86400 s.
		String error = fileWriter.initializeFiles(writer, 86400, path != null ? path : writer.setFolderName());
		if (error != null)
			return error;
		return start(fileWriter, interval, priority);
	}

	/**
	 * Synchronized so two concurrent starts can't both pass the running check.
	 */
	private synchronized String start(DataLoggerInterface dataLogger, int interval, int priority) {
		if (running)
			return "data logger already running";
		if (interval <= 0)
			return "interval must be positive (is " + interval + ")";
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
			return "thread priority must be 1..10 (is " + priority + ")";
		this.dataLogger = dataLogger;
		this.interval = interval;
		try {
			// Opening the first file here, before the thread starts, lets file errors go back to
			// the caller instead of only being logged.
			dataLogger.start(System.currentTimeMillis());
		} catch (IOException e) {
			return e.getMessage();
		}
		running = true;
		thread = new Thread(this, "DataLogger");
		thread.setPriority(priority);
		thread.start();
		return null;
	}

	/** Stops the logging thread and closes the logger. */
	public void stop() {
		Thread t;
		synchronized (this) {
			running = false;
			t = thread;
			thread = null;
		}
		if (t == null)
			return;
		// Wakes the thread from its sleep; run then leaves its loop.
		t.interrupt();
		// A caller that is itself interrupted (HostedApp's monitor sets the flag again before
		// stopApp) would end the join at once, and a write still under way would reopen the file
		// after it is closed: the flag is cleared for the join and set again after.
		boolean interrupted = Thread.interrupted();
		try {
			t.join(5000);
		} catch (InterruptedException e) {
			interrupted = true;
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		try {
			// Runs after the thread has ended or after 5 s at most.
			dataLogger.stop();
		} catch (IOException e) {
			logger.error("Could not stop data logger: " + e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		// The first row is at the next multiple of the interval; e.g. interval 1000 at 12,345 ms
		// gives 13,000.
		long next = (System.currentTimeMillis() / interval + 1) * interval;
		while (running) {
			long wait = next - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					break;
				}
			}
			// Checked again after waking, so no row is written after stop.
			if (!running)
				break;
			try {
				// Rows carry the scheduled time, not the actual time of writing.
				dataLogger.write(next);
			} catch (IOException e) {
				logger.error("Could not write data: " + e.getMessage(), e);
			} catch (RuntimeException e) {
				logger.error("Could not get data: " + e.getMessage(), e);
			}
			// skip intervals that were missed
			long now = System.currentTimeMillis();
			next += interval;
			// E.g. interval 1000, next 14,000 and now 16,500: the 14,000–16,000 rows are dropped
			// and next becomes 17,000.
			if (next <= now)
				next = (now / interval + 1) * interval;
		}
	}
}
