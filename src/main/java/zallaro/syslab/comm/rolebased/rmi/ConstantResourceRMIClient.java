/*
 * Client-side adapter that turns each ConstantResourceAccessAPI call into the same-named call on a
 * ConstantResourceRMIServerAPI object and turns any failure into one of two checked exceptions.
 * setTransportDetails obtains that object and keeps it in the server field, and stop clears it, so
 * setTransportDetails must run before any getter or setter can reach the remote side. Each
 * forwarding method follows one pattern: checkServer, then one stub call inside a try, then a
 * catch that reads the exception message and throws InternalServerException if it holds the marker
 * text, or CommunicationException if it does not. Nothing is cached or changed on the way: getters
 * return what the stub returns, and setters pass their double on unchanged.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.ConstantResourceAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.ConstantResourceRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * @see ConstantResourceAccessAPI
 */
public class ConstantResourceRMIClient extends RMIClientBase implements ConstantResourceAccessAPI {
    
    /**
     * Passed to RMIClientBase as the second constructor argument. Its unit and meaning are set by
     * that class, so read that class before changing this value.
     */
    private static final long CHECK_FREQUENCY = 5000;
    /**
     * Holds the remote stub. It is null from construction until setTransportDetails succeeds, and
     * stop sets it back to null. Every forwarding call goes through this one reference.
     */
    private ConstantResourceRMIServerAPI server = null;
    
