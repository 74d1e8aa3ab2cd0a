/*
 * Drives one remote battery from the simulated houses over an RMI battery client. The base loop's
 * negated house power is clamped to plus or minus 15 and written as the battery's setpoint. Houses
 * are named house_b1, house_b2 and so on.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.VRBBatteryAccessAPI;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

/**
 * A backend for using batteries with the SimpleVoltCtrl demo.
 * 
 */
public class BatteryBackend extends AbstractHouseBackend {
  
  private static final long serialVersionUID = 8802061776340193047L;

  
  public static final int DEFAULTNUMHOUSES = 2;

  private VRBBatteryAccessAPI cli;
  
  private VRBBatteryRMIClient rmiLoC;
  
  
  public BatteryBackend(int numh) throws RemoteException {
    super(numh);
  }
  
  @Override
  protected String getNameString(int i) {
    return "house_b"+(i+1);
  }  
    
  @Override
  public String getUnitType() {
    return "house";
  }
    
  @Override
  protected void initOutputConnection() {
    
   String interfaceName = "typebased_RMI_Battery";
    
   // Fixed host, port, interface and server name of the battery; reconnect reuses these same
   // details.
   rmiTrD = new RMITransportDetails("battery-host.example", 1099, interfaceName, "batt1");
    

    
    rmiLoC = new VRBBatteryRMIClient();
    
    try {
      rmiLoC.setTransportDetails(rmiTrD);
      connected=true;
      connectionError="";
    } catch (CommunicationException e) {
      // On failure the first reconnect is scheduled one second out, and the base loop retries from
      // there.
      connected=false;
      e.printStackTrace();
      connectionError=e.getMessage();
      lastConnected = System.currentTimeMillis();
      backOffStep = 1000;
      nextConnected = lastConnected + backOffStep;
    }

    
    // Assigned even when the connect failed, so setOutput always has a client; reconnect only
    // re-applies the transport details to it.
    cli = rmiLoC;
  }
  
  @Override
  protected void reconnect() throws CommunicationException {
    
    rmiLoC.setTransportDetails(rmiTrD);
    
  }
  
  @Override
  protected void setOutput(double P) throws Exception {
    // Limit the battery setpoint to +/-15
    if (P<-15) P=-15;
    // Example: houses drawing 20 give P = -20, which is clamped to -15 before setP.
    if (P>15) P=15;
    cli.setP(P);
  }
  
  @Override
  public void setOffset(double offset) {
    
  }


  public static void main(String[] args) {
    try {
      // Two houses by default; the control thread started in the constructor keeps the process
      // running after main returns.
      new BatteryBackend(DEFAULTNUMHOUSES);
    } catch (RemoteException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }


}
