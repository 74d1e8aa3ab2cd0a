/*
 * Publishes a virtual device's StochasticResourceRole over RMI under the
 * StochasticResourceRMIServer name. The constructor obtains the role through checkForward, stores
 * it, and then registers with the given port, interface name and server name. Each remote method
 * passes straight through to that role. Any exception is replaced by a RemoteException carrying
 * the marker text that StochasticResourceRMIClient matches in order to raise
 * InternalServerException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.StochasticResourceRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.StochasticResourceRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;

/**
 * Server implementation for the RMI transport for a {@link StochasticResourceAccessAPI}.
 */
public class StochasticResourceRMIServer extends RMIServerBase implements StochasticResourceRMIServerAPI {
    /**
     * The device in its stochastic-resource role, assigned once before registration.
     */
    private StochasticResourceRole forward;
    /**
     * Also read by the client constructor, so both sides agree on the binding name.
     */
    public static final String serverURITail = "StochasticResourceRMIServer";

    public StochasticResourceRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        super(fwd);
        this.forward = super.checkForward(fwd, StochasticResourceRole.class);
        // Registration comes last, after forward is set, so forward is already set when the object
        // is registered.
        register(bindPort, cifname, StochasticResourceRMIServer.serverURITail, serverName);
    }

    public void stop() {
        // Stops through the base; the role reference is not cleared.
        super.stopServerImpl();
    }

    @Override
    public String getCommSubType() {
        // A constant label reported to the base, kept separate from serverURITail.
        return "StochasticResource";
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch(Exception e) {
            // Because every exception is wrapped, checked or not, the client only ever sees device
            // errors as the marker RemoteException; the cause keeps the original detail.
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getPAutocorrelation() throws RemoteException {
        try {
            return forward.getPAutocorrelation();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public InversionFunction getPInversionFunction() throws RemoteException {
        try {
            return forward.getPInversionFunction();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getPMeanValue() throws RemoteException {
        try {
            return forward.getPMeanValue();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeTimeseries getPPrediction() throws RemoteException {
        try {
            // Whatever the role returns, null included, is sent back unchanged.
            return forward.getPPrediction();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getPStdDev() throws RemoteException {
        try {
            return forward.getPStdDev();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getQAutocorrelation() throws RemoteException {
        try {
            return forward.getQAutocorrelation();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public InversionFunction getQInversionFunction() throws RemoteException {
        try {
            return forward.getQInversionFunction();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getQMeanValue() throws RemoteException {
        try {
            return forward.getQMeanValue();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeTimeseries getQPrediction() throws RemoteException {
        try {
            return forward.getQPrediction();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public CompositeMeasurement getQStdDev() throws RemoteException {
        try {
            return forward.getQStdDev();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public boolean hasPrediction() throws RemoteException {
        try {
            // The role alone answers hasPrediction; this server caches nothing.
            return forward.hasPrediction();
        } catch(Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }
}
