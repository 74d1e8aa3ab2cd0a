package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Different to the dynamic image selectlet only one image is used for
 * the stub.
 */
public interface StaticImageSelectletInterface extends Remote {
	/**
	 * Set one corresponding binary image to this selectlet interface 
	 * The byte array contains the data for one image.
	 */
	public void setImage( byte[] imageData ) throws RemoteException;
}
