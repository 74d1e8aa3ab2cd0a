/*
 * Gives callers the FlowBattery access API over Java RMI by forwarding each getter to a remote
 * FlowBatteryRMIServerAPI stub and translating failures. setTransportDetails must run first to
 * obtain the stub, which all methods share through the server field; stop shuts the base down and
 * clears that field. Each forwarding method calls checkServer, invokes the same-named remote
 * method and returns its result unchanged. Exceptions are sorted by message text: one carrying the
 * marker that FlowBatteryRMIServer attaches becomes InternalServerException, and anything else,
 * including an exception with a null message, becomes CommunicationException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.FlowBatteryAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.FlowBatteryRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;

/**
 * Role-based RMI access for FlowBattery, client-side.
 */
public class FlowBatteryRMIClient extends RMIClientBase implements FlowBatteryAccessAPI {

    /**
     * Handed to the base constructor together with the server name; the value is fixed for the
     * class.
     */
    private static final long CHECK_FREQUENCY = 5000;
    /**
     * Stub shared by every forwarding method: null until setTransportDetails assigns it and again
     * after stop, and a call made while it is null fails inside the try block, so it is reported
     * as CommunicationException unless checkServer stops it first.
     */
    private FlowBatteryRMIServerAPI server = null;

    public FlowBatteryRMIClient() {
        // The first argument is the same text as FlowBatteryRMIServer.serverURITail, which the
        // server passes to register.
        super("FlowBatteryRMIServer", CHECK_FREQUENCY, FlowBatteryRMIClient.class);
    }

    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException{
        // The base overload is given FlowBatteryRMIServerAPI.class and returns an
        // AbstractServerAPI; the cast below throws ClassCastException if that object does not
        // implement the interface, while a null result just leaves server null.
        AbstractServerAPI s = setTransportDetails(atd, FlowBatteryRMIServerAPI.class);
        server = (FlowBatteryRMIServerAPI)s;
    }

    public void stop() throws CommunicationException{
        // Base shutdown runs before the stub is dropped, so if stopImpl throws, server keeps its
        // old value.
        stopImpl();
        server = null;
    }

    // method forwarding
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException{
       // Sits outside the try block, so anything checkServer throws reaches the caller as is
       // instead of going through the mapping below.
       checkServer();
       try{
           return server.getNodeConfiguration();
       }catch(Exception e){
           // A server-side failure arrives as a RemoteException whose text, built by Java's RMI
           // exception formatting, embeds the server's exception as "java.rmi.RemoteException:
           // InternalServerExceptionMarker; nested exception is: ...", so requiring the colon and
           // semicolon matches the marker as a whole token; the null test comes first because
           // getMessage may return null.
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               // Reached for failures without the marker, such as a refused connection or a failed
               // lookup, and for a null message.
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeMeasurement getIndoorTemperature() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // Example: if the device's role call throws on the server, the marker is attached
           // there, so this caller gets InternalServerException carrying the full remote text as
           // its message and the caught exception as its cause.
           return server.getIndoorTemperature();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeMeasurement getNegTankTemperature() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getNegTankTemperature();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public FlowBatteryState getOperatingState() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // A null state from the server is returned as null; only thrown exceptions are
           // translated.
           return server.getOperatingState();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeMeasurement getPosTankTemperature() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getPosTankTemperature();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public FlowBatteryState[] getPossibleOperatingStates() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // The array is deserialized from the RMI reply, so changing it here has no effect on
           // the server's copy.
           return server.getPossibleOperatingStates();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public FlowBatteryPumpState getPumpState() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // The pump state reaches the caller after being deserialized from the RMI reply, the
           // same path as the other getters.
           return server.getPumpState();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeMeasurement getRemainingDrainTime() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getRemainingDrainTime();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeMeasurement getRemainingFloodTime() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.getRemainingFloodTime();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeBoolean isNegTankValveOpen() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           // The CompositeBoolean is passed through unchanged: no default is substituted if the
           // server returns null.
           return server.isNegTankValveOpen();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }

    public CompositeBoolean isPosTankValveOpen() throws InternalServerException, CommunicationException{
       checkServer();
       try{
           return server.isPosTankValveOpen();
       }catch(Exception e){
           if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")){
               throw new InternalServerException(e.getMessage(), e);
           }else{
               throw new CommunicationException(e.getMessage(), e);
           }
       }
    }
}
