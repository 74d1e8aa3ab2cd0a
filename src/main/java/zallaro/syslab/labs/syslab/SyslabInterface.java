/*
 * Declares the ways a client can obtain access objects for SYSLAB devices and node proxies. A
 * caller gets a generic client with connectTo, or a device-specific client with one of the typed
 * connectToX methods. Every method is declared to throw Exception, so each implementation chooses
 * its own failure types. SyslabRMI implements it over RMI and narrows the return and exception
 * types.
 */
package zallaro.syslab.labs.syslab;

import zallaro.syslab.comm.proxy.DeviceProxy;
import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.api.DEIFDieselGensetAccessAPI;
import zallaro.syslab.comm.typebased.api.GaiaWindTurbineAccessAPI;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.api.GenericPriceAccessAPI;
import zallaro.syslab.comm.typebased.api.LithiumBatteryAccessAPI;
import zallaro.syslab.comm.typebased.api.MeteoStationAccessAPI;
import zallaro.syslab.comm.typebased.api.PVSystemAccessAPI;
import zallaro.syslab.comm.typebased.api.SmartBuildingAccessAPI;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.api.SteppedDumploadAccessAPI;
import zallaro.syslab.comm.typebased.api.VRBBatteryAccessAPI;

/** General interface to SYSLAB components, abstracting over the technical details.
 */
public interface SyslabInterface {

    /**
     * Chooses the client type from the device itself, unlike the typed methods, which expect the
     * caller to know the kind of device.
     */
    public AbstractClientAPI connectTo(SyslabComponent device) throws Exception;

    /**
     * Reaches the whole node by its host name rather than one device on it.
     */
    public DeviceProxy connectToDeviceProxy(SyslabNode node) throws Exception;

    public DeviceProxy connectToDeviceProxy(String hostname) throws Exception;

    public StandardSubstationAccessAPI connectToSubstation(SyslabComponent device) throws Exception;

    public DEIFDieselGensetAccessAPI connectToDiesel(SyslabComponent device) throws Exception;

    public GaiaWindTurbineAccessAPI connectToGaia(SyslabComponent device) throws Exception;

    public PVSystemAccessAPI connectToPV(SyslabComponent device) throws Exception;

    /**
     * In SyslabRMI, both this method and connectToLoad accept any device whose class is
     * GenericLoad. They differ only in the client type they return.
     */
    public SteppedDumploadAccessAPI connectToDumpload(SyslabComponent device) throws Exception;

    public GenericLoadAccessAPI connectToLoad(SyslabComponent device) throws Exception;

    public SmartBuildingAccessAPI connectToSmartBuilding(SyslabComponent device) throws Exception;

    public LithiumBatteryAccessAPI connectToLithiumBattery(SyslabComponent device) throws Exception;

    public VRBBatteryAccessAPI connectToVRBattery(SyslabComponent device) throws Exception;

    public MeteoStationAccessAPI connectToMeteo(SyslabComponent device) throws Exception;

    public GenericPriceAccessAPI connectToPriceServer(SyslabComponent device) throws Exception;
}
