/*
 * PV module data read from XML attributes: area, rated DC power, temperature derating, and three
 * coded strings for material, type and configuration. Each coded string is looked up in a fixed
 * list, and its position plus one is returned as the matching int constant. A value that is
 * unknown or missing throws instead, so the getters never return the UNKNOWN constants.
 * PVStringData multiplies the area and power figures by its module count.
 */
package zallaro.syslab.config.device.solar;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class PVModuleData implements Serializable {

    private static final long serialVersionUID = -2873198088297024235L;

    public static final int MODMAT_UNKNOWN = -1;
    public static final int MODMAT_SILICON = 1;
    public static final int MODMAT_CADMIUMTELLURIDE = 2;
    public static final int MODMAT_COPPERINDIUMDISELENIDE = 3;
    public static final int MODMAT_COPPERINDIUMGALLIUMSELENIDE = 4;

    /**
     * The list order sets the codes: position plus one must equal the matching MODMAT constant, so
     * "Si" maps to 1, which is MODMAT_SILICON.
     */
    private static final List<String> _MODMATS = Arrays.asList("Si", "CdTe", "CIS", "CIGS");

    public static final int MODTYPE_UNKNOWN = -1;
    public static final int MODTYPE_SINGLECRYSTAL = 1;
    public static final int MODTYPE_POLYCRYSTAL = 2;
    public static final int MODTYPE_AMORPHOUS = 3;
    public static final int MODTYPE_THINFILM = 4;

    private static final List<String> _MODTYPES = Arrays.asList("single", "poly", "amorph", "thin");

    public static final int MODCONFIG_UNKNOWN = -1;
    public static final int MODCONFIG_FLATPLATE = 1;
    public static final int MODCONFIG_CONCENTRATING = 2;

    private static final List<String> _MODCONFIGS = Arrays.asList("flat", "conc");

    @XmlAttribute
    private Double area;

    @XmlAttribute
    private Double ratedPdc;

    @XmlAttribute
    private String modMat; // One of {"Si", "CdTe", "CIS", "CIGS"}

    @XmlAttribute
    private String modType; // One of {"single", "poly", "amorph", "thin"}

    @XmlAttribute
    private String modCfg; // One of {"flat", "conc"}

    @XmlAttribute
    private Double tempDerate;

    // Getters

    public double getModuleArea() {
        // Unboxing the Double means a missing area attribute throws a NullPointerException here.
        return this.area;
    }

    public double getRatedModulePower() {
        return this.ratedPdc;
    }

    public int getModuleMaterial() {
        // A null or unlisted material gives -1 from indexOf, and the method throws
        // IllegalArgumentException.
        if (_MODMATS.indexOf(this.modMat) == -1) {
            throw new IllegalArgumentException("Unknown PV module material '" + this.modMat + "'.");
        } else {
            return _MODMATS.indexOf(this.modMat) + 1;
        }
    }

    public int getModuleType() {
        if (_MODTYPES.indexOf(this.modType) == -1) {
            throw new IllegalArgumentException("Unknown PV module type '" + this.modType + "'.");
        } else {
            // For example, "poly" sits at position 1, so the result is 2, which is
            // MODTYPE_POLYCRYSTAL.
            return _MODTYPES.indexOf(this.modType) + 1;
        }
    }

    public int getModuleConfiguration() {
        if (_MODCONFIGS.indexOf(this.modCfg) == -1) {
            throw new IllegalArgumentException("Unknown PV module configuration '" + this.modCfg + "'.");
        } else {
            // For example, "conc" sits at position 1 and maps to 2, which is
            // MODCONFIG_CONCENTRATING.
            return _MODCONFIGS.indexOf(this.modCfg) + 1;
        }
    }

    public double getTemperatureDerating() {
        return this.tempDerate;
    }
}
