/*
 * Reads substation measurements for one switchboard through an RMI client of the typebased
 * substation server. Two static template lists, one for panel instruments and one for breakers,
 * are built once at class load. The constructor stores server and component and calls connect.
 * Connect builds the client, fetches the node configuration, finds the switchboard whose name
 * equals component, and indexes its instruments, the server's bays and its busbars by name. It
 * then expands every template for every instrument and every named breaker into concrete items
 * that carry the part name and the index maps used to address that part. Only instruments are
 * reported as parts.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.StandardSubstation;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/**
 * DataReader for substations using the typebased RMI server.
 */
public class StandardSubstationDataReader extends DataReader {
  /**
   * Instrument templates: the part is null and server and component are empty until connect stamps
   * them per instrument.
   */
  private static ArrayList<Item> instrumentItems = new ArrayList<Item>();
  /**
   * Breaker templates, expanded once for each named breaker of the matched switchboard.
   */
  private static ArrayList<Item> breakerItems = new ArrayList<Item>();
  static {
    addInstrumentItems();
    addBreakerItems();
  }

  private String server, component;
  private StandardSubstation client;
  /**
   * Maps an instrument name to its index in the matched switchboard's instrument array.
   */
  private HashMap<String, Integer> instrMap = new HashMap<String, Integer>();
  /**
   * Maps a bay name to the bay index reported by the client; used only to fill breakerBayMap.
   */
  private HashMap<String, Integer> bayMap = new HashMap<String, Integer>();
  /**
   * Maps a busbar name to the busbar index reported by the client; used only to fill
   * breakerBusbarMap.
   */
  private HashMap<String, Integer> busbarMap = new HashMap<String, Integer>();
  /**
   * Maps a breaker name to the index of its bay; handed to every breaker item.
   */
  private HashMap<String, Integer> breakerBayMap = new HashMap<String, Integer>();
  /**
   * Maps a breaker name to the index of its busbar; handed to every breaker item together with the
   * bay map.
   */
  private HashMap<String, Integer> breakerBusbarMap = new HashMap<String, Integer>();
  /**
   * Stays null if the connection fails before this is assigned, in which case getAllItems returns
   * null.
   */
  private List<Item> allItems;

