/*
 * Forwards each battery API call to a remote server object obtained through RMIClientBase, so
 * callers use VRBBatteryAccessAPI without handling the transport themselves. setTransportDetails
 * has to run first: it asks the base class for a stub typed as VRBBatteryRMIServerAPI and stores
 * it in the server field, which every battery method reads, while stop tears the link down and
 * clears that field. Every battery method takes the same path: checkServer, then one call on the
 * stub with its arguments unchanged, then its result returned as is. Failures split two ways: an
 * exception whose message holds the marker text becomes an InternalServerException built from its
 * cause, and any other Exception becomes a CommunicationException wrapping the original.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.VRBBatteryAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.VRBBatteryRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Keeps no battery data of its own: the only field it adds is the stub reference, and every value
 * a getter returns comes from a fresh remote call with nothing cached here.
 */
public class VRBBatteryRMIClient extends RMIClientBase implements VRBBatteryAccessAPI
{
    /**
     * Given to RMIClientBase as its second constructor argument; the unit of this number and what
     * the base class does with it are decided there, not in this class.
     */
    private static final long CHECK_FREQUENCY = 5000;
    /**
     * Null until setTransportDetails succeeds and set back to null by stop. Every battery method
     * dereferences it right after checkServer, so it has to hold a stub by then for the remote
     * call to go out.
     */
    private VRBBatteryRMIServerAPI server = null;

    public VRBBatteryRMIClient()
    {
        // The name string, the interval and this class literal all go to RMIClientBase, which
        // decides how each is used; nothing else happens at construction, so server stays null
        // until setTransportDetails runs.
        super("VRBBatteryRMIServer", CHECK_FREQUENCY, VRBBatteryRMIClient.class);
    }

    @Override
    public void setTransportDetails(AbstractTransportDetails transportDetails) throws CommunicationException
    {
        // The base-class overload takes the expected remote interface so its result can be cast
        // below. If it throws, the exception reaches the caller and server keeps its previous
        // value, because the assignment on the next line never runs.
        AbstractServerAPI ifc = setTransportDetails(transportDetails, VRBBatteryRMIServerAPI.class);
        // The cast throws ClassCastException if the base returns an object that does not implement
        // VRBBatteryRMIServerAPI; once stored, this stub is the target of every later battery
        // call.
        server = (VRBBatteryRMIServerAPI)ifc;    
    }

    @Override
    public void stop() throws CommunicationException
    {
        // Base-class teardown runs first. If it throws CommunicationException, the next line is
        // skipped and server still points at the old stub.
        stopImpl();
        // After this, battery calls have no stub to reach until setTransportDetails is called
        // again with fresh transport details.
        server = null;
    }

