/*
 * Creates typed RMI clients for SYSLAB devices. Each connectToX method first checks that the
 * device's class fits the requested kind. It then creates the matching client and calls connect,
 * which sets the transport details from the device's server, unit and type string and the
 * configured port. connectTo chooses the typed method from the device's class. The simulation
 * flag, fixed at construction, sends every device-based client to localhost instead of the
 * device's server. Node proxies use XML-RPC clients that are built from a host name alone.
 */
package zallaro.syslab.labs.syslab;

import zallaro.syslab.comm.proxy.DeviceProxy;
import zallaro.syslab.comm.proxy.DeviceProxyXMLRPCClient;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.shared.RMITransportDetails;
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
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIClient;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.MeteoStationRMIClient;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

/**
 * SYSLAB RMI ACCESS API.
 */
public class SyslabRMI implements SyslabInterface {

    /**
     * When true, connect uses "localhost" in place of each device's server. The other fields still
     * come from the device.
     */
    private boolean simulation = false;
    /**
     * Starts at 1099 and goes into every RMITransportDetails this class builds.
     */
    private int port = SyslabTypes.DEFAULT_RMI_PORT;
    
    public SyslabRMI() {
    }

    public SyslabRMI(boolean simulation) {
        this.simulation = simulation;
    }

    @Override
    public RMIClientBase connectTo(SyslabComponent device) throws CommunicationException {
        if (device.getBasicClass().equals(StandardSubstation.class)) {
            return connectToSubstation(device);
        }
        if (device.getBasicClass().equals(DEIFDieselGenset.class)) {
            return connectToDiesel(device);
        }
        if (device.getBasicClass().equals(GaiaWindTurbine.class)) {
            return connectToGaia(device);
        }
        if (device.getBasicClass().equals(PVSystem.class)) {
            return connectToPV(device);
        }
        // Load devices, including Dumpload, get a GenericLoadRMIClient here, never a
        // SteppedDumploadRMIClient.
        if (device.getBasicClass().equals(GenericLoad.class)) {
            return connectToLoad(device);
        }        
        if (device.getBasicClass().equals(FlexHouse.class)) {
            return connectToFlexhouse(device);
        }
        if (device.getBasicClass().equals(VRBBattery.class)) {
            return connectToVRBattery(device);
        }
        if (device.getBasicClass().equals(MeteoStation.class)) {
            return connectToMeteo(device);
        }
        throw new IllegalArgumentException("Unknown SYSLAB component: " + device);
    }

    /** Create an RMI connection to any arbitrary host and server name. */
    public RMIClientBase connectTo(RMIClientBase client, String hostName, String ifName, String unitName) throws CommunicationException {
        // Uses hostName exactly as given and ignores the simulation flag. It returns the same
        // client object it was passed.
        RMITransportDetails rtd = new RMITransportDetails(hostName, port, ifName, unitName);
        client.setTransportDetails(rtd);
        return client;
    }

    @Override
    public DeviceProxy connectToDeviceProxy(SyslabNode node) {
        return new DeviceProxyXMLRPCClient(node.getHostName());
    }

    @Override
    public DeviceProxy connectToDeviceProxy(String hostname) {
        return new DeviceProxyXMLRPCClient(hostname);
    }
    
    @Override
    public StandardSubstationRMIClient connectToSubstation(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(StandardSubstation.class)) {
            throw new IllegalArgumentException("Wrong type of device: StandardSubstation expected");
        }
        StandardSubstationRMIClient client = new StandardSubstationRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public DEIFDieselGensetRMIClient connectToDiesel(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(DEIFDieselGenset.class)) {
            throw new IllegalArgumentException("Wrong type of device: DEIFDieselGenset expected");
        }
        DEIFDieselGensetRMIClient client = new DEIFDieselGensetRMIClient();
        connect(client, device);
        return client;
    }
    
    @Override
    public GaiaWindTurbineRMIClient connectToGaia(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(GaiaWindTurbine.class)) {
            throw new IllegalArgumentException("Wrong type of device: GaiaWindTurbine expected");
        }
        GaiaWindTurbineRMIClient client = new GaiaWindTurbineRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public PVSystemRMIClient connectToPV(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(PVSystem.class)) {
            throw new IllegalArgumentException("Wrong type of device: PVSystem expected");
        }
        PVSystemRMIClient client = new PVSystemRMIClient();
        connect(client, device);
        return client;
    }
  
    @Override
    public SteppedDumploadRMIClient connectToDumpload(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(GenericLoad.class)) {
            throw new IllegalArgumentException("Wrong type of device: GenericLoad expected");
        }
        SteppedDumploadRMIClient client = new SteppedDumploadRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public GenericLoadRMIClient connectToLoad(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(GenericLoad.class)) {
            throw new IllegalArgumentException("Wrong type of device: GenericLoad expected");
        }
        GenericLoadRMIClient client = new GenericLoadRMIClient();
        connect(client, device);
        return client;
    }

    /**
     * This method is not part of SyslabInterface, so it can be reached only through SyslabRMI or
     * through connectTo for the Flexhouse device.
     */
    public FlexHouseRMIClient connectToFlexhouse(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(FlexHouse.class)) {
            throw new IllegalArgumentException("Wrong type of device: FlexHouse expected");
        }
        FlexHouseRMIClient client = new FlexHouseRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public SmartBuildingRMIClient connectToSmartBuilding(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(SmartBuilding.class)) {
            throw new IllegalArgumentException("Wrong type of device: SmartBuilding expected");
        }
        SmartBuildingRMIClient client = new SmartBuildingRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public LithiumBatteryRMIClient connectToLithiumBattery(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(LithiumBattery.class)) {
            throw new IllegalArgumentException("Wrong type of device: LithiumBattery expected");
        }
        LithiumBatteryRMIClient client = new LithiumBatteryRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public VRBBatteryRMIClient connectToVRBattery(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(VRBBattery.class)) {
            throw new IllegalArgumentException("Wrong type of device: VRBBattery expected");
        }
        VRBBatteryRMIClient client = new VRBBatteryRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public MeteoStationRMIClient connectToMeteo(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(MeteoStation.class)) {
            throw new IllegalArgumentException("Wrong type of device: MeteoStation expected");
        }
        MeteoStationRMIClient client = new MeteoStationRMIClient();
        connect(client, device);
        return client;
    }

    @Override
    public GenericPriceRMIClient connectToPriceServer(SyslabComponent device) throws CommunicationException {
        if (!device.getBasicClass().equals(GenericPriceServer.class)) {
            throw new IllegalArgumentException("Wrong type of device: GenericPriceServer expected");
        }
        GenericPriceRMIClient client = new GenericPriceRMIClient();
        connect(client, device);
        return client;
    }
    
    private void connect(RMIClientBase client, SyslabComponent device) throws CommunicationException {
        // For PV117, this produces ("node-07.grid.example", 1099, "typebased_RMI_PV", "pv117").
        // With simulation set, the host becomes "localhost" while the other three values stay the
        // same.
        RMITransportDetails rtd = new RMITransportDetails(simulation ? "localhost" : device.getServer(), port, device.getIfName(), device.getUnit());
        client.setTransportDetails(rtd);
    }
}
