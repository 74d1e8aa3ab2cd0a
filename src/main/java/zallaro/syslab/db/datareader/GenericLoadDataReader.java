/*
 * Reads generic load measurements over RMI for one server and component pair. The static block
 * lists templates for capability flags, ratings, response times, live electrical readings,
 * temperature and setpoints, each paired with a client method name. Some entries also name a sub
 * method or a guard. connect() creates the RMI client and, on success, fills allItems with a copy
 * of each template carrying the real server and component. If client setup throws, connected stays
 * false, nextConnected is set one BACKOFF later, and allItems keeps its earlier contents.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.GenericLoad;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/** DataReader that talks to generic load */
public class GenericLoadDataReader extends DataReader {

    private static ArrayList<Item> items = new ArrayList<Item>();

    static {
        // Capability flags are stored as Rated measurements and told apart by name; the names
        // here, including is_resisitive, are the keys stored measurements use.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "is_resisitive"), "isResistiveLoad"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "is_p_controllable"), "isPControllable"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "is_q_controllable"), "isQControllable"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "P"), "getRatedP"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "Q"), "getRatedQ"));
        // Response times use the Duration type and the names p_response_time and q_response_time.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Duration, "p_response_time"), "getPResponseTime"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Duration, "q_response_time"), "getQResponseTime"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "is_p_stepped"), "isPStepped"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "is_q_stepped"), "isQStepped"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "has_p_feedback"), "hasPFeedback"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "has_q_feedback"), "hasQFeedback"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "has_f_feedback"), "hasFFeedback"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "has_u_feedback"), "hasUFeedback"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "has_temperature"), "hasTemperatureMeasurement"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "has_fan"), "hasFan"));

        // fan_running is a Status value, not a Rated flag like has_fan above it.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "fan_running"), "isFanRunning"));

        // Pairs getActiveOperatingMode with the sub method getMode, under the Status name
        // operating_mode.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "operating_mode"), "getActiveOperatingMode").sub("getMode"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null), "getActivePower"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePower, null), "getReactivePower"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, null), "getFrequency"));

        // The voltage entries share getInterphaseVoltages and the current entries share
        // getPhaseCurrents; each entry differs only in its per-phase sub method name.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, null), "getInterphaseVoltages").sub("getPhaseAB"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, null), "getInterphaseVoltages").sub("getPhaseBC"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, null), "getInterphaseVoltages").sub("getPhaseCA"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseA, null), "getPhaseCurrents").sub("getPhaseA"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseB, null), "getPhaseCurrents").sub("getPhaseB"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseC, null), "getPhaseCurrents").sub("getPhaseC"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Temperature, null), "getTemperature"));

        // The only template in these readers with a guard; it names isResistiveLoad, the method
        // also read by the is_resisitive entry.
        items.add(new Item((new MeasurementName("", "", null, MeasurementType.Setpoint, "constant_p")), "getConstantP").guard("isResistiveLoad"));

        // The inactive P and Q values are Setpoint measurements with no sub method or guard.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Setpoint, "inactive_p_value"), "getInactivePValue"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Setpoint, "inactive_q_value"), "getInactiveQValue"));

        // Runs once, when the class is loaded, after the template list is complete.
        checkItems(items);
    }

    private String server;
    private String component;
    private GenericLoad client;
    private List<Item> allItems = new ArrayList<Item>();

    public GenericLoadDataReader(String server, String component) {
        this.server = server;
        this.component = component;
        connect();
    }

    @Override
    protected void connect() {
        try {
            // Port 1099 with the service name for load clients; component is passed as the last
            // detail.
            RMITransportDetails rtd = new RMITransportDetails(server, 1099, "typebased_RMI_Load", component);
            client = new GenericLoadRMIClient();
            ((GenericLoadRMIClient) client).setTransportDetails(rtd);
            connected = true;
        } catch (Exception e) {
            connected = false;
            nextConnected = System.currentTimeMillis() + BACKOFF;
        }
        if (connected) {
            // A fresh list, so reconnecting replaces the items instead of adding duplicates.
            allItems = new ArrayList<Item>();
            for (Item item : items) {
                MeasurementName name = new MeasurementName(server, component, item.name.getPart(), item.name.getType(), item.name.getName());
                // Builds each copy with item.copy(name) rather than new Item(...).sub(...), as the
                // other readers do, so whatever copy carries over from the template, such as the
                // guard above, is kept.
                allItems.add(item.copy(name));
            }
        }
    }

    @Override
    public List<TypedPart> getAllParts() {
        ArrayList<TypedPart> result = new ArrayList<TypedPart>();
        // One main part with an empty name, matching the null part of every template.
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
