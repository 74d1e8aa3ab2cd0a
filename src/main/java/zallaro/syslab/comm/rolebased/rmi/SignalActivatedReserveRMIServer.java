/*
 * Exposes a virtual device's SignalActivatedReserveRole over RMI. The constructor obtains the
 * device in that role through checkForward, keeps it as forward, and registers this object under
 * the shared URI tail. Each remote method calls the matching method on forward and turns any
 * exception it throws into a RemoteException whose message is the marker text the client searches
 * for, with the original as the cause. That marker is how a client tells device failures from
 * transport failures, so it must stay in step with the string matched in
 * SignalActivatedReserveRMIClient.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.SignalActivatedReserveRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.SignalActivatedReserveRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.SignalResponse;

/**
 * RMI Server for an activated reserve.
 */
public class SignalActivatedReserveRMIServer extends RMIServerBase implements SignalActivatedReserveRMIServerAPI {
    /**
     * Set once in the constructor and never reassigned; every remote method goes through it.
     */
    private SignalActivatedReserveRole forward;
    /**
     * Read by both this server's register call and the client constructor, so changing it changes
     * both ends together.
     */
    public static final String serverURITail = "SignalActivatedReserveRMIServer";

    public SignalActivatedReserveRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        super(fwd);
        // forward is assigned before register, the call that receives the port and names, so it is
        // already set when the object is registered.
        this.forward = super.checkForward(fwd, SignalActivatedReserveRole.class);
        register(bindPort, cifname, SignalActivatedReserveRMIServer.serverURITail, serverName);
    }

    public void stop() {
        // Shutdown is left to the base; forward stays set.
        super.stopServerImpl();
    }

    @Override
    public String getCommSubType() {
        // A fixed label returned to the base's callers, not derived from serverURITail.
        return "SignalActivatedReserve";
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch(Exception e) {
            // Catching Exception wraps checked and runtime failures alike, even a RemoteException
            // raised by the device. The device's exception becomes the cause, so the client sees
            // it nested under the marker.
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public void activateResponse(String setName) throws RemoteException {
        try {
            forward.activateResponse(setName);
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public void addResponse(String setName, SignalResponse s) throws RemoteException {
        try {
            // The deserialized SignalResponse is handed to the role as received.
            forward.addResponse(setName, s);
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public void deactivateResponse(String setName) throws RemoteException {
        try {
            forward.deactivateResponse(setName);
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public SignalResponse[] getActiveResponseSet() throws RemoteException {
        try {
            // The role's array is returned as it is and serialized back to the client.
            return forward.getActiveResponseSet();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getDownReserve() throws RemoteException {
        try {
            return forward.getDownReserve();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getMaxDownReserve() throws RemoteException {
        try {
            return forward.getMaxDownReserve();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getMaxUpReserve() throws RemoteException {
        try {
            return forward.getMaxUpReserve();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getResponseTime() throws RemoteException {
        try {
            return forward.getResponseTime();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getUpReserve() throws RemoteException {
        try {
            return forward.getUpReserve();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public boolean isDownReserve() throws RemoteException {
        try {
            // Boolean results are wrapped the same way, so a device failure reaches the client as
            // an exception rather than as false.
            return forward.isDownReserve();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public boolean isUpReserve() throws RemoteException {
        try {
            return forward.isUpReserve();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public void removeResponse(String setName) throws RemoteException {
        try {
            // This wrapping pattern repeats in every method here, so a change to the marker text
            // must be made in each one.
            forward.removeResponse(setName);
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }
}
