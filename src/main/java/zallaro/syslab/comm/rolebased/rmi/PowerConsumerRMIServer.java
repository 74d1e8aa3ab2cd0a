/*
 * Exposes a PowerConsumerRole over RMI. The constructor takes the role from the given
 * VirtualDevice through checkForward and then registers the server, and each remote method
 * forwards one call to that role. Any exception from the role, checked or unchecked, is rethrown
 * as a RemoteException with the message InternalServerExceptionMarker and the original as cause,
 * which PowerConsumerRMIClient uses to tell server-side failures from transport failures. stop
 * hands shutdown to the base class.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.PowerConsumerRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerConsumerRole;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Concrete implementation of RMIServer of the PowerConsumer role.
 */
public class PowerConsumerRMIServer extends RMIServerBase implements
		PowerConsumerRMIServerAPI {

	/**
	 * Role view of the device, assigned in the constructor before register is called, so it is
	 * already set when registration completes.
	 */
	private PowerConsumerRole forward;
	/**
	 * Must equal the server name PowerConsumerRMIClient gives its base constructor; it is passed
	 * to register as the URI tail.
	 */
	public static final String serverURITail = "PowerConsumerRMIServer";

	public PowerConsumerRMIServer(VirtualDevice fwd, String cifname,
			String serverName, int bindPort) throws RemoteException {
		super(fwd);
		this.forward = checkForward(fwd,
				PowerConsumerRole.class);

		this.register(bindPort, cifname, serverURITail, serverName);
	}

	public void stop() {
		this.stopServerImpl();
	}

	@Override
	public String getCommSubType() {
		return "PowerConsumer";
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			// The client matches this exact marker text; changing it here without changing the
			// client's contains check would turn every server failure into a
			// CommunicationException on the client side.
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getConsumerHealth() throws RemoteException {
		try {
			return forward.getConsumerHealth();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getConsumerLogicalNameplateInformation()
			throws RemoteException {
		try {
			return forward.getConsumerLogicalNameplateInformation();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getConsumerName() throws RemoteException {
		try {
			return forward.getConsumerName();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getConsumerPhysicalNameplateInformation()
			throws RemoteException {
		try {
			return forward.getConsumerPhysicalNameplateInformation();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isCapacitiveLoad() throws RemoteException {
		try {
			return forward.isCapacitiveLoad();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isInductiveLoad() throws RemoteException {
		try {
			return forward.isInductiveLoad();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isResistiveLoad() throws RemoteException {
		try {
			return forward.isResistiveLoad();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isSteppedLoad() throws RemoteException {
		try {
			return forward.isSteppedLoad();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}
	
}
