/*
 * Presents a combined heat and power unit as a virtual device by forwarding calls to its poll
 * server. Name, nameplate, location and rated values are read from the poll server's
 * configuration, start, stop and the power setpoint go straight to the poll server, and most live
 * AC measurements throw FunctionNotSupportedException. The constructor assigns the poll server, ID
 * and index before registering the instance.
 */
package zallaro.syslab.hw.virtualdevice;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.chp.ECPowerCHPPollServer;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

public class CHPVirtualDevice extends VirtualDevice{
    
    /**
     * getDeviceType returns this string, and DSUBTYPE is null, so getDeviceSubType returns null
     * for this device.
     */
    public static final String DTYPE = "CHP";
    public static final String DSUBTYPE = null;
    private ECPowerCHPPollServer ps;
    private String deviceID;
    private int deviceIndex;
    
    public CHPVirtualDevice(ECPowerCHPPollServer ps, String deviceID, int deviceIndex)
    {
        this.ps = ps;
        this.deviceID = deviceID;
        this.deviceIndex = deviceIndex;
        // Registration comes last, so the registry only ever sees an instance whose poll server
        // and ID are already assigned.
        registerVirtualDevice(this);
    }
    

    @Override
    public String getDeviceID() {
        return deviceID;
    }
    
    @Override
    public String getDeviceSubType()
    {
        return DSUBTYPE;
    }
    
    @Override
    public String getDeviceType()
    {
        return DTYPE;
    }

    public String getComponentName() {
        // These descriptive getters read the poll server's configuration again on every call, so
        // they give whatever it holds at call time.
        return ps.getConfig().getDeviceName();
    }

    public PNPL getComponentPhysicalNameplate() {
        return ps.getConfig().getPhysicalNameplate();
    }

    public GPSL getGPSLocation() {
        return ps.getConfig().getPosition();
    }

    public CommonDeviceConfig getNodeConfiguration() {
        return ps.getConfig();
    }

    public CompositeMeasurement getACActivePower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getACApparentPower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getACFrequency() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getACPowerFactor() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getACReactivePower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public DELV getACVoltages() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }
    
    public COMX getPMatrix() {
        // Returns a new COMX built with no arguments on each call, unlike the AC measurement
        // getters, which throw.
        return new COMX();
    }

    public WYEA getPhaseCurrents() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }
    
    public double getRatedP() {
        // Rated values come from the configuration, not from live readings.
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

    public int startUnit() {
        this.ps.startUnit();
        // Returns 0 whenever the poll server call returns normally; nothing from that call is
        // passed back to the caller.
        return 0;
    }

    public int stopUnit() {
        this.ps.stopUnit();
        return 0;
    }

    public void setTargetActivePower(double pwr) {
        // Goes through setP, so both entry points end in the poll server's setFixedPower.
        setP(pwr);
    }
    
    public double getPowerSetpoint() {
        // Read through the poll server's getP; this class keeps no copy of the value passed to
        // setP.
        return ps.getP();
    }

    public boolean isPSetpointEnabled() {
        // Reported as enabled unconditionally, whatever the poll server's state.
        return true;
    }
    
    public void setP(double power) {
        ps.setFixedPower(power);
    }
    
}
