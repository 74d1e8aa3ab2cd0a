/*
 * Exposes a solid-state dumpload device to remote clients over Java RMI by forwarding each call of
 * the remote interface to a single device object. The constructor checks that the supplied device
 * is of the dumpload type, keeps it in a typed field and then registers the server, so remote
 * calls can only arrive once that field is set. Nearly every method calls the matching device
 * method and returns its result unchanged, turning any exception into a RemoteException that keeps
 * the original as its cause. Calling stop removes the registration from the RMI registry.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;
import java.util.MissingResourceException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.SteppedDumploadRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Implementation of the API facade for use with an RMI protocol, acting as a 
 * bridge between clients and the inner drivers and devices.
 * @see SteppedDumploadRMIServerAPI
 * @see RMIServerBase
 */
public class SteppedDumploadRMIServer extends RMIServerBase implements SteppedDumploadRMIServerAPI {

    /**
     * The string that is associated as the URI tail.
     */
    public final static String serverURITail = "SteppedDumploadRMIServer";
    
    /**
     * Typed view of the device handed to the constructor; every forwarded call below goes through
     * this field, which is assigned once, in the constructor, before registration.
     */
    private SolidStateDumploadVirtualDevice forward;
    
    /**
     * Constructs an API facade that will operate on the given forward device. 
     * Also registers the server on the system so that it can be retrieved by 
     * other systems.
     * @param fwd the forward device that will operate the data
     * @param cifname the name of the interface used in the construction of an RMI URI
     * @param serverName the name of the server used in the construction of an RMI URI
     * @param bindPort the port on which this server will register itself
     * @throws RemoteException if a network error occurs on the server
     */
    public SteppedDumploadRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
        // The base class receives the untyped device; Java requires this call to come first in the
        // constructor, before the typed field can be set.
        super(fwd);
        
        // The device is checked against the dumpload class and the returned reference is stored
        // with that type, so the forwarding methods can call dumpload-specific operations without
        // casting.
        forward = checkForward(fwd, SolidStateDumploadVirtualDevice.class);
        
