package zallaro.syslab.db.events;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Writes events to one CSV file per UTC day and switches files when the day changes.
 */
public final class EventLogger {
	/**
	 * The UTC time zone (Used for setting the time zone to UTC).
	 */
	private final static TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Standard file suffix for the database file names.
	 */
	private static final String FILESUFFIX = "csv";

	/**
	 * Path to the database directory (<code>null</code> if none is set).
	 */
	private File dbPath = null;

	/**
	 * A file name prefix for the database file names
	 */
	private String filePrefix;

	/**
	 * Start of the current day (minutes, seconds and milliseconds are zero) in
	 * UTC time (not local time).
	 */
	private Calendar startOfCurrentDay;

	/**
	 * Start of the next day (minutes, seconds and milliseconds are zero) in UTC
	 * time (not local time).
	 */
	private Calendar startOfNextDay;
	
	private PrintStream output = null;

	/**
	 * Default constructor for loggers.
	 * 
	 * @param path
	 *            Path to the directory to store the events in (defaults to the
	 *            current directory)
	 * @param filePrefix
	 *            A file name prefix for the database file names (used to
	 *            distinguish between different loggers controlling the same
	 *            parts)
	 * @throws IOException
	 *             If the log file cannot be opened
	 */
	public EventLogger(String path, String filePrefix) throws IOException {
		// Null or empty path falls back to the working directory.
		if (path == null || "".equals(path))
			path = ".";

		dbPath = new File(path);

		if (!dbPath.isDirectory())
			dbPath.mkdirs();

		// Checked again after mkdirs because creation can fail or the path can be an existing
		// non-directory file.
		if (!dbPath.isDirectory())
			throw new IllegalArgumentException(
					"'dbPath' field must contain the path to a directory.");

		if (!dbPath.canWrite())
			throw new IllegalArgumentException(
					"Write permissions not available for directory '" + path
							+ "'.");

		this.filePrefix = filePrefix;
		// Opens the file for the current UTC day before any event can be logged.
		dbOpen(System.currentTimeMillis());
	}

	/**
	 * Writes one event as a semicolon-separated line to the log file of the
	 * current day.
	 * 
	 * @param source
	 *            Source of the event
	 * @param type
	 *            Event type
	 * @param values
	 *            Values belonging to the event
	 * @throws IOException
	 *             If a new day's log file cannot be opened
	 */
	public void logEvent(String source, String type, Object... values) throws IOException {		
		long time = System.currentTimeMillis();
		// Must run before writing so an event after midnight UTC lands in the new day's file.
		dbCheck(time);

		StringBuilder sb = new StringBuilder();
		// The timestamp is epoch milliseconds, not formatted text.
		sb.append(time);
		sb.append(";");
		sb.append(source);
		sb.append(";");
		sb.append(type);
		sb.append(";");
		
		// Each value gets a trailing separator, so a line always ends with ";"; with no values it
		// ends right after the type.
		for (Object value : values) {
			sb.append(value);
			sb.append(";");
		}

		output.println(sb.toString());
		// Flushed on every event so lines reach disk despite the buffered stream.
		output.flush();
	}

	private void dbOpen(long time) throws IOException {
		Calendar c = new GregorianCalendar(UTC);
		c.setTimeInMillis(time);

		startOfCurrentDay = new GregorianCalendar(UTC);
		startOfCurrentDay.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		startOfCurrentDay.set(Calendar.MILLISECOND, 0);

		startOfNextDay = new GregorianCalendar(UTC);
		startOfNextDay.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		startOfNextDay.set(Calendar.MILLISECOND, 0);
		// The day boundary is computed in UTC, so day length and file switching are not affected
		// by local daylight saving.
		startOfNextDay.add(Calendar.DAY_OF_MONTH, 1);

		File writeFile = createLogFile(startOfCurrentDay);
		// A non-empty file already has its header, so it is appended to; an empty or missing file
		// is truncated and gets a header.
		if (writeFile.exists() && writeFile.length() > 0) {
			// Append to exisiting file
			output = new PrintStream(new BufferedOutputStream(new FileOutputStream(
					writeFile, true)));
		} else {
			output = new PrintStream(new BufferedOutputStream(new FileOutputStream(
					writeFile, false)));
			writeHeader();
		}
	}

	private void writeHeader() {
		// Logging needs headers as well ...
		output.println("timestamp;timestamp precision;source;type;values..");
		output.flush();
	}

	private void dbCheck(long time) throws IOException {
		if (time >= startOfNextDay.getTimeInMillis()) {
			// Close the old db
			if (output != null) {
				output.close();
				output = null;
			}

			// The new day is the day of this event, so after a quiet day the file is named for today.
			dbOpen(time);
		}
	}

	private File createLogFile(Calendar date) throws IOException {
		// Example: prefix "ev" on a UTC date gives a file name like "ev-20240102.csv"; the date is
		// formatted in UTC to match the day boundaries.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setTimeZone(UTC);
		String filename = String.format("%s-%s.%s", filePrefix, sdf.format(date
				.getTime()), FILESUFFIX);

		return new File(dbPath, filename);
	}
}
