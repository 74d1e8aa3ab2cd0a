package zallaro.syslab.control.controllabledemand;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface for a ControllableDemand device.
 * 
 *
 */
public interface ControllableDemandAPI extends Remote {
	/**
	 * Get controllable demand data over a specified timeframe.
	 * 
	 * @param cddr Information for a getControllableDemandData request.
	 * @return The information requested in cddr.
	 * @throws RemoteException on communication likeliness.
	 */
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) throws RemoteException;
	
	/**
	 * Set a controllable demand signal.
	 * 
	 * @param cds The signal to be set.
	 * @throws RemoteException on communication likeliness.
	 */
	public void setControllableDemandSignal(ControllableDemandSignal cds) throws RemoteException;
}
