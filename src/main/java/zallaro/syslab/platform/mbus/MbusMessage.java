package zallaro.syslab.platform.mbus;

/**
 * MbusMessage
 * 	
 *Abstract message for platform bus
 * 
 */
public interface MbusMessage {
	/**
	 * Get source application
	 */
	public MbusApplication getSourceApp();
	
	/**
	 * Get target application
	 */
	public MbusApplication getTargetApp();
	
	/**
	 * Get message type
	 */
	public MbusMessageType getMessageType();
	
	/**
	 * Get timestamp
	 */
	public long getTimestamp();
}
