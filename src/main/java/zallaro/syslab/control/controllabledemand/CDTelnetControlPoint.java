package zallaro.syslab.control.controllabledemand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A very dumb client that connects to an aggregator running at the address
 * given on the command line. It sets up a TCP server at port 10001. When a 
 * client connects to the TCP server, clients get data from the aggregator
 * and ask for the connected client to choose an energy consumption goal.
 * 
 *
 */
public class CDTelnetControlPoint implements Runnable {
	private static Logger logger = LogManager.getLogger(CDTelnetControlPoint.class);
	private String cdClient;
	
	public CDTelnetControlPoint(String cdClient) {
		this.cdClient = cdClient;
	}
	
	@Override
	public void run() {		
		// Blocks, retrying with backoff, until the name is bound in the CD registry. Interrupting
		// this thread ends the wait early.
		ControllableDemandAPI controllableDemand = (ControllableDemandAPI)CDUtils.lookupObjectWithRetry(cdClient);
		
		ServerSocket serverSocket = null;
        try {
            // If the port cannot be bound, the whole process exits.
            serverSocket = new ServerSocket(CDConstants.CD_TELNET_CONTROL_POINT_PORT);
        } catch (IOException e) {
        		logger.error("Could not listen on port: 10001");
            System.exit(1);
        }

        while (true) {
	        Socket clientSocket = null;
	        try {
	        		// FIXME only one socket at a time...
	        		clientSocket = serverSocket.accept();
	        		
	        		// Autoflush applies only to println, so every "> " prompt printed with print
	        		// needs an explicit flush.
	        		PrintWriter out =
	                    new PrintWriter(clientSocket.getOutputStream(), true);
	                BufferedReader in = new BufferedReader(
	                        new InputStreamReader(clientSocket.getInputStream()));
	                
	                out.println("CD Telnet Control Point ready (enter an energy consumption goal in Wh)");
			    	try {
			    		// The data is fetched once per connection. Every goal typed in this
			    		// session is checked against this snapshot, not against fresh values.
			    		ControllableDemandDataRequest cddr = new ControllableDemandDataRequest(System.currentTimeMillis(), CDConstants.CD_DEFAULT_DURATION);
					ControllableDemandData ccd = controllableDemand.getControllableDemandData(cddr);
					out.println("Controllable demand data: " + ccd);
					
					out.print("> ");
		            out.flush();
		            
					String inputLine;
					// Clients are served one at a time. The next accept happens only after this
					// client closes its side and readLine returns null.
					while ((inputLine = in.readLine()) != null) {
						try {
				            double energyConsumptionGoal = Double.parseDouble(inputLine);
				            // Both bounds are inclusive. "NaN" parses without error but fails both
				            // comparisons, so it is reported as "Out of range".
				            if ((energyConsumptionGoal <= ccd.getMaximumEnergyConsumption()) 
				            		&& (energyConsumptionGoal >= ccd.getMinimumEnergyConsumption())) {
				            	ControllableDemandSignal signal = 
				            			new ControllableDemandSignal(energyConsumptionGoal, 
				            					System.currentTimeMillis(), CDConstants.CD_DEFAULT_DURATION);
				            	controllableDemand.setControllableDemandSignal(signal);
				            	out.println("OK");
				            }
				            else {
				            	out.println("Out of range");
				            }
						} catch (NumberFormatException e) {
							// Input that is not a number is ignored.
						}
						out.print("> ");
			            out.flush();
					}
			    	} catch (RemoteException e) {
			    		// A RemoteException from either aggregator call ends the whole process,
			    		// not just this session.
			    		out.println("Error: Unable to communicate with " + cdClient + "; shutting down...");
			    		System.exit(1);
			    	}
	        } catch (IOException e) {
	        		// Go on waiting for the next client.
	        }
        }
    }
	
	/**
	 * Start a TCP server on port 10001
	 * 
	 * Usage:
	 * 
	 *  mvn exec:java -Dexec.mainClass=zallaro.syslab.control.controllabledemand.CDTelnetControlPoint \
	 *                  -Dexec.args="aggregator"
	 */
	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("Usage: CDTelnetControlPoint <aggregator rmi name>");
			System.exit(1);
		}
		
		CDTelnetControlPoint cp = new CDTelnetControlPoint(args[0]);
		// The server loop runs on its own thread, and main returns right after starting it.
		new Thread(cp).start();
	}

}
