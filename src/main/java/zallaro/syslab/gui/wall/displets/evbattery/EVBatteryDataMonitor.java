package zallaro.syslab.gui.wall.displets.evbattery;

import java.io.IOException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;
import org.rrd4j.core.Sample;
import org.rrd4j.core.Util;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

/**
 * This is a datamonitor. It connects to an electric vehicle and reads out
 * battery information such as State of Charge, DC voltage and current, and AC
 * power. The class runs a thread which in an endless loop polls the state of
 * charge and other battery specific data from the electric vehicle. each state
 * of charge sample is saved to a database, from which the information
 * afterwards can be shown on a graph together with time.
 *
 *
 *
 *
 */
public class EVBatteryDataMonitor implements Runnable {
	
    /**
     * Edison 1 and 2 share switchboard unit "117-5". They are told apart only by the instrument
     * index below, which is passed to getActivePower.
     */
    private static final String SWB117UNIT_EDISON1 = "117-5";
    private static final String SWB117UNIT_EDISON2 = "117-5";
    private static final String SWB117UNIT_EDISON3 = "117-4";
		
    /**
     * Each index selects the instrument on the switchboard unit above whose active power becomes
     * the AC power reading for that bay.
     */
    private static final int EDISON1_INSTR = 2;
    private static final int EDISON2_INSTR = 3;
    private static final int EDISON3_INSTR = 1;
    
    private static final String BATTSERVER1 = "10.42.241.22";
    private static final String BATTSERVER1NAME = "ev-battery-1.example";
    private static final String BATTUNIT1 = "edison1";
    
    private static final String confB1 = "conf/syslab22-conf.xml";
    public static final String DBFILENAME1 = "battery_ev1.rrd";
    
    
    private static final String BATTSERVER2 = "10.42.241.21";
    private static final String BATTSERVER2NAME = "ev-battery-2.example";
    private static final String BATTUNIT2 = "edison1";
    
    private static final String confB2 = "conf/syslab21-conf.xml";
    public static final String DBFILENAME2 = "battery_ev2.rrd";
    
    private static final String BATTSERVER3 = "10.42.241.23";
    private static final String BATTSERVER3NAME = "ev-battery-3.example";
    private static final String BATTUNIT3 = "edison1";
    
    private static final String confB3 = "conf/syslab23-conf.xml";
    public static final String DBFILENAME3 = "battery_ev3.rrd";
    
    
	
    
    
    /**
     * These per-bay settings stay empty until the constructor's switch fills them, and init() must
     * run only after that.
     */
    private String BATT_SERVER_NAME = "";
    private final String BATT_CIF_NAME = "typebased_RMI_LithiumBattery";
    private String BATT_UNIT = "";
    private String BATT_CONF_FILE = "";
    private final int BATT_PORT = 1099;
    private int EDISON_INSTR = 0;
    private String SWB117UNIT_EDISON = "";
    
    public String DBFILENAME = "";
   
    
    private int bay;

    /**
     * This is the poll interval in milliseconds. It matches SECONDSBETWEENUPDATES (2 s), the rrd
     * step; if the two drift apart, rows get skipped or overwritten.
     */
    private static long updateTime = 2000L;
    private boolean running = true; // State of charge thread is running
    private double _soc; // State of Charge.
    private double _dcPower; // DC power.
    private double _dcVoltage; // DC voltage.
    private double _maxCellTemp;
    private double _minCellTemp;
    private double _maxCellVoltage;
    private double _minCellVoltage;
    private double _acPower; // AC power.
    private double _dcCurrent; // DC current.
    private double _batteryTemp; // Temperature of the battery.

    private RMITransportDetails rmiBatteryTransportDetails; // RMI details.
    private LithiumBatteryRMIClient rmiBatteryClient; // RMI client.
    /**
     * One instance per bay is shared through getDataMonitor.
     */
    private static final Map<Integer, EVBatteryDataMonitor> staticBatteryMonitors = new ConcurrentHashMap<>(); // The shared monitor of each bay.
    private static final int SECONDSBETWEENUPDATES = 2; // The update time.
    private boolean connected; // If connected to the EV.

