/*
 * Groups a list of virtual devices behind one Modbus communication interface. The constructor
 * creates one server object per device by reflection from a configured class name, then registers
 * itself with the device proxy found through the ServiceLocator. Device i is paired with coupler i
 * and unit ID startUnitID+i, and all of them share one port. shutdown unregisters the interface
 * and shuts down every server. The query methods expose those servers as sub-interfaces, either
 * all of them or only those whose name equals a given device ID.
 */
package zallaro.syslab.comm.modbus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusTCPListener;
import zallaro.syslab.comm.proxy.AbstractCommInterface;
import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.proxy.DeviceProxyInternalAPI;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

public class ModbusCommInterface implements AbstractCommInterface
{
  private static final Logger log = LogManager.getLogger(ModbusCommInterface.class);
  
  /**
   * One server per device, in the same order as devices; shutdownSubServers empties it.
   */
  private Vector<ModbusServerBase> mbservers;
  private Vector<VirtualDevice> devices;
  private String cifname;
  private String serverClassArg;
  /**
   * Proxy this interface is registered with; shutdown replaces it if unregistering through it
   * fails.
   */
  private DeviceProxyInternalAPI dia=null;
  private MultiUnitModbusTCPListener server;
  public static final String IFTYPE = "MODBUS";
  

  /**
   * Sub-servers are built before registration, so the interface already reports them once
   * registered. If no proxy is found, MissingResourceException is thrown after the sub-servers
   * have been created.
   */
  public ModbusCommInterface(String name, Vector<VirtualDevice> myDevices, String serverClassArg, MultiUnitModbusTCPListener server, 
      int port, Vector<MultiUnitModbusCoupler> couplers, int startUnitID, int pollInterval)
  {
    this.server = server;
    
    devices = myDevices;
    cifname = name;
    this.serverClassArg = serverClassArg;
    setupSubServers(couplers, startUnitID, port, pollInterval);
    // register the interface in the system
    DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI) ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName());
    if (deviceProxy != null)
      dia = deviceProxy;
    else
      throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.", null, null);
    dia.registerCommInterface(this);
  }

  @Override
  public void shutdown()
  {
    // If unregistering throws, the proxy is looked up again and the call retried once. A second
    // failure is only logged, and the sub-servers are shut down either way.
    try
    {
      // try to unregister the interface in the system
      dia.unregisterCommInterface(this);
    }
    catch (Exception e)
    {
      // retrieve a new dia and retry
      try 
      {
        DeviceProxyInternalAPI deviceProxy = (DeviceProxyInternalAPI) ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName());
        if (deviceProxy != null)
          dia = deviceProxy;
        else
          throw new MissingResourceException("No DeviceProxy available in the system. Cannot register.", null, null);
        
        dia.unregisterCommInterface(this);
      } 
      catch (Exception ex)
      {
        ex.printStackTrace();
        log.error(ex.getMessage(), ex);
      }
    }
    
    shutdownSubServers();
    
  }
  
  /**
   * couplers must have at least as many entries as devices, or elementAt throws. With startUnitID
   * 5 and three devices, the servers get unit IDs 5, 6 and 7. Every reflection failure is rethrown
   * as IllegalArgumentException naming the class.
   */
  private void setupSubServers(Vector<MultiUnitModbusCoupler> couplers, int startUnitID, int port, int pollInterval)
  {
    mbservers = new Vector<ModbusServerBase>();
    try
    {
      // The cast is not checked at this point, because generic casts are erased at runtime.
      @SuppressWarnings("unchecked")
      Class<? extends ModbusServerBase> serverClass = (Class<? extends ModbusServerBase>) Class.forName(serverClassArg);
      
      //All Modbus server constructors should match the following parameter list
      Constructor<? extends ModbusServerBase> serverConstructor = serverClass.getConstructor(VirtualDevice.class, String.class, String.class, int.class, MultiUnitModbusCoupler.class, int.class, int.class);
      for (int i = 0; i < devices.size(); i++)
      {
        VirtualDevice vd = devices.elementAt(i);
        
        MultiUnitModbusCoupler mc = couplers.elementAt(i);
        
        // Arguments follow the fixed constructor signature: device, interface name, device ID,
        // port, coupler, unit ID and poll interval.
        ModbusServerBase asa = serverConstructor.newInstance(vd, cifname, vd.getDeviceID(), port, mc, startUnitID+i, pollInterval);
        mbservers.add(asa);
      }
    }
    catch (ClassNotFoundException e)
    {
      String errStr = "serverClass: Class '" +  serverClassArg + "' not found.";
      throw new IllegalArgumentException(errStr, e);
    }
    catch (SecurityException e)
    {
      String errStr = "serverClass: Insufficient permissions to execute constructor in class '" +  serverClassArg + "'.";
      throw new IllegalArgumentException(errStr, e);
    }
    catch (NoSuchMethodException e)
    {
      String errStr = "serverClass: Class '" +  serverClassArg + "' does not have a constructor(AbstractAccessAPI a, String interfaceName, String serverName).";
      throw new IllegalArgumentException(errStr, e);
    }
    catch (InstantiationException e)
    {
      String errStr = "serverClass: Class '" +  serverClassArg + "' could not be instantiated.";
      throw new IllegalArgumentException(errStr, e);
    }
    catch (IllegalAccessException e)
    {
      String errStr = "serverClass: Insufficient permissions to execute constructor in class '" +  serverClassArg + "'.";
      throw new IllegalArgumentException(errStr, e);
    }
    catch (InvocationTargetException e)
    {
      String causeMsg = "unknown exception.";
      // The message is taken from the cause of the exception thrown inside the constructor. When
      // that exception has no cause, "unknown exception." is used.
      Throwable th = e.getTargetException().getCause();
      if (th != null)
        causeMsg = th.getMessage();
      String errStr = "serverClass: Exception occurred in constructor of class '" +  serverClassArg + "': " + causeMsg;
      throw new IllegalArgumentException(errStr, e);
    }
  }

  @Override
  public String getCIFName()
  {
    return cifname;
  }

  @Override
  public int getNumSubInterfaces()
  {
    return mbservers.size();
  }
  
  /**
   * Returns the canonical name of the server at that position; an index outside the range throws.
   */
  public String getSubInterface(int index)
  {
    return mbservers.elementAt(index).getCanonicalName();
  }

  @Override
  public AbstractCommSubInterface[] getSubInterfaces()
  {
    // The array is sized exactly, so toArray fills it in place in mbservers order.
    AbstractCommSubInterface[] rv = new AbstractCommSubInterface[mbservers.size()];
    rv = mbservers.toArray(rv);
    return rv;
  }

  @Override
  public String getCIFType()
  {
    return IFTYPE;
  }

  @Override
  public String[] getVDSubtypes()
  {
    // We don't have subtypes
    return null;
  }

  /**
   * Returns null when the device list is null or empty.
   */
  @Override
  public String getVDType()
  {
    // only the first device in the list is used
    if (devices != null && devices.size() != 0)
      return devices.elementAt(0).getDeviceType();
    
    return null;
  }

  /**
   * Counts the servers whose getName equals the device's ID; the result is 0 if none match.
   */
  @Override
  public int getNumSubInterfaces(VirtualDevice vd)
  {
    int rv=0;
    for (int i=0; i<mbservers.size(); i++)
    {
      if (mbservers.elementAt(i).getName().equals(vd.getDeviceID()))
        rv++;
    }
    return rv;
  }
  
  /**
   * Same match as getNumSubInterfaces(VirtualDevice), but it returns the matching servers in
   * order.
   */
  @Override
  public AbstractCommSubInterface[] getSubInterfaces(VirtualDevice vd)
  {
    Vector<AbstractCommSubInterface> rv = new Vector<AbstractCommSubInterface>();
    for (int i=0; i<mbservers.size(); i++)
    {
      if (mbservers.elementAt(i).getName().equals(vd.getDeviceID()))
        rv.add(mbservers.elementAt(i));
    }
    AbstractCommSubInterface[] ra = new AbstractCommSubInterface[rv.size()];
    return rv.toArray(ra);
  }

  /**
   * After this, getNumSubInterfaces returns 0 and both getSubInterfaces variants return empty
   * arrays.
   */
  private void shutdownSubServers()
  {
    for (ModbusServerBase svr : mbservers)
      svr.shutdown();
    mbservers.clear();
  }


}
