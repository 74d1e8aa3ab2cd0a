/*
 * Reads measurements from a Flexhouse building over RMI for one server and component pair. A
 * static list of templates maps fixed building-wide measurements to client method names. connect()
 * builds the RMI client, copies each template with the real server and component, and then calls
 * setupRooms(), which asks the building for its rooms and sensors and appends one FItem per door,
 * indoor temperature, light, light-intensity and motion sensor. Each FItem read calls setupRooms()
 * again, so rooms that failed to load are retried, and reads from one FlexHouseState that the
 * reader caches for up to a second. Any failure while loading rooms marks the reader disconnected
 * and sets nextConnected one BACKOFF later.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.FlexHouse;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;

/**
 * DataReader that talks to flexhouse.
 */
public class FlexhouseDataReader extends DataReader {
    private static final Logger log = LogManager.getLogger(FlexhouseDataReader.class);

    /**
     * Templates with blank server and component and no part, shared by every instance; connect()
     * only reads them, and the per-instance copies go into allItems.
     */
    private static ArrayList<Item> items = new ArrayList<Item>();

    static {
        // getNumberOfRooms is also called directly by setupRooms() to bound its room loop.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "num_rooms"), "getNumberOfRooms"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "P"), "getRatedP"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "S"), "getRatedS"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "U"), "getRatedU"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "f"), "getRatedf"));

        // The three voltage entries share getGridVoltages and differ only in the sub method name:
        // getPhaseAB, getPhaseBC or getPhaseCA.
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, null), "getGridVoltages").sub("getPhaseAB"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, null), "getGridVoltages").sub("getPhaseBC"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, null), "getGridVoltages").sub("getPhaseCA"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, null), "getGridFrequency"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null), "getActivePower"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPowerPhaseA, null), "getActivePowerPhaseA"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPowerPhaseB, null), "getActivePowerPhaseB"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPowerPhaseC, null), "getActivePowerPhaseC"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePower, null), "getReactivePower"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePowerPhaseA, null), "getReactivePowerPhaseA"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePowerPhaseB, null), "getReactivePowerPhaseB"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePowerPhaseC, null), "getReactivePowerPhaseC"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveEnergy, "import"), "getActiveEnergyImport"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveEnergy, "export"), "getActiveEnergyExport"));

        items.add(new Item(new MeasurementName("", "", null, MeasurementType.Temperature, "outside"), "getOutsideTemperature"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.WindSpeed, null), "getOutsideWindspeed"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.WindDirection, null), "getOutsideWindDirection"));
        items.add(new Item(new MeasurementName("", "", null, MeasurementType.SolarIrradiation, null), "getSolarIrradiation"));

        // Runs once, when the class is loaded, after the template list is complete.
        checkItems(items);
    }

    private String server;
    private String component;
    private FlexHouse client;
    /**
     * Per-instance items with server and component filled in; each successful connect() builds a
     * new list, and setupRooms() swaps in a new list rather than changing this one.
     */
    private List<Item> allItems = new ArrayList<Item>();

    /**
     * Connects at once; if client setup throws, the reader is still created, with connected false
     * and a retry time in nextConnected.
     */
    public FlexhouseDataReader(String server, String component) {
        this.server = server;
        this.component = component;
        connect();
    }

    @Override
    protected void connect() {
        // Only the client object is built in this block; the first remote calls made by connect()
        // happen later, in setupRooms().
        try {
            // 1099 is the standard RMI registry port; the service name is fixed for building
            // clients, and component is passed as the last detail.
            RMITransportDetails rtd = new RMITransportDetails(server, 1099, "typebased_RMI_Building", component);
            client = new FlexHouseRMIClient();
            ((FlexHouseRMIClient) client).setTransportDetails(rtd);
            connected = true;
        } catch (Exception e) {
            connected = false;
            nextConnected = System.currentTimeMillis() + BACKOFF;
        }
        if (connected) {
            // A fresh list, so room items appended by an earlier connect are dropped before
            // setupRooms() appends them again.
            allItems = new ArrayList<Item>();
            for (Item item : items) {
                // For example, the template (Rated, "P") with server "s1" and component "c1"
                // becomes (s1, c1, null part, Rated, "P"); part, type and name are kept.
                MeasurementName name = new MeasurementName(server, component, item.name.getPart(), item.name.getType(), item.name.getName());
                allItems.add(new Item(name, item.methodName).sub(item.subMethodName));
            }
            // call the method to see which rooms are actually there
            roomsSetup = false;
            // roomsSetup was just cleared, so this queries the building again; if that fails, the
            // reader ends up disconnected even though the client was built.
            setupRooms();
        }

    }

    // we have to call this for every value, as the rooms may not be there yet
    // in connect(). Instead, setup them when needed
    private boolean roomsSetup = false;

    /**
     * Does nothing once rooms are loaded; otherwise builds the room items and appends them to
     * allItems, setting roomsSetup only if every step succeeds.
     */
    private void setupRooms() {
        if (!roomsSetup) {
            try {
                List<Item> roomItems = new ArrayList<Item>();
                // The state is fetched once and used to find each room's sensors; the room count
                // and names come from separate client calls.
                FlexHouseState state = client.getFlexhouseState();
                // getNumberOfRooms() is called again each time the loop condition is checked.
                for (int i = 0; i < client.getNumberOfRooms(); i++) {
                    String roomName = client.getRoomName(i);

                    // skip the "wc" (bathroom)
                    if ("wc".equals(roomName)) {
                        continue;
                    }

                    // Rooms are looked up in the state by the name the client reported for index
                    // i.
                    FlexHouseRoom room = state.getRoom(roomName);
                    for (AbstractSensor sensor : room.getSensors()) {
                        // Types in the first group add no item; the five cases below each add one
                        // FItem, and Unknown or any type not listed throws.
                        switch (sensor.getType()) {
                        case HeaterActuator:
                        case LightActuator:
                        case WaterHeaterActuator:
                        case RefrigeratorActuator:
                        case AirConditionActuator:
                        case ExtraTemperatureSensor:
                        case OutdoorTemperatureSensor:
                        case WindSpeed:
                        case WindDirection:
                        case SolarRadiation:
                        case PanelInstrument: // we don't need these
                        case Switch:
                            break;
                        case DoorSensor:
                            // For example, a door sensor "d1" in room "kitchen" yields (server,
                            // component, "kitchen", Status, "door_d1").
                            roomItems.add(new FItem(new MeasurementName(
                                            server, component, roomName,
                                            MeasurementType.Status,
                                            "door_" + sensor.getName())));
                            break;
                        case IndoorTemperatureSensor:
                            // Left without a name, so getValue() returns the first indoor
                            // temperature sensor found in the room.
                            roomItems.add(new FItem(new MeasurementName(server, component, roomName, MeasurementType.Temperature, null)));
                            break;
                        case IndoorLightSensor:
                            // Names start with light_, which is also how light_intensity_ names
                            // start; call() has to rule those out when it checks this prefix.
                            roomItems.add(new FItem(new MeasurementName(server, component, roomName, MeasurementType.Status, "light_"
                                            + sensor.getName())));
                            break;
                        case LightIntensity:
                            roomItems.add(new FItem(new MeasurementName(server, component, roomName, MeasurementType.Status, "light_intensity_"
                                            + sensor.getName())));
                            break;
                        case MotionSensor:
                            roomItems.add(new FItem(new MeasurementName(
                                            server, component, roomName,
                                            MeasurementType.Status,
                                            "motion_" + sensor.getName())));
                            break;
                        case Unknown:
                            // Thrown inside the try, so the generic handler below catches it and
                            // marks the reader disconnected instead of letting it reach the
                            // caller.
                            throw new IllegalArgumentException("unknown type of sensor: " + sensor.getName());
                        default:
                            throw new IllegalArgumentException("unknown type of sensor: " + sensor.getName());
                        }
                    }
                }
                // Copies and then appends, so a list that getAllItems() already returned is not
                // changed while a caller may still be iterating it.
                List<Item> newItems = new ArrayList<Item>(allItems);
                newItems.addAll(roomItems);
                allItems = newItems;
                // ok set the flag, so we don't do this again
                roomsSetup = true;
            } catch (CommunicationException e) {
                // All three handlers do the same work: mark the reader disconnected, schedule the
                // next attempt and log. roomsSetup stays false, so the next FItem read tries
                // again.
                connected = false;
                nextConnected = System.currentTimeMillis() + BACKOFF;
                e.printStackTrace();
                log.error(e.getMessage(), e);
            } catch (InternalServerException e) {
                connected = false;
                nextConnected = System.currentTimeMillis() + BACKOFF;
                e.printStackTrace();
                log.error(e.getMessage(), e);
            } catch (Exception e) {
                connected = false;
                nextConnected = System.currentTimeMillis() + BACKOFF;
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public List<TypedPart> getAllParts() {
        ArrayList<TypedPart> result = new ArrayList<TypedPart>();
        // One main part with an empty name; every item here uses either a null part or a room
        // name.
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

    // cached state, so the query isn't performed for every measurement
    private FlexHouseState lastState;
    /**
     * Shared by every FItem of this reader, so one fetch serves all room items. The initial zero
     * makes the first read always fetch.
     */
    private long lastStateTime = 0;

    /**
     * A room item without a client method name; call() answers from the cached FlexHouseState
     * instead.
     */
    private class FItem extends Item {
        public FItem(MeasurementName name) {
            super(name, null);
        }

        @Override
        public CompositeMeasurement call(Object client) {
            // Returns at once once rooms are loaded; until then, every read retries loading them.
            setupRooms();

            // Refreshes when the cache is more than a second old: fetched at 5000 ms, a read at
            // 5800 uses the cache and a read at 6001 refetches, because 5000 < 5001.
            if (lastStateTime < System.currentTimeMillis() - 1000) {
                try {
                    // Uses the client passed in, not the client field; lastStateTime moves only on
                    // success, so a failed fetch is retried on the next read.
                    lastState = ((FlexHouse) client).getFlexhouseState();
                    lastStateTime = System.currentTimeMillis();
                } catch (CommunicationException e) {
                    // On a CommunicationException, the earlier state is kept, so items keep
                    // returning the last values fetched.
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                } catch (InternalServerException e) {
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                    // InternalServerException and other errors clear the state, so reads return
                    // NaN until a fetch succeeds.
                    lastState = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                    lastState = null;
                }
            }
            if (lastState == null) {
                // Also the result when the very first fetch failed, because lastState starts out
                // null.
                return new CompositeMeasurement(Double.NaN);
            }
            // The item's type and name prefix choose the sensor type; the prefixes match the ones
            // setupRooms() gave each item.
            if (name.getType() == MeasurementType.Temperature && name.getName() == null) {
                return getValue(lastState, name.getPart(), FlexhouseDeviceType.IndoorTemperatureSensor);
            } else if (name.getType() == MeasurementType.Status && name.getName() != null && name.getName().startsWith("motion_")) {
                return getValue(lastState, name.getPart(), FlexhouseDeviceType.MotionSensor);
            } else if (name.getType() == MeasurementType.Status && name.getName() != null && name.getName().startsWith("light_")
                    && !name.getName().startsWith("light_intensity_")) {
                // Reached only for light_ names that are not light_intensity_ names; for example,
                // light_intensity_x falls through to the last Status branch.
                return getValue(lastState, name.getPart(), FlexhouseDeviceType.IndoorLightSensor);
            } else if (name.getType() == MeasurementType.Status && name.getName() != null && name.getName().startsWith("door_")) {
                return getValue(lastState, name.getPart(), FlexhouseDeviceType.DoorSensor);
            } else if (name.getType() == MeasurementType.Status && name.getName() != null && name.getName().startsWith("light_intensity_")) {
                return getValue(lastState, name.getPart(), FlexhouseDeviceType.LightIntensity);
            } else {
                // should not happen, throw an exception in this case to
                // highlight the error of the modelbuilder
                throw new IllegalArgumentException("No such Flexhouse part: " + name.toDottedString());
            }
        }

        /**
         * Returns the sensor of the given type in the room whose name matches this item (the first
         * one for an unnamed item); reads lastState rather than the
         * state argument, which is always the same object here.
         */
        private CompositeMeasurement getValue(FlexHouseState state, String room, FlexhouseDeviceType type) {
            for (AbstractSensor sensor : lastState.getRoom(room).getSensors()) {
                // An unnamed item (indoor temperature) takes the first sensor of the type. A named
                // item must equal prefix plus sensor name; for example, motion_m1 matches the
                // motion sensor m1.
                if (sensor.getType() == type && (name.getName() == null || name.getName().equals(prefix(type) + sensor.getName()))) {
                    return sensor.getValue();
                }
            }
            // Reached when no sensor of the type in the room matches; the exception goes straight
            // out of call().
            throw new IllegalArgumentException("no such data: " + room + ", " + type);
        }

        /**
         * Reverses the prefixes set in setupRooms(). It is called only for named items, so the
         * default serves LightIntensity, and unnamed temperature items never reach it.
         */
        private String prefix(FlexhouseDeviceType type) {
            switch (type) {
            case DoorSensor:
                return "door_";
            case MotionSensor:
                return "motion_";
            case IndoorLightSensor:
                return "light_";
            default:
                return "light_intensity_";
            }
        }
    }
}
