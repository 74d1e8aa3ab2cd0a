/*
 * Stands in locally for one named screen on a slave, forwarding each call over RMI, together with
 * that screen name, to the slave's server.
 */
package zallaro.syslab.gui.wall;

import java.rmi.RemoteException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RemoteSecondaryDisplay implements SecondaryDisplay{

	private static final Logger log = LogManager.getLogger(RemoteSecondaryDisplay.class);
	private String name;
	private SlaveRMIInterface server;
	private String hostname;
	
	public RemoteSecondaryDisplay(String name, SlaveRMIInterface server, String hostname){
		this.name = name;
		this.server = server;
		this.hostname = hostname;
	}
	
	public String setDisplet(String displetType) throws RemoteException {
		// Returns the server's result; with LocalDisplayManager as server, null means no matching
		// screen or a rejected class. A RemoteException reaches the caller.
		return server.setDispletType(name, displetType);
	}
	
	@Override
	public void repaint() {
		try {
			// With LocalDisplayManager as server this repaints every screen it holds, not only
			// this one; validate behaves the same way.
			server.repaint();
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
	}

	@Override
	public void validate() {
		try {
			server.validate();
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getScreenHeight(){
		try {
			return server.getScreenHeight(name);
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		// Size and squareness calls print and log a failed remote call and then report 0.
		return 0;
	}
	
	@Override
	public int getScreenWidth() {
		try {
			return server.getScreenWidth(name);
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		return 0;
	}

	@Override
	public double getPixelSquareness() {
		try {
			return server.getPixelSquareness(name);
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		return 0.0;
	}
	
	public String getHostName(){
		return hostname;
	}
}
