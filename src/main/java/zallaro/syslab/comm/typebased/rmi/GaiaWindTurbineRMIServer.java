/*
 * Exposes a wind-turbine virtual device over Java RMI by turning each remote interface call into
 * one call on the wrapped device. The constructor hands the device to the base class, keeps it as
 * a WindTurbineVirtualDevice in the forward field, and then registers the server using the fixed
 * name tail together with the caller's server name and port. Each remote method reads forward,
 * supplies fixed arguments where the device method needs them, and rethrows any failure as a
 * RemoteException whose message is "InternalServerExceptionMarker" and whose cause is the original
 * exception. stop hands shutdown back to the base class.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.GaiaWindTurbineRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;

/**
 * Implementation of an RMI server for the presence of a WindTurbine
 * VirtualDevice.
 *
 */
public class GaiaWindTurbineRMIServer extends RMIServerBase implements
        GaiaWindTurbineRMIServerAPI {
    
    /* Name under which the server is registered. */
    public static final String serverURITail = "GaiaWindTurbineRMIServer";
    
    /**
     * Device that every remote call is delegated to. It is assigned once in the constructor from
     * the checkForward result and is never reassigned in this class.
     */
    private WindTurbineVirtualDevice forward;
    
    /**
     * Takes the device, a cifname, the server name and the bind port. A RemoteException from the
     * base constructor or from registration propagates out of the constructor.
     */
    public GaiaWindTurbineRMIServer(VirtualDevice fwd, String cifname,
            String serverName, int bindPort) throws RemoteException {
        // The base class receives the same untyped device before it is narrowed below.
        super(fwd);        
        // checkForward is given the expected class, so the field gets the wind-turbine type. This
        // must come before register, so that forward is already set by the time the server is
        // registered.
        forward = this.checkForward(fwd, WindTurbineVirtualDevice.class);        
        
        // Start server
        this.register(bindPort, cifname, serverURITail, serverName);
    }
    
    @Override
    public String getCommSubType() {
        // Fixed sub-type string; it does not depend on the device or on any constructor argument.
        return "default";
    }
    
    public void stop() {
        // Shutdown is left entirely to the base class, since this class holds nothing besides
        // forward.
        stopServerImpl();
    }
    
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        // The same pattern repeats in every remote method below. Catching Exception also catches a
        // RemoteException or runtime exception thrown by the device, and each is wrapped again, so
        // clients see a RemoteException carrying the marker message with the real error as its
        // cause. Errors are not Exceptions, so they pass through unwrapped.
        try {
            return forward.getNodeConfiguration();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public void acknowledgeAlarms(ALRM[] alarms) throws RemoteException {
        // The alarms argument is not read here. The device's acknowledgeAllAlarms is called
        // instead, so the effect of this call does not depend on what the client passed.
        try {
            forward.acknowledgeAllAlarms();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getActiveEnergyExport() throws RemoteException {
        try {
            // The energy getters (this one, import, and both reactive ones) pass null as the
            // single argument to the device method. What null selects is decided by the device.
            return forward.getActiveEnergyExport(null);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getActiveEnergyImport() throws RemoteException {
        try {
            return forward.getActiveEnergyImport(null);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getActivePower() throws RemoteException {
        try {
            // The remote names differ from the device names here: active power maps to
            // getACActivePower, and reactive power further down maps to getACReactivePower.
            return forward.getACActivePower();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getAirPressure() throws RemoteException {
        try {
            // Air pressure is read with the argument fixed at 0, so clients cannot ask the device
            // for any other value of that parameter.
            return forward.getAirPressure(0);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public ALRM[] getAlarms() throws RemoteException {
        try {
            // Alarms, events and unacknowledged alarms are each read with a new TSTP built from 0L
            // on every call, and clients cannot pass a timestamp of their own.
            return forward.getAlarms(new TSTP(0L));
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getCableWindup() throws RemoteException {
        try {
            return forward.getCableWindup();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public EVNT[] getEvents() throws RemoteException {
        try {
            return forward.getEvents(new TSTP(0L));
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public GPSL getGPSLocation() throws RemoteException {
        try {
            return forward.getGPSLocation();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public HLTH getGeneratorHealth() throws RemoteException {
        try {
            return forward.getGeneratorHealth();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public LNPL getGeneratorLogicalNameplate() throws RemoteException {
        try {
            // The generator and rotor nameplate getters map to the device's methods ending in
            // Information.
            return forward.getGeneratorLogicalNameplateInformation();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public String getGeneratorName() throws RemoteException {
        try {
            return forward.getGeneratorName();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public PNPL getGeneratorPhysicalNameplate() throws RemoteException {
        try {
            return forward.getGeneratorPhysicalNameplateInformation();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getGeneratorRPM() throws RemoteException {
        try {
            return forward.getGeneratorRPM();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public DELV getInterphaseVoltages() throws RemoteException {
        try {
            // Interphase voltages come from getACVoltages and are returned as the DELV object the
            // device produces.
            return forward.getACVoltages();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public int getNumberOfAlarms() throws RemoteException {
        try {
            // The three counters return plain ints from the device. A failure still becomes a
            // RemoteException rather than a default count.
            return forward.getNumberOfAlarms();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public int getNumberOfEvents() throws RemoteException {
        try {
            return forward.getNumberOfEvents();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public int getNumberOfUnacknowledgedAlarms() throws RemoteException {
        try {
            return forward.getNumberOfUnacknowledgedAlarms();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getReactiveEnergyExport() throws RemoteException {
        try {
            return forward.getReactiveEnergyExport(null);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getReactiveEnergyImport() throws RemoteException {
        try {
            return forward.getReactiveEnergyImport(null);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getReactivePower() throws RemoteException {
        try {
            return forward.getACReactivePower();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public HLTH getRotorHealth() throws RemoteException {
        try {
            return forward.getRotorHealth();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public LNPL getRotorLogicalNameplate() throws RemoteException {
        try {
            return forward.getRotorLogicalNameplateInformation();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public String getRotorName() throws RemoteException {
        try {
            return forward.getRotorName();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public PNPL getRotorPhysicalNameplate() throws RemoteException {
        try {
            return forward.getRotorPhysicalNameplateInformation();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getRotorRPM() throws RemoteException {
        try {
            return forward.getRotorRPM();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getTemperatureOutsideNacelle() throws RemoteException {
        try {
            // Outside-nacelle temperature maps to getAirTemperature, again with the argument fixed
            // at 0.
            return forward.getAirTemperature(0);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public WindTurbineState getTurbineStatus() throws RemoteException {
        try {
            // Status is returned as the device's WindTurbineState without any conversion.
            return forward.getTurbineStatus();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public ALRM[] getUnacknowledgedAlarms() throws RemoteException {
        try {
            return forward.getUnacknowledgedAlarms(new TSTP(0L));
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public HLTH getWTGSHealth() throws RemoteException {
        try {
            // The remote WTGS methods map to the device's component-level methods. Health is
            // handled here, and the logical nameplate, name and physical nameplate follow in the
            // next three methods.
            return forward.getComponentHealth();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public LNPL getWTGSLogicalNameplate() throws RemoteException {
        try {
            return forward.getComponentLogicalNameplate();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public String getWTGSName() throws RemoteException {
        try {
            return forward.getComponentName();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public PNPL getWTGSPhysicalNameplate() throws RemoteException {
        try {
            return forward.getComponentPhysicalNameplate();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getWindspeedOutsideNacelle() throws RemoteException {
        try {
            // Outside-nacelle wind speed is read through getWindSpeed with the argument fixed at
            // 0, matching pressure and temperature above.
            return forward.getWindSpeed(0);
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public CompositeMeasurement getYawAngle() throws RemoteException {
        try {
            return forward.getYawAngle();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public void startTurbine() throws RemoteException {
        try {
            // Start and stop are commands with no return value. A normal return only means the
            // device call finished without an exception.
            forward.startUnit();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
    
    @Override
    public void stopTurbine() throws RemoteException {
        try {
            forward.stopUnit();
        } catch (Exception ex) {
            throw new RemoteException("InternalServerExceptionMarker", ex);
        }
    }
}
