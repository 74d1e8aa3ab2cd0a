/*
 * Runs a periodic controller that copies setpoints from a whiteboard to a dump load and a battery,
 * then reads substation and battery measurements back onto the whiteboard. The constructor calls
 * init once to open RMI clients for three substations, the battery and the load. Each client is
 * stored in a field that stays null when its connection fails. A timer then calls update
 * repeatedly, and each device step there checks its field for null first. A shutdown hook calls
 * shutdown when the JVM exits, setting the load to zero and sending final battery setpoints.
 */
package zallaro.syslab.control.demo.ipower.demo3;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Timer;
import java.util.TimerTask;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.VRBBatteryAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.control.demo.handson.SubstationConnector;
import zallaro.syslab.control.demo.ipower.wp2.WhiteboardIO;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;

/**
 * One instance holds all device clients, and the timer and shutdown hook threads both use them
 * through update and shutdown.
 */
public class IPowerDemo3
{

  //*******************************************
  // Class variables
  private static final long CONTROLLER_UPDATE_PERIOD = 20 * 1000; // Check setpoints every 20 secs

  /**
   * Bay numbers are feeder indexes within a substation, and the same index is used against
   * different substations: GRID on 715, BATTERY on 117, DUMPLOAD on 319.
   */
  private static final int GRID_715_BAY_NO = 0;
  private static final int BATTERY_BAY_NO = 1;
  private static final int DUMPLOAD_BAY_NO = 2;
  /**
   * A1 and A2 are both read from substation 319, so the two cables differ only by bay index on the
   * same client.
   */
  private static final int CABLE_A1_319_BAY_NO = 6; 
  private static final int CABLE_A2_319_BAY_NO = 7; 
  private static final int CABLE_B2_715_BAY_NO = 5; 
  private static final int CABLE_C1_117_BAY_NO = 3; 


  // Dump load
  private static String DUMPLOAD_SERVER = "load-host.example";
  /**
   * Together with the server name, these four values make up the RMITransportDetails for the load
   * client.
   */
  private static String DUMPLOAD_INTERFACE = "typebased_RMI_Load";
  private static String DUMPLOAD_UNIT = "load1";
  private static int DUMPLOAD_PORT = 1099;  

  // VRB
  private static String BATTERY_SERVER = "battery-host.example"; 
  /**
   * Passed to RMITransportDetails in init in the order server, port, interface, unit.
   */
  private static String BATTERY_INTERFACE = "typebased_RMI_Battery"; 
  private static String BATTERY_UNIT = "batt1"; 
  private static int BATTERY_PORT = 1099; 

  // Whiteboard Setpoints
  private static String WB_DUMPLOAD_SP = "Pset_dump_kW"; 
  /**
   * Whiteboard keys read in update on each cycle; the battery P and Q keys are both read before
   * either is sent.
   */
  private static String WB_BATTERY_P_SP = "Pset_VRB_kW";
  private static String WB_BATTERY_Q_SP = "Qset_VRB_kVar";

  // Whiteboard measurements
  private static String WB_SB117_VOLTAGE = "U_117_V";
  /**
   * Whiteboard keys written in update on each cycle; the battery SOC key is also written from the
   * battery itself.
   */
  private static String WB_SB319_VOLTAGE = "U_319_V";
  private static String WB_SB715_VOLTAGE = "U_715_V";
  private static String WB_CABLE_A1_POWER = "PA1_319_kW";
  private static String WB_CABLE_A2_POWER = "PA2_319_kW";
  private static String WB_CABLE_B2_POWER = "PB2_715_kW";
  private static String WB_CABLE_C1_POWER = "PC1_117_kW";
  private static String WB_CABLE_A1_REACTIVE_POWER = "QA1_319_kVar";
  private static String WB_CABLE_A2_REACTIVE_POWER = "QA2_319_kVar";
  private static String WB_CABLE_B2_REACTIVE_POWER = "QB2_715_kVar";
  private static String WB_CABLE_C1_REACTIVE_POWER = "QC1_117_kVar";
  private static String WB_DUMPLOAD_P = "P_dump_kW";
  private static String WB_BATTERY_P = "P_VRB_kW";
  private static String WB_BATTERY_Q = "Q_VRB_kVar";
  private static String WB_BATTERY_SOC = "SOC_VRB_pct";



