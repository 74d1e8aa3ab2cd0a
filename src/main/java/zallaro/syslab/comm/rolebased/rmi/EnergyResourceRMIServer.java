/*
 * Exposes a VirtualDevice's energy-resource role as an RMI remote object. The constructor narrows
 * the device to EnergyResourceRole and registers the object under serverURITail; after that, each
 * remote method forwards to the role. Any exception from the role is caught and rethrown as a
 * RemoteException whose message is the InternalServerExceptionMarker string, with the original as
 * cause, which lets EnergyResourceRMIClient tell device failures apart from transport failures.
 * The forward field, assigned only in the constructor, is the only state the methods share.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.awt.Shape;
import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.EnergyResourceRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

public class EnergyResourceRMIServer extends RMIServerBase implements EnergyResourceRMIServerAPI {

    /**
     * Typed view of the same device that goes to the base constructor; every remote method reads
     * it and none reassigns it.
     */
    private EnergyResourceRole forward;
    /**
     * Public so the client can hand the identical tail to RMIClientBase, keeping registration and
     * client setup on the same value.
     */
    public static final String serverURITail = "EnergyResourceRMIServer";

    public EnergyResourceRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        // The base class receives the raw device first; the typed role is obtained afterwards.
        super(fwd);
        // Assigned before register, so the role is already in place by the time the object is
        // registered and can receive calls.
        forward = checkForward(fwd, EnergyResourceRole.class);
        // The bind port, interface name, URI tail and server name all go to the base registration;
        // a RemoteException from it aborts the constructor.
        register(bindPort, cifname, serverURITail, serverName);
    }

    public void stop() {
        // Delegates entirely to the base class; forward stays set.
        stopServerImpl();
    }

    @Override
    public String getCommSubType() {
        // Fixed label for this server kind; EnergyStorageRMIServer returns a different one.
        return "EnergyResource";
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        // Catching Exception rather than a narrower type means runtime faults in the role come
        // back marked as internal errors too, not only checked exceptions.
        try {
            return forward.getNodeConfiguration();
        } catch (Exception e) {
            // This marker text is what the client searches for; because a cause is given,
            // RemoteException appends it after a semicolon, which produces the framing the client
            // matches once this exception is nested in the RMI reply.
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeBoolean canStart() throws RemoteException {
        try {
            return forward.canStart();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeBoolean canStop() throws RemoteException {
        try {
            return forward.canStop();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getACActivePower() throws RemoteException {
        try {
            return forward.getACActivePower();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getACApparentPower() throws RemoteException {
        try {
            return forward.getACApparentPower();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getACFrequency() throws RemoteException {
        try {
            return forward.getACFrequency();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getACPowerFactor() throws RemoteException {
        try {
            return forward.getACPowerFactor();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getACReactivePower() throws RemoteException {
        try {
            return forward.getACReactivePower();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public DELV getACVoltages() throws RemoteException {
        try {
            return forward.getACVoltages();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The Shape is returned exactly as the role gives it; getting it to the client relies on RMI
     * serializing the object.
     */
    @Override
    public Shape getCosPhiLimits() throws RemoteException {
        try {
            return forward.getCosPhiLimits();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getOperationTime() throws RemoteException {
        try {
            return forward.getOperationTime();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public COMX getPMatrix() throws RemoteException {
        try {
            return forward.getPMatrix();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public WYEA getPhaseCurrents() throws RemoteException {
        try {
            return forward.getPhaseCurrents();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Rated values are primitives, so a failure is the only case that needs the wrapper; there is
     * never a null result to pass on.
     */
    @Override
    public double getRatedP() throws RemoteException {
        try {
            return forward.getRatedP();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public double getRatedQ() throws RemoteException {
        try {
            return forward.getRatedQ();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public double getRatedS() throws RemoteException {
        try {
            return forward.getRatedS();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public double getRatedU() throws RemoteException {
        try {
            return forward.getRatedU();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public double getRatedf() throws RemoteException {
        try {
            return forward.getRatedf();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeBoolean isRunning() throws RemoteException {
        try {
            return forward.isRunning();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * startUnit and stopUnit forward the role's int untouched; a failing start or stop comes back
     * marked, so the client reports it as InternalServerException rather than as a return code.
     */
    @Override
    public int startUnit() throws RemoteException {
        try {
            return forward.startUnit();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public int stopUnit() throws RemoteException {
        try {
            return forward.stopUnit();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

}
