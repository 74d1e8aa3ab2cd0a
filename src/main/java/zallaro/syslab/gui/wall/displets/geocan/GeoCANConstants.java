package zallaro.syslab.gui.wall.displets.geocan;

public interface GeoCANConstants {
	/**
	 * UDP port that CANVisListener binds to receive node updates.
	 */
	public static final int GEOCAN_UDP_PORT=12877;

	  // package id's of the different bulk send messages

	  // a node has moved
	public static final int NODEMOVED_PKGID = 0x59AE0001;
	
	// a node has left
	public static final int NODELEFT_PKGID = 0x59AE0002;
}
