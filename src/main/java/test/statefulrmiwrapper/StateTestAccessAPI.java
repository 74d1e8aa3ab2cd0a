package test.statefulrmiwrapper;

import java.rmi.Remote;

/**
 * The API for the test class. Must extend {@link Remote}.
 */
public interface StateTestAccessAPI extends StateTestInterface, Remote {
	// THIS IS PURPOSELY EMPTY!
}
