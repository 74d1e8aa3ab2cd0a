/*
 * Runs a set of simulated houses and mirrors their summed power onto one physical output. The
 * constructor builds one HouseSimulator per house, binds this object in the local RMI registry and
 * starts a thread. Once a second that thread's run loop sums the house power, feeds each house its
 * differential setpoint and sends the negated sum to setOutput. Subclasses supply the house names
 * and the output link through initOutputConnection, reconnect and setOutput. The shared connected,
 * backoff and error fields carry connection state between those methods and the loop.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.MissingResourceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;

/**
 * A backend for using virtual houses with the SimpleVoltCtrl demo.
 * 
 */
abstract public class AbstractHouseBackend extends UnicastRemoteObject implements AbstractHouseBackendRMIInterface,AbstractBackend,Runnable {
  
  private static final long serialVersionUID = -3246771478272464276L;
  
  private static final Logger log = LogManager.getLogger(AbstractHouseBackend.class);

  
  /**
   * Loop period in milliseconds; run schedules each pass against a deadline that advances by this
   * amount.
   */
  public static final long TIMESTEP=1000;
  /**
   * Upper bound, in milliseconds, for the reconnect backoff step.
   */
  public static final long MAX_BACKOFF=5000;
  /**
   * Time step handed to every HouseSimulator at construction.
   */
  protected static final double SIMTIMESTEP=1.0;
  
  
  // Server properties (for RMI at least)
  public static final String SVRNAME = "AbstractHouseBackend";

  // Server Object
  private Registry reg = null;

  // Holds this server's bound name (if registered)
  private String boundName;
    
  /**
   * One simulator per house, indexed 0 to numHouses-1; both run and getDERPower read each entry's
   * power.
   */
  protected HouseSimulator[] models;
  /**
   * Differential setpoint per house, all 0 at first. run passes entry i to house i on each pass,
   * so a replacement array needs at least numHouses entries.
   */
  protected double[] diffSetPt;
  /**
   * True while the output link counts as usable. initOutputConnection and a successful reconnect
   * set it; setOutput clears it when it throws a resource or communication error.
   */
  protected boolean connected;
  protected long lastConnected;
  /**
   * Earliest time, in milliseconds, for the next reconnect attempt; each failed attempt moves it
   * forward by the current backoff step.
   */
  protected long nextConnected;
  protected long backOffStep;
  
  protected Thread thr;
  protected int numHouses;
  
  /**
   * Set by the subclass in initOutputConnection and reused by reconnect.
   */
  protected RMITransportDetails rmiTrD;
  
  /**
   * Message of the last connection failure, or empty after a successful connect.
   */
  protected String connectionError;
  
  protected AbstractHouseBackend(int numh) throws RemoteException {
    numHouses = numh;
    
    // Create simulation models
    models = new HouseSimulator[numHouses];
    diffSetPt = new double[numHouses];
    for (int i=0; i<numHouses; i++) {
      String hname = getNameString(i);
      double[] initTemps = new double[8];
      for (int j=0; j<initTemps.length; j++) {
        // Starting temperatures rise by 0.5 per house and 0.3 per entry: house 1, entry 2 gives
        // 19.5 + 0.5 + 0.6 = 20.6.
        initTemps[j] = 19.5+0.5*i+0.3*j;
      }
      models[i] = new HouseSimulator(hname,SIMTIMESTEP,initTemps,true);
    }
    // Binds before starting the thread, so the RMI methods are reachable once the loop runs; a
    // registry or bind failure exits the process.
    register(SVRNAME);
    thr = new Thread(this);
    // The loop runs on its own thread and calls initOutputConnection first, so subclasses open
    // their link there rather than in their constructors.
    thr.start();
  }

  abstract protected String getNameString(int i);
  
  abstract protected void initOutputConnection();
  
  abstract protected void reconnect() throws CommunicationException;
  
  /**
   * Sets P on output. So to implement backend, you must implement this
   * to call backend's setP method.
   */
  abstract protected void setOutput(double p) throws MissingResourceException, Exception;


  /**
   * Register the server in the RMI-registry
   */
  public void register(String srvName) {
    boundName = null;
  
    // Build server URI
    int bindPort = 1099;
    String bindName = "localhost";
    // With the fixed host and port this yields //localhost:1099/AbstractHouseBackend for SVRNAME.
    String serverURI = "//" + bindName + ":" + bindPort + "/" + srvName;
  
    // If the registry doesn't already exist then start it...
    try {
      try {
        // getRegistry returns a stub without contacting anything, so list() is what probes whether
        // a registry is running; if that fails, one is created on port 1099.
        reg = LocateRegistry.getRegistry();
        reg.list();
        System.out.println("Got existing registry:" + reg.toString());
      } catch(Exception e) {
        reg = LocateRegistry.createRegistry(1099);
        System.out.println("Created new registry:" + reg.toString());
      }
      System.out.println("RMI registry ready.");
    } catch (Exception e) {
      System.out.println("Exception starting RMI registry:");
      e.printStackTrace();
      log.error(e.getMessage(),e);
      System.exit(1);
    }

    // Bind server in registry
    try {
      // rebind replaces any object already bound under the same name.
      Naming.rebind(serverURI, this);
      boundName = srvName;
      System.out.println(srvName+" RMI server bound in registry.");
    } catch (Exception e) {
      System.out.println("Error:" + e.getMessage());
      e.printStackTrace();
      log.error(e.getMessage(),e);
      System.exit(1);
    }
  }

