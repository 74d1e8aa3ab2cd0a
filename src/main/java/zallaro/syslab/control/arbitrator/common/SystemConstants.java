/*
 * Holds the port on which the local RMI registry is both created and looked up.
 */
package zallaro.syslab.control.arbitrator.common;

public class SystemConstants {

	public static final int RMI_REGISTRY_PORT = 10101;
	
}
