/*
 * Gives client code the SignalActivatedReserveAccessAPI by forwarding each call to a remote
 * SignalActivatedReserveRMIServerAPI stub that RMIClientBase supplies. setTransportDetails must
 * run first to fill the server field, and stop clears it again; that field is the only state the
 * calls share. Every operation takes the same path: checkServer, then the remote call, then, on
 * any exception, a translation into one of two types. A failure that the server tagged with its
 * marker text becomes InternalServerException, meaning the device itself failed. Any other
 * failure, such as an RMI transport error, becomes CommunicationException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.SignalActivatedReserveAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.SignalActivatedReserveRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.SignalResponse;

/**
 * RMI client implementing the {@link SignalActivatedReserveAccessAPI} for an activated reserve.
 */
public class SignalActivatedReserveRMIClient extends RMIClientBase implements SignalActivatedReserveAccessAPI {
    /**
     * Passed to the RMIClientBase constructor together with the server's URI tail;
     * StochasticResourceRMIClient passes the same value.
     */
    private static final long CHECK_FREQUENCY = 5000;
    /**
     * Holds the remote stub. It is null before setTransportDetails and after stop, and each
     * operation calls checkServer before dereferencing it.
     */
    private SignalActivatedReserveRMIServerAPI server = null;

    public SignalActivatedReserveRMIClient() {
        // Takes the URI tail from the server class's constant, the same string the server passes
        // to register, so both ends use one name for the binding.
        super(SignalActivatedReserveRMIServer.serverURITail, CHECK_FREQUENCY, SignalActivatedReserveRMIClient.class);
    }


    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        // The server interface class is passed so the base can produce a stub of that type; the
        // cast below assumes it did, and would throw ClassCastException otherwise.
        AbstractServerAPI s = super.setTransportDetails(atd, SignalActivatedReserveRMIServerAPI.class);
        this.server = (SignalActivatedReserveRMIServerAPI) s;
    }

    @Override
    public void stop() throws CommunicationException {
        // The base stops first and the field is cleared afterwards. From then on, calls find a
        // null server until setTransportDetails runs again.
        super.stopImpl();
        this.server = null;
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        // checkServer sits outside the try, so anything it throws reaches the caller untranslated.
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // The server wraps device failures as RemoteException("InternalServerExceptionMarker",
            // cause). Once RMI nests that exception, the message reads "...RemoteException:
            // InternalServerExceptionMarker; nested exception is: ...", and the colon and
            // semicolon around the marker pick out exactly that case. The null check stops a
            // message-less exception from throwing NullPointerException here.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                // Every other failure, including one with no message, is reported as a
                // communication problem, with the original kept as the cause.
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void activateResponse(String setName) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // setName is sent unchanged. Whether it must name an existing set is up to the device;
            // if the device throws, the error returns as InternalServerException.
            server.activateResponse(setName);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void addResponse(String setName, SignalResponse s) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The SignalResponse travels as an RMI argument, so it must be serializable. A
            // marshalling failure carries no marker and therefore surfaces as
            // CommunicationException.
            server.addResponse(setName, s);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void deactivateResponse(String setName) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Mirror of activateResponse. The client keeps no record of which set is active, so
            // nothing local changes.
            server.deactivateResponse(setName);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public SignalResponse[] getActiveResponseSet() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The array is returned exactly as deserialized. A null or empty result is passed on
            // without any check.
            return server.getActiveResponseSet();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getDownReserve() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The reserve and limit getters all rely on the translation described above; the
            // client adds no unit or range handling to the CompositeMeasurement it returns.
            return server.getDownReserve();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getMaxDownReserve() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getMaxDownReserve();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getMaxUpReserve() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getMaxUpReserve();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getResponseTime() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getResponseTime();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getUpReserve() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getUpReserve();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isDownReserve() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The result is a primitive, so a failed query can never read as false: it always ends
            // in one of the two exceptions.
            return server.isDownReserve();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isUpReserve() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isUpReserve();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void removeResponse(String setName) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Removing a set follows the same path. Because the client caches no sets, there is
            // nothing local to update.
            server.removeResponse(setName);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

}
