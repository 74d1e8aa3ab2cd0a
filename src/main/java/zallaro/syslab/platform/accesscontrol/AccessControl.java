package zallaro.syslab.platform.accesscontrol;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.ConnectionSession;
import zallaro.syslab.platform.accesscontrol.api.ClientApi;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.common.NameOnlyOperationalAccount;
import zallaro.syslab.platform.accesscontrol.db.DatabaseAccess;
import zallaro.syslab.platform.accesscontrol.db.DatabaseClientApi;
import zallaro.syslab.platform.accesscontrol.memory.MemoryClientApi;

/**
 * This class is a 'singleton' that controls access to controllables.<br>
 * 
 * The 'singleton' instance of this class must be created by calling
 * 'createInstance'.<br>
 * 
 * The 'instance()' method returns the 'singleton' instance of this class.<br>
 * 
 * <p>
 * The AccessControl instance is a thread that synchronizes the local database
 * with the remotely held complete database at regular intervals.<br>
 * 
 * This polling interval is given to 'createInstance' in seconds, the default
 * being poll at 15 seconds interval.
 * 
 * <p>
 * The 'canAccess(...)' method is the main functionality of this class. It
 * determines whether the currently connected user, can access the given
 * resource, with the given action.<br>
 */
public class AccessControl implements Runnable {
  public static final String PROPERTY_FILENAME = "conf/accesscontrol.properties";

  public static final String DEFAULT_PROPERTY_FILENAME = "conf/accesscontrol.default.properties";

  // get the host name from system property "accesscontrol.client.hostname"
  private static String hostName;
  static {
    // The system property accesscontrol.client.hostname takes precedence over the resolved local
    // host name. An unresolvable host fails class initialization, so the class cannot be used at
    // all afterwards.
    try {
      hostName = System.getProperty("accesscontrol.client.hostname");
      if (hostName == null) {
        hostName = InetAddress.getLocalHost().getHostName();
      }
    } catch (UnknownHostException e) {
      throw new IllegalStateException("No local hostname");
    }
  }

  /**
   * The Access Control instance.
   */
  private static AccessControl instance = null;

  static private Logger logger;
  static {
    try {// if log4j libraries are not found, exit.
      logger = LogManager.getLogger(AccessControl.class);
    } catch (java.lang.NoClassDefFoundError e) {
      System.out.println("Log4J library not found in classpath. Platform cannot run.");
      System.exit(1);
    }
  }

  /**
   * Create AccessControl instance.<br>
   * 
   * @param nodeName           The local node name.
   * @param synchronizePeriode The interval between each sync. In seconds int.
   * @return AccessControl instance just created (or existing 'singleton'
   *         instance).
   */
  public static AccessControl createInstance(final String nodeName, final Integer synchronizePeriode) {
    // Not synchronized. Once an instance exists, later calls ignore both arguments and return the
    // existing instance unchanged.
    if (instance == null) {
      instance = new AccessControl(nodeName, synchronizePeriode);
    }
    return instance;
  }

  /**
   * The instance of this singleton.
   * 
   * @return AccessControl instance, null if not created yet.
   */
  public static AccessControl instance() {
    return instance;
  }

  /**
   * Interrupts the sync thread without waiting for it to end, then clears the instance so the next
   * createInstance builds a fresh one.
   */
  public static void stop() {
    if (instance != null) {
      instance.thread.interrupt();
    }
    instance = null;
  }

