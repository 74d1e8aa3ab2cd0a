/*
 * Exposes the inverter-connected DC bus role of a virtual device over Java RMI. The constructor
 * obtains the device as an InverterConnectedDCBusRole through checkForward, then registers this
 * object using the port, interface name, name tail and server name. Each remote method calls the
 * role method of the same name and returns its result unchanged. Any exception from the role is
 * rethrown as a RemoteException whose message is the fixed marker text, which a client can look
 * for, as MeteorologyStationRMIClient does, to tell device-side failures from transport failures.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.InverterConnectedDCBusRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.InverterConnectedDCBusRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class InverterConnectedDCBusRMIServer extends RMIServerBase implements InverterConnectedDCBusRMIServerAPI {
	
	/**
	 * Role view of the device given to the constructor; it is assigned only there and read by
	 * every remote method.
	 */
	private InverterConnectedDCBusRole forward;
	
	/**
	 * Last part of the name this server is registered under; register receives it alongside
	 * serverName, so a client must use the same tail to find the server.
	 */
	public static final String serverURITail="InverterConnectedDCBusRMIServer";
	
	public InverterConnectedDCBusRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
		super(fwd);
		// The field is set before register so the object is complete before it becomes reachable;
		// a remote call arriving right after registration reads it.
		forward=checkForward(fwd, InverterConnectedDCBusRole.class);
		
		register(bindPort, cifname, serverURITail, serverName);
	}

	/**
	 * Shutdown is handed to stopServerImpl in the base class; the forward field is left as it is.
	 */
	public void stop() {
		stopServerImpl();
	}
	
	@Override
	public String getCommSubType() {
		return "InverterConnectedDCBus";
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		// The role's exception, whatever its type, becomes the cause of the RemoteException; the
		// message holds only the marker, so the details are in the cause.
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean canDCBreakerClose() throws RemoteException {
		try {
			return forward.canDCBreakerClose();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int closeDCBreaker() throws RemoteException {
		// The int returned by the role is passed back as is; this class gives the value no meaning
		// of its own.
		try {
			return forward.closeDCBreaker();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getDCBusPower() throws RemoteException {
		try {
			return forward.getDCBusPower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getDCBusVoltage() throws RemoteException {
		try {
			return forward.getDCBusVoltage();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getInverterHealth() throws RemoteException {
		try {
			return forward.getInverterHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getInverterLogicalNameplate() throws RemoteException {
		try {
			return forward.getInverterLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getInverterName() throws RemoteException {
		try {
			return forward.getInverterName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getInverterPhysicalNameplate() throws RemoteException {
		try {
			return forward.getInverterPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getInverterRuntime() throws RemoteException {
		try {
			return forward.getInverterRuntime();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isDCBreakerClosed() throws RemoteException {
		try {
			return forward.isDCBreakerClosed();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isInverterReady() throws RemoteException {
		try {
			return forward.isInverterReady();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeBoolean isInverterRunning() throws RemoteException {
		try {
			return forward.isInverterRunning();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int openDCBreaker() throws RemoteException {
		try {
			return forward.openDCBreaker();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int startInverter() throws RemoteException {
		try {
			return forward.startInverter();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int stopInverter() throws RemoteException {
		try {
			return forward.stopInverter();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

}
