/*
 * Polls a meteorology station over RMI on its own thread, which the constructor starts. The thread
 * connects once, then loops every second, reading insolation, air temperature, wind direction and
 * wind speed into fields that the getters return. Any failed call marks the link as disconnected
 * and schedules a reconnect attempt 10 s later.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.MeteoStationRMIClient;
import zallaro.syslab.model.CompositeMeasurement;

public class MeteoClient implements Runnable
{
	// logging service
	
	private static final Logger log = LogManager.getLogger(MeteoClient.class);
	
	
	/**
	 * Time in ms of the last poll pass, or -1 before the first pass. hasData tests this value.
	 */
	private long meteo_reading = -1;
	
	private RMITransportDetails mettd;
	private MeteoStationRMIClient metcli;
	private boolean metconnected = false;
	private long metLastConnected = -1;
	private long metNextConnected = -1;
	
	// polling constants
	
	private static final long BACKOFF = 10000;
	private static final long POLLCYCLE = 1000;
	
	private CompositeMeasurement airTemp = null;
	private CompositeMeasurement insolation = null;
	private CompositeMeasurement windSpeed = null;
	private CompositeMeasurement windDir = null;
	
	// RMI data
	
	private static final String METSVR = "meteo-server.example";
	private static final int METPORT = 1099;
	private static final String METIFACE = "typebased_RMI_Meteo";
	private static final String METUNIT = "meteo1";

	private static final boolean DEBUG = false;
	
	public MeteoClient()
	{
		Thread t = new Thread(this);
		t.start();
	}
	
	public boolean hasData()
	{
		return meteo_reading != -1;
	}
	
	public CompositeMeasurement getAirTemperature()
	{
		return airTemp;
	}
	
	public CompositeMeasurement getInsolation()
	{
		return insolation;
	}
	
	public CompositeMeasurement getWindSpeed()
	{
		return windSpeed;
	}
	
	public CompositeMeasurement getWindDirection()
	{
		return windDir;
	}
	
	@Override
	public void run()
	{
		// connect to the meteo station				
		mettd = new RMITransportDetails(METSVR, METPORT, METIFACE, METUNIT);
		metcli = new MeteoStationRMIClient();
		// If the first connection fails, the next attempt is scheduled BACKOFF ms later, and
		// pollMet performs it.
		try
		{
			metcli.setTransportDetails(mettd);
			metconnected = true;
		}
		catch (CommunicationException e1)
		{
			e1.printStackTrace();
			log.error(e1.getMessage(), e1);
			metconnected = false;
			metLastConnected = System.currentTimeMillis();
			metNextConnected = metLastConnected + BACKOFF;
		}
		
		while(true)
		{
			// Because meteo_reading starts at -1, the first comparison gives a very large value
			// and the first poll happens immediately.
			long timesincelast = System.currentTimeMillis() - meteo_reading;
			
			if(timesincelast >= POLLCYCLE)
			{
				String pm[] = pollMet();
				if(pm == null)
				{
					meteo_reading = System.currentTimeMillis();
				}
			}

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * When disconnected, the method retries only once metNextConnected has passed, and a failed
	 * retry moves the deadline forward by another BACKOFF. When connected, it reads the four
	 * measurements.
	 */
	private String[] pollMet()
	{
		
		String info[] = null;
		
		if(!metconnected)
		{
			// attempt reconnect
			if(System.currentTimeMillis() >= metNextConnected)
			{
				try
				{
					metcli.setTransportDetails(mettd);
					
					// connection established
					metconnected = true;
				}
				catch(CommunicationException e)
				{
					metNextConnected += BACKOFF;
				}
			}
		}
		else if (metconnected)
		{
			// The four reads are sequential, so a failure partway through keeps the values already
			// read in this pass next to older ones.
			try
			{
				insolation = metcli.getInsolation(0);
				airTemp = metcli.getAirTemperature(0);
				windDir = metcli.getWindDirection(0);
				windSpeed = metcli.getWindSpeed(0);
			}
			catch (CommunicationException e)
			{
				// communication exception
				metconnected = false;
				metLastConnected = System.currentTimeMillis();
				metNextConnected = metLastConnected + BACKOFF;
			}
			catch (Exception e)
			{
				// general problem (such as the methods not existing)
				metconnected = false;
				metLastConnected = System.currentTimeMillis();
				metNextConnected = metLastConnected + BACKOFF;
			}					
		}
		
		return info;
	}
	
}
