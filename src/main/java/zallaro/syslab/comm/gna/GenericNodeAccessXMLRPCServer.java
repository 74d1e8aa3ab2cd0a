/*
 * Exposes node-access operations over XML-RPC on an SSL web server, forwarding each call to a
 * GenericNodeAccessImpl after checking it against a per-user access list. The list of users,
 * passwords and allowed name prefixes is read once from an XML file when the class loads and kept
 * in static maps. authenticate always returns true, and authenticateForReal does the real check
 * and binds the user name to the calling thread. Every operation then calls authCheck and filters
 * or rejects names by prefix, so authenticateForReal must succeed on the same thread before any
 * operation call.
 */
package zallaro.syslab.comm.gna;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlrpc.server.AbstractReflectiveHandlerMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zallaro.syslab.comm.shared.SSLWebServer;
import zallaro.syslab.comm.shared.XMLRPCServerBase;

/**
 * XML-RPC RPC server for the generic node access interface
 */
public class GenericNodeAccessXMLRPCServer extends XMLRPCServerBase
{
  /**
   * Name of the user logged in on the current request thread, or null if none. It is static, so it
   * is shared by every server instance.
   */
  private static final ThreadLocal<String> user = new ThreadLocal<String>();
  private SSLWebServer webSvr;
  private GenericNodeAccessImpl forward;

  /**
   * Maps each configured user to their allowed name prefixes, where an empty list grants every
   * name. Its keys are also the set of known users for authenticateForReal.
   */
  private static HashMap<String, ArrayList<String>> userComponents = new HashMap<String, ArrayList<String>>();
  /**
   * Password for each configured user, compared exactly against the one supplied at login.
   */
  private static HashMap<String, String> userPasswords = new HashMap<String, String>();
  
  /**
   * Runs once at class load, before any constructor, so the access maps are filled before the
   * server accepts calls.
   */
  static
  {
    parseAclConfig();
  }

  
  /**
   * Copies the SSL settings into the system properties, then starts the web server on port 8083
   * and registers this object under the handler name GenericNodeAccess. The properties are loaded
   * first, so they are already set when the SSL server is created. A missing or unreadable file is
   * rethrown as IllegalArgumentException.
   */
  public GenericNodeAccessXMLRPCServer(GenericNodeAccessImpl forward) throws IOException
  {
    this.forward = forward;
    
    //Read SSL properties
    try
    {
      Properties sslProperties = new Properties();
      FileInputStream in = new FileInputStream("conf/xmlrpc-ssl.properties");
      sslProperties.load(in);
      // Adds every key from the file to the JVM-wide system properties and replaces any existing
      // entry with the same name.
      System.getProperties().putAll(sslProperties);
    }
    catch (FileNotFoundException e)
    {
      throw new IllegalArgumentException("conf/xmlrpc-ssl.properties could not be loaded. Please create it.", e);
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException("conf/xmlrpc-ssl.properties could not be loaded. Please create it.", e);
    }
    webSvr = new SSLWebServer(8083, Inet4Address.getByName("0.0.0.0"));
    webSvr.start();
    register(webSvr, "GenericNodeAccess", this);
  }
  
