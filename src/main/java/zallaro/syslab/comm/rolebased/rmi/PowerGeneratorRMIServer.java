/*
 * Exposes a PowerGeneratorRole over RMI. The constructor obtains the role from the given
 * VirtualDevice via checkForward and only then registers the server, and each remote method is a
 * single forwarded call to that role. Every exception from the role, checked or unchecked, is
 * rethrown as a RemoteException whose message is InternalServerExceptionMarker and whose cause is
 * the original, which lets PowerGeneratorRMIClient separate server-side failures from transport
 * failures. stop delegates shutdown to RMIServerBase.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.PowerGeneratorRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerGeneratorRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Concrete implementation of RMIServer of the PowerGenerator role.
 */
public class PowerGeneratorRMIServer extends RMIServerBase implements
		PowerGeneratorRMIServerAPI {

	/**
	 * Role view of the device, set in the constructor before register is called, so it is already
	 * assigned once registration completes.
	 */
	private PowerGeneratorRole forward;
	/**
	 * Must match the server name PowerGeneratorRMIClient passes to its base constructor; register
	 * receives it as the URI tail.
	 */
	public static final String serverURITail = "PowerGeneratorRMIServer";

	public PowerGeneratorRMIServer(VirtualDevice fwd, String cifname,
			String serverName, int bindPort) throws RemoteException {
		super(fwd);
		this.forward = checkForward(fwd,
				PowerGeneratorRole.class);

		this.register(bindPort, cifname, serverURITail, serverName);
	}

	public void stop() {
		this.stopServerImpl();
	}

	@Override
	public String getCommSubType() {
		return "PowerGenerator";
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			// The client looks for this exact marker text; altering it here without altering the
			// client's contains check would make every server failure look like a
			// CommunicationException to callers.
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getGeneratorHealth() throws RemoteException {
		try {
			return forward.getGeneratorHealth();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getGeneratorLogicalNameplateInformation()
			throws RemoteException {
		try {
			return forward.getGeneratorLogicalNameplateInformation();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getGeneratorName() throws RemoteException {
		try {
			return forward.getGeneratorName();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getGeneratorPhysicalNameplateInformation()
			throws RemoteException {
		try {
			return forward.getGeneratorPhysicalNameplateInformation();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getGeneratorRPM() throws RemoteException {
		try {
			return forward.getGeneratorRPM();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getMaxDownRampRate() throws RemoteException {
		try {
			// Primitive double results have no failure value, so a role failure surfaces only as
			// the RemoteException below.
			return forward.getMaxDownRampRate();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getMaxUpRampRate() throws RemoteException {
		try {
			return forward.getMaxUpRampRate();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getMinimumLoad() throws RemoteException {
		try {
			return forward.getMinimumLoad();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isBlackstartCapable() throws RemoteException {
		try {
			return forward.isBlackstartCapable();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isReadyToBlackstart() throws RemoteException {
		try {
			return forward.isReadyToBlackstart();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isRotatingMachinery() throws RemoteException {
		try {
			return forward.isRotatingMachinery();
		} catch (Exception e) {
			throw new RemoteException(
					"InternalServerExceptionMarker", e);
		}
	}
	
}
