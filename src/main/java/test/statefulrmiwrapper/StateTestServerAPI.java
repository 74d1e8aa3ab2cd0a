package test.statefulrmiwrapper;

import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * The API for the test class. Must extend {@link AbstractServerAPI}.
 */
public interface StateTestServerAPI extends AbstractServerAPI, StateTestAccessAPI {
	// THIS IS PURPOSELY EMPTY!
}