    private String connectionError; // The error from the connection.

    private long lastConnected; // The last time connected.
    private long nextConnected; // The time of the next update.
    private long backOffStep; // How long to wait before updating.

    private RrdDb db;

    private RMITransportDetails rmiSwitchBoardTransportDetails; // RMI details.
    private StandardSubstationRMIClient rmiSwitchBoardClient; // RMI client.

    /**
     * Constructor of the Data Monitor. Connects to an electric vehicle and polls for State of Charge (SoC).
     * Data is then saved to a database file.
     *
     * @param bay the bay number of the electric vehicle
     */
    public EVBatteryDataMonitor(int bay){
	// Any bay other than 2 or 3, including 0 or a negative number, gets bay 1's server, unit,
	// config and database file. The stored bay number still reports the value passed in.
	this.bay=bay;
	switch(bay){
	case 1:
	    BATT_SERVER_NAME=BATTSERVER1NAME;
	    BATT_UNIT=BATTUNIT1;
	    BATT_CONF_FILE=confB1;
	    EDISON_INSTR=EDISON1_INSTR;
	    SWB117UNIT_EDISON=SWB117UNIT_EDISON1;
	    DBFILENAME = DBFILENAME1;
	    break;
	case 2:
	    BATT_SERVER_NAME=BATTSERVER2NAME;
	    BATT_UNIT=BATTUNIT2;
	    BATT_CONF_FILE=confB2;
	    EDISON_INSTR=EDISON2_INSTR;
	    SWB117UNIT_EDISON=SWB117UNIT_EDISON2;
	    DBFILENAME = DBFILENAME2;
	    break;
	case 3:
	    BATT_SERVER_NAME=BATTSERVER3NAME;
	    BATT_UNIT=BATTUNIT3;
	    BATT_CONF_FILE=confB3;
	    EDISON_INSTR=EDISON3_INSTR;
	    SWB117UNIT_EDISON=SWB117UNIT_EDISON3;
	    DBFILENAME=DBFILENAME3;
	    break;
	default:
	    BATT_SERVER_NAME=BATTSERVER1NAME;
	    BATT_UNIT=BATTUNIT1;
	    BATT_CONF_FILE=confB1;
	    EDISON_INSTR=EDISON1_INSTR;
	    SWB117UNIT_EDISON=SWB117UNIT_EDISON1;
	    DBFILENAME=DBFILENAME1;
	}
	// init() starts the polling thread, so run() may begin before this constructor returns.
	init();
    }

    /**
     * Gets the static battery monitor class of the given bay.
     *
     * @return the static battery monitor class of the given bay
     */
    public static EVBatteryDataMonitor getDataMonitor(int bay) {
        // the constructor already runs init()
        return staticBatteryMonitors.computeIfAbsent(bay, EVBatteryDataMonitor::new);
    }

