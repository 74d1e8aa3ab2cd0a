/*
 * Describes every known SYSLAB device as an enum constant. Each constant records the host serving
 * it, the unit name on that host, an interface-type string from SyslabTypes and the interface
 * class that describes the device. Callers find a constant from strings with the lookup methods.
 * SyslabDataReaderManager and SyslabRMI then read the server, unit, type string and class to
 * register data readers or build RMI clients. The list includes a few localhost test devices
 * alongside the laboratory hosts.
 */
package zallaro.syslab.labs.syslab;

import zallaro.syslab.comm.typebased.interfaces.DEIFDieselGenset;
import zallaro.syslab.comm.typebased.interfaces.FlexHouse;
import zallaro.syslab.comm.typebased.interfaces.GaiaWindTurbine;
import zallaro.syslab.comm.typebased.interfaces.GenericLoad;
import zallaro.syslab.comm.typebased.interfaces.GenericPriceServer;
import zallaro.syslab.comm.typebased.interfaces.LithiumBattery;
import zallaro.syslab.comm.typebased.interfaces.MeteoStation;
import zallaro.syslab.comm.typebased.interfaces.PVSystem;
import zallaro.syslab.comm.typebased.interfaces.SmartBuilding;
import zallaro.syslab.comm.typebased.interfaces.StandardSubstation;
import zallaro.syslab.comm.typebased.interfaces.VRBBattery;

/** Basic representation of a device in the SYSLAB laboratory, suitable for
 * querying interfaces.
 */
public enum SyslabComponent {
    /**
     * The fourth argument is the class that SyslabRMI.connectTo and the connectToX methods compare
     * with equals to choose and check a client type. For a given class, the third argument is
     * always the matching SyslabTypes constant.
     */
    SwitchBoard319_2("node-01.grid.example", "319-2", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    SwitchBoard319_3("node-01.grid.example", "319-3", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),

    Diesel("node-02.grid.example", "genset1", SyslabTypes.DIESEL_TYPE, DEIFDieselGenset.class),

    Gaia("node-03.grid.example", "gaia1", SyslabTypes.WTGS_TYPE, GaiaWindTurbine.class),

    Dumpload("node-05.grid.example", "load1", SyslabTypes.LOAD_TYPE, GenericLoad.class),
    PV117("node-07.grid.example", "pv117", SyslabTypes.PV_TYPE, PVSystem.class),
    Flexhouse("node-08.grid.example", "house1", SyslabTypes.BUILDING_TYPE, FlexHouse.class),
    Meteo("node-08.grid.example", "meteo1", SyslabTypes.METEO_TYPE, MeteoStation.class),
    Price("node-08.grid.example", "price1", SyslabTypes.PRICE_TYPE, GenericPriceServer.class),

    SwitchBoard715_2("node-09.grid.example", "715-2", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    PV715("node-10.grid.example", "pv715", SyslabTypes.PV_TYPE, PVSystem.class),


    SwitchBoard117_2("node-11.grid.example", "117-2", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    SwitchBoard117_4("node-11.grid.example", "117-4", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    SwitchBoard117_5("node-11.grid.example", "117-5", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    VRBBattery("node-12.grid.example", "batt1", SyslabTypes.BATTERY_TYPE, VRBBattery.class),


    Mobile16("node-16.grid.example", "mobload1", SyslabTypes.LOAD_TYPE, GenericLoad.class),
    Mobile17("node-17.grid.example", "mobload2", SyslabTypes.LOAD_TYPE, GenericLoad.class),
    Mobile18("node-18.grid.example", "mobload3", SyslabTypes.LOAD_TYPE, GenericLoad.class),

    /**
     * These three battery constants share the unit "edison1" on different hosts, so only the
     * server and unit together tell them apart in lookup.
     */
    EVBattery("node-21.grid.example", "edison1", SyslabTypes.BATTERY_TYPE, LithiumBattery.class),
    LithiumBattery117_2("node-22.grid.example", "edison1", SyslabTypes.BATTERY_TYPE, LithiumBattery.class),
    LithiumBattery117_3("node-23.grid.example", "edison1", SyslabTypes.BATTERY_TYPE, LithiumBattery.class),

    PV319("node-24.grid.example", "pv319", SyslabTypes.PV_TYPE, PVSystem.class),

    SwitchBoard117_6("node-26.grid.example", "117-6", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),

    SmartBuilding("node-27.grid.example", "house3", SyslabTypes.BUILDING_TYPE, SmartBuilding.class),

    SwitchBoard716_2("node-29.grid.example", "716-2", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    SwitchBoard776_1("node-30.grid.example", "776-1", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    
    // We have some test instances
    TestSwitchboard("localhost", "swb-test", SyslabTypes.SUBSTATION_TYPE, StandardSubstation.class),
    TestPV("localhost", "pv-test", SyslabTypes.PV_TYPE, PVSystem.class),
    TestDiesel("localhost", "genset-test", SyslabTypes.DIESEL_TYPE, DEIFDieselGenset.class),
    ;

    private final String server;
    private final String unit;
    private final String ifName;
    private final Class<?> basicClass;
    /**
     * Set once in the constructor and shared by every call to getRoles.
     */
    private final Class<?>[] roles;

    private SyslabComponent(String server, String unit, String ifName, Class<?> basicClass) {
        this.server = server;
        this.unit = unit;
        this.ifName = ifName;
        this.basicClass = basicClass;

        // The constructor fills roles after the other fields. determineRoles returns a zero-length
        // array, so every constant has no roles.
        roles = determineRoles();
    }

    /**
     * Scans values() in declaration order and returns the first constant whose server, unit and
     * type string all match exactly. If none matches, it returns null. For example,
     * ("node-08.grid.example", "meteo1", "typebased_RMI_Meteo") gives Meteo, but the same call
     * with "typebased_RMI_PV" gives null.
     */
    public static SyslabComponent lookup(String server, String unit, String ifName) {
        for (SyslabComponent comp : SyslabComponent.values()) {
            if (comp.getServer().equals(server)
                    && comp.getUnit().equals(unit)
                    && comp.getIfName().equals(ifName)) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Matches on server and unit alone and ignores the type string. A null argument never matches,
     * because String.equals(null) is false, so the method returns null. For example,
     * ("node-22.grid.example", "edison1") gives LithiumBattery117_2 even though two other
     * constants also use "edison1".
     */
    public static SyslabComponent lookup(String server, String unit) {
        for (SyslabComponent comp : SyslabComponent.values()) {
            if (comp.getServer().equals(server) && comp.getUnit().equals(unit)) {
                return comp;
            }
        }
        return null;
    }

    public String getServer() {
        return server;
    }

    public String getUnit() {
        return unit;
    }

    public String getIfName() {
        return ifName;
    }

    public Class<?> getBasicClass() {
        return basicClass;
    }

    public Class<?>[] getRoles() {
        return roles;
    }

    private Class<?>[] determineRoles() {
        return new Class[]{};
    }
}
