package test.bmscellreader;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the rack's cell readings; the server binds it under the name BMSCellLevel.
 */
public interface BMSCellLevelAccessAPI extends Remote {

	/**
	 * Returns the temperatures in the rack. The array has an element
	 * for each module (LMU).
	 * @return The temperatures in the rack.
	 * @throws RemoteException
	 */
	public abstract double[] getTemperatures() throws RemoteException;

	/**
	 * Returns the cell voltages in LMU lmu.
	 * @param lmu The BMS module (LMU) to read the voltages of.
	 * @return The cell voltages in LMU lmu.
	 * @throws RemoteException
	 */
	public abstract double[] getVoltages(int lmu) throws RemoteException;

	/**
	 * Checks the connection to the individual cell reader service.
	 * @return TRUE if the connection is OK.
	 * @throws RemoteException
	 */
	public abstract boolean checkConnectionRMI() throws RemoteException;

}
