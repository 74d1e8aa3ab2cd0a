package zallaro.syslab.hw.pollserver.load;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.FlexHouseConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseEnvironment;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseInternalServerAPI;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.hw.virtualdevice.FlexHouseTemporaryVirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.util.GenericPair;
import zallaro.syslab.util.RichStatus;

/**
 * Poll server collecting and distributing FlexHouse measurements,
 * including the 'busbar' measurements.
 *
 * The house state is reported in through an embedded RMI server.
 */
public class FlexHouseTemporaryPollServer extends AbstractPollServer implements GenericLoadPollServer, Runnable {

    private static final Logger log = LogManager.getLogger(FlexHouseTemporaryPollServer.class);

    private Thread threadObj;
    private FlexHouseConfig configObj;
    private boolean simulate, running;

    private FlexHouseState houseState = null;

    /**
     * Starts at -1 so the timeout check in run holds until the first report arrives; before that,
     * the state is reset every second.
     */
    private long lastReceived = -1;
    /**
     * Queued actuator changes, kept in call order until the house collects them with
     * getActuatorsToChange, which takes this list and leaves a new empty one.
     */
    private ArrayList<GenericPair<AbstractActuator, String>> actuatorChanges = new ArrayList<GenericPair<AbstractActuator, String>>();

    /**
     * The only modes setActiveOperatingMode accepts; the first is the mode active after
     * construction.
     */
    private static final LoadOpMode[] opmodes = {LoadOpMode.STOCHASTIC, LoadOpMode.FIXEDVALUE};
    private static final double RESPONSE_TIME = 2.0;
    /**
     * Milliseconds without a report before the house state is emptied. With the one-second check,
     * the reset happens between 10 and about 11 seconds after the last report.
     */
    private static final long TIMEOUT = 10000;
    private LoadOpMode currentOpMode;
    private double pSetPoint;
    private double simPFeedback;
    /**
     * Mode number of FIXEDVALUE, compared against the active mode on each simulation tick.
     */
    private int FIXEDMODE;


    /**
     * Constructor
     * @param configfile the configuration file
     * @throws java.rmi.RemoteException
     */
    public FlexHouseTemporaryPollServer(String configfile) throws RemoteException {
        // Registry and binding errors in the RMI server below are only logged, so this constructor
        // returns normally even when the house cannot reach the endpoint.
        configObj = FlexHouseConfig.readConfig(configfile);

        simulate = configObj.hasSimulatedData();


        FlexHouseTemporaryVirtualDevice vdev = new FlexHouseTemporaryVirtualDevice(this, configObj.getLoadName(), 0);

        currentOpMode = opmodes[0];
        FIXEDMODE = LoadOpMode.FIXEDVALUE.getMode();
        // Starts from an empty state instead of null, so the accessors work on an object before
        // any report.
        houseState = new FlexHouseState();

        // start up RMI server
        FlexHousePollServerRMIServer rmiserver = new FlexHousePollServerRMIServer();



    }

    @Override
    public void start() {
        // Each call resets the setpoint and starts another thread; stop reaches only the thread
        // from the most recent call.
        pSetPoint = 0;

        threadObj = new Thread(this);
        threadObj.start();
    }

    @Override
    public void stop() {
        // Has no effect before start. The loop exits when the interrupt hits its sleep.
        if (threadObj != null) {
            threadObj.interrupt();
        }
    }

    @Override
    public void run() {
        // With simulated data, a fixed-value mode recomputes the feedback once a second. Without
        // it, the loop only watches for the house going silent.
        running = true;
        if (simulate) {
            while (running) {
                try {
                    if (currentOpMode.getMode() == FIXEDMODE) {
                        runFixedModeStep();
                    }
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    // Puts back the interrupt flag the caught exception cleared, then ends the
                    // thread.
                    Thread.currentThread().interrupt();
                    running = false;
                    return;
                }
            }
        } else {
            while (running) {
                // Replaces a state older than TIMEOUT with an empty one, so stale values are not
                // served.
                if (System.currentTimeMillis() - lastReceived > TIMEOUT) {
                    // timeout; zero the state
                    houseState = new FlexHouseState();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    running = false;
                    return;
                }
            }

        }
    }

