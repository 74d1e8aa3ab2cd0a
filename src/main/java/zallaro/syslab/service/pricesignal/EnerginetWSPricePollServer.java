package zallaro.syslab.service.pricesignal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.PricePollServer;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.service.energinetws.EnerginetSystemState;
import zallaro.syslab.service.energinetws.EnerginetSystemStateData;
import zallaro.syslab.util.RichStatus;

/**
 * Poll server using the information from EnerginetSystemState.
 * 
 */
public class EnerginetWSPricePollServer extends PricePollServer implements Runnable
{
  /**
   * Estimates a price from Energinet wind production and consumption, refreshed once a minute on a
   * background thread.
   */
  private static final Logger log= LogManager.getLogger(EnerginetWSPricePollServer.class);

  private EnerginetSystemState server= new EnerginetSystemState();

  // cached values
  private double wind= Double.NaN;
  private double consumption= Double.NaN;

  private Thread thr;

  public EnerginetWSPricePollServer()
  {
  }

  /**
   * Constructor used by PollServerWrapper: the price needs no hardware file, so configFile is not
   * read. The device is registered under the name the price clients look up ("energinetws").
   */
  public EnerginetWSPricePollServer(String configFile)
  {
    PriceSignalVirtualDevice vd= new PriceSignalVirtualDevice(this, "energinetws", 0);
    vd.registerVirtualDevice(vd);
  }

  @Override
  public void run()
  {
    while(! Thread.interrupted())
    {
      // read remote
      getData();
      // wait one minute
      try
      {
        // The sleep should stay in step with _getUpdateInterval.
        Thread.sleep(60 * 1000);
      }
      catch(InterruptedException e)
      {
        // The interrupt is set again and the thread leaves the loop, so stop() takes effect during
        // the sleep.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  private void getData()
  {
    try
    {
      server.retrieveData();
      EnerginetSystemStateData data= server.getState();
      // Locked together so _getCurrentPrice never sees wind and consumption from different
      // fetches.
      synchronized(this)
      {
        wind= data.getWindProduction();
        consumption= data.getConsumption();
      }
    }
    catch(Exception e)
    { // Log and continue polling
      e.printStackTrace();
      log.error(e.getMessage(), e);
    }
  }

  @Override
  public void start()
  {
    // A second call leaves a running thread in place instead of starting a new one.
    if(thr == null)
    {
      thr= new Thread(this);
      thr.start();
    }
  }

  @Override
  public void stop()
  {
    if(thr != null)
    {
      thr.interrupt();
      thr= null;
    }
  }

  @Override
  public synchronized CompositeMeasurement _getCurrentPrice()
  {
    // Production/consumption ratio
    double penetration= Math.min(Math.max(wind / consumption, 0.), 1.);
    // Between 80 and 40 Eur/Mwh
    double price= 40. + 40 * (1 - penetration);
    return new CompositeMeasurement(price);
  }

  @Override
  public String _getEnergyUnit()
  {
    return "MWh";
  }

  @Override
  public String _getMonetaryUnit()
  {
    return "EUR";
  }

  @Override
  public CommonDeviceConfig _getNodeConfiguration()
  {
    return null;
  }

  @Override
  public String _getScriptName()
  {
    return null;
  }

  @Override
  public double _getUpdateInterval()
  {
    // Milliseconds, the same period as the polling sleep.
    return 60 * 1000.;
  }

  @Override
  public String getDERName(int i)
  {
    return null;
  }

  @Override
  public RichStatus[] getDERState()
  {
    return null;
  }

  @Override
  public String getPollServerName()
  {
    return null;
  }

  @Override
  public RichStatus getPollServerState()
  {
    return null;
  }

}
