package zallaro.syslab.comm.proxy;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Interface for DeviceProxy
 * 
 * First level: Devices:
 * 
 *         getVDsByVDType() getVDsByVDType(vdtype, vdsubtype) compare the
 *         device type and subtype of each VD.
 * 
 *         Second level: VD and CIF:
 * 
 *         For (String cifname : getCIFs()) { ... How to access by CIF Name:
 *         Depends on the type of CIF.
 */

public interface DeviceProxy {

	/**
	 * Separator between a CIF name and a CSI name in combined identifiers, as in CIFname::CSIName
	 * used by getVDsByCIFAndCSIName.
	 */
	public final static String DBLCOLON_SEP = "::";

	/**
	 * Alternative double-underscore separator for contexts where "::" cannot be used.
	 */
	public final static String DBLUSCORE_SEP = "__";

	/**
	 * Returns a number, depending on the current configuration. You can
	 * compare two numbers from different requests to see if the configuration
	 * has changed. And in that case fetch a new configuration.
	 *
	 */
	public abstract int getConfigID() throws Exception;

	/**
	 * Returns the node name. Can serve for identification.
	 *
	 */
	public abstract String getNodeName() throws Exception;

	/**
	 * Returns the names of all the VDs active on the server, usable as
	 * Identifiers throughout the RPC interface.
	 * 
	 */
	public abstract Vector<String> getVDs() throws Exception;

	/**
	 * Returns a list of the VDs of type deviceType that are registered on the
	 * DeviceProxy.
	 */
	public abstract Vector<String> getVDsByVDType(String vdtype)
			throws Exception;

	/**
	 * Returns a list of the VDs of type deviceType and subtype that are
	 * registered on the DeviceProxy.
	 * 
	 * 
	 */
	public abstract Vector<String> getVDsByVDType(String vdtype,
			String vdsubtype) throws Exception;

	/**
	 * Returns the names of all the VDs supported by this CIF Name.
	 */
	public abstract Vector<String> getVDsByCIFName(String cifname)
			throws Exception;

	/**
	 * Like getVDsByCIFName(String cifname), but limited to VDs supported by
	 * this CSI Name as well in format: CIFname + DBLCOLON_SEP + CSIName.
	 */
	public abstract Vector<String> getVDsByCIFAndCSIName(String cifname,
			String csiname) throws Exception;

	/**
	 * Like getVDsByCIFName(String cifname), but limited to VDs supported by
	 * CIFs of this type.
	 */
	public abstract Vector<String> getVDsByCIFType(String ciftype)
			throws Exception;

	/**
	 * Like getVDsByCIFType(String), but limited to VDs supported by this CSI
	 * Type as well ..
	 */
	public abstract Vector<String> getVDsByCIFType(String ciftype,
			String csitype) throws Exception;

	/**
	 * Returns the full VDType of a particular device. Can be used by the rpc
	 * client for additional filtering.
	 */
	public abstract String getVDType(String vdname) throws Exception;

	/**
	 * Returns the VirtualDevice VDSubType of a particular device. Can be used
	 * by the RPC client for additional filtering.
	 * 
	 */
	public abstract String getVDSubType(String vdname) throws Exception;

	/**
	 * Returns the names of the CIFs available.
	 */
	public abstract Vector<String> getCIFs() throws Exception;

	/**
	 * Returns a list of the CIFs that support the VD of name 'vdname'.
	 */
	public abstract Vector<String> getCIFsForVD(String vdname)
			throws Exception;

	/**
	 * Returns a list of existing CIF Names by CIF Type.
	 * 
	 */
	public abstract Vector<String> getCIFsByCIFType(String ciftype)
			throws Exception;

	/**
	 * Returns the type of the CIF.
	 */
	public abstract String getCIFType(String cifname) throws Exception;

	/**
	 * Returns a list of CSI Names supported by the CIF for ciftype and
	 * csitype.
	 */
	public abstract Vector<String> getCSIsByCIFAndCSIType(String ciftype,
			String csitype) throws Exception;

	/**
	 * Returns a list of CSI Names supported by a single CIF, for csitype.
	 */
	public abstract Vector<String> getCSIsForCIFByType(String cifname,
			String csitype) throws Exception;

	/**
	 * Returns a vector of names of subinterfaces made available by CIF 'cifname'.
	 */
	public abstract Vector<String> getCSIsForCIF(String cifname)
			throws Exception;

	/*
	 * Returns a vector of strings containing the types of subinterfaces made
	 * available by a CIF.
	 */
	public abstract Vector<String> getCSITypesForCIF(String cifname)
			throws Exception;

	/**
	 * Returns the type of the CSI of the CIF.
	 */
	public abstract String getCSIType(String cifname, String csiname)
			throws Exception;

	/**
	 * Returns a vector of subinterface types available as means of access for
	 * device with name 'vdname'.
	 */
	public abstract Vector<String> getCSIsForVD(String vdname,
			String cifname) throws Exception;

	/**
	 * Returns access information to the device named 'vdname', through
	 * subinterface 'csiname' to CIF 'cifname' in the form of a Hashtable of
	 * Strings.
	 */
	public abstract Hashtable<String, String> getAccessInformation(
			String vdname, String cifname, String csiname) throws Exception;
}
