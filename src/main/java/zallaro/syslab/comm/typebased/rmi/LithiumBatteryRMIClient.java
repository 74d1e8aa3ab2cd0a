/*
 * Forwards battery-device queries and commands from the caller to a remote
 * LithiumBatteryRMIServerAPI object, which RMIClientBase supplies when setTransportDetails runs.
 * The single mutable field, server, holds that object: setTransportDetails fills it, stop clears
 * it, and every forwarding method reads it after calling the inherited checkServer. Each
 * forwarding method makes exactly one call on server, passes its arguments unchanged and returns
 * the result unchanged. Any exception from that call is sorted by its message text. A message
 * containing ": InternalServerExceptionMarker;" becomes an InternalServerException built from the
 * exception's cause, and every other exception becomes a CommunicationException that wraps the
 * caught exception itself.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.LithiumBatteryAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.LithiumBatteryRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.Composite2DArray;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.LithiumBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * The base class receives a name, CHECK_FREQUENCY and a class object in the constructor. This
 * class adds only the typed server reference and the same check, call and translate pattern in
 * every forwarding method, so a new API method should copy that pattern exactly.
 */
public class LithiumBatteryRMIClient extends RMIClientBase implements LithiumBatteryAccessAPI {

    /**
     * The value 5000 is passed unchanged to the base constructor as its second argument. Its unit
     * and its use are defined by RMIClientBase, not by anything in this class.
     */
    private final static long CHECK_FREQUENCY = 5000;
    /**
     * This is the typed remote reference. It is null from construction until setTransportDetails
     * succeeds, and null again after stop, so a caller's order must be setTransportDetails first,
     * then the forwarding calls, then stop.
     */
    private LithiumBatteryRMIServerAPI server = null;

    /**
     * The constructor only wires the base class and leaves server null. setTransportDetails must
     * therefore run before any forwarding method can reach a remote object.
     */
    public LithiumBatteryRMIClient() {
        super("EVBatteryRMIServer", CHECK_FREQUENCY, VRBBatteryRMIClient.class);
    }

    /**
     * The base class turns the transport details into a server object of the requested interface,
     * and this method keeps it under the specific type. If the base call throws
     * CommunicationException, the assignment is skipped and server keeps whatever value it had
     * before.
     */
    @Override
    public void setTransportDetails(AbstractTransportDetails transportDetails) throws CommunicationException {
        AbstractServerAPI api = super.setTransportDetails(transportDetails, LithiumBatteryRMIServerAPI.class);
        // The cast relies on the base class returning an instance of the interface class passed to
        // it one line above. The reference is stored only after the cast completes.
        server = (LithiumBatteryRMIServerAPI) api;
    }

    /**
     * Shutdown runs in two steps. The base class is stopped first and the typed reference is
     * cleared second. If stopImpl throws, the clearing never happens and server still points at
     * the old remote object.
     */
    @Override
    public void stop() throws CommunicationException {
        super.stopImpl();
        // Once the reference is dropped, a later forwarding call cannot reach the old remote
        // object. Either checkServer stops it, or the null dereference throws NullPointerException
        // inside the try, and the catch turns that into CommunicationException because the marker
        // is absent from its message.
        server = null;
    }

