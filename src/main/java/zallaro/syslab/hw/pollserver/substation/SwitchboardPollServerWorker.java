/*
 * Polls one PLC over Modbus on a timer and caches the register values it reads. The constructor
 * turns each register's read address into a request and groups them. Each timer run sends at most
 * one queued switch command, then issues every grouped request and stores each response value
 * under its address. pushCommand queues commands from other threads and getValue reads the cache.
 */
package zallaro.syslab.hw.pollserver.substation;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.PLC;
import zallaro.syslab.config.device.substation.Register;
import zallaro.syslab.hw.nativelib.modbus.ModbusGroupedRequest;
import zallaro.syslab.hw.nativelib.modbus.ModbusHandler;
import zallaro.syslab.hw.nativelib.modbus.ModbusRequest;
import zallaro.syslab.hw.nativelib.modbus.ModbusRequestUtils;
import zallaro.syslab.hw.nativelib.modbus.ModbusResponse;

public class SwitchboardPollServerWorker extends TimerTask {
  /**
   * Period in milliseconds between runs, as passed to scheduleAtFixedRate.
   */
  private final int POLLCYCLE = 250;

  class SwitchCommand {
    private int address;
    private int word;

    public SwitchCommand(int address, int word) {
      this.address = address;
      this.word = word;
    }

    public int getAddress() {
      return address;
    }

    public int getWord() {
      return word;
    }
  }

  /**
   * FIFO: with several commands queued, the oldest is sent first and only one goes out per cycle.
   */
  private Stack<SwitchCommand> stack;

  private String deviceName;
  private int deviceID;
  /**
   * Written by the timer thread in run and read by callers of getValue; an address appears here
   * only after a response for it has arrived.
   */
  private ConcurrentHashMap<Integer, Integer> dataStore;
  private List<ModbusGroupedRequest> groupedRequests;
  private Timer timer;

  private ModbusHandler modbus;

  public SwitchboardPollServerWorker(PLC plc) {
    deviceName = plc.getName();
    deviceID = plc.getModbusID();

    List<ModbusRequest> requests = new LinkedList<ModbusRequest>();

    for (Register register : plc.getRegisters()) {
      requests.add(new ModbusRequest(register.getReadAddress()));
    }

    dataStore = new ConcurrentHashMap<Integer, Integer>();
    groupedRequests = ModbusRequestUtils.groupRequests(requests);
    stack = new Stack<SwitchCommand>();
    modbus = new ModbusHandler(plc);
  }

  /**
   * Throws IllegalArgumentException until a poll returning this register's read address has
   * completed, for example right after start.
   */
  public int getValue(Register register) {
    int address = register.getReadAddress();
    if (dataStore.containsKey(address)) {
      return dataStore.get(address);
    } else {
      throw new IllegalArgumentException("No such data.");
    }

  }

  @Override
  public void run() {
    if(!stack.empty()) {
      // remove(0) takes the entry pushed earliest, and the command is sent before this cycle's
      // reads.
      SwitchCommand command = stack.remove(0);
      modbus.sendCommand(deviceID, command.getAddress(), command.getWord());
    }
    
    for (ModbusGroupedRequest groupedRequest : groupedRequests) {
      List<ModbusResponse> result = modbus.doRequest(deviceID, groupedRequest);

      for (ModbusResponse response : result) {
        dataStore.put(response.getAddress(), response.getValue());
      }
    }
  }

  public void start() {
    timer = new Timer(String.format("SwitchboardPollServerThread '%s'", deviceName));
    // The first run starts immediately. A TimerTask can be scheduled only once, so calling start
    // again on this worker, even after stop, throws IllegalStateException.
    timer.scheduleAtFixedRate(this, 0, POLLCYCLE);
  }

  public void stop() {
    if (timer != null) {
      timer.cancel();
    }
  }

  /**
   * The word is sent unchanged to the breaker register's write address on a later run.
   */
  public void pushCommand(int word, Breaker breaker) {
    int address = breaker.getRegister().getWriteAddress();
    
    stack.push(new SwitchCommand(address, word));
  }
}
