package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.FlowBatteryRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.FlowBatteryRole;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;

/**
 * Role-based RMI access for FlowBattery, server-side.
 */
public class FlowBatteryRMIServer extends RMIServerBase implements FlowBatteryRMIServerAPI{

    /**
     * Role view of the device: assigned once in the constructor, before register, and read by
     * every getter.
     */
    private FlowBatteryRole forward;
    /**
     * Passed to register, and the same text that FlowBatteryRMIClient passes to its base
     * constructor.
     */
    public static final String serverURITail = "FlowBatteryRMIServer";

    public FlowBatteryRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException{
        super(fwd);
        // checkForward is given FlowBatteryRole.class, so it returns the type it was asked
        // to check.
        forward = checkForward(fwd, FlowBatteryRole.class);
        // Runs after forward is assigned, so the role is in place when register runs; if
        // checkForward throws, this line is never reached.
        register(bindPort, cifname, serverURITail, serverName);
    }

    public void stop(){
        stopServerImpl();
    }

    public String getCommSubType(){
        // Fixed label for this role, the same word that begins serverURITail.
        return "FlowBattery";
    }

    public CommonDeviceConfig getNodeConfiguration() throws RemoteException{
        try{
            return forward.getNodeConfiguration();
        }catch(Exception e){
            // The client matches this text together with the colon and semicolon that Java's RMI
            // exception formatting places around it, so renaming the marker turns every device
            // error into a CommunicationException on the client.
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeMeasurement getIndoorTemperature() throws RemoteException{
        try{
            return forward.getIndoorTemperature();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeMeasurement getNegTankTemperature() throws RemoteException{
        try{
            return forward.getNegTankTemperature();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public FlowBatteryState getOperatingState() throws RemoteException{
        try{
            // All exceptions, checked or not, are caught here, so a failing role call reaches the
            // client only as this marked RemoteException; an IllegalStateException from the role,
            // for example, arrives there as InternalServerException.
            return forward.getOperatingState();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeMeasurement getPosTankTemperature() throws RemoteException{
        try{
            return forward.getPosTankTemperature();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public FlowBatteryState[] getPossibleOperatingStates() throws RemoteException{
        try{
            // The role's array is returned as is, and RMI serializes it for the reply.
            return forward.getPossibleOperatingStates();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public FlowBatteryPumpState getPumpState() throws RemoteException{
        try{
            return forward.getPumpState();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeMeasurement getRemainingDrainTime() throws RemoteException{
        try{
            return forward.getRemainingDrainTime();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeMeasurement getRemainingFloodTime() throws RemoteException{
        try{
            return forward.getRemainingFloodTime();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeBoolean isNegTankValveOpen() throws RemoteException{
        try{
            return forward.isNegTankValveOpen();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    public CompositeBoolean isPosTankValveOpen() throws RemoteException{
        try{
            // Both valve getters return the role's CompositeBoolean unchanged and translate
            // failures in the same way as the others.
            return forward.isPosTankValveOpen();
        }catch(Exception e){
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }


}