    @Override
    public void acknowledgeAlarms(ALRM[] alarms) throws InternalServerException, CommunicationException
    {
        // checkServer sits outside the try in this and every other battery method, so whatever it
        // throws reaches the caller unchanged instead of being sorted by the catch below.
        checkServer();
        try
        {
            // The array is handed to the stub unchanged, with no null or empty check made here, so
            // the remote side alone decides what acknowledging an empty or null array means.
            server.acknowledgeAlarms(alarms);
        }
        catch (Exception ex)
        {
            // Errors raised inside the server carry a marker in the message; everything else is a transport failure
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            // Reached when the message is null or lacks the marker; the new exception keeps the
            // caught exception's own message and holds that exception as its cause.
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getACActivePower() throws InternalServerException, CommunicationException
    {
        // Same guard as in acknowledgeAlarms; the getters below repeat this shape, with only the
        // stub method and return type changing from one to the next.
        checkServer();
        try
        {
            // The object the stub returns goes back to the caller unchanged, null included; no
            // copy is made and no check is done here.
            return server.getACActivePower();
        }
        catch (Exception ex)
        {
            // The match is case-sensitive and needs the colon and space in front. Example: a
            // message of "remote: InternalServerExceptionMarker; bad mode" whose cause C says "bad
            // mode" yields InternalServerException("bad mode", C), dropping the outer text; a
            // message of just "InternalServerExceptionMarker;" does not match and falls through to
            // CommunicationException.
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            // The catch takes every Exception, so runtime exceptions thrown by the stub end up
            // here as well and become CommunicationException unless their message holds the
            // marker; Errors are not caught and pass through untouched.
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public WYEA getACCurrents() throws InternalServerException, CommunicationException
    {
        // Same forwarding as getACActivePower, returning a WYEA instead. The error mapping is
        // written out separately in each method, so changing it means editing every one of them.
        checkServer();
        try
        {
            return server.getACCurrents();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getACFrequency() throws InternalServerException, CommunicationException
    {
        // Each measurement getter makes its own remote call, so values read one after another,
        // such as frequency and then reactive power, come from different moments on the server.
        checkServer();
        try
        {
            return server.getACFrequency();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getACReactivePower() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getACReactivePower();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public DELV getACVoltages() throws InternalServerException, CommunicationException
    {
        // Returns DELV rather than CompositeMeasurement, so the caller receives whatever the stub
        // produced for that type, with no conversion here.
        checkServer();
        try
        {
            return server.getACVoltages();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getActiveEnergyExport() throws InternalServerException, CommunicationException
    {
        // Export and import energy come from two separate remote calls; each may fail on its own
        // with either exception, and neither call depends on the other.
        checkServer();
        try
        {
            return server.getActiveEnergyExport();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getActiveEnergyImport() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getActiveEnergyImport();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public ALRM[] getAlarms() throws InternalServerException, CommunicationException
    {
        // The whole alarm array comes back in one remote call; an empty array and a null are both
        // passed through as the stub gave them.
        checkServer();
        try
        {
            return server.getAlarms();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getAmbientTemperature() throws InternalServerException, CommunicationException
    {
        // Same checkServer, call and error mapping as every other getter; only the stub method
        // named here differs.
        checkServer();
        try
        {
            return server.getAmbientTemperature();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public BattOpMode[] getAvailableOperatingModes() throws InternalServerException, CommunicationException
    {
        // The list of modes comes from the server on each call and is not stored here, so a caller
        // choosing a mode for setOperatingMode reads it afresh every time.
        checkServer();
        try
        {
            return server.getAvailableOperatingModes();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public FlowBatteryState[] getAvailableOperatingStates() throws InternalServerException, CommunicationException
    {
        // The available states and getCurrentOperatingState are separate remote calls, so the
        // current state is not checked against this array anywhere in this class.
        checkServer();
        try
        {
            return server.getAvailableOperatingStates();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public HLTH getBatteryHealth() throws InternalServerException, CommunicationException
    {
        // Battery health and inverter health are read through two separate stub methods that share
        // only the error mapping written out in each.
        checkServer();
        try
        {
            return server.getBatteryHealth();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public LNPL getBatteryLogicalNameplate() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getBatteryLogicalNameplate();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public String getBatteryName() throws InternalServerException, CommunicationException
    {
        // A String return takes the same path as the object getters: a null from the server
        // reaches the caller as null.
        checkServer();
        try
        {
            return server.getBatteryName();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public PNPL getBatteryPhysicalNameplate() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getBatteryPhysicalNameplate();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public BattOpMode getCurrentOperatingMode() throws InternalServerException, CommunicationException
    {
        // Only reads the mode; changing it goes through setOperatingMode, which takes the same
        // guard and error path.
        checkServer();
        try
        {
            return server.getCurrentOperatingMode();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public FlowBatteryState getCurrentOperatingState() throws InternalServerException, CommunicationException
    {
        // The current state is fetched on each call; nothing here compares it with an earlier
        // value or the array from getAvailableOperatingStates.
        checkServer();
        try
        {
            return server.getCurrentOperatingState();
        } 
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public FlowBatteryPumpState getCurrentPumpState() throws InternalServerException, CommunicationException
    {
        // The pump state comes from its own remote call, apart from the operating state, so the
        // two can reflect different moments on the server.
        checkServer();
        try
        {
            return server.getCurrentPumpState();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getDCPower() throws InternalServerException, CommunicationException
    {
        // DC readings follow the same forwarding as the AC getters; no unit conversion or scaling
        // is done here.
        checkServer();
        try
        {
            return server.getDCPower();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getDCVoltage() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getDCVoltage();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public EVNT[] getEvents() throws InternalServerException, CommunicationException
    {
        // Events come back as one array per call, fetched separately from getNumberOfEvents, so
        // the two are not guaranteed to describe the same moment.
        checkServer();
        try
        {
            return server.getEvents();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public GPSL getGPSLocation() throws InternalServerException, CommunicationException
    {
        // Returns the GPSL object the stub produced, with no further handling in this class.
        checkServer();
        try
        {
            return server.getGPSLocation();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public HLTH getInverterHealth() throws InternalServerException, CommunicationException
    {
        // Mirrors getBatteryHealth but calls the inverter-side stub method; a failure in one does
        // not affect the other.
        checkServer();
        try
        {
            return server.getInverterHealth();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public LNPL getInverterLogicalNameplate() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getInverterLogicalNameplate();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public String getInverterName() throws InternalServerException, CommunicationException
    {
        // Inverter name and battery name are fetched independently, each with its own round trip
        // and its own chance to fail.
        checkServer();
        try
        {
            return server.getInverterName();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public PNPL getInverterPhysicalNameplate() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getInverterPhysicalNameplate();
        }
        catch (Exception ex)
        {
            // The explicit else changes nothing: the if branch always throws, so the outcome
            // matches the methods that place the second throw after the if.
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            else
                throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getNegTankTemperature() throws InternalServerException, CommunicationException
    {
        // The two tank temperatures are read by separate calls, so a caller comparing them is
        // comparing values read at different moments.
        checkServer();
        try
        {
            return server.getNegTankTemperature();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException
    {
        // The configuration object comes from the remote side each time; changes made to the
        // returned object are not sent back by anything in this class.
        checkServer();
        try
        {
            return server.getNodeConfiguration();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getNumberOfAlarms() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // An int comes back by value, so this method can only report failure through one of
            // its two exceptions, never through a sentinel count.
            return server.getNumberOfAlarms();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getNumberOfEvents() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The count and the array from getEvents are separate calls, so the length of that
            // array need not equal this number.
            return server.getNumberOfEvents();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getNumberOfUnacknowledgedAlarms() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Counts only unacknowledged alarms; pairing it with getUnacknowledgedAlarms takes two
            // round trips that need not agree with each other.
            return server.getNumberOfUnacknowledgedAlarms();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getPosTankTemperature() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getPosTankTemperature();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public double getRatedCapacity() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Each rated value is a double from its own remote call; nothing here checks it
            // against the setpoints passed to setP, setQ, setU or setf.
            return server.getRatedCapacity();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public double getRatedP() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // getRatedP and setP are independent: this class does not bound p by the rated value,
            // so any bound is left to the remote side.
            return server.getRatedP();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public double getRatedQ() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getRatedQ();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public double getRatedS() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Like the other rated getters, this one has no local default; if the call fails, the
            // caller gets an exception and no value.
            return server.getRatedS();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public double getRatedU() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getRatedU();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public double getRatedf() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Note the lower-case f in the method name; it pairs with setf and isfSetpointEnabled,
            // and the stub method must keep that exact name.
            return server.getRatedf();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getReactiveEnergyExport() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Reactive export and import use the same forwarding as the active energy getters,
            // each as a separate remote call.
            return server.getReactiveEnergyExport();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getReactiveEnergyImport() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.getReactiveEnergyImport();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getRemainingDrainTime() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The drain time comes back as an int in whatever unit the server uses; no conversion
            // is applied here.
            return server.getRemainingDrainTime();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getRemainingFloodTime() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Fetched separately from getRemainingDrainTime, with its own error mapping and its
            // own round trip.
            return server.getRemainingFloodTime();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getSOC() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The state of charge is returned as the stub gave it; no bounds check or rounding is
            // done here.
            return server.getSOC();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public ALRM[] getUnacknowledgedAlarms() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Returns only the alarms still unacknowledged; after acknowledgeAlarms succeeds, a
            // fresh call here is what shows the change.
            return server.getUnacknowledgedAlarms();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeBoolean isChargeBlocked() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // CompositeBoolean results pass straight through like the measurement objects; nothing
            // is reduced to a plain boolean.
            return server.isChargeBlocked();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeBoolean isDCContactorClosed() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Contactor state comes from the server on every call; nothing here remembers an
            // earlier reading.
            return server.isDCContactorClosed();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeBoolean isDischargeBlocked() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Charge-blocked and discharge-blocked are separate calls, so reading both takes two
            // round trips.
            return server.isDischargeBlocked();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeBoolean isNegTankValveOpen() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Each valve state is fetched on its own; the negative-tank and positive-tank reads
            // are not tied together in one call.
            return server.isNegTankValveOpen();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isPSetpointEnabled() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Unlike the CompositeBoolean getters, this returns a plain boolean, so it carries no
            // extra data beyond true or false.
            return server.isPSetpointEnabled();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeBoolean isPosTankValveOpen() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.isPosTankValveOpen();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isQSetpointEnabled() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The enabled flag and the setQ setpoint are separate operations; this class does not
            // stop setQ from being called when the flag is false.
            return server.isQSetpointEnabled();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isUSetpointEnabled() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            return server.isUSetpointEnabled();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isfSetpointEnabled() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Lower-case f again, matching getRatedf and setf on the stub interface.
            return server.isfSetpointEnabled();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setOperatingMode(BattOpMode mode) throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The mode object is sent unchanged; nothing here checks it against
            // getAvailableOperatingModes, so the remote side alone decides whether it is accepted.
            server.setOperatingMode(mode);
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setP(double p) throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // p is forwarded as given, NaN or infinity included, since no check on the value is
            // made before the remote call.
            server.setP(p);
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setQ(double q) throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Same forwarding as setP: the value goes to the stub unchanged and any rejection
            // comes back through the exception mapping below.
            server.setQ(q);
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setU(double u) throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The voltage setpoint is sent once per call with no local retry; a transport failure
            // surfaces as CommunicationException and leaves it to the caller to try again.
            server.setU(u);
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void setf(double f) throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // The frequency setpoint is passed through unchanged, like the other three setpoints.
            server.setf(f);
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void startBattery() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // A remote command to the battery itself; it does not change the client link, which
            // only setTransportDetails and stop manage.
            server.startBattery();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public void stopBattery() throws InternalServerException, CommunicationException
    {
        checkServer();
        try
        {
            // Not the same as stop: this asks the server to stop the battery and leaves the stub
            // in place, while stop tears down the link and clears the stub.
            server.stopBattery();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }

    @Override
    public CompositeMeasurement getReferenceCellVoltage() throws InternalServerException, CommunicationException
    {
       // Same guard as in every other battery method, even though this getter sits after the
       // control methods; its place in the class has no effect.
       checkServer();
       try
        {
            // The cell voltage measurement comes back unchanged from the stub, null included.
            return server.getReferenceCellVoltage();
        }
        catch (Exception ex)
        {
            // Same marker test and cause unwrapping as every other method; a marked message whose
            // exception has a cause C yields an InternalServerException carrying C and C's
            // message.
            if (ex.getMessage() != null && ex.getMessage().contains(": InternalServerExceptionMarker;"))
                throw new InternalServerException(ex.getCause().getMessage(), ex.getCause());
            
            throw new CommunicationException(ex.getMessage(), ex);
        }
    }
}
