/*
 * Single operation shared by the client and the server-side API.
 */
package test.statefulrmiwrapper;

public interface StateTestInterface {
	int getTestValue() throws Exception;
}
