package zallaro.syslab.db.simpledb;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.model.CompositeData;

/**
 * Writes the rows of a writer into semicolon-separated files under the db path, one file per
 * rotation period (aligned to UTC, e.g. one per UTC day for 86400 s), named
 * {@code <prefix><unit>-<yyyyMMdd>.csv} (with {@code -HHmmss} for periods shorter than a day).
 * A new file starts with the header line
 * {@code timestamp;<field>;<field>.flags;...}; each data line holds the time in ms and, per column,
 * the value (in the column's format) and its quality/validity/source flags as 5 Base64 characters
 * (see {@link CompositeData#getMetaAsBase64()}). An existing non-empty file is appended to.
 */
public class DBFileWriter implements DataLoggerInterface {
	private static final Logger logger = LogManager.getLogger(DBFileWriter.class);

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final String FILESUFFIX = "csv";

	private DBWriterInterface writer;
	private AbstractDBWriter hooks;
	private String unit;
	private long rotateMillis;
	private File dbPath;

	private PrintStream output = null;
	private long periodEnd = Long.MIN_VALUE;

	/**
	 * Sets up the file writer.
	 * @param writer the source of the rows
	 * @param rotateSec length of the period each file covers, in seconds
	 * @param dbPath directory of the files (created if missing)
	 * @return null if ok, otherwise the reason of the failure
	 */
	public String initialize(DBWriterInterface writer, int rotateSec, String dbPath) {
		if (writer == null)
			return "no writer given";
		this.writer = writer;
		this.unit = writer.getUnit();
		// Writers that also extend AbstractDBWriter keep their own header, line and prefix; the
		// others get the plain column format with no prefix.
		return initializeFiles(writer instanceof AbstractDBWriter ? (AbstractDBWriter) writer : null, rotateSec, dbPath);
	}

	/**
	 * Sets up the file writer for a writer that formats its own lines (legacy path).
	 */
	String initializeFiles(AbstractDBWriter hooks, int rotateSec, String dbPath) {
		this.hooks = hooks;
		// On the legacy path the writer field is unset, so the unit comes from the hooks if they
		// implement the interface; otherwise it stays null and file names have no unit.
		if (writer == null && hooks instanceof DBWriterInterface)
			unit = ((DBWriterInterface) hooks).getUnit();
		if (rotateSec <= 0)
			return "rotation period must be positive (is " + rotateSec + ")";
		// Multiplying as long avoids int overflow: 86400 s gives 86,400,000 ms.
		this.rotateMillis = rotateSec * 1000L;
		if (dbPath == null || dbPath.isEmpty())
			return "no db path given";
		this.dbPath = new File(dbPath);
		if (!this.dbPath.isDirectory())
			this.dbPath.mkdirs();
		// mkdirs can fail, so the directory is checked again instead of trusting the first test.
		if (!this.dbPath.isDirectory())
			return "'" + dbPath + "' is not a directory";
		if (!this.dbPath.canWrite())
			return "no write permission for directory '" + dbPath + "'";
		return null;
	}

	@Override
	public void start(long time) throws IOException {
		open(time);
	}

	@Override
	public synchronized void stop() throws IOException {
		if (output != null) {
			output.close();
			output = null;
		}
		periodEnd = Long.MIN_VALUE;
	}

	@Override
	public synchronized void write(long time) throws IOException {
		// Opens a file on the first row after start or stop, and whenever the time reaches the end
		// of the current period.
		if (output == null || time >= periodEnd)
			open(time);
		if (hooks != null)
			hooks.writeLine(time, output);
		else
			writeLine(writer, time, output);
		// PrintStream never throws on write errors, so the flush and checkError are the only way a
		// failed row is reported.
		output.flush();
		if (output.checkError())
			throw new IOException("error writing data file in " + dbPath);
	}

	@Override
	public DBWriterInterface getWriter() {
		return writer;
	}

	/** The file that holds the row for the given time. */
	public File getFile(long time) {
		// floorDiv rounds down for times before the epoch too; e.g. time 90,000,000 with one day
		// gives a period start of 86,400,000.
		long periodStart = Math.floorDiv(time, rotateMillis) * rotateMillis;
		// Only periods of whole days get date-only names; e.g. 3600 s gives names like
		// 20240101-130000.
		SimpleDateFormat sdf = new SimpleDateFormat(rotateMillis % 86400000L == 0 ? "yyyyMMdd" : "yyyyMMdd-HHmmss");
		sdf.setTimeZone(UTC);
		String prefix = hooks != null ? hooks.getPrefix() : "";
		String name = String.format("%s%s%s.%s", prefix, unit == null ? "" : unit + "-", sdf.format(new Date(periodStart)), FILESUFFIX);
		return new File(dbPath, name);
	}

	private synchronized void open(long time) throws IOException {
		// Closes the current file; stop resets periodEnd, which is set again below.
		stop();
		// E.g. time 90,000,000 with one day gives a periodEnd of 172,800,000.
		periodEnd = (Math.floorDiv(time, rotateMillis) + 1) * rotateMillis;
		File file = getFile(time);
		// Only a new or empty file gets a header; rows appended to an existing file must keep the
		// column layout of its header.
		boolean append = file.exists() && file.length() > 0;
		output = new PrintStream(new BufferedOutputStream(new FileOutputStream(file, append)));
		if (!append) {
			if (hooks != null)
				hooks.writeHeader(time, output);
			else
				writeHeader(writer, output);
			output.flush();
		}
		logger.debug("Writing to " + file);
	}

	/** Writes the header line of the writer's columns. */
	static void writeHeader(DBWriterInterface writer, PrintStream w) {
		StringBuilder sb = new StringBuilder("timestamp");
		// Each field gives two columns, value and flags, matching the two cells per entry in
		// writeLine.
		for (String field : writer.getHeaderFields())
			sb.append(';').append(field).append(';').append(field).append(".flags");
		w.println(sb.toString());
	}

	/** Writes one data line with the writer's current data. */
	static void writeLine(DBWriterInterface writer, long time, PrintStream w) {
		CompositeData[] data = writer.getData();
		DecimalFormat[] formats = writer.getColumnFormats();
		StringBuilder sb = new StringBuilder();
		sb.append(time);
		// The number of columns comes from getData, not from the header fields, so the two must
		// have the same length.
		for (int i = 0; i < data.length; i++) {
			sb.append(';');
			if (data[i] != null) {
				// A missing or null format writes the raw value.
				DecimalFormat f = formats != null && i < formats.length ? formats[i] : null;
				sb.append(f == null ? data[i].getValue() : data[i].getFormattedValue(f));
				sb.append(';').append(data[i].getMetaAsBase64());
			} else
				sb.append(';');
		}
		w.println(sb.toString());
	}
}
