/*
 * Drives one remote dump load from the simulated houses. Each pass of the base loop switches the
 * load on if it is off and sets its constant power to the negated output value, so the load draws
 * what the houses draw. Connection setup mirrors BatteryBackend, with a load client and its own
 * fixed transport details. Houses are named house_d1, house_d2 and so on.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import java.rmi.RemoteException;
import java.util.MissingResourceException;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;

/**
 * A backend for using dumploads with the SimpleVoltCtrl demo.
 * 
 */
public class DumploadBackend extends AbstractHouseBackend implements Runnable {
  
  private static final long serialVersionUID = -4393483030763713069L;
  
  public static final int DEFAULTNUMHOUSES = 3;
  private GenericLoadAccessAPI cli;
  private GenericLoadRMIClient rmiLoC;
  /**
   * Subtracted from the load setpoint in setOutput; only its initializer sets it.
   */
  private double xoffset=0;
  
  public DumploadBackend(int numh) throws RemoteException {
    super(numh);
  }
  
  @Override
  public String getUnitType() {
    return "house";
  }
  
  @Override
  protected String getNameString(int i) {
    return "house_d"+(i+1);
  }

  @Override
  protected void initOutputConnection() {
    
    String interfaceName = "typebased_RMI_Load";
    
    // Fixed load endpoint; reconnect re-applies these details to the same client.
    rmiTrD = new RMITransportDetails("dumpload-host.example", 1099, interfaceName, "load1");
    
    rmiLoC = new GenericLoadRMIClient();
    
    try {
      rmiLoC.setTransportDetails(rmiTrD);
      connected=true;
      connectionError="";
    } catch (CommunicationException e) {
      connected=false;
      e.printStackTrace();
      connectionError=e.getMessage();
      lastConnected = System.currentTimeMillis();
      backOffStep = 1000;
      nextConnected = lastConnected + backOffStep;
    }

    
    // Kept even after a failed connect, so setOutput has a client once reconnect succeeds.
    cli = rmiLoC;
  }
  
  @Override
  protected void reconnect() throws CommunicationException {
    
    rmiLoC.setTransportDetails(rmiTrD);
    
  }

  @Override
  protected void setOutput(double P) throws MissingResourceException, Exception {
    // Checks the load's on flag first, so setConstantP acts on a running load.
    if (!cli.isLoadOn().value)
      cli.startLoad();
    // The loop passes -sumP, so houses drawing 3000 give setOutput(-3000) and a constant load of
    // 3000 minus xoffset.
    cli.setConstantP(-P-xoffset);
    
  }
  
  @Override
  public void setOffset(double offset) {
    
  }


  public static void main(String[] args) {
    try {
      // Three houses by default; construction binds the RMI name and starts the control thread.
      new DumploadBackend(DEFAULTNUMHOUSES);
    } catch (RemoteException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }


}
