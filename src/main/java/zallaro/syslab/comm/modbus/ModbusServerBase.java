/*
 * Base for Modbus servers that publish named 16-bit input registers and read named holding
 * registers through a shared process image, refreshed on a fixed poll period. A subclass calls
 * register once to build the name-to-register tables and the access data. Then run calls
 * runImpl(true), and after that runImpl(false) after each sleep of pollInterval, until the thread
 * is interrupted or shutdown clears the image. Inside runImpl, subclasses write measurements with
 * setInputReg, which scales and clamps them, and read client writes with the holding-register
 * getters.
 */
package zallaro.syslab.comm.modbus;

import java.util.Hashtable;

import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleInputRegister;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;
import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;

public abstract class ModbusServerBase implements AbstractCommSubInterface, Runnable
{
  private static final Logger log = LogManager.getLogger(ModbusServerBase.class);
  
  
  public static final String BINDNAME = "localhost";
  public static final String DEFAULTSUBTYPE = "default";
  
  /**
   * Error markers written for NaN input when err is set. As a short, 0x8000 is -32768, which lies
   * outside the signed clamp range of ±32767, so it cannot collide with a real value.
   */
  public static final int ERR_UNSIGNED = 0xFFFF;
  public static final int ERR_SIGNED = 0x8000;
  
  /* Communication data */
  private String serverURI = null;
  private String canonicalName;
  private String serverName;
  private ModbusCommInterfaceData ifdata;
  /* Modbus process image */
  private SimpleProcessImage pi;
  
  private long pollInterval;
  private Hashtable<String, SimpleInputRegister> inputRegTable;
  private Hashtable<String, SimpleRegister> holdingRegTable = new Hashtable<String, SimpleRegister>();

  protected ModbusServerBase()
  {
    inputRegTable = new Hashtable<String, SimpleInputRegister>();
  }
  
  protected abstract void runImpl(boolean firstRun);

  protected void register(String serverName, String cifname, String serverURITail, int bindPort, SimpleProcessImage spi, long pollInterval, String[] inputRegNames, String[] holdRegNames)
  {
    // Joins the parts with "::". For example, "bus", "srv" and "pump" give "bus::srv::pump".
    canonicalName = cifname + "::" + serverURITail + "::" + serverName;
    this.serverName = serverName;
    this.pollInterval = pollInterval;
    pi = spi;
    ifdata = null;
    
    // Register Modbus input and holding registers
    for (int i = 0; i < inputRegNames.length; i++)
    {
      SimpleInputRegister sr = new SimpleInputRegister(0);
      pi.addInputRegister(sr);
      inputRegTable.put(inputRegNames[i], sr);
    }
    for (int i = 0; i < holdRegNames.length; i++)
    {
      SimpleRegister sr = new SimpleRegister(0);
      pi.addRegister(sr);
      holdingRegTable.put(holdRegNames[i], sr);
    }
    
    /* Fill in information about where the server will respond. */
    ifdata = new ModbusCommInterfaceData(BINDNAME, canonicalName, bindPort);
  }
  
  @Override
  public void run()
  {
    runImpl(true);
    // stopServerImpl sets pi to null, which ends this loop.
    while (!Thread.interrupted() && pi != null)
    {
      try
      {
        Thread.sleep(pollInterval);
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt flag so the loop condition sees it. runImpl(false) still runs
        // once more before the loop exits.
        Thread.currentThread().interrupt();
      }
      runImpl(false);
    }
  }
  
  protected void setInputReg(String regName, CompositeMeasurement value, double scale, boolean sign, boolean err)
  {
    setInputReg(regName, value.value, scale, sign, err);
  }
  
