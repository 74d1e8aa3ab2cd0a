package zallaro.syslab.test.unit.config.device.helpers;

/**
 * A stub on {@link Bitconfig}
 *
 */
public class BitconfigHelper
{
	/**
	 * Name of the config.
	 */
	public final String name;

	/**
	 * Readopen.
	 */
	public final int readopen;

	/**
	 * Readclose.
	 */
	public final int readclosed;

	/**
	 * Readtripped.
	 */
	public final int readtripped;

	/**
	 * Writeopen.
	 */
	public final int writeopen;

	/**
	 * Writeclose.
	 */
	public final int writeclose;

	/**
	 * Stores the values exactly as given; no field is checked or cross-validated, so a test sees
	 * whatever it passed in.
	 */
	public BitconfigHelper(String name, int readopen, int readclosed, int readtripped,
		int writeopen, int writeclose)
	{
		this.name = name;
		this.readopen = readopen;
		this.readclosed = readclosed;
		this.readtripped = readtripped;
		this.writeopen = writeopen;
		this.writeclose = writeclose;
	}
}