    /**
     * Gives the base the fixed service name string, the check value and this class. Nothing else
     * is set up here, so the client has no stub until setTransportDetails runs.
     */
    public ConstantResourceRMIClient() {
        super("ConstantResourceRMIServer", CHECK_FREQUENCY, ConstantResourceRMIClient.class);
    }
    
    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        // The base overload receives the details and the expected interface class, and returns an
        // AbstractServerAPI. If it throws CommunicationException, the assignment below never runs,
        // so the field keeps its previous value.
        AbstractServerAPI s = setTransportDetails(atd, ConstantResourceRMIServerAPI.class);
        // If the returned object does not implement ConstantResourceRMIServerAPI, the cast throws
        // ClassCastException before the assignment, and the old stub stays in place. A null result
        // casts without error and is stored.
        server = (ConstantResourceRMIServerAPI) s;
    }
    
    @Override
    public void stop() throws CommunicationException {
        // The base shutdown runs first. If it throws CommunicationException, the method ends here
        // and server still holds its stub.
        stopImpl();
        // The reference is cleared only after the base has stopped. From then on,
        // setTransportDetails must be called again before any getter or setter can reach the
        // remote side.
        server = null;
    }
    
    /**
     * Returns a CommonDeviceConfig, unlike the other getters, which return CompositeMeasurement.
     * The object comes straight from the stub, and a null return is passed on as is.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        // checkServer sits outside the try, so whatever it throws goes straight to the caller and
        // skips the message test below. Every method after this one uses the same order.
        checkServer();
        
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // The null check must come first because getMessage may return null, and a null
            // message leads to CommunicationException. A message such as "Remote error:
            // InternalServerExceptionMarker; bad input" contains the substring and gives
            // InternalServerException. A bare "InternalServerExceptionMarker;" has no colon and
            // space before it, so it gives CommunicationException. Every method below repeats this
            // same test.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                // The new exception reuses the full message and keeps the caught exception as its
                // cause. Because the catch takes Exception, an InternalServerException or
                // CommunicationException thrown by the stub is wrapped again rather than passed
                // through.
                throw new InternalServerException(e.getMessage(), e);
            } else {
                // Every exception without the marker ends up here, including runtime ones such as
                // a NullPointerException from the call.
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
    
    /**
     * Reads the deadband that goes with getCosPhiSetpoint below. The two are separate stub calls,
     * so the values they return may come from different moments on the server.
     */
    @Override
    public CompositeMeasurement getCosPhiDeadband() throws InternalServerException, CommunicationException {
        checkServer();
        
        try {
            return server.getCosPhiDeadband();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
    
    /**
     * Forwards to getCosPhiSetpoint on the stub. This client does not check
     * isCosPhiSetpointEnabled before asking, so the value comes back whether or not that flag is
     * set.
     */
    @Override
    public CompositeMeasurement getCosPhiSetpoint() throws InternalServerException, CommunicationException {
        checkServer();
        
        try {
            return server.getCosPhiSetpoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
    
    /**
     * The first of five integral getters. They differ only in which stub method they call, and
     * each returns the result without conversion.
     */
    @Override
    public CompositeMeasurement getIntegralCosPhi() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getIntegralCosPhi();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Same flow as getIntegralCosPhi, but it calls getIntegralP. Because the catch takes
     * Exception, a remote failure reaches the caller as one of the two checked exceptions and
     * never as a raw RemoteException.
     */
    @Override
    public CompositeMeasurement getIntegralP() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getIntegralP();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Calls getIntegralQ on the stub. A null result is not replaced with a default, so callers get
     * null if the stub returns it.
     */
    @Override
    public CompositeMeasurement getIntegralQ() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getIntegralQ();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to getIntegralU with no arguments. This class sets no timeout, so the method waits
     * as long as the stub call takes.
     */
    @Override
    public CompositeMeasurement getIntegralU() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getIntegralU();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Keeps the lower-case f used by both interfaces. It pairs with setIntegralf further down.
     */
    @Override
    public CompositeMeasurement getIntegralf() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getIntegralf();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the result of getPDeadband. No local copy is kept, so each read is a new stub call,
     * even right after setPDeadband.
     */
    @Override
    public CompositeMeasurement getPDeadband() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getPDeadband();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads through getPSetpoint. Whether that setpoint is active is reported by a separate call,
     * isPSetpointEnabled.
     */
    @Override
    public CompositeMeasurement getPSetpoint() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getPSetpoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The first of five proportional getters. Each makes one stub call and uses the shared error
     * mapping.
     */
    @Override
    public CompositeMeasurement getProportionalCosPhi() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getProportionalCosPhi();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to getProportionalP. A RuntimeException from the stub is caught as well, and it is
     * reported as CommunicationException unless its message carries the marker.
     */
    @Override
    public CompositeMeasurement getProportionalP() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getProportionalP();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Same shape as getProportionalP, but it calls getProportionalQ.
     */
    @Override
    public CompositeMeasurement getProportionalQ() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getProportionalQ();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to getProportionalU. Because the caught exception is kept as the cause, the
     * original failure can still be reached through getCause.
     */
    @Override
    public CompositeMeasurement getProportionalU() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getProportionalU();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Calls the stub method of the same name, the counterpart of setProportionalf below.
     */
    @Override
    public CompositeMeasurement getProportionalf() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getProportionalf();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the result of getQDeadband without caching it, so two reads in a row are two stub
     * calls.
     */
    @Override
    public CompositeMeasurement getQDeadband() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getQDeadband();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Calls getQSetpoint without first checking isQSetpointEnabled.
     */
    @Override
    public CompositeMeasurement getQSetpoint() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getQSetpoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to getUDeadband. As with every getter, no fallback value is returned when the call
     * fails; the method throws instead.
     */
    @Override
    public CompositeMeasurement getUDeadband() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getUDeadband();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads getUSetpoint through the stub. Its enable flag comes from isUSetpointEnabled.
     */
    @Override
    public CompositeMeasurement getUSetpoint() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getUSetpoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getfDeadband() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getfDeadband();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads getfSetpoint. It is the last of the setpoint getters and is followed by the five
     * enable-flag queries.
     */
    @Override
    public CompositeMeasurement getfSetpoint() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.getfSetpoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the boolean as the stub gives it. On any failure the method throws rather than
     * returning false, so a caller cannot mistake an error for a disabled setpoint.
     */
    @Override
    public boolean isCosPhiSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.isCosPhiSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Uses the same mapping as isCosPhiSetpointEnabled. The primitive return type means the caller
     * never sees null.
     */
    @Override
    public boolean isPSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.isPSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to isQSetpointEnabled. Each flag query is its own stub call, so checking all five
     * flags takes five calls.
     */
    @Override
    public boolean isQSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.isQSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Queries isUSetpointEnabled on the stub, following the shared order: checkServer first, then
     * the try.
     */
    @Override
    public boolean isUSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.isUSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The last flag query. Like the others, it reads nothing stored locally.
     */
    @Override
    public boolean isfSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            return server.isfSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The first setter. The double goes to the stub's setCosPhi unchanged, and this client checks
     * neither range nor NaN, so NaN, infinities and out-of-range numbers all reach the stub.
     */
    @Override
    public void setCosPhi(double value) throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            server.setCosPhi(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the value to setCosPhiDeadband. With a void return, success can only be known from the
     * absence of an exception.
     */
    @Override
    public void setCosPhiDeadband(double value) throws InternalServerException, CommunicationException {
        checkServer();
    
        try {
            server.setCosPhiDeadband(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Writes through setIntegralCosPhi. The value is not read back, so confirming it needs a
     * separate getIntegralCosPhi call.
     */
    @Override
    public void setIntegralCosPhi(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setIntegralCosPhi(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards the value to setIntegralP. checkServer runs first, so nothing is sent if that check
     * throws.
     */
    @Override
    public void setIntegralP(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setIntegralP(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Same as setIntegralP, but it calls setIntegralQ on the stub.
     */
    @Override
    public void setIntegralQ(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setIntegralQ(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Passes the value to setIntegralU. Failures with the marker become InternalServerException;
     * all others become CommunicationException.
     */
    @Override
    public void setIntegralU(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setIntegralU(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Passes the value to setIntegralf, the counterpart of getIntegralf.
     */
    @Override
    public void setIntegralf(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setIntegralf(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the value to setP on the stub. This client keeps no record of it.
     */
    @Override
    public void setP(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setP(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Writes through setPDeadband. getPDeadband reads it back with a separate call.
     */
    @Override
    public void setPDeadband(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setPDeadband(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to setProportionalCosPhi. A value such as 0.5 is sent exactly as given, with no
     * rounding here.
     */
    @Override
    public void setProportionalCosPhi(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setProportionalCosPhi(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards the value to setProportionalP, using the shared error mapping.
     */
    @Override
    public void setProportionalP(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setProportionalP(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Same shape as setProportionalP, but it calls setProportionalQ.
     */
    @Override
    public void setProportionalQ(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setProportionalQ(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Passes the value to setProportionalU. The caught exception stays attached as the cause of
     * whichever exception is thrown.
     */
    @Override
    public void setProportionalU(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setProportionalU(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the value to setProportionalf, the counterpart of getProportionalf.
     */
    @Override
    public void setProportionalf(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setProportionalf(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards the value to setQ on the stub without checking or storing it.
     */
    @Override
    public void setQ(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setQ(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Writes through setQDeadband. The matching read is getQDeadband.
     */
    @Override
    public void setQDeadband(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setQDeadband(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the value to setU. Like every setter, it returns nothing and reports failure only by
     * throwing.
     */
    @Override
    public void setU(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setU(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Passes the value to setUDeadband. It is read back by getUDeadband.
     */
    @Override
    public void setUDeadband(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setUDeadband(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to setf, using the lower-case name shared by both interfaces.
     */
    @Override
    public void setf(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setf(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The last forwarding method. Any method added to ConstantResourceAccessAPI needs the same
     * checkServer call, try and marker test to report errors the same way.
     */
    @Override
    public void setfDeadband(double value) throws InternalServerException, CommunicationException {
        checkServer();

        try {
            server.setfDeadband(value);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
}