  /**
   * On a parse or I/O failure it prints the stack trace and returns with both maps empty, so no
   * login can succeed. If the file has zero or several acl elements, the IllegalArgumentException
   * escapes the static initializer and the class fails to initialize.
   */
  private static void parseAclConfig()
  {
    Document doc = null;
    
    try
    {
      DocumentBuilderFactory myParserFactory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities
      myParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      myParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      myParserFactory.setExpandEntityReferences(false);
      DocumentBuilder parse = myParserFactory.newDocumentBuilder();
      doc = parse.parse(new File("conf/gna-acl-conf.xml"));
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    // getElementsByTagName searches the whole document at any depth, not just the root.
    NodeList rootList = doc.getElementsByTagName("acl");
    if (rootList == null || rootList.getLength() != 1)
    {
      throw new IllegalArgumentException("Configuration file must contain exactly one instance of 'acl'.");
    }
    
    Node root = rootList.item(0);
    // Only direct children of acl are examined, and whitespace text nodes are skipped by the name
    // test.
    NodeList userList = root.getChildNodes();
    int numUsers = userList.getLength();
    for (int i = 0; i < numUsers; i++) 
    {
      Node userEntry = userList.item(i);

      if ("user".equals(userEntry.getNodeName()))
      {
        // Each user element must have both name and password attributes; a missing one makes
        // getNamedItem return null and the dereference fail.
        String user = userEntry.getAttributes().getNamedItem("name").getTextContent();
        String pass = userEntry.getAttributes().getNamedItem("password").getTextContent();
        ArrayList<String> allowedComponents = new ArrayList<String>();
        
        NodeList components = userEntry.getChildNodes();
        int numComponents = components.getLength();
        for (int j = 0; j < numComponents; j++) 
        {
          Node compEntry = components.item(j);

          if ("allowed".equals(compEntry.getNodeName()))
          {
            allowedComponents.add(compEntry.getTextContent());
          }
        }
        
        // If a user name appears twice, the later entry replaces both the allowed list and the
        // password.
        userComponents.put(user, allowedComponents);
        userPasswords.put(user, pass);
      }
    }
  }

  public void stop()
  {
    stopServerImpl();
    webSvr.shutdown();
  }
  
  /**
   * Returns only the components from the forward target that pass checkComponentAccess, so a user
   * with no allowed prefixes sees all of them.
   */
  public Vector<String> getAllComponents()
  {
    authCheck();
    
    Vector<String> result = new Vector<String>();
    
    for (String comp : forward.getAllComponents())
    {
      if (checkComponentAccess(comp))
      {
        result.add(comp);
      }
    }
    
    return result;
  }
  
  /**
   * Access to the component itself is checked first. Its measurement names are then filtered by
   * the same prefix list, so denied measurements are left out instead of causing an error.
   */
  public Vector<String> getAllMeasurementsForComponent(String component)
  {
    authCheck();
    if (!checkComponentAccess(component))
    {
      throw new IllegalArgumentException("user may not access component " + component);
    }
    
    Vector<String> all = forward.getAllMeasurementsForComponent(component);
    Vector<String> result = new Vector<String>();
    
    for (String name : all)
    {
      if (checkMeasurementAccess(name))
      {
        result.add(name);
      }
    }
    
    return result;
  }
  
  public String getMeasurementInfo(String name)
  {
    authCheck();
    if (!checkMeasurementAccess(name))
    {
      throw new IllegalArgumentException("user may not access measurement " + name);
    }
    
    return forward.getMeasurementInfo(name);
  }
  
  /**
   * Every name is checked before anything is forwarded, so one denied name rejects the whole batch
   * and nothing is registered.
   */
  public boolean registerMeasurements(Vector<String> names)
  {
    authCheck();
    for (String name : names)
    {
      if (!checkMeasurementAccess(name))
      {
        throw new IllegalArgumentException("user may not access measurement " + name);
      }
    }
    
    forward.registerMeasurements(names);
    return true;
  }
  
  /**
   * As in registerMeasurements, the whole request fails if any single name is not allowed.
   */
  public Vector<String> getMeasurements(Vector<String> names)
  {
    authCheck();
    for (String name : names)
    {
      if (!checkMeasurementAccess(name))
      {
        throw new IllegalArgumentException("user may not access measurement " + name);
      }
    }
    
    return forward.getMeasurements(names);
  }
  
  public String getMeasurement(String name)
  {
    authCheck();
    if (!checkMeasurementAccess(name))
    {
      throw new IllegalArgumentException("user may not access measurement " + name);
    }
    
    return forward.getMeasurement(name);
  }

  @Override
  public boolean authenticate(String username, String password)
  {
    //always succeeds at this level, the actual check is done in authenticateForReal
    return true;
  }
  
  @Override
  public boolean isAuthenticated()
  {
    return user.get() != null;
  }

  /**
   * Requires a logged-in user and throws otherwise. Logging out clears only the current thread's
   * binding.
   */
  @Override
  public void logout()
  {
    authCheck();
    user.set(null);
  }

  /**
   * Guard at the top of every public operation; it throws IllegalStateException when no user is
   * bound to the current thread.
   */
  private void authCheck()
  {
    if (user.get() == null)
    {
      throw new IllegalStateException("no user logged in");
    }
  }

  // non-override method
  public boolean authenticateForReal(String username, String password)
  {
    // The user must be a configured key and the password must match exactly. On success the name
    // is bound to the current thread; on failure any user already bound to the thread stays in
    // place.
    boolean authorized = userComponents.containsKey(username);
    authorized = authorized && password.equals(userPasswords.get(username));
    
    if (authorized)
    {
      user.set(username);
    }
    
    return authorized;
  }

  /**
   * Grants access when the name starts with any allowed prefix, or when the user's list is empty.
   * For example, the allowed entry "pv1" matches "pv1.power" and also "pv10.power".
   */
  private boolean checkMeasurementAccess(String name)
  {
    String userName = user.get();
    
    ArrayList<String> parts = userComponents.get(userName);
    if (parts.size() == 0)
    {
      //all components allowed
      return true;
    }

    boolean found = false;
    for (String part : parts)
    {
      if (name.startsWith(part))
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  /**
   * Same prefix rule as checkMeasurementAccess, but an unknown user (no map entry) is denied
   * instead of checked.
   */
  private boolean checkComponentAccess(String component)
  {
    String userName = user.get();

    ArrayList<String> components = userComponents.get(userName);
    if (components == null)
    {
      //user does not exist
      return false;
    }
    if (components.size() == 0)
    {
      //all components allowed
      return true;
    }

    boolean found = false;
    for (String comp : components)
    {
      if (component.startsWith(comp))
      {
        found = true;
        break;
      }
    }
    
    return found;
  }

  /**
   * Starts a server with a default implementation; an I/O failure during startup is only printed.
   */
  public static void main(String[] args)
  {
    try
    {
      new GenericNodeAccessXMLRPCServer(new GenericNodeAccessImpl());
    }
    catch (IOException e)
    {
      e.printStackTrace(System.err);
    }
  }

  /**
   * Supplies the base class with an authentication handler bound to this server instance.
   */
  @Override
  protected AbstractReflectiveHandlerMapping.AuthenticationHandler getAuthenticationHandler()
  {
    return new AuthenticationHandler(this);
  }
}
