/*
 * Solar inverter configuration bound from XML: nameplate and location attributes, rated AC
 * figures, a vector of PV strings and a communication interface whose subclass is chosen by
 * element name. Array-level figures are derived from the strings. Size is a sum and tilt is an
 * average. Module properties come from the first string only. The phase matrix weights each
 * string's phase factors by its rated power. Methods that use the strings assume at least one
 * string is present.
 */
package zallaro.syslab.config.device.solar;

import java.io.Serializable;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;

import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.PNPL;

public class SolarInverterData implements Serializable {

    private static final long serialVersionUID = -2680128677633598358L;

    @XmlAttribute
    private String name;

    @XmlAttribute
    protected String manufacturer;

    @XmlAttribute
    protected String type;

    @XmlAttribute
    protected String serial;

    @XmlAttribute
    protected String location;

    @XmlAttribute
    protected Double latitude;

    @XmlAttribute
    protected Double longitude;

    @XmlAttribute
    protected Double altitude;

    @XmlAttribute
    private Double ratedPac;

    @XmlAttribute
    private Double ratedQ;

    @XmlAttribute
    private Double ratedS;

    @XmlAttribute
    private Double ratedU;

    @XmlAttribute
    private Double ratedf;

    @XmlAttribute
    private Double maxPac;

    @XmlElement(name="string")
    private Vector<PVStringData> strings;

    @XmlElementRef
    private SolarCommInterfaceData commInterface;

    // Getters

    public String getInverterName() {
        return this.name;
    }

    public PNPL getNameplate() {
        // Unlike the load nameplate, missing values are not replaced, so null fields are passed to
        // PNPL unchanged.
        return new PNPL(manufacturer, serial, type, location);
    }

    public double getLatitude() {
        // These getters unbox Double fields, so a missing attribute makes the call throw a
        // NullPointerException.
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public double getRatedPower() {
        return this.ratedPac;
    }

    public double getRatedReactivePower() {
        return this.ratedQ;
    }

    public double getRatedApparentPower() {
        return this.ratedS;
    }

    public double getRatedACVoltage() {
        return this.ratedU;
    }

    public double getRatedACFrequency() {
        return this.ratedf;
    }

    public double getMaxPower() {
        return this.maxPac;
    }

    public int getNumStrings() {
        return this.strings.size();
    }

    public double getArraySize() {
        // Sums each string's module area times count; with no strings the result is 0.0.
        return this.strings.stream().mapToDouble(x -> x.getStringSize()).sum();
    }

    public double getArrayTilt() {
        // This is a plain average of the string tilts, not weighted by size. With no strings,
        // getAsDouble throws NoSuchElementException.
        return this.strings.stream().mapToDouble(x -> x.getArrayTilt()).average().getAsDouble();
    }

    public int getModuleMaterial() {
        // The module properties are read from the first string alone; with no strings,
        // elementAt(0) throws ArrayIndexOutOfBoundsException.
        return this.strings.elementAt(0).getModuleMaterial();
    }

    public int getModuleType() {
        return this.strings.elementAt(0).getModuleType();
    }

    public int getModuleConfiguration() {
        return this.strings.elementAt(0).getModuleConfiguration();
    }

    public double getModuleTempDerating() {
        return this.strings.elementAt(0).getModuleTempDerating();
    }

    public int getModulesPerString() {
        return this.strings.elementAt(0).getNumModules();
    }

    public SolarCommInterfaceData getCommInterface() {
        return this.commInterface;
    }

    /**
     * Computes each phase's share of rated power. Each string's phase factors are weighted by its
     * power, and the sums are divided by the total power. For example, a 2000 W string with
     * factors (1,0,0) and a 1000 W string with (0,1,0) give tot=3000 and COMX(0.667, 0.333, 0).
     * When the total power is zero, each division is 0/0 and yields NaN.
     */
    public COMX getPMatrix() {
        double tot = 0.0;
        double a = 0.0;
        double b = 0.0;
        double c = 0.0;
        for (PVStringData string : this.strings) {
            a += string.getStringPower() * string.getPhaseFactorA();
            b += string.getStringPower() * string.getPhaseFactorB();
            c += string.getStringPower() * string.getPhaseFactorC();
            tot += string.getStringPower();
        }
        return new COMX(a / tot, b / tot, c / tot);
    }

    /**
     * Returns the live vector, so changes made through it affect every derived figure above.
     */
    public Vector<PVStringData> getStrings() {
        return this.strings;
    }
}