  /**
   * Non-default sources overwrite earlier keys, so precedence rises from the jar resource to
   * ~/.conf/accesscontrol.properties to the working-directory file. Default sources only fill keys
   * that are still missing, so jar defaults win over the local defaults file. Absent files are
   * skipped.
   */
  public static void init() {
    final Properties properties = new Properties();
    loadFromResource(DatabaseAccess.class, "/" + PROPERTY_FILENAME, properties, false);// first load the resources from
                                                                                      // the jar file (to be able to
                                                                                      // run locally).
    loadFromFileName(System.getProperty("user.home") + "/." + PROPERTY_FILENAME, properties, false);// next load the
                                                                                                   // files in the user
                                                                                                   // home directory
    loadFromFileName(PROPERTY_FILENAME, properties, false);// next load the file in the current location
    loadFromResource(DatabaseAccess.class, "/" + DEFAULT_PROPERTY_FILENAME, properties, true);// next load the defaults
                                                                                              // from the jar archive
    loadFromFileName(DEFAULT_PROPERTY_FILENAME, properties, true);// next load the defaults from the local location
    // Every loaded key overwrites any system property of the same name.
    System.getProperties().putAll(properties);// populate the system environment with the result.
  }

  //// INSTANCE

  /**
   * The local node name.
   */
  private String nodeName = hostName;

  /**
   * Sync interval -- the time interval between each synchronization.
   */
  private int syncInterval = 15;

  /**
   * The interface to get/alter control state remotely.
   */
  private ClientApi client;

  /**
   * The last time a sync. was done.
   */
  private Date lastSyncDate;

  /**
   * Value of the system property "accesscontrol.client.type". Says if the client
   * implementation to be used shall be 'db' - using a database, or 'memory' -
   * using the simulating version of the client.
   */
  private String clientType;

  /**
   * AccessControl, private to avoid direct instance creation.
   * 
   * @param nodeName       The name of the local node.
   * @param pollingPeriode The thread polling period.
   */
  private AccessControl(final String nodeName, final Integer pollingPeriode) {
    // The parameter shadows the field here. A null name keeps the host name from static
    // initialization, and a null period keeps 15 seconds.
    if (nodeName != null) {
      this.nodeName = nodeName;
    }
    if (pollingPeriode != null) {
      this.syncInterval = pollingPeriode;
    }
    // Must run before the client.type and client.hostname properties are read below.
    init();
    // The client keeps the reservations of this node's name: a configured node name is handed on to
    // it, else the name comes from the accesscontrol.client.hostname property of the files.
    if (nodeName != null) {
      System.setProperty("accesscontrol.client.hostname", nodeName);
    } else {
      this.nodeName = System.getProperty("accesscontrol.client.hostname", hostName);
    }
    this.clientType = System.getProperty("accesscontrol.client.type");
    // Throws before the thread starts if the client type is unset or unknown, and createInstance
    // then leaves instance null.
    connectToClient();
    // The thread syncs once right away, then every syncInterval seconds.
    thread = new Thread(this);
    thread.start();
  }

  public void connectToClient() {
    // clientType must be "memory" or "db". This runs again whenever a failed sync has dropped the
    // client.
    if (clientType.equals("memory")) {
      this.client = new MemoryClientApi();
    } else if (clientType.equals("db")) {
      this.client = new DatabaseClientApi();
    } else {
      throw new IllegalArgumentException("accesscontrol.client.type has to be set correctly (is " + clientType + ")");
    }
  }

  /**
   * The enum Action.
   * 
   */
  public static enum Action {
    OPEN, CLOSE, BLOCK
  }

  /**
   * Verify the permissions to access a resource.
   * 
   * @param action       The action to perform.
   * @param resourceName The resources name.
   * @param session      The session of the connected user.
   * @return the outcome of the request.
   */
  public ClientApi.REQUEST_OUTCOME canAccess(final Action action, final String resourceName,
      final ConnectionSession session) {
    // Without an authenticated user the client is never consulted.
    if (session == null || session.getAuthenticatedUser() == null) {
      return ClientApi.REQUEST_OUTCOME.NO_PERMISSION;
    }
    // Only the user name identifies the account here; the password is left empty.
    final OperationalAccount userAcc = new NameOnlyOperationalAccount(session.getAuthenticatedUser(), "");
    if (userAcc != null) {
      // Resources are qualified by this node's name, so the same identity on another node is a
      // different resource.
      final Resource res1 = new Resource(resourceName, this.nodeName);
      final ClientApi api = getClient(); // reconnects after a failed sync, as authenticate does
      if (api == null) {
        return ClientApi.REQUEST_OUTCOME.ERROR;
      }
      // action must not be null, because switching on a null enum throws NullPointerException.
      switch (action) {
        case OPEN:
          return api.canOpen(res1, userAcc);
        case CLOSE:
          return api.canClose(res1, userAcc);
        case BLOCK:
          return api.canBlock(res1, userAcc);
        default:
          break;
      }
    }
    return ClientApi.REQUEST_OUTCOME.ERROR;
  }

