/*
 * Writes one switchboard's electrical readings as semicolon-separated text lines, giving the
 * AbstractDBWriter base its folder name and file prefix through setFolderName and getPrefix. The
 * constructor first finds switchboard "117-5" in the config file. It then builds RMI transport
 * details for that switchboard and tries to attach them to a substation client, storing the
 * outcome in swbConnected. writeHeader prints the column header. Each writeLine call either reads
 * active power, reactive power, frequency and voltage from instrument 2, or, while disconnected,
 * retries the attachment once the backoff time has passed. The constructor, writeLine and
 * getGPSLocation share swbConnected, nextConnected and the client.
 */
package test.siemensinverter.chargingstation;

import java.io.PrintStream;
import java.text.DecimalFormat;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.db.simpledb.AbstractDBWriter;
import zallaro.syslab.db.simpledb.DBWriterInterface;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.iec61850.GPSL;

public class ChargingStationDBWriter extends AbstractDBWriter implements
		DBWriterInterface 
{

	// Default server to use. 
	private static final String SWB117SERVER = System.getProperty("edison.swb117.host", "10.42.241.11");
	private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
	/**
	 * Used both as the switchboard name searched for in the config file and as the RMI server
	 * name.
	 */
	private static final String SWB117UNIT = "117-5";

	// Instrument values
	private static final int EDISON1_INSTR = 2;

	private static final String FOLDER_NAME = "~/home/datauser/temp/DB";
	private static final String FILEPREFIX = "ChargingStation-";
	
	private StringBuffer headerline;
	private StringBuffer dataline;
	private StandardSubstationRMIClient substn;
	private Switchboard swb;
	private boolean swbConnected;
	/**
	 * Kept so that every reconnect in writeLine reuses the same host, port 1099, interface and
	 * server name.
	 */
	private RMITransportDetails rmiTrD;
	private DecimalFormat df = new DecimalFormat("###.###");
	
	private String connectionError;
	private long lastConnected;
	/**
	 * Earliest System.currentTimeMillis() value at which writeLine may retry the attachment; it
	 * matters only while swbConnected is false.
	 */
	private long nextConnected;
	private static final long BACKOFF = 3000;

	public ChargingStationDBWriter()
	{
		swbConnected = false;
		swb = null;

		// Runs first, so a missing switchboard throws IllegalArgumentException before any RMI
		// object is built.
		readConfig(SWB117CONFFILE, SWB117UNIT);

		// Check on which switchboard to connect
		String interfaceName = "typebased_RMI_Substation";
		int port = 1099;
		String svrname = SWB117UNIT;

		// Connecting to the substation server
		rmiTrD = new RMITransportDetails(SWB117SERVER, port, interfaceName, svrname);
		substn = new StandardSubstationRMIClient();

		try
		{
			substn.setTransportDetails(rmiTrD);
			// Connected here means only that setTransportDetails did not throw; the readings can
			// still fail later in writeLine.
			swbConnected = true;
		}
		catch (CommunicationException e) 
		{
			e.printStackTrace();
			swbConnected = false;
			System.out.println("NO connection to switchBoard.");
			lastConnected = System.currentTimeMillis();
			nextConnected = lastConnected + BACKOFF;
		}
		
		headerline = new StringBuffer("TIMESTAMP;P [kW];Q [kVAr];f [Hz];U [kV]");
	}

	protected String setFolderName() 
	{
		return FOLDER_NAME;
	}

	private void readConfig(String configfile, String unit) 
	{
		StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
		// Look up the requested switchboard; fail if it is not configured.
		for (int i=0; i<configObj.getNumSwitchboards(); i++) 
		{
			Switchboard s = configObj.getSwitchboard(i);
			// The loop does not stop at a match, so if several switchboards share the name, the
			// last one is kept.
			if (s.getSwitchboardName().equals(unit))
				swb = configObj.getSwitchboard(i);
		}
		if (swb == null) 
		{
			throw new IllegalArgumentException("No switchboard named " + "'" + unit + "'" + ".");
		}
	}

	public static void main(String[] args) 
	{
		new ChargingStationDBWriter();
		System.out.println("Starting the charging station DB writer");
	}

	protected void writeHeader(long timestamp, PrintStream w) 
	{
		// We print out a file header.
		w.println("Data file written by " + "ChargingStationDBWriter.");
		w.println(headerline.toString());
	}

	protected void writeLine(long timestamp, PrintStream w) 
	{
		dataline = new StringBuffer(); 
	    dataline.append(timestamp); 
	    double P1;
	    double Q1;
	    double f1;
	    double U1;
	    
	    if (!swbConnected) 
	    {
	    		P1 = Double.NaN;
	    		Q1 = Double.NaN;
	    		f1 = Double.NaN;
	    		U1 = Double.NaN;
			
	    		// Until this time is reached, each line holds just the timestamp.
	    		if (System.currentTimeMillis() >= nextConnected) 
	    		{
	    			try
	    			{
	    				substn.setTransportDetails(rmiTrD);
				    	swbConnected = true;
				    	connectionError = "";
	    			}
				catch (CommunicationException e) 
				{
					connectionError = e.getMessage();
					// A failed retry moves the next try one BACKOFF past the previous scheduled
					// time, not past now: a schedule of 10000 ms becomes 13000 ms even if the
					// attempt ran at 11500 ms.
					nextConnected = nextConnected + BACKOFF;
				}
	    		}
	    }
	    else
	    {
			try 
			{
				// Power and voltage are divided by 1000 to match the kW, kVAr and kV header units;
				// with df's pattern, 12345.6 becomes 12.346.
				P1 = substn.getActivePower(EDISON1_INSTR).value/1000;
				Q1 = substn.getReactivePower(EDISON1_INSTR).value/1000;
				f1 = substn.getFrequency(EDISON1_INSTR).value;
				U1 = substn.getPhaseVoltage(EDISON1_INSTR).value/1000;
				
				// Write out values
			    dataline.append(";" + df.format(P1) + ";" + df.format(Q1) + ";" + df.format(f1) + ";" + df.format(U1));
				
			}
			catch (CommunicationException e) 
			{
				// A failing read skips the append above, so this line carries only its timestamp,
				// and reconnection waits BACKOFF ms from now.
				swbConnected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + BACKOFF;
			}
			catch( InternalServerException e)
			{
				swbConnected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + BACKOFF;
			}
		}
	    w.println(dataline.toString());
	}

	public String getPrefix() 
	{
		return FILEPREFIX;
	}

	public void updateSetPoints(double s1, double as1, double s2, double as2,
			double s3, double as3) {
	}

	@Override
	public String[] getHeaderFields() 
	{
		return null;
	}

	@Override
	public DecimalFormat[] getColumnFormats() 
	{
		return null;
	}

	@Override
	public CompositeData[] getData() 
	{
		return null;
	}

	@Override
	public String getUnit() 
	{
		return "";
	}

	@Override
	public GPSL getGPSLocation() 
	{
		// Returns null while disconnected or when the remote call fails.
		if (swbConnected)
		{
			try 
			{
				return substn.getGPSLocation();
			}
			catch (CommunicationException e) 
			{
				e.printStackTrace();
				return null;
			}
			catch (InternalServerException e) 
			{
				e.printStackTrace();
				return null;
			}
		}		
		return null;
	}

}
