/*
 * Polls a bus of panel instruments over Modbus on its own thread, either RTU through a native
 * library or TCP, and caches decoded readings for other callers. The constructors fill parallel
 * arrays indexed by device position and map each instrument type onto one of three register-layout
 * descriptors. run() cycles through every device and request block, and hands each response to
 * processData. processData decodes the words, scales them, rounds them and writes dataStore and
 * timeStore. getValue reads those stores and grades each value by its age through
 * makeCompositeMeasurement. stop() only clears the running flag, which the polling loops check
 * between passes.
 */
package zallaro.syslab.hw.pollserver.instrument.deif;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.net.TCPMasterConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.device.substation.InstrumentBus;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.hw.nativelib.modbus.JNILibModbus;
import zallaro.syslab.model.CompositeMeasurement;

public class DEIFInstrumentPollServerThread implements Runnable {

    private static final Logger log = LogManager.getLogger(DEIFInstrumentPollServerThread.class);

    /**
     * Volatile because stop() writes it from another thread while the polling loops read it.
     */
    private volatile boolean running;
    
    /**
     * Set after the port opens or the TCP connect succeeds. A failed TCP request clears it, which
     * ends the inner TCP loop and forces a reconnect. Both request methods return null while it is
     * false.
     */
    private boolean connected;

    private static final int _RTUBAUD = 19200;

    private static final int _RTUDATA = 8;

    private static final int _RTUSTOP = 2;

    /**
     * Also used as the TCP connection timeout in run().
     */
    private static final int _RTUTIMEOUT = 300;

    private static final char _RTUPARITY = 'n';

    private static final long TCPRETRYDELAY = 1000;
    
    private static final int TCPERRORTIMEOUT = 300;
    
    private static final long TCPINTERDEVICE = 20;
    
    private static final long TCPINTERREQUEST = 20;
    
    private static final long TCPINTERFRAME = 20;
    
    private static final long RTUINTERDEVICE = 20;
    
    private static final long RTUINTERREQUEST = 20;

    /**
     * Age limits in milliseconds: values younger than VALUE_OUTDATED are reported normally, and
     * values older than VALUE_INVALID are reported with the current time instead of their own.
     */
    private static final long VALUE_OUTDATED = 5 * 1000;

    private static final long VALUE_INVALID = 15 * 1000;

    /**
     * The position in this array is the type index stored in _DEVICETYPES, so 0 is the MIC layout,
     * 1 the MIC2 layout and 2 the AEM180 layout.
     */
    private static final DEIFInstrumentRegisterData[] _INSTRTYPES = {
    	new DEIFMICRegisterData(),
    	new DEIFMIC2RegisterData(),
    	new DEIFAEM180RegisterData()
    };

    /**
     * This array and the device arrays below all share one index, the device's position in the
     * instrument list.
     */
    private String[] _DEVICENAMES;

    private int[] _DEVICETYPES;

    private int[] _DEVICEIDS;

    private double[] _CTFACTORS;

    private PanelInstrument[] _INSTR;

    private boolean[] _POLLENA;

    private double[] _SIGNFACTORS;

    private long lastRequestTime;

    private long pollcnt;

    private long errcnt;

    private String ibusname;

    /**
     * Rows are devices and columns are indices into DEIFInstrumentRegisterData._REGISTERNAMES.
     * Each cell is NaN until that register is first decoded.
     */
    private double[][] dataStore;

    private long[][] timeStore; // milliseconds since epoch

    private JNILibModbus rtuLibInstance;

    private TCPMasterConnection tcpConnection;
    
    private InetAddress addr;

