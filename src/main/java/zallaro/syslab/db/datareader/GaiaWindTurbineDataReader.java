/*
 * Reads wind turbine measurements over RMI for one server and component pair. The static block
 * lists templates that pair a measurement name with a client method name. connect() creates the
 * RMI client and copies each template into allItems with the real server and component;
 * getAllItems() returns that list. If client setup throws, connected stays false, nextConnected is
 * set one BACKOFF later, and allItems is left as it was.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.GaiaWindTurbine;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/**
 * DataReader for wind turbine
 */
public class GaiaWindTurbineDataReader extends DataReader {

    private static ArrayList<Item> items = new ArrayList<Item>();

    static {
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null), "getActivePower"));
        // The two RPM entries have the same type and are told apart only by their names, "rotor"
        // and "generator".
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.RoundsPerMinute, "rotor"), "getRotorRPM"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.RoundsPerMinute, "generator"), "getGeneratorRPM"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.WindSpeed, null), "getWindspeedOutsideNacelle"));
        checkItems(items);
    }

    private String server;
    private String component;
    private GaiaWindTurbine client;
    private List<Item> allItems = new ArrayList<Item>();

    public GaiaWindTurbineDataReader(String server, String component) {
        this.server = server;
        this.component = component;
        connect();
    }

    @Override
    protected void connect() {
        try {
            // Same registry port as the other readers, but with the service name for wind turbine
            // clients.
            RMITransportDetails rtd = new RMITransportDetails(server, 1099, "typebased_RMI_WTGS", component);
            client = new GaiaWindTurbineRMIClient();
            ((GaiaWindTurbineRMIClient) client).setTransportDetails(rtd);
            connected = true;
        } catch (Exception e) {
            connected = false;
            nextConnected = System.currentTimeMillis() + BACKOFF;
        }
        if (connected) {
            // Rebuilt on each successful connect(), so reconnecting does not add duplicate items.
            allItems = new ArrayList<Item>();
            for (Item item : items) {
                MeasurementName name = new MeasurementName(server, component, item.name.getPart(), item.name.getType(), item.name.getName());
                allItems.add(new Item(name, item.methodName).sub(item.subMethodName));
            }
        }
    }

    @Override
    public List<TypedPart> getAllParts() {
        ArrayList<TypedPart> result = new ArrayList<TypedPart>();
        result.add(new TypedPart("", PartType.MainType)); // empty for main
        return result;
    }

    @Override
    public String getComponent() {
        // For example, server "s1" and component "c1" give "s1.c1".
        return server + "." + component;
    }

    @Override
    protected Object getClient() {
        return client;
    }

    @Override
    protected List<Item> getAllItems() {
        return allItems;
    }
}
