package zallaro.syslab.gui.wall.selectlets.template;

import java.rmi.Remote;
import java.rmi.RemoteException;

//#######################################################
// This interface declares the methods that has to be
// implemented in order to communicate between 
// the "selectlet" and "stub" classes of the selectlet 
//#######################################################
public interface RedBlinkingCircleSelectletInterface extends Remote  {
	/**
	 * The color arrives as a string such as "#b80000"; callers must catch RemoteException for
	 * network or server failures.
	 */
	public void setColor(String color) throws RemoteException;
}
