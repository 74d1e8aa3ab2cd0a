/*
 * Polls Modbus RTU devices on one serial line. Each endless cycle reads holding registers
 * (function 3) and then coils (function 1). Each raw value is scaled by a per-register factor and
 * cached per device for getValue. Other threads queue coil commands and register writes by name
 * through insert0fCommand and insert10Command. run() sends at most one of each before every
 * register read, so writes are interleaved with polling. Static tables map names to addresses and
 * factors, and request tables group addresses into contiguous reads. The constructor checks that
 * every read address is covered by some request. DataChecker is a separate main that compares the
 * tables against reference arrays.
 */
package zallaro.syslab.hw.pollserver.diesel;

import java.util.Arrays;
import java.util.Stack;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.io.ModbusSerialTransaction;
import net.wimpi.modbus.io.ModbusTransaction;
import net.wimpi.modbus.msg.ReadCoilsRequest;
import net.wimpi.modbus.msg.ReadCoilsResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleCoilsRequest;
import net.wimpi.modbus.msg.WriteMultipleCoilsResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.msg.WriteMultipleRegistersResponse;
import net.wimpi.modbus.net.SerialConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.SerialParameters;

/**
 * Instances are shared between the thread executing run() and the callers of getValue,
 * insert0fCommand, insert10Command and stop. The state they share is the two command stacks, the
 * running flag and the cached values inside the register tables.
 */
public class DEIFDieselPollServerThread implements Runnable {
    
    /**
     * Set to true at the start of run() and cleared by stop() or by an interrupt. The poll loop
     * tests it only once per full pass.
     */
    private boolean running = false;
    /**
     * Pending coil commands. Only one is taken per device per 16-bit read request, the oldest
     * inserted command first.
     */
    private Stack<Diesel0fCommand> stack0f = new Stack<>();
    /**
     * Pending register writes. They are drained at the same pace and in the same first-in-first-out
     * order as coil commands.
     */
    private Stack<Diesel10Command> stack10 = new Stack<>();
    
    /**
     * Serial framing that the constructor applies: 8 data bits and 1 stop bit.
     */
    private static final int _DATA = 8;
    private static final int _STOP = 1;
    private static final int _TIMEOUT = 700;
    private static final char _PARITY = 'n';
    
