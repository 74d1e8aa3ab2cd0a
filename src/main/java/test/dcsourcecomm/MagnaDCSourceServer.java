/*
 * Exposes a DC source over Java RMI. The constructor makes sure an RMI registry is reachable on
 * the default port, then binds this object under the name MagnaDCSource. Each remote call after
 * that goes to the one MagnaPollServer passed in. Getters return its values directly or test bits
 * of its operation and alarms registers. Setters turn flags and codes into its arm, switch and
 * input-selection calls.
 */
package test.dcsourcecomm;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class MagnaDCSourceServer extends UnicastRemoteObject implements MagnaDCSourceAccessAPI {

	private static final long serialVersionUID = -3236558511659904723L;

	/**
	 * Target of every delegated call; it is set once in the constructor and never replaced.
	 */
	private MagnaPollServer	forward;

	/**
	 * Setup failures are only printed, not rethrown, so the object is still returned even when no
	 * registry could be reached or the bind failed.
	 */
	public MagnaDCSourceServer(MagnaPollServer forward) throws RemoteException {
		this.forward = forward;

		try {
			try {
				// Check for an existing registry
				Registry reg = LocateRegistry.getRegistry();
				// getRegistry only builds a stub without contacting anything, so list() is needed
				// to force a round trip that throws RemoteException when no registry is running.
				reg.list();
				System.out.println("Got existing registry:" + reg.toString());
			} catch (RemoteException e) {
				// No registry reachable, so create one
				Registry reg = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
				System.out.println("Created new registry:" + reg.toString());
			}
			System.out.println("RMI registry ready.");
		} catch (Exception e) {
			System.out.println("Exception starting RMI registry:");
			e.printStackTrace();
		}

		// Export this service to a RMI registry
		try {
			// rebind replaces any object already bound under this name, so a restarted server
			// takes over the name without an AlreadyBoundException.
			Naming.rebind("//localhost:1099/MagnaDCSource", this);
			System.out.println("MagnaDCSourceServer bound in registry.");
		} catch (Exception e) {
			System.out.println("Error:" + e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Always true; the RMI wrapper exists so a client can tell the server is reachable at all.
	 */
	public boolean checkConnection() {
		return true;
	}

	@Override
	public boolean checkConnectionRMI() throws RemoteException {
		return checkConnection();	
	}

	@Override
	public void clearAlarms() throws RemoteException {
		forward.clearAlarms();
	}

	@Override
	public void enableInternalControl(boolean selected) throws RemoteException {
		/* not implemented! */		
	}

	@Override
	public void enableSequencer(boolean selected) throws RemoteException {
		// True arms the poll server and false disarms it.
		if (selected) {
			forward.arm();	
		} else {
			forward.disarm();
		}
	}

	@Override
	public void enableVoltageModulation(boolean selected) throws RemoteException {
		/* not implemented! */			
	}

	@Override
	public double getIdc() throws RemoteException {
		return forward.getDCCurrent();
	}

	@Override
	public int getInputSource() throws RemoteException {
		return forward.getSetpointSource();
	}

	@Override
	public double getIset() throws RemoteException {
		return forward.getDCCurrentSetpoint();
	}

	@Override
	public int getOperationRegister() throws RemoteException {
		return forward.getOperationRegister();
	}

	@Override
	public int getTripsRegister() throws RemoteException {
		return forward.getAlarmsRegister();
	}

	@Override
	public double getUdc() throws RemoteException {
		return forward.getDCVoltage();
	}

	@Override
	public double getUset() throws RemoteException {
		return forward.getDCVoltageSetpoint();
	}

	@Override
	public boolean hasAlarms() throws RemoteException {
		// True when any bit of the mask 0xBF is set in the alarms register, e.g. 0x40 & 0xBF = 0
		// gives false while 0x41 gives true.
		return ((forward.getAlarmsRegister() & 0x0000BF)!=0);
	}

	@Override
	public boolean isDCBreakerClosed() throws RemoteException {
		int or = forward.getOperationRegister();
		// Only bit 0x80 of the operation register is tested, e.g. 0x88 gives true and 0x08 gives
		// false.
		return ((or & 0x80)!=0);
	}

	@Override
	public boolean isInternalControlEnabled() throws RemoteException {
		int or = forward.getOperationRegister();
		return ((or & 0x08)!=0);
	}

	@Override
	public boolean isSequencerEnabled() throws RemoteException {
		return forward.isSequencerEnabled();
	}

	@Override
	public boolean isVoltageModulationEnabled() throws RemoteException {
		return forward.isModulationEnabled();
	}

	@Override
	public void setDCBreaker(boolean b) throws RemoteException {
		if (b) {
			forward.switchOn();
		} else {
			forward.switchOff();
		}
	}

	@Override
	public void setI(double d) throws RemoteException {
		forward.setDCCurrent(d);
	}

	@Override
	public void setInputSource(int source) throws RemoteException {
		/* FIXME: needs an enum or array of Strings. */
		switch (source) {
			case 0: forward.setRotaryInput(); break;
			case 1: forward.setKeypadInput(); break;
			case 3: forward.setRemoteInput(); break;
		}
	}

	@Override
	public void setItrig(double d) throws RemoteException {
		forward.setTriggerCurrent(d);
	}

	@Override
	public void setU(double d) throws RemoteException {
		forward.setDCVoltage(d);
	}

	@Override
	public void setUtrig(double d) throws RemoteException {
		forward.setTriggerVoltage(d);
	}

	@Override
	public void triggerImmediately() throws RemoteException {
		forward.trigger();
	}

	@Override
	public double getItrig() throws RemoteException {
		return forward.getDCCurrentTriggerSetpoint();
	}

	@Override
	public double getUtrig() throws RemoteException {
		return forward.getDCVoltageTriggerSetpoint();
	}

}
