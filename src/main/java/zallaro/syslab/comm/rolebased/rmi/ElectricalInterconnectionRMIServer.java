/*
 * Publishes an electrical interconnection role over RMI so remote clients can query and switch its
 * connectors. The constructor takes a virtual device, narrows it to the role with checkForward,
 * and registers the object under a name built from the port, cifname, the class's URI tail and the
 * server name. Every remote method passes its busbar and bay pair to the role unchanged and
 * returns the role's answer. Any exception, checked or unchecked, comes back as a RemoteException
 * whose message is InternalServerExceptionMarker and whose cause is the original. The client
 * classes in this package match that marker to tell device failures from transport failures, and
 * stop() leaves teardown to the base class.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.ElectricalInterconnectionRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ElectricalInterconnectionRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.devices.ConnType;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * RMIServer for an electrical interconnection, exposing its connectors and
 * forwarding each call to the underlying ElectricalInterconnection role.
 *
 */
public class ElectricalInterconnectionRMIServer extends RMIServerBase implements ElectricalInterconnectionRMIServerAPI {

    /**
     * The forwarding provider of ElectricalInterconnection role
     */
    private ElectricalInterconnectionRole forward;
    /**
     * Tail of the registered RMI name; the client classes in this package pass their server's own
     * constant to their base class, so both ends build the same name.
     */
    public static final String serverURITail = "ElectricalInterconnectionRMIServer";

    /**
     *
     * @param fwd the physical electrical equipment which the Role is to be
     * exposed
     * @param serverName the role alias for this equipment
     * @param bindPort the RMI port to bind to
     * @throws java.rmi.RemoteException
     */
    public ElectricalInterconnectionRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        // The base class receives the device before the role is extracted. register runs last,
        // after forward is assigned, so the object is published only once it has a role to forward
        // to.
        super(fwd);
        // Returns the same device typed as the electrical interconnection role; the role type is
        // passed as a class literal so the check can be made at run time.
        forward = checkForward(fwd, ElectricalInterconnectionRole.class);
        register(bindPort, cifname, ElectricalInterconnectionRMIServer.serverURITail, serverName);
    }

    /**
     * Not an overridden method; it leaves shutdown to stopServerImpl in the base class.
     */
    public void stop() {
        stopServerImpl();
    }

    @Override
    public String getCommSubType() {
        // Fixed label for the kind of role this server exposes, separate from the URI tail.
        return "ElectricalInterconnection";
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();

        } catch (Exception e) {
            // Catching Exception also catches runtime errors from the role, so a failing device
            // never reaches the caller as a raw unchecked exception; the marker text is what the
            // client side searches for.
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    /**
     * Asks the role whether the connector between this busbar and bay may be closed, and returns
     * its CompositeBoolean as is.
     */
    @Override
    public CompositeBoolean canConnect(String busbar, String bay) throws RemoteException {
        try {
            return forward.canConnect(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public CompositeBoolean canDisconnect(String busbar, String bay) throws RemoteException {
        try {
            return forward.canDisconnect(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    /**
     * Void commands have no result to check, so a refused or failed switch is visible to the
     * caller only as the wrapped RemoteException.
     */
    @Override
    public void connect(String busbar, String bay) throws RemoteException {
        try {
            forward.connect(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public void disconnect(String busbar, String bay) throws RemoteException {
        try {
            forward.disconnect(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    /**
     * The array is returned as the role gives it, and RMI serializes it to the client.
     */
    @Override
    public String[] getBusbarNames() throws RemoteException {
        try {
            return forward.getBusbarNames();
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public HLTH getConnectorHealth(String busbar, String bay) throws RemoteException {
        try {
            return forward.getConnectorHealth(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public LNPL getConnectorLogicalNameplate(String busbar, String bay) throws RemoteException {
        try {
            return forward.getConnectorLogicalNameplate(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public String getConnectorName(String busbar, String bay) throws RemoteException {
        try {
            return forward.getConnectorName(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public PNPL getConnectorPhysicalNameplate(String busbar, String bay) throws RemoteException {
        try {
            return forward.getConnectorPhysicalNameplate(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public ConnType getConnectorType(String busbar, String bay) throws RemoteException {
        try {
            return forward.getConnectorType(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public String[] getLineNames() throws RemoteException {
        try {
            return forward.getLineNames();
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    /**
     * Unlike the other connector queries, this returns a plain boolean rather than a
     * CompositeBoolean.
     */
    @Override
    public boolean hasConnector(String busbar, String bay) throws RemoteException {
        try {
            return forward.hasConnector(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }

    }

    @Override
    public CompositeBoolean hasTripped(String busbar, String bay) throws RemoteException {
        try {
            return forward.hasTripped(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

    @Override
    public CompositeBoolean isConnected(String busbar, String bay) throws RemoteException {
        try {
            return forward.isConnected(busbar, bay);
        } catch (Exception e) {
            throw new RemoteException(InternalServerExceptionMarker, e);
        }
    }

}
