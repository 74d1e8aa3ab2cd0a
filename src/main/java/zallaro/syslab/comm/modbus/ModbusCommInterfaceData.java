/*
 * Holds the host name, service name and port for a Modbus interface, and mirrors them as string
 * entries in the inherited key-value store under three fixed keys. The valid flag records whether
 * all three values were supplied and the port parsed as an integer. The object can be filled by
 * the three-argument constructor, from a Hashtable, or through readStringArray.
 */
package zallaro.syslab.comm.modbus;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.proxy.AbstractCommInterfaceData;

public class ModbusCommInterfaceData extends AbstractCommInterfaceData
{
  private static final Logger log = LogManager.getLogger(ModbusCommInterfaceData.class);
  
  public static final String HOSTNAME_KEY = "hostname";
  public static final String SERVNAME_KEY = "service";
  public static final String PORT_KEY = "port";

  private String hostname;
  private String servicename;
  private int hostport;
  private boolean valid;
  
  /**
   * Starts invalid with null names and port 0, and puts nothing into the base store.
   */
  public ModbusCommInterfaceData()
  {
    valid = false;
    hostname = null;
    servicename = null;
    hostport = 0;
  }
  
  /**
   * Marks the data valid without checking the arguments; the port is stored as its decimal string,
   * for example 502 becomes "502".
   */
  public ModbusCommInterfaceData(String hostname, String servicename, int hostport)
  {
    this.hostname = hostname;
    this.servicename = servicename;
    this.hostport = hostport;
    super.put(HOSTNAME_KEY, hostname);
    super.put(SERVNAME_KEY, servicename);
    super.put(PORT_KEY, Integer.toString(hostport));
    this.valid = true;
  }
  
  /**
   * If any key is missing, the object stays invalid with default fields. A non-numeric port such
   * as "abc" is logged and also leaves it invalid.
   */
  public ModbusCommInterfaceData(Hashtable<String, String> ht)
  {
    String hn = ht.get(HOSTNAME_KEY);
    String sn = ht.get(SERVNAME_KEY);
    String pn = ht.get(PORT_KEY);
    if ((hn == null) || (sn == null) || (pn == null))
      return;
    
    try
    {
      // The port is parsed before any field is assigned, so a bad port leaves the names unset too.
      hostport = Integer.valueOf(pn);
      hostname = hn;
      servicename = sn;
      super.put(HOSTNAME_KEY, hostname);
      super.put(SERVNAME_KEY, servicename);
      super.put(PORT_KEY, Integer.toString(hostport));
      valid=true;
    }
    catch(java.lang.NumberFormatException e)
    {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      valid=false;
    }
  }
  
  /**
   * Parses the array through the base class and then applies the same checks as the Hashtable
   * constructor. If a key is missing, the fields and the valid flag keep their earlier values.
   */
  @Override
  public void readStringArray(String[] s)
  {
    super.parseStringArray(s);
    String hn = super.get(HOSTNAME_KEY);
    String sn = super.get(SERVNAME_KEY);
    String pn = super.get(PORT_KEY);
    if ((hn == null) || (sn == null) || (pn == null))
      return;
    
    try
    {
      hostport = Integer.valueOf(pn);
      hostname = hn;
      servicename = sn;
      valid=true;
    }
    catch(java.lang.NumberFormatException e)
    {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      valid=false;
    }
  }
  
  @Override
  public String[] toStringArray()
  {
    // Produces entries such as "port=502"; unset names appear as "null".
    String[] rv = new String[3];
    rv[0] = HOSTNAME_KEY + "=" + hostname;
    rv[1] = SERVNAME_KEY + "=" + servicename;
    rv[2] = PORT_KEY + "=" + Integer.toString(hostport);
    return rv;
  }

  @Override
  public boolean isValid()
  {
    return valid;
  }

  public String getHostName()
  {
    return hostname;
  }
  
  public String getServiceName()
  {
    return servicename;
  }
  
  public int getHostPort()
  {
    return hostport;
  }

}
