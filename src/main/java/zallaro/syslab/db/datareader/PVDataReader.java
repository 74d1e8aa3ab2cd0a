/*
 * Reads photovoltaic system measurements through an RMI client of the typebased PV server and
 * offers them to the DataReader base as a fixed list of items. A static block fills a class-wide
 * template list once. Each template pairs a MeasurementName that has an empty server and component
 * with the getter to call, and sometimes with a second getter applied to the first result. The
 * constructor stores server and component and calls connect. On success, connect builds the client
 * and copies each template into a per-instance list stamped with this server and component. The
 * whole system is reported as one main-type part with an empty name.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.PVSystem;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/**
 * DataReader for PV systems using the typebased RMI server.
 */
public class PVDataReader extends DataReader {
  /**
   * Class-wide templates shared by every instance. Their names carry an empty server and
   * component, which connect replaces for each instance.
   */
  private static ArrayList<Item> items = new ArrayList<Item>();
  static {
    // Runs once at class load, so the templates exist before any constructor calls connect.
    addItems();
  }

  private String server, component;
  private PVSystem client;
  /**
   * Starts as an empty list, so getAllItems returns an empty list rather than null if the first
   * connect fails.
   */
  private List<Item> allItems = new ArrayList<Item>();
  @Override
  protected void connect() {
    try {
      // Registry port 1099 and the service name select the PV endpoint on the server, and the
      // component is passed as the last argument.
      RMITransportDetails rtd = new RMITransportDetails(this.server, 1099, "typebased_RMI_PV", this.component);
      this.client = new zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient();
      ((PVSystemRMIClient) this.client).setTransportDetails(rtd);
      // Set only after the client exists and its transport details are set; any exception before
      // this point goes to the catch instead.
      this.connected = true;
    } catch (Exception ex) {
      this.connected = false;
      nextConnected = System.currentTimeMillis()+BACKOFF;  /* wait for five seconds before next retry.*/
    }
    if (this.connected) {
      // Rebuilt from scratch on each successful connect, so reconnecting replaces the items
      // instead of appending duplicates.
      allItems = new ArrayList<Item>();
      for (Item item : items) {
        // Keeps the template's part, type and name and substitutes this reader's server and
        // component; the part stays null, as in every template.
        MeasurementName name = new MeasurementName(this.server, this.component, item.name.getPart(), item.name.getType(), item.name.getName());
        // The sub getter is copied too, so split values such as the phase voltages keep selecting
        // the same field after the copy.
        allItems.add(new Item(name, item.methodName).sub(item.subMethodName));
      }
    }
  }

  public PVDataReader(String server, String component) {
    this.server = server;
    this.component = component;
    // Connects during construction; a failed connection leaves connected false instead of
    // throwing.
    connect();
  }

  @Override
  public List<TypedPart> getAllParts() {
    List<TypedPart> result = new ArrayList<TypedPart>();
    // The single part has an empty name and MainType, matching the null part carried by every
    // item.
    result.add(new TypedPart("", PartType.MainType));
    return result;
  }

  @Override
  public String getComponent() {
    // For example, server "s1" and component "pv" give "s1.pv".
    return this.server + "." + this.component;
  }

  @Override
  protected Object getClient() {
    return this.client;
  }

  @Override
  protected List<Item> getAllItems() {
    return allItems;
  }

  /**
   * Each entry names a getter on the PV client. Where sub is set, the first getter returns a
   * composite and the sub getter picks one phase, e.g. getACVoltages then getPhaseAB. Entries of
   * the same type are told apart by their name string, as with the five Rated values.
   */
  private static void addItems() {
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveEnergy, null),
                       "getActiveEnergyCounter"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveEnergy, "today"),
                       "getEnergyExportToday"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null),
                       "getACActivePower"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePower, null),
                       "getACReactivePower"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, null),
                       "getACFrequency"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.PowerFactor, null),
                       "getACPowerFactor"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, null),
                       "getACVoltages").sub("getPhaseAB"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, null),
                       "getACVoltages").sub("getPhaseBC"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, null),
                       "getACVoltages").sub("getPhaseCA"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.DCPower, null),
                       "getDCPower"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Duration, "inverter_feed"),
                       "getInverterFeedTime"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Setpoint, "pac_limit"),
                       "getPacLimit"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Setpoint, "q"),
                       "getQSetpoint"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "P"),
                       "getRatedP"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "Q"),
                       "getRatedQ"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "S"),
                       "getRatedS"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "U"),
                       "getRatedU"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "f"),
                       "getRatedf"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseA, null),
                       "getACCurrents").sub("getPhaseA"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseB, null),
                       "getACCurrents").sub("getPhaseB"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseC, null),
                       "getACCurrents").sub("getPhaseC"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.RunMode, "operating"),
                       "getCurrentOperatingMode").sub("getMode"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "inverter"),
                       "getCurrentInverterState").sub("getStatus"));
    items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "num_grid_connects"),
                       "getNumGridConnects"));

    // Passes the finished list to the base-class checkItems once, after every entry is added.
    checkItems(items);
  }
}
