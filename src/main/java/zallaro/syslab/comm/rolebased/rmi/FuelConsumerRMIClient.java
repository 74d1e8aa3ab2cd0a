/*
 * Gives callers the FuelConsumer access API over Java RMI by forwarding each getter to a remote
 * FuelConsumerRMIServerAPI stub. setTransportDetails has to run before any getter so that the
 * server field holds a stub; stop shuts the base down and clears it. Every getter follows the same
 * sequence of checkServer, remote call and return, and turns exceptions into
 * InternalServerException when their message carries the marker added by FuelConsumerRMIServer, or
 * into CommunicationException otherwise.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.FuelConsumerAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.FuelConsumerRMIServerAPI;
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

/**
 * Role-based RMI access for FuelConsumer, client-side.
 */
public class FuelConsumerRMIClient extends RMIClientBase implements FuelConsumerAccessAPI {

    /**
     * Passed to the base constructor together with the server name; it has the same value as in
     * FlowBatteryRMIClient.
     */
    private static final long CHECK_FREQUENCY = 5000;
    /**
     * Null before setTransportDetails and after stop; each getter dereferences it inside its try
     * block, so a null stub surfaces as CommunicationException unless checkServer rejects the call
     * first.
     */
    private FuelConsumerRMIServerAPI server = null;

    public FuelConsumerRMIClient() {
        // Same text as FuelConsumerRMIServer.serverURITail, the name the server side hands to
        // register.
        super("FuelConsumerRMIServer", CHECK_FREQUENCY, FuelConsumerRMIClient.class);
    }

    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException{
        // The cast throws ClassCastException if the object from the base does not implement
        // FuelConsumerRMIServerAPI; a null result passes through and leaves server null.
        AbstractServerAPI s = setTransportDetails(atd, FuelConsumerRMIServerAPI.class);
        server = (FuelConsumerRMIServerAPI)s;
    }

    public void stop() throws CommunicationException{
        // The field is cleared only after stopImpl returns normally.
        stopImpl();
        server = null;
    }

    // method forwarding
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getNodeConfiguration();
       }catch(Exception e){
           // Example: a role failure on the server gives text such as "java.rmi.RemoteException:
           // InternalServerExceptionMarker; nested exception is: ...", which contains ":
           // InternalServerExceptionMarker;" and leads to InternalServerException, while a dropped
           // connection has no marker and leads to CommunicationException.
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public double getFuelCost() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // The result is a primitive double, so a failure can only show up as an exception,
           // never as a null.
           return server.getFuelCost();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeMeasurement getFuelLevel() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getFuelLevel();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public HLTH getFuelSystemHealth() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // Health, nameplate and name objects are returned exactly as they were deserialized
           // from the RMI reply, with no checks or defaults applied.
           return server.getFuelSystemHealth();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public LNPL getFuelSystemLogicalNameplate() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getFuelSystemLogicalNameplate();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public String getFuelSystemName() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // A null name from the server is returned to the caller as null, not turned into an
           // exception.
           return server.getFuelSystemName();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public PNPL getFuelSystemPhysicalNameplate() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getFuelSystemPhysicalNameplate();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public double getFuelTankCapacity() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // Translates exceptions in the same way as getFuelCost; for this primitive result, too,
           // a failure cannot show up as a null.
           return server.getFuelTankCapacity();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }
}
