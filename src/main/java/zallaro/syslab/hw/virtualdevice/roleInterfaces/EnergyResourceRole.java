/*
 * Describes a generating or consuming unit through fixed ratings, live AC measurements and
 * start/stop control. Ratings return plain doubles, while measured values and state checks return
 * CompositeMeasurement or CompositeBoolean wrappers. This lets a caller test canStart or canStop
 * before calling startUnit or stopUnit, and read isRunning afterwards.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import java.awt.Shape;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

public interface EnergyResourceRole {
    public static final String SUBTYPE_ENERGYRESOURCE = "EnergyResource";
    
    public CommonDeviceConfig getNodeConfiguration();
    
    public double getRatedP();

    public double getRatedQ();

    public double getRatedS();

    public double getRatedU();

    public double getRatedf();
    
    /**
     * The limits come as a java.awt.Shape, so an implementation can give any outline in the plane
     * rather than a single lower and upper bound.
     */
    public Shape getCosPhiLimits();
    
    public COMX getPMatrix();

    public CompositeMeasurement getACActivePower();

    public CompositeMeasurement getACReactivePower();

    public CompositeMeasurement getACApparentPower();

    public CompositeMeasurement getACPowerFactor();

    public CompositeMeasurement getACFrequency();

    public DELV getACVoltages();

    public WYEA getPhaseCurrents();

    public CompositeBoolean canStart();

    public int startUnit();

    public CompositeBoolean canStop();

    public int stopUnit();

    public CompositeBoolean isRunning();
    
    public CompositeMeasurement getOperationTime();
}