  //********************************************
  // Instances

  private StandardSubstationRMIClient substation_117 = null;
  /**
   * A null substation client means its connect call returned false, and update skips every reading
   * that needs it.
   */
  private StandardSubstationRMIClient substation_319 = null;
  private StandardSubstationRMIClient substation_715 = null;
  /**
   * Typed by the access API rather than the RMI class, so update and shutdown use only the
   * interface methods.
   */
  private VRBBatteryAccessAPI battery = null;
  private GenericLoadRMIClient dumpload = null;





  /**
   * Construction starts the timer and registers the hook; new Timer() uses a non-daemon thread, so
   * the JVM keeps running after main returns.
   */
  public static void main(String[] args)
  {

    new IPowerDemo3();

  }


  // Constructor
  public IPowerDemo3()
  {
    try
    {
      // If init throws, the remaining connections are not tried, but the timer is still scheduled
      // and update runs with whichever fields are set.
      init();
    }
    catch (RemoteException e1)
    {
      e1.printStackTrace();
    }
    catch (InternalServerException e1)
    {
      e1.printStackTrace();
    }

    // schedule uses fixed-delay timing: the first run comes after 5000 ms, then each run follows
    // the previous one's start by CONTROLLER_UPDATE_PERIOD.
    Timer     updater = new Timer();
    updater.schedule(new TimerTask()
    {
      public void run()
      {
        try
        {
          // Exceptions are caught here so a failed cycle does not cancel the Timer, which would
          // stop all later runs.
          update();
        }
        catch (RemoteException | InternalServerException | CommunicationException e)
        {
          e.printStackTrace();
        }
      }}
    ,5000,CONTROLLER_UPDATE_PERIOD);

    // The hook runs on JVM exit, for example Ctrl-C, because the timer thread otherwise keeps the
    // process alive indefinitely.
    Runtime.getRuntime().addShutdownHook(new Thread(
        new Runnable() {public void run()
        {
          try
          {
            shutdown();
          }
          catch (RemoteException | InternalServerException | CommunicationException e)
          {
            e.printStackTrace();
          }
        }}
        ));

  }

  private void init() throws RemoteException, InternalServerException
  {

    // Connect to substations
    SubstationConnector substation_temp = new SubstationConnector(null,null);
    // One connector is reused for all three substations, so each getClient must be read right
    // after its own connect, before the next connect call.
    if (substation_temp.connect("11", "117-2"))
    {
      System.out.println("Connected to switchboard in 117");
      substation_117 = substation_temp.getClient();
    }
    else
    {
      substation_117 = null;
    }
    if (substation_temp.connect("01", "319-2"))
    {
      System.out.println("Connected to switchboard in 319");
      substation_319 = substation_temp.getClient();
    }
    else
    {
      substation_319 = null;
    }
    if (substation_temp.connect("09", "715-2"))
    {
      System.out.println("Connected to switchboard in 715");
      substation_715 = substation_temp.getClient();
    }
    else
    {
      substation_715 = null;
    }

    // Connect to battery
    VRBBatteryRMIClient rmiBaC = new VRBBatteryRMIClient();
    // setTransportDetails is the only call whose CommunicationException nulls the battery field
    // below.
    RMITransportDetails rmiTrD = new RMITransportDetails(BATTERY_SERVER, BATTERY_PORT, BATTERY_INTERFACE, BATTERY_UNIT);
    try
    {
      rmiBaC.setTransportDetails(rmiTrD);
      battery = rmiBaC;
      try
      {
        // The mode is read once, and both checks use this value, so a battery found in mode 8 is
        // started and then also set to mode 2.
        BattOpMode mode = battery.getCurrentOperatingMode();
        // Mode 8: battery not running
        if (mode.getMode() == 8)
        {
          System.out.println("Battery is not running. Starting battery .... ");
          battery.startBattery();
        }
        // Mode 2: AUTO1
        if (mode.getMode() != 2)
        {
          System.out.println("Changing battery operating mode to AUTO1");
          battery.setOperatingMode(new BattOpMode(2));
        }
        System.out.println("Battery operating mode: " + battery.getCurrentOperatingMode().getMode());
      }
      catch (Exception e)
      {
        // Mode errors are only printed, so the battery stays assigned and "Connected to battery"
        // still prints even if starting it failed.
        e.printStackTrace();
      }
      System.out.println("Connected to battery");
    }
    catch (CommunicationException e1)
    {
      e1.printStackTrace();
      battery = null;
    } 


    // Connect to Dump Load
    rmiTrD = new RMITransportDetails(DUMPLOAD_SERVER, DUMPLOAD_PORT, DUMPLOAD_INTERFACE, DUMPLOAD_UNIT);
    // If setTransportDetails throws, dumpload stays null; if startLoad throws, dumpload is already
    // assigned and stays in use.
    GenericLoadRMIClient dlcli = new GenericLoadRMIClient();
    try
    {
      dlcli.setTransportDetails(rmiTrD);
      dumpload = dlcli;
      System.out.println("Connected to dumpload");
      dumpload.startLoad();
    }
    catch (CommunicationException e)
    {
      e.printStackTrace();
    } 
  }

