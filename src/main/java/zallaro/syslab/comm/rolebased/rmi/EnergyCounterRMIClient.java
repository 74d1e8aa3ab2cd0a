/*
 * Client-side proxy for an energy counter's RMI server, requesting active and reactive energy
 * figures per instrument. After setTransportDetails has fetched a stub for the server interface,
 * each getter calls checkServer, sends the instrument number across unchanged and returns the
 * server's CompositeMeasurement. The server maps that number to an instrument name by position, so
 * callers must use indexes into the server's instrument list. Exceptions whose message carries the
 * server's InternalServerExceptionMarker become InternalServerException, and all others become
 * CommunicationException. stop() shuts the base class down and clears the stub.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.EnergyCounterAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.EnergyCounterRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Implements the energy counter access interface by delegating every call to the remote stub held
 * in server.
 */
public class EnergyCounterRMIClient extends RMIClientBase implements EnergyCounterAccessAPI {

    /**
     * The time frequency in milliseconds at which the RMI connection is being
     * checked if it is alive
     */
    private final static long CHECK_FREQUENCY = 5000L;
    /**
     * Null until setTransportDetails runs and again after stop(); checkServer is called before
     * each use.
     */
    private EnergyCounterRMIServerAPI server = null;

    public EnergyCounterRMIClient() {
        // Uses the server class's URI tail so lookup and registration names agree; liveness is
        // checked every 5000 ms.
        super(EnergyCounterRMIServer.serverURITail, CHECK_FREQUENCY, EnergyCounterRMIClient.class);
    }

    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        // The base class resolves the remote object for the given interface; the result is cast
        // because it comes back as the general type.
        AbstractServerAPI s = super.setTransportDetails(atd, EnergyCounterRMIServerAPI.class);
        this.server = (EnergyCounterRMIServerAPI) s;
    }

    @Override
    public void stop() throws CommunicationException {
        super.stopImpl();
        // Dropping the stub after stopImpl means later calls no longer go through the stub for the
        // stopped server.
        this.server = null;
    }
    //<editor-fold defaultstate="collapsed" desc="EnergyCounterRole">

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {// <editor-fold defaultstate="collapsed" desc="getNodeConfiguration()">
        checkServer();
        try {
            return server.getNodeConfiguration();

        } catch (Exception e) {
            // The server wraps each device failure with InternalServerExceptionMarker, so a
            // message holding the marker between ': ' and ';' means the device failed. Other
            // messages, and a null one, mean the remote call itself failed.
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    // </editor-fold>
    @Override
    public CompositeMeasurement getActiveEnergyExport(int instrumentNumber) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The number is an index, not a name: if the server lists three instruments, 0 to 2
            // are valid, and 3 comes back as an InternalServerException.
            return server.getActiveEnergyExport(instrumentNumber);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getActiveEnergyImport(int instrumentNumber) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getActiveEnergyImport(instrumentNumber);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public CompositeMeasurement getNetActiveEnergy(int instrumentNumber) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The net figure comes from the server in a single call; nothing is computed here from
            // the import and export values.
            return server.getNetActiveEnergy(instrumentNumber);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }

    }

    @Override
    public CompositeMeasurement getNetReactiveEnergy(int instrumentNumber) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNetReactiveEnergy(instrumentNumber);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }

    }

    @Override
    public CompositeMeasurement getReactiveEnergyExport(int instrumentNumber) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getReactiveEnergyExport(instrumentNumber);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": " + AbstractServerAPI.InternalServerExceptionMarker + ";")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }

    }

    @Override
    public CompositeMeasurement getReactiveEnergyImport(int instrumentNumber) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getReactiveEnergyImport(instrumentNumber);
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