    /**
     * Initializes the battery monitor, creates database and starts the thread.
     */
    private void init() {
        // Prepare rrd file
        RrdDef rdef = new RrdDef(DBFILENAME);
        // These settings apply only when a new file is created. An existing file keeps its own
        // step, sources and archives.
        rdef.setStartTime(Util.getTimestamp());
        rdef.setStep(SECONDSBETWEENUPDATES);
        // The heartbeat is 4 s, or two steps. If no sample arrives for longer, the slot is
        // unknown. Values outside the meter's MIN..MAX are stored as unknown too, so changing a
        // range in BatteryDataSet changes what gets recorded.
        rdef.addDatasource("soc", DsType.GAUGE, 4, BatteryDataSet.soc.MIN, BatteryDataSet.soc.MAX);
        rdef.addDatasource("dcPower", DsType.GAUGE, 4, BatteryDataSet.dcPower.MIN, BatteryDataSet.dcPower.MAX);
        rdef.addDatasource("dcVoltage", DsType.GAUGE, 4, BatteryDataSet.dcVoltage.MIN, BatteryDataSet.dcVoltage.MAX);
        rdef.addDatasource("maxCellTemp", DsType.GAUGE, 4, BatteryDataSet.cellTemp.MIN, BatteryDataSet.cellTemp.MAX);
        rdef.addDatasource("minCellTemp", DsType.GAUGE, 4, BatteryDataSet.cellTemp.MIN, BatteryDataSet.cellTemp.MAX);
        rdef.addDatasource("maxCellVoltage", DsType.GAUGE, 4, BatteryDataSet.cellVoltage.MIN, BatteryDataSet.cellVoltage.MAX);
        rdef.addDatasource("minCellVoltage", DsType.GAUGE, 4, BatteryDataSet.cellVoltage.MIN, BatteryDataSet.cellVoltage.MAX);
        rdef.addDatasource("acPower", DsType.GAUGE, 4, BatteryDataSet.acPower.MIN, BatteryDataSet.acPower.MAX);
        rdef.addDatasource("dcCurrent", DsType.GAUGE, 4, BatteryDataSet.dcCurrent.MIN, BatteryDataSet.dcCurrent.MAX);
        rdef.addDatasource("batteryTemp", DsType.GAUGE, 4, BatteryDataSet.batteryTemp.MIN, BatteryDataSet.batteryTemp.MAX);

        // 1 Sample every 2 sec
        rdef.addArchive(ConsolFun.LAST, 0.5, 1, 1800);
        // 1 step × 1800 rows × 2 s = 3600 s, which is one hour at full resolution.
        rdef.addArchive(ConsolFun.AVERAGE, 0.5, 1, 1800); // 1 hour worth of samples.
        // 10 steps × 2 s = 20 s per row; × 1080 rows = 21600 s = 6 h.
        rdef.addArchive(ConsolFun.AVERAGE, 0.5, 10, 1080); // 6 hour worth of samples.
	// 30 × 2 s = 60 s per row; × 1440 rows = 86400 s = 24 h.
	rdef.addArchive(ConsolFun.AVERAGE, 0.5, 30, 1440); // 24 hours worth of samples.
        // 300 × 2 s = 600 s per row; × 1440 rows = 864000 s = 10 days.
        rdef.addArchive(ConsolFun.AVERAGE, 0.5, 300, 1440); // 10 days worth of samples.
	
        db=null;
	try {
            // The existing file is tried first so history survives a restart. A new file is made
            // only if opening fails, and if both fail db stays null and samples are not written.
            db = new RrdDb(DBFILENAME);
        } catch (IOException e) {
            try {
                db = new RrdDb(rdef);
            } catch (IOException e2) {
                db =null;
            }
        }
	
        // Define values
        _soc = Double.NaN;
        // NaN marks "no reading yet", so getters return NaN until the first successful poll.
        _dcPower = Double.NaN;
        _dcVoltage = Double.NaN;
        _maxCellTemp = Double.NaN;
        _minCellTemp = Double.NaN;
        _maxCellVoltage = Double.NaN;
        _minCellVoltage = Double.NaN;
        _acPower = Double.NaN;
        _dcCurrent = Double.NaN;
        _batteryTemp = Double.NaN;

        // Connection to the EV
        rmiBatteryTransportDetails = new RMITransportDetails(BATT_SERVER_NAME,
                BATT_PORT, BATT_CIF_NAME, BATT_UNIT);
        rmiBatteryClient = new LithiumBatteryRMIClient();
        
        // Connection to StandardSubstation for the bulletbox
        String serverS = "substation.example";
        int portS = 1099;
        String cifnameS = "typebased_RMI_Substation";
        rmiSwitchBoardTransportDetails = new RMITransportDetails(
                serverS, portS, cifnameS, SWB117UNIT_EDISON);
        rmiSwitchBoardClient = new StandardSubstationRMIClient();

        // connected only means the transport details were accepted. The real reads happen later in
        // update(), and a failure there resets connected.
        try {
            rmiBatteryClient.setTransportDetails(rmiBatteryTransportDetails);
            rmiSwitchBoardClient.setTransportDetails(rmiSwitchBoardTransportDetails);
            connected = true;
            connectionError = "";
        } catch (CommunicationException ex) {
            connected = false;
            connectionError = ex.getMessage();
            // The first retry is due one second after a failed setup.
            lastConnected = System.currentTimeMillis();
            backOffStep = 1000;
            nextConnected = lastConnected + backOffStep;
        }
        // The thread starts whether or not the connection succeeded, so update() handles the
        // retries.
        new Thread(this).start();
    }

