package zallaro.syslab.comm.proxy;

/**
 * The AbstractCommSubInterface provides information about an existing
 * communication sub interface.
 */
public interface AbstractCommSubInterface
{
	/**
	 * Returns the name of the CommSubInterface.
	 */
	public String getName();

	/**
	 * Returns the type of the CommSubInterface.
	 */
	public String getCommSubType();

	/**
	 * Returns the interface specific information generated for access.
	 */
	public AbstractCommInterfaceData getAccessInformation();

	/**
	 * Should do a clean stop of the CommSubInterface.
	 */
	public void shutdown();
	
	/**
	 * Returns a canonical name for identification.
	 */
	public String getCanonicalName();
}
