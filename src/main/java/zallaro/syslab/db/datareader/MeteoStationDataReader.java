/*
 * Reads weather station measurements over RMI for one server and component pair. The static block
 * lists templates pairing a measurement name with a client method name. connect() creates the RMI
 * client and, on success, copies each template into allItems with the real server and component;
 * getAllItems() returns that list. If client setup throws, connected stays false and nextConnected
 * is set one BACKOFF later.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.MeteoStation;
import zallaro.syslab.comm.typebased.rmi.MeteoStationRMIClient;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

public class MeteoStationDataReader extends DataReader {

    private static ArrayList<Item> items = new ArrayList<Item>();

    static {
        // Sensor height is kept as an Other measurement named height_above_ground.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "height_above_ground"), "getHeightAboveGround"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Temperature, "air"), "getAirTemperature"));
        // Wind speed and direction carry no name, so each is identified by type alone.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.WindSpeed, null), "getWindSpeed"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.WindDirection, null), "getWindDirection"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Insolation, null), "getInsolation"));
        // Runs once, when the class is loaded, after all five templates are added.
        checkItems(items);
    }

    private String server;
    private String component;
    private MeteoStation client;
    private List<Item> allItems = new ArrayList<Item>();

    public MeteoStationDataReader(String server, String component) {
        this.server = server;
        this.component = component;
        connect();
    }

    @Override
    protected void connect() {
        try {
            // Port 1099 with the service name for weather station clients; component is passed as
            // the last detail.
            RMITransportDetails rtd = new RMITransportDetails(server, 1099, "typebased_RMI_Meteo", component);
            client = new MeteoStationRMIClient();
            ((MeteoStationRMIClient) client).setTransportDetails(rtd);
            connected = true;
        } catch (Exception e) {
            connected = false;
            nextConnected = System.currentTimeMillis() + BACKOFF;
        }
        if (connected) {
            allItems = new ArrayList<Item>();
            for (Item item : items) {
                // For example, (Temperature, "air") with server "s1" and component "c1" becomes
                // (s1, c1, null part, Temperature, "air").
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
