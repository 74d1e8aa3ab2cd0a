package zallaro.syslab.gui.wall.displets.dataplot;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * This class is a lazy-launch wrapper to the standard instrumentation
 * RMI client. This is to work around problems with individual subsystems
 * being started after the GUI grid simulator.
 */

public class RMIClientWrapper implements Runnable
{
    private Thread thread;
    private int sleeptime = 5000;
    private boolean rmiClientIsOk = false;
    private String host;
    private int port;
    private String unit;
    private boolean isAlive;
    private StandardSubstationRMIClient instrumentationRMIClient;
    private String name;    

    public RMIClientWrapper( String _host, int _port)
    {
	this(_host,_port,"","");
    }

    public RMIClientWrapper( String _host, int _port, String _unit, String name)
    {
	host = _host;
	port = _port;
	unit = _unit;
	this.name = name;

	isAlive = true;
	// The connect loop starts at construction. Until the first attempt finishes, getData returns
	// INVALID.
	thread = new Thread(this);
	thread.start();
    }

    /**
     * Sets up the RMI client for the substation interface.
     * If this fails a message is printed and the client is
     * marked as not connected.
     */
    private void tryToConnectRmiClient()
    {
	/// This is the name to be used!
	String interfaceName = "typebased_RMI_Substation";
	try
	{
	    RMITransportDetails rtd = new RMITransportDetails(host, port, interfaceName, unit);
	    instrumentationRMIClient = new StandardSubstationRMIClient();
	    instrumentationRMIClient.setTransportDetails(rtd);			
	    // Set only once connected, so getData never uses a client still being set up.
	    rmiClientIsOk = true;
	} catch(Exception e) {
	    System.out.println("connection failed to " + name + " (RmiClientWrapper)");
	    // Clearing the flag makes run retry after the next sleep.
	    rmiClientIsOk = false;
	}		
    }

    /**
     * Cleans up before shutting down. Should be called before Exiting the application.
     */
    public void kill()
    {
	// The loop only sees this after its current sleep ends, so shutdown can lag by up to
	// sleeptime.
	isAlive = false;
    }

    /**
     * Returns true if the needed RMI connections are established, or false otherwise.
     * @return True if the needed RMI connections are established, or false otherwise.
     */
    public boolean isConnected() { return rmiClientIsOk; }

    /**
     * converts from readable meter name to index
     */
    private int translateMeter(String meter) throws InternalServerException, CommunicationException{
        // The meter name is looked up over the RMI link on every call, one request per bay.
        int bays = instrumentationRMIClient.getNumBays();
        for(int i=0; i < bays; i++){
            if(instrumentationRMIClient.getBayName(i).equals(meter)){
                return i;
            }
        }
        // -1 means no bay has this name. getData checks for it.
        return -1;
    }

    /**
     * Goes to the server and gets the data for a given grid meter and with a given type
     * of data (ie. voltage/current). Returns an Measurement object with the requested
     * measurement.
     * @param meter The meter to fetch.
     * @param type The type of data.
     * @return A Measurement object.
     */
    public CompositeMeasurement getData(String meter , Plot.PlotType type)
    {
    	//sign conventions are not done here, as those MUST be passed already calculated in the pList plot required param

    	if(rmiClientIsOk)
    	{
    		try
    		{
                int midx = translateMeter(meter);
                if(midx == -1){
                    System.out.println("Unknown meter '" + meter + "'.");
                    // Bail out of if because "meter" was not available
                    return CompositeMeasurement.INVALID;
                }
	    		if(type == Plot.PlotType.VOLTAGE)
                {
                    // Voltage is the AB interphase value and current is phase A only. Other phases
                    // are not read.
                    return instrumentationRMIClient.getInterphaseVoltages(midx).getPhaseAB();
	    		}
                else if(type == Plot.PlotType.CURRENT){
                    return instrumentationRMIClient.getPhaseCurrents(midx).getPhaseA();
	    		}
                else if(type == Plot.PlotType.ACTIVEPOWER)
                {
                    return instrumentationRMIClient.getActivePower(midx);
                }
                else if(type == Plot.PlotType.REACTIVEPOWER)
                {
                    return instrumentationRMIClient.getReactivePower(midx);
                }
                else
                {
	    			// Bail out of if because type was not correct
	    			return CompositeMeasurement.INVALID;
	    		}
	    	} catch (Exception e) {
	    		// Any RMI or lookup failure becomes INVALID, so the caller never sees an exception
	    		// from here. Any failure but a server-side one clears the flag, so run reconnects.
	    		if (!(e instanceof InternalServerException)) {
	    			rmiClientIsOk = false;
	    		}
	    		return CompositeMeasurement.INVALID;
	    	}
    	}
    	else
    	{
	    	// Bail out of if because we are not connected at all
    		return CompositeMeasurement.INVALID;
    	}
    }

    /**
     * The run method is called by the underlying java thread. This method loops as long
     * as isAlive == true and checks if the needed RMI connections are present after
     * sleeptime ms. If the connections are alive it does nothing, otherwise it tries 
     * to open them.
     */
    public void run()
    {
	// Once connected, the loop only sleeps until getData finds the link lost.
	while(isAlive) {
	    /// Check RMI connections
	    if(!rmiClientIsOk) {
		tryToConnectRmiClient();
	    }

	    /// sleep a bit
	    try {
		Thread.sleep(sleeptime);
	    } catch (InterruptedException e) {
		// Restores the interrupt flag and stops the loop.
		Thread.currentThread().interrupt();
		isAlive = false;
		break;
	    }
	}
    }

}
