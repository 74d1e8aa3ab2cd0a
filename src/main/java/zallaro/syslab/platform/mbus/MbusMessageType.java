package zallaro.syslab.platform.mbus;

/**
 * MbusMessageType
 * 
 * This class lists all the possible message types.
 */
public class MbusMessageType {
	/**
	 * The constructor is private, so only the constants declared here can exist.
	 */
	public final static MbusMessageType DEPART = new MbusMessageType(0);
	
	
	private int messageType;
	
	//private to signal that MbusMessageType is singleton enum
	private MbusMessageType(int type){
		messageType = type;
	}
}