    /**
     * Parallel arrays: _DEVICENAMES[i] names the unit at _DEVICEIDS[i]. The index i, not the unit
     * id, selects the slot in every ReadRegisterConfig values array. A new device must therefore
     * be added at the same position in both arrays.
     */
    private static final int[] _DEVICEIDS = new int[] {3};
    private static final String[] _DEVICENAMES = new String[] {"Genset01"};
    /**
     * Parameter settings for DEIF Diesel Pollserver
     */
    private static final ReadRegisterConfig _READ03REGISTERS[] = new ReadRegisterConfig[] {
        new ReadRegisterConfig("UL1n", 4, 1.0)
        ,new ReadRegisterConfig("UL2n", 5, 1.0)
        ,new ReadRegisterConfig("UL3n", 6, 1.0)
        ,new ReadRegisterConfig("fgen", 7, 0.01)
        ,new ReadRegisterConfig("IL1", 8, 1.0)
        ,new ReadRegisterConfig("IL2", 9, 1.0)
        ,new ReadRegisterConfig("IL3", 10, 1.0)
        ,new ReadRegisterConfig("cosphi", 11, 0.01)
        ,new ReadRegisterConfig("P", 12, 1.0)
        ,new ReadRegisterConfig("Q", 13, 1.0)
        ,new ReadRegisterConfig("fBB", 15, 0.01)
        ,new ReadRegisterConfig("Alarm20", 20, 1.0)
        ,new ReadRegisterConfig("Alarm21", 21, 1.0)
        ,new ReadRegisterConfig("Alarm22", 22, 1.0)
        ,new ReadRegisterConfig("Alarm24", 24, 1.0)
        ,new ReadRegisterConfig("Alarm25", 25, 1.0)
        ,new ReadRegisterConfig("Alarm27", 27, 1.0)
        ,new ReadRegisterConfig("Alarm28", 28, 1.0)
        ,new ReadRegisterConfig("numAlarm", 33, 1.0)
        ,new ReadRegisterConfig("numUnack", 34, 1.0)
        ,new ReadRegisterConfig("UbbL1n", 35, 1.0)
        ,new ReadRegisterConfig("UbbL2n", 36, 1.0)
        ,new ReadRegisterConfig("UbbL3n", 37, 1.0)
        ,new ReadRegisterConfig("runtime", 38, 1.0)
        ,new ReadRegisterConfig("RPM", 39, 1.0)
        ,new ReadRegisterConfig("Oil", 41, 0.1)
        ,new ReadRegisterConfig("Water", 42, 1.0)
        ,new ReadRegisterConfig("Fuel", 43, 0.01)
        ,new ReadRegisterConfig("phidiff", 45, 1.0)
        ,new ReadRegisterConfig("Usupply", 47, 0.1)
        ,new ReadRegisterConfig("FreqCtrlDB", 4101, 0.1)
        ,new ReadRegisterConfig("FreqCtrlKp", 4102, 1.0)
        ,new ReadRegisterConfig("FreqCtrlKi", 4103, 1.0)
        ,new ReadRegisterConfig("PwrCtrlDB", 4105, 0.1)
        ,new ReadRegisterConfig("PwrCtrlKp", 4106, 1.0)
        ,new ReadRegisterConfig("PwrCtrlKi", 4107, 1.0)
        ,new ReadRegisterConfig("FreqSetpoint", 4258, 0.1)
        ,new ReadRegisterConfig("FixedP", 4349, 1.0)
    };
    /**
     * Coil addresses for one-shot commands. Diesel0fCommand takes only the address from these
     * entries, so the factor here has no effect on what is sent.
     */
    private static final WriteRegisterConfig _WRITE0FREGISTERS[] = new WriteRegisterConfig[] {
        new WriteRegisterConfig("cmdStart", 0, 1.0)
        ,new WriteRegisterConfig("cmdGBON", 1, 1.0)
        ,new WriteRegisterConfig("cmdGBOFF", 2, 1.0)
        ,new WriteRegisterConfig("cmdStop", 3, 1.0)
        ,new WriteRegisterConfig("cmdMBON", 4, 1.0)
        ,new WriteRegisterConfig("cmdMBOFF", 5, 1.0)
        ,new WriteRegisterConfig("modeManual", 7, 1.0)
        ,new WriteRegisterConfig("modeAlarmInh", 8, 1.0)
        ,new WriteRegisterConfig("cmdAlarmAck", 9, 1.0)
        ,new WriteRegisterConfig("modeAuto", 10, 1.0)
        ,new WriteRegisterConfig("modeSemiAuto", 11, 1.0)
        ,new WriteRegisterConfig("modeTest", 12, 1.0)
        ,new WriteRegisterConfig("modeIsland", 13, 1.0)
        ,new WriteRegisterConfig("modeAMF", 14, 1.0)
        ,new WriteRegisterConfig("modePeakShave", 15, 1.0)
        ,new WriteRegisterConfig("modeFixedPwr", 16, 1.0)
        ,new WriteRegisterConfig("modeMPE", 17, 1.0)
        ,new WriteRegisterConfig("modeLTO", 18, 1.0)
    };
    /**
     * Before sending, a value is divided by the factor, so VoltSetpoint 230.0 becomes 2300. Write
     * addresses are independent of the read table; for example, FixedP is written to address 0 but
     * read from 4349.
     */
    private static final WriteRegisterConfig _WRITE10REGISTERS[] = new WriteRegisterConfig[] {
        new WriteRegisterConfig("FreqCtrlDB", 4101, 0.1)
        ,new WriteRegisterConfig("FreqCtrlKp", 4102, 1.0)
        ,new WriteRegisterConfig("FreqCtrlKi", 4103, 1.0)
        ,new WriteRegisterConfig("PwrCtrlDB", 4105, 0.1)
        ,new WriteRegisterConfig("PwrCtrlKp", 4106, 1.0)
        ,new WriteRegisterConfig("PwrCtrlKi", 4107, 1.0)
        ,new WriteRegisterConfig("FixedQ", 5, 1.0)
        ,new WriteRegisterConfig("VoltSetpoint", 4, 0.1)
        ,new WriteRegisterConfig("FreqSetpoint", 3, 0.1)
        ,new WriteRegisterConfig("PFSetpoint", 1, 0.01)
        ,new WriteRegisterConfig("FixedP", 0, 1.0)
    };
    /**
     * Coil status entries. processData stores 0.0 or 1.0, and with factor 1.0 the cached value
     * stays 0 or 1 once read.
     */
    private static final ReadRegisterConfig _READ01REGISTERS[] = new ReadRegisterConfig[] {
        new ReadRegisterConfig("GBpos", 0, 1.0)
        ,new ReadRegisterConfig("MBpos", 1, 1.0)
        ,new ReadRegisterConfig("AlarmInh", 2, 1.0)
        ,new ReadRegisterConfig("Running", 3, 1.0)
        ,new ReadRegisterConfig("VoltFreqOK", 4, 1.0)
        ,new ReadRegisterConfig("MainsFail", 5, 1.0)
        ,new ReadRegisterConfig("modeBlock", 6, 1.0)
        ,new ReadRegisterConfig("modeManual", 7, 1.0)
        ,new ReadRegisterConfig("modeSemi", 8, 1.0)
        ,new ReadRegisterConfig("modeAuto", 9, 1.0)
        ,new ReadRegisterConfig("modeTest", 10, 1.0)
        ,new ReadRegisterConfig("bGDUFail", 11, 1.0)
        ,new ReadRegisterConfig("bLEDInd", 12, 1.0)
        ,new ReadRegisterConfig("modeIsl", 13, 1.0)
        ,new ReadRegisterConfig("modeAMF", 14, 1.0)
        ,new ReadRegisterConfig("modePShave", 15, 1.0)
        ,new ReadRegisterConfig("modeFixedP", 16, 1.0)
        ,new ReadRegisterConfig("modeMPE", 17, 1.0)
        ,new ReadRegisterConfig("modeLTO", 18, 1.0)
        ,new ReadRegisterConfig("modeBattTest", 29, 1.0)
    };
    // each request: {start address, number of registers}
    private static final int _READ03REQUESTS[][] = new int[][] {
        {4, 12},
        {20, 9},
        {33, 15},
        {4101, 3},
        {4105, 3},
        {4258, 1},
        {4349, 1}
    };
    /**
     * One request for coils 0 to 29, which covers every address in _READ01REGISTERS including 29.
     * Coils 19 to 28 are read but have no entry, so they are dropped.
     */
    private static final int _READ01REQUESTS[][] = new int[][] {
        {0, 30}
    };
    
