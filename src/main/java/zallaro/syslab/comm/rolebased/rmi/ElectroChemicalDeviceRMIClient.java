/*
 * Client-side proxy that reaches an electrochemical device's RMI server and turns its remote
 * failures into this package's two exception types. setTransportDetails must run first: it asks
 * the base class for a stub implementing the server interface and keeps it in server, which every
 * getter uses after checkServer. Each getter makes one remote call and sorts any exception by its
 * message into InternalServerException for failures raised inside the device, or
 * CommunicationException for everything else. stop() shuts the base class down and drops the stub.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.ElectroChemicalDeviceAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.ElectroChemicalDeviceRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Client for an electro chemical device proxy
 *
 */
public class ElectroChemicalDeviceRMIClient extends RMIClientBase implements ElectroChemicalDeviceAccessAPI {

    /**
     * The time frequency in milliseconds at which the RMI connection is being
     * checked if it is alive
     */
    private final static long CHECK_FREQUENCY = 5000L;
    /**
     * Stays null until setTransportDetails succeeds, and is set back to null by stop().
     */
    private ElectroChemicalDeviceRMIServerAPI server = null;

    public ElectroChemicalDeviceRMIClient() {
        // Reuses the server's URI tail so the name looked up matches the name the server
        // registers; the connection is checked every 5000 ms.
        super(ElectroChemicalDeviceRMIServer.serverURITail, CHECK_FREQUENCY, ElectroChemicalDeviceRMIClient.class);
    }

    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        AbstractServerAPI s = super.setTransportDetails(atd, ElectroChemicalDeviceRMIServerAPI.class);
        // The base class returns the general type, so the stub is cast to the role interface it
        // was requested for.
        this.server = (ElectroChemicalDeviceRMIServerAPI) s;
    }

    @Override
    public void stop() throws CommunicationException {
        super.stopImpl();
        // Clearing the stub after stopImpl means calls made after stop() no longer go through the
        // old stub held in this field.
        this.server = null;
    }
    //<editor-fold defaultstate="collapsed" desc="ElectroChemicalDeviceRole">

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNodeConfiguration();

        } catch (Exception e) {
            // The server wraps device failures with InternalServerExceptionMarker, so finding the
            // marker between ': ' and ';' signals an internal error. Any other message, or a null
            // one, is treated as a communication failure.
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getCellVoltage() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getCellVoltage();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public double getRatedCellVoltage() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getRatedCellVoltage();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getSOC() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getSOC();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
    //</editor-fold>
}