    /**
     * This fetches the device configuration from the remote side. It is the first of the
     * forwarding methods, and every one after it shares the check, call and translate shape
     * annotated here.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        // checkServer runs before the try block. Anything it throws therefore escapes untranslated
        // instead of going through the marker test in the catch.
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // Worked example: a failure whose message reads "...: InternalServerExceptionMarker;
            // ..." takes this branch. A message of null or "Connection refused" goes to the else.
            // The null test must come first, because calling contains on a null message would
            // throw a new NullPointerException from inside the catch.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                // The new exception takes its message and its cause from e.getCause(), not from e.
                // This branch therefore expects the caught exception to carry a cause, and the
                // outer wrapper e is dropped from the chain.
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                // This wraps e itself, keeping its message (which may be null) and its full stack
                // as the cause. All failures other than the marked ones, including runtime
                // exceptions, end here.
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The alarms array is handed to the remote call as given, with no null or empty check here.
     * Nothing is returned, so success shows only as the absence of an exception.
     */
    @Override
    public void acknowledgeAlarms(ALRM[] alarms) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            server.acknowledgeAlarms(alarms);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the total real-power of all phases.
     */
    @Override
    public CompositeMeasurement getACActivePower() throws InternalServerException, CommunicationException {
        // The CompositeMeasurement from the server is returned as it arrives. This client neither
        // caches nor validates it, so each call is a fresh remote request.
        checkServer();
        try {
            return server.getACActivePower();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the 3-phase current angles and magnitudes.
     */
    @Override
    public WYEA getACCurrents() throws InternalServerException, CommunicationException {
        // The WYEA result passes through unchanged, so its contents are whatever the server filled
        // in. Nothing is copied or checked here.
        checkServer();
        try {
            return server.getACCurrents();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the terminal frequency of the power system.
     */
    @Override
    public CompositeMeasurement getACFrequency() throws InternalServerException, CommunicationException {
        // If the server sends back a null measurement, the caller receives null. Only thrown
        // exceptions are translated, never empty results.
        checkServer();
        try {
            return server.getACFrequency();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the total reactive-power of all phases.
     */
    @Override
    public CompositeMeasurement getACReactivePower() throws InternalServerException, CommunicationException {
        // Reactive power is read by a separate remote call from getACActivePower. Two back-to-back
        // reads may therefore reflect different moments on the server side.
        checkServer();
        try {
            return server.getACReactivePower();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the 3-phase voltage angles and magnitudes.
     *
     */
    @Override
    public DELV getACVoltages() throws InternalServerException, CommunicationException {
        // Only the result type, DELV, differs from getACCurrents. The checking and error
        // translation are identical.
        checkServer();
        try {
            return server.getACVoltages();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the total accumulated exported active energy.
     */
    @Override
    public CompositeMeasurement getActiveEnergyExport() throws InternalServerException, CommunicationException {
        // No arithmetic is done locally. Export and import totals come from two independent remote
        // calls, so any net value is left for the caller to compute.
        checkServer();
        try {
            return server.getActiveEnergyExport();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the total accumulated imported active energy.
     */
    @Override
    public CompositeMeasurement getActiveEnergyImport() throws InternalServerException, CommunicationException {
        // This is the import counterpart of getActiveEnergyExport and is fetched independently of
        // it. No consistency between the two readings is enforced by this client.
        checkServer();
        try {
            return server.getActiveEnergyImport();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns a copy of the active alarms.
     */
    @Override
    public ALRM[] getAlarms() throws InternalServerException, CommunicationException {
        // The array is returned exactly as the server's call produced it, with no further copying
        // in this class. An empty or null array reaches the caller as is.
        checkServer();
        try {
            return server.getAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the ancillary power consumption in [kW] of the battery hardware
     * e.g. fan
     */
    @Override
    public CompositeMeasurement getAncillaryConsumption() throws InternalServerException, CommunicationException {
        // This is the live ancillary reading. The rated counterpart comes from
        // getRatedAncillaryConsumption, which is a separate call returning a plain double.
        checkServer();
        try {
            return server.getAncillaryConsumption();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns a non-exhaustive list of the available operating modes
     */
    @Override
    public BattOpMode[] getAvailableOperatingModes() throws InternalServerException, CommunicationException {
        // The returned modes can guide the argument for setOperatingMode. That setter does no
        // check against this list, so membership is enforced, if at all, on the server.
        checkServer();
        try {
            return server.getAvailableOperatingModes();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the available operating states.
     */
    @Override
    public LithiumBatteryState[] getAvailableOperatingStates() throws InternalServerException, CommunicationException {
        // The BattOpMode array from getAvailableOperatingModes and this LithiumBatteryState array
        // are unrelated types, fetched by separate calls. Neither is mapped onto the other here.
        checkServer();
        try {
            return server.getAvailableOperatingStates();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the health information of the battery module
     */
    @Override
    public HLTH getBatteryHealth() throws InternalServerException, CommunicationException {
        // getBatteryHealth and getInverterHealth both return HLTH, but each is its own remote
        // request. No result is shared between them.
        checkServer();
        try {
            return server.getBatteryHealth();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the battery logical nameplate type values
     */
    @Override
    public LNPL getBatteryLogicalNameplate() throws InternalServerException, CommunicationException {
        // The LNPL object is forwarded as received. The physical nameplate is a separate PNPL call
        // further down.
        checkServer();
        try {
            return server.getBatteryLogicalNameplate();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the battery name
     */
    @Override
    public String getBatteryName() throws InternalServerException, CommunicationException {
        // A String result may be null or empty as sent by the server. No default name is
        // substituted in this class.
        checkServer();
        try {
            return server.getBatteryName();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the battery physical nameplate type value
     */
    @Override
    public PNPL getBatteryPhysicalNameplate() throws InternalServerException, CommunicationException {
        // The PNPL value goes straight back to the caller. Only the marker test in the catch
        // decides which exception type a failure becomes.
        checkServer();
        try {
            return server.getBatteryPhysicalNameplate();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the average battery module temperature in [DegC]
     */
    @Override
    public CompositeMeasurement getBatteryTemp() throws InternalServerException, CommunicationException {
        // This is a single aggregate temperature reading. The per-cell and per-module values come
        // from getCellTemps and getModuleTemps, which are separate calls.
        checkServer();
        try {
            return server.getBatteryTemp();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the upper voltage limit of the DC power system in [V].
     */
    @Override
    public CompositeMeasurement getBatteryUDCHiLimit() throws InternalServerException, CommunicationException {
        // The high and low DC limits come from separate calls. A caller comparing getDCVoltage
        // against both limits therefore reads three values at possibly different instants.
        checkServer();
        try {
            return server.getBatteryUDCHiLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the lower voltage limit of the DC power system in [V].
     */
    @Override
    public CompositeMeasurement getBatteryUDCLoLimit() throws InternalServerException, CommunicationException {
        // This method is paired with getBatteryUDCHiLimit. The client does not check that the low
        // limit is below the high one.
        checkServer();
        try {
            return server.getBatteryUDCLoLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the battery remaining capacity in [kWh]
     */
    @Override
    public CompositeMeasurement getCapRemaining() throws InternalServerException, CommunicationException {
        // This reading comes back as a CompositeMeasurement. The rated total, getRatedCapacity,
        // arrives as a plain double from another call.
        checkServer();
        try {
            return server.getCapRemaining();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the [x][y] matrix of battery cell temperatures [°C]. The array
     * dimension is series(x)[number][1-N] x parallel(y)[number][1-N].
     */
    @Override
    public Composite2DArray getCellTemps() throws InternalServerException, CommunicationException {
        // The Composite2DArray is returned untouched. Its shape can be checked against
        // getCellsInSeries and getCellsInParallel, but those are separate calls and no check is
        // made here.
        checkServer();
        try {
            return server.getCellTemps();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the [x][y] matrix of battery cell voltages [V]. The array
     * dimension is series(x)[number][1-N] x parallel(y)[number][1-N].
     */
    @Override
    public Composite2DArray getCellVoltages() throws InternalServerException, CommunicationException {
        // The cell voltage matrix is forwarded exactly like getCellTemps. The two matrices are
        // fetched independently, so their shapes are not compared here.
        checkServer();
        try {
            return server.getCellVoltages();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of cells connected in parallel.
     */
    @Override
    public int getCellsInParallel() throws InternalServerException, CommunicationException {
        // For primitive results there is no null case. A failed call ends in an exception, never
        // in a default such as 0.
        checkServer();
        try {
            return server.getCellsInParallel();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of cells connected in series.
     */
    @Override
    public int getCellsInSeries() throws InternalServerException, CommunicationException {
        // The int is the server's value verbatim. This client does no bounds check, so zero or a
        // negative count would pass straight through.
        checkServer();
        try {
            return server.getCellsInSeries();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * number of cells per string
     */
    @Override
    public int getCellsPerString() throws InternalServerException, CommunicationException {
        // The count comes from its own remote call and is not derived here from the series or
        // parallel counts.
        checkServer();
        try {
            return server.getCellsPerString();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the charge limit or ramp rate of the battery in [kW]
     */
    @Override
    public CompositeMeasurement getChargeLimit() throws InternalServerException, CommunicationException {
        // The charge limit is read from the server each time. Nothing limits setP or setPdc
        // against it on this side.
        checkServer();
        try {
            return server.getChargeLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the current operating mode. See BattOpMode.
     */
    @Override
    public BattOpMode getCurrentOperatingMode() throws InternalServerException, CommunicationException {
        // This reads the mode that setOperatingMode changes. A read right after a set is a
        // separate remote call and shows whatever the server reports at that moment.
        checkServer();
        try {
            return server.getCurrentOperatingMode();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the current operating state. See LithiumBatteryState.
     */
    @Override
    public LithiumBatteryState getCurrentOperatingState() throws InternalServerException, CommunicationException {
        // The state is not tracked locally after startBattery or stopBattery. Reading it back
        // always takes this remote call.
        checkServer();
        try {
            return server.getCurrentOperatingState();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the 'battery power measured at the terminal of the battery'
     */
    @Override
    public CompositeMeasurement getDCPower() throws InternalServerException, CommunicationException {
        // This is a DC-side reading. The AC active power comes from getACActivePower, and the two
        // are never combined here.
        checkServer();
        try {
            return server.getDCPower();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the 'battery dc voltage measured at the terminal of the battery'
     */
    @Override
    public CompositeMeasurement getDCVoltage() throws InternalServerException, CommunicationException {
        // This is one of several DC voltage reads in this class, alongside getDCVoltageInt and
        // getBMSDCVoltage. Each is a separate remote method.
        checkServer();
        try {
            return server.getDCVoltage();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This forwards to the server method of the same name and returns its CompositeMeasurement
     * unchanged. Failures are translated like every other call.
     */
    @Override
    public CompositeMeasurement getDCVoltageInt() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getDCVoltageInt();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the discharge limit (ramp rate) of the battery in [kW].
     */
    @Override
    public CompositeMeasurement getDischargeLimit() throws InternalServerException, CommunicationException {
        // This is fetched independently of getChargeLimit. The two limits are never compared or
        // combined here.
        checkServer();
        try {
            return server.getDischargeLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the logged events.
     */
    @Override
    public EVNT[] getEvents() throws InternalServerException, CommunicationException {
        // The event array and getNumberOfEvents come from separate remote requests. Their lengths
        // are not reconciled by this client.
        checkServer();
        try {
            return server.getEvents();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the global positioning system location
     */
    @Override
    public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
        // The GPSL object is passed through as received. This client has no location logic of its
        // own.
        checkServer();
        try {
            return server.getGPSLocation();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the health information of the inverter module
     */
    @Override
    public HLTH getInverterHealth() throws InternalServerException, CommunicationException {
        // This is the inverter counterpart of getBatteryHealth and uses the same HLTH type,
        // fetched by its own call.
        checkServer();
        try {
            return server.getInverterHealth();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the inverter logical nameplate
     */
    @Override
    public LNPL getInverterLogicalNameplate() throws InternalServerException, CommunicationException {
        // The inverter LNPL is returned unchanged. The battery nameplate methods above cover the
        // other half of the device.
        checkServer();
        try {
            return server.getInverterLogicalNameplate();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the inverter name
     */
    @Override
    public String getInverterName() throws InternalServerException, CommunicationException {
        // As with getBatteryName, null or empty strings are returned as received.
        checkServer();
        try {
            return server.getInverterName();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the inverter physical nameplate
     */
    @Override
    public PNPL getInverterPhysicalNameplate() throws InternalServerException, CommunicationException {
        // The inverter PNPL is forwarded. Any failure is translated by the same marker test.
        checkServer();
        try {
            return server.getInverterPhysicalNameplate();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the inverter DC voltage limit in [V]
     */
    @Override
    public double getInverterUDCLimit() throws InternalServerException, CommunicationException {
        // A primitive double comes back. NaN or an infinity from the server would reach the caller
        // unchanged, since no range check is made here.
        checkServer();
        try {
            return server.getInverterUDCLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This forwards the call of the same name and returns its double unchanged. The same marker
     * rule decides the exception type on failure.
     */
    @Override
    public double getInverterOPIchgmax() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterOPIchgmax();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is a plain double pass-through of the remote method with the same name. There is no
     * local caching, so each call contacts the server.
     */
    @Override
    public double getInverterOPIdschgLim() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterOPIdschgLim();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is forwarded verbatim. It is read separately from getInverterOPVoltmin, and the client
     * does not check that one exceeds the other.
     */
    @Override
    public double getInverterOPVoltmax() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterOPVoltmax();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is the partner read to getInverterOPVoltmax and is independent of it. A failed call
     * raises an exception instead of returning 0.
     */
    @Override
    public double getInverterOPVoltmin() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterOPVoltmin();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the maximum battery cell temperature in [DegC].
     */
    @Override
    public CompositeMeasurement getMaxCellTemp() throws InternalServerException, CommunicationException {
        // This is a single extreme value, reported by the server, not computed here from the
        // getCellTemps matrix.
        checkServer();
        try {
            return server.getMaxCellTemp();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the maximum battery cell voltage in [V]
     */
    @Override
    public CompositeMeasurement getMaxCellVoltage() throws InternalServerException, CommunicationException {
        // The maximum cell voltage is obtained remotely, not by scanning getCellVoltages locally.
        checkServer();
        try {
            return server.getMaxCellVoltage();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the minimum battery cell temperature.
     */
    @Override
    public CompositeMeasurement getMinCellTemp() throws InternalServerException, CommunicationException {
        // This is the lower extreme, read in its own request. It may not line up in time with
        // getMaxCellTemp.
        checkServer();
        try {
            return server.getMinCellTemp();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the minimum battery cell voltage in [V]
     */
    @Override
    public CompositeMeasurement getMinCellVoltage() throws InternalServerException, CommunicationException {
        // This pairs with getMaxCellVoltage. The spread between the two is left to the caller to
        // compute.
        checkServer();
        try {
            return server.getMinCellVoltage();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the battery module temperature array [°C]
     */
    @Override
    public CompositeArray getModuleTemps() throws InternalServerException, CommunicationException {
        // The CompositeArray is returned as it comes. Its length is not checked here against
        // getNumModules.
        checkServer();
        try {
            return server.getModuleTemps();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the battery module voltage array [V]
     */
    @Override
    public CompositeArray getModuleVoltages() throws InternalServerException, CommunicationException {
        // This is forwarded like getModuleTemps. The two arrays come from separate calls.
        checkServer();
        try {
            return server.getModuleVoltages();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of modules in parallel per string or stack.
     */
    @Override
    public int getModulesInParallel() throws InternalServerException, CommunicationException {
        // The value is a raw int from the server, with no validation on this side.
        checkServer();
        try {
            return server.getModulesInParallel();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of modules in series.
     */
    @Override
    public int getModulesInSeries() throws InternalServerException, CommunicationException {
        // The count comes from its own remote call and is not computed locally.
        checkServer();
        try {
            return server.getModulesInSeries();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of modules in string.
     */
    @Override
    public int getModulesPerString() throws InternalServerException, CommunicationException {
        // This is the server's int, returned as is. A failure raises an exception instead of
        // returning a fallback count.
        checkServer();
        try {
            return server.getModulesPerString();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of cells.
     */
    @Override
    public int getNumCells() throws InternalServerException, CommunicationException {
        // The value is obtained directly from the server, not computed here from the series and
        // parallel counts. A caller can compare them if it needs consistency.
        checkServer();
        try {
            return server.getNumCells();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of battery modules.
     */
    @Override
    public int getNumModules() throws InternalServerException, CommunicationException {
        // This is a separate read from getModulesInSeries and getModulesInParallel. This client
        // makes no comparison between them.
        checkServer();
        try {
            return server.getNumModules();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of active alarms.
     */
    @Override
    public int getNumberOfAlarms() throws InternalServerException, CommunicationException {
        // The count comes from its own call, separate from getAlarms. The number and the array are
        // not read atomically.
        checkServer();
        try {
            return server.getNumberOfAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of events logged.
     */
    @Override
    public int getNumberOfEvents() throws InternalServerException, CommunicationException {
        // This is an int pass-through. It pairs with getEvents, but the two values are not read
        // together.
        checkServer();
        try {
            return server.getNumberOfEvents();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the number of unacknowledged alarms.
     */
    @Override
    public int getNumberOfUnacknowledgedAlarms() throws InternalServerException, CommunicationException {
        // This is read independently of getUnacknowledgedAlarms and getNumberOfAlarms. Each is a
        // distinct remote request.
        checkServer();
        try {
            return server.getNumberOfUnacknowledgedAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated ancillary consumption of the battery hardware e.g. fan
     * in [kW]
     */
    @Override
    public double getRatedAncillaryConsumption() throws InternalServerException, CommunicationException {
        // This is the rated, fixed-type double, as opposed to the live CompositeMeasurement from
        // getAncillaryConsumption.
        checkServer();
        try {
            return server.getRatedAncillaryConsumption();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery capacity in kWh.
     */
    @Override
    public double getRatedCapacity() throws InternalServerException, CommunicationException {
        // The value is a plain double, so there is no null case. A failure surfaces only as one of
        // the two exception types.
        checkServer();
        try {
            return server.getRatedCapacity();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated operating temperature in [°C]
     */
    @Override
    public double getRatedOperatingTemp() throws InternalServerException, CommunicationException {
        // The rating is forwarded verbatim. This client never checks getBatteryTemp against it.
        checkServer();
        try {
            return server.getRatedOperatingTemp();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery active power in [kW].
     */
    @Override
    public double getRatedP() throws InternalServerException, CommunicationException {
        // This is fetched each time it is asked for, with no caching of rated values in this
        // class.
        checkServer();
        try {
            return server.getRatedP();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery reactive power in [kVar].
     */
    @Override
    public double getRatedQ() throws InternalServerException, CommunicationException {
        // This is a primitive pass-through. The unit is fixed by the server side and is not
        // converted here.
        checkServer();
        try {
            return server.getRatedQ();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated round-trip efficiency in [%].
     */
    @Override
    public double getRatedRTEff() throws InternalServerException, CommunicationException {
        // The efficiency figure is returned unchanged, with no local range check.
        checkServer();
        try {
            return server.getRatedRTEff();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery apparent-power in [kVA].
     */
    @Override
    public double getRatedS() throws InternalServerException, CommunicationException {
        // The value is read independently of getRatedP and getRatedQ. No relation among the three
        // is enforced here.
        checkServer();
        try {
            return server.getRatedS();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery AC voltage in [V]
     */
    @Override
    public double getRatedU() throws InternalServerException, CommunicationException {
        // The double is passed straight through from the remote call.
        checkServer();
        try {
            return server.getRatedU();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery DC voltage in [V]
     */
    @Override
    public double getRatedUdc() throws InternalServerException, CommunicationException {
        // The rated DC value is not compared here with the DC limit getters.
        checkServer();
        try {
            return server.getRatedUdc();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the rated battery frequency in [Hz]
     */
    @Override
    public double getRatedf() throws InternalServerException, CommunicationException {
        // This is the last of the rated getters. It follows the same primitive pass-through and
        // exception translation as the others.
        checkServer();
        try {
            return server.getRatedf();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the total accumulated exported reactive energy.
     */
    @Override
    public CompositeMeasurement getReactiveEnergyExport() throws InternalServerException, CommunicationException {
        // This is fetched independently of getReactiveEnergyImport. The caller derives any net
        // figure.
        checkServer();
        try {
            return server.getReactiveEnergyExport();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the total accumulated imported reactive energy.
     */
    @Override
    public CompositeMeasurement getReactiveEnergyImport() throws InternalServerException, CommunicationException {
        // This is the import counterpart and is read by its own remote call.
        checkServer();
        try {
            return server.getReactiveEnergyImport();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the state of charge in [%]
     */
    @Override
    public CompositeMeasurement getSOC() throws InternalServerException, CommunicationException {
        // The measurement is returned as is. This client does not clamp the state of charge to any
        // range.
        checkServer();
        try {
            return server.getSOC();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This forwards the server call of the same name and returns the CompositeMeasurement
     * unchanged. It is independent of getDCVoltage.
     */
    @Override
    public CompositeMeasurement getBMSDCVoltage() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getBMSDCVoltage();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is a separate remote read from getDCCurrent. The two are not reconciled here.
     */
    @Override
    public CompositeMeasurement getBMSDCCurrent() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getBMSDCCurrent();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This forwards getSOH verbatim. Failures are split by the marker test like every other call.
     */
    @Override
    public CompositeMeasurement getSOH() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getSOH();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The int is passed through as received. No bits are decoded here, so interpreting individual
     * flags is left to the caller.
     */
    @Override
    public int getBMSErrorFlags() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getBMSErrorFlags();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The value is read from the server. It is not remembered locally from earlier setIdc calls.
     */
    @Override
    public CompositeMeasurement getIDCActualSetPoint() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getIDCActualSetPoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This comes back as a CompositeMeasurement, unlike getCurrentOperatingMode, which returns a
     * BattOpMode. No mapping between the two is done here.
     */
    @Override
    public CompositeMeasurement getInverterMode() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterMode();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is the inverter-side temperature. It is read separately from any battery temperature
     * getter.
     */
    @Override
    public CompositeMeasurement getInverterTemp() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterTemp();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is a remote read and is not tracked from setUdc calls made through this client.
     */
    @Override
    public CompositeMeasurement getVDCActualSetPoint() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getVDCActualSetPoint();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns an array of unacknowledged alarms.
     */
    @Override
    public ALRM[] getUnacknowledgedAlarms() throws InternalServerException, CommunicationException {
        // A caller can pass this array back to acknowledgeAlarms. The read and the acknowledgement
        // are two separate remote calls.
        checkServer();
        try {
            return server.getUnacknowledgedAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns whether charging of the battery is blocked
     */
    @Override
    public CompositeBoolean isChargeBlocked() throws InternalServerException, CommunicationException {
        // The CompositeBoolean object is returned unchanged. A null from the server stays null.
        checkServer();
        try {
            return server.isChargeBlocked();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is forwarded verbatim. The contactor status is not cached between calls.
     */
    @Override
    public CompositeBoolean isDCContactorClosed() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isDCContactorClosed();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This mirrors isChargeBlocked. It is a separate call, so the two flags may be read at
     * different moments.
     */
    @Override
    public CompositeBoolean isDischargeBlocked() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isDischargeBlocked();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is a primitive boolean, so a failure cannot masquerade as false. It surfaces as an
     * exception instead.
     */
    @Override
    public boolean isPSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isPSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is a plain boolean pass-through, read independently of the other setpoint flags.
     */
    @Override
    public boolean isQSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isQSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The result comes straight from the server, and failures are translated as usual.
     */
    @Override
    public boolean isUSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isUSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is the last of the setpoint-enable flags, with the same primitive pass-through
     * behavior.
     */
    @Override
    public boolean isfSetpointEnabled() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.isfSetpointEnabled();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the operating mode.
     *
     */
    @Override
    public void setOperatingMode(BattOpMode mode) throws InternalServerException, CommunicationException {
        // The mode is not checked against getAvailableOperatingModes here. If the server refuses
        // it, the refusal arrives as whichever exception the marker test selects.
        checkServer();
        try {
            server.setOperatingMode(mode);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the battery active power setpoint in [kW]
     *
     */
    @Override
    public void setP(double p) throws InternalServerException, CommunicationException {
        // The double goes out as given, including negative values, NaN or infinities. Any range
        // rule has to live on the server.
        checkServer();
        try {
            server.setP(p);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the battery reactive power setpoint in [kVAr]
     *
     */
    @Override
    public void setQ(double q) throws InternalServerException, CommunicationException {
        // The value is sent unchanged. Whether it takes effect is not confirmed here, only whether
        // the call threw.
        checkServer();
        try {
            server.setQ(q);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the voltage setpoint in [V]
     *
     */
    @Override
    public void setU(double u) throws InternalServerException, CommunicationException {
        // This is a one-way command. No reading is taken after it to confirm the new voltage.
        checkServer();
        try {
            server.setU(u);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the frequency setpoint in [Hz]
     *
     */
    @Override
    public void setf(double f) throws InternalServerException, CommunicationException {
        // The argument is forwarded verbatim. A rejected value surfaces as one of the two
        // exception types.
        checkServer();
        try {
            server.setf(f);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends start command. Not valid in local operating mode.
     */
    @Override
    public void startBattery() throws InternalServerException, CommunicationException {
        // No local record is kept of having sent the command. The resulting state can be read back
        // with getCurrentOperatingState.
        checkServer();
        try {
            server.startBattery();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends stop command. Not valid in local operating mode.
     */
    @Override
    public void stopBattery() throws InternalServerException, CommunicationException {
        // This differs from stop(). It sends a command through the server, while stop() shuts down
        // the client and clears server.
        checkServer();
        try {
            server.stopBattery();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This forwards getDCCurrent unchanged. It is separate from getBMSDCCurrent and is not
     * compared with it.
     */
    @Override
    public CompositeMeasurement getDCCurrent() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getDCCurrent();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is a primitive double pass-through of the remote method with the same name.
     */
    @Override
    public double getInverterChargeCurrentLimit() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterChargeCurrentLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The value is read fresh on each call. It is not related here to getInverterUDCLimit.
     */
    @Override
    public double getInverterDCVoltageLimit() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterDCVoltageLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is forwarded verbatim. It pairs with getInverterChargeCurrentLimit but is read
     * separately.
     */
    @Override
    public double getInverterDischargeCurrentLimit() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getInverterDischargeCurrentLimit();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The server's String array is returned unchanged. Nothing is cached, so each call re-reads
     * the list.
     */
    @Override
    public String[] getTemperatureChannels() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getTemperatureChannels();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The channel string is forwarded without a null or membership check. An unknown channel
     * produces whatever the server returns or throws, and a thrown failure is translated as usual.
     */
    @Override
    public CompositeMeasurement getTemperatureReading(String channel) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getTemperatureReading(channel);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The setpoint is sent as given, with no local check against the inverter current limits.
     */
    @Override
    public void setIdc(double idc) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            server.setIdc(idc);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The value is forwarded unchanged. This client does not compare it with getChargeLimit or
     * getDischargeLimit.
     */
    @Override
    public void setPdc(double pdc) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            server.setPdc(pdc);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * This is the last command method. The DC voltage setpoint goes out verbatim, and only an
     * exception signals failure.
     */
    @Override
    public void setUdc(double udc) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            server.setUdc(udc);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getCause().getMessage(), e.getCause());
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
}
