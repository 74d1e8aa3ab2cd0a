package zallaro.syslab.control.demo.simplevoltctrl;

import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

/**
 * 
 * This demo class uses direct RMI communication with 4 substation controllers
 * to perform a simple local voltage control loop. The main concept is to get a general overview of
 * how control functionality can be implemented using substation controllers.
 * 
 * The service provides an RMI interface for a GUI to view bus voltages and some of the power flows that are 
 * used by the control algorithm. Battery and dumpload are reached through separate RMI backends.
 *
 */
public class SimpleVoltageController extends UnicastRemoteObject implements
SimpleVoltageControllerGUIInterface, Runnable
{
	private static final long serialVersionUID = 2088224248267010096L;
	private boolean running;
	/*RMI stuff */
	private Registry reg = null; 
	private String boundName; 
	public static final String SVRNAME="SimpleVoltageController_GUI";
	private double[] busVoltages = new double[7];
	private double[] derP = new double[11];
	private double[] derDiffP = new double[11];
	private static final double U_HI = 410.0; 
	private static final double U_LO = 390.0;
	private static final double U_HIHI = 420.0;
	private static final double U_LOLO = 380.0;
	
	//Battery and dumpload are hosted by separate services.
	private static final String DUMPHOST="host-b.example";
	private static final String BATTHOST="host-e.example";
	private AbstractHouseBackendRMIInterface dumpServer; 
	private AbstractHouseBackendRMIInterface battServer;
	
	//Standard substation clients
	private StandardSubstationRMIClient rmi319cli;
	private StandardSubstationRMIClient rmi3193cli;
	private StandardSubstationRMIClient rmi715cli;
	private StandardSubstationRMIClient rmi117cli;
	//Transport details for each station
	private RMITransportDetails rmi319td;
	private RMITransportDetails rmi3193td;
	private RMITransportDetails rmi715td;
	private RMITransportDetails rmi117td;
	private static final String interfaceName = "typebased_RMI_Substation";
	private static final int port = 1099;
	private static final String unit319name ="319-2";
	private static final String unit3193name ="319-3";
	private static final String unit715name ="715-2";
	private static final String unit117name ="117-2";
	private static final String server319name="host-a.example";
	private static final String server3193name="host-a.example";
	private static final String server715name="host-c.example";
	private static final String server117name="host-d.example";
	private static final long BACKOFF = 5000;
	//Keeps track of if the connection is OK or broken
	private boolean connectedDump, connectedBatt, connected319, connected3193, connected715, connected117;
	private long lastConnected319, lastConnected3193, lastConnected715, lastConnected117;
	//Backoff time in case of broken connection: BACKOFF + timestamp 
	private long nextConnected319, nextConnected3193, nextConnected715, nextConnected117;
	
	private Thread thr;
	
	private SimpleVoltageController() throws RemoteException
	{
		register(SVRNAME);
		
		rmi715td = new RMITransportDetails(server715name, port, interfaceName, unit715name);
		rmi715cli = new StandardSubstationRMIClient();
		try{
			rmi715cli.setTransportDetails(rmi715td);
			connected715 = true;
		}catch(CommunicationException ce)
		{
			connected715 = false;
			lastConnected715 = System.currentTimeMillis();
			nextConnected715 = lastConnected715 + BACKOFF;
		}
		
		rmi319td = new RMITransportDetails(server319name, port, interfaceName, unit319name);
		rmi319cli = new StandardSubstationRMIClient();
		try{
			rmi319cli.setTransportDetails(rmi319td);
			connected319 = true;
		}catch(CommunicationException ce)
		{
			connected319 = false;
			lastConnected319 = System.currentTimeMillis();
			nextConnected319 = lastConnected319 + BACKOFF;
		}
		
		rmi117td = new RMITransportDetails(server117name, port, interfaceName, unit117name);
		rmi117cli = new StandardSubstationRMIClient();
		try{
			rmi117cli.setTransportDetails(rmi117td);
			connected117 = true;
		}catch(CommunicationException ce)
		{
			connected117 = false;
			lastConnected117 = System.currentTimeMillis();
			nextConnected117 = lastConnected117 + BACKOFF;
		}

		rmi3193td = new RMITransportDetails(server3193name, port, interfaceName, unit3193name);
		rmi3193cli = new StandardSubstationRMIClient();
		try{
			rmi3193cli.setTransportDetails(rmi3193td);
			connected3193 = true;
		}catch(CommunicationException ce)
		{
			connected3193 = false;
			lastConnected3193 = System.currentTimeMillis();
			nextConnected3193 = lastConnected3193 + BACKOFF;
		}
		
		// Starts the polling loop only after all four clients are set up. A station that failed
		// here is retried from its poll method once its backoff expires.
		thr = new Thread(this);
		thr.start();
	}
	
	@Override
	public double[] getBusVoltages() throws RemoteException {
		// Returns the live array, not a copy; it is filled by the control thread without
		// synchronization.
		return busVoltages;
	}

	@Override
	public double[] getDERPower() throws RemoteException {
		return derP;
	}

	@Override
	public double[] getDERDiffPower() throws RemoteException {
		return derDiffP;
	}
	
	@Override
	public void run() {
		running = true; 
		long lastPoll = System.currentTimeMillis();
		long nextPoll = lastPoll;
		while(running)
		{
			
			try{
				// One control cycle per second: poll all sources, then compute new diffs. The
				// diffs computed here are sent on the next cycle's pollDumpload/pollBattery, one
				// cycle late.
				Thread.sleep(1000);
			}catch(InterruptedException ie)
			{
				// Restores the interrupt flag and ends the loop; the main thread keeps the process
				// alive regardless.
				Thread.currentThread().interrupt();
				running = false;
				return;
			}
			
			// Order matters: 117 and 319 must update busVoltages[2] and [4] before doVoltage.
			// Values from a disconnected station stay at their last reading, or 0.0 if never read;
			// doVoltage gives no response for a bus whose station is disconnected.
			poll715();
			poll319();
			poll117();
			poll3193();
			pollDumpload();
			pollBattery();
			
			System.out.println(Arrays.toString(busVoltages));
			doVoltage();
		}
	}
	
	public void register(String srvName)
	{
		boundName = null; 
		int bindPort = port; 
		String bindName="localhost";
	
		//Publish the name on the network. Using bindPort to build the URI:
		String serverURI = "//" + bindName + ":" + bindPort + "/" + srvName;
	
		//Startup the RMI registry only if it doesn't exist already:
		try{
			try{
				// Probes for a registry on the default port; list() forces a remote call, since
				// getRegistry alone does not contact it. Any failure falls back to creating one on
				// port 1099.
				reg = LocateRegistry.getRegistry();
				reg.list();
				System.out.println("Got existing registry:" + reg.toString());
			} catch (Exception e) {
				reg = LocateRegistry.createRegistry(port);
				System.out.println("Created new registry:" + reg.toString());
			}
			System.out.println("RMI registry ready.");
		} catch (Exception e) {
			System.out.println("Exception starting RMI registry:");
			e.printStackTrace();
			System.exit(1);
		}

		//Bind the service object to bind name in RMI registry:
		try {
			// Rebind replaces any previous binding of the same name. Failure of either registry
			// step exits the process.
			Naming.rebind (serverURI, this);
			boundName = srvName;
			System.out.println(srvName + " RMI server bound in registry.");
		}catch (Exception e){
			System.out.println ("Error:" + e.getMessage ());
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	public void unregister()
	{
		// No-op when register never succeeded or unregister has already run.
		if (boundName!=null)
		{
			try {
				reg.unbind(boundName);
				System.out.println(boundName + " RMI server removed from registry.");
			} catch (AccessException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NotBoundException e) {
				e.printStackTrace();
			}
			boundName=null;
		}
	}
	

	/**
	 * This method executes the control loop
	 */
	private void doVoltage()
	{
		double response117 = 0.0;
		double response715 = 0.0;
		double response319 = 0.0;
		
		//Making a mapping between u and proportional response; response is zero for u in range
		if(connected117 && busVoltages[2]<U_LO)
			//inject power to raise voltage
			response117 = (U_LO - busVoltages[2])/10; 
		if(connected117 && busVoltages[2]>U_HI)
			//consume power to lower voltage
			response117 = -(busVoltages[2] - U_HI)/10;
		///////
		if(connected319 && busVoltages[4]<U_LO)
			//inject power to raise voltage
			response319 = (U_LO - busVoltages[4])/10; 
		if(connected319 && busVoltages[4]>U_HI)
			//consume power to lower voltage
			response319 = -(busVoltages[4] - U_HI)/10;
		///////
		if(connected715 && busVoltages[6]<U_LO)
			//inject power to raise voltage
			response715 = (U_LO - busVoltages[6])/10;
		if(connected715 && busVoltages[6]>U_HI)
			//consume power to lower voltage
			response715 = -(busVoltages[6] - U_HI)/10;
		///////
		
		//Saturation of response
		if(response117 < -1.0)
			response117 = -1.0;
		if(response117 > 1.0)
			response117 = 1.0;
		/////
		if(response319 < -1.0)
			response319 = -1.0;
		if(response319 > 1.0)
			response319 = 1.0;
		/////
		if(response715 < -1.0)
			response715 = -1.0;
		if(response715 > 1.0)
			response715 = 1.0;
		
		//Node 319: the differential set points of the dumpload DERs are scaled
		//by the response and their summed power
		double sum319houses = -(derP[5]+derP[6]+derP[7]);
		derDiffP[5] = response319*sum319houses/6.0;
		derDiffP[6] = response319*sum319houses/6.0;
		derDiffP[7] = response319*sum319houses/6.0;
		
		//Node 117: sum up the power of the two battery DERs and scale by the response
		double sum117houses = -(derP[2] + derP[3]);
		derDiffP[2] = response117*sum117houses/4.0;
		derDiffP[3] = response117*sum117houses/4.0;
		
		//The 715 node is not controlled.
	}
	
	private void pollDumpload()
	{
		//Look up the dumpload backend via RMI if not connected
			if(!connectedDump)
			{
				Object o = null;
				int bindPort = port; 
		        try {
		                o = Naming.lookup("//" + DUMPHOST + ":" + bindPort + "/" + "AbstractHouseBackend");
		        } catch(Exception e) {
		                e.printStackTrace();
		        }
		        if(o instanceof AbstractHouseBackendRMIInterface)
		        {
		                dumpServer = (AbstractHouseBackendRMIInterface)o;
		                connectedDump = true;
		        }
			}
		if(connectedDump)
		{
			try {
				double dumpp[] = dumpServer.getDERPower();
				// Readings are negated into derP, and the sign flips back in doVoltage's sum; the
				// diffs sent below are not negated.
				derP[5] = -dumpp[0];
				derP[6] = -dumpp[1];
				derP[7] = -dumpp[2];
				
				//Returning response from controller
				double senddiff[] = new double[3]; 
				senddiff[0] = derDiffP[5];
				senddiff[1] = derDiffP[6];
				senddiff[2] = derDiffP[7];
				dumpServer.setDERDiffPower(senddiff);
				
				
			} catch (RemoteException e) {
				// Any RemoteException, whether from get or set, drops the connection so the next
				// poll looks the backend up again.
				e.printStackTrace();
				connectedDump = false;
			}
		}
	}
	
	
	private void pollBattery()
	{
		//Look up the battery backend via RMI if not connected
			if(!connectedBatt)
			{
			Object o = null;
			int bindPort = port; 
	        try {
	                o = Naming.lookup("//" + BATTHOST + ":" + bindPort + "/" + "AbstractHouseBackend");
	        } catch(Exception e) {
	                e.printStackTrace();
	        }
	        if(o instanceof AbstractHouseBackendRMIInterface)
	        {
	                battServer = (AbstractHouseBackendRMIInterface)o;
	                connectedBatt = true;
	        }
		}
		if(connectedBatt)
		{
			try {
				double[] battp = battServer.getDERPower();
				derP[2] = -battp[0];
				derP[3] = -battp[1];
				
				// Two diffs, in the same order as the two battery power readings.
				double senddiff[] = new double[2];
				senddiff[0] = derDiffP[2];
				senddiff[1] = derDiffP[3];
				battServer.setDERDiffPower(senddiff);
				
			} catch (RemoteException e) {
				e.printStackTrace();
				connectedBatt = false;
			}
		}
	}
	
	private void poll715()
	{
		if(!connected715)
		{
			if(System.currentTimeMillis() >= nextConnected715){
				try{
					rmi715cli.setTransportDetails(rmi715td);
					connected715 = true;
				}catch(CommunicationException ce)
				{
					nextConnected715 += BACKOFF;
				}
			}
		}
		if(connected715)
		{
			try{
				busVoltages[0] = rmi715cli.getInterphaseVoltage(0).value;
				busVoltages[6] = rmi715cli.getInterphaseVoltage(5).value;
				
				//Generator, dummy value - should not be controlled
				derP[0] = rmi715cli.getActivePower(3).value;
				
				//Get battery from one of the chain breaker units
				derP[10] = rmi715cli.getActivePower(2).value;
				//Get dumpload!
				derP[9] = rmi715cli.getActivePower(4).value;
				
			}catch(CommunicationException ce)
			{
				connected715 = false;
				lastConnected715 = System.currentTimeMillis();
				nextConnected715 = lastConnected715 + BACKOFF;
				
			} catch (Exception e) {
				connected715 = false;
				lastConnected715 = System.currentTimeMillis();
				nextConnected715 = lastConnected715 + BACKOFF;
				e.printStackTrace();
			}
			
		}

	}

	
	private void poll319()
	{
		
		if(!connected319)
		{
			if(System.currentTimeMillis() >= nextConnected319){
				try{
					rmi319cli.setTransportDetails(rmi319td);
					connected319 = true;
				}catch(CommunicationException ce)
				{
					nextConnected319 += BACKOFF;
				}
			}
		}
		if(connected319)
		{
			try{
				//Voltage sensor 319
				busVoltages[4] = rmi319cli.getInterphaseVoltage(7).value;
				
				//Distributed energy Power sensor
				derP[8] = rmi319cli.getActivePower(5).value;
				
				//Power sensor left side breaker bus
				derP[4] = rmi319cli.getActivePower(8).value;
				
			}catch(CommunicationException ce)
			{
				connected319 = false;
				lastConnected319 = System.currentTimeMillis();
				nextConnected319 = lastConnected319 + BACKOFF;
				
			} catch (Exception e) {
				connected319 = false;
				lastConnected319 = System.currentTimeMillis();
				nextConnected319 = lastConnected319 + BACKOFF;
				e.printStackTrace();
			}
	
		}
	}
	
	private void poll3193()
	{
		
		if(!connected3193)
		{
			if(System.currentTimeMillis() >= nextConnected3193){
				try{
					rmi3193cli.setTransportDetails(rmi3193td);
					connected3193 = true;
				}catch(CommunicationException ce)
				{
					nextConnected3193 += BACKOFF;
				}
			}
		}
		else if(connected3193)
		{
			try{
				//Load/Voltage sensor 715
				busVoltages[1] = rmi3193cli.getInterphaseVoltage(5).value;
						
				//Voltage sensor 117
				busVoltages[3] = rmi3193cli.getInterphaseVoltage(2).value;
				
				//Voltage sensor 319
				busVoltages[5] = rmi3193cli.getInterphaseVoltage(3).value;
				
			}catch(CommunicationException ce)
			{
				connected3193 = false;
				lastConnected3193 = System.currentTimeMillis();
				nextConnected3193 = lastConnected3193 + BACKOFF;
				
			} catch (Exception e) {
				connected3193 = false;
				lastConnected3193 = System.currentTimeMillis();
				nextConnected3193 = lastConnected3193 + BACKOFF;
				e.printStackTrace();
			}
			
		}
	}
	
	private void poll117()
	{	
		if(!connected117)
		{
			if(System.currentTimeMillis() >= nextConnected117){
				try{
					rmi117cli.setTransportDetails(rmi117td);
					connected117 = true;
				}catch(CommunicationException ce)
				{
					nextConnected117 += BACKOFF;
				}
			}
		}
		if(connected117)
		{
			try{
				//Voltage sensor 117
				busVoltages[2] = rmi117cli.getInterphaseVoltage(4).value;
				 
				//DER Power sensor R
				derP[1] = rmi117cli.getActivePower(5).value;
				
			}catch(CommunicationException ce)
			{
				connected117 = false;
				lastConnected117 = System.currentTimeMillis();
				nextConnected117 = lastConnected117 + BACKOFF;
				
			} catch (Exception e) {
				connected117 = false;
				lastConnected117 = System.currentTimeMillis();
				nextConnected117 = lastConnected117 + BACKOFF;
				e.printStackTrace();
			}
			
		}
	}
	
	//////////////////
	public static void main(String[] args) {
		try {
			// The constructor registers with RMI and starts the control thread; the instance is
			// reachable through the registry binding.
			new SimpleVoltageController();
		} catch (RemoteException e) {
			e.printStackTrace();
			System.exit(1);
		}
		//Keep process alive by hanging the main thread
		while(true)
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
