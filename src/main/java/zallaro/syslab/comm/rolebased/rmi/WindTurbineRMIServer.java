/*
 * Exposes a VirtualDevice that plays WindTurbineRole over Java RMI, registered under
 * serverURITail, which WindTurbineRMIClient also reads. Each remote method is a single call on
 * forward. Any Exception from the role is rethrown as
 * RemoteException("InternalServerExceptionMarker", cause) so that the client can tell device
 * failures from transport failures.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.WindTurbineRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.WindTurbineRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class WindTurbineRMIServer extends RMIServerBase implements WindTurbineRMIServerAPI {
    
    /***
     * Forward link (the actual WindTurbine)
     */
    private WindTurbineRole forward;

    // link with client
    public static final String serverURITail = "WindTurbineRMIServer"; // needs to match the client thingie
    
    /**
     * cifname, serverName and bindPort are used only by register; the device goes to super before
     * it is narrowed.
     */
    public WindTurbineRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        super(fwd);
        // checkForward returns the device typed as WindTurbineRole. It is stored before register
        // runs, so forward is already set by the time the object is registered.
        this.forward = checkForward(fwd,WindTurbineRole.class);
        
        // A RemoteException here propagates out of the constructor, so no instance is returned.
        register(bindPort, cifname, serverURITail, serverName);
    }
    
    public void stop() {
        // Delegates to RMIServerBase; forward is left set.
        stopServerImpl();
    }


    @Override
    public String getCommSubType() { return "WindTurbine"; }
      
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws java.rmi.RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch (Exception e) {
            // Runtime exceptions from the role are wrapped too, since the catch takes Exception;
            // the original travels as the serialized cause, and Errors pass through unwrapped.
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getCableWindup() throws java.rmi.RemoteException {
        try {
            return forward.getCableWindup();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public HLTH getRotorHealth() throws java.rmi.RemoteException {
        try {
            return forward.getRotorHealth();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public LNPL getRotorLogicalNameplateInformation() throws java.rmi.RemoteException {
        try {
            return forward.getRotorLogicalNameplateInformation();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public String getRotorName() throws java.rmi.RemoteException {
        try {
            return forward.getRotorName();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public PNPL getRotorPhysicalNameplateInformation() throws java.rmi.RemoteException {
        try {
            return forward.getRotorPhysicalNameplateInformation();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getRotorRPM() throws java.rmi.RemoteException {
        try {
            return forward.getRotorRPM();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public WindTurbineState getTurbineStatus() throws java.rmi.RemoteException {
        try {
            // The turbine state is returned to the client exactly as the role produced it.
            return forward.getTurbineStatus();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }
        


    @Override
    public CompositeMeasurement getYawAngle() throws java.rmi.RemoteException {
        try {
            return forward.getYawAngle();
        } catch (Exception e) {
            throw new java.rmi.RemoteException("InternalServerExceptionMarker",e);
        }
    }    
        
}
