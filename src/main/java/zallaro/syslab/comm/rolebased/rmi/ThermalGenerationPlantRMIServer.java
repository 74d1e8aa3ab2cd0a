/*
 * Exposes a VirtualDevice that plays ThermalGenerationPlantRole to remote clients over Java RMI.
 * The constructor narrows the device to that role, keeps it in forward, and then registers under
 * serverURITail, the same tail that ThermalGenerationPlantRMIClient reads. Each remote method
 * passes straight through to forward. Any Exception the role throws is rethrown as a
 * RemoteException whose message is InternalServerExceptionMarker and whose cause is the original,
 * and the client tests for that text to raise InternalServerException instead of
 * CommunicationException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.ThermalGenerationPlantRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ThermalGenerationPlantRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class ThermalGenerationPlantRMIServer extends RMIServerBase implements ThermalGenerationPlantRMIServerAPI {
    
    /***
     * Forward link (the actual ThermalGenerationPlant)
     */
    private ThermalGenerationPlantRole forward;

    // link with client
    public static final String serverURITail = "ThermalGenerationPlantRMIServer"; // needs to match the client thingie
    
    /**
     * cifname, serverName and bindPort are only passed on to register; super(fwd) receives the
     * device before checkForward narrows it to the role.
     */
    public ThermalGenerationPlantRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        super(fwd);
        // checkForward is given the role interface and returns the device as
        // that role; this must happen before register() so no call can arrive while forward is
        // still unset.
        this.forward = checkForward(fwd,ThermalGenerationPlantRole.class);
        
        // A RemoteException from super or register propagates out of the constructor, so no
        // instance reaches the caller.
        register(bindPort, cifname, serverURITail, serverName);
    }
    
    public void stop() {
        // Shutdown is left to RMIServerBase; unlike the client's stop(), this one keeps its
        // forward reference.
        stopServerImpl();
    }


    @Override
    public String getCommSubType() { return "ThermalGenerationPlant"; }
      
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws java.rmi.RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch (Exception e) {
            // catch (Exception) also takes runtime exceptions from the role, so they reach the
            // client with the marker, while Errors are not caught and pass out unwrapped.
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getCoolantTemperature() throws java.rmi.RemoteException {
        try {
            // Example: if the role throws IllegalStateException, the client receives it as the
            // cause beneath the marker text and raises InternalServerException.
            return forward.getCoolantTemperature();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getExhaustTemperature() throws java.rmi.RemoteException {
        try {
            return forward.getExhaustTemperature();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getOilPressure() throws java.rmi.RemoteException {
        try {
            return forward.getOilPressure();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getOilTemperature() throws java.rmi.RemoteException {
        try {
            return forward.getOilTemperature();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public HLTH getPrimeMoverHealth() throws java.rmi.RemoteException {
        try {
            return forward.getPrimeMoverHealth();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public LNPL getPrimeMoverLogicalNameplateInformation() throws java.rmi.RemoteException {
        try {
            return forward.getPrimeMoverLogicalNameplateInformation();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public String getPrimeMoverName() throws java.rmi.RemoteException {
        try {
            return forward.getPrimeMoverName();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public PNPL getPrimeMoverPhysicalNameplateInformation() throws java.rmi.RemoteException {
        try {
            return forward.getPrimeMoverPhysicalNameplateInformation();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getPrimeMoverRPM() throws java.rmi.RemoteException {
        try {
            return forward.getPrimeMoverRPM();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getPrimeMoverRuntime() throws java.rmi.RemoteException {
        try {
            // The cause travels inside the RemoteException, so it is serialized along with it on
            // the way to the client.
            return forward.getPrimeMoverRuntime();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }    
        
}
