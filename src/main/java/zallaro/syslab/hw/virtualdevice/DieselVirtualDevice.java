package zallaro.syslab.hw.virtualdevice;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.diesel.DEIFDieselPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ConstantResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.DirectlyConnectedACBusRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.FuelConsumerRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerGeneratorRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ThermalGenerationPlantRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.DEIFDieselGensetType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.GMode;
import zallaro.syslab.model.devices.RMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Virtual distributed energy resource device for a diesel genset with a DEIF
 * genset utility.
 */
public class DieselVirtualDevice
        extends VirtualDevice
        implements DEIFDieselGensetType, GridComponentRole, DirectlyConnectedACBusRole, EnergyCounterRole, EnergyResourceRole, FuelConsumerRole, PowerGeneratorRole, ThermalGenerationPlantRole, ConstantResourceRole {

    /**
     * The device type identifying the diesel virtual device
     */
    public final static String DTYPE = "Diesel";
    /**
     * The device subType (undefined) identifying the DEIF Genset Controller
     * Virtual Device
     */
    public final static String DSUBTYPE = null;
    /**
     * Genset mode codes, matched by index to _GENSETMODEDESC and _GENSETMODESHORT, so all three
     * arrays must keep the same length and order. The same codes are tested in
     * getCurrentGensetMode and setGensetMode.
     */
    private final static int[] _GENSETMODES = {2, 4};
    private final static String[] _GENSETMODEDESC = {"Island power mode", "Fixed power export mode"};
    private final static String[] _GENSETMODESHORT = {"Island", "FixedP"};
    /**
     * Running mode codes, matched by index to _RUNMODEDESC and _RUNMODESHORT. Each code is a
     * distinct power of two. getCurrentRunningMode can also produce 8, which has no entry here, so
     * that state maps to the "Unknown" mode.
     */
    private final static int[] _RUNMODES = {1, 2, 4, 16};
    private final static String[] _RUNMODEDESC = {"Automatic operation", "Semi-automatic operation", "Testing", "Blocked"};
    private final static String[] _RUNMODESHORT = {"Auto", "Semi", "Test", "Block"};
    /**
     * Every reading, set point and command of this device goes through this poll server. The
     * device keeps no state of its own beyond the mode tables.
     */
    private DEIFDieselPollServer ps;
    private String deviceID;
    private int deviceIndex;
    private GMode myGModes[];
    private RMode myRModes[];
    
    /**
     * Create a virtual wrapper for a DEIF genset controller device.
     *
     * Note that once the virtual device is created it is registered as a
     * virtual device.
     *
     * @param ps The poll server to use.
     * @param deviceID The device ID as registered with the Device Manager
     * (singleton).
     * @param deviceIndex The index of the device in the Device Manager.
     */
    public DieselVirtualDevice(DEIFDieselPollServer ps, String deviceID, int deviceIndex) {
        this.ps = ps;
        this.deviceID = deviceID;
        this.deviceIndex = deviceIndex;
        // Builds one GMode per code from the parallel constant arrays. Index i must refer to the
        // same mode in all three arrays.
        myGModes = new GMode[DieselVirtualDevice._GENSETMODES.length];
        for (int i = 0; i < DieselVirtualDevice._GENSETMODES.length; ++i) {
            myGModes[i] = new GMode(DieselVirtualDevice._GENSETMODES[i],
                    DieselVirtualDevice._GENSETMODEDESC[i],
                    DieselVirtualDevice._GENSETMODESHORT[i]);
        }
        // Builds one RMode per code in the same way as the genset modes.
        myRModes = new RMode[DieselVirtualDevice._RUNMODES.length];
        for (int i = 0; i < DieselVirtualDevice._RUNMODES.length; ++i) {
            myRModes[i] = new RMode(DieselVirtualDevice._RUNMODES[i],
                    DieselVirtualDevice._RUNMODEDESC[i],
                    DieselVirtualDevice._RUNMODESHORT[i]);
        }
        // Registration comes last so that the device is already fully built when it becomes
        // reachable as a virtual device. This includes both mode arrays.
        this.registerVirtualDevice(this);
    }

    @Override
    public String getDeviceID(){
        return this.deviceID;
    }
    
    /**
     * Get the subtype for this device.
     *
     * @return Null, since the device does not define any subtypes.
     */
    @Override
    public String getDeviceSubType() {
        return DieselVirtualDevice.DSUBTYPE;
    }

    /**
     * Get the type for this device.
     *
     * @return {@link #DTYPE}
     */
    @Override
    public String getDeviceType() {
        // Returns the same text as DTYPE.
        return "Diesel";
    }

    /**
     * Acknowledge an alarm.
     *
     * This function is not yet supported.
     *
     * @param a The alarm to acknowledge.
     * @return -1 on failure to acknowledge alarm, otherwise not defined.
     */
    @Override
    public int acknowledgeAlarm(ALRM a) {
        // Every method that throws FunctionNotSupportedException does so on every call. Callers
        // must check for that exception, not a return value.
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Acknowledge all alarms posted for this grid component.
     *
     * This function is not yet supported.
     *
     * @return The number of alarms acknowledged.
     */
    @Override
    public int acknowledgeAllAlarms() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the set of alarms for this DER.
     *
     * This function is not yet supported.
     * 
     * @param since The earliest date/time of interest for the set of alarms
     * returned. Has no effect for unsupported function.
     *
     * @return The set of alarms for this DER. Does not return because of
     * unsupported function.
     */
    @Override
    public ALRM[] getAlarms(TSTP since) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the health of this DER.
     *
     * This function is not yet supported.
     *
     * @return The health of this DER. Does not return because of unsupported
     * function.
     */
    @Override
    public HLTH getComponentHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the logical nameplate for the grid component.
     *
     * This function is not yet supported.
     *
     * @return The logical nameplate for the grid component. Does not return
     * because of unsupported function.
     */
    @Override
    public LNPL getComponentLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the name of this DER.
     *
     * @return The name of the DER.
     */
    @Override
    public String getComponentName() {
        // Name, nameplate, position, ratings and tags all come from the poll server's
        // configuration, not from polled controller values.
        return ps.getConfig().getDeviceName();
    }

    /**
     * Get the physical nameplate for the DER.
     *
     * @return The physical nameplate for the DER.
     */
    @Override
    public PNPL getComponentPhysicalNameplate() {
        return ps.getConfig().getPhysicalNameplate();
    }

    /**
     * Get the events reported for this component in the interval [since, now].
     *
     * This function is not yet supported.
     *
     * @param since The earliest date/time of interest for the set of events
     * returned. Has no effect for unsupported function.
     *
     * @return The events reported for this component in the interval [since,
     * now]. Does not return because of unsupported function.
     */
    @Override
    public EVNT[] getEvents(TSTP since) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the GPS location of the grid component.
     *
     * @return The GPS location of the grid component.
     */
    @Override
    public GPSL getGPSLocation() {
        return ps.getConfig().getPosition();
    }

    /**
     * Get the node configuration of the DER.
     *
     * @return The node configuration of the DER.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() {
        return ps.getConfig();
    }

    /**
     * Get the number of alarms reported for this DER.
     *
     * @return The number of alarms reported for this DER.
     */
    @Override
    public int getNumberOfAlarms() {
        return ps.getNumberOfAlarms();
    }

    /**
     * Get the number of events reported for this DER.
     *
     * This function is not yet supported.
     *
     * @return The number of events reported for this DER. Does not return
     * because of unsupported function.
     */
    @Override
    public int getNumberOfEvents() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the number of unacknowledged alarms reported for this DER.
     *
     * @return The number of unacknowledged alarms reported for this DER.
     */
    @Override
    public int getNumberOfUnacknowledgedAlarms() {
        return ps.getNumberOfUnacknowledgedAlarms();
    }

    /**
     * Get the set of unacknowledged alarms for this DER.
     *
     * This function is not yet supported.
     *
     * @param since The earliest date/time of interest for the set of
     * unacknowledged alarms. Has no effect for unsupported function.
     *
     * @return The set of unacknowledged alarms for this DER.
     */
    @Override
    public ALRM[] getUnacknowledgedAlarms(TSTP since) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Returns if this grid component can synchronize with an AC bus.
     *
     * This function is not yet supported.
     *
     * @return The capability of this grid component to synchronize with an AC
     * bus. Does not return because of unsupported function.
     */
    @Override
    public boolean canSynchronize() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Closes the grid breaker.
     *
     * @return Not defined.
     */
    @Override
    public int closeGridBreaker() {
        // The controller's reply is not passed back, so 0 is returned whatever the breaker does.
        ps.closeGB();
        return 0;
    }

    /**
     * Get the angular difference between the bus the DER is connected to and
     * the genset's own voltage.
     *
     * @return The angular difference between the bus the DER is connected to
     * and the genset's own voltage.
     */
    @Override
    public CompositeMeasurement getAngularDifference() {
        return new CompositeMeasurement(ps.getPhiDiff());
    }

    /**
     * Get the angle of the AC bus this DER is connected to.
     *
     * This function is not yet supported.
     *
     * @return The angle of the AC bus this DER is connected to. Does not return
     * because of unsupported function.
     */
    @Override
    public CompositeMeasurement getBusAngle() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the frequency of the AC bus the DER is currently connected to.
     *
     * @return The frequency of the AC bus the DER is currently connected to as
     * registered by the controller.
     */
    @Override
    public CompositeMeasurement getBusFrequency() {
        return new CompositeMeasurement(ps.getBusbarFrequency());
    }

    /**
     * Get the bus voltages.
     *
     * The line voltages are calculated from the phase voltages assuming a
     * 120 degree phase displacement.
     *
     * @return The bus voltages.
     */
    @Override
    public DELV getBusVoltages() {
        // The controller gives only the three busbar phase-to-neutral magnitudes, not their
        // angles. The line voltages are therefore computed assuming exactly 120 degree spacing.
        double u1n = ps.getUbb1n();
        double u2n = ps.getUbb2n();
        double u3n = ps.getUbb3n();
        // 0.866025403 is sin(60°). Each line voltage is the length of the difference of two
        // phasors 120 degrees apart. For a balanced 230 V bus, u12 = sqrt(345² + 199.2²) ≈ 398.4
        // V, which is 230·√3.
        double u12 = sqrt(pow(u1n + 0.5 * u2n, 2) + pow(.866025403 * u2n, 2));
        // With u2n = u3n = 230 the first term is 0 and the second is 0.866·460 ≈ 398.4 V. This
        // matches u12 for a balanced bus.
        double u23 = sqrt(pow(0.5 * u3n - 0.5 * u2n, 2) + pow(.866025403 * (u2n + u3n), 2));
        // With 230 V on every phase this gives sqrt(345² + 199.2²) ≈ 398.4 V.
        double u31 = sqrt(pow(-0.5 * u3n - u1n, 2) + pow(.866025403 * (u3n), 2));
        return new DELV(new CompositeMeasurement(u12),
                new CompositeMeasurement(u23),
                new CompositeMeasurement(u31));
    }

    /**
     * Get the frequency difference between the bus the DER is connected to and
     * the genset's own voltage.
     *
     * This function is not yet supported.
     *
     * @return The frequency difference between the bus the DER is connected to
     * and the genset's own voltage. Does not return because of unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getFrequencyDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the health of the grid breaker.
     *
     * This function is not yet supported.
     *
     * @return The health of the grid breaker. Does not return because of
     * unsupported function.
     */
    @Override
    public HLTH getGridBreakerHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the logical nameplate of the grid breaker.
     *
     * This function is not yet supported.
     *
     * @return The logical nameplate of the grid breaker. Does not return
     * because of unsupported function.
     */
    @Override
    public LNPL getGridBreakerLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the name of the grid breaker.
     *
     * This function is not yet supported.
     *
     * @return The name of the grid breaker. Does not return because of
     * unsupported function.
     */
    @Override
    public String getGridBreakerName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the physical nameplate of the grid breaker.
     *
     * This function is not yet supported.
     *
     * @return The physical nameplate of the grid breaker. Does not return
     * because of unsupported function.
     */
    @Override
    public PNPL getGridBreakerPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the voltage difference between the voltage on the bus that the DER is
     * currently connected to.
     *
     * This function is not yet supported.
     *
     * @return The voltage difference between the voltage on the bus that the
     * DER is currently connected to. Does not return because of unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getVoltageDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the grid breaker closed.
     *
     * @return The state of the grid breaker as registered by the poll server.
     */
    @Override
    public CompositeBoolean isGridBreakerClosed() {
        return new CompositeBoolean(ps.isGBClosed());
    }

    /**
     * Is the DER synchronized with the bus to which it is connected.
     *
     * @return The synchronization state, taken as the state of the grid
     * breaker.
     */
    @Override
    public CompositeBoolean isSynchronized() {
        // No separate synchronisation signal is read. A closed grid breaker is taken to mean
        // synchronised.
        return new CompositeBoolean(ps.isGBClosed());
    }

    /**
     * Opens the grid breaker.
     *
     * @return Not defined.
     */
    @Override
    public int openGridBreaker() {
        ps.openGB();
        return 0;
    }

    /**
     * Get active energy export.
     *
     * This function is not yet supported.
     *
     * @param instr Identification string for the instrument measuring the value
     * to be fetched. Has no effect for unsupported function.
     *
     * @return The device's active energy export.
     */
    @Override
    public CompositeMeasurement getActiveEnergyExport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get active energy import.
     *
     * This function is not yet supported.
     *
     * @param instr Identification string for the instrument measuring the value
     * to be fetched. Has no effect for unsupported function.
     *
     * @return The device's active energy import.  Does not return
     * because of unsupported function.
     */
    @Override
    public CompositeMeasurement getActiveEnergyImport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get net active energy.
     *
     * This function is not yet supported.
     *
     * @param instr Identification string for the instrument measuring the value
     * to be fetched. Has no effect for unsupported function.
     * @return The device's net active energy.  Does not return
     * because of unsupported function.
     */
    @Override
    public CompositeMeasurement getNetActiveEnergy(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get net reactive energy.
     *
     * This function is not yet supported.
     *
     * @param instr Identification string for the instrument measuring the value
     * to be fetched. Has no effect for unsupported function.
     * @return The device's net reactive energy.  Does not return
     * because of unsupported function.
     */
    @Override
    public CompositeMeasurement getNetReactiveEnergy(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get reactive energy export.
     *
     * This function is not yet supported.
     *
     * @param instr Identification string for the instrument measuring the value
     * to be fetched. Has no effect for unsupported function.
     *
     * @return The device's reactive energy export.  Does not return
     * because of unsupported function.
     */
    @Override
    public CompositeMeasurement getReactiveEnergyExport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get reactive energy import.
     *
     * This function is not yet supported.
     *
     * @param instr Identification string for the instrument measuring the value
     * to be fetched. Has no effect for unsupported function.
     *
     * @return The device's reactive energy import.  Does not return
     * because of unsupported function.
     */
    @Override
    public CompositeMeasurement getReactiveEnergyImport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the genset ready to start?
     *
     * @return Always true.
     */
    @Override
    public CompositeBoolean canStart() {
        // Constant true, with no controller state consulted.
        return new CompositeBoolean(true);
    }

    /**
     * Is the genset ready to stop?
     *
     * @return Always true.
     */
    @Override
    public CompositeBoolean canStop() {
        return new CompositeBoolean(true);
    }

    /**
     * Get AC active power.
     *
     * @return The AC active power of the genset as registered by the
     * controller.
     */
    @Override
    public CompositeMeasurement getACActivePower() {
        return new CompositeMeasurement(ps.getP());
    }

    /**
     * Get AC apparent power.
     *
     * @return The AC apparent power of the genset as calculated from the AC
     * active and reactive power registered by the controller.
     */
    @Override
    public CompositeMeasurement getACApparentPower() {
        // S is derived from P and Q rather than read, for example P = 3 and Q = 4 give S = 5. Two
        // separate poll server reads are made, so P and Q may come from different polls.
        return new CompositeMeasurement(sqrt(pow(ps.getP(), 2) + pow(ps.getQ(), 2)));
    }

    /**
     * Get the AC frequency.
     *
     * @return The AC frequency.
     */
    @Override
    public CompositeMeasurement getACFrequency() {
        return new CompositeMeasurement(ps.getFrequency());
    }

    /**
     * Get the AC power factor.
     *
     * @return The AC power factor.
     */
    @Override
    public CompositeMeasurement getACPowerFactor() {
        return new CompositeMeasurement(ps.getCosPhi());
    }

    /**
     * Get the AC reactive power.
     *
     * @return The AC reactive power.
     */
    @Override
    public CompositeMeasurement getACReactivePower() {
        return new CompositeMeasurement(ps.getQ());
    }

    /**
     * Get AC voltages.
     *
     * TODO This function is not correct for unsymmetrical loads.
     *
     * @return The AC voltages. Does not return correct value for unsymmetrical
     * loads.
     */
    @Override
    public DELV getACVoltages() {
        // Same derivation as getBusVoltages, but it uses the genset-side phase voltages. The
        // result is exact only when the three phases are 120 degrees apart.
        double u1n = ps.getU1n();
        double u2n = ps.getU2n();
        double u3n = ps.getU3n();
        // 0.866025403 is sin(60°). With 230 V per phase each line voltage comes out at ≈ 398.4 V.
        double u12 = sqrt(pow(u1n + 0.5 * u2n, 2) + pow(.866025403 * u2n, 2));
        double u23 = sqrt(pow(0.5 * u3n - 0.5 * u2n, 2) + pow(.866025403 * (u2n + u3n), 2));
        double u31 = sqrt(pow(-0.5 * u3n - u1n, 2) + pow(.866025403 * (u3n), 2));
        return new DELV(new CompositeMeasurement(u12),
                new CompositeMeasurement(u23),
                new CompositeMeasurement(u31));
    }

    /**
     * Get cosphi limits.
     *
     * This function is not yet supported.
     *
     * @return The set of cosphi limits. Does not return because of an
     * unsupported function.
     */
    @Override
    public Shape getCosPhiLimits() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get operation time.
     *
     * This function is not yet supported.
     * 
     * @return The operation time. Does not return because of an unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getOperationTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the PMatrix.
     *
     * TODO This function is not yet properly implemented.
     * 
     * @return Currently returns an empty PMatrix.
     */
    @Override
    public COMX getPMatrix() {
        // A new empty COMX is returned on every call.
        return new COMX();
    }

    /**
     * Get the phase currents measured.
     *
     * @return The phase current measurements.
     */
    @Override
    public WYEA getPhaseCurrents() {
        CompositeMeasurement il1 = new CompositeMeasurement(ps.getIL1());
        CompositeMeasurement il2 = new CompositeMeasurement(ps.getIL2());
        CompositeMeasurement il3 = new CompositeMeasurement(ps.getIL3());
        return new WYEA(il1, il2, il3);
    }

    /**
     * Get the rated active power of the DER.
     *
     * @return The rated active power of the DER as configured in the device
     * configuration.
     */
    @Override
    public double getRatedP() {
        return ps.getConfig().getRatedP();
    }

    /**
     * Get the rated reactive power of the DER.
     *
     * @return The rated reactive power of the DER as configured in the device
     * configuration.
     */
    @Override
    public double getRatedQ() {
        return ps.getConfig().getRatedQ();
    }

    /**
     * Get the rated apparent power of the DER.
     *
     * @return The rated apparent power of the DER as configured in the device
     * configuration.
     */
    @Override
    public double getRatedS() {
        return ps.getConfig().getRatedS();
    }

    /**
     * Get the rated voltage of the DER.
     *
     * @return The rated voltage of the DER as configured in the device
     * configuration.
     */
    @Override
    public double getRatedU() {
        return ps.getConfig().getRatedU();
    }

    /**
     * Get the rated frequency of the DER.
     *
     * @return The rated frequency of the DER as configured in the device
     * configuration.
     */
    @Override
    public double getRatedf() {
        return ps.getConfig().getRatedf();
    }

    /**
     * Is the genset running?
     *
     * @return The running state of the genset as registered by the controller.
     */
    @Override
    public CompositeBoolean isRunning() {
        return new CompositeBoolean(ps.isGensetRunning());
    }

    /**
     * Starts the genset.
     *
     * @return Not defined.
     */
    @Override
    public int startUnit() {
        ps.startGenset();
        return 0;
    }

    /**
     * Stops the genset.
     *
     * @return Not defined.
     */
    @Override
    public int stopUnit() {
        ps.stopGenset();
        return 0;
    }

    /**
     * Get the fuel cost.
     *
     * This function is not yet supported.
     *
     * @return The fuel cost. Does not return because of an unsupported
     * function.
     */
    @Override
    public double getFuelCost() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the fuel level.
     *
     * @return The fuel level as registered by the controller.
     */
    @Override
    public CompositeMeasurement getFuelLevel() {
        return new CompositeMeasurement(ps.getFuelLevel());
    }

    /**
     * Get the health of the fuel system.
     *
     * This function is not yet supported.
     *
     * @return The health of the fuel system. Does not return because of an
     * unsupported function.
     */
    @Override
    public HLTH getFuelSystemHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the logical nameplate of the fuel system.
     *
     * This function is not yet supported.
     *
     * @return The logical nameplate of the fuel system. Does not return because
     * of an unsupported function.
     */
    @Override
    public LNPL getFuelSystemLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the name of the fuel system.
     *
     * This function is not yet supported.
     *
     * @return The name of the fuel system. Does not return because of an
     * unsupported function.
     */
    @Override
    public String getFuelSystemName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the fuel system physical nameplate.
     *
     * This function is not yet supported.
     *
     * @return The fuel system physical nameplate. Does not return because of an
     * unsupported function.
     */
    @Override
    public PNPL getFuelSystemPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the fuel tank capacity.
     *
     * This function is not yet supported.
     *
     * @return The fuel tank capacity. Does not return because of an unsupported
     * function.
     */
    @Override
    public double getFuelTankCapacity() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get generator health.
     *
     * This function is not yet supported.
     *
     * @return The generator health. Does not return because of an unsupported
     * function.
     */
    @Override
    public HLTH getGeneratorHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get generator logical nameplate information.
     *
     * This function is not yet supported.
     *
     * @return The generator logical nameplate information. Does not return
     * because of an unsupported function.
     */
    @Override
    public LNPL getGeneratorLogicalNameplateInformation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the name of the generator.
     *
     * This function is not yet supported.
     *
     * @return The name of the generator. Does not return because of an
     * unsupported function.
     */
    @Override
    public String getGeneratorName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get generator physical nameplate information.
     *
     * This function is not yet supported.
     *
     * @return The generator physical nameplate information. Does not return
     * because of an unsupported function.
     */
    @Override
    public PNPL getGeneratorPhysicalNameplateInformation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the RPM of the generator.
     *
     * @return The RPM of the generator as registered by the controller.
     */
    @Override
    public CompositeMeasurement getGeneratorRPM() {
        return new CompositeMeasurement(ps.getRPM());
    }

    /**
     * Get the maximum down ramp rate.
     *
     * This function is not yet supported.
     *
     * @return The maximum down ramp rate. Does not return because of an
     * unsupported function.
     */
    @Override
    public double getMaxDownRampRate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the maximum up ramp rate.
     *
     * This function is not yet supported.
     *
     * @return The maximum up ramp rate. Does not return because of an
     * unsupported function.
     */
    @Override
    public double getMaxUpRampRate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the minimum load.
     *
     * This function is not yet supported.
     *
     * @return The minimum load. Does not return because of an unsupported
     * function.
     */
    @Override
    public double getMinimumLoad() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the genset blackstart capable?
     *
     * @return True.
     */
    @Override
    public boolean isBlackstartCapable() {
        return true;
    }

    /**
     * Is the genset ready to blackstart?
     *
     * This function is not yet supported.
     *
     * @return Is the genset ready to blackstart? Does not return because of an
     * unsupported function.
     */
    @Override
    public CompositeBoolean isReadyToBlackstart() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the genset rotating machines?
     *
     * @return True.
     */
    @Override
    public boolean isRotatingMachinery() {
        return true;
    }

    /**
     * Get the coolant temperature of the genset.
     *
     * This function is not yet supported.
     *
     * @return The coolant temperature of the genset. Does not return because of
     * an unsupported function.
     */
    @Override
    public CompositeMeasurement getCoolantTemperature() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the exhaust temperature of the prime mover.
     *
     * This function is not yet supported.
     *
     * @return The exhaust temperature of the prime mover. Does not return
     * because of an unsupported function.
     */
    @Override
    public CompositeMeasurement getExhaustTemperature() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the oil pressure.
     *
     * This function is not yet supported.
     *
     * @return The oil pressure. Does not return because of an unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getOilPressure() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the oil temperature.
     *
     * This function is not yet supported.
     *
     * @return The oil temperature. Does not return because of an unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getOilTemperature() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the prime mover health.
     *
     * This function is not yet supported.
     *
     * @return The prime mover health. Does not return because of an unsupported
     * function.
     */
    @Override
    public HLTH getPrimeMoverHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the prime mover logical nameplate information.
     *
     * This function is not yet supported.
     *
     * @return The prime mover logical nameplate information. Does not return
     * because of an unsupported function.
     */
    @Override
    public LNPL getPrimeMoverLogicalNameplateInformation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the name of the prime mover.
     *
     * This function is not yet supported.
     *
     * @return The name of the prime mover. Does not return because of an
     * unsupported function.
     */
    @Override
    public String getPrimeMoverName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the prime mover physical nameplate information.
     *
     * This function is not yet supported.
     *
     * @return The prime mover physical nameplate information. Does not return
     * because of an unsupported function.
     */
    @Override
    public PNPL getPrimeMoverPhysicalNameplateInformation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the RPM of the prime mover.
     *
     * @return The RPM of the prime mover as registered by the controller.
     */
    @Override
    public CompositeMeasurement getPrimeMoverRPM() {
        return new CompositeMeasurement(ps.getRPM());
    }

    /**
     * Get the runtime of the prime mover.
     *
     * @return The runtime of the prime mover in hours as registered by the
     * controller.
     */
    @Override
    public CompositeMeasurement getPrimeMoverRuntime() {
        // The controller value is divided by 3600 to give hours, so 7200 becomes 2.0.
        return new CompositeMeasurement(ps.getEngineRuntime() / 3600.0);
    }

    /**
     * Get the list of available modes of the DER.
     *
     * @return The list of available modes of the DER. Alle modes have
     * hardcoded description and short description as defined in the constants
     * of the class.
     */
    @Override
    public GMode[] getAvailableGensetModes() {
        // A copy of the array is returned so callers cannot replace entries in the device's own
        // table. The GMode objects themselves are shared.
        return myGModes.clone();
    }

    /**
     * Get the list of available running modes of the DER.
     *
     * @return The list of available running modes of the DER. Alle modes have
     * hardcoded description and short description as defined in the constants
     * of the class.
     */
    @Override
    public RMode[] getAvailableRunningModes() {
        // A copy of the array is returned. The RMode objects inside it are shared with the device.
        return myRModes.clone();
    }

    /**
     * Get the current genset mode as it was registered by the controller.
     *
     * @return The current genset mode as it was registered by the controller.
     */
    @Override
    public GMode getCurrentGensetMode() {
        // 0 means no known mode. If the controller reports neither island nor fixed power mode,
        // the loop finds no match and "Unknown" is returned.
        int modecode = 0;
        // Island mode is checked first, so it wins if both flags are set.
        if (ps.isIslandOpMode()) {
            modecode = 2;
        } else if (ps.isFixedPOpMode()) {
            modecode = 4;
        }
        for (int i = 0; i < myGModes.length; ++i) {
            if (myGModes[i].getMode() == modecode) {
                return myGModes[i];
            }
        }
        // A fresh GMode with code 0 is created on each call. It is not one of the modes from
        // getAvailableGensetModes.
        return new GMode(0, "Unknown", "???");
    }

    /**
     * Get the current running mode as it was registered by the controller.
     *
     * @return The current running mode as it was registered by the controller.
     */
    @Override
    public RMode getCurrentRunningMode() {
        // The first flag that is true decides the mode, in the order auto, semi, block, manual,
        // test. If none is set, the code stays 0 and "Unknown" is returned.
        int modecode = 0;
        if (ps.isAutoMode()) {
            modecode = 1;
        } else if (ps.isSemiAutoMode()) {
            modecode = 2;
        } else if (ps.isBlockMode()) {
            modecode = 16;
        } else if (ps.isManualMode()) {
            // 8 is not in _RUNMODES, so when manual mode is reported the loop finds no match and
            // "Unknown" is returned.
            modecode = 8;
        } else if (ps.isTestMode()) {
            modecode = 4;
        }
        for (int i = 0; i < myRModes.length; ++i) {
            if (myRModes[i].getMode() == modecode) {
                return myRModes[i];
            }
        }
        // A fresh RMode with code 0 is created on each call. It is not one of the modes from
        // getAvailableRunningModes.
        return new RMode(0, "Unknown", "???");
    }

    /**
     * Get the supply voltage (battery voltage) measured by the controller.
     * 
     * @return the supply voltage measured by the controller.
     */
    @Override
    public CompositeMeasurement getSupplyVoltage() {
        return new CompositeMeasurement(ps.getUSupply());
    }

    /**
     * Set the controller deadband.
     *
     * @param db The controller deadband.
     */
    @Override
    public void setFrequencyControllerDB(double db) {
        ps.setFreqDB(db);
    }

    /**
     * Set the controller integral gain.
     *
     * @param ki The controller integral gain.
     */
    @Override
    public void setFrequencyControllerKi(double ki) {
        ps.setFreqKi(ki);
    }

    /**
     * Set the controller proportional gain.
     *
     * @param kp The controller proportional gain.
     */
    @Override
    public void setFrequencyControllerKp(double kp) {
        ps.setFreqKp(kp);
    }

    /**
     * Set the controller frequency setpoint.
     *
     * @param fn The controller frequency setpoint.
     */
    @Override
    public void setFrequencyControllerSetpoint(double fn) {
        ps.setFreqSetpoint(fn);
    }

    /**
     * Set the genset mode of the DER.
     *
     * @param mode The genset mode to set.
     */
    @Override
    public void setGensetMode(GMode mode) {
        // Only the code is compared, not the object, so any GMode carrying code 2 or 4 is
        // accepted. A null mode raises NullPointerException before the switch.
        switch (mode.getMode()) {
            case 2:
                ps.setIslandMode();
                break;
            case 4:
                ps.setFixedPMode();
                break;
            default:
                throw new FunctionNotSupportedException("Unknown GMode " + mode);
        }
    }

    /**
     * Set the running mode of the DER.
     *
     * @param mode The running mode to set.
     */
    @Override
    public void setRunningMode(RMode mode) {
        // Only auto (1) and semi-auto (2) can be set. Test (4) and block (16) appear in
        // getAvailableRunningModes but throw here, as does any other code.
        switch (mode.getMode()) {
            case 1:
                ps.setAutoMode();
                break;
            case 2:
                ps.setSemiAutoMode();
                break;
            default:
                throw new FunctionNotSupportedException("Unknown RMode " + mode);
        }
    }

    /**
     * Set the active power set point of the DER.
     *
     * @param pwr The active power set point of the genset.
     */
    @Override
    public void setTargetActivePower(double pwr) {
        // Goes through setP, so the target ends up as the poll server's fixed power value.
        this.setP(pwr);
    }

    /**
     * Set the cosphi set point of the DER.
     *
     * @param cosphi The cosphi the DER is to control the genset to generate.
     */
    @Override
    public void setTargetCosPhi(double cosphi) {
        ps.setPFSetpoint(cosphi);
    }

    /**
     * Set the frequency set point of the DER.
     *
     * @param freq The frequency the DER is to control the genset to generate
     * when connected in freq/voltage control mode.
     */
    @Override
    public void setTargetFrequency(double freq) {
        ps.setFreqSetpoint(freq);
    }

    /**
     * Set the voltage set point of the DER.
     *
     * @param voltage The voltage the DER is to control the genset to generate
     * when connected in freq/voltage control mode.
     */
    @Override
    public void setTargetVoltage(double voltage) {
        ps.setVoltageSetpoint(voltage);
    }

    /**
     * Set the reactive power set point of the DER.
     *
     * @param pwr The reactive power set point of the genset.
     */
    @Override
    public void setTargetReactivePower(double pwr) {
        ps.setReactivePowerSetpoint(pwr);
    }

    /**
     * Check the state of DER synchronizing status.
     * 
     * This function is not yet supported.
     *
     * @return The DER synchronizing status. Does not return because of an
     * unsupported function.
     */
    @Override
    public CompositeBoolean isSynchronising() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the controller deadband.
     *
     * @return The controller deadband as registered by the controller.
     */
    @Override
    public double getFrequencyControllerDB() {
        return ps.getFreqDB();
    }

    /**
     * Get the controller integral gain.
     *
     * @return The controller integral gain as registered by the controller.
     */
    @Override
    public double getFrequencyControllerKi() {
        return ps.getFreqKi();
    }

    /**
     * Get the controller proportional gain.
     *
     * @return The controller proportional gain as registered by the controller.
     */
    @Override
    public double getFrequencyControllerKp() {
        return ps.getFreqKp();
    }

    /**
     * Get the target frequency set point.
     *
     * @return The target frequency set point.
     */
    @Override
    public double getFrequencyControllerSetpoint() {
        return ps.getFreqSetpoint();
    }

    /**
     * Get the current target power set point.
     *
     * @return The current target power set point.
     */
    public double getPowerSetpoint() {
        // This reads the fixed power value stored by setP, not the measured value that
        // getACActivePower returns. getPSetpoint reads the same value.
        return ps.getFixedPower();
    }
    
    /**
     * Get the tags associated with this DER.
     *
     * @return The tags associated with this DER as configured in the device
     * configuration.
     */
    @Override
    public String[] getTagList() {
        return ps.getConfig().getTagList();
    }    

    /**
     * Is the virtual device's cosPhi interface that it has a set point.
     *
     * This function is not yet supported.
     *
     * @return Is the virtual device's cosPhi interface by nature also a set
     * point interface? Does not return because of unsupported function.
     */
    @Override
    public boolean isCosPhiSetpointEnabled() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the virtual device's P interface by nature also a set point
     * interface?.
     *
     * @return True, because the virtual device's P interface by nature is
     * also a set point interface.
     */
    @Override
    public boolean isPSetpointEnabled() {
        return true;
    }

    /**
     * Is the virtual device's Q interface by nature also a set point
     * interface?.
     *
     * This function is not yet supported.
     *
     * @return Is the virtual device's Q interface by nature also a set
     * point interface? Does not return because of unsupported function.
     */
    @Override
    public boolean isQSetpointEnabled() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the virtual device's U interface by nature also a set point
     * interface?.
     *
     * This function is not yet supported.
     *
     * @return Is the virtual device's U interface by nature also a set
     * point interface? Does not return because of unsupported function.
     */
    @Override
    public boolean isUSetpointEnabled() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Is the virtual device's f interface by nature also a set point
     * interface?.
     *
     * @return True, because the virtual device's f interface by nature is
     * also a set point interface.
     */
    @Override
    public boolean isfSetpointEnabled() {
        return true;
    }

    /**
     * Get the cosphi deadband.
     *
     * This function is not yet supported.
     *
     * @return The cosphi deadband. Does not return because of unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getCosPhiDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the cosphi set point.
     *
     * This function is not yet supported.
     *
     * @return The cosphi set point. Does not return because of unsupported
     * function.
     */
    @Override
    public CompositeMeasurement getCosPhiSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the integral controller cosphi value.
     *
     * This function is not yet supported.
     *
     * @return The integral controller cosphi value. Does not return because of
     * unsupported function.
     */
    @Override
    public CompositeMeasurement getIntegralCosPhi() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the integral controller P value.
     *
     * @return The integral gain of the power controller.
     */
    @Override
    public CompositeMeasurement getIntegralP() {
        // The P integral term is served by the power controller, so this and getPowerControllerKi
        // return the same value.
        return this.getPowerControllerKi();
    }

    /**
     * Get the integral controller Q value.
     *
     * This function is not yet supported.
     *
     * @return The integral controller Q value. Does not return because of
     * unsupported function.
     */
    @Override
    public CompositeMeasurement getIntegralQ() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the integral controller u value.
     *
     * This function is not yet supported.
     *
     * @return The integral controller u value. Does not return because of
     * unsupported function.
     */
    @Override
    public CompositeMeasurement getIntegralU() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the integral controller f value.
     *
     * @return The integral controller f value as registered by the
     * controller.
     */
    @Override
    public CompositeMeasurement getIntegralf() {
        // The f interface is served by the frequency controller, so this returns the same value as
        // getFrequencyControllerKi.
        return new CompositeMeasurement(ps.getFreqKi());
    }

    /**
     * Get the deadband for the P interface.
     *
     * @return The deadband for the P interface as registered by the controller.
     */
    @Override
    public CompositeMeasurement getPDeadband() {
        // Same value as getPowerControllerDB.
        return this.getPowerControllerDB();
    }
    
    /**
     * Get the set point for the P interface.
     *
     * @return The set point for the P interface as registered by the controller.
     */
    @Override
    public CompositeMeasurement getPSetpoint() {
        // Reads the fixed power value that setP and setTargetActivePower write.
        return new CompositeMeasurement(ps.getFixedPower());
    }

    /**
     * Get the proportional controller cosphi value.
     *
     * This function is not yet supported.
     *
     * @return The proportional controller cosphi value. Does not return because
     * of unsupported function.
     */
    @Override
    public CompositeMeasurement getProportionalCosPhi() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the proportional controller P value.
     *
     * @return The proportional controller P value.
     */
    @Override
    public CompositeMeasurement getProportionalP() {
        // Same value as getPowerControllerKp.
        return this.getPowerControllerKp();
    }

    /**
     * Get the proportional controller Q value.
     *
     * This function is not yet supported.
     *
     * @return The proportional controller Q value. Does not return because of
     * unsupported function.
     */
    @Override
    public CompositeMeasurement getProportionalQ() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the proportional controller u value.
     *
     * This function is not yet supported.
     *
     * @return The proportional controller u value. Does not return because of
     * unsupported function.
     */
    @Override
    public CompositeMeasurement getProportionalU() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the proportional controller f value.
     *
     * @return The proportional controller f value as registered by the
     * controller.
     */
    @Override
    public CompositeMeasurement getProportionalf() {
        return new CompositeMeasurement(ps.getFreqKp());
    }

    /**
     * Get the Q deadband.
     *
     * This function is not yet supported.
     *
     * @return The Q deadband. Does not return because of unsupported function.
     */
    @Override
    public CompositeMeasurement getQDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the Q set point.
     *
     * This function is not yet supported.
     *
     * @return The Q set point. Does not return because of unsupported function.
     */
    @Override
    public CompositeMeasurement getQSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the u deadband.
     *
     * This function is not yet supported.
     *
     * @return The U deadband. Does not return because of unsupported function.
     */
    @Override
    public CompositeMeasurement getUDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the u set point.
     *
     * This function is not yet supported.
     *
     * @return The u set point. Does not return because of unsupported function.
     */
    @Override
    public CompositeMeasurement getUSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Get the f deadband.
     *
     * @return The f deadband as registered by the controller.
     */
    @Override
    public CompositeMeasurement getfDeadband() {
        return new CompositeMeasurement(ps.getFreqDB());
    }

    /**
     * Get the f set point.
     *
     * @return The f set point as registered by the controller.
     */
    @Override
    public CompositeMeasurement getfSetpoint() {
        return new CompositeMeasurement(ps.getFreqSetpoint());
    }

    /**
     * Set the set point for the reactive power.
     *
     * This function is not yet supported.
     *
     * @param q The set point for the reactive power. The virtual device does
     * not support this function and a runtime error will occur.
     */
    @Override
    public void setQ(double q) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the set point for the cosphi.
     *
     * @param pf The set point for the cosphi.
     */
    @Override
    public void setCosPhi(double pf) {
        // Writes the same controller set point as setTargetCosPhi.
        ps.setPFSetpoint(pf);
    }

    /**
     * Set the deadband for the cosphi.
     *
     * This function is not yet supported.
     *
     * @param db The deadband for the cosphi. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setCosPhiDeadband(double db) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the integral gain for the cosphi controller.
     *
     * This function is not yet supported.
     *
     * @param ki The integral gain for the cosphi. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setIntegralCosPhi(double ki) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the integral gain for the P controller.
     *
     * @param ki The integral gain for the P controller.
     */
    @Override
    public void setIntegralP(double ki) {
        // Same effect as setPowerControllerKi.
        this.setPowerControllerKi(ki);
    }

    /**
     * Set the integral gain for the Q controller.
     *
     * This function is not yet supported.
     *
     * @param ki The integral gain for the Q controller. The virtual device does
     * not support this function and a runtime error will occur.
     */
    @Override
    public void setIntegralQ(double ki) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the integral gain for the u controller.
     *
     * This function is not yet supported.
     *
     * @param ki The integral gain for the u controller. The virtual device does
     * not support this function and a runtime error will occur.
     */
    @Override
    public void setIntegralU(double ki) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the integral gain for the f controller.
     *
     * @param ki The integral gain for the f controller.
     */
    @Override
    public void setIntegralf(double ki) {
        // Same effect as setFrequencyControllerKi.
        ps.setFreqKi(ki);
    }

    /**
     * Set the P controller set point.
     *
     * @param d The P controller set point.
     */
    @Override
    public void setP(double d) {
        ps.setFixedPower(d);
    }

    /**
     * Set the deadband for the P controller.
     *
     * @param db The deadband for the P controller.
     */
    @Override
    public void setPDeadband(double db) {
        // Same effect as setPowerControllerDB.
        this.setPowerControllerDB(db);
    }
    /**
     * Set the proportional gain for the cosphi controller.
     *
     * This function is not yet supported.
     *
     * @param kp The proportional gain for the cosphi. The virtual device does
     * not support this function and a runtime error will occur.
     */
    @Override
    public void setProportionalCosPhi(double kp) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the proportional gain for the P controller.
     *
     * @param kp The proportional gain for the P.
     */
    @Override
    public void setProportionalP(double kp) {
        // Same effect as setPowerControllerKp.
        this.setPowerControllerKp(kp);
    }

    /**
     * Set the proportional gain for the Q controller.
     *
     * This function is not yet supported.
     *
     * @param kp The proportional gain for the Q. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setProportionalQ(double kp) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the proportional gain for the U controller.
     *
     * This function is not yet supported.
     *
     * @param kp The proportional gain for the U. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setProportionalU(double kp) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the proportional gain for the f controller.
     *
     * @param kp The proportional gain for the f.
     */
    @Override
    public void setProportionalf(double kp) {
        // Same effect as setFrequencyControllerKp.
        ps.setFreqKp(kp);
    }

    /**
     * Set the deadband for the Q controller.
     *
     * This function is not yet supported.
     *
     * @param db The deadband for the Q. The virtual device does not support
     * this function and a runtime error will occur.
     */
    @Override
    public void setQDeadband(double db) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the set point for the U controller.
     *
     * This function is not yet supported.
     *
     * @param u The set point for the U controller. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setU(double u) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the deadband for the U controller.
     *
     * This function is not yet supported.
     *
     * @param db The deadband for the U controller. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setUDeadband(double db) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the set point for the f controller.
     *
     * This function is not yet supported.
     *
     * @param f The set point for the f controller. The virtual device does not
     * support this function and a runtime error will occur.
     */
    @Override
    public void setf(double f) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Set the deadband for the f controller.
     *
     * @param db The deadband for the f controller.
     */
    @Override
    public void setfDeadband(double db) {
        // Same effect as setFrequencyControllerDB.
        ps.setFreqDB(db);
    }
    
    /**
     * Set the deadband for the power controller.
     *
     * @param db The deadband for the P-controller.
     */
    @Override
    public void setPowerControllerDB(double db) {
        ps.setPowerDB(db);
    }
    
    /**
     * Set the integral gain for the power controller.
     *
     * @param ki The integral gain for the P-controller.
     */
    @Override
    public void setPowerControllerKi(double ki) {
        ps.setPowerKi(ki);
    }

    /**
     * Set the proportional gain for the power controller.
     *
     * @param kp The proportional gain for the P-controller.
     */
    @Override
    public void setPowerControllerKp(double kp) {
        ps.setPowerKp(kp);
    }

    /**
     * Get the deadband for the power controller.
     *
     * @return The deadband for the P-controller.
     */
    @Override
    public CompositeMeasurement getPowerControllerDB() {
        return new CompositeMeasurement(ps.getPowerDB());
    }

    /**
     * Get the integral gain for the power controller.
     *
     * @return The integral gain for the P-controller.
     */
    @Override
    public CompositeMeasurement getPowerControllerKi() {
        return new CompositeMeasurement(ps.getPowerKi());
    }

    /**
     * Get the proportional gain for the power controller.
     *
     * @return The proportional gain for the P-controller.
     */
    @Override
    public CompositeMeasurement getPowerControllerKp() {
        return new CompositeMeasurement(ps.getPowerKp());
    }

    /**
     * Get the names of all instruments associated with this virtual device.
     * 
     * @return Null, since no instrument names are provided.
     */
    @Override
    public String[] getInstrumentNames() {
        // Callers get null, not an empty array, and must check for it before iterating.
        return null;
    }
}
