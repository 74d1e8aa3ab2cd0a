package test.siemensinverter.evmodel;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.model.devices.BattOpMode;

import test.siemensinverter.edisondbwriters.EVModelDBWriter;

/**
 * Drives a lab battery through RMI as if it were an electric vehicle. Each loop tick reads one
 * driving-pattern row, turns speed into tractive power, and sends a DC current set point.
 */
public class EVModelBatteryController implements Runnable {

    // Constants
    private static final int STOP_TIME = 60;
    /**
     * Used in the slope and rolling-resistance terms of the tractive power formula.
     */
    private static final double G = 9.81; // [m/s2] gravity constant
    private static final double AIR_DENSITY = 1.2466; // [kg/m3] dry air density
    //Voltage set points for charging and discharging the battery
    private static final int V_MAX = 360;
    private static final int V_MIN = 220;
    //Maximum power set points of K2 system
    private static final int MAX_POWER = 21000; // [W]
    //BYD battery parameters
    private static final double V_MAX_BYD = 360;// [V]
    private static final double V_MIN_BYD = 200;//[V]
    private static final double V_CELL_MAX_BYD = 3.6;//[V]
    private static final double V_CELL_MIN_BYD = 2.0;//[V]
    //Kokham battery parameters
    private static final double V_MAX_KOKAM = 398.0;// [V]
    private static final double V_MIN_KOKAM = 288.0;//[V]
    private static final double V_CELL_MAX_KOKAM = 4.1;//[V]
    private static final double V_CELL_MIN_KOKAM = 3.0;//[V]
    //Battery server host, unit and config file
    private static final String BATTSERVER1 = System.getProperty("edison.batt1.host", "10.42.241.22");
    private static final String BATTUNIT1 = "edison1";
    private static final String confB1 = "conf/syslab21-conf.xml";// BYD battery
    private static final String BATTSERVER2 = "battery-host-a.example";
    private static final String BATTUNIT2 = "edison1";
    private static final String confB2 = "conf/syslab21-conf.xml";// BYD battery
    private static final String BATTSERVER3 = "battery-host-b.example";
    private static final String BATTUNIT3 = "edison1";
    private static final String confB3 = "conf/syslab23-conf.xml";// Kokham battery
    private LithiumBatteryRMIClient battery;
    private BatteryServerConfig configObj;
    private Thread myThread;
    private boolean running;
    private boolean connected;
    //RMI default ports
    private String interfaceName = "typebased_RMI_LithiumBattery";
    private int port = 1099;
    private CSVReader reader = null;
    private String date_t0;
    private String boxNumber_t0;
    private String[] nextLine = null;
    private String[] vehicleData = {"", ""};
    private double[] speedDataPattern = {0.0, 0.0};
    private boolean akta = false;
    private boolean newDay = true;
    private boolean newBoxNumber = true;
    private static Calendar systemTime;
    private double IdcSetInv;
    private double Udc;
    private double Idc;
    private double SOC;
    private double vCellMax;
    private double vCellMin;
    private double tempCellMax;
    private double tempCellMin;
    private int imode;
    private int tst;
    private double maxPower = 0.0;
    private double windSpeed = 0.0;
    private double evSpeed = 0.0;
    private double evSpeedInitial = 0.0;
    /**
     * Starts at -1 so the first pattern row never looks like a repeat of the starting time.
     */
    private double time = -1; // [s] starting time
    private double timeInitial = 0; // [s]
    /**
     * Sleep length of the main loop in seconds. It is overwritten by the pattern's time step, and
     * set to 60 after a long stop.
     */
    private double dt = 1; // [s] time data resolution
    private double evAcceleration = 0.0;
    private double altitude = 0.0; // [m]
    private double altitudeInitial = 0.0;
    private double grade = 0.0;
    private double tractivePower = 0.0; //[W]
    private double battEnergy = 0.0; // [kWh] battery pack energy
    private double energyUsed = 0.0; // [kWh] energy consumption from the beginning of the day
    private double[] data;
    private DecimalFormat df;
    private int hour;
    private int min;
    private int sec;
    private String timeS;
    private static String batNum;
    //other classes
    private LoadEVModelParmeters ev;
    private EVModelDBWriter evDB;
    private double vMax;
    private double vMin;
    private double vCellMaxLim;
    private double vCellMinLim;
    private double factor;
    private boolean carStop;
    private boolean battCharged;


