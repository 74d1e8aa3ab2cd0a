/*
 * Exposes one battery and its inverter through the virtual-device type and role interfaces by
 * forwarding each supported query or command to a single EVBatteryPollServer held in ps. Static
 * facts such as name, ratings, GPS location, tags and physical nameplate are read from
 * ps.getConfig() on every call. Live readings come from the poll server, either as
 * CompositeMeasurement objects passed back as they are or as raw values wrapped in a new
 * CompositeMeasurement or CompositeBoolean. Methods whose body is a single throw raise
 * FunctionNotSupportedException. The code that does more than forward or throw is in
 * getOperatingState, setOperatingMode, getTempReading and the alarm acknowledgement methods, which
 * all clear every alarm at once.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.battery.EVBatteryPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ConstantResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ElectroChemicalDeviceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyStorageRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.InverterConnectedDCBusRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.LithiumBatteryType;
import zallaro.syslab.model.Composite2DArray;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.LithiumBatteryState;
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

public class LithiumBatteryVirtualDevice extends VirtualDevice implements
        LithiumBatteryType,
        ElectroChemicalDeviceRole,
        EnergyResourceRole,
        EnergyStorageRole,
        GridComponentRole,
        InverterConnectedDCBusRole,
        ConstantResourceRole {
    /** The device type for this class. */
    public static final java.lang.String DTYPE = "Lithium";

    /** The device subtype for this class (none). */
    public static final java.lang.String DSUBTYPE = null;

    /** Channel name for the inverter temp. */
    public static final java.lang.String TEMPCHANNEL_INV = "inv";
    
    /** Array of supported temperature channels. */
    public static final String[] TEMPCHANNELS = {TEMPCHANNEL_INV};
    
    /**
     * Backend behind every method that does not throw. It is never checked for null, so a null
     * server fails only at the first delegating call, with a NullPointerException.
     */
    private EVBatteryPollServer ps;
    /**
     * Identifier given at construction and returned by getDeviceID, which is separate from
     * getBatteryName and getComponentName, since those two read the device name from the
     * configuration.
     */
    private String deviceID;
    private int deviceIndex;

    /**
     * Constructor. It stores its arguments without checking them, then registers the new instance
     * through the superclass.
     */
    public LithiumBatteryVirtualDevice(EVBatteryPollServer ps, String deviceID, int deviceIndex) {
        super();
        this.ps = ps;
        this.deviceID = deviceID;
        this.deviceIndex = deviceIndex;
        // Registration runs last, so the instance handed over already has ps, deviceID and
        // deviceIndex set and can answer getDeviceID and delegating calls.
        registerVirtualDevice(this);
    }
    
    public java.lang.String getDeviceID() {
        return deviceID;
    }

    /**
     * Returns DSUBTYPE, which is null, so callers comparing subtypes must handle a null value.
     */
    public java.lang.String getDeviceSubType() {
        return DSUBTYPE;
    }

    public java.lang.String getDeviceType() {
        return DTYPE;
    }

    /**
     * The configuration object belongs to the poll server. This method and every config-backed
     * getter below fetch it again on each call instead of caching it.
     */
    public CommonDeviceConfig getNodeConfiguration() {
        return ps.getConfig();
    }

    /**
     * The alarms argument is never read, so a null or empty array still clears every alarm on the
     * poll server.
     */
    public void acknowledgeAlarms(ALRM[] alarms) {
        // Clears all alarms regardless of the given ones
        ps.clearAllAlarms();
    }

    /**
     * FunctionNotSupportedException is thrown here without a throws clause, which the compiler
     * only allows for an unchecked exception. Callers therefore get no compile-time warning and
     * must catch it at run time. The same applies to every method below whose body is a single
     * throw.
     */
    public CompositeMeasurement getACActivePower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public WYEA getACCurrents() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getACFrequency() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public DELV getACVoltages() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getActiveEnergyExport(int point) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getActiveEnergyImport(int point) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Passes back whatever array the poll server returns. getUnacknowledgedAlarms and both
     * timestamp overloads return the same result.
     */
    public ALRM[] getAlarms() {
        return ps.getAlarms();
    }
    

    public BattOpMode[] getAvailableOperatingModes() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public HLTH getBatteryHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Same value as getComponentName: the configured device name, not deviceID.
     */
    public String getBatteryName() {
        return ps.getConfig().getDeviceName();
    }

    public LNPL getBatteryLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public EVNT[] getEvents() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public GPSL getGPSLocation() {
        return ps.getConfig().getGPSLocation();
    }

    public HLTH getInverterHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public LNPL getInverterLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public String getInverterName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public PNPL getInverterPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Count comes straight from the poll server. It is the same number that getOperatingState
     * tests to set its alarm bit.
     */
    public int getNumberOfAlarms() {
        return ps.getNumberOfAlarms();
    }

    public int getNumberOfEvents() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public int getNumberOfUnacknowledgedAlarms() {
        // Same as the total number of alarms
        return ps.getNumberOfAlarms();
    }
    
    /**
     * Each rated value here and in the getters below is read from the configuration at call time,
     * so it reflects whatever configuration the poll server holds at that moment.
     */
    public double getRatedCapacity() {
        return ps.getConfig().getRatedCapacity();
    }
    
    public double getRatedP() {
        return ps.getConfig().getRatedP();
    }
    
    public double getRatedQ() {
        return ps.getConfig().getRatedQ();
    }
    
    public double getRatedS() {
        return ps.getConfig().getRatedS();
    }


    public double getRatedU() {
        return ps.getConfig().getRatedU();
    }


    public double getRatedf() {
        return ps.getConfig().getRatedf();
    }


    public CompositeMeasurement getReactiveEnergyExport(int point) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeMeasurement getReactiveEnergyImport(int point) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * The poll server's CompositeMeasurement is returned directly rather than wrapped, unlike the
     * DC bus and inverter readings further down.
     */
    public CompositeMeasurement getSOC() {
        return ps.getPackSOC();
    }


    public CompositeMeasurement getSOH() {
        return ps.getPackSOH();
    }


    /**
     * Pack-level voltage and current reported by the poll server, kept apart from getDCBusVoltage
     * and getDCCurrent, which read other poll server values.
     */
    public CompositeMeasurement getBMSDCVoltage() {
    	return ps.getPackVoltage();
    }

    public CompositeMeasurement getBMSDCCurrent() {
    	return ps.getPackCurrent();
    }

    public ALRM[] getUnacknowledgedAlarms() {
        // Returns all alarms
        return ps.getAlarms();
    }


    /**
     * Each enable flag is read from the poll server. This class does not tie these flags to the
     * set methods below.
     */
    public boolean isPSetpointEnabled() {
        return ps.isPSetpointEnabled();
    }


    public boolean isfSetpointEnabled() {
        return ps.isfSetpointEnabled();
    }


    public boolean isQSetpointEnabled() {
        return ps.isQSetpointEnabled();
    }


    public boolean isUSetpointEnabled() {
        return ps.isUSetpointEnabled();
    }


    /**
     * Q is the only one of the four AC setpoints that cannot be written. P, U and f are forwarded.
     */
    public void setQ(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
        
    }


    /**
     * The value reaches the poll server unchanged, with no range or unit check in this class.
     */
    public void setP(double value) {
        ps.setP(value);
    }


    public void setU(double value) {
        ps.setU(value);
    }


    public void setf(double value) {
        ps.setf(value);
    }


    /**
     * Same poll server call as startUnit, but with no status return.
     */
    public void startBattery() {
        ps.startBattery();
    }


    public void stopBattery() {
        ps.stopBattery();
    }

	public double getRatedDCVoltage() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getACPowerFactor() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getACReactivePower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getCellVoltage() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public double getRatedCellVoltage() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getNetActiveEnergy(int point) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getNetReactiveEnergy(int point) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
    public CompositeBoolean canStart() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeBoolean canStop() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


	public CompositeMeasurement getACApparentPower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


	public Shape getCosPhiLimits() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getOperationTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public WYEA getPhaseCurrents() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * Returns a freshly built empty COMX on each call, without consulting the poll server.
     */
    public COMX getPMatrix() {
        return new COMX();
    }


    /**
     * Wraps the poll server's running flag in a new CompositeBoolean on every call.
     */
    public CompositeBoolean isRunning() {
        return new CompositeBoolean(ps.isBattRunning());
    }


    /**
     * Always returns 0 after delegating, whatever the poll server did, so the return value carries
     * no outcome.
     */
    public int startUnit() {
        ps.startBattery();
        return 0;
    }


    /**
     * Same pattern as startUnit: stops the battery and returns 0 unconditionally.
     */
    public int stopUnit() {
        ps.stopBattery();
        return 0;
    }


    public CompositeMeasurement getStoredEnergy() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeBoolean isChargePossible() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeBoolean isCharging() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeBoolean isDischargePossible() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeBoolean isDischarging() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public LithiumBatteryState[] getPossibleOperatingStates() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * The value returned is the alarm count read after clearing, so the caller sees any alarms the
     * poll server still reports at that moment.
     */
    public int acknowledgeAlarm(ALRM alarm) {
        // Clears all alarms, not only the given one
        ps.clearAllAlarms();
        return ps.getNumberOfAlarms();
    }


    /**
     * Same sequence as acknowledgeAlarm: clear everything, then report the remaining count from
     * the poll server.
     */
    public int acknowledgeAllAlarms() {
        ps.clearAllAlarms();
        return ps.getNumberOfAlarms();
    }


    public ALRM[] getAlarms(TSTP since) {
        // The since timestamp is ignored; all alarms are returned
        return ps.getAlarms();
    }


    public HLTH getComponentHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public LNPL getComponentLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * Component name and battery name both resolve to the configured device name.
     */
    public String getComponentName() {
        return ps.getConfig().getDeviceName();
    }


    /**
     * The component physical nameplate comes from the configuration, while
     * getInverterPhysicalNameplate throws.
     */
    public PNPL getComponentPhysicalNameplate() {
        return ps.getConfig().getPhysicalNameplate();
    }


    public EVNT[] getEvents(TSTP since) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public ALRM[] getUnacknowledgedAlarms(TSTP since) {
        // Returns all alarms
        return ps.getAlarms();
    }


    public CompositeBoolean canDCBreakerClose() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int closeDCBreaker() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * Raw DC bus power from the poll server, wrapped in a new CompositeMeasurement each call.
     */
    public CompositeMeasurement getDCBusPower() {
        return new CompositeMeasurement(ps.getDCPower());
    }


    public CompositeMeasurement getDCBusVoltage() {
        return new CompositeMeasurement(ps.getDCVoltage());
    }


	/**
	 * A second DC bus voltage reading, taken from a separate poll server value than
	 * getDCBusVoltage and wrapped the same way.
	 */
	public CompositeMeasurement getDCBusVoltageInt() {
	    return new CompositeMeasurement(ps.getDCVoltageInt());
	}


    public CompositeMeasurement getInverterRuntime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public CompositeBoolean isDCBreakerClosed() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * Readiness and running state of the inverter come from separate poll server flags, each
     * wrapped in a new CompositeBoolean.
     */
    public CompositeBoolean isInverterReady() {
        return new CompositeBoolean(ps.isPCSReady());
    }


    public CompositeBoolean isInverterRunning() {
        return new CompositeBoolean(ps.isPCSRunning());
    }


    public int openDCBreaker() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int startInverter() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int stopInverter() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

	
    /**
     * Fixed value returned without consulting the poll server or configuration.
     */
    public int getBatteryType() {
        return 10;
    }


    public int getNumParallelCells() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int getNumSerialCells() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int getInverterValveType() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int getInverterCoolingType() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int getInverterCommutationType() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    /**
     * Fixed phase count returned without consulting the poll server or configuration.
     */
    public int getInverterNumPhases() {
        return 3;
    }


    public int getInverterConnectionMode() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }


    public int getInverterConnectionType() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Tag list is returned as held by the configuration.
     */
    public String[] getTagList() {
        return ps.getConfig().getTagList();
    }
   
	
	public CompositeMeasurement getfSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getPSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getQSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getUSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getCosPhiDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getCosPhiSetpoint() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getIntegralCosPhi() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getIntegralP() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getIntegralQ() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getIntegralU() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getIntegralf() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getPDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getProportionalCosPhi() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getProportionalP() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getProportionalQ() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getProportionalU() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getProportionalf() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getQDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getUDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getfDeadband() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public boolean isCosPhiSetpointEnabled() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setCosPhi(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setCosPhiDeadband(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setIntegralCosPhi(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setIntegralP(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setIntegralQ(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setIntegralU(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setIntegralf(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setPDeadband(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setProportionalCosPhi(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setProportionalP(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setProportionalQ(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setProportionalU(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setProportionalf(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setQDeadband(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setUDeadband(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setfDeadband(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public CompositeMeasurement getAncillaryConsumption() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public LithiumBatteryState[] getAvailableOperatingStates() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getBatteryTemp() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getBatteryUDCHiLimit() {
	    return new CompositeMeasurement(ps.getBMSUdcLimit());
	}


	public CompositeMeasurement getBatteryUDCLoLimit() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeMeasurement getRemainingCapacity() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public Composite2DArray getCellTemperatures() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public Composite2DArray getCellVoltages() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public int getNumCellsPerString() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	
    /**
     * Charge and discharge current limits are returned as the poll server's own
     * CompositeMeasurement objects.
     */
    public CompositeMeasurement getChargeLimit() {
        return ps.getBMSChargeCurrentLimit();
    }
	
	
	/**
	 * Always reports mode 0. Mode 0 is not one of the modes setOperatingMode accepts, so passing
	 * this result back would throw IllegalArgumentException.
	 */
	public BattOpMode getOperatingMode() {
        return new BattOpMode(0);
	}


	/**
	 * Builds the state as a bit set. For example, with 2 alarms and inverter mode 3, s becomes
	 * 0x20 | 0x100 = 0x120. With no alarms and mode 0, it is 0x80.
	 */
	public LithiumBatteryState getOperatingState() {
	    // Build the state word from alarm presence and inverter mode
	    int s = 0;
	    // Any alarm count above zero sets 0x20. Zero alarms leaves that bit clear.
	    if (ps.getNumberOfAlarms() > 0)
	        s |= 0x20;
	    // Inverter mode is read from the poll server in each of the two tests. Modes other than 0
	    // and 3 add no bit at all.
	    if (ps.getInverterMode() == 0)
	        s |= 0x80;
	    if (ps.getInverterMode() == 3)
	        s |= 0x100;
        // The int word is wrapped in a CompositeStatus before being turned into the returned
        // LithiumBatteryState.
        CompositeStatus status = new CompositeStatus(s);
	    return new LithiumBatteryState(status);
	}


    public CompositeMeasurement getDischargeLimit() {
        return ps.getBMSDischargeCurrentLimit();
    }


	public CompositeMeasurement getMaxCellTemp() {
        return ps.getPackMaxTemperature();
	}


	public CompositeMeasurement getMaxCellVoltage() {
        return ps.getPackCellVoltageMax();
	}


	public CompositeMeasurement getMinCellTemp() {
        return ps.getPackMinTemperature();
	}
	
    public CompositeMeasurement getMinCellVoltage() {
        return ps.getPackCellVoltageMin();
    }

	
    /**
     * Error flags are passed through as the poll server's raw int, without decoding.
     */
    public int getBMSErrorFlags() {
        return ps.getBMSErrorFlags();
    }
	
	
	public CompositeArray getModuleTemps() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public CompositeArray getModuleVoltages() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public int getNumParallelModules() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public int getNumSerialModules() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public int getNumModulesPerString() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public int getNumCells() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public int getNumModules() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public double getRatedAncillaryConsumption() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public double getRatedOperatingTemp() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public double getRatedRoundtripEff() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public double getRatedUdc() {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	/**
	 * Maps three mode numbers to poll server commands: 1 calls confirmReset, 9 turns the BMS off
	 * and 10 turns it on. A null opMode fails with a NullPointerException at getMode.
	 */
	public void setOperatingMode(BattOpMode opMode) {
	    switch(opMode.getMode()) {
	    case 1:
	        ps.confirmReset();
	        break;
	    case 9:
	        ps.setBMSOff();
	        break;
	    case 10:
	        ps.setBMSOn();
	        break;
        // Any other mode, including 0 from getOperatingMode, is rejected with
        // IllegalArgumentException before the poll server is touched.
        default:
            throw new IllegalArgumentException("Unknown operating mode.");
	    }
	}


	/**
	 * DC voltage and current setpoints are forwarded unchanged, while setPdc throws.
	 */
	public void setUdc(double value) {
		ps.setUdc(value);
	}

	public void setPdc(double value) {
        throw new FunctionNotSupportedException("Function not yet supported.");
	}


	public void setIdc(double value) {
		ps.setIdc(value);
	}

    /**
     * Only the "inv" channel is known, and it returns the inverter temperature, the same value as
     * getInverterTemp. A null channel throws NullPointerException from equals, and any other name
     * throws IllegalArgumentException.
     */
    public CompositeMeasurement getTempReading(String channel) {
        if (channel.equals(TEMPCHANNEL_INV))
            return new CompositeMeasurement(ps.getInverterTemp());
        else
            throw new IllegalArgumentException("Unknown temperature channel.");
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the channel
     * list every instance reports.
     */
    public String[] getTempChannels() {
        return TEMPCHANNELS;
    }
    
	/**
	 * Inverter limits here and below are returned as plain doubles straight from the poll server,
	 * not wrapped in measurements.
	 */
	public double getInverterIdLimit() {
        return ps.getInverterILimit();
	}


	public double getInverterUdcLimit() {
        return ps.getInverterULimit();
	}


	public double getInverterIcLimit() {
        return ps.getInverterILimit();
	}


	/**
	 * The discharge limit getter reads the poll server's OP current minimum, and the charge getter
	 * below reads its OP current maximum.
	 */
	public double getInverterOPIdschgLim() {
        return ps.getInverterOPImin();
	}
	public double getInverterOPIchgmax() {
        return ps.getInverterOPImax();
	}

	public double getInverterOPVoltmin() {
        return ps.getInverterOPVmin();
	}


	public double getInverterOPVoltmax() {
        return ps.getInverterOPVmax();
	}

    /**
     * Inverter-side DC current from the poll server, wrapped anew each call. It is separate from
     * getBMSDCCurrent, which returns the pack current object.
     */
    public CompositeMeasurement getDCCurrent()
    {
        return new CompositeMeasurement(ps.getDCCurrent());
    }

    /**
     * Voltage setpoint as currently applied on the poll server side, wrapped as a measurement. It
     * is not the value last passed to setUdc.
     */
    public CompositeMeasurement getVDCActualSetPoint() {
        return new CompositeMeasurement(ps.getVDCActualSetPoint());
    }

    public CompositeMeasurement getInverterTemp() {
        return new CompositeMeasurement(ps.getInverterTemp());
    }

    /**
     * Exposes as a measurement the same inverter mode value that getOperatingState compares with 0
     * and 3.
     */
    public CompositeMeasurement getInverterMode() {
        return new CompositeMeasurement(ps.getInverterMode());
    }

    /**
     * Current setpoint as reported by the poll server, wrapped like the voltage setpoint above.
     */
    public CompositeMeasurement getIDCActualSetPoint() {
        return new CompositeMeasurement(ps.getIDCActualSetPoint());
    }
}