  /**
   * Remove the server from RMI-registry
   */
  public void unregister() {
    if (boundName != null) {
      try {
        reg.unbind(boundName);
        System.out.println(boundName + " RMI server removed from registry.");

      } catch (AccessException e) {
        e.printStackTrace();
        log.error(e.getMessage(),e);
      } catch (RemoteException e) {
        e.printStackTrace();
        log.error(e.getMessage(),e);
      } catch (NotBoundException e) {
        e.printStackTrace();
        log.error(e.getMessage(),e);
      }
      // Clears the name even when unbind failed, so a second call does nothing.
      boundName = null;
    }
  }
  
  @Override
  public double[] getDERPower() throws RemoteException {
    double[] rv = new double[models.length];
    
    for (int i=0; i<models.length; i++) {
      // Reads each house's current total power; the array order matches getUnitNames.
      rv[i] = models[i].getPower().value;
    }
    
    return rv;
  }

  @Override
  public double[] getDERDiffPower() throws RemoteException {
    // Returns the stored array itself; setDERDiffPower replaces the whole array rather than
    // copying entries into it.
    return diffSetPt;
  }

  @Override
  public void setDERDiffPower(double[] dp) throws RemoteException {
    diffSetPt = dp;
  }

  @Override
  public void run() {
    
    // tn is the deadline for the end of the first pass. It advances by TIMESTEP on each pass, so
    // the work time does not add drift to the cadence.
    long te = System.currentTimeMillis();
    long tn = te + TIMESTEP;
    initOutputConnection();
    
    while (!Thread.interrupted()) {
      
      te = System.currentTimeMillis();
      
      // Tries to reconnect only once the backoff deadline has passed.
      if (!connected && System.currentTimeMillis()>=nextConnected) {
        try {
          reconnect();
          connected=true;
          connectionError="";
        } catch (MissingResourceException e) {
          e.printStackTrace();
          log.error(e.getMessage(),e);
          connectionError=e.getMessage();
          // Backoff grows by half on each failure and is capped: 1000, 1500, 2250, 3375, then
          // 5000, because 5062 exceeds MAX_BACKOFF.
          backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
          nextConnected+=backOffStep;
        } catch (CommunicationException e) {
          e.printStackTrace();
          log.error(e.getMessage(),e);
          connectionError=e.getMessage();
          backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
          nextConnected+=backOffStep;
        }
      }
      
      // Get sum of power from houses
      double sumP=0;
      for (int i=0; i<numHouses; i++) {
        sumP+=models[i].getPower().value;
        // Applies house i's current differential setpoint after its power has been read.
        models[i].setDiff(diffSetPt[i]);
      }
      
      if (connected) {
        try {
          // The negated total goes out, so houses drawing 3000 in total give setOutput(-3000).
          setOutput(-sumP);
          System.out.println("set to "+sumP);
        } catch (MissingResourceException e) {
          e.printStackTrace();
          log.error(e.getMessage(),e);
          connected=false;
          lastConnected = System.currentTimeMillis();
          // A failure during output resets backoff to 1000 ms and schedules the first reconnect
          // one second later.
          backOffStep = 1000;
          nextConnected = lastConnected + backOffStep;
        } catch (CommunicationException e) {
          e.printStackTrace();
          log.error(e.getMessage(),e);
          connected=false;
          lastConnected = System.currentTimeMillis();
          backOffStep = 1000;
          nextConnected = lastConnected + backOffStep;
        } catch (Exception e) {
          e.printStackTrace();
          log.error(e.getMessage(),e);
        }
      }
      
      try {
        // Sleeps until the deadline; if the pass overran, it sleeps 0 and the next pass starts at
        // once.
        Thread.sleep(Math.max(tn-te,0));
      } catch (InterruptedException e) {
        e.printStackTrace();
        log.error(e.getMessage(),e);
      }
      
      tn+=TIMESTEP;
      
    }
  }
  
  @Override
  public String[] getUnitNames() {
    // Builds the names from getNameString, e.g. house_b1 and house_b2 for two battery-backed
    // houses.
    String[] rv = new String[numHouses];
    
    for (int i=0; i<numHouses; i++) {
      rv[i] = getNameString(i);
    }

    return rv;    
  }

}
