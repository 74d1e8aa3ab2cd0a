/*
 * Gives callers of ThermalGenerationPlantAccessAPI a proxy that sends each read to a remote
 * ThermalGenerationPlantRMIServerAPI over Java RMI. setTransportDetails must run first, because it
 * is the only place the server field is filled, and stop clears that field again. Every getter has
 * the same shape: checkServer() from RMIClientBase, one remote call, and a catch that sorts any
 * failure into InternalServerException or CommunicationException. The sort looks for the marker
 * text that ThermalGenerationPlantRMIServer attaches to errors raised by the device itself, and
 * results are returned as received, with no caching or conversion.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.ThermalGenerationPlantAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.ThermalGenerationPlantRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class ThermalGenerationPlantRMIClient extends RMIClientBase implements ThermalGenerationPlantAccessAPI {

    /**
     * Handed to RMIClientBase as the second constructor argument; the trailing l makes 5 * 1000 a
     * long product of 5000.
     */
    private static final long CHECK_FREQUENCY = 5 * 1000l; // 5000 millis

    /**
     * Remote stub set by setTransportDetails and read by every getter below; it is null before
     * that call and after stop().
     */
    private ThermalGenerationPlantRMIServerAPI server = null;

    public ThermalGenerationPlantRMIClient() {
        // Takes the server class's own serverURITail constant, so the client and the server
        // register and look up the same name tail.
        super(ThermalGenerationPlantRMIServer.serverURITail, CHECK_FREQUENCY, 
                ThermalGenerationPlantRMIClient.class);
    }
    
    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        // The base overload is given the remote interface class and returns the server as
        // AbstractServerAPI. If the returned object does not implement that interface, the cast
        // throws ClassCastException and server keeps its previous value.
        AbstractServerAPI s = setTransportDetails(atd, ThermalGenerationPlantRMIServerAPI.class);
        server = (ThermalGenerationPlantRMIServerAPI)s;
    }
    
    @Override
    public void stop() throws CommunicationException {
        // The base shutdown runs before the stub is dropped, so if stopImpl throws
        // CommunicationException the field keeps its old value.
        stopImpl();
        this.server = null;
    }
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        // The call sits outside the try, so anything checkServer throws escapes as it is, without
        // the marker sorting below.
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // The server throws RemoteException("InternalServerExceptionMarker", cause), and RMI
            // delivers it nested in another RemoteException whose message renders it as
            // "java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is ...".
            // That rendering is why the colon and semicolon are part of the match. The null check
            // must come first, because contains on a null message would throw a
            // NullPointerException out of the catch block.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(),e);
            } else {
                // Other exception, cause unknown.
                throw new CommunicationException(e.getMessage(),e);
            }
        }
    }
    
    @Override
    public CompositeMeasurement getCoolantTemperature() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getCoolantTemperature();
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
    public CompositeMeasurement getExhaustTemperature() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getExhaustTemperature();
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
    public CompositeMeasurement getOilPressure() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The catch takes Exception and not just RemoteException, so a runtime failure during
            // the call is also reported as CommunicationException unless its message holds the
            // marker.
            return server.getOilPressure();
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
    public CompositeMeasurement getOilTemperature() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getOilTemperature();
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
    public HLTH getPrimeMoverHealth() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The HLTH object is whatever the server's role returned; this side adds no checks on
            // it.
            return server.getPrimeMoverHealth();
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
    public LNPL getPrimeMoverLogicalNameplateInformation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getPrimeMoverLogicalNameplateInformation();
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
    public String getPrimeMoverName() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The String comes back by value, and a null name from the device arrives as null
            // rather than as an exception.
            return server.getPrimeMoverName();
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
    public PNPL getPrimeMoverPhysicalNameplateInformation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getPrimeMoverPhysicalNameplateInformation();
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
    public CompositeMeasurement getPrimeMoverRPM() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getPrimeMoverRPM();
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
    public CompositeMeasurement getPrimeMoverRuntime() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Any new getter added to ThermalGenerationPlantAccessAPI needs the same checkServer
            // call, remote call and marker test to keep the two exception kinds consistent.
            return server.getPrimeMoverRuntime();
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
