/*
 * Gives callers of WindTurbineAccessAPI a proxy that sends each turbine read to a remote
 * WindTurbineRMIServerAPI over Java RMI. The stub is filled by setTransportDetails and cleared by
 * stop, so getters need that setup first. Each getter calls checkServer(), makes one remote call,
 * and turns any failure into InternalServerException when WindTurbineRMIServer's marker text is
 * present, or CommunicationException otherwise.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.WindTurbineAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.WindTurbineRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class WindTurbineRMIClient extends RMIClientBase implements WindTurbineAccessAPI {

    /**
     * Passed to RMIClientBase with the server's name tail; the long literal makes the product 5000
     * as a long.
     */
    private static final long CHECK_FREQUENCY = 5 * 1000l; // 5000 millis

    /**
     * Set only in setTransportDetails and nulled in stop(); every getter below reads it.
     */
    private WindTurbineRMIServerAPI server = null;

    public WindTurbineRMIClient() {
        // The name tail comes from WindTurbineRMIServer itself, so both ends use one string.
        super(WindTurbineRMIServer.serverURITail, CHECK_FREQUENCY,WindTurbineRMIClient.class);
    }
    
    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        // The interface class passed here matches the cast on the next line; a returned object of
        // another type fails with ClassCastException and leaves server unchanged.
        AbstractServerAPI s = setTransportDetails(atd, WindTurbineRMIServerAPI.class);
        this.server = (WindTurbineRMIServerAPI)s;
    }
    
    @Override
    public void stop() throws CommunicationException {
        // stopImpl runs first; if it throws, server is not cleared.
        stopImpl();
        this.server = null;
    }
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // The leading colon and trailing semicolon match how the nested server RemoteException
            // renders its message, "RemoteException: InternalServerExceptionMarker; nested
            // exception is ...". A null message, as from many transport errors, skips the contains
            // call and becomes CommunicationException.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }
    
    @Override
    public CompositeMeasurement getCableWindup() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getCableWindup();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public HLTH getRotorHealth() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getRotorHealth();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public LNPL getRotorLogicalNameplateInformation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getRotorLogicalNameplateInformation();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public String getRotorName() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // A null rotor name from the device comes back as null, not as an exception.
            return server.getRotorName();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public PNPL getRotorPhysicalNameplateInformation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getRotorPhysicalNameplateInformation();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public CompositeMeasurement getRotorRPM() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getRotorRPM();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public WindTurbineState getTurbineStatus() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The WindTurbineState is received as the server returned it; this side does not
            // inspect the state.
            return server.getTurbineStatus();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }

    @Override
    public CompositeMeasurement getYawAngle() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Last getter; a new WindTurbineAccessAPI method needs the same checkServer call,
            // remote call and marker test to report errors the same way.
            return server.getYawAngle();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }    
}