  @Override
  protected void connect() {
    try {
        // Port 1099 is the standard RMI registry port; the service name selects the substation
        // endpoint, and the component is passed as the last argument.
        RMITransportDetails rtd = new RMITransportDetails(this.server, 1099, "typebased_RMI_Substation", this.component );
        this.client = new StandardSubstationRMIClient();
        ((StandardSubstationRMIClient)this.client).setTransportDetails(rtd);
        // Reached only if the client was built and its transport details set without an exception.
        connected = true;
    } catch (Exception ex) {
        connected = false;
        nextConnected= System.currentTimeMillis() + BACKOFF; /* wait for five seconds before next retry.*/

    }
    // The configuration is read only after a successful connection, and a failure here is rethrown
    // instead of being backed off.
    if (connected) {
      try {
        int i;
        // The cast expects a StandardSubstationConfig; any other type throws ClassCastException,
        // which the last catch below wraps.
        StandardSubstationConfig config = (StandardSubstationConfig) client.getNodeConfiguration();
        PanelInstrument[] instrs = null;
        Breaker[] breakers = null;
        int numSwbs = config.getNumSwitchboards();
        for (i = 0; i < numSwbs; i++)
        {
          Switchboard swb = config.getSwitchboard(i);
          // Exact name match; the first switchboard whose name equals component is used and the
          // loop stops.
          if (swb.getSwitchboardName().equals(this.component))
          {
            instrs = swb.getInstruments();
            breakers = swb.getBreakers();
            break;
          }
        }
        // If no switchboard matched, instrs is still null and this access throws, which the
        // generic catch turns into IllegalArgumentException.
        for (i = 0; i < instrs.length; i++) {
          // If two instruments share a name, the later index overwrites the earlier one.
          instrMap.put(instrs[i].getName(), i);
        }
        // Bay and busbar indices come from the client, not from the switchboard config, so they
        // cover every bay and busbar the server reports.
        int numBays = client.getNumBays();
        for (i = 0; i < numBays; i++) {
          bayMap.put(client.getBayName(i), i);
        }
        int numBusbars = client.getNumBusbars();
        for (i = 0; i < numBusbars; i++) {
          busbarMap.put(client.getBusbarName(i), i);
        }

        // The item list is replaced on each connect.
        allItems = new ArrayList<Item>();
        // Items are grouped by instrument in array order; with 48 templates, two instruments give
        // 96 items.
        for (i = 0; i < instrs.length; i++) {
          String part = instrs[i].getName();
          for (Item item : instrumentItems)
          {

            // The part becomes the instrument name, while type and name come from the template.
            MeasurementName n = new MeasurementName(this.server, this.component, part,
                                                    item.name.getType(), item.name.getName());
            // The part name and instrMap let the item look up this instrument's index; the sub
            // getter, guard and conversion are copied from the template.
            allItems.add(new Item(n, item.methodName, part, instrMap).sub(
                item.subMethodName).guard(item.guardMethodName).conversion(
                item.conversion));
          }
        }
        for (i = 0; i < breakers.length; i++) {
          String part = breakers[i].getName();
          // Breakers without a name are skipped entirely and get no items and no map entries.
          if (part != null)
          {
            for (Item item : breakerItems)
            {
              MeasurementName n = new MeasurementName(this.server, this.component, part,
                                                      item.name.getType(), item.name.getName());
              // Breaker items receive the busbar and bay maps instead of instrMap, in that order.
              allItems.add(new Item(n, item.methodName, part,
                                    breakerBusbarMap, breakerBayMap).sub(item.subMethodName).
                           guard(item.guardMethodName).conversion(item.conversion));
              // Stores the index of this breaker's bay under its name. This runs inside the
              // template loop after the item is built, so the same value is put once per breaker
              // template. A bay name that is missing from bayMap stores null.
              breakerBayMap.put(part, this.bayMap.get
                                (breakers[i].getBay().getName()));
              // Same as above for the busbar: the index is looked up by the breaker's busbar name
              // and stored under the breaker's name.
              breakerBusbarMap.put(part, this.busbarMap.get
                                   (breakers[i].getBusbar().getName()));
            }
          }
        }
      } catch (CommunicationException ex) {
        // All three catch blocks wrap the cause in an IllegalArgumentException with the same
        // message, so any error while reading the configuration fails construction.
        throw new IllegalArgumentException("Error while retrieving switchboard information", ex);
      } catch (InternalServerException ex) {
        throw new IllegalArgumentException("Error while retrieving switchboard information", ex);
      } catch (Exception ex) {
        throw new IllegalArgumentException("Error while retrieving switchboard information", ex);
      }
    }
  }

  public StandardSubstationDataReader(String server, String component) {
    this.server = server;
    this.component = component;
    // Unlike a failed connection, an error while reading the switchboard propagates out of this
    // constructor.
    connect();
  }

  @Override
  public List<TypedPart> getAllParts() {
    List<TypedPart> result = new ArrayList<TypedPart>();
    // Lists only instruments, in HashMap key order; breakers are never returned as parts, and the
    // list is empty when instrMap was never filled.
    for (String instrName : instrMap.keySet()) {
      result.add(new TypedPart(instrName, PartType.Instrument));
    }
    return result;
  }

