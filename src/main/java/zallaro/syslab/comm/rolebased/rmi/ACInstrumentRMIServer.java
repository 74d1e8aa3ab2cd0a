/*
 * Server side of the AC instrument link over RMI. The constructor checks that the virtual device
 * plays the AC instrument role, reads that role's instrument names once, and then registers the
 * object for remote calls. Each remote getter turns the caller's instrument number into a name
 * through that array and forwards the call to the role, and any exception is rethrown as a
 * RemoteException marked with the text that ACInstrumentRMIClient searches for.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.ACInstrumentRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ACInstrumentRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

public class ACInstrumentRMIServer extends RMIServerBase implements ACInstrumentRMIServerAPI  {

	/**
	 * Holds the device as returned by checkForward, and every remote call is delegated to it.
	 */
	private ACInstrumentRole forward;
	
	/**
	 * The client passes this same constant to its base class, so both sides use one binding name.
	 */
	public static final String serverURITail = "ACInstrumentRMIServer";
	//Instrument no to name mapping, read once at construction
	private String[] instruments; 

	/**
	 * register is called last, so the object is published only after forward and instruments are
	 * assigned. Calls that arrive earlier cannot see a null array.
	 */
	public ACInstrumentRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws Exception {
		super(fwd);
		this.forward = checkForward(fwd, ACInstrumentRole.class);
		
		this.instruments = forward.getInstrumentNames();
		
		super.register(bindPort, cifname, serverURITail, serverName);
	}//Constructor

	public void stop() {
		super.stopServerImpl();
	}



	@Override
	public String getCommSubType() {
		// Returns a fixed label for this communication subtype.
		return "ACInstrument";
	}
	
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			// The fixed message "InternalServerExceptionMarker" is what the client's ":
			// InternalServerExceptionMarker;" check matches once RMI wraps this exception, and the
			// original error is kept as its cause.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getNodeConfiguration
	
	
	@Override
	public CompositeMeasurement getACActivePower(int instrNo) throws RemoteException {
		try {
			// instrNo indexes the array read at construction. With two instruments, 0 and 1 map to
			// their names, while 2 or -1 throws ArrayIndexOutOfBoundsException. That exception is
			// caught here, so the client receives it as an InternalServerException.
			return forward.getACActivePower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getACActivePower

	@Override
	public CompositeMeasurement getACApparentPower(int instrNo) throws RemoteException {
		try {
			return forward.getACApparentPower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getACApparentPower

	@Override
	public CompositeMeasurement getACFrequency(int instrNo) throws RemoteException {
		try {
			return forward.getACFrequency(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getACFrequency

	@Override
	public CompositeMeasurement getACPowerFactor(int instrNo) throws RemoteException {
		try {
			return forward.getACPowerFactor(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getACPowerFactor

	@Override
	public CompositeMeasurement getACReactivePower(int instrNo) throws RemoteException {
		try {
			return forward.getACReactivePower(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getACReactivePower

	@Override
	public DELV getACVoltages(int instrNo) throws RemoteException {
		try {
			return forward.getACVoltages(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getACVoltages

	@Override
	public WYEA getPhaseCurrents(int instrNo) throws RemoteException {
		try {
			// Like every getter in this class, any failure, whether a bad index or an error in the
			// role, leaves as the same marked RemoteException.
			return forward.getPhaseCurrents(instruments[instrNo]);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}//getPhaseCurrents

}
