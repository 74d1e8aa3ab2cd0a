/*
 * Serves readings polled from a Modbus TCP device to RMI clients. The constructor exports the
 * object, reuses or creates an RMI registry and binds itself under SVCNAME. start then connects to
 * the device and writes the PRECFG register pairs in order; only after that does it launch the
 * polling thread. That thread repeatedly reads a block of registers and stores scaled values in
 * temps and dccur, which the remote getters hand to callers.
 */
package test.phoenix;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.SimpleRegister;

import zallaro.syslab.comm.shared.rmisocketfactory.RMISocketFactory;

public class VRBTempAndDCReader extends UnicastRemoteObject 
implements Runnable, VRBTempAndDCInterface {
  
  private static final long serialVersionUID = 1682218844555504454L;
  // Static variables
  private static final String MODBUS_IP = System.getProperty("phoenix.host", "192.168.2.100");
  public static final String BINDNAME = "localhost";
  public static final String SVCNAME = "Phoenix";
  /**
   * Port used both when a new registry has to be created and in the bind URL.
   */
  public static final int BINDPORT = 1099;
  
  // Register/value pairs written to the device before polling starts
  private static final int[][] PRECFG = {{8012,0x7C00},{8011,0x4000},
    {8011,0x4100},{8011,0x4200},{8011,0x4300},
    {8012,0x7000},{8011,0x0800},{8009,0x8001}};
  
  // Variables
  private Thread myThread;
  /**
   * Latest scaled readings written by the polling thread; NaN before the first successful read and
   * after any failed one.
   */
  private double[] temps;
  private double dccur;
  private TCPMasterConnection connection;
  private Registry reg = null;
  
  public static void main(String[] args) {
    VRBTempAndDCReader reader = null;
    try {
      reader = new VRBTempAndDCReader();
    } catch (RemoteException e) {
      e.printStackTrace();
      System.exit(1);
    }
    reader.start();
    try {
      while (true) {
        Thread.sleep(100000);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return;
    }
  }

  /**
   * Exports on an anonymous port (0) with the given socket factory for both client and server
   * sockets. Registry and bind failures are only printed, so construction can succeed with nothing
   * bound.
   */
  private VRBTempAndDCReader() throws RemoteException {
    super(0,
        new RMISocketFactory(),
        new RMISocketFactory()
        );
    temps = new double[4];
    for (int i=0; i<temps.length; i++) { temps[i] = Double.NaN; }
    dccur = Double.NaN;
    final String serverURI;
    serverURI = "//localhost:"+BINDPORT+"/"+SVCNAME;
    // Start the registry before the rebind of the service
    try { 
      
      // Try to get an existing registry and make sure we can list it.
      try {
        reg = LocateRegistry.getRegistry();
        // We want this call to throw an exception in case it is malconfigured or not there:
        // otherwise we won't know about it until later:
        reg.list();
        System.out.println("Got existing registry:" + reg.toString());
      } catch (java.rmi.RemoteException e) {
        // Did not find it - probably not launched
        // Create a new registry:  
        reg = LocateRegistry.createRegistry(BINDPORT);
        System.out.println("Created new registry:" + reg.toString());
      }
      System.out.println("RMI registry ready.");
    }
    catch (Exception e) {
      System.out.println("Exception starting RMI registry:");
      e.printStackTrace();
    }
    try {
      // rebind replaces any object already bound under the same name, so a restarted reader takes
      // the name over.
      Naming.rebind(serverURI,this);
      System.out.println(SVCNAME + " bound in registry."); 
    }
    catch (Exception e) {
      System.out.println("Error:"+e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Connects to port 502, the standard Modbus TCP port, on the host from the phoenix.host system
   * property or its default. Every configuration write must succeed or the process exits, and
   * polling starts only after all of them, in array order.
   */
  private void start() {
    InetAddress addr = null;
    try {
      addr = InetAddress.getByName(MODBUS_IP);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
    connection = new TCPMasterConnection(addr);
    connection.setPort(502);
    try {
      connection.connect();
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
    // Poll configuration.
    for (int i=0;i<PRECFG.length;i++) {
      WriteSingleRegisterRequest write = new WriteSingleRegisterRequest(
          PRECFG[i][0], new SimpleRegister(PRECFG[i][1])
      );
      ModbusTCPTransaction trans = new ModbusTCPTransaction(connection);
      trans.setRequest(write);
      try {
        trans.execute();
      } catch (Exception e) {
        e.printStackTrace();
        System.exit(1);
      }
    }
    // Initialization of polling thread.
    this.myThread = new Thread(this);
    this.myThread.start();
  }

  public void run() {
    ReadMultipleRegistersResponse response;
    // One transaction object on the shared connection is reused for every read.
    ModbusTCPTransaction trans = new ModbusTCPTransaction(connection);
    
    while (!Thread.interrupted()) {
      // Reads ten consecutive registers from 8000. Registers 4 to 7 become temperatures divided by
      // ten and register 1 becomes the current divided by 300: raw 235 gives 23.5 and raw 600
      // gives 2.0. The loop has no pause, so requests follow each other as fast as the device
      // answers.
      ReadMultipleRegistersRequest read = new ReadMultipleRegistersRequest(8000,0x000A);
      trans.setRequest(read);
      try {
        trans.execute();
      } catch (Exception e) {
        e.printStackTrace();
        for (int i=0; i<temps.length; i++) { temps[i] = Double.NaN; }
        dccur = Double.NaN;
        // After a failed read the values stay NaN and the next request is sent straight away.
        continue;
      }
      // Parsing response data.
      response = (ReadMultipleRegistersResponse)trans.getResponse();
      for (int i=0; i<4; i++) {
        this.temps[i] = response.getRegisterValue(i+4)/10.0;
      }
      this.dccur = (response.getRegisterValue(1))/300.0;
    }
  }

  public double getDCCurrent() throws RemoteException {
    return this.dccur;
  }

  /**
   * Over RMI the caller receives a serialized copy of this array as it stands at call time.
   */
  public double[] getTemperatures() throws RemoteException {
    return this.temps;
  }
}