    /**
     * Constructor for the EVModelController, which actually controls a battery;
     * @param bat the number of the battery choose between 1, 2 and 3
     * @param EVModelParameters path to the EV model parameters file
     * @param drivingPatternFile path to the driving pattern file
     */
    public EVModelBatteryController(int bat, String EVModelParameters, String drivingPatternFile) {

        //define which battery server we use for the simulation
        batNum = "" + bat;
        // Keeps up to three decimals for console output.
        df = new DecimalFormat("###.###");
        RMITransportDetails rmiTrD = null;
        // Each battery number picks its voltage and cell limits, its config file and its RMI
        // endpoint. Any other number exits the process.
        if (bat == 1) {
            vMax = V_MAX_BYD;
            vMin = V_MIN_BYD;
            vCellMaxLim = V_CELL_MAX_BYD;
            vCellMinLim = V_CELL_MIN_BYD;
            configObj = EVBatteryConfig.readConfig(confB1);
            rmiTrD = new RMITransportDetails(BATTSERVER1, port, interfaceName, BATTUNIT1);
        } else if (bat == 2) {
            vMax = V_MAX_BYD;
            vMin = V_MIN_BYD;
            vCellMaxLim = V_CELL_MAX_BYD;
            vCellMinLim = V_CELL_MIN_BYD;
            configObj = EVBatteryConfig.readConfig(confB2);
            rmiTrD = new RMITransportDetails(BATTSERVER2, port, interfaceName, BATTUNIT2);
        } else if (bat == 3) {
            vMax = V_MAX_KOKAM;
            vMin = V_MIN_KOKAM;
            vCellMaxLim = V_CELL_MAX_KOKAM;
            vCellMinLim = V_CELL_MIN_KOKAM;
            configObj = EVBatteryConfig.readConfig(confB3);
            rmiTrD = new RMITransportDetails(BATTSERVER3, port, interfaceName, BATTUNIT3);
        } else {
            System.out.println("Choose a correct battery number!");
            System.exit(1);
        }
        battery = new LithiumBatteryRMIClient(); // type-based RMI client class
        try {
            battery.setTransportDetails(rmiTrD);
            connected = true;
        } catch (CommunicationException e) {
            e.printStackTrace();
            connected = false;
            System.out.println("NO connection. Exit.");
            System.exit(1);
        }
        // -1 matches none of the mode checks in run() until recalculate() reads the real mode.
        imode = -1;
        tst = 0;
        ev = new LoadEVModelParmeters(EVModelParameters);
        openCSVFile(drivingPatternFile);
        // The default limit is 10 kW. The loop only runs the model while this stays between 0 and
        // 21 kW.
        setMaxPower(10);
        evDB = new EVModelDBWriter(bat, "/home/evlab/DB/EVModel/");
        factor = 1;
        // Starting as charged lets the model discharge straight away unless the first readings are
        // below the limits.
        battCharged = true;

        // Add a shutdown hook to stop model controller and set end connections
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                sendStop();
            }
        });

        System.out.println("Running...");
        // The controller starts itself. Constructing it begins the simulation thread.
        myThread = new Thread(this);
        myThread.start();
    }

    /**
     * The main method for simulation
     */
    @Override
    public void run() {

        running = true;
        //set the operation mode and start the battery from the BMS
        if (connected) {
            try {
                // Mode 1 is set and then mode 9, with a 2 s pause before startBattery.
                battery.setOperatingMode(new BattOpMode(1));
                battery.setOperatingMode(new BattOpMode(9));
                try {
                    Thread.sleep(2000);
                    battery.startBattery();
                    System.out.println("STARTING THE BATTERY");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt(); // set the flag of current Thread to interrupted
                    running = false;
                }
            } catch (CommunicationException e) {
                e.printStackTrace();
            } catch (InternalServerException e) {
                e.printStackTrace();
            }
        }
        //the main loop of the simulation
        while (running) {
            // A limit of 0 or less, or of MAX_POWER or more, skips the model and only prints a
            // warning each tick.
            if (maxPower > 0 && maxPower < MAX_POWER) {
                if (recalculate()) {
                // Status bit 0x80 resets the battery: mode 1, the voltage at V_MAX and zero
                // current. It takes priority over bit 0x100 and the mode checks.
                if ((tst & 0x80) != 0) {
                    try {
                        battery.setOperatingMode(new BattOpMode(1));
                        battery.setUdc(V_MAX);
                        battery.setIdc(0.0);
                    } catch (CommunicationException e) {
                        e.printStackTrace();
                    } catch (InternalServerException e) {
                        e.printStackTrace();
                    }
                } else if ((tst & 0x100) != 0) {
                    try {
                        battery.setOperatingMode(new BattOpMode(9));
                        System.out.println("NO BMS OPERATION!!!");
                    } catch (CommunicationException e) {
                        e.printStackTrace();
                        System.out.println("NO BMS set Exception!");
                    } catch (InternalServerException e) {
                        e.printStackTrace();
                        System.out.println("NO BMS set Exception!");
                    }
                } else if (imode == 4) {
                    try {
                        battery.startBattery();
                        System.out.println("STARTING THE INVERTER");
                    } catch (CommunicationException e) {
                        e.printStackTrace();
                        System.out.println("NO BMS set Exception!");
                    } catch (InternalServerException e) {
                        e.printStackTrace();
                        System.out.println("NO BMS set Exception!");
                    }

                } else if (imode == 5) {
                }
                //set the battery to charging if it has gotten below the limits
                if (SOC < 10 || vCellMin < vCellMinLim || Udc < vMin) {
                    battCharged = false;
                }
                //set the battery to discharging if it has gotten above the limits
                if (SOC >= 100 || vCellMax >= vCellMaxLim || Udc > vMax) {
                    battCharged = true;
                }
                //if the battery is allowed to discharge run the EV model else 
                //set the current setpoint to a negative value for charging
                if (battCharged) {
                    EVTractivePowerCalculation();
                } else {
                    System.out.println("BATTERY CHARGING");
                    evSpeed = 0.0;
                    speedDataPattern[1] = 0.0;
                    evAcceleration = 0.0;
                    // A negative tractive power turns into a positive current set point in
                    // updateSetPoints, so the battery charges at about 5 kW.
                    tractivePower = -5000.0;
                }
                //send the new set points to the battery
                updateSetPoints();
                // Update the database
                double[] evData = {time, evSpeed, evAcceleration, tractivePower / 1000, energyUsed, IdcSetInv};
                // The row is keyed by plate. Power is in kW and energy in kWh.
                evDB.updateEVData(vehicleData[0], evData);
                }

            } else {
                System.out.println("SET A CORRECT POWER LIMIT!! Between 0 and " + MAX_POWER / 1000 + "kW");
            }
            try {
                //if the car stops let the model stay down for a minute
                if (carStop) {
                    // A stop longer than STOP_TIME is held for one 60 s sleep. Then dt returns to
                    // the value set by the next pattern row.
                    dt = 60.0;
                    carStop = false;
                }
                // The cast applies to dt before the multiply, so fractional seconds are dropped.
                // For example, a dt of 1.5 sleeps 1000 ms.
                Thread.sleep((long) dt * 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // set the flag of current Thread to interrupted
                running = false;
            }
        }
        sendStop();
    }

    /**
     * Get values from battery; returns false if a reading failed.
     */
    public boolean recalculate() {
        // If one getter fails, the fields after it keep their previous values, and the tick is
        // skipped in run.
        try {
            Udc = battery.getDCVoltage().value;
            Idc = battery.getDCCurrent().value;
            imode = battery.getCurrentOperatingMode().getMode();
            SOC = battery.getSOC().value;
            vCellMax = battery.getMaxCellVoltage().value;
            vCellMin = battery.getMinCellVoltage().value;
            tempCellMax = battery.getMaxCellTemp().value;
            tempCellMin = battery.getMinCellTemp().value;
            System.out.println(new Date().toString() + "-->  " + "Battery " + batNum + "--> Udc: " + df.format(Udc) + " V\tIdc: " + df.format(Idc) + " A\tSOC: " + df.format(SOC) + " %");
            return true;
        } catch (CommunicationException e) {
            e.printStackTrace();
        } catch (InternalServerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Method running the EV model to calculate current using driving patterns
     */
    private void EVTractivePowerCalculation() {    // EV model

        // A null from the reader means the pattern file is finished. The file is closed and the
        // main loop ends after this tick.
        if ((data = readDrivingPatterns()) != null) {
            timeInitial = time;
            evSpeedInitial = evSpeed;
            altitudeInitial = altitude;
            //check if the driving pattern coming from AKTA files or
            //from constant generated pattern if we just give power without EV model
            if (akta) {
                time = data[0]; // [s] dt = 1s
                evSpeed = data[1] / 3.6;   // [km/h]/3.6 -> [m/s]
            } else {
                time = data[0]; // [s] dt = 1s
                evSpeed = data[1] / 3.6;   // [km/h]/3.6 -> [m/s]
            }
            //skip the calculation for the first sample of a new day or box number
            if (newDay || newBoxNumber) {
                newDay = false;
                newBoxNumber = false;
            } else {
                dt = time - timeInitial;
                //set the speed to zero if the time between measurements exceeds 10 seconds
                if (dt > 10) {
                    evSpeed = 0.0;
                    speedDataPattern[1] = 0.0;
                    evAcceleration = 0.0;
                    //don't use the EV model if the car has stopped for longer than a minute
                    if (dt > STOP_TIME) {
                        carStop = true;
                    }
                    dt = 1.0;
                } else {
                    evAcceleration = (evSpeed - evSpeedInitial) / dt; // [m/s2]
                }
                // Tractive power adaptation to Akta data files
                if (evAcceleration < 0.0) {
                    //below you find the EV model with regenerative breaking
                    tractivePower = ((G * (Math.sin(grade * (Math.PI / 180.0)) + ev.getCrr())
                            + ev.getKm() * evAcceleration * (1.0 - ev.getKregBra())) * ev.getTotalWeight() * evSpeed
                            + 0.5 * AIR_DENSITY * ev.getCdA() * Math.pow((evSpeed + windSpeed), 3.0))
                            / ev.getMainEff() + ev.getPaux() / ev.getAuxEff(); // [W]
                } else {
                    tractivePower = ((G * (Math.sin(grade * (Math.PI / 180.0)) + ev.getCrr()) + ev.getKm()
                            * evAcceleration) * ev.getTotalWeight() * evSpeed
                            + 0.5 * AIR_DENSITY * ev.getCdA() * Math.pow((evSpeed + windSpeed), 3.0))
                            / ev.getMainEff() + ev.getPaux() / ev.getAuxEff(); // [W]
                }
                // Energy in kWh is power in kW times hours. For example, 20 kW for 1 s adds 20 ×
                // 1/3600 ≈ 0.0056 kWh.
                energyUsed += (tractivePower / 1000.0) * (dt / 3600.0);  // [kWh]
                battEnergy = ev.getBatt() - energyUsed;
                System.out.println("*Updating setPoints:");
                System.out.println("Speed: " + df.format(evSpeed) + " m/s\tAcceleration: " + df.format(evAcceleration)
                        + " m/s2\t Power: " + df.format(tractivePower / 1000) + " kW\tEnergy used: "
                        + df.format(energyUsed) + " kWh\t");
            }
        } else {
            closeCSVFile();
            running = false;
        }
    }

    /**
     * Method for setting inverter parameters
     */
    private void updateSetPoints() {

        //check if tractive power is within the defined limits
        if (-maxPower <= tractivePower && tractivePower <= maxPower) {
            //calculate current depending on the tractive power and battery voltage
            IdcSetInv = -tractivePower / Udc;
            //limit the set current for charging or discharging because of temperature
            if (tempCellMax > 45) {
                IdcSetInv = 0;
            }
            // This runs after the 45 °C check. Above 45 °C the current is already 0, so the
            // scaling leaves 0.
            if (tempCellMax > 40) {
                IdcSetInv *= 0.7;
            } //BMS limit the maximum charge voltage, so fool it by reducing the reference and
            //send it again when the voltage has dropped
            else if (((vCellMax > vCellMaxLim - 0.05) || (Udc > vMax)) && IdcSetInv > 0) {
                // Each tick near the limit lowers factor by 0.1 until it is 0 or less. This steps
                // the current down gradually. Any tick away from the limits resets factor to 1.
                if (factor > 0 && factor <= 1) {
                    factor -= 0.1;
                }
                IdcSetInv *= factor;
            } //BMS limit the minimum discharge voltage, so fool it by reducing the reference and
            //send it again when the voltage has been raised
            else if ((IdcSetInv < 0) && (vCellMin < (vCellMinLim + 0.05) || Udc > vMax)) {
                if (factor > 0 && factor <= 1) {
                    factor -= 0.1;
                }
                IdcSetInv *= factor;
            } else {
                factor = 1;
            }
            //place a new reference in the battery and depending on the sign of the reference
            //set the voltage to a voltage below or above the desired
            try {
                // The voltage reference is put past the target on the side of the current's sign,
                // so the current set point is what limits the flow.
                if (IdcSetInv >= 0) {
                    battery.setUdc(V_MAX);
                } else {
                    battery.setUdc(V_MIN);
                }
                battery.setIdc(IdcSetInv);
            } catch (CommunicationException e) {
                e.printStackTrace();
            } catch (InternalServerException e) {
                e.printStackTrace();
            }
        } //limit the maximum positive power
        else if (tractivePower > maxPower) {
            // Clipping the drive power to maxPower gives a negative (discharge) current. For
            // example, 10 kW at 330 V gives about -30.3 A.
            IdcSetInv = -maxPower / Udc;

            try {
                if (IdcSetInv >= 0) {
                    battery.setUdc(V_MAX);
                } else {
                    battery.setUdc(V_MIN);
                }

                battery.setIdc(IdcSetInv);
            } catch (CommunicationException e) {
                e.printStackTrace();
            } catch (InternalServerException e) {
                e.printStackTrace();
            }
        } //limit the maximum negative power
        else if (tractivePower < -maxPower) {
            // Clipping the charge power gives a positive current of maxPower / Udc.
            IdcSetInv = maxPower / Udc;

            try {
                if (IdcSetInv >= 0) {
                    battery.setUdc(V_MAX);
                } else {
                    battery.setUdc(V_MIN);
                }

                battery.setIdc(IdcSetInv);
            } catch (CommunicationException e) {
                e.printStackTrace();
            } catch (InternalServerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method stopping the model, closing the open file and setting a reference
     * to the battery to zero
     */
    public void sendStop() {
        try {
            closeCSVFile();
            running = false;
            battery.setUdc(330);
            battery.setIdc(0.0);
            battery.stopBattery();
            System.out.println("BATTERY STOP!");
        } catch (CommunicationException e) {
            e.printStackTrace();
            System.out.println("BATTERY STOP Exception!");
        } catch (InternalServerException e) {
            e.printStackTrace();
            System.out.println("BATTERY STOP Exception!");
        }
    }

    /**
     * This method is used to set the maximum power the model may draw from the battery
     * @param pMax Maximum allowed power the model is allowed to give [kW]
     */
    public void setMaxPower(double pMax) {
        maxPower = pMax * 1000;
        System.out.println("Max power set to: " + pMax + " [kW]");
    }

    public String getPlate() {
        return vehicleData[0];
    }

    public String getTime() {
        return timeS;
    }

    public String getDate() {
        return vehicleData[1];
    }

    public double getSpeed() {
        return speedDataPattern[1];
    }

    public double getAcceleration() {
        return evAcceleration;
    }

    public double getPower() {
        return (tractivePower / 1000);
    }

    public double getEnergyUsed() {
        return energyUsed;
    }

    public double getSOC() {
        return SOC;
    }

    /**
     * Method for opening of the chosen CSV file
     *
     * @param file file name
     */
    private void openCSVFile(String file) {
        try {
            // The columns are tab separated. If the file is missing, reader stays null and the
            // next readNext throws a NullPointerException.
            reader = new CSVReader(new FileReader(file), '\t');
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            //skip the first line with the labels
            nextLine = reader.readNext();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file format is chosen only by whether the path contains "Akta"; other files are read
        // as two columns, time and speed.
        if (file.contains("Akta")) {
            akta = true;
            System.out.println("Reading Akta file");
        } else {
            System.out.println("Reading European Driving Cycle file");
            akta = false;
        }

    }

    /**
     * Method closing the CSV file.
     */
    public void closeCSVFile() {
        try {
            reader.close();
            System.out.println("File succesfully closed");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for reading the next line in the file and set the parameters to be
     * used in the EV model like time, speed and the car number
     *
     * @return double array with time and speed pattern
     */
    private double[] readDrivingPatterns() {
        //save values of next line to an array
        try {
            // If the read fails, the previous line is kept, so the same row is processed again.
            nextLine = reader.readNext();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (nextLine != null) {
            try {
                //if reading the Akta file
                if (akta) {
                    //make a copy of old values
                    boxNumber_t0 = vehicleData[0];
                    date_t0 = vehicleData[1];
                    vehicleData[0] = nextLine[1]; // car plate
                    vehicleData[1] = nextLine[4]; // date [d-m-y]
                    //time of the day and speed of the vehicle
                    speedDataPattern[0] = Double.parseDouble(nextLine[7]); // [s]
                    speedDataPattern[1] = Double.parseDouble(nextLine[6]); // [km/h]
                    // Check if it is a new day
                    if (vehicleData[1].compareTo(date_t0) != 0) {
                        newDay = true;
                        battCharged = false;
                        time = speedDataPattern[0];
                        evSpeed = 0.0;
                        timeInitial = speedDataPattern[0] - 1;
                        evSpeedInitial = 0.0;
                        altitudeInitial = 0.0;
                        System.out.println("\n*******************************NEW DAY***************************\n");
                    }
                    // Check if it is a new box number
                    if (vehicleData[0].compareTo(boxNumber_t0) != 0) {
                        newBoxNumber = true;
                        battCharged = false;
                        time = speedDataPattern[0];
                        evSpeed = 0.0;
                        timeInitial = speedDataPattern[0] - 1;
                        evSpeedInitial = 0.0;
                        altitudeInitial = 0.0;
                        System.out.println("\n****************************NEW BOX NUMBER************************\n");
                    }
                } else {
                    //Take values from the European Driving Cycle
                    vehicleData[0] = "DEMO EV00";
                    systemTime = Calendar.getInstance();
                    vehicleData[1] = "" + systemTime.get(Calendar.DAY_OF_MONTH) + "-" + (systemTime.get(Calendar.MONTH) + 1) + "-" + systemTime.get(Calendar.YEAR);
                    speedDataPattern[0] = Double.parseDouble(nextLine[0]); // [s]
                    speedDataPattern[1] = Double.parseDouble(nextLine[1]); // [km/h]
                }

                // This is built from the model time set by the previous step, not from the row
                // just read. For example, 3725 s gives "1:2:5".
                hour = (int) time / 3600;
                min = (int) ((time % 3600) / 60);
                sec = (int) ((time % 3600) % 60);
                timeS = "" + hour + ":" + min + ":" + sec;
                System.out.println("Vehicle Number: " + vehicleData[0]
                        + "\t Date: " + vehicleData[1] + "\t Time: " + timeS + "\t Speed: "
                        + speedDataPattern[1] + " km/h");
            } catch (NumberFormatException e) {
                System.out.println("File reading exception: " + e);
                if (akta) {
                    vehicleData[0] = boxNumber_t0;
                    vehicleData[1] = date_t0;
                }
                return readDrivingPatterns();
            }
            return speedDataPattern;
        } else {
            System.out.println("****DRIVING PATTERN FILE FINISHED****");
            return null;
        }
    }

    /**
     * Main method for the battery controller of the EV model
     *
     * @param args Give number 1,2 or 3 to get different batteries
     */
    public static void main(String[] args) {
        PrintStream out = System.out;
        // With no arguments, battery 1 runs with the default parameter and pattern files.
        if (args.length == 0) {
            new EVModelBatteryController(1, "/home/evlab/Driving/IONParameters.csv", "/home/evlab/Driving/ALL_EU.csv");
        } else if (args.length == 3) {
            if (args[0].compareTo("1") == 0) {
                new EVModelBatteryController(1, args[1], args[2]);
            } else if (args[0].compareTo("2") == 0) {
                new EVModelBatteryController(2, args[1], args[2]);
            } else if (args[0].compareTo("3") == 0) {
                new EVModelBatteryController(3, args[1], args[2]);
            } else {
                out.println("WRONG FIRST PARAMETER!! Usage:\n "
                        + EVModelBatteryController.class.getName() + " (batteryNumber choose 1/2/3) path/to/EVModelParameters.csv path/to/drivingPatternFile.csv");
                System.exit(1);
            }
        } else {
            out.println("WRONG NUMBER OF PARAMETERS!! Usage:\n "
                    + EVModelBatteryController.class.getName() + " (batteryNumber choose 1/2/3) path/to/EVModelParameters.csv path/to/drivingPatternFile.csv");
            System.exit(1);
        }
    }
}
