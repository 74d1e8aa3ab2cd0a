package test.fawltygrid.royere.cwi.util;

/**
 * An entry that a factory can list and create by name.
 */
public interface FactoryEntry {

	public String getName();

	/**
	 * Names of the entries this one depends on, or null if none.
	 */
	public String dependentEntries();
}
