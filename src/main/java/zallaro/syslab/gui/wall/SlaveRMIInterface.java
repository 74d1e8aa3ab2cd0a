package zallaro.syslab.gui.wall;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import zallaro.syslab.util.StringPair;

/**
 * Interface for remote communication between master and slave
 */
public interface SlaveRMIInterface extends Remote {
	/**
	 * Tests the connection. Returns true if successful.
	 */
	public boolean ping() throws RemoteException;
	/**
	 * Returns the number of displays managed by the slave.
	 */
	public int getNumberOfDisplays() throws RemoteException;
	/**
	 * Renames the slave displays
	 */
	public void setDisplayNames(String[] name) throws RemoteException;
	/**
	 * Sets the displet for the named AbstractScreen
	 * @return RMI registered name for given displet
	 */
	public String setDispletType(String screenName, String displetType) throws RemoteException;
	/**
	 * Calls repaint on all slave screens
	 */
	public void repaint() throws RemoteException;
	/**
	 * Calls validate on all slave screens
	 */
	public void validate() throws RemoteException;
	/**
	 * Get height of named AbstractScreen in pixels
	 */
	public int getScreenHeight(String screenName) throws RemoteException;
	/**
	 * Get width of named AbstractScreen in pixels
	 */
	public int getScreenWidth(String screenName) throws RemoteException;
	/**
	 * Returns a list of {@link AbstractDisplet} classes available at the
	 * slave computer. These are returned as a {@link Vector} of {@link StringPair}s,
	 * each {@link StringPair} being a description of the {@link AbstractDisplet} class
	 * and the name of the {@link AbstractDisplet} class, respectively. 
	 */
	public Vector<StringPair> getDispletClasses() throws RemoteException;
	/**
	 * Returns the (width/height) pixel aspect ratio on the displays.
	 */
	public double getPixelSquareness(String screenName) throws RemoteException;
	
}
