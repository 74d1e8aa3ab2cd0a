package zallaro.syslab.comm.flexcomm.api;

/**
 * Access API provided by an IEC 61850 information model
 * connected data collector.
 *
 * This interface exposes type-safe access to 61850 model elements using
 * data types appropriate for each model element.
 *
 * @see DieselGensetAccessAPI
 * @see BatteryAccessAPI
 */
public interface Basic61850API {

	/**
	 * Names of the logical nodes in the model.
	 */
	public String[] getListOfLNs();
	/**
	 * Instances of the logical node with the given name.
	 */
	public String[] getLNInstances(String LNName);

}
