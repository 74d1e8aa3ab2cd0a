/*
 * Holds the RMI port and the interface-type strings that SyslabComponent uses for its type string
 * and that SyslabRMI passes as the interface name.
 */
package zallaro.syslab.labs.syslab;

/**
 * Constants for SYSLAB component types.
 */
public class SyslabTypes {

    /**
     * This is the standard RMI registry port. SyslabRMI uses it for every client it builds.
     */
    public static final int DEFAULT_RMI_PORT = 1099;
    public static final String SUBSTATION_TYPE = "typebased_RMI_Substation";
    public static final String BATTERY_TYPE = "typebased_RMI_Battery";
    public static final String METEO_TYPE = "typebased_RMI_Meteo";
    public static final String SMARTBUILDING_TYPE = "typebased_RMI_SmartBuilding";
    public static final String BUILDING_TYPE = "typebased_RMI_Building";
    public static final String PV_TYPE = "typebased_RMI_PV";
    public static final String LOAD_TYPE = "typebased_RMI_Load";
    public static final String WTGS_TYPE = "typebased_RMI_WTGS";
    public static final String DIESEL_TYPE = "typebased_RMI_Diesel";
    public static final String PRICE_TYPE = "typebased_RMI_Price";

    private SyslabTypes() {
        // Throwing here stops instances from being created even through reflection, so the class
        // serves only as a holder of constants.
        throw new IllegalArgumentException("This class should never be instantiated");
    }
}
