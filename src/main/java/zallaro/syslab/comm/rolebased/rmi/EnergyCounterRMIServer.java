/*
 * Server half of the energy counter link. It narrows a virtual device to its energy counter role,
 * reads the role's instrument names once and registers itself over RMI. Remote calls carry an
 * instrument number, which each method turns into a name by indexing that array before forwarding
 * to the role. Any exception, including a bad index, comes back as a RemoteException with
 * InternalServerExceptionMarker as its message and the original as its cause.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.EnergyCounterRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Translates the numeric instrument selections sent by clients into the instrument names the role
 * expects.
 */
public class EnergyCounterRMIServer extends RMIServerBase implements EnergyCounterRMIServerAPI {

    /**
     * The forwarding provider of EnergyCounter role
     */
    private EnergyCounterRole forward;
    /**
     * Tail of the registered name; EnergyCounterRMIClient passes this same constant, so both ends
     * agree.
     */
    public static final String serverURITail = "EnergyCounterRMIServer";
    // Instrument names, indexed by the instrument number clients pass in
    private String[] instruments;

    public EnergyCounterRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        super(fwd);
        forward = checkForward(fwd, EnergyCounterRole.class);
        // The names are read before register, so no remote call can index the array before it is
        // set. Later calls use this array rather than asking the role again.
        instruments = forward.getInstrumentNames();
        register(bindPort, cifname, EnergyCounterRMIServer.serverURITail, serverName);
    }

    public void stop() {
        stopServerImpl();
    }

    @Override
    public String getCommSubType() {
        return "EnergyCounter";
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public CompositeMeasurement getActiveEnergyExport(int instrumentNumber) throws RemoteException {
        try {
            // The index lookup sits inside the try. With three names, an instrumentNumber of 3 or
            // -1 throws ArrayIndexOutOfBoundsException, which is wrapped like any other role
            // failure.
            return forward.getActiveEnergyExport(instruments[instrumentNumber]);

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);

        }
    }

    @Override
    public CompositeMeasurement getActiveEnergyImport(int instrumentNumber) throws RemoteException {
        try {
            return forward.getActiveEnergyImport(instruments[instrumentNumber]);

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);

        }
    }

    @Override
    public CompositeMeasurement getNetActiveEnergy(int instrumentNumber) throws RemoteException {
        try {
            return forward.getNetActiveEnergy(instruments[instrumentNumber]);

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);

        }
    }

    @Override
    public CompositeMeasurement getNetReactiveEnergy(int instrumentNumber) throws RemoteException {
        try {
            return forward.getNetReactiveEnergy(instruments[instrumentNumber]);

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);

        }
    }

    @Override
    public CompositeMeasurement getReactiveEnergyExport(int instrumentNumber) throws RemoteException {
        try {
            return forward.getReactiveEnergyExport(instruments[instrumentNumber]);

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);

        }
    }

    @Override
    public CompositeMeasurement getReactiveEnergyImport(int instrumentNumber) throws RemoteException {
        try {
            return forward.getReactiveEnergyImport(instruments[instrumentNumber]);

        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);

        }
    }

}
