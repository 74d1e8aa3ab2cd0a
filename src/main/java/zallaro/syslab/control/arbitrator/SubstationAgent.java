package zallaro.syslab.control.arbitrator;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.control.arbitrator.api.DERGridCommunicationAPI;
import zallaro.syslab.control.arbitrator.api.SubstationCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.AsciiGraph;
import zallaro.syslab.control.arbitrator.common.Utils;
import zallaro.syslab.control.arbitrator.data.AsciiGraphData;
import zallaro.syslab.control.arbitrator.data.RegulationIntent;
import zallaro.syslab.control.arbitrator.data.RegulationPermission;

/**
 * Stores and arbitrates regulation intents from DER units through a simple
 * per-second scheduling mechanism. It only considers the intents sent to this
 * substation.
 *
 * The scheduler in the substation only keeps regulation intents from the services 
 * connected to it and grants a request only if the schedule stays within capacity.
 */
public class SubstationAgent implements SubstationCommunicationAPI,Runnable {
    private static Logger logger = LogManager.getLogger(SubstationAgent.class);

    /**
     * With BREAgent's 4000.0 per intent, two overlapping intents fit (8000). A third is refused,
     * since 12000 exceeds the capacity.
     */
    private static final double CAPACITY = 10000.0;

    private String rmiName;
    
    private BlockingQueue<RegulationIntent> intentQueue = new ArrayBlockingQueue<>(32);
    
    /**
     * Maps epoch second to total granted power. Only the run thread reads or writes it, so the
     * check and the add for one intent never interleave with another.
     */
    private SortedMap<Long,Double> schedule = new TreeMap<>();   
    
    public SubstationAgent(String rmiName) {
        this.rmiName = rmiName;    
    }
    
    @Override
    public void run() {
        publishMyself();
        
        AsciiGraph graph = new AsciiGraph();
        new Thread(graph).start();
        
        while (true) {
            try {
                // Intents are arbitrated strictly one at a time, in arrival order.
                RegulationIntent ri = intentQueue.take();
                logger.info("Got this regulation intent: " + ri);

                // Now figure out if we have capacity for this power 
                // regulation at a per second resolution
                boolean permissionGranted = true;
                // Whole seconds: a timestamp of 12345 ms and a duration of 3 cover seconds 12, 13
                // and 14.
                long startSecond =  ri.getTimestamp() / 1000;
                long stopSecond = startSecond + ri.getDuration();
                
                // here we just check if the request is scheduled beyond capacity.
                for (long second = startSecond; second < stopSecond; second = second + 1) {
                    if (schedule.containsKey(second)) {
                        // The comparison is strict, so a total exactly equal to CAPACITY is still
                        // granted.
                        if (schedule.get(second).doubleValue() + ri.getPowerDelta() > CAPACITY) {
                            permissionGranted = false;
                        }
                    } else if (ri.getPowerDelta() > CAPACITY) {
                        // A second with no entry yet is checked against the intent's own power
                        // alone.
                        permissionGranted = false;
                    }
                }

                // Nothing is written for a refused intent, so the schedule never holds part of
                // one. A duration of zero or less skips both loops and is granted without changing
                // the schedule.
                if (permissionGranted) {
                    // add the regulation intent to the table - only if permission granted
                    for (long second = startSecond; second < stopSecond; second = second + 1) {
                        if (schedule.containsKey(second)) {
                            double power = schedule.get(second).doubleValue();
                            schedule.put(second, power + ri.getPowerDelta());
                        } else {
                            schedule.put(second,ri.getPowerDelta());
                        }                            
                        // The graph shows the running total for that second: 8000 gives 8 '#', and
                        // 9500 gives 9.
                        double power = schedule.get(second).doubleValue();
                        int blocks = (int) (power / 1000);
                        StringBuilder graphString = new StringBuilder();
                        for (int j=0;j<blocks;j++) {
                            graphString.append('#');
                        }
                        
                        graph.addNewData(new AsciiGraphData(second, graphString.toString()));
                    }                        
                }               
                                
                // And create a reply and send this back to the caller that went through the 
                // DERAgent.           
                DERGridCommunicationAPI derUnit = 
                        (DERGridCommunicationAPI) Utils.lookupObjectWithRetry(ri.getCallbackAddress());
                // The reply goes to the callback name the DER agent stored in the intent. A
                // refusal carries null instead of the intent.
                derUnit.setPermission(
                            new RegulationPermission(
                                    permissionGranted, 
                                    ri.getId(),
                                    permissionGranted?ri:null)
                            );
            } catch (InterruptedException e) {
                // reset the interruption 
                Thread.currentThread().interrupt();
                break;                
            } catch (RemoteException e) {
              // A RemoteException from the reply, or any earlier remote failure, ends the process.
              logger.error("Problem calling setPermission(): " + e.getMessage());
              System.exit(1);
            }
        }
    }
    
    
    private void publishMyself() {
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
    public void checkRegulationIntent(RegulationIntent regulationIntent) {
        try {
            // Blocks the calling DER agent while 32 intents are waiting.
            intentQueue.put(regulationIntent);
        } catch (InterruptedException e) {
            throw new SubstationException(e);
        }
    }


    public class SubstationException extends RuntimeException {
        private static final long serialVersionUID = -3479319192035044227L;
        
        public SubstationException(Throwable e) {
            super(e);
        }
    }
    
    public static void main(String[] args) {
        Utils.initRMIRegistry();
        
        // "Substation1" is the name SubstationDirectory.lookupSubstation always returns.
        SubstationAgent substationAgent = new SubstationAgent("Substation1");
        new Thread(substationAgent).start();            
    }
}
