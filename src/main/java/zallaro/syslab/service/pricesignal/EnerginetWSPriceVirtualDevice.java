/*
 * Exposes a price poll server as a registered virtual device and, when run as a program, over RMI.
 * Every price and unit query is forwarded to the poll server given to the constructor.
 */
package zallaro.syslab.service.pricesignal;

import java.rmi.RemoteException;

import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIServer;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.PricePollServer;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * An RMI-accessible virtual device for electricity price
 *
 */
public class EnerginetWSPriceVirtualDevice extends PriceSignalVirtualDevice
{

  private PricePollServer pollserver;

  public EnerginetWSPriceVirtualDevice(PricePollServer pollserver)
  {
    // Registers under the name "pricehack1" with index 0. The constructor starts polling before
    // registering.
    super(pollserver, "pricehack1", 0);
    this.pollserver= pollserver;
    pollserver.start();
    try
    {
      registerVirtualDevice(this);
    }
    catch(Exception e)
    {
      // A registration failure is printed, and the device still stays usable by the RMI server in
      // main.
      e.printStackTrace();
      System.err.println("Continuing anyway..");
    }
  }

  public static void main(String[] args)
  {
    // The no-argument constructor registers nothing itself, so the wrapper's registration below is
    // the only one.
    EnerginetWSPricePollServer ps= new EnerginetWSPricePollServer();
    EnerginetWSPriceVirtualDevice vd= new EnerginetWSPriceVirtualDevice(ps);
    // Start RMI server to provide access to it
    try
    {
      // Serves the device on port 1099 under the given names. If export fails, the process ends
      // with status 1.
      new GenericPriceRMIServer(vd, "typebased_RMI_price", "energinetws", 1099);
    }
    catch(RemoteException e1)
    {
      e1.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Answers with the poll server's current price. The unit and configuration getters below forward
   * the same way.
   */
  public CompositeMeasurement _getCurrentPrice()
  {
    return pollserver._getCurrentPrice();
  }

  public String _getEnergyUnit()
  {
    return pollserver._getEnergyUnit();
  }

  public String _getMonetaryUnit()
  {
    return pollserver._getMonetaryUnit();
  }

  public CommonDeviceConfig _getNodeConfiguration()
  {
    return pollserver._getNodeConfiguration();
  }

  public String _getScriptName()
  {
    return pollserver._getScriptName();
  }

  public double _getUpdateInterval()
  {
    return pollserver._getUpdateInterval();
  }

}
