package zallaro.syslab.control.arbitrator;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.control.arbitrator.api.BRECommunicationAPI;
import zallaro.syslab.control.arbitrator.api.DERServiceCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.AsciiGraph;
import zallaro.syslab.control.arbitrator.common.Utils;
import zallaro.syslab.control.arbitrator.data.AsciiGraphData;
import zallaro.syslab.control.arbitrator.data.RegulationIntent;
import zallaro.syslab.control.arbitrator.data.RegulationPermission;

/**
 * This class models a simple BRE agent that can communicate with a DER unit 
 * through a DER service regarding regulation requests, which it generates
 * internally.
 * BREAgent generates random service requests at random intervals and sends
 * them to DER service. 
 * It then waits for permission to regulate from the service and shows the current
 * request in a log.
 * For demonstration purposes, the current setup is that the BREAgent communicates
 * exclusively with the DERAgent agent.
 *
 */
public class BREAgent implements BRECommunicationAPI, Runnable {
    
    private static Logger logger = LogManager.getLogger(BREAgent.class);

    private String rmiName;
    
    private String derUnitAddress;
    
    /**
     * Holds replies pushed by setPermission. The run loop takes one reply per request it sends,
     * and put blocks the remote caller if 32 replies are ever waiting.
     */
    private BlockingQueue<RegulationPermission> permissionQueue = new ArrayBlockingQueue<>(32);

    AsciiGraph graph = new AsciiGraph();
        
    public BREAgent(String rmiName, String derUnitAddress) {
        this.rmiName = rmiName;
        this.derUnitAddress = derUnitAddress;
    }

    @Override
    public void run() {
        
        // Published before anything else so the DER agent can find this agent by name when it
        // forwards a permission back.
        publishMyself();
        
        DERServiceCommunicationAPI derUnit = (DERServiceCommunicationAPI) Utils.lookupObjectWithRetry(derUnitAddress);
       
        // The graph runs on its own thread. graphRegulationIntent only hands it data.
        new Thread(graph).start();
            
        // The arithmetic below places the intent between 3000 and 34999 ms from now. It lasts 1 to
        // 20 units and always asks for 4000.0.
        Random rnd = new Random();
        while (true) {            
            /*
             * Generate the intent, some time in future more than 2 second later to
             * allow the system to settle.
             * Simplification: We make no assumption to how long it takes the 
             * DERAgent to servicer multiple requests simultaneously. 
             */
            RegulationIntent ri = new RegulationIntent(
                    0, 
                    System.currentTimeMillis() + 3000 + rnd.nextInt(32000), 
                    1 + rnd.nextInt(20), 
                    4000.0);
            // Any RemoteException ends the whole process with status 1 instead of retrying.
            try {
                derUnit.activateRegulation(ri);
            } catch (RemoteException e) {
              logger.error("Problem calling activateRegulation(): " + e.getMessage());
              System.exit(1);
            }
            
            // when we get a permission, show it as an ASCII visualisation in the graph
            try {
                // Blocks until a permission arrives. No id is compared, so whatever permission is
                // next in the queue is treated as the answer to ri.
                RegulationPermission rp = permissionQueue.take();
                String msg = rp.isPermissionGranted() ? "BREAgent: permission has been granted" : "BREAgent: permission has not been granted";
                char graphChar = rp.isPermissionGranted() ? '#' : '+';
                // The intent is graphed whether or not it was granted. Only the character differs:
                // '#' for granted, '+' for refused.
                graphRegulationIntent(ri, graphChar);
                logger.info(msg);                
            } catch (InterruptedException e) {
                // Rethrown unchecked because run() cannot throw InterruptedException. This ends
                // the agent's thread.
                throw new BREAgentException(e);
            }
            
            // Then make sure we don't flood the services with requests
            // Wait between 1 and 21 seconds before making a new request
            try {
                Thread.sleep(1000 + rnd.nextInt(20000));
            } catch (InterruptedException e) {
                throw new BREAgentException(e);
            }
        }
    }

    /*
     * Display this regulation intent in the ASCII graph
     */
    private void graphRegulationIntent(RegulationIntent ri, char graphChar) {
        // Truncates to whole seconds, so 12345 ms becomes second 12. With a duration of 5, seconds
        // 12 to 16 are drawn.
        long startSecond =  ri.getTimestamp() / 1000;
        long stopSecond = startSecond + ri.getDuration();
            
        for (long second = startSecond; second < stopSecond; second = second + 1) {
            // Block count is truncated: 4000.0 gives 4 characters per second, and anything under
            // 1000 gives an empty bar.
            int blocks = (int) (ri.getPowerDelta() / 1000);
            StringBuilder graphString = new StringBuilder();
            for (int j=0;j<blocks;j++) {
                graphString.append(graphChar);
            }
            graph.addNewData(new AsciiGraphData(second, graphString.toString()));
        }
    }

    private void publishMyself() {
        // Port 0 lets RMI pick any free port for the exported object.
        try {
            // On the server publish ourselves as an RMI object
            Remote stub = UnicastRemoteObject.exportObject(this, 0);
            Utils.publishObjectWithRetry(rmiName, stub);
        } catch (RemoteException e) {
            logger.error("Problem publishing " + rmiName + ": " + e.getMessage());
            System.exit(1);
        }
    }
    
    @Override
    public void setPermission(RegulationPermission regulationPermission) {
        try {
            // Blocks the remote DER caller while the queue is full.
            permissionQueue.put(regulationPermission);
        } catch (InterruptedException e) {
            throw new BREAgentException(e);
        }
    }

    /**
     * Unchecked so that interruptions can leave run() and setPermission, which declare no
     * InterruptedException.
     */
    public class BREAgentException extends RuntimeException {

        private static final long serialVersionUID = -3719416708440009065L;

        public BREAgentException(Throwable cause) {
            super(cause);
        }        
    }
    
    public static void main(String[] args) {
        
        // Exactly two names are required. DERAgent.main sends its permissions to "BRE1" and
        // publishes as "DER1", so "BRE1 DER1" pairs with it.
        if (args.length != 2) {
            System.out.println("Usage: BREAgent <rmi name> <DER rmi name>");
            System.exit(1);
        }

        BREAgent breAgent = new BREAgent(args[0], args[1]);
        new Thread(breAgent).start();        
    }    
}
