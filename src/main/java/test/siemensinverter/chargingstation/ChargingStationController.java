package test.siemensinverter.chargingstation;

import java.text.DecimalFormat;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.iec61850.ALRM;

/**
 * Charging Station Controller for three EDISON LFPO batteries.
 */


public class ChargingStationController implements Runnable
{
    //Battery voltage limits
    private static final double V_MAX_BYD = 360;
    private static final double V_MIN_BYD = 200;

    private static final double V_MAX_KOKAM = 398;
    private static final double V_MIN_KOKAM = 288;

    
    private static final String SWB117SERVER = "substation-host.example"; //EDISON inverter 1
    private static final String SWB117CONFFILE = "conf/syslab11-conf.xml"; //EDISON inverter 1
    private static final String SWB117UNIT = "117-5"; //EDISON inverter 1
    private static final int EDISON1_INSTR = 2; //EDISON inverter 1 instrument index
   
    
    private static final String BATTSERVER1 = "battery-host1.example"; //EDISON Battery 1
    private static final String BATTUNIT1 = "edison1"; //EDISON Battery 1
    private static final String confB1 = "conf/syslab21-conf.xml";//EDISON Battery 1
    
    private static final String BATTSERVER2 = "battery-host2.example";//EDISON Battery 2
    private static final String BATTUNIT2 = "edison1"; //EDISON Battery 2
    private static final String confB2 = "conf/syslab21-conf.xml"; //EDISON Battery 2
    
    private static final String BATTSERVER3 = "battery-host3.example";//EDISON Battery 3
    private static final String BATTUNIT3 = "edison1"; //EDISON Battery 3
    private static final String confB3 = "conf/syslab21-conf.xml"; //EDISON Battery 3
    
    private boolean running; //Control thread
    private Thread myThread;//Control thread
    
    private StandardSubstationRMIClient substn; //Connection for SwitchBoard 117
    private RMITransportDetails rmiTrD; //Connection details for SwitchBoard 117
    private RMITransportDetails rmiTrD1; //Connection details for EDISON Battery 1
    private RMITransportDetails rmiTrD2; //Connection details for EDISON Battery 2
    private RMITransportDetails rmiTrD3; //Connection details for EDISON Battery 3
    
    private Switchboard swb; //The EDISON iverter -- SwitchBoard 117
    private LithiumBatteryRMIClient battery1; //EDISON Battery 1 Client
    private LithiumBatteryRMIClient battery2; //EDISON Battery 2 Client
    private LithiumBatteryRMIClient battery3; //EDISON Battery 3 Client
    
    private BatteryServerConfig configObj1; //Description of the Battery 1 system
    private BatteryServerConfig configObj2; //Description of the Battery 2 system
    private BatteryServerConfig configObj3; //Description of the Battery 3 system

    private boolean swbConnected; //RMI connection status to ControlApp for SwitchBoard 117
    private boolean b1Connected; //RMI connection status to Control App for EDISON Battery 1
    private boolean b2Connected; //RMI connection status to Control App for EDISON Battery 2
    private boolean b3Connected; //RMI connection status to Control App for EDISON Battery 3
    
    private double socB1; //State of Charge of EDISON Battery 1
    private double socB2; //State of Charge of EDISON Battery 2
    private double socB3; //State of Charge of EDISON Battery 3

    private double vDCB1; //DC VOltage of EDISON Battery 1
    private double vDCB2; //DC VOltage of EDISON Battery 2
    private double vDCB3; //DC VOltage of EDISON Battery 3
    
    private double iSetDCB1; //Calculated DC Current set points for EDISON Battery 1
    private double iSetDCB2; //Calculated DC Current set points for EDISON Battery 2
    private double iSetDCB3; //Calculated DC Current set points for EDISON Battery 3
    
    private double powerDCB1; //Measured DC Power from EDISON Battery 1
    private double powerDCB2; //Measured DC Power from EDISON Battery 2
    private double powerDCB3; //Measured DC Power from EDISON Battery 3
    
