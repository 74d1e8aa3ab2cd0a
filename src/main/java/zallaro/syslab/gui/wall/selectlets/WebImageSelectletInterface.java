package zallaro.syslab.gui.wall.selectlets;

import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote contract the selectlet calls to tell a display which image to show.
 */
public interface WebImageSelectletInterface extends Remote {
	/**
	 * Central method for setting an image for this selectlet.
	 * 
	 * @param url
	 * @throws RemoteException
	 */
	public void setImage(URL url) throws RemoteException;

}
