/*
 * Declares the remote calls for one DC source over RMI: switches for the breaker, sequencer,
 * internal control, voltage modulation and input source, plus voltage and current setpoints,
 * trigger levels, measured values, status registers and a connection probe. Every method declares
 * RemoteException, as RMI requires of a Remote interface. MagnaDCSourceClient implements it by
 * forwarding to a server instance it looks up.
 */
package test.dcsourcecomm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The RMI interface for the Magna DC source test device.<br>
 * Not a general interface!   
 *
 */
public interface MagnaDCSourceAccessAPI
 extends Remote
{
	
	/**
	 * Codes taken by setInputSource and returned by getInputSource; the values are 3, 1 and 0, not
	 * a contiguous range.
	 */
	public static final int INPUT_REMOTE= 3;
	public static final int INPUT_KEYPAD= 1;
	public static final int INPUT_ROTARY= 0;
	
	public void setDCBreaker(boolean closed)
 throws RemoteException;
	
	public void triggerImmediately()
 throws RemoteException;
	
	public void enableSequencer(boolean enabled)
 throws RemoteException;
	
	public void clearAlarms()
 throws RemoteException;
	
	public void enableInternalControl(boolean enabled)
 throws RemoteException;

	public void setInputSource(int source)
 throws RemoteException;

	public void enableVoltageModulation(boolean enabled)
 throws RemoteException;
	
	// -------------------------------------------- pulling data -----------------
	
	public double getUdc()
 throws RemoteException;
	
	public double getIdc()
 throws RemoteException;

	public double getUset()
	 throws RemoteException;
		
	public double getIset()
	 throws RemoteException;
	
	public double getUtrig()
 throws RemoteException;

	public double getItrig()
 throws RemoteException;
	
	// --------------------------------------------- pushing data ---------------
	
	public void setU(double u)
 throws RemoteException;
	
	public void setI(double i)
 throws RemoteException;
	
	public void setUtrig(double u)
 throws RemoteException;
	
	public void setItrig(double i)
 throws RemoteException;
	
	// ------------------------------------------------ STATE ------------------------
	
	public int getOperationRegister()
 throws RemoteException;
	
	public int getTripsRegister()
 throws RemoteException;

	public int getInputSource()
 throws RemoteException;
	
	public boolean isVoltageModulationEnabled()
 throws RemoteException;
	
	public boolean isInternalControlEnabled()
 throws RemoteException;
	
	public boolean hasAlarms()
 throws RemoteException;
	
	public boolean isSequencerEnabled()
 throws RemoteException;
	
	public boolean isDCBreakerClosed()
 throws RemoteException;
	
	// -------------------------------- CONNECTION --------------------------------
	
	public boolean checkConnectionRMI()
 throws RemoteException;
}
