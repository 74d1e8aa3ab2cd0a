/*
 * One PV string: a count of identical modules described by a nested PVModuleData element,
 * per-phase factors and a tilt. Area and power are the module figures multiplied by the count. The
 * module material, type, configuration and derating are passed straight through, so a missing
 * modules element makes those calls throw a NullPointerException.
 */
package zallaro.syslab.config.device.solar;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class PVStringData implements Serializable {

    private static final long serialVersionUID = 8216978127535950659L;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private Integer count;

    @XmlAttribute
    private Double phase1;

    @XmlAttribute
    private Double phase2;

    @XmlAttribute
    private Double phase3;

    @XmlAttribute
    private Double tilt;

    @XmlElement
    private PVModuleData modules;


    // Getters

    public String getName() {
        return this.name;
    }

    public int getNumModules() {
        // Unboxes the count, so a missing count attribute throws a NullPointerException.
        return this.count;
    }

    public double getPhaseFactorA() {
        return this.phase1;
    }

    public double getPhaseFactorB() {
        return this.phase2;
    }

    public double getPhaseFactorC() {
        return this.phase3;
    }

    public double getArrayTilt() {
        return this.tilt;
    }

    /**
     * For example, 10 modules of 1.6 m² each give 16.0.
     */
    public double getStringSize() {
        return this.modules.getModuleArea() * this.count;
    }

    /**
     * For example, 10 modules rated 250 W each give 2500 W. SolarInverterData uses this value to
     * weight the phase factors.
     */
    public double getStringPower() {
        return this.modules.getRatedModulePower() * this.count;
    }

    public int getModuleMaterial() {
        return this.modules.getModuleMaterial();
    }

    public int getModuleType() {
        return this.modules.getModuleType();
    }

    public int getModuleConfiguration() {
        return this.modules.getModuleConfiguration();
    }

    public double getModuleTempDerating() {
        return this.modules.getTemperatureDerating();
    }

    public PVModuleData getPVModuleData() {
        return this.modules;
    }
}