  protected void setInputReg(String regName, double value, double scale, boolean sign, boolean err)
  {
    SimpleInputRegister r = inputRegTable.get(regName);
    if(r != null)
    {
      if (Double.isNaN(value))
      {
        // NaN becomes the error marker when err is set, otherwise 0.
        r.setValue(err ? (sign ? ERR_SIGNED : ERR_UNSIGNED) : 0);
      }
      else if (sign)
      {
        value *= scale;
        // Scales, then clamps to ±32767 and stores through a short cast. For example, 12.34 with
        // scale 10 gives 123, and -40000 gives -32767.
        if (value < (-(ERR_SIGNED-1)))
        {
          value = -(ERR_SIGNED-1);
        }
        if (value > (ERR_SIGNED-1))
        {
          value = ERR_SIGNED-1;
        }
        r.setValue((short)Math.round(value));
      }
      else
      {
        value *= scale;
        if (value < 0)
        {
          value = 0;
        }
        // With err set, the cap is 0xFFFE so that 0xFFFF stays reserved for errors. For example,
        // 70000 becomes 65534 with err and 65535 without it.
        if (value > (err ? ERR_UNSIGNED-1 : ERR_UNSIGNED))
        {
          value = (err ? ERR_UNSIGNED-1 : ERR_UNSIGNED);
        }
        r.setValue((char)Math.round(value));
      }
    }
  }

  protected double getDblHoldingReg(String regName, double scale, boolean sign, boolean reset, int resVal)
  {
    SimpleRegister w = holdingRegTable.get(regName);
    if(w != null)
    {
      // The value is read before the optional reset, so the caller gets the client's write rather
      // than resVal. For example, raw 0xFFFF signed is -1, which with scale 10 returns -0.1.
      int val = sign ? w.toShort() : w.toUnsignedShort();
      if (reset)
      {
        w.setValue(resVal);
      }
      return val/scale;
    }
    
    // An unknown name yields NaN rather than an exception.
    return Double.NaN;
  }
  
  protected int getIntHoldingReg(String regName, boolean sign, boolean reset, int resVal)
  {
    SimpleRegister w = holdingRegTable.get(regName);
    if(w != null)
    {
      int val = sign ? w.toShort() : w.toUnsignedShort();
      if (reset)
      {
        w.setValue(resVal);
      }
      return val;
    }
    
    // For an unknown name, this returns what a reset register would hold next, or 0 when no reset
    // is requested.
    return (reset ? resVal : 0);
  }
  
  protected void stopServerImpl()
  {
    if (pi != null)
    {
      // remove all registers referred to by the pi
      try
      {
        // If removal throws, pi stays non-null, so run keeps polling, but ifdata is still cleared.
        Register[] rr = pi.getRegisterRange(0, pi.getRegisterCount());
        for (Register r : rr)
        {
          pi.removeRegister(r);
        }
        InputRegister[] ri = pi.getInputRegisterRange(0, pi.getInputRegisterCount());
        for (InputRegister r : ri)
        {
          pi.removeInputRegister(r);
        }
        pi = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        log.error(e.getMessage(), e);
      }
      ifdata = null;
    }
  }
  
  protected VirtualDevice checkForward(VirtualDevice forward, Class<?> targetClass)
  {
    // Returns forward unchanged when it is an instance of targetClass, so the caller can cast it.
    if (forward == null) {
      throw new IllegalArgumentException("Call forwarding object may not be NULL.");
    }
    
    if (targetClass.isInstance(forward))
    {
      return forward;
    }
    
    throw new IllegalArgumentException("Call forwarding object must implement " + targetClass.getName() + ".");
  }
  
  @Override
  public String getCanonicalName()
  {
    return canonicalName;
  }

  @Override
  public String getName()
  {
    return serverName;
  }

  @Override
  public AbstractCommInterfaceData getAccessInformation()
  {
    return ifdata;
  }
  
  @Override
  public String getCommSubType()
  {
    return DEFAULTSUBTYPE;
  }
  
  @Override
  public void shutdown()
  {
    stopServerImpl();
  }

  public boolean authenticate(String username, String password)
  {
    System.err.println("Implement " + getClass().getName() + ".authenticate()!!!");
    return false;
  }

  public boolean isAuthenticated()
  {
    System.err.println("Implement " + getClass().getName() + ".isAuthenticated()!!!");
    return false;
  }

  public void logout()
  {
    System.err.println("Implement " + getClass().getName() + ".logout()!!!");
  }
}
