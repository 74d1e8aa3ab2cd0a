package zallaro.syslab.control.controllabledemand;

/**
 * Control of Controllable Demand Constants
 */
public class CDConstants {
	
	//telnet control point port
	public static final int CD_TELNET_CONTROL_POINT_PORT = 10001;

	//RMI registry port
	public static final int CD_RMI_REGISTRY_PORT = 10002;
	
	//default duration
	public static final int CD_DEFAULT_DURATION = 180;
}