  @Override
  public String getComponent() {
    // For example, server "s1" and component "swb" give "s1.swb".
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
   * Per-phase entries share one composite getter and choose the phase with sub, e.g.
   * getPhaseActivePower then getPhaseA.
   */
  private static void addInstrumentItems() {
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null),
                              "getActivePower"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ActiveACPowerPhaseA, null),
                              "getPhaseActivePower").sub("getPhaseA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ActiveACPowerPhaseB, null),
                              "getPhaseActivePower").sub("getPhaseB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ActiveACPowerPhaseC, null),
                              "getPhaseActivePower").sub("getPhaseC"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePower, null),
                              "getReactivePower"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ReactivePowerPhaseA, null),
                              "getPhaseReactivePower").sub("getPhaseA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ReactivePowerPhaseB, null),
                              "getPhaseReactivePower").sub("getPhaseB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ReactivePowerPhaseC, null),
                              "getPhaseReactivePower").sub("getPhaseC"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ApparentPower, null),
                              "getApparentPower"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ApparentPowerPhaseA, null),
                              "getPhaseApparentPower").sub("getPhaseA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ApparentPowerPhaseB, null),
                              "getPhaseApparentPower").sub("getPhaseB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.ApparentPowerPhaseC, null),
                              "getPhaseApparentPower").sub("getPhaseC"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.PowerFactor, null),
                              "getPowerFactor"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.PowerFactorPhaseA, null),
                              "getPhasePowerFactor").sub("getPhaseA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.PowerFactorPhaseB, null),
                              "getPhasePowerFactor").sub("getPhaseB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.PowerFactorPhaseC, null),
                              "getPhasePowerFactor").sub("getPhaseC"));
    // The angle entries reuse the power-factor getters and differ from the PowerFactor entries
    // only by the ACos or ACosDeg conversion attached.
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Angle, null),
                              "getPowerFactor").conversion(Item.Conversion.ACos));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AnglePhaseA, null),
                              "getPhasePowerFactor").sub("getPhaseA").conversion(Item.Conversion.ACos));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AnglePhaseB, null),
                              "getPhasePowerFactor").sub("getPhaseB").conversion(Item.Conversion.ACos));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AnglePhaseC, null),
                              "getPhasePowerFactor").sub("getPhaseC").conversion(Item.Conversion.ACos));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AngleDeg, null),
                              "getPowerFactor").conversion(Item.Conversion.ACosDeg));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AngleDegPhaseA, null),
                              "getPhasePowerFactor").sub("getPhaseA").conversion(
        Item.Conversion.ACosDeg));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AngleDegPhaseB, null),
                              "getPhasePowerFactor").sub("getPhaseB").conversion(
        Item.Conversion.ACosDeg));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.AngleDegPhaseC, null),
                              "getPhasePowerFactor").sub("getPhaseC").conversion(
        Item.Conversion.ACosDeg));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, null),
                              "getFrequency"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Voltage, null),
                              "getPhaseVoltage"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseA, null),
                              "getPhaseVoltages").sub("getPhaseA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseB, null),
                              "getPhaseVoltages").sub("getPhaseB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseC, null),
                              "getPhaseVoltages").sub("getPhaseC"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.InterphaseVoltage, null),
                              "getInterphaseVoltage"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, null),
                              "getInterphaseVoltages").sub("getPhaseAB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, null),
                              "getInterphaseVoltages").sub("getPhaseBC"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, null),
                              "getInterphaseVoltages").sub("getPhaseCA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Current, null),
                              "getPhaseCurrent"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.NeutralCurrent, null),
                              "getNeutralCurrent"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseA, null),
                              "getPhaseCurrents").sub("getPhaseA"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseB, null),
                              "getPhaseCurrents").sub("getPhaseB"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseC, null),
                              "getPhaseCurrents").sub("getPhaseC"));
    // Entries with the same type are told apart by their name string, such as import versus
    // export, or voltage versus current.
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveEnergy, "import"),
                              "getActiveEnergyImport"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveEnergy, "export"),
                              "getActiveEnergyExport"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactiveEnergy, "import"),
                              "getReactiveEnergyImport"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactiveEnergy, "export"),
                              "getReactiveEnergyExport"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "phase_difference_u2_u1"),
                              "getPhaseDifferenceU2U1"));
    instrumentItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "phase_difference_u3_u1"),
                              "getPhaseDifferenceU3U1"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.Imbalance, "voltage"),
                              "getVoltageImbalance"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.Imbalance, "current"),
                              "getCurrentImbalance"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.THD, "voltage"),
                              "getVoltageTHD"));
    instrumentItems.add(new Item(new MeasurementName("", "", null,
                                                  MeasurementType.THD, "current"),
                              "getCurrentTHD"));

    // Passes the finished list of 48 instrument templates to the base-class checkItems.
    checkItems(instrumentItems);
  }

  /**
   * Breaker templates call plain getters with no sub or conversion; the two BreakerState entries
   * differ only by a null versus "tripped" name.
   */
  private static void addBreakerItems() {
    breakerItems.add(new Item(new MeasurementName("", "", null, MeasurementType.BreakerState, null),
                              "isBreakerClosed"));
    breakerItems.add(new Item(new MeasurementName("", "", null, MeasurementType.BreakerState, "tripped"),
                              "hasBreakerTripped"));
    breakerItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "can_breaker_open"),
                              "canBreakerOpen"));
    breakerItems.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "can_breaker_close"),
                              "canBreakerClose"));
    checkItems(breakerItems);
  }
}
