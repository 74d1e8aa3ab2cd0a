/*
 * Server half of the electrochemical device link. It narrows a virtual device to its
 * electrochemical role, registers itself over RMI, and answers the client's calls by forwarding
 * them to that role. Each method wraps any exception in a RemoteException carrying
 * InternalServerExceptionMarker and the original cause, the form the matching client turns into
 * InternalServerException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.ElectroChemicalDeviceRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ElectroChemicalDeviceRole;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * The ElectroChemicalDeviceRole server class
 */
public class ElectroChemicalDeviceRMIServer extends RMIServerBase implements ElectroChemicalDeviceRMIServerAPI {

    /**
     * The forwarding provider of ElectroChemicalDevice role
     */
    private ElectroChemicalDeviceRole forward;
    /**
     * The client passes this same constant to its base class, so both ends build the same registry
     * name.
     */
    public static final String serverURITail = "ElectroChemicalDeviceRMIServer";

    /**
     *
     * @param fwd the physical electrical equipment which the Role is to be
     * exposed
     * @param serverName the role alias for this equipment
     * @param bindPort the RMI port to bind to
     * @throws java.rmi.RemoteException
     */
    public ElectroChemicalDeviceRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        // forward is assigned before register, so the object is not published without a role to
        // call.
        super(fwd);
        forward = checkForward(fwd, ElectroChemicalDeviceRole.class);
        register(bindPort, cifname, ElectroChemicalDeviceRMIServer.serverURITail, serverName);
    }

    public void stop() {
        stopServerImpl();
    }

    @Override
    public String getCommSubType() {
        return "ElectroChemicalDevice";
    }
    //<editor-fold defaultstate="collapsed" desc="ElectroChemicalDeviceRole">

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch (Exception e) {
            // Any exception from the role, checked or not, leaves as a RemoteException with the
            // marker as its message.
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public CompositeMeasurement getCellVoltage() throws RemoteException {
        try {
            return forward.getCellVoltage();
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    /**
     * The result is a primitive double, so a failure cannot show up as a null value; it arrives
     * only as the wrapped exception.
     */
    @Override
    public double getRatedCellVoltage() throws RemoteException {
        try {
            return forward.getRatedCellVoltage();
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public CompositeMeasurement getSOC() throws RemoteException {
        try {
            return forward.getSOC();
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }
    //</editor-fold>
}