        // Registration comes last because, once bound, clients may invoke methods at any moment
        // and each of them dereferences forward. The RMI URI is built from the interface name, the
        // fixed tail constant and the server name, and is bound on the given port.
        register(bindPort,cifname,serverURITail,serverName);
    }
    
    /**
     * Reports the fixed sub-type "default", whatever the device.
     */
    @Override
    public String getCommSubType() {
        return "default";
    }
    
    /**
     * Unregisters this API server from the RMI registry.
     */
    public void stop() {
        // Delegates to the base class; the device itself is not told to stop.
        stopServerImpl();
    }

    /**
     * The wrapped methods share this error handling: any Exception from the device, including a
     * RemoteException it throws itself, is wrapped in a new RemoteException with the fixed marker
     * message. Clients therefore see one exception type and must read its cause to learn the
     * original failure.
     */
    @Override
    public LoadOpMode getActiveOperatingMode() throws RemoteException {
        try {
            return forward.getActiveOperatingMode();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Active power is the device's AC active power measurement.
     */
    @Override
    public CompositeMeasurement getActivePower() throws RemoteException {
        try {
            return forward.getACActivePower();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public LoadOpMode[] getAvailableOperatingModes() throws RemoteException {
        try {
            return forward.getAvailableOperatingModes();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Returns the active-power setpoint stored on the device, the value that setConstantP writes
     * through setP.
     */
    @Override
    public CompositeMeasurement getConstantP() throws RemoteException {
        try {
            return forward.getPSetpoint();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Reactive counterpart of getConstantP: reads the setpoint that setConstantQ writes through
     * setQ.
     */
    @Override
    public CompositeMeasurement getConstantQ()  throws RemoteException {
        try {
            return forward.getQSetpoint();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public CompositeMeasurement getFrequency() throws RemoteException {
        try {
            return forward.getACFrequency();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public GPSL getGPSLocation() throws RemoteException {
        try {
            return forward.getGPSLocation();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Each of the four droop getters forwards to the device method of the same name, one per
     * pairing of P or Q with U or f.
     */
    @Override
    public CompositeMeasurement getInstantaneous_P_U_Droop() throws RemoteException {
        try {
            return forward.getInstantaneous_P_U_Droop();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_P_f_Droop() throws RemoteException {
        try {
            return forward.getInstantaneous_P_f_Droop();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_Q_U_Droop() throws RemoteException {
        try {
            return forward.getInstantaneous_Q_U_Droop();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_Q_f_Droop() throws RemoteException {
        try {
            return forward.getInstantaneous_Q_f_Droop();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_U0() throws RemoteException {
        throw new MissingResourceException("Function currently unimplemented.",null,null); //not implemented yet
    }

    @Override
    public CompositeMeasurement getInstantaneous_f0() throws RemoteException {
        throw new MissingResourceException("Function currently unimplemented.",null,null); //not implemented yet
    }

    /**
     * The interphase voltages are the device's AC voltages, returned as a DELV object.
     */
    @Override
    public DELV getInterphaseVoltages() throws RemoteException {
        try {
            return forward.getACVoltages();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * The load health, logical nameplate, name and physical nameplate getters map onto the
     * device's generic component accessors.
     */
    @Override
    public HLTH getLoadHealth() throws RemoteException {
        try {
            return forward.getComponentHealth();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public LNPL getLoadLogicalNameplate() throws RemoteException {
        try {
            return forward.getComponentLogicalNameplate();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public String getLoadName() throws RemoteException {
        try {
            return forward.getComponentName();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public PNPL getLoadPhysicalNameplate() throws RemoteException {
        try {
            return forward.getComponentPhysicalNameplate();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Like the other getters, the configuration is passed back exactly as the device returns it,
     * with no checks or conversion here.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try {
            return forward.getNodeConfiguration();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The response-time and step getters for P and Q return the device's doubles directly; nothing
     * is computed or cached in this class.
     */
    @Override
    public double getPResponseTime() throws RemoteException {
        try {
            return forward.getPResponseTime();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public double getPStep() throws RemoteException {
        try {
            return forward.getPStep();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * The four characteristic getters pair with the setters further down: those hand a LookupTable
     * to the device, and these read a table back from it.
     */
    @Override
    public LookupTable getP_U_Characteristics() throws RemoteException {
        try {
            return forward.getP_U_Characteristics();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public LookupTable getP_f_Characteristics() throws RemoteException {
        try {
            return forward.getP_f_Characteristics();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public WYEA getPhaseCurrents() throws RemoteException {
        try {
            return forward.getPhaseCurrents();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public double getQResponseTime() throws RemoteException {
        try {
            return forward.getQResponseTime();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public double getQStep() throws RemoteException {
        try {
            return forward.getQStep();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public LookupTable getQ_U_Characteristics() throws RemoteException {
        try {
            return forward.getQ_U_Characteristics();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public LookupTable getQ_f_Characteristics() throws RemoteException {
        try {
            return forward.getQ_f_Characteristics();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Rated active and reactive power are plain doubles taken from the device.
     */
    @Override
    public double getRatedP() throws RemoteException {
        try {
            return forward.getRatedP();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public double getRatedQ() throws RemoteException {
        try {
            return forward.getRatedQ();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Reactive power is the device's AC reactive power measurement.
     */
    @Override
    public CompositeMeasurement getReactivePower() throws RemoteException {
        try {
            return forward.getACReactivePower();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Reports whether the device accepts active-power control; the P setters below forward
     * regardless of this flag.
     */
    @Override
    public boolean isPControllable() throws RemoteException {
        try {
            return forward.isPControllable();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public boolean isQControllable() throws RemoteException {
        try {
            return forward.isQControllable();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * A load counts as reactive when it is capacitive or inductive. Because of the short-circuit
     * or, a device that reports capacitive returns true without isInductiveLoad being called; a
     * device that is neither yields false.
     */
    @Override
    public boolean isReactiveLoad() throws RemoteException {
        try {
            return (forward.isCapacitiveLoad() || forward.isInductiveLoad());
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Resistive and reactive are queried independently, so a device may report both or neither.
     */
    @Override
    public boolean isResistiveLoad() throws RemoteException {
        try {
            return forward.isResistiveLoad();
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * The boolean result comes straight from the device, so whether the mode change is accepted is
     * decided there.
     */
    @Override
    public boolean setActiveOperatingMode(LoadOpMode l) throws RemoteException {
        try {
            return forward.setActiveOperatingMode(l);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * The double setpoint goes unchanged to the device's setP; no range check is made in this
     * class.
     */
    @Override
    public void setConstantP(double p) throws RemoteException {
        try {
            forward.setP(p);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Reactive counterpart of setConstantQ's active twin: the double goes unchanged to setQ.
     */
    @Override
    public void setConstantQ(double q) throws RemoteException {
        try {
            forward.setQ(q);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Raw setters take an int and pass it unchanged to the device's raw setter, in contrast to
     * setConstantP, which takes a double and calls setP.
     */
    @Override
    public void setPRaw(int p) throws RemoteException {
        try {
            forward.setPRaw(p);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Each characteristic setter hands the table to the device as given; a null table is forwarded
     * too, and whatever the device throws comes back wrapped.
     */
    @Override
    public void setP_U_Characteristics(LookupTable l) throws RemoteException {
        try {
            forward.setP_U_Characteristics(l);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public void setP_f_Characteristics(LookupTable l) throws RemoteException {
        try {
            forward.setP_f_Characteristics(l);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    /**
     * Reactive counterpart of setPRaw, passing the int unchanged to the device's setQRaw.
     */
    @Override
    public void setQRaw(int q) throws RemoteException {
        try {
            forward.setQRaw(q);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public void setQ_U_Characteristics(LookupTable l) throws RemoteException {
        try {
            forward.setQ_U_Characteristics(l);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }

    @Override
    public void setQ_f_Characteristics(LookupTable l) throws RemoteException {
        try {
            forward.setQ_f_Characteristics(l);
        } catch (Exception e) {
            throw new RemoteException("InternalServerExceptionMarker",e);
        }
    }
}