    /**
     * Assigned by run() once the connection is open. The helper methods receive the transaction as
     * a parameter.
     */
    private ModbusTransaction transaction;
    
    
    /**
     * Created in the constructor but opened only in run(). It is closed when the loop ends or on
     * interrupt.
     */
    private SerialConnection con;
    
    /**
     * Check configuration
     */
    private void checkReadRequestParams() {
        // Each coil entry must satisfy start <= address < start + count for some request. For
        // example, address 29 with request {0, 30} passes because 29 < 30.
        for (ReadRegisterConfig rConfig : _READ01REGISTERS) {
            boolean found = false;
            for (int i=0; i<_READ01REQUESTS.length; i++) {
                if (rConfig.getAddress() >= _READ01REQUESTS[i][0] && rConfig.getAddress() < _READ01REQUESTS[i][0]+_READ01REQUESTS[i][1]) {
                    found = true;
                    break;
                }
            }
            // Thrown from the constructor, so a table with an uncovered address prevents the
            // object from being built at all.
            if (!found) {
                throw new IllegalStateException("DEIFDieselPollServerThread: _READ01REQUESTS configuration is not OK");
            }
        }
        // Same test for holding registers. Usupply at 47 falls in {33, 15}, which covers 33 to 47,
        // and fBB at 15 falls in {4, 12}, which covers 4 to 15.
        for (ReadRegisterConfig rConfig : _READ03REGISTERS) {
            boolean found = false;
            for (int i=0; i<_READ03REQUESTS.length; i++) {
                if (rConfig.getAddress() >= _READ03REQUESTS[i][0] && rConfig.getAddress() < _READ03REQUESTS[i][0]+_READ03REQUESTS[i][1]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalStateException("DEIFDieselPollServerThread: _READ03REQUESTS configuration is not OK");
            }
        }
    }
    
    public DEIFDieselPollServerThread(String _PORT, int _BAUD) {
        // Sets a process-wide default unit id. Every request built below then sets its own unit id
        // from _DEVICEIDS.
        ModbusCoupler.getReference().setUnitID(1);
        SerialParameters params = new SerialParameters();
        params.setPortName(_PORT);
        params.setBaudRate(_BAUD);
        // no parity
        params.setParity(0);
        params.setStopbits(_STOP);
        params.setDatabits(_DATA);
        // RTU framing is selected here, the binary Modbus encoding on serial lines.
        params.setEncoding("rtu");
        // Sets the JVM-wide property that RXTX uses to list serial ports, restricted to this one
        // port. It affects every later port lookup in the same process.
        System.setProperty("gnu.io.rxtx.SerialPorts", _PORT);
        con = new SerialConnection(params);
        // Runs after the connection object is created, but it is independent of it. An invalid
        // table aborts construction before any port is opened.
        checkReadRequestParams();
    }
    
    /**
     * Returns the last polled value of a register
     */
    public double getValue(String devicename, String registername) {
        // The device name is found by linear search, and the first match supplies the index.
        int deviceindex = -1;
        for (int i=0; i<_DEVICENAMES.length && deviceindex==-1; i++) {
            if (_DEVICENAMES[i].equals(devicename)) {
                deviceindex = i;
            }
        }
        if (deviceindex == -1) {
            throw new IllegalArgumentException("No such device.");
        }
        // The register table is searched before the coil table, so the first name match wins. The
        // result is NaN until a read for that device has succeeded. Afterwards it keeps the last
        // good value, because failed reads skip processData.
        for (ReadRegisterConfig rConfig : _READ03REGISTERS) {
            if (rConfig.getName().equals(registername)) {
                return rConfig.getValue(deviceindex);
            }
        }
        for (ReadRegisterConfig rConfig : _READ01REGISTERS) {
            if (rConfig.getName().equals(registername)) {
                return rConfig.getValue(deviceindex);
            }
        }
        // Unknown names throw instead of returning NaN, so callers can tell a wrong name from a
        // value not yet read.
        throw new IllegalArgumentException("No such data.");
    }
    
    /**
     * Entry point
     */
    @Override
    public void run() {
        // Set here, so a stop() called before run() starts does not prevent polling.
        running = true;
        try {
            // A failure to open is caught by the generic Exception handler below, and run() then
            // returns without polling.
            con.open();
            System.out.printf("Serial connection opened: %s\n", con.getSerialPort().getName());
            ModbusSerialTransaction transaction = new ModbusSerialTransaction(con);
            transaction.setRetries(1);
            this.transaction = transaction;
            // One pass works through every register request for every device, sending any queued
            // command first, and then every coil request. With 7 register requests and 1 device,
            // up to 7 coil commands and 7 register writes are drained per pass.
            while (running) {
                // read 16 bit data
                for (int request=0; request<_READ03REQUESTS.length; request++) {
                    for (int device=0; device<_DEVICEIDS.length; device++) {
                        // The stacks are not kept per device, so a removed command goes to the
                        // device of the current iteration. With several devices, consecutive
                        // commands go to different units.
                        if (!stack0f.empty()) {
                            sendCommand(transaction, _DEVICEIDS[device], stack0f.remove(0));
                        }
                        if (!stack10.empty()) {
                            sendCommand(transaction, _DEVICEIDS[device], stack10.remove(0));
                        }
                        int data[] = doRequest(transaction, _DEVICEIDS[device], _READ03REQUESTS[request], 3);
                        // A null result (the transaction threw) and an empty result (no response)
                        // both skip processing and leave the previous cached values in place.
                        if (data != null && data.length > 0) {
                            processData(data, device, request, 3);
                        }
                    }
                }
                // read 01 bit data
                for (int request=0; request<_READ01REQUESTS.length; request++) {
                    for (int device=0; device<_DEVICEIDS.length; device++) {
                        int data[] = doRequest(transaction, _DEVICEIDS[device], _READ01REQUESTS[request], 1);
                        if (data != null && data.length > 0) {
                            processData(data, device, request, 1);
                        }
                    }
                }
            }
            // Reached only after stop() has cleared the flag and the current pass has finished.
            con.close();
        } catch (InterruptedException e) {
            // InterruptedException comes from the sleeps in doRequest and sendCommand. The
            // interrupt flag is restored for the thread owner, and the connection is closed
            // without reporting close failures.
            Thread.currentThread().interrupt();
            try {
                con.close();
            } catch (Exception e2) {}
            System.out.println("Interrupted Diesel worker");
            running = false;
        } catch (RuntimeException e) {
            // Runtime exceptions, for example from processData indexing, are rethrown so they end
            // the thread rather than being printed as open failures.
            throw e;
        } catch (Exception e) {
            System.out.printf("Failed to opened serial connection: %s\n", con.getSerialPort().getName());
            e.printStackTrace();
        }
    }
    
    /**
     * Helper method to decode and store data response
     */
    private void processData(int[] data, int device, int request, int type) {
        // The type selects which request table and register table to use: 1 for coils, 3 for
        // holding registers. Other values store nothing.
        switch(type) {
            case 1: {
                // read 01
                int startAddr = _READ01REQUESTS[request][0];
                int len = _READ01REQUESTS[request][1];
                // Response elements are matched to addresses by position, with address = start +
                // i, so data must hold at least len entries. For request {20, 9}, i = 4 gives
                // address 24, which maps to Alarm24.
                for (int i=0; i<len; i++) {
                    int register = startAddr+i;
                    ReadRegisterConfig rConfig = null;
                    for (ReadRegisterConfig rc : _READ01REGISTERS) {
                        if (rc.getAddress() == register) {
                            rConfig = rc;
                            break;
                        }
                    }
                    if (rConfig != null) {
                        // Any nonzero status is stored as 1.0.
                        rConfig.setValue(device, data[i] != 0 ? 1.0 : 0.0);
                    }
                }
                break;
            }
            case 3: {
                // read 03
                int startAddr = _READ03REQUESTS[request][0];
                int len = _READ03REQUESTS[request][1];
                // Addresses inside a request that have no entry, such as 14 in {4, 12} or 23 in
                // {20, 9}, are read and ignored.
                for (int i=0; i<len; i++) {
                    int register = startAddr+i;
                    ReadRegisterConfig rConfig = null;
                    for (ReadRegisterConfig rc : _READ03REGISTERS) {
                        if (rc.getAddress() == register) {
                            rConfig = rc;
                            break;
                        }
                    }
                    // registers hold signed 16 bit values
                    short shortValue = (short) data[i];
                    if (rConfig != null) {
                        // The short is widened and multiplied by the factor. For example, raw
                        // 0xFFF6 becomes -10, and with Oil's factor of 0.1 it is stored as -1.0.
                        rConfig.setValue(device, shortValue);
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Helper method to communicate with Diesel
     */
    private int[] doRequest(ModbusTransaction transaction, int device, int[] requestSpec, int type) throws InterruptedException {
        // An empty array is returned when the response is null or the type is neither 1 nor 3. A
        // null return means the transaction threw. An interrupt is passed on, so that run() ends.
        int retval[] = new int[0];
        try {
            int startAddr = requestSpec[0];
            int len = requestSpec[1];
            // send request to Diesel
            switch(type) {
                case 1: {
                    // read 01
                    ReadCoilsRequest req = new ReadCoilsRequest(startAddr, len);
                    // The unit id selects which device on the shared serial line answers.
                    req.setUnitID(device);
                    transaction.setRequest(req);
                    transaction.execute();
                    // A 20 ms pause follows every transaction. This sleep is where an interrupt is
                    // noticed.
                    Thread.sleep(20);
                    // process response
                    ReadCoilsResponse response = (ReadCoilsResponse) transaction.getResponse();
                    if (response != null) {
                        // The bit count of the response decides the array length, and each coil is
                        // copied as 1 or 0.
                        int wc = response.getBitCount();
                        retval = new int[wc];
                        for (int i=0; i<wc; i++) {
                            retval[i] = response.getCoilStatus(i)?1:0; 
                        }
                    }
                    break;
                }
                case 3: {
                    // read 03
                    ReadMultipleRegistersRequest req = new ReadMultipleRegistersRequest(startAddr, len);
                    req.setUnitID(device);
                    transaction.setRequest(req);
                    transaction.execute();
                    Thread.sleep(20);
                    // process response
                    ReadMultipleRegistersResponse response = (ReadMultipleRegistersResponse) transaction.getResponse();
                    if (response != null) {
                        // Register values are copied as ints, and processData reinterprets them as
                        // signed 16-bit values.
                        int wc = response.getWordCount();
                        retval = new int[wc];
                        for (int i=0; i<wc; i++) {
                            retval[i] = response.getRegisterValue(i);
                        }
                    }
                    break;
                }
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            retval = null;
        }
        return retval;
    }
    
    /**
     * Writes a single coil with Modbus function 15 at the command's address.
     */
    private void sendCommand(ModbusTransaction transaction, int device, Diesel0fCommand command) throws InterruptedException {
        try {
            int values[] = new int[1];
            values[0] = command.getCommandWord();
            System.out.println("Send command: " + device + ", " + command.getRegister() + ", " + values[0]);
            WriteMultipleCoilsRequest req = new WriteMultipleCoilsRequest(command.getRegister(), values.length);
            req.setUnitID(device);
            for (int i=0; i<values.length; i++) {
                // The command word is always 1, so the coil is always written as on.
                req.setCoilStatus(i, values[i] > 0);
            }
            transaction.setRequest(req);
            transaction.execute();
            Thread.sleep(20);
            // process response
            WriteMultipleCoilsResponse response = (WriteMultipleCoilsResponse) transaction.getResponse();
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes a single holding register with Modbus function 16, using the raw value computed when
     * the command was queued.
     */
    private void sendCommand(ModbusTransaction transaction, int device, Diesel10Command command) throws InterruptedException {
        try {
            int values[] = new int[1];
            values[0] = command.getValue();
            System.out.println("Send command: " + device + ", " + command.getRegister() + ", " + values[0]);
            Register wr[] = new Register[values.length];
            for (int i=0; i<values.length; i++) {
                wr[i] = new SimpleRegister(values[i]);
            }
            // The request takes the start address from the command and the count from the register
            // array, which has length 1.
            WriteMultipleRegistersRequest req = new WriteMultipleRegistersRequest(command.getRegister(), wr);
            req.setUnitID(device);
            transaction.setRequest(req);
            transaction.execute();
            Thread.sleep(20);
            // process response
            WriteMultipleRegistersResponse response = (WriteMultipleRegistersResponse) transaction.getResponse();
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Stop the poll loop after the current cycle
     */
    public void stop() {
        // The loop checks the flag only at the top of a pass, so the reads and writes already
        // under way in the current pass still run. A blocked transaction is not interrupted.
        running = false;
    }
    
    /**
     * Insert data with command stack handled in fixed poll cycle
     */
    public void insert0fCommand(String paramName) {
        // Every table entry whose name matches is queued, and an unknown name is silently ignored.
        // Names in the table are distinct, so at most one command is pushed.
        for (WriteRegisterConfig wConfig : _WRITE0FREGISTERS) {
            if (wConfig.getName().equals(paramName)) {
                stack0f.push(new Diesel0fCommand(wConfig));
                System.out.println("Stack: " + paramName);
            }
        }
    }
    
    /**
     * Insert data with command stack handled in fixed poll cycle
     */
    public void insert10Command(String paramName, double value) {
        // The value is converted to raw counts immediately by Diesel10Command. Later changes to
        // nothing in this table affect the queued command.
        for (WriteRegisterConfig wConfig : _WRITE10REGISTERS) {
            if (wConfig.getName().equals(paramName)) {
                stack10.push(new Diesel10Command(wConfig, value));
                System.out.println("Stack: " + paramName);
            }
        }
    }
    
    /**
     * Helper classes 
     */
    private static class ReadRegisterConfig {
        private String name;
        private int address;
        private double factor;
        /**
         * Holds one cached, scaled value per device index.
         */
        private double values[];

        public ReadRegisterConfig(String name, int address, double factor) {
            this.name = name;
            this.address = address;
            this.factor = factor;
            // This constructor runs while the static register tables are being built, and static
            // initialisers run in textual order. _DEVICEIDS must therefore stay declared above
            // those tables, or its length would not be available here.
            this.values = new double[_DEVICEIDS.length];
            Arrays.fill(values, Double.NaN);
        }
        
        public void setValue(int device, double value) {
            // Scaling happens at store time, so getValue returns engineering values. For example,
            // Fuel raw 1234 is stored as 12.34.
            values[device] = value*getFactor();
        }
        
        public double getValue(int deviceindex) {
            return values[deviceindex];
        }

        public String getName() {
            return name;
        }

        public int getAddress() {
            return address;
        }

        public double getFactor() {
            return factor;
        }
    }
    
    /**
     * Name, address and factor of a writable coil or register. Only Diesel10Command reads the
     * factor.
     */
    private static class WriteRegisterConfig {
        private String name;
        private int address;
        private double factor;

        public WriteRegisterConfig(String name, int address, double factor) {
            this.name = name;
            this.address = address;
            this.factor = factor;
        }

        public String getName() {
            return name;
        }

        public int getAddress() {
            return address;
        }

        public double getFactor() {
            return factor;
        }
    }
    
    /**
     * A coil command carries only its address. The value it writes is fixed.
     */
    private static class Diesel0fCommand {
        private int nreg;
        
        public Diesel0fCommand(WriteRegisterConfig wConfig) {
            nreg = wConfig.getAddress();
        }

        public int getRegister() {
            return nreg;
        }

        public int getCommandWord() {
            return 1;
        }
    }
    
    /**
     * A register write, holding the address and the raw value computed once when the command is
     * queued.
     */
    private static class Diesel10Command {
        private int nreg;
        private int value;

        public Diesel10Command(WriteRegisterConfig wConfig, double val) {
            nreg = wConfig.getAddress();
            // The value is divided by the factor and rounded to the nearest raw count. For example,
            // 0.3 with factor 0.1 gives 3 (2.999... rounded), and 49.99 gives 500. Values beyond the
            // 16-bit range are passed on unchanged to SimpleRegister.
            value = (int) Math.round(val/wConfig.getFactor());
        }

        public int getRegister() {
            return nreg;
        }

        public int getValue() {
            return value;
        }
    }

    // Compares the register tables against reference lists and prints mismatches
    public static class DataChecker {
        /**
         * The reference arrays are parallel: index i of the names, addresses and factors describes
         * the entry compared with entry i of the matching table above.
         */
        private static final String[] _READ03REGISTERNAMES = new String[] {
            "UL1n"
            ,"UL2n"
            ,"UL3n"
            ,"fgen"
            ,"IL1"
            ,"IL2"
            ,"IL3"
            ,"cosphi"
            ,"P"
            ,"Q"
            ,"fBB"
            ,"Alarm20"
            ,"Alarm21"
            ,"Alarm22"
            ,"Alarm24"
            ,"Alarm25"
            ,"Alarm27"
            ,"Alarm28"
            ,"numAlarm"
            ,"numUnack"
            ,"UbbL1n"
            ,"UbbL2n"
            ,"UbbL3n"
            ,"runtime"
            ,"RPM"
            ,"Oil"
            ,"Water"
            ,"Fuel"
            ,"phidiff"
            ,"Usupply"
            ,"FreqCtrlDB"
            ,"FreqCtrlKp"
            ,"FreqCtrlKi"
            ,"FreqSetpoint"
        };
        private static final int[] _READ03REGISTERADDRS = new int[] {
            4 ,5 ,6 ,7 ,8 ,9 ,10 ,11 ,12 ,13 ,15 ,20 ,21 ,22 ,24 ,25 ,27 ,28 ,33 ,34 ,35 ,36 ,37 ,38 ,39 ,41 ,42 ,43 ,45 ,47 ,4101 ,4102 ,4103 ,4258
        };
        private static final double[] _READ03REGISTERFACTORS = new double[] {
            1.0 ,1.0 ,1.0 ,0.01 ,1.0 ,1.0 ,1.0 ,0.01 ,1.0 ,1.0 ,0.01 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,1.0 ,0.1 ,1.0 ,0.01 ,1.0 ,0.1 ,0.1 ,1.0 ,1.0 ,0.1
        };
        private static final String[] _READ01REGISTERNAMES = new String[] {
            "GBpos"
            ,"MBpos"
            ,"AlarmInh"
            ,"Running"
            ,"VoltFreqOK"
            ,"MainsFail"
            ,"modeBlock"
            ,"modeManual"
            ,"modeSemi"
            ,"modeAuto"
            ,"modeTest"
            ,"bGDUFail"
            ,"bLEDInd"
            ,"modeIsl"
            ,"modeAMF"
            ,"modePShave"
            ,"modeFixedP"
            ,"modeMPE"
            ,"modeLTO"
            ,"modeBattTest"
        };
        private static final int[] _READ01REGISTERADDRS = new int[] {
            0 ,1 ,2 ,3 ,4 ,5 ,6 ,7 ,8 ,9 ,10 ,11 ,12 ,13 ,14 ,15 ,16 ,17 ,18 ,29
        };
        /**
         * Coil command reference has names and addresses only; main checks their factors against
         * 1.0.
         */
        private static final String[] _WRITE0FREGISTERNAMES = new String[] {
            "cmdStart"
            ,"cmdGBON"
            ,"cmdGBOFF"
            ,"cmdStop"
            ,"cmdMBON"
            ,"cmdMBOFF"
            ,"modeManual"
            ,"modeAlarmInh"
            ,"cmdAlarmAck"
            ,"modeAuto"
            ,"modeSemiAuto"
            ,"modeTest"
            ,"modeIsland"
            ,"modeAMF"
            ,"modePeakShave"
            ,"modeFixedPwr"
            ,"modeMPE"
            ,"modeLTO"
        };
        private static final int[] _WRITE0FREGISTERADDRS = new int[] {
            0 ,1 ,2 ,3 ,4 ,5 ,7 ,8 ,9 ,10 ,11 ,12 ,13 ,14 ,15 ,16 ,17 ,18
        };
        private static final String[] _WRITE10REGISTERNAMES = new String[] {
            "FreqCtrlDB"
            ,"FreqCtrlKp"
            ,"FreqCtrlKi"
            ,"FreqSetpoint"
            ,"FixedP"
        };
        private static final int[] _WRITE10REGISTERADDRS = new int[] {
            4101 ,4102 ,4103 ,4258 ,4349
        };
        private static final double[] _WRITE10REGISTERFACTORS = new double[] {
            0.1 ,1.0 ,1.0 ,0.1 ,1.0
        };
        
        /**
         * Comparison is positional, so inserting an entry in the middle of a table flags every
         * later index. Each loop runs to the length of the reference array, so table entries
         * beyond that length are not checked.
         */
        public static void main(String[] args) {
            System.out.println("== read 03");
            for (int i=0; i<_READ03REGISTERNAMES.length; i++) {
                ReadRegisterConfig rc = _READ03REGISTERS[i];
                if (!rc.getName().equals(_READ03REGISTERNAMES[i])) {
                    System.out.println("name wrong: " + i + " " + rc.getName() + " " + _READ03REGISTERNAMES[i]);
                }
                if (rc.getAddress() != _READ03REGISTERADDRS[i]) {
                    System.out.println("address wrong: " + i);
                }
                // Factors are compared with exact double equality, which matches here because both
                // sides come from the same decimal literals.
                if (rc.getFactor() != _READ03REGISTERFACTORS[i]) {
                    System.out.println("factor wrong: " + i);
                }
            }
            System.out.println("== read 01");
            for (int i=0; i<_READ01REGISTERNAMES.length; i++) {
                ReadRegisterConfig rc = _READ01REGISTERS[i];
                if (!rc.getName().equals(_READ01REGISTERNAMES[i])) {
                    System.out.println("name wrong: " + i + " " + rc.getName() + " " + _READ01REGISTERNAMES[i]);
                }
                if (rc.getAddress() != _READ01REGISTERADDRS[i]) {
                    System.out.println("address wrong: " + i);
                }
                // Coil tables have no reference factor array, so 1.0 is the expected factor.
                if (rc.getFactor() != 1.0) {
                    System.out.println("factor wrong: " + i);
                }
            }
            System.out.println("== write 0f");
            for (int i=0; i<_WRITE0FREGISTERNAMES.length; i++) {
                WriteRegisterConfig rc = _WRITE0FREGISTERS[i];
                if (!rc.getName().equals(_WRITE0FREGISTERNAMES[i])) {
                    System.out.println("name wrong: " + i + " " + rc.getName() + " " + _WRITE0FREGISTERNAMES[i]);
                }
                if (rc.getAddress() != _WRITE0FREGISTERADDRS[i]) {
                    System.out.println("address wrong: " + i);
                }
                if (rc.getFactor() != 1.0) {
                    System.out.println("factor wrong: " + i);
                }
            }
            System.out.println("== write 10");
            for (int i=0; i<_WRITE10REGISTERNAMES.length; i++) {
                WriteRegisterConfig rc = _WRITE10REGISTERS[i];
                if (!rc.getName().equals(_WRITE10REGISTERNAMES[i])) {
                    System.out.println("name wrong: " + i + " " + rc.getName() + " " + _WRITE10REGISTERNAMES[i]);
                }
                if (rc.getAddress() != _WRITE10REGISTERADDRS[i]) {
                    System.out.println("address wrong: " + i);
                }
                if (rc.getFactor() != _WRITE10REGISTERFACTORS[i]) {
                    // Name mismatches print the index and both names, while address and factor
                    // mismatches print only the index.
                    System.out.println("factor wrong: " + i);
                }
            }
        }
    }
    
    
}