  private void update() throws RemoteException, InternalServerException, CommunicationException
  {
    System.out.println("########### UPDATING SETPOINTS ###########");
    // Update Setpoints
    if (dumpload != null)
    {
      // Defaults to 0, so a failed whiteboard read drives the load to 0 kW rather than skipping
      // the set call.
      float dumpload_setpoint_kw = 0.0f;
      try
      {
        dumpload_setpoint_kw = WhiteboardIO.readFloatValue(WB_DUMPLOAD_SP);
        System.out.println("Read dumpload setpoint to: " + dumpload_setpoint_kw);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // Outside the try, so a failure here propagates out of update and skips the battery and all
      // measurements this cycle.
      dumpload.setConstantP(dumpload_setpoint_kw);
    }
    if (battery != null)
    {
      try
      {
        // If either read fails, neither setP nor setQ is sent, keeping the battery's previous
        // setpoints.
        float battery_power_setpoint_kw = WhiteboardIO.readFloatValue(WB_BATTERY_P_SP);
        float battery_reactive_setpoint_kVar = WhiteboardIO.readFloatValue(WB_BATTERY_Q_SP);
        System.out.println("Read battery active setpoint to: " + battery_power_setpoint_kw);
        System.out.println("Read battery reactive setpoint to: " + battery_reactive_setpoint_kVar);
        battery.setP(battery_power_setpoint_kw);
        battery.setQ(battery_reactive_setpoint_kVar);          
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // Measure 
    try
    {
      // Measurements are taken about 2 s after setpoints are sent, taking 2 of each 20 s period.
      Thread.sleep(2000);
    }
    catch (InterruptedException e1)
    {
      e1.printStackTrace();
    }
    System.out.println("########### MEASUREMENTS ###########");
    // Reused for every reading; only its value field is used, cast from double to float for the
    // whiteboard.
    CompositeMeasurement measurement = null;
    // All readings share one try block. The first failure skips every later reading in this cycle.
    // Readings from an unconnected battery or substation are left out.
    try
    {
      // Battery SOC
      if (battery != null)
      {
        measurement = battery.getSOC();
        WhiteboardIO.writeFloatValue(WB_BATTERY_SOC, (float)measurement.value);
        System.out.println("Battery SOC: " + measurement.value);
      }

      // Substation voltages
      if (substation_117 != null)
      {
        // Voltages are read at the cable bays, for example bay 3 on substation 117, not at a
        // dedicated bus bay.
        measurement = substation_117.getInterphaseVoltage(CABLE_C1_117_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_SB117_VOLTAGE, (float)measurement.value);
        System.out.println(WB_SB117_VOLTAGE + " = " + measurement.value);
      }

      if (substation_319 != null)
      {
        measurement = substation_319.getInterphaseVoltage(CABLE_A2_319_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_SB319_VOLTAGE, (float)measurement.value);
        System.out.println(WB_SB319_VOLTAGE + " = " + measurement.value);
      }

      if (substation_715 != null)
      {
        measurement = substation_715.getInterphaseVoltage(CABLE_B2_715_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_SB715_VOLTAGE, (float)measurement.value);
        System.out.println(WB_SB715_VOLTAGE + " = " + measurement.value);
      }

      // Power through cables (active)
      if (substation_319 != null)
      {
        measurement = substation_319.getActivePower(CABLE_A1_319_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_A1_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_A1_POWER + " = " + measurement.value);
        measurement = substation_319.getActivePower(CABLE_A2_319_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_A2_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_A2_POWER + " = " + measurement.value);
      }
      if (substation_715 != null)
      {
        measurement = substation_715.getActivePower(CABLE_B2_715_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_B2_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_B2_POWER + " = " + measurement.value);
      }
      if (substation_117 != null)
      {
        measurement = substation_117.getActivePower(CABLE_C1_117_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_C1_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_C1_POWER + " = " + measurement.value);
      }

      // Power through cables (reactive)
      if (substation_319 != null)
      {
        measurement = substation_319.getReactivePower(CABLE_A1_319_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_A1_REACTIVE_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_A1_REACTIVE_POWER + " = " + measurement.value);
        measurement = substation_319.getReactivePower(CABLE_A2_319_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_A2_REACTIVE_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_A2_REACTIVE_POWER + " = " + measurement.value);
      }
      if (substation_715 != null)
      {
        measurement = substation_715.getReactivePower(CABLE_B2_715_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_B2_REACTIVE_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_B2_REACTIVE_POWER + " =" + measurement.value);
      }
      if (substation_117 != null)
      {
        measurement = substation_117.getReactivePower(CABLE_C1_117_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_CABLE_C1_REACTIVE_POWER, (float)measurement.value);
        System.out.println(WB_CABLE_C1_REACTIVE_POWER + " = " + measurement.value);
      }

      // Load and battery power
      if (substation_319 != null)
      {
        // The load's power comes from substation 319 at bay 2, not from the load client itself.
        measurement = substation_319.getActivePower(DUMPLOAD_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_DUMPLOAD_P, (float)measurement.value);
        System.out.println(WB_DUMPLOAD_P + " = " + measurement.value);
      }
      if (substation_117 != null)
      {
        // Battery P and Q written to the whiteboard come from bay 1 of substation 117; the
        // battery's own AC readings are only printed further down.
        measurement = substation_117.getActivePower(BATTERY_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_BATTERY_P, (float)measurement.value);
        System.out.println(WB_BATTERY_P + " = " + measurement.value);
        measurement = substation_117.getReactivePower(BATTERY_BAY_NO);
        WhiteboardIO.writeFloatValue(WB_BATTERY_Q, (float)measurement.value);
        System.out.println(WB_BATTERY_Q + " = " + measurement.value);
      }

      if (substation_715 != null)
      {
        // Grid export is only printed, never written to the whiteboard.
        measurement = substation_715.getActivePower(GRID_715_BAY_NO);
        System.out.println("Grid power export = " + measurement.value);
      }


    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }


    // A separate try runs these local readings even when the measurement block above stopped
    // early.
    if (battery != null)
    {
      try
      {
        double t1 = battery.getACActivePower().value;
        System.out.println("Local battery active power: " + t1);
        double t2 = battery.getACReactivePower().value;
        System.out.println("Local battery reactive power: " + t2);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }

  }

  /**
   * Throws to the hook's catch; if a dump load call fails, the battery setpoints below are not
   * sent.
   */
  private void shutdown() throws RemoteException, InternalServerException, CommunicationException
  {

    System.out.println("Shutting down ...");
    if (dumpload != null)
    {
      // Setpoint is set to 0 before stopLoad, so the load is at zero power when stopped.
      dumpload.setConstantP(0);
      dumpload.stopLoad();
    }
    if (battery != null)
    {
      try
      {
        // Sends -0.5 for P and 0 for Q; these are the last setpoints the battery receives from
        // this program.
        battery.setP(-0.5);
        battery.setQ(0);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

}
