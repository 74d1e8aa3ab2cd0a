package zallaro.syslab.control.demo.blackboarddmpc;

import java.net.Inet4Address;

/**
 * Class that is extended by messages sent between board and units.
 * 
 */
public abstract class DMPCMessage {
	
	/**
	 * Address of message source
	 */
	protected Inet4Address 	sourceAddress;
	/**
	 * Port of message source
	 */
	protected int				sourcePort;
	
	public Inet4Address getSourceAddress() {
		return sourceAddress;
	}
	
	public int getSourcePort() {
		return sourcePort;
	}
}