  /**
   * Reconnects first if a failed sync has dropped the client.
   */
  public boolean authenticate(final String username, final String password) {
    if (client == null) {
      connectToClient();
    }
    return client.authenticate(username, password);
  }

  /**
   * Get the date the last sync. was done.
   * 
   * @return Last sync Date.
   */
  public Date getLastSyncDate() {
    return this.lastSyncDate;
  }

  /**
   * Synchronize the database with the stored accesscontrol state. Called at
   * intervals of 'syncInterval' seconds.<br>
   * Sync can also be performed by calling this method directly.
   */
  public void synchronizeNow() {
    // Any failure, including one from connecting, is logged and the client is dropped so the next
    // call reconnects. lastSyncDate changes only on success.
    try {
      if (client == null) {
        connectToClient();
      }
      client.sync();
      this.lastSyncDate = new Date();
    } catch (Exception e) {
      logger.warn("Access control DB synchronization failed: " + e.getMessage());
      client = null;
    }
  }

  private final Thread thread;

  /**
   * Loop until interrupted.<br>
   * Synchronizing the access control 'database' at regular intervals (defined by
   * syncInterval).
   */
  @Override
  public void run() {
    Thread.currentThread().setName("AccessControl");
    // Syncs before the first sleep. An interrupt during the sleep restores the flag and ends the
    // loop.
    while (!Thread.interrupted()) {
      synchronizeNow();
      try {
        // The int product must fit: 15 gives 15000 ms, and values up to 2147483 stay in range.
        Thread.sleep(syncInterval * 1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
  }

  /**
   * A leading slash makes the name absolute on the classpath. A missing resource yields a null
   * stream and loads nothing.
   */
  protected static void loadFromResource(final Class<?> clazz, final String resource, final Properties properties,
      final boolean defaults) {
    loadFromStreamAndClose(clazz.getResourceAsStream(resource), properties, defaults);
  }

  protected static void loadFromFileName(final String fileName, final Properties properties,
      final boolean defaults) {
    InputStream stream = null;
    // A missing or unreadable file leaves stream null, so the file is skipped silently.
    try {
      stream = new FileInputStream(fileName);
    } catch (final IOException e) {
    }
    loadFromStreamAndClose(stream, properties, defaults);
  }

  /**
   * With defaults set, keys already present are kept. Otherwise every key is copied, overwriting
   * existing values.
   */
  protected static void copyFrom(final Properties from, final Properties properties,
      final boolean defaults) {
    for (final Object name : from.keySet()) {
      if (defaults && properties.containsKey(name)) {
        // ignore default value when previously loaded
        continue;
      }
      properties.put(name, from.get(name));
    }
  }

  /**
   * A null stream does nothing. The stream is closed in every case, and read or close errors
   * surface as RuntimeException. Defaults load into a separate Properties so existing keys
   * survive.
   */
  protected static void loadFromStreamAndClose(final InputStream stream, final Properties properties,
      final boolean defaults) {
    if (stream != null) {
      try {
        if (defaults) {
          final Properties loaded = new Properties();
          loaded.load(stream);
          copyFrom(loaded, properties, defaults);
        } else {
          properties.load(stream);
        }
      } catch (final IOException e) {
        throw new RuntimeException(e);
      } finally {
        try {
          stream.close();
        } catch (final IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  /**
   * Connects lazily after a failed sync; throws when the client type is invalid.
   */
  public ClientApi getClient() {
    if (client == null) {
      connectToClient();
    }
    return client;
  }
}