    private void runFixedModeStep() {
        // Adds uniform noise in [-0.5, 0.5) to the setpoint. A setpoint of 2 gives feedback
        // between 1.5 and 2.5.
        simPFeedback = pSetPoint + (Math.random() - 0.5);
    }

    /*
     * Below follows a list of functions that must be implemented as a part of the GenericLoadPollServer interface.
     */
    @Override
    public LoadOpMode[] getOperatingModes() {

        return opmodes;
    }

    @Override
    public LoadOpMode getActiveOperatingMode() {

        return currentOpMode;
    }

    @Override
    public boolean setActiveOperatingMode(LoadOpMode l) {
        // Identity match against opmodes. A mode outside the list, or null, returns false and
        // keeps the current mode.
        for (int i = 0; i < opmodes.length; i++) {
            if (l == opmodes[i]) {
                currentOpMode = l;
                return true;
            }
        }
        return false;
    }

    @Override
    public CompositeMeasurement getPFeedback() {
        // The simulated value is 0.0 until the first fixed-mode tick has run. Without simulated
        // data the result is always 0.0.
        if (simulate) {
            return (new CompositeMeasurement(simPFeedback));
        } else {
            return (new CompositeMeasurement(0.0));
        }
    }

    @Override
    public double getPResponseTime() {
        return RESPONSE_TIME;
    }

    @Override
    public CompositeMeasurement getPSetpoint() {
        
                return( new CompositeMeasurement(pSetPoint));


    }

    @Override
    public double getPStep() {
        return 0.0;
    }