    private double powerSetB1; //Power Set points for EDISON Battery 1
    private double powerSetB2; //Power Set points for EDISON Battery 2
    private double powerSetB3; //Power Set points for EDISON Battery 3
    
    private double powerSetChargingStation; //Total power set point

    private double activePowerAC; //Measured Total Active Power in SwitchBoard 117
    private double reactivePowerAC; //Measured Total Reactive Power in SwitchBoard 117
    private double aparentPowerAC; //Measured Total Apparent Power in SwitchBoard 117
    
    private double pSetB1; //Final power set point for EDISON Battery 1
    private double pSetB2; //Final power set point for EDISON Battery 2
    private double pSetB3; //Final power set point for EDISON Battery 3
    
    private double prevPSetB1; //Previous Final power set point for EDISON Battery 1
    private double prevPSetB2; //Previous Final power set point for EDISON Battery 2
    private double prevPSetB3; //Previous Final power set point for EDISON Battery 3
    
    private double pSetBTotal; //Total power set point

    private int imodeB1; //Operation mode for EDISON Battery 1
    private int imodeB2; //Operation mode for EDISON Battery 2
    private int imodeB3; //Operation mode for EDISON Battery 3
    
    private int tstB1; //Operation state for EDISON Battery 1
    
    private DecimalFormat df = new DecimalFormat("###.###"); //Nambers format for writing results
    
    private EDISONChargingStationGUI chargingStationGUI; //Graphical interface
   

    /**
     * Private; creating the controller connects to the switchboard and the three batteries,
     * installs the shutdown hook and starts the control thread, so construction has side effects.
     * A battery whose transport setup fails stays marked disconnected for the life of the
     * controller.
     */
    private ChargingStationController(String swbConfigFile, String swbunit, String swbserver) {
        chargingStationGUI = new EDISONChargingStationGUI();
        new ChargingStationDBWriter();
        imodeB1 = -1;
        imodeB2 = -1;
        imodeB3 = -1;
        b3Connected = false;
        b2Connected = false;
        b1Connected = false;
        swbConnected = false;
        swb = null;
        // Throws IllegalArgumentException when the switchboard name is not in the configuration
        // file, before any RMI connection is attempted.
        readConfig(swbConfigFile, swbunit);
        String interfaceName = "typebased_RMI_Substation";
        int port = 1099;
        String svrname = swbunit;
        rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname);
        substn = new StandardSubstationRMIClient();
        try {
            substn.setTransportDetails(rmiTrD);
            swbConnected = true;
        } catch (CommunicationException e) {
            e.printStackTrace();
            swbConnected = false;
            System.out.println("NO connection to switchBoard.");
        }

        //Battery 1
        interfaceName = "typebased_RMI_LithiumBattery";
        configObj1 = EVBatteryConfig.readConfig(confB1);
        try {
            rmiTrD1 = new RMITransportDetails(BATTSERVER1, port, interfaceName, BATTUNIT1);
            battery1 = new LithiumBatteryRMIClient();
            battery1.setTransportDetails(rmiTrD1);
            b1Connected = true;
        } catch (CommunicationException e) {
            b1Connected = false;
            System.out.println("NO connection to EDISON Battery 1.");
        }
        
        //Battery 2
        configObj2 = EVBatteryConfig.readConfig(confB2);
        try {
            rmiTrD2 = new RMITransportDetails(BATTSERVER2, port, interfaceName, BATTUNIT2);
            battery2 = new LithiumBatteryRMIClient();
            battery2.setTransportDetails(rmiTrD2);
            b2Connected = true;
        } catch (CommunicationException e) {
            b2Connected = false;
            System.out.println("NO connection to EDISON Battery 2.");
        }

        //Battery 3
        configObj3 = EVBatteryConfig.readConfig(confB3);
        try {
            rmiTrD3 = new RMITransportDetails(BATTSERVER3, port, interfaceName, BATTUNIT3);
            battery3 = new LithiumBatteryRMIClient();
            battery3.setTransportDetails(rmiTrD3);
            b3Connected = true;
        } catch (CommunicationException e) {
            b3Connected = false;
            System.out.println("NO connection to EDISON Battery 3.");
        }

