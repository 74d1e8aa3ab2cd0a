/*
 * Exposes a VirtualDevice's FuelConsumer role over Java RMI. The constructor checks the device
 * against FuelConsumerRole, stores it in forward and only then registers this object; each remote
 * getter afterwards calls the same-named role method and returns its result. Any exception thrown
 * by the role is replaced by a RemoteException carrying the fixed marker text and the original as
 * cause, which FuelConsumerRMIClient uses to tell device failures from transport failures.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.FuelConsumerRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.FuelConsumerRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Role-based RMI access for FuelConsumer, server-side.
 */
public class FuelConsumerRMIServer extends RMIServerBase implements FuelConsumerRMIServerAPI{

    /**
     * Role view of the device, set once in the constructor before registration and read by every
     * getter.
     */
    private FuelConsumerRole forward;
    public static final String serverURITail = "FuelConsumerRMIServer";

    public FuelConsumerRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException{
        super(fwd);
        // If checkForward throws, the next line is never reached and nothing is registered.
        forward = checkForward(fwd, FuelConsumerRole.class);
        // Runs only after forward is assigned, so the role is already in place when register runs.
        register(bindPort, cifname, serverURITail, serverName);
    }

    public void stop(){
        stopServerImpl();
    }

    public String getCommSubType(){
        return "FuelConsumer";
    }

    public CommonDeviceConfig getNodeConfiguration() throws RemoteException{
        try{
            return forward.getNodeConfiguration();
        }catch(Exception e){
            // The message must stay exactly "InternalServerExceptionMarker", because the client
            // matches it together with the colon and semicolon that Java's RMI exception text puts
            // around it; any change makes every device error show up client-side as
            // CommunicationException.
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public double getFuelCost() throws RemoteException{
        try{
            // Catching Exception covers unchecked exceptions too, so, for example, an
            // IllegalStateException from the role reaches the client as InternalServerException.
            return forward.getFuelCost();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeMeasurement getFuelLevel() throws RemoteException{
        try{
            return forward.getFuelLevel();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public HLTH getFuelSystemHealth() throws RemoteException{
        try{
            return forward.getFuelSystemHealth();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public LNPL getFuelSystemLogicalNameplate() throws RemoteException{
        try{
            return forward.getFuelSystemLogicalNameplate();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public String getFuelSystemName() throws RemoteException{
        try{
            // The name is returned as the role gives it; null is passed through unchanged.
            return forward.getFuelSystemName();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public PNPL getFuelSystemPhysicalNameplate() throws RemoteException{
        try{
            return forward.getFuelSystemPhysicalNameplate();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public double getFuelTankCapacity() throws RemoteException{
        try{
            return forward.getFuelTankCapacity();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }


}