    /**
     * Gets the latest sample of the State of Charge (SoC).
     *
     * @return the latest sample of the State of Charge (SoC)
     */
    public double getLatestStateOfCharge() {
        return _soc;
    }

    /**
     * Gets the latest sample of the DC power.
     *
     * @return the latest sample of the DC power
     */
    public double getLatestDCPower() {
        return _dcPower;
    }

    /**
     * Gets the latest sample of the DC voltage.
     *
     * @return the latest sample of the DC voltage
     */
    public double getLatestDCVoltage() {
        return _dcVoltage;
    }

    /**
     * Gets the latest sample of the max cell temperature.
     *
     * @return the latest sample of the max cell temperatur
     */
    public double getLatestMaxCellTemp() {
        return _maxCellTemp;
    }

     /**
     * Gets the latest sample of the min cell temperature.
     *
     * @return the latest sample of the min cell temperatur
     */
    public double getLatestMinCellTemp() {
        return _minCellTemp;
    }

    /**
     * Gets the latest sample of the max cell voltage.
     *
     * @return the latest sample of the max cell voltage
     */
    public double getLatestMaxCellVoltage() {
        return _maxCellVoltage;
    }

     /**
     * Gets the latest sample of the min cell voltage.
     *
     * @return the latest sample of the min cell voltage
     */
    public double getLatestMinCellVoltage() {
        return _minCellVoltage;
    }

    /**
     * Gets the latest sample of the AC power.
     *
     * @return the latest sample of the AC power
     */
    public double getLatestACPower() {
        return _acPower;
    }
    
    /**
     * Gets the latest sample of the DC current.
     *
     * @return the latest sample of the DC current
     */
    public double getLatestDCCurrent() {
        return _dcCurrent;
    }

    /**
     * Gets the latest sample of the battery temperature.
     *
     * @return the latest sample of the battery temperature
     */
    public double getLatestBatteryTemp() {
        return _batteryTemp;
    }
    
    /**
     * Returns null if the rrd file could neither be opened nor created.
     */
    public RrdDb getDB(){
	return db;
    }
    
    public String getDBFileName(){
    	return DBFILENAME;
       }
   
    public int getBayNumber(){
	return bay;
    }

    /**
     * Kills the thread.
     * 
     * If the method is called, the thread in the {@link #run()} method stops.
     */
    public void kill() {
        // The loop exits after its current sleep, so stopping can take up to one poll interval.
        running = false;
    }