    @Override
    public CompositeMeasurement getQFeedback() {
        // All reactive-power accessors and setters throw, consistent with hasQFeedback and
        // isQControllable returning false.
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    @Override
    public double getQResponseTime() {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    @Override
    public CompositeMeasurement getQSetpoint() {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    @Override
    public double getQStep() {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    @Override
    public double getRatedP() {
        return 0.0;
    }

    @Override
    public double getRatedQ() {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    public int getRawPMaxValue() {
        return 0;
    }

    public int getRawPMinValue() {
        return 0;
    }

    public int getRawQMaxValue() {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    public int getRawQMinValue() {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    @Override
    public boolean hasPFeedback() {
        return true;
    }

    @Override
    public boolean hasQFeedback() {
        return false;
    }

    @Override
    public boolean isPControllable() {
        return true;
    }

    @Override
    public boolean isPStepped() {
        return true;
    }

    @Override
    public boolean isQControllable() {
        return false;
    }

    @Override
    public boolean isQStepped() {
        return false;
    }

    @Override
    public boolean isReactiveLoad() {
        return false;
    }

    @Override
    public boolean isResistiveLoad() {
        return true;
    }

    @Override
    public void setP(double p) {
    }

    public void setPRaw(int p) {

    }

    @Override
    public void setQ(double q) {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    public void setQRaw(int q) {
        throw new FunctionNotSupportedException("This load is purely resistive.");
    }

    @Override
    public CommonDeviceConfig getConfig() {
        return configObj;
    }

    @Override
    public double getRatedS() {
        return configObj.getRatedACPower();
    }

    @Override
    public double getRatedU() {
        return configObj.getRatedACVoltage();
    }

    @Override
    public double getRatedf() {
        return configObj.getRatedACFrequency();
    }

    /**
     * Get number of rooms in this Model Based House
     * @return
     */
    public int getNumberOfRooms() {
        return houseState.getNumberOfRooms();
    }

    /**
     * Get the model based houses state
     * @return
     */
    public FlexHouseState getFlexhouseState() {
        // Returns the field's current reference. Reports and timeouts swap the field instead of
        // changing this object, so the caller's copy of the reference does not follow later
        // updates.
        return houseState;
    }


      /**
     * get the solar raditation
     *
     * @return radiation measurement
     */
    public double getSolarIrradiation() {
        // The full name, including its prefix, must equal the house's sensor or environment name
        // exactly, and the match is case-sensitive. Throws IllegalArgumentException when no name
        // matches.
        return getSensorValue("Outside.Pyranometer_1").value;


    }

    /**
     * get wind direction
     *
     * @return wind direction measurement
     */
    public double getWindDirection() {
        return getSensorValue("Outside.Windvane").value;

    }

    /**
     * get wind speed
     *
     * @return  wind speed
     */
    public double getWindSpeed() {
        return getSensorValue("Outside.Anemometer").value;
    }

    
    public double getAirTemperature() {

         return getSensorValue("Outside.Temperature_probe").value;
        
    }

    /**
     * This function allows you to alter the state of an actuator in a room
     * of the model based house 
     * @param a the actuator that needs new state
     * @param newState the new state
     */

    public void setActuatorState(AbstractActuator a, String newState) {

        // Only queues the change; the house receives it on its next getActuatorsToChange call.
        // Several changes to the same actuator are all passed on, in order.
        actuatorChanges.add(new GenericPair<AbstractActuator, String>(a, newState));
    }



    /**
     * Dummy method, always returns null.
     * @param i
     * @return
     */
    public String getDERName(int i) {
        return null;
    }

    /**
     * Dummy method, always returns null.
     * @return
     */
    public RichStatus[] getDERState() {
        return null;

    }



    /**
     * Dummy method, always returns null.
     * @return
     */
    public String getPollServerName() {
        return null;

    }

    /**
     * Dummy method, always returns null.
     * @return
     */
    public RichStatus getPollServerState() {
        return null;
    }


    /**
     * Get if the FlexHouse simulation is running or not - TBD
     * @return
     */
    public CompositeBoolean isRunning() {

        throw new IllegalArgumentException("not yet implemented");
    }


    public void switchOff() {
         throw new IllegalArgumentException("not yet implemented");
    }

    public void switchOn() {
        throw new IllegalArgumentException("not yet implemented");
    }

    /* --
     * RMI Server
     * --
     */
    /**
     * An embedded RMI server for the house to report its state in.
     */
    class FlexHousePollServerRMIServer extends UnicastRemoteObject implements FlexHouseInternalServerAPI {
        /**
         * Reuses a registry that answers on port 1997 or creates one in this JVM, then binds under
         * a fixed name. Port and name are the same as in FlexHousePollServer.
         */
        public FlexHousePollServerRMIServer() throws RemoteException {
            super();
            Registry reg;
            String serverURI;
            int bindPort = 1997;

            serverURI = "//localhost:" + bindPort + "/" + "FlexHouseInternalServerAPI";


            try {
                try {
                    // getRegistry returns a stub without connecting, so only the list call below
                    // shows whether a registry is actually running.
                    reg = LocateRegistry.getRegistry(bindPort);
                    reg.list(); // will throw ConnectException if not running
                    System.out.println("Got existing registry:" + reg.toString());
                } catch (java.rmi.RemoteException ce) {
                    // No valid registry at that port.
                    reg = LocateRegistry.createRegistry(bindPort); // and bind on this port
                    System.out.println("Created new registry:" + reg.toString());
                }
                System.out.println("RMI registry ready.");
            } catch (Exception e) {
                System.out.println("Exception starting RMI registry:");
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }

            try {
                // rebind overwrites an existing binding of this name, so when both poll servers
                // share one registry, the last one constructed receives the reports.
                Naming.rebind(serverURI, this);
                System.out.println(serverURI + " bound in registry.");
            } catch (Exception e) {
                System.out.println("Error:" + e.getMessage());
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }

        }

        /**
         * Replaces the list rather than clearing it, so the caller's list keeps its entries and no
         * queued change is handed out twice.
         */
        public synchronized ArrayList<GenericPair<AbstractActuator, String>> getActuatorsToChange() throws RemoteException {
            ArrayList<GenericPair<AbstractActuator, String>> oldList = actuatorChanges;
            actuatorChanges = new ArrayList<GenericPair<AbstractActuator, String>>();
            return oldList;
        }
        /**
         * Controls the one-time listing of rooms and environments; after the first report only a
         * dot is printed per report.
         */
        private boolean first = true;

        /**
         * Receive a baseline State Change from the model based house
         * @param state The state
         * @throws java.rmi.RemoteException
         */
        @Override
        public void receiveHouseState(FlexHouseState state) throws RemoteException {
            houseState = state;
            // The timeout check in run measures the silence from this time stamp.
            lastReceived = System.currentTimeMillis();

            if (first) {
                System.out.println("rooms:");
                for (FlexHouseRoom room : state.getRooms()) {
                    System.out.println(room.toString());
                }
                System.out.println("envs:");
                for (FlexHouseEnvironment env : state.getEnvironments()) {
                    System.out.println(env.toString());
                }
                first = false;
            } else {

                System.out.print(".");
                System.out.flush();


            }


        }
    }

      /**
       * Environments are searched before room sensors, and the first match wins when names repeat.
       * Environment values come back wrapped in a new measurement; sensor values come back as the
       * sensor returns them.
       */
      private CompositeMeasurement getSensorValue(String name) {

        for (FlexHouseEnvironment env : houseState.getEnvironments()) {
            if (env.getName().equals(name)) {
                return new CompositeMeasurement(env.getValue());
            }
        }
        for (FlexHouseRoom room : houseState.getRooms()) {
            for (AbstractSensor sensor : room.getSensors()) {
                if (sensor.getName().equals(name)) {
                    return sensor.getValue();
                }
            }
        }
        throw new IllegalArgumentException("sensor '" + name + "' not found");

    }

     /* Below follow some of the 'busbar' measuremnts. */
    /**
     * Get the bus frequency measurement
     * @return a measurement with the bus frequency.
     */
    public CompositeMeasurement getBusFrequency() {
        // Like the other sensor names, these must be present in the latest report or the call
        // throws IllegalArgumentException.
        return getSensorValue("Grid_f");

    }

    /**
     * Get the bus rms voltage measurement.
     * @return a measurement with the bus rms voltage and the quality of the measurement.
     */
    public CompositeMeasurement getBusVoltage() {
        return getSensorValue("Grid_Uavg");

    }

    /**
     * Get the total 'busbar' active production/consumption.
     * @return a measurement with the total production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getPower() {
        return getSensorValue("Grid_Psum");
    }

    /**
     * Get the total 'busbar' reactive production/consumption.
     * @return a measurement with the total production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getReactivePower() {

        return getSensorValue("Grid_Qsum");

    }

    /**
     * Get the active 'busbar' production/consumption for phase 1.
     * @return a measurement with the first phase production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getP1() {

        return getSensorValue("Grid_P1");
    }

    /**
     * Get the active 'busbar' production/consumption for phase 2.
     * @return a measurement with the second phase production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getP2() {
        return getSensorValue("Grid_P2");

    }

    /**
     * Get the active 'busbar' production/consumption for phase 3.
     * @return a measurement with the third phase production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getP3() {
        return getSensorValue("Grid_P3");

    }

    /**
     * Get the reactive 'busbar' production/consumption for phase 1.
     * @return a measurement with the first phase production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getQ1() {
        return getSensorValue("Grid_Q1");
    }

    /**
     * Get the reactive 'busbar' production/consumption for phase 2.
     * @return a measurement with the second phase production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getQ2() {

        return getSensorValue("Grid_Q2");

    }

    /**
     * Get the reactive 'busbar' production/consumption for phase 3.
     * @return a measurement with the third phase production/consumption and the quality of the measurement.
     */
    public CompositeMeasurement getQ3() {
        return getSensorValue("Grid_Q3");

    }

    /**
     * Get the average current.
     * @return a measurement with the average current and the quality of the measurement.
     */
    public CompositeMeasurement getCurrent() {
        return getSensorValue("Grid_Iavg");

    }

    /**
     * Get the neutral (ground) current.
     * @return a measurement with the neutral (ground) 'busbar' current and the quality of the measurement.
     */
    public CompositeMeasurement getNeutralCurrent() {
        return getSensorValue("Grid_In");

    }

    /**
     * Get the total power energy exported to the grid
     * @return exported energy
     */
    public CompositeMeasurement getExportPowerCounter() {
        return getSensorValue("Grid_Pexp");
    }

    /**
     * Get the total power energy imported from the grid
     * @return imported energy
     */
    public CompositeMeasurement getImportPowerCounter() {
        return getSensorValue("Grid_Pimp");
    }

    @Override
    public boolean hasFan() {

        return false;
    }

  


}
