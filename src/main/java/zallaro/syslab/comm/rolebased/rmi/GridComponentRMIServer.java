/*
 * Exposes a VirtualDevice that has the GridComponentRole over Java RMI, serving
 * GridComponentRMIServerAPI by delegating each call to that role. The constructor binds the role
 * and registers the object under serverURITail, and stop shuts it down through RMIServerBase.
 * Every access method wraps any Exception from the device in a RemoteException whose message is
 * the marker GridComponentRMIClient searches for. This lets that client tell a device failure from
 * a transport failure.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.GridComponentRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;

public class GridComponentRMIServer extends RMIServerBase implements GridComponentRMIServerAPI {

    /**
     * The device seen through its GridComponentRole interface, as returned by checkForward; every
     * access method delegates through it.
     */
    private GridComponentRole forward;
    /**
     * Passed to register as the URI tail; GridComponentRMIClient gives the same text to its base
     * class.
     */
    public static final String serverURITail = "GridComponentRMIServer";

    /**
     * forward is set before register, so the role is already in place when registration with
     * bindPort, cifname, serverURITail and serverName happens. A RemoteException from register
     * leaves the constructor.
     */
    public GridComponentRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        super(fwd);
        forward = checkForward(fwd, GridComponentRole.class);
        register(bindPort, cifname, serverURITail, serverName);
    }

    /**
     * Hands shutdown to the base class; forward is left as it is.
     */
    public void stop() {
        stopServerImpl();
    }

    // [RoleDevice Implementation]
    @Override
    public String getCommSubType() {
        // Fixed label for this server's role type, the same for every instance.
        return "GridComponent";
    }

    /**
     * Any Exception from the device, checked or unchecked, becomes a RemoteException that carries
     * the marker text and keeps the original as its cause. Errors are not caught and pass out as
     * they are. Every method below follows this pattern.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch (Exception e) {
            // The marker must stay exactly "InternalServerExceptionMarker", because the client
            // recognises device failures only by finding ": InternalServerExceptionMarker;" in the
            // message it receives. Changing it here would turn every device failure into a
            // CommunicationException on that side.
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public String[] getTagList() throws RemoteException {
        try {
            return forward.getTagList();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The alarm received from the client goes to the device unchanged, and the device's int result
     * is returned as given.
     */
    @Override
    public int acknowledgeAlarm(ALRM a) throws RemoteException {
        try {
            return forward.acknowledgeAlarm(a);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public int acknowledgeAllAlarms() throws RemoteException {
        try {
            return forward.acknowledgeAllAlarms();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public ALRM[] getAlarms(TSTP since) throws RemoteException {
        try {
            return forward.getAlarms(since);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public HLTH getComponentHealth() throws RemoteException {
        try {
            return forward.getComponentHealth();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public LNPL getComponentLogicalNameplate() throws RemoteException {
        try {
            return forward.getComponentLogicalNameplate();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public String getComponentName() throws RemoteException {
        try {
            return forward.getComponentName();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public PNPL getComponentPhysicalNameplate() throws RemoteException {
        try {
            return forward.getComponentPhysicalNameplate();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public EVNT[] getEvents(TSTP since) throws RemoteException {
        try {
            return forward.getEvents(since);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public GPSL getGPSLocation() throws RemoteException {
        try {
            return forward.getGPSLocation();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public int getNumberOfAlarms() throws RemoteException {
        try {
            return forward.getNumberOfAlarms();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public int getNumberOfEvents() throws RemoteException {
        try {
            return forward.getNumberOfEvents();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public int getNumberOfUnacknowledgedAlarms() throws RemoteException {
        try {
            return forward.getNumberOfUnacknowledgedAlarms();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public ALRM[] getUnacknowledgedAlarms(TSTP since) throws RemoteException {
        try {
            return forward.getUnacknowledgedAlarms(since);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }
    // [/RoleDevice Implementation]
}
