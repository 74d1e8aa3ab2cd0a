/*
 * Implements StochasticResourceAccessAPI on the client side by passing each call to a remote
 * StochasticResourceRMIServerAPI stub supplied by RMIClientBase. setTransportDetails fills the
 * server field, stop clears it, and each query reads it after checkServer. The queries come in
 * matching pairs for P and Q, plus hasPrediction and the node configuration; none takes arguments,
 * and each returns the remote result unchanged. Exceptions are sorted by their message: text
 * carrying the server's marker gives InternalServerException, and anything else gives
 * CommunicationException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.StochasticResourceAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.StochasticResourceRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;

/**
 * Client implementation for a RMI transport for {@link StochasticResourceAccessAPI}.
 */
public class StochasticResourceRMIClient extends RMIClientBase implements StochasticResourceAccessAPI {
    /**
     * The same value the signal-activated reserve client passes to its base constructor.
     */
    private static final long CHECK_FREQUENCY = 5000;
    /**
     * Null until setTransportDetails succeeds, and null again after stop.
     */
    private StochasticResourceRMIServerAPI server = null;

    public StochasticResourceRMIClient() {
        // Uses StochasticResourceRMIServer's tail constant, so the name matches the one that
        // server registers under.
        super(StochasticResourceRMIServer.serverURITail, CHECK_FREQUENCY, StochasticResourceRMIClient.class);
    }
    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        // If the cast fails, ClassCastException propagates as it is; it is not converted into a
        // CommunicationException.
        AbstractServerAPI s = super.setTransportDetails(atd, StochasticResourceRMIServerAPI.class);
        this.server = (StochasticResourceRMIServerAPI) s;
    }

    @Override
    public void stop() throws CommunicationException {
        // The base stops first, and the field is then cleared so the old stub is not reused.
        super.stopImpl();
        this.server = null;
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        // As in every query here, checkServer is called outside the try, so its exceptions are not
        // translated.
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // Example: a device failure arrives with a message such as "...
            // java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ..."
            // and becomes InternalServerException. A connection-refused message lacks the pattern
            // and becomes CommunicationException.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getPAutocorrelation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The P getters for autocorrelation, mean, standard deviation and prediction each have
            // a Q twin below that differs only in the remote method called.
            return server.getPAutocorrelation();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public InversionFunction getPInversionFunction() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The InversionFunction is returned as received from RMI, with no null check.
            return server.getPInversionFunction();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getPMeanValue() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getPMeanValue();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeTimeseries getPPrediction() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The prediction is fetched without first calling hasPrediction. Making that call
            // first is left to the caller, and the server's role decides what comes back.
            return server.getPPrediction();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getPStdDev() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getPStdDev();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getQAutocorrelation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getQAutocorrelation();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public InversionFunction getQInversionFunction() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getQInversionFunction();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getQMeanValue() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getQMeanValue();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeTimeseries getQPrediction() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // As with getPPrediction, no local hasPrediction check is made.
            return server.getQPrediction();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getQStdDev() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getQStdDev();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean hasPrediction() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Because the result is primitive, a failure cannot appear as false; it always ends in
            // one of the two exceptions.
            return server.hasPrediction();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
}
