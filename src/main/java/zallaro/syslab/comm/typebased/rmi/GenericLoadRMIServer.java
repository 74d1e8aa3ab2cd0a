/*
 * Exposes a load-type virtual device over Java RMI by forwarding each remote call to the single
 * LoadVirtualDevice held in forward. The constructor narrows the generic device it receives to
 * that type, then registers the server with the bind port, the interface name, the fixed URI tail
 * and the server name. Every remote method except getCommunicationException follows one pattern:
 * call the matching device method, return its result unchanged or unwrapped to a primitive double,
 * and turn any Exception raised on the way into a RemoteException whose message is
 * InternalServerExceptionMarker and whose cause is the original. Several remote names differ from
 * the device methods they call, so check the mapping before renaming either side.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;
import java.util.MissingResourceException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.GenericLoadRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.LoadVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.devices.Timetable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

public class GenericLoadRMIServer extends RMIServerBase implements GenericLoadRMIServerAPI 
{

    /**
     * Passed to register as the fixed part that identifies this server type; being public and
     * static, it can be read without an instance.
     */
    public static final String serverURITail = "GenericLoadRMIServer";
    
    /**
     * The device every remote call is forwarded to; assigned once in the constructor and never
     * reassigned in this class, so all calls served by one instance reach the same device.
     */
    private LoadVirtualDevice forward;
    
    /**
     * Order matters here: Java requires the superclass constructor to run first, checkForward then
     * narrows fwd to LoadVirtualDevice, and register runs last so that forward is already assigned
     * once the server is registered; a call served before the assignment would find forward null.
     * A RemoteException from any of these steps leaves the caller with no instance.
     */
    public GenericLoadRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException
    {
        super(fwd);
        this.forward = checkForward(fwd, LoadVirtualDevice.class);
        register(bindPort, cifname, serverURITail, serverName);
    }

    /**
     * Always returns the literal "default" without consulting the device.
     */
    @Override
    public String getCommSubType() {
        return "default";
    }

    /**
     * Only shuts down the server through the base class; the load itself keeps its state, and
     * turning it off is done by stopLoad through stopUnit.
     */
    public void stop()
    {
        super.stopServerImpl();
    }
    
    
    /**
     * The catch takes any Exception, checked or unchecked, but not an Error, so an Error thrown
     * inside the device reaches the caller without the marker or the RemoteException wrapper.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException 
    {
        try {
            return forward.getNodeConfiguration();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

 
    /**
     * Returns the mode object the device reports, null included, with no check here.
     */
    @Override
    public LoadOpMode getActiveOperatingMode() throws RemoteException 
    {
        try {
            return forward.getActiveOperatingMode();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reads the active P schedule straight from the device; getActiveQSchedules is the Q
     * counterpart.
     */
    @Override
    public Timetable getActivePSchedules() throws RemoteException 
    {
        try {
            return forward.getActivePSchedules();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * The remote name says active power, but the value comes from the device's AC active power
     * measurement, returned unchanged.
     */
    @Override
    public CompositeMeasurement getActivePower() throws RemoteException 
    {
        try {
            return forward.getACActivePower();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public Timetable getActiveQSchedules() throws RemoteException 
    {
        try {
            return forward.getActiveQSchedules();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Returns whatever array the device supplies, empty or null included; no filtering or checks
     * happen here.
     */
    @Override
    public LoadOpMode[] getAvailableOperatingModes() throws RemoteException 
    {
        try {
            return forward.getAvailableOperatingModes();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Returns the device's list of schedules as one array, with no separation into P and Q
     * schedules.
     */
    @Override
    public Timetable[] getAvailableSchedules() throws RemoteException 
    {
        try {
            return forward.getAvailableSchedules();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Constant P is read from the device's P setpoint, while setConstantP writes through setP, so
     * the read and the write use differently named device methods.
     */
    @Override
    public CompositeMeasurement getConstantP() throws RemoteException 
    {
        try {
            return forward.getPSetpoint();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Same pairing as for P: read through getQSetpoint, written by setConstantQ through setQ.
     */
    @Override
    public CompositeMeasurement getConstantQ() throws RemoteException 
    {
        try {
            return forward.getQSetpoint();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Frequency comes from the device's AC frequency measurement.
     */
    @Override
    public CompositeMeasurement getFrequency() throws RemoteException 
    {
        try {
            return forward.getACFrequency();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Returns the device's GPSL object unchanged.
     */
    @Override
    public GPSL getGPSLocation() throws RemoteException 
    {
        try {
            return forward.getGPSLocation();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * A primitive double is passed through directly, so no value field is unwrapped, unlike
     * getPMean.
     */
    @Override
    public double getInactivePValue() throws RemoteException 
    {
        try {
            return forward.getInactivePValue();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Q counterpart of getInactivePValue; setInactiveQValue writes the same-named device property.
     */
    @Override
    public double getInactiveQValue() throws RemoteException 
    {
        try {
            return forward.getInactiveQValue();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Each of the four droop getters calls the device method of the same name and returns its
     * CompositeMeasurement unchanged.
     */
    @Override
    public CompositeMeasurement getInstantaneous_P_U_Droop() throws RemoteException 
    {
        try {
            return forward.getInstantaneous_P_U_Droop();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_P_f_Droop() throws RemoteException 
    {
        try {
            return forward.getInstantaneous_P_f_Droop();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_Q_U_Droop() throws RemoteException 
    {
        try {
            return forward.getInstantaneous_Q_U_Droop();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public CompositeMeasurement getInstantaneous_Q_f_Droop() throws RemoteException 
    {
        try {
            return forward.getInstantaneous_Q_f_Droop();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * U0 is served from the device's voltage setpoint, getUSetpoint.
     */
    @Override
    public CompositeMeasurement getInstantaneous_U0() throws RemoteException 
    {
        try {
            return forward.getUSetpoint();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * f0 is served from the device's frequency setpoint, getfSetpoint.
     */
    @Override
    public CompositeMeasurement getInstantaneous_f0() throws RemoteException 
    {
        try {
            return forward.getfSetpoint();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Interphase voltages are the device's AC voltages, returned as a DELV.
     */
    @Override
    public DELV getInterphaseVoltages() throws RemoteException 
    {
        try {
            return forward.getACVoltages();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Load health, the two nameplates and the name all map to component-level getters on the
     * device, so the "Load" in these remote names has no separate device call.
     */
    @Override
    public HLTH getLoadHealth() throws RemoteException 
    {
        try {
            return forward.getComponentHealth();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public LNPL getLoadLogicalNameplate() throws RemoteException 
    {
        try {
            return forward.getComponentLogicalNameplate();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public String getLoadName() throws RemoteException 
    {
        try {
            return forward.getComponentName();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public PNPL getLoadPhysicalNameplate() throws RemoteException 
    {
        try {
            return forward.getComponentPhysicalNameplate();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Unwraps the value field of the device's result into a double; if the device returns null,
     * reading value throws NullPointerException, which the catch turns into a RemoteException like
     * any other failure.
     */
    @Override
    public double getPAutocorrelation() throws RemoteException 
    {
        try {
            return forward.getPAutocorrelation().value;
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * The device method is getPMeanValue rather than getPMean, and its result is unwrapped through
     * value as in getPAutocorrelation.
     */
    @Override
    public double getPMean() throws RemoteException 
    {
        try {
            return forward.getPMeanValue().value;
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Response time is already a double on the device, so it is returned with no unwrapping.
     */
    @Override
    public double getPResponseTime() throws RemoteException 
    {
        try {
            return forward.getPResponseTime();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reads getPStdDev and unwraps value; the matching setter on the device is setPStdDeviation.
     */
    @Override
    public double getPStdDeviation() throws RemoteException 
    {
        try {
            return forward.getPStdDev().value;
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Step size is passed through as a primitive double.
     */
    @Override
    public double getPStep() throws RemoteException 
    {
        try {
            return forward.getPStep();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Returns the device's P over U lookup table; setP_U_Characteristics writes the same table
     * name.
     */
    @Override
    public LookupTable getP_U_Characteristics() throws RemoteException 
    {
        try {
            return forward.getP_U_Characteristics();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public LookupTable getP_f_Characteristics() throws RemoteException 
    {
        try {
            return forward.getP_f_Characteristics();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Phase currents are returned as the device's WYEA object.
     */
    @Override
    public WYEA getPhaseCurrents() throws RemoteException 
    {
        try {
            return forward.getPhaseCurrents();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Q counterpart of getPAutocorrelation, with the same value unwrapping and the same
     * null-to-RemoteException behaviour.
     */
    @Override
    public double getQAutocorrelation() throws RemoteException 
    {
        try {
            return forward.getQAutocorrelation().value;
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reads getQMeanValue and unwraps value.
     */
    @Override
    public double getQMean() throws RemoteException 
    {
        try {
            return forward.getQMeanValue().value;
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public double getQResponseTime() throws RemoteException 
    {
        try {
            return forward.getQResponseTime();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reads getQStdDev and unwraps value; the setter side uses setQStdDeviation.
     */
    @Override
    public double getQStdDeviation() throws RemoteException 
    {
        try {
            return forward.getQStdDev().value;
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public double getQStep() throws RemoteException 
    {
        try {
            return forward.getQStep();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public LookupTable getQ_U_Characteristics() throws RemoteException 
    {
        try {
            return forward.getQ_U_Characteristics();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public LookupTable getQ_f_Characteristics() throws RemoteException 
    {
        try {
            return forward.getQ_f_Characteristics();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Rated P comes straight from the device as a double.
     */
    @Override
    public double getRatedP() throws RemoteException 
    {
        try {
            return forward.getRatedP();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public double getRatedQ() throws RemoteException 
    {
         try {
            return forward.getRatedQ();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reactive power comes from the device's AC reactive power measurement.
     */
    @Override
    public CompositeMeasurement getReactivePower() throws RemoteException 
    {
        try {
            return forward.getACReactivePower();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Returns the device's flag for whether P can be controlled.
     */
    @Override
    public boolean isPControllable() throws RemoteException 
    {
        try {
            return forward.isPControllable();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reads the device-wide isSteppedLoad flag; isQStepped calls the same method, so the two
     * remote calls return the same answer.
     */
    @Override
    public boolean isPStepped() throws RemoteException 
    {
        try {
            return forward.isSteppedLoad();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public boolean isSchedulePaused() throws RemoteException 
    {
        try {
            return forward.isSchedulePaused();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public boolean isQControllable() throws RemoteException 
    {
        try {
            return forward.isQControllable();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Same device call as isPStepped, with no Q-specific check.
     */
    @Override
    public boolean isQStepped() throws RemoteException 
    {
        try {
            return forward.isSteppedLoad();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * True when the device reports capacitive or inductive; because || short-circuits,
     * isInductiveLoad is skipped when isCapacitiveLoad is true. Example: capacitive true gives
     * true after one call; capacitive false and inductive true gives true after two.
     */
    @Override
    public boolean isReactiveLoad() throws RemoteException 
    {
        try {
            return forward.isCapacitiveLoad() || forward.isInductiveLoad();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Checked on its own; nothing here keeps this and isReactiveLoad from both returning true.
     */
    @Override
    public boolean isResistiveLoad() throws RemoteException 
    {
        try {
            return forward.isResistiveLoad();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Reports whether the device says a schedule is executing; isSchedulePaused is read through a
     * separate device call.
     */
    @Override
    public boolean isScheduleExecuting() throws RemoteException 
    {
        try {
            return forward.isScheduleExecuting();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Pausing, starting and stopping the schedule are void calls, so a failure reaches the client
     * only as the wrapped RemoteException.
     */
    @Override
    public void pauseSchedule() throws RemoteException 
    {
        try {
            forward.pauseSchedule();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Passes the mode through, null included, and returns the device's boolean result unchanged;
     * it is not checked against getAvailableOperatingModes here.
     */
    @Override
    public boolean setActiveOperatingMode(LoadOpMode l) throws RemoteException 
    {
        try {
            return forward.setActiveOperatingMode(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Passes the timetable through without checks; the Q side uses setActiveQSchedule the same
     * way.
     */
    @Override
    public void setActivePSchedule(Timetable l) throws RemoteException 
    {
        try {
            forward.setActivePSchedule(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setActiveQSchedule(Timetable l) throws RemoteException 
    {
        try {
            forward.setActiveQSchedule(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Writes through the device's setP, not a setConstantP method.
     */
    @Override
    public void setConstantP(double p) throws RemoteException 
    {
        try {
            forward.setP(p);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setConstantQ(double q) throws RemoteException 
    {
        try {
            forward.setQ(q);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Sets the device's inactive P value; getInactivePValue reads it back through the same-named
     * device getter.
     */
    @Override
    public void setInactivePValue(double d) throws RemoteException 
    {
        try {
            forward.setInactivePValue(d);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setInactiveQValue(double d) throws RemoteException 
    {
        try {
            forward.setInactiveQValue(d);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Takes a plain double, although the device's getter returns an object whose value field
     * getPAutocorrelation unwraps.
     */
    @Override
    public void setPAutocorrelation(double a) throws RemoteException 
    {
        try {
            forward.setPAutocorrelation(a);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Sets the mean through setPMean, while the getter reads getPMeanValue.
     */
    @Override
    public void setPMean(double m) throws RemoteException 
    {
        try {
            forward.setPMean(m);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Passes the standard deviation as given; no range check is made here.
     */
    @Override
    public void setPStdDeviation(double s) throws RemoteException 
    {
        try {
            forward.setPStdDeviation(s);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * The lookup table is forwarded as is, null included.
     */
    @Override
    public void setP_U_Characteristics(LookupTable l) throws RemoteException 
    {
        try {
            forward.setP_U_Characteristics(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setP_f_Characteristics(LookupTable l) throws RemoteException 
    {
        try {
            forward.setP_f_Characteristics(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Q counterpart of setPAutocorrelation.
     */
    @Override
    public void setQAutocorrelation(double a) throws RemoteException 
    {
        try {
            forward.setQAutocorrelation(a);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setQMean(double m) throws RemoteException 
    {
        try {
            forward.setQMean(m);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setQStdDeviation(double s) throws RemoteException 
    {
        try {
            forward.setQStdDeviation(s);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Q over U table forwarded as is, like the P tables.
     */
    @Override
    public void setQ_U_Characteristics(LookupTable l) throws RemoteException 
    {
        try {
            forward.setQ_U_Characteristics(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void setQ_f_Characteristics(LookupTable l) throws RemoteException 
    {
        try {
            forward.setQ_f_Characteristics(l);
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Starts the schedule on the device; no state check is made here before the call.
     */
    @Override
    public void startSchedule() throws RemoteException 
    {
        try {
            forward.startSchedule();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void stopSchedule() throws RemoteException 
    {
        try {
            forward.stopSchedule();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
      }
    }

    /**
     * Each of the four feedback flags is a direct boolean pass-through to the device method of the
     * same name.
     */
    @Override
    public boolean hasFFeedback() throws RemoteException 
    {
        try {
            return forward.hasFFeedback();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public boolean hasPFeedback() throws RemoteException 
    {
        try {
            return forward.hasPFeedback();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public boolean hasQFeedback() throws RemoteException 
    {
        try {
            return forward.hasQFeedback();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public boolean hasUFeedback() throws RemoteException 
    {
        try {
            return forward.hasUFeedback();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Uses the device's isRunning and returns its CompositeBoolean rather than a primitive
     * boolean.
     */
    @Override
    public CompositeBoolean isLoadOn() throws RemoteException 
    {  
        try {
            return forward.isRunning();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Turning the load on maps to the device's startUnit; stopLoad maps to stopUnit.
     */
    @Override
    public void startLoad() throws RemoteException 
    {
        try    {
            forward.startUnit();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public void stopLoad() throws RemoteException 
    {
        try    {
            forward.stopUnit();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Returns whether the device has a fan at all; isFanRunning reports its state.
     */
    @Override
    public boolean hasFan() throws RemoteException 
    {
        try    {
            return forward.hasFan();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Fan state comes back as a CompositeBoolean, like isLoadOn.
     */
    @Override
    public CompositeBoolean isFanRunning() throws RemoteException 
    {
        try    {
            return forward.isFanRunning();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    /**
     * Temperature is returned as the device's CompositeMeasurement; hasTemperatureMeasurement
     * tells whether the device has one.
     */
    @Override
    public CompositeMeasurement getTemperature() throws RemoteException 
    {
        try    {
            return forward.getTemperature();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }

    @Override
    public boolean hasTemperatureMeasurement() throws RemoteException 
    {
        try    {
            return forward.hasTemperatureMeasurement();
        } catch (Exception x) {
            throw new RemoteException(InternalServerExceptionMarker, x);
        }
    }
    
    /**
     * Unlike every other remote method, nothing is caught or wrapped here:
     * MissingResourceException is unchecked, so the throws clause does not list it, and the
     * className and key arguments are both null. The method never returns normally.
     */
    @Override 
    public void getCommunicationException() throws RemoteException 
    {
        // always fails with an unchecked exception carrying the internal server marker
         throw new MissingResourceException(InternalServerExceptionMarker, null, null);
    }

 

}
