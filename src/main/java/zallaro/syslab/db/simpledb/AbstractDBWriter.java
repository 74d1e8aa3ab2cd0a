package zallaro.syslab.db.simpledb;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Base class of the writers that supply rows to a {@link DBFileWriter}. The default
 * {@link #writeHeader} and {@link #writeLine} write the columns of a {@link DBWriterInterface}
 * writer; writers that format their own lines override them.
 */
public abstract class AbstractDBWriter {

	/** Number formats for the columns (decimal point, no grouping). */
	public static final DecimalFormat ZERODECIMALS = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
	/**
	 * Locale.ROOT keeps the decimal point a '.' and turns off grouping whatever the host's default
	 * locale is, so files read the same everywhere.
	 */
	public static final DecimalFormat ONEDECIMAL = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
	public static final DecimalFormat TWODECIMALS = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	public static final DecimalFormat THREEDECIMALS = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
	public static final DecimalFormat FOURDECIMALS = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ROOT));

	/** Default folder of the data files. */
	public static final String DEFAULT_FOLDER = "/var/lib/simpledb/";

	/**
	 * Writes the header lines at the start of a new data file.
	 */
	protected void writeHeader(long timestamp, PrintStream w) {
		// The cast throws ClassCastException unless the subclass also implements
		// DBWriterInterface; writers that don't must override this method.
		DBFileWriter.writeHeader((DBWriterInterface) this, w);
	}

	/**
	 * Writes the data line for the given time (ms since the epoch).
	 */
	protected void writeLine(long timestamp, PrintStream w) {
		// Same cast as in writeHeader: subclasses without DBWriterInterface must override this.
		DBFileWriter.writeLine((DBWriterInterface) this, timestamp, w);
	}

	/**
	 * The folder the data files are written to when the logger is not given one.
	 */
	protected String setFolderName() {
		return DEFAULT_FOLDER;
	}

	/**
	 * Text prepended to the names of the data files. Defaults to the class name without
	 * "DBWriter", in lower case, e.g. "substation-" for SubstationDBWriter.
	 */
	public String getPrefix() {
		// Every "DBWriter" in the simple name is removed, not only a trailing one.
		return getClass().getSimpleName().replace("DBWriter", "").toLowerCase(Locale.ROOT) + "-";
	}
}