    /**
     * The update method.
     * 
     * Contacts an EV and reads the latest values. If the connection fails, it
     * will try to connect in increasing time intervals up to 5 seconds.
     */
    private void update() {
        if (!connected) {
            // Retries are checked once per loop pass, so the real gap is rounded up to a multiple
            // of the 2 s sleep.
            if (System.currentTimeMillis() >= nextConnected) {
                try {
                    rmiBatteryClient.setTransportDetails(rmiBatteryTransportDetails);
                    rmiSwitchBoardClient.setTransportDetails(rmiSwitchBoardTransportDetails);
                    connected = true;
                    connectionError = "";

                } catch (CommunicationException ex) {
                    connectionError = ex.getMessage();
                    backOffStep = 5000; // Maximum of 5 seconds, no
                    // exponential back off
                    nextConnected += backOffStep;
                }
            }
        } else {
            try {
		// The reading comes in watts and is shown in kW, for example 12500 W / 1000 = 12.5 kW.
		_dcPower = rmiBatteryClient.getDCPower().value/1000; // we have it in W
		// but want to
		// show kW
		System.out.println("Bay "+ bay+": soc " + _soc + "\tdcPower " + _dcPower
				   + "\tdcVoltage " + _dcVoltage + "\tcell temp "
				   + _minCellTemp + "-" + _maxCellTemp + "\tCellVoltage "
				   + _minCellVoltage + "-" + _maxCellVoltage);
		_dcVoltage = rmiBatteryClient.getDCVoltage().value;
                    _maxCellTemp = rmiBatteryClient.getMaxCellTemp().value;
                    _minCellTemp = rmiBatteryClient.getMinCellTemp().value;
                    _maxCellVoltage = rmiBatteryClient.getMaxCellVoltage().value;
                    _minCellVoltage = rmiBatteryClient.getMinCellVoltage().value;
                    // AC power comes from the switchboard, not from the battery, using this bay's
                    // instrument index.
                    _acPower = rmiSwitchBoardClient.getActivePower(EDISON_INSTR).value;
                    _dcCurrent = rmiBatteryClient.getDCCurrent().value;
		    _batteryTemp=0.0;
                    System.out.println("acPower " + _acPower);
                    // SoC is read last, so if an earlier call throws, SoC keeps its previous
                    // value.
                    _soc = rmiBatteryClient.getSOC().value;
                    //rrd tool	
                    try {
                        if(db!=null){
                            Sample sample = db.createSample();
                            // The timestamp is in whole seconds, and two samples in the same
                            // second would be rejected by the database. The 2 s poll keeps them
                            // apart.
                            sample.setTime(Util.getTimestamp());

                            if (_soc != Double.NaN) {
                                sample.setValue("soc", _soc);
                            }
                            if (_dcPower != Double.NaN) {
                                sample.setValue("dcPower", _dcPower);
                            }
                            if (_dcVoltage != Double.NaN) {
                                sample.setValue("dcVoltage", _dcVoltage);
                            }
                            if (_maxCellTemp != Double.NaN) {
                                sample.setValue("maxCellTemp", _maxCellTemp);
                            }
                            if (_minCellTemp != Double.NaN) {
                                sample.setValue("minCellTemp", _minCellTemp);
                            }
                            if (_maxCellVoltage != Double.NaN) {
                                sample.setValue("maxCellVoltage", _maxCellVoltage);
                            }
                            if (_minCellVoltage != Double.NaN) {
                                sample.setValue("minCellVoltage", _minCellVoltage);
                            }
                            if (_acPower != Double.NaN) {
                                sample.setValue("acPower", _acPower);
                            }
                            if (_dcCurrent != Double.NaN) {
                                sample.setValue("dcCurrent", _dcCurrent);
                            }
                            if (_batteryTemp != Double.NaN) {
                                sample.setValue("batteryTemp", _batteryTemp);
                            }
                            // A failed write is dropped and the next poll tries again, so that
                            // slot stays unknown.
                            sample.update();
                        }	
                    } catch (IOException ex) {
                    }
                    // rrd tool
                }

                catch (MissingResourceException ex) {
                    // Each of these failures marks the link down and schedules a retry one second
                    // later, and the values read so far stay as they are.
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    backOffStep = 1000;
                    nextConnected = lastConnected + backOffStep;
                } catch (InternalServerException ex) {
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    backOffStep = 1000;
                    nextConnected = lastConnected + backOffStep;
                } catch (CommunicationException ex) {
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    backOffStep = 1000;
                    nextConnected = lastConnected + backOffStep;
                } catch (FunctionNotSupportedException ex) {
                    // This failure keeps connected true, so the same read is tried again on the
                    // next poll.
                    System.out.println("Bay "+bay+": FunctionNotSupportedException ");
            }
        }
    }

    /**
     * The thread method.
     * 
     * Starts a thread in an endless loop which polls for battery data. After
     * every poll, it sleeps for a fixed interval.
     */
    public void run() {
        running = true; // Makes sure the thread is running.
        while (running) {
            update();
            try {
                Thread.sleep(updateTime); // Sleeps for a defined time.
            } catch (InterruptedException e) {
                // The interrupt flag is restored before leaving so the thread's owner can still
                // see it.
                Thread.currentThread().interrupt();
                running = false;
            }
        }
    }
}