    /**
     * Builds the device tables from the bus configuration, then chooses the transport from the bus
     * kind.
     */
    public DEIFInstrumentPollServerThread(InstrumentBus ibus) {
        this.ibusname = ibus.getName();
        running = false;
        connected = false;
        addr = null;
        lastRequestTime = System.currentTimeMillis();
        pollcnt = 0;
        errcnt = 0;

        this.rtuLibInstance = null;
        this.tcpConnection = null;

        _INSTR = ibus.getInstruments();

        int num = _INSTR.length;
        _DEVICENAMES = new String[num];
        _DEVICEIDS = new int[num];
        _DEVICETYPES = new int[num];
        _CTFACTORS = new double[num];
        _POLLENA = new boolean[num];
        _SIGNFACTORS = new double[num];

        for (int i = 0; i < num; i++) {
            PanelInstrument p = _INSTR[i];
            _DEVICENAMES[i] = p.getName();
            _DEVICEIDS[i] = p.getDeviceID();
            _CTFACTORS[i] = p.getCTFactor();
            // Inverted instruments get -1. processData applies this factor to sign-dependent
            // registers and uses it to swap import and export registers.
            _SIGNFACTORS[i] = p.isSignInverted() ? -1 : 1;
            _POLLENA[i] = p.isPollEnabled();

            // If several types match, the last one wins; if none match, the type stays -1 and
            // run() skips that device.
            int ty = -1;
            for (int tpy = 0; tpy < _INSTRTYPES.length; tpy++) {
                if (_INSTRTYPES[tpy].getDeviceType().equalsIgnoreCase(
                        p.getInstrumentType()))
                    ty = tpy;
            }
            _DEVICETYPES[i] = ty;
        }

        // run() takes the RTU path only when rtuLibInstance is non-null, so a bus that is neither
        // RTU nor TCP falls into the TCP path.
        if (ibus.isModbusRTU()) {
            rtuLibInstance = new JNILibModbus(ibus.getTTYPort(), _RTUBAUD,
                    _RTUPARITY, _RTUDATA, _RTUSTOP, false);
        } else if (ibus.isModbusTCP()) {
            try {
                // If the host cannot be resolved, addr stays null; the error is logged and
                // construction still completes.
                addr = InetAddress.getByName(ibus.getIPAddress());
            } catch (UnknownHostException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }

        initDataStores(num);
    }

    /**
     * Builds the device tables from parallel vectors instead of a bus. All vectors are read up to
     * meterNames.size(), so each must be at least that long. Every device is poll-enabled and not
     * inverted. The port is a serial device name when isTCP is false and a host name otherwise.
     */
    public DEIFInstrumentPollServerThread(
            String port, 
            boolean isTCP, 
            Vector<String> meterNames,
            Vector<String> metertypes, 
            Vector<Integer> modbusIds, 
            Vector<Double> ctFactors) {
        running = false;
        int num = meterNames.size();
        _DEVICENAMES = new String[num];
        _DEVICEIDS = new int[num];
        _CTFACTORS = new double[num];
        _POLLENA = new boolean[num];
        _DEVICETYPES = new int[num];
        _SIGNFACTORS = new double[num];

        for (int i = 0; i < num; i++) {
            _DEVICENAMES[i] = meterNames.elementAt(i);
            _DEVICEIDS[i] = modbusIds.elementAt(i);
            _CTFACTORS[i] = ctFactors.elementAt(i);
            _SIGNFACTORS[i] = 1;
            _POLLENA[i] = true;

            int ty = -1;
            for (int tpy = 0; tpy < _INSTRTYPES.length; tpy++) {
                if (_INSTRTYPES[tpy].getDeviceType().equalsIgnoreCase(
                        metertypes.elementAt(i)))
                    ty = tpy;
            }
            _DEVICETYPES[i] = ty;
        }

        if ( ! isTCP) {
            rtuLibInstance = new JNILibModbus(port, _RTUBAUD, _RTUPARITY,
                    _RTUDATA, _RTUSTOP, false);
        } else {
            try {
                addr = InetAddress.getByName(port);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }

        initDataStores(num);
    }

    /**
     * Sizes both stores as devices × register names. NaN and -1 mark a value that has never been
     * polled.
     */
    private void initDataStores(int numInstruments) {
        dataStore = new double[numInstruments][DEIFInstrumentRegisterData._REGISTERNAMES.length];
        timeStore = new long[numInstruments][DEIFInstrumentRegisterData._REGISTERNAMES.length];
        for (int i = 0; i < numInstruments; i++)
            for (int j = 0; j < DEIFInstrumentRegisterData._REGISTERNAMES.length; j++) {
                dataStore[i][j] = Double.NaN;
                timeStore[i][j] = -1;
            }
    }

    /**
     * Grades a cached value by its age and converts the millisecond time to microseconds by
     * multiplying by 1000. For example, a value read 7 s ago gives dt = 7000, which falls between
     * 5000 and 15000, so it keeps its own time and gets the second set of flag bytes. A
     * never-polled cell has time -1, so dt exceeds 15000 and the NaN is stamped with the current
     * time.
     */
    private CompositeMeasurement makeCompositeMeasurement(double value, long time) {
        long dt = System.currentTimeMillis() - time;
        if (dt < VALUE_OUTDATED)
            return new CompositeMeasurement(value, 1000 * time);
        else if (dt < VALUE_INVALID)
            return new CompositeMeasurement(value, 1000 * time,
                    (byte) 32,
                    (byte) 4,
                    (byte) 1);
        else
            return new CompositeMeasurement(value, 1000 * System
                    .currentTimeMillis(), (byte) 16,
                    (byte) 2,
                    (byte) 1);
    }

    /**
     * Looks the device and register up by name, taking the first match in each. If the device or
     * register is unknown, the meter type is unrecognized, or that type has no address (-1) for
     * the register, it returns NaN stamped now with fixed flag bytes. Otherwise it returns the
     * cached value graded by age.
     */
    public CompositeMeasurement getValue(String devicename,
            String registername) {
        int deviceindex = -1;
        for (int i = 0; i < _DEVICENAMES.length && deviceindex == -1; i++)
            if (_DEVICENAMES[i].equals(devicename))
                deviceindex = i;

        int registerindex = -1;
        for (int i = 0; i < DEIFInstrumentRegisterData._REGISTERNAMES.length
                && registerindex == -1; i++)
            if (DEIFInstrumentRegisterData._REGISTERNAMES[i]
                    .equals(registername))
                registerindex = i;

        if (deviceindex == -1
                || registerindex == -1
                || _DEVICETYPES[deviceindex] == -1
                || _INSTRTYPES[_DEVICETYPES[deviceindex]].getRegisterAddresses()[registerindex] == -1)
            return new CompositeMeasurement(
                Double.NaN,
                1000 * System.currentTimeMillis(),
                (byte) 16,
                (byte) 5,
                (byte) 2);
        else
            return makeCompositeMeasurement(dataStore[deviceindex][registerindex],
                    timeStore[deviceindex][registerindex]);
    }

    /**
     * Works the same as the name-based overload, but matches the device by the instrument's name
     * rather than by object identity.
     */
    public CompositeMeasurement getValue(PanelInstrument pi, String registername) {
        int deviceindex = -1;
        for (int i = 0; i < _DEVICENAMES.length && deviceindex == -1; i++)
            if (_DEVICENAMES[i].equals(pi.getName()))
                deviceindex = i;

        int registerindex = -1;
        for (int i = 0; i < DEIFInstrumentRegisterData._REGISTERNAMES.length
                && registerindex == -1; i++)
            if (DEIFInstrumentRegisterData._REGISTERNAMES[i]
                    .equals(registername))
                registerindex = i;

        if (deviceindex == -1
                || registerindex == -1
                || _DEVICETYPES[deviceindex] == -1
                || _INSTRTYPES[_DEVICETYPES[deviceindex]].getRegisterAddresses()[registerindex] == -1)
            return new CompositeMeasurement(
                Double.NaN,
                1000 * System.currentTimeMillis(),
                (byte) 16,
                (byte) 5,
                (byte) 2);
        else
            return makeCompositeMeasurement(dataStore[deviceindex][registerindex],
                    timeStore[deviceindex][registerindex]);
    }

    @Override
    public void run() {
        // Names the thread after the bus so log output and thread dumps can tell the pollers
        // apart.
        Thread.currentThread().setName(
                "DEIFInstrumentPollServerThread '" + ibusname + "'");
        running = true;
        try {
            // The serial port is opened once, before polling starts. Each pass of the while loop
            // polls every device once.
            if (rtuLibInstance != null) {
                // MODBUS-over-RTU

                try {
                    openRTUConnection(rtuLibInstance);
                    connected = true;
                    while (running) {
                        for (int device = 0; device < _DEVICEIDS.length; device++) {
                        	// delay between devices
                            Thread.sleep(RTUINTERDEVICE);
                            int dtype = _DEVICETYPES[device];
                            // dtype -1 marks an unknown meter type, which is skipped.
                            if (dtype == -1)
                                continue;
                            int[][] _requests = _INSTRTYPES[dtype]
                                    .getRequestBlocks();

                            // The request index goes to processData, which uses it to find the
                            // block's start address and length.
                            for (int request = 0; request < _requests.length; request++) {
                                int[] data = null;
                                // For a poll-disabled device no request is sent and data stays
                                // null, so its cached values keep their old timestamps and grow
                                // stale.
                                if (_POLLENA[device]) {
                                    // delay between requests
                                    Thread.sleep(RTUINTERREQUEST);
                                    data = doRTURequest(rtuLibInstance, device,
                                            _DEVICEIDS[device],
                                            _requests[request]);
                                }
                                if (data != null && data.length > 0) {
                                    processData(data, device, request);
                                }
                            }
                        }

                    }
                    // Runs only after stop() clears running; an interrupt goes to the catch block
                    // instead.
                    closeRTUConnection(rtuLibInstance);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which catching InterruptedException cleared,
                    // before closing the port best-effort.
                    Thread.currentThread().interrupt();
                    try {
                        closeRTUConnection(rtuLibInstance);
                    } catch (Exception e2) {
                    }
                    System.out.println("Interrupted Instrument worker");
                    running = false;
                }

            } else {
                // MODBUS-over-TCP

                try {
                    while (running) {
                    	// Builds a fresh connection object for every connection attempt on the
                    	// standard Modbus TCP port 502.
                    	tcpConnection = new TCPMasterConnection(addr);
                        tcpConnection.setPort(502);
                        tcpConnection.setTimeout(_RTUTIMEOUT);
                        
                        try{
                            tcpConnection.connect();
                            connected = true;
                        } catch(Exception e){
                            // After a failed connect the thread waits TCPRETRYDELAY, then the
                            // outer loop tries again.
                            connected = false;
                            // if we could not connect, wait
                            Thread.sleep(TCPRETRYDELAY);
                        }
                    	                    	
                    	// Repeats full polling passes until a request fails, which clears
                    	// connected, or until stop() is called.
                    	while(connected && running) {
                            // MODBUS-over-TCP
    	                    for (int device = 0; device < _DEVICEIDS.length; device++) {
    	                    	// delay between devices
    	                        Thread.sleep(TCPINTERDEVICE);
    	                        int dtype = _DEVICETYPES[device];
    	                        if (dtype == -1)
    	                            continue;
    	                        int[][] _requests = _INSTRTYPES[dtype]
    	                                .getRequestBlocks();
    	
    	                        for (int request = 0; request < _requests.length; request++) {
    	                            int[] data = null;
    	                            if (_POLLENA[device]) {
    	                                // delay between requests
    	                                Thread.sleep(TCPINTERREQUEST);
    	                                data = doTCPRequest(tcpConnection, device,
    	                                        _DEVICEIDS[device],
    	                                        _requests[request]);
    	                            }
    	                            if (data != null && data.length > 0) {
    	                                processData(data, device, request);
    	                            }
    	                        }
    	                    }
                    	}
                    	// Closes the broken or finished connection before the outer loop
                    	// reconnects.
                    	tcpConnection.close();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    try {
                        tcpConnection.close();
                        connected = false;
                    } catch (Exception e2) {
                    }
                    System.out.println("Interrupted Instrument worker");
                    running = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Maps each word of a response block to a named register by its address, decodes it by the
     * register's size code, applies scaling and rounding, and stores it.
     */
    private void processData(int[] data, int device, int request) {

        long tstamp = System.currentTimeMillis();
        int dtype = _DEVICETYPES[device];

        int[][] _requests = _INSTRTYPES[dtype].getRequestBlocks();
        int[] _registeraddrs = _INSTRTYPES[dtype].getRegisterAddresses();
        int[] _registersizes = _INSTRTYPES[dtype].getRegisterSizes();
        double[] _registerfactors = _INSTRTYPES[dtype].getRegisterFactors();
        boolean[] _multiplybyct = _INSTRTYPES[dtype]
                .getRegisterCTMultiplierRequirements();
        boolean[] _multiplybysign = _INSTRTYPES[dtype]
                .getRegisterSignMultiplierRequirements();
        int[] _decimals = _INSTRTYPES[dtype].getSignificantDecimals();
        int[] _swaptable = _INSTRTYPES[dtype].getRegisterSwapTable();

        int startAddr = _requests[request][0];
        int len = _requests[request][1];
        // A response whose length does not match the block is dropped completely, so none of its
        // registers are updated.
        if (len != data.length) {
            return;
        }

        for (int i = 0; i < len; i++) {

            // The block covers addresses startAddr through startAddr + len - 1, and each one is
            // matched against the type's address table.
            int register = startAddr + i;
            int registerIndex = -1;
            for (int j = 0; j < _registeraddrs.length && registerIndex == -1; j++) {
                if (_registeraddrs[j] == register)
                    registerIndex = j;
            }

            double procval = Double.NaN;

            // Words with no named register are skipped and leave their cells unchanged.
            if (registerIndex == -1) {
                continue;
            }
            // Size codes: -4 is a two-word float, 2 is a signed 16-bit word and 4 is a signed
            // 32-bit value. Any other code leaves procval NaN, and that NaN is still stored.
            switch (_registersizes[registerIndex]) {
            case -4:
                // 32-bit float split over two registers: sign, exponent, mantissa
                double sgn = (data[i] & 0x8000) == 0x0000 ? 1 : -1;
                // Worked example: the words 0x4120 and 0x0000 give sgn 1, exp 130 and mant
                // 32·65536 = 2097152, so the value is about 1.25·2^3 = 10.0 before the register
                // factor.
                int exp = (data[i] & 0x7F80) >> 7;
                int mant = data[i + 1] + 65536 * (data[i] & 0x007F);
                procval = sgn * (1 + mant / 8388607.0)
                        * Math.pow(2, exp - 127)
                        * _registerfactors[registerIndex];
                break;
            case 2:
                // Casting to short sign-extends the word, so 0xFFFF becomes -1.
                short r1 = (short) data[i];
                procval = r1 * _registerfactors[registerIndex];
                break;
            case 4:
                // signed 32-bit integer: high word first, low word unsigned
                int rr1 = data[i + 1] & 0xFFFF;
                short rr2 = (short) data[i];
                long bigint2 = rr1 + 65536 * rr2;
                int bigint = (int) bigint2;
                procval = bigint * _registerfactors[registerIndex];
                break;
            default:
                break;
            }

            // Scales current-dependent registers by the device's current-transformer factor.
            if (_multiplybyct[registerIndex]) {
                procval *= _CTFACTORS[device];
            }

            if (_multiplybysign[registerIndex]) {
                procval *= _SIGNFACTORS[device];
            }

            // For an inverted device with a paired register, the value goes into the partner's
            // slot, for example a kW-imp reading is stored as kW-exp.
            int swappedRegisterIndex = registerIndex;
            if (_swaptable[registerIndex] != -1 && _SIGNFACTORS[device] < 0) {
                swappedRegisterIndex = _swaptable[registerIndex];
            }

            // Rounds to between 0 and 7 decimals; other values skip rounding. With 2 decimals,
            // 230.456 becomes 23045.6, rounds to 23046 and ends as 230.46.
            if (_decimals[registerIndex] >= 0 && _decimals[registerIndex] < 8) {
                double truncFactor = Math.pow(10, _decimals[registerIndex]);
                procval = Math.round(procval * truncFactor) / truncFactor;
            }

            // Every register from one response is stamped with the same time, taken when
            // processing began.
            dataStore[device][swappedRegisterIndex] = procval;
            timeStore[device][swappedRegisterIndex] = tstamp;
        }

    }

    /**
     * Counts every attempt in pollcnt and every failure in errcnt. It returns null when not
     * connected or when the native read throws. The lastRequestTime update simply sets it to the
     * current time.
     */
    private int[] doRTURequest(JNILibModbus connection, int devidx, int device,
            int[] requestSpec) {
        if( ! connected) return null;
    	int[] retval;
        try {
            int startAddr = requestSpec[0];
            pollcnt++;
            int len = requestSpec[1];
            long dt = System.currentTimeMillis() - lastRequestTime;
            lastRequestTime += dt;
            retval = connection.getMultipleHoldingRegisters(device, startAddr,
                    len, _RTUTIMEOUT);
        } catch (Exception e) {
            errcnt++;
            retval = null;
        }
        return retval;
    }

    /**
     * Sends one read-holding-registers request with no retries and returns its words. Any failure
     * counts an error, returns null and clears connected, which makes run() reconnect.
     */
    private int[] doTCPRequest(TCPMasterConnection conn, int devidx, int device,
            int[] requestSpec) {
        if( ! connected) return null;
        int[] retval = new int[]{};
        try {
            int startAddr = requestSpec[0];
            pollcnt++;
            int len = requestSpec[1];
            ModbusTCPTransaction transaction = new ModbusTCPTransaction(conn);
            transaction.setRetries(0);
            
            ReadMultipleRegistersRequest req = new ReadMultipleRegistersRequest(
                    startAddr, len);
            req.setUnitID(device);

            transaction.setRequest(req);
            transaction.execute();
            
            long dt = System.currentTimeMillis() - lastRequestTime;
            lastRequestTime += dt;
            // Waits TCPINTERFRAME after the exchange and before reading the response.
            Thread.sleep(TCPINTERFRAME);

            ReadMultipleRegistersResponse res = (ReadMultipleRegistersResponse) transaction
                    .getResponse();
            // Copies each register word out of the response into a plain int array sized by its
            // word count.
            retval = new int[res.getWordCount()];
            for (int z = 0; z < retval.length; z++) {
                retval[z] = res.getRegisterValue(z);
            }
        } catch (Exception e) {
            errcnt++;
            retval = null;
            connected = false;
        }
        return retval;
    }

    private void openRTUConnection(JNILibModbus connection) throws Exception {
        connection.open();
    }

    private void closeRTUConnection(JNILibModbus connection) throws Exception {
        connection.close();
    }

    /**
     * Only clears the flag. The RTU and TCP loops stop after their current pass.
     */
    public void stop() {
        running = false;
    }
}
