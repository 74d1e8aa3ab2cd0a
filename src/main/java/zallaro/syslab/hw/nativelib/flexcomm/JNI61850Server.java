package zallaro.syslab.hw.nativelib.flexcomm;

import java.io.IOException;
import java.util.MissingResourceException;

/**
 * Provides a wrapper for the libfc61850server.<br>
 * Every call is passed directly to the native library; this class does
 * NOT run in a separate thread.
 */
public class JNI61850Server
{
    /**
     * Name of the native library; libfc61850server must be
     * in your java library path.
     */
    public static final String LIBNAME = "fc61850server";

    /** enter debug mode ? */
    private static final boolean DEBUGMODE = false;
    /** enter simulation mode ? */
    private static final boolean SIMULATIONMODE = false;
    /** enter quiet mode ? */
    private static final boolean QUIETMODE = true;

    /** Operation completed successfully */
    public static final int ERR_OK = 0;

   /** Void/unused */
    public static final int STATE_NOINIT = 0;
    /** Server initialised, listening for connections */
    public static final int STATE_READY = 1;
    /** Server actively running */
    public static final int STATE_RUNNING = 2;
    /** Server in Error state */
    public static final int STATE_ERROR = 3;

    /**
     * Used when the native side reports a failure but returns a null or empty error text, so
     * exception messages always carry a reason.
     */
    private static final String UNKNOWN_ERR = "(reason unknown)";

    private static boolean hasLib;

    /**
     * Loading happens once per class load; a missing library is recorded in hasLib instead of
     * failing class initialisation, so the error surfaces only when a server is constructed.
     */
    static
    {
    	try
    	{
    		System.loadLibrary(LIBNAME);
    		hasLib = true;
    	}
    	catch(UnsatisfiedLinkError e)
    	{
    		hasLib = false;
    	}
    }


     /**
     * Native init server call, init the library (req. via JNI).
     * @return success?
     */
    private native int fcInitServer(String path, String arName, String cfgFile,
                                    String cfgPath, int port, boolean sim,
                                    boolean dbg, boolean quiet);

    /**
     * Native start server call, starts the server.
     * @return success?
     */
    private native int fcStartServer();

    /**
     * Native stop server call, stops the server.
     * @return success?
     */
    private native int fcStopServer();

    /**
     * Native server state checking call.
     * @return one of the STATE_ constants
     */
    private native int fcGetServerState();

    /**
     * Native get last error routine, to generate sane text logs.
     * @return the error as a String (without return).
     */
    private native String fcGetLastError();

    /**
     * Native exit server call, shuts the server library down.
     * @return success?
     */
    private native int fcExitServer();


    /**
     * Constructs a connection to a given Megavelox-based Flexcomm
     *          61850 Server implementation.
     * @param path passed on to the native server
     * @param arName passed on to the native server
     * @param cfgFile the config file
     * @param cfgPath the config path
     * @param port the port the IEC server binds to.
     * @throws IOException in case init didn't succeed
     */
    public JNI61850Server(String path, String arName, String cfgFile,
                                   String cfgPath, int port) throws IOException
    {
      this(path, arName, cfgFile, cfgPath, port,
                                          SIMULATIONMODE, DEBUGMODE, QUIETMODE);
    }

    /**
     * Full constructor; the library is checked before any native call, so a missing library raises
     * MissingResourceException rather than UnsatisfiedLinkError.
     */
    public JNI61850Server(String path, String arName,
                                  String cfgFile, String cfgPath,
                                  int port, boolean sim,
                                  boolean dbg, boolean quiet) throws IOException
    {
    	checkLib();

    	int result = fcInitServer(path, arName, cfgFile,
    			cfgPath, port, sim,
                dbg, quiet);

      // Any non-zero result counts as failure; the native last error is read straight after so it
      // still describes this call.
      if(result != ERR_OK)
      {
        String err = fcGetLastError();
        if(err == null || err.length() == 0) err = UNKNOWN_ERR;
      	throw new IOException("IEC server could not be initialised. Reason: "+err);
      }
    }

    /**
     * Starts the server; throws IOException with the native error text when the call returns
     * anything but ERR_OK.
     */
    public void start() throws IOException
    {
      int result = fcStartServer();
      if(result != ERR_OK)
      {
        String err = fcGetLastError();
        if(err == null || err.length() == 0) err = UNKNOWN_ERR;
      	throw new IOException("IEC server could not be started. Reason: "+err);
      }
    }

		/**
		 * Stops the server; same error handling as start.
		 */
		public void stop() throws IOException
		{
      int result = fcStopServer();
      if(result != ERR_OK)
      {
        String err = fcGetLastError();
        if(err == null || err.length() == 0) err = UNKNOWN_ERR;
      	throw new IOException("IEC server could not be stopped. Reason: "+err);
      }
    }

    /**
     * Returns the raw native value, expected to be one of the STATE_ constants.
     */
    public int getServerState()
    {
      return fcGetServerState();
    }

    public String getLastError()
    {
      return fcGetLastError();
    }

    /**
     * The native result is ignored here, so a failed shutdown is not reported to the caller.
     */
    public void exitServer()
    {
      fcExitServer();
    }

    /**
     * Throws MissingResourceException when the static loader could not find the library; the key
     * names the file as "lib" plus LIBNAME.
     */
    private void checkLib()
    {
    	if(!hasLib) throw new MissingResourceException("Could not find lib"+LIBNAME+
    			" in the java library path.",getClass().getCanonicalName(),"lib"+LIBNAME);
    }
}