        // The shutdown hook sends zero current and stop commands to every connected battery when
        // the JVM exits; sendStop also clears running so the control loop ends.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            @Override
            public void run() {
                sendStop();
            }
    });

        System.out.println("Running.");
        myThread = new Thread(this);
        myThread.start();
    }

    /**
     * Read the xml-configuration for the Substation
     * @param configfile - the name of the configuration file.
     * @param unit       - the switchboard name.
     */
    private void readConfig(final String configfile, final String unit) {
        final StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
        for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
            final Switchboard s = configObj.getSwitchboard(i);
            // If several switchboards share the name, the last match is kept.
            if (s.getSwitchboardName().equals(unit))
                swb = configObj.getSwitchboard(i);
        }
        if (swb == null)
            throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
    }



    public void startBatteries() {
        //battery1
        if(b1Connected)
            try {
                //Set initial operating mode
                battery1.setOperatingMode(new BattOpMode(1));
                battery1.setOperatingMode(new BattOpMode(9));
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
                battery1.startBattery();
                System.out.println("STARTING BATTERY 1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        //battery 2
        if(b2Connected)
            try {
                //Set initial operating mode
                battery2.setOperatingMode(new BattOpMode(1));
                battery2.setOperatingMode(new BattOpMode(9));
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
                battery2.startBattery();
                System.out.println("STARTING BATTERY 2");

            } catch (Exception e) {
                e.printStackTrace();
            }
        //battery 3
        if(b3Connected)
            try {
                //Set initial operating mode
                battery3.setOperatingMode(new BattOpMode(1));
                battery3.setOperatingMode(new BattOpMode(9));
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
                battery3.startBattery();
                System.out.println("STARTING BATTERY 3");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    public void recalculate() {
        pSetBTotal = 0;
        double pSet1 = 0;
        double pSet2 = 0;
        double pSet3 = 0;
        
        double socTotal = 0;
        
        if (swbConnected)
        {
            //Get measurements of active and reactive power from SwitchBoard 117
            try {
                // Instrument readings are divided by 1000 to convert to kW, kvar and kVA. If a
                // read throws, the values from the previous cycle remain.
                activePowerAC = substn.getActivePower(EDISON1_INSTR).value / 1000; //kW
                reactivePowerAC = substn.getReactivePower(EDISON1_INSTR).value / 1000; //kvar
                aparentPowerAC = substn.getApparentPower(EDISON1_INSTR).value / 1000; //kVA
                

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(new java.util.Date().toString() + ":  " + swb.getSwitchboardName() + 
                    " ActivePower=" + df.format(activePowerAC) + " kW\treactivePowerAC=" + df.format(reactivePowerAC) + " kvar\t" + "aparentPowerAC=" + df.format(aparentPowerAC) + " kVA");
             
        } else {
            //Default values
            activePowerAC = 0;
            reactivePowerAC = 0;
            aparentPowerAC = 0;
            System.out.println(new java.util.Date().toString() + ": NO measured data from SwitchBoard");            
        }
        
        if (b1Connected) {
            ALRM[] alarmsB1 = null;
            StringBuffer sbB1 = new StringBuffer();
            //Get measurements of SOC, DC Voltage and DC Active Power from EDISON Battery 1
            try {
                imodeB1 = battery1.getCurrentOperatingMode().getMode();
                tstB1 = battery1.getCurrentOperatingState().getStatus().status;
                
                socB1 = battery1.getSOC().value;
                System.out.println(socB1 + " % -- from BMS");
                vDCB1 = battery1.getDCVoltage().value;
                powerDCB1 = battery1.getDCPower().value;
                
                //Byd alarms
                alarmsB1 = battery1.getAlarms();
                for (int i=0;i<alarmsB1.length;i++) 
                {     
                    if (i>0) sbB1.append(" ### "); 
                    sbB1.append("("); 
                    sbB1.append(alarmsB1[i].getAlarmID()); 
                    sbB1.append(") "); 
                    sbB1.append(alarmsB1[i].getDescription()); 
                    sbB1.append(" ### "); 
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            //Estimate the SOC in percent from the DC voltage within the BYD voltage limits
            socB1 = Math.round((1 - (V_MAX_BYD - vDCB1) / (V_MAX_BYD - V_MIN_BYD)) * 100);
            // Voltages below V_MIN_BYD give a negative estimate; it is floored at 0 so the
            // SOC-weighted share never goes negative.
            if (socB1 < 0) socB1 = 0;
            StringBuffer obfb1 = new StringBuffer();
            obfb1.append((new java.util.Date().toString()) + ":  " + BATTUNIT1 + "\tSOC = " + socB1 + " %" + "\t" + "DCPower = " + powerDCB1 + " kW" + "\t" + "vDCB1 = " + vDCB1 + 
                    " V" + "\t" + "imode: " + imodeB1 + "\t" + "tstB1: " + tstB1 + "\t" + "Alarms: " + sbB1.toString()); 
            System.out.println(obfb1.toString()); 
            
            // Only battery 1 has its status checked and acted on each cycle.
            checkBatteryMode();
        } else {
            // A disconnected battery gets NaN SOC so every SOC comparison below is false for it.
            socB1 = Double.NaN;
            vDCB1 = 0;
            powerDCB1 = 0;
            System.out.println(new java.util.Date().toString() + ": NO measured data from EDISON Battery 1");
        }
        //Battery 2
        if (b2Connected) {
            ALRM[] alarmsB2 = null;

            //Get measurements of SOC, DC Voltage and DC Active Power from EDISON Battery 2
            try {
                imodeB2 = battery2.getCurrentOperatingMode().getMode();
                socB2 = battery2.getSOC().value;
                vDCB2 = battery2.getDCVoltage().value;
                powerDCB2 = battery2.getDCPower().value;
                
                //Byd alarms
                alarmsB2 = battery2.getAlarms();

                System.out.println((new java.util.Date().toString()) + ":  " + BATTUNIT2 + " imode = " + imodeB2 + " SOC = " + socB2 + " %" + "\t" + "DCPower = " + powerDCB2 + " kW" + 
                        "\t" + "vDCB2 = " + vDCB2 + " V");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            socB2 = Double.NaN;
            powerDCB2 = 0;
            System.out.println(new java.util.Date().toString() + ": NO measured data from EDISON Battery 2");
        }
        //Battery 3
        if (b3Connected) {
            ALRM[] alarmsB3 = null;

            //Get measurements of SOC, DC Voltage and DC Active Power from EDISON Battery 3
            try {
                imodeB3 = battery3.getCurrentOperatingMode().getMode();
                socB3 = battery3.getSOC().value;
                vDCB3 = battery3.getDCVoltage().value;
                powerDCB3 = battery3.getDCPower().value;
                
                //Byd alarms
                alarmsB3 = battery3.getAlarms();

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println((new java.util.Date().toString()) + ":  " + BATTUNIT3 + " imode = " + imodeB3 + " SOC = " + socB3 + " %" + "\t" + "DCPower = " + powerDCB3 + " kW" + 
                    "\t" + "vDCB3 = " + vDCB3 + " V");

        } else {
            socB3 = Double.NaN;
            powerDCB3 = 0;
            System.out.println(new java.util.Date().toString() + ": NO measured data from EDISON Battery 3");
        }
        
        //Get values from Graphical User Interface
        double[] powerSetB = chargingStationGUI.getValues();
        powerSetChargingStation = powerSetB[0];
        powerSetB1 = powerSetB[1];
        powerSetB2 = powerSetB[2];
        powerSetB3 = powerSetB[3];
        
        //Decide if a battery is disconnected due to SOC = 101
        if (socB1>101 || !b1Connected) powerSetB1 = 0;
        if (socB2>101 || !b2Connected) powerSetB2 = 0;
        if (socB3>101 || !b3Connected) powerSetB3 = 0;
        
        socTotal = 0;
        // Only connected batteries at or below 100 % contribute to the weighting sum; NaN SOCs of
        // disconnected batteries fail the comparison and are excluded. If none contribute,
        // socTotal stays 0 and the division above yields NaN or infinity.
        if (socB1<=100 && b1Connected) socTotal = socTotal + socB1;
        if (socB2<=100 && b2Connected) socTotal = socTotal + socB2;
        if (socB3<=100 && b3Connected) socTotal = socTotal + socB3;
        
        //Check total set point limit
        pSetBTotal = powerSetB1 + powerSetB2 + powerSetB3;
        if (pSetBTotal <= powerSetChargingStation) {
            pSet1 = powerSetB1;
            pSet2 = powerSetB2;
            pSet3 = powerSetB3;
        } 
        else { 
            // When the requested per-battery sum exceeds the station limit, the excess is removed
            // in proportion to each battery's share of socTotal. Example: requests 10, 10, 10 kW,
            // limit 24 kW, SOCs 50, 30, 20: excess 6 kW, so set points become 7, 8.2 and 8.8 kW. A
            // battery whose SOC is NaN fails the <= 100 test and keeps pSet 0.
            if (socB1<=100) pSet1 = powerSetB1 - (pSetBTotal-powerSetChargingStation)*(socB1/socTotal);
            if (socB2<=100) pSet2 = powerSetB2 - (pSetBTotal-powerSetChargingStation)*(socB2/socTotal);
            if (socB3<=100  && b3Connected) pSet3 = powerSetB3 - (pSetBTotal-powerSetChargingStation)*(socB3/socTotal);
        }
        
        //Clamp each set point between 0 and the total charging station set point
        if (socB1<=101 && b1Connected)
            pSetB1 = Math.round(Math.min(powerSetChargingStation, Math.max(0, pSet1)));
        else
            pSetB1 = 0;
        if (socB2<=101 && b2Connected)
            pSetB2 = Math.round(Math.min(powerSetChargingStation, Math.max(0, pSet2)));
        else
            pSetB2 = 0;        
        if (socB3<=101 && b3Connected)
            pSetB3 = Math.round(Math.min(powerSetChargingStation, Math.max(0, pSet3)));
        else
            pSetB3 = 0;
        
        // The total is recomputed from the clamped, rounded values so the GUI shows what is
        // actually commanded.
        pSetBTotal = pSetB1 + pSetB2 + pSetB3;
         
        //Write results in Graphical interface
        chargingStationGUI.setValues(activePowerAC, pSetBTotal, pSetB1, pSetB2, pSetB3, socB1, socB2, socB3);
    }


    private void checkBatteryMode() {
     
        
        //Check mode and set confirmation.
        //Does another service than the confirm is required, and set it if necessary.
        if ((tstB1&0x80)!=0) 
        {
              try
              {
                battery1.setOperatingMode(new BattOpMode(1));
                System.out.println("CONFIRM!");
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }
        }

        //in fault
        else if ((tstB1&0x100)!=0) 
        {
            try {
                battery1.setOperatingMode(new BattOpMode(9));
                System.out.println("NO BMS OPERATION!!!");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("NO BMS set Exception!");
            }

        }


        //in balance
        else if (imodeB1 == 4) {

            //battery not ready and no fault. Probably created by the charger op or idle op.
            //(re)starting the battery on control-mode transfer, switches into charger-operation -> balance-mode
            //need to start battery (dynapackapp)
            try {
                battery1.startBattery();
                System.out.println("STARTING THE INVERTER");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("NO BMS set Exception!");
            }
        }
        
        else if (imodeB1 == 5) {
            System.out.println("RUNNING!");
        }
    }

    private void updateSetPoints() {
            
        // Batteery 1
        if (b1Connected)
        {
            // Commands are sent only when the final set point changes, so a steady set point
            // causes no repeated RMI writes each second.
            if(prevPSetB1 != pSetB1 && (vDCB1 != 0 || pSetB1 == 0))
            {
                // pSet is in kW and vDC in V, so the factor 1000 gives amperes: 5 kW at 250 V
                // gives 20 A. With a vDC of 0 only zero is sent until a voltage is read.
                iSetDCB1 = Math.round(1000 * pSetB1 / vDCB1);
                try {
                    // The voltage limit is set before the current: the upper limit for zero or
                    // positive current, the lower limit for negative current.
                    if (iSetDCB1 >= 0) battery1.setUdc(V_MAX_BYD);
                    else battery1.setUdc(V_MIN_BYD);
                    battery1.setIdc(iSetDCB1);
                    prevPSetB1 = pSetB1;
                    System.out.println((new java.util.Date().toString()) + ": EDISON Battery 1: pSetB1 = " + pSetB1 + " kW\t" + "vDCB1 = " + vDCB1 + " V\t" + "iSetDCB1 = " + iSetDCB1 + " A");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Batteery 2
        if (b2Connected)
        {
            if(prevPSetB2 != pSetB2 && (vDCB2 != 0 || pSetB2 == 0))
            {
                iSetDCB2 = Math.round(1000 * pSetB2 / vDCB2);
                try {
                    if (iSetDCB2 >= 0) battery2.setUdc(V_MAX_BYD);
                    else battery2.setUdc(V_MIN_BYD);
                    battery2.setIdc(iSetDCB2);
                    prevPSetB2 = pSetB2;
                    System.out.println((new java.util.Date().toString()) + ": EDISON Battery 2: pSetB2 = " + pSetB2 + " kW\t" + "vDCB2 = " + vDCB2 + " V\t" + "iSetDCB2 = " + iSetDCB2 + " A");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Batteery 3
        if (b3Connected)
        {
            if(prevPSetB3 != pSetB3 && (vDCB3 != 0 || pSetB3 == 0))
            {
                iSetDCB3 = Math.round(1000 * pSetB3 / vDCB3);
                try {
                    // Battery 3 uses the KOKAM voltage limits, while batteries 1 and 2 use the BYD
                    // limits.
                    if (iSetDCB3 >= 0) battery3.setUdc(V_MAX_KOKAM);
                    else battery3.setUdc(V_MIN_KOKAM);
                    battery3.setIdc(iSetDCB3);
                    prevPSetB3 = pSetB3;
                    System.out.println((new java.util.Date().toString()) + ": EDISON Battery 3: pSetB3 = " + pSetB3 + " kW\t" + "vDCB3 = " + vDCB3 + " V\t" + "iSetDCB3 = " + iSetDCB3 + " A");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
       
    }

    private void sendStop() {
        System.out.println(System.currentTimeMillis() + ": stop battery command");
        
        running = false; //control thread
        try {
            //Battery 1 
            if (b1Connected)
            {
                // Current is set to zero at the upper voltage limit before each battery is
                // stopped; an exception on one battery does not skip the remaining ones.
                battery1.setUdc(V_MAX_BYD);
                battery1.setIdc(0);
                battery1.stopBattery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //Battery 2
            if (b2Connected)
            {
                battery2.setUdc(V_MAX_BYD);
                battery2.setIdc(0);
                battery2.stopBattery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //Battery 3
            if (b3Connected)
            {
                battery3.setUdc(V_MAX_KOKAM);
                battery3.setIdc(0);
                battery3.stopBattery();
            }
            
            System.out.println("BATTERY STOP!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Control loop: start the batteries once, then recalculate and send set points about every
     * second until stopped or interrupted, then stop the batteries.
     */
    @Override
    public void run() {
        running = true;
        startBatteries();
        while (running) {
            recalculate();
            updateSetPoints();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                running = false;
            }
        }
        // sendStop may also run from the shutdown hook, so the stop commands can be sent twice.
        sendStop();
    }

   
    public static void main(String[] args) {
        //edison 1:
        new ChargingStationController(SWB117CONFFILE, SWB117UNIT, SWB117SERVER);
        System.out.println("Starting the charging station controller for the EDISON inverters");
    }
}
