/*
 * Exposes a virtual device that plays the directly connected AC bus role over Java RMI, so remote
 * clients can read its bus measurements and operate its grid breaker. The constructor checks the
 * device against DirectlyConnectedACBusRole, keeps it in forward and then registers this object;
 * each remote method forwards to that role object and returns its result. Any exception from the
 * device is rethrown as a RemoteException carrying the text InternalServerExceptionMarker, which
 * the matching RMI client looks for to tell device faults from transport faults.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.DirectlyConnectedACBusRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.DirectlyConnectedACBusRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class DirectlyConnectedACBusRMIServer extends RMIServerBase implements
		DirectlyConnectedACBusRMIServerAPI {

	/**
	 * The same device that was given to super, seen through the role interface; set once in the
	 * constructor and never reassigned.
	 */
	private DirectlyConnectedACBusRole forward;

	/**
	 * Used both in this server's register call and in DirectlyConnectedACBusRMIClient's
	 * constructor, which keeps the two sides on the same name.
	 */
	public static final String serverURITail = "DirectlyConnectedACBusRMIServer";

	public DirectlyConnectedACBusRMIServer(VirtualDevice fwd, String cifname,
			String serverName, int bindPort) throws RemoteException {
		super(fwd);
		// checkForward has to accept the device as a DirectlyConnectedACBusRole, or it throws
		// before anything is registered. Registration comes last so that no call can arrive while
		// forward is unset.
		forward = checkForward(fwd, DirectlyConnectedACBusRole.class);
		register(bindPort, cifname, serverURITail, serverName);
	}

	public void stop() {
		// Teardown is left to RMIServerBase; nothing in this class is reset, so forward stays set.
		stopServerImpl();
	}

	@Override
	public String getCommSubType() {
		// A fixed label for this server kind, independent of the device and of the registration
		// name.
		return "DirectlyConnectedACBus";
	}

	@Override
	public boolean canSynchronize() throws RemoteException {
		try {
			return forward.canSynchronize();
		} catch (Exception e) {
			// Catching Exception also takes in RemoteException and runtime errors from the device,
			// so every device failure leaves under the same fixed message with the original as
			// cause. The client matches on that exact text, so changing it on one side only would
			// turn these into CommunicationException there.
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public int closeGridBreaker() throws RemoteException {
		try {
			// The int is the device's own result, returned unchanged.
			return forward.closeGridBreaker();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeMeasurement getAngularDifference() throws RemoteException {
		try {
			return forward.getAngularDifference();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeMeasurement getBusAngle() throws RemoteException {
		try {
			return forward.getBusAngle();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeMeasurement getBusFrequency() throws RemoteException {
		try {
			return forward.getBusFrequency();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public DELV getBusVoltages() throws RemoteException {
		try {
			return forward.getBusVoltages();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeMeasurement getFrequencyDifference() throws RemoteException {
		try {
			return forward.getFrequencyDifference();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public HLTH getGridBreakerHealth() throws RemoteException {
		try {
			return forward.getGridBreakerHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public LNPL getGridBreakerLogicalNameplate() throws RemoteException {
		try {
			return forward.getGridBreakerLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public String getGridBreakerName() throws RemoteException {
		try {
			return forward.getGridBreakerName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public PNPL getGridBreakerPhysicalNameplate() throws RemoteException {
		try {
			return forward.getGridBreakerPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			// RMI marshals the returned configuration to the client, so unless it is itself a
			// remote object the client works on a copy.
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeMeasurement getVoltageDifference() throws RemoteException {
		try {
			return forward.getVoltageDifference();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeBoolean isGridBreakerClosed() throws RemoteException {
		try {
			return forward.isGridBreakerClosed();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public CompositeBoolean isSynchronized() throws RemoteException {
		try {
			// The try covers only the forwarded call, so the marker wraps device errors alone; a
			// failure while RMI sends the reply happens after this method returns and is not
			// marked.
			return forward.isSynchronized();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

	@Override
	public int openGridBreaker() throws RemoteException {
		try {
			return forward.openGridBreaker();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		} 
	}

}
