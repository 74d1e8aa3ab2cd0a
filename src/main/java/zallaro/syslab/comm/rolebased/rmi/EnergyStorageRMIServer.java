/*
 * Serves a VirtualDevice's energy-storage role over RMI. The constructor narrows the device to
 * EnergyStorageRole and registers under serverURITail, and each remote method forwards to the
 * role. Any exception is rewrapped as a RemoteException carrying InternalServerExceptionMarker,
 * which EnergyStorageRMIClient maps to InternalServerException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.EnergyStorageRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyStorageRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;

public class EnergyStorageRMIServer extends RMIServerBase implements EnergyStorageRMIServerAPI {

	/**
	 * Set once in the constructor before registration; every remote method reads it.
	 */
	private EnergyStorageRole forward;
	/**
	 * The same constant the storage client hands to RMIClientBase.
	 */
	public static final String serverURITail = "EnergyStorageRMIServer";

	public EnergyStorageRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
		super(fwd);
		this.forward = checkForward(fwd, EnergyStorageRole.class);
		// Registration comes last, so forward is already assigned when the object is registered.
		register(bindPort, cifname, serverURITail, serverName);
	}

	public void stop() {
		stopServerImpl();
	}

	@Override
	public String getCommSubType() {
		// Label that distinguishes this server kind from the one EnergyResourceRMIServer returns.
		return "EnergyStorage";
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			// Wraps checked and runtime failures alike, keeping the original as the cause for the
			// client to see.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedCapacity() throws RemoteException {
		try {
			return forward.getRatedCapacity();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getStoredEnergy() throws RemoteException {
		try {
			return forward.getStoredEnergy();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isChargePossible() throws RemoteException {
		try {
			return forward.isChargePossible();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isCharging() throws RemoteException {
		try {
			return forward.isCharging();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isDischargePossible() throws RemoteException {
		try {
			return forward.isDischargePossible();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isDischarging() throws RemoteException {
		try {
			return forward.isDischarging();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

}
