package zallaro.syslab.comm.proxy;

import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * The AbstractCommInterface provides information about an existing communication
 * interface.
 */
public interface AbstractCommInterface
{
	/**
	 * Returns the name of the CommInterface.
	 */
	public String getCIFName();

	/**
	 * Returns the type of the CommInterface.
	 */
	public String getCIFType();

	/**
	 * The Type of VD supported.
	 * 
	 */
	public String getVDType();

	/**
	 * Returns the VD subtypes supported. May be an empty array or null.
	 */
	public String[] getVDSubtypes();

	/**
	 * Returns the number of SubInterfaces the CommInterface makes available.
	 */
	public int getNumSubInterfaces();

	/**
	 * Returns the SubInterfaces the CommInterface makes available.
	 */
	public AbstractCommSubInterface[] getSubInterfaces();

	/**
	 * Returns the number of SubInterfaces available to vd.
	 */
	public int getNumSubInterfaces(VirtualDevice vd);

	/**
	 * Should return the SubInterfaces available to vd.
	 */
	public AbstractCommSubInterface[] getSubInterfaces(VirtualDevice vd);

	/**
	 * Should do a clean stop of the CommInterface, and all its SubInterfaces.
	 */
	public void shutdown();
}
