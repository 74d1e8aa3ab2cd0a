package zallaro.syslab.control.arbitrator;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.control.arbitrator.api.BRECommunicationAPI;
import zallaro.syslab.control.arbitrator.api.DERGridCommunicationAPI;
import zallaro.syslab.control.arbitrator.api.DERServiceCommunicationAPI;
import zallaro.syslab.control.arbitrator.api.SubstationCommunicationAPI;
import zallaro.syslab.control.arbitrator.api.SubstationDirectoryCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.Utils;
import zallaro.syslab.control.arbitrator.data.RegulationIntent;
import zallaro.syslab.control.arbitrator.data.RegulationPermission;

/**
 * This class acts as an intermediate in all communication with a DER Unit,
 * receiving both service and regulation requests and forwarding them to 
 * the substation - and sending permissions back to the BREs requesting them.
 *
 */
public class DERAgent implements DERGridCommunicationAPI, DERServiceCommunicationAPI, Runnable {
    
    private static Logger logger = LogManager.getLogger(DERAgent.class);
    
    private String rmiName;
    
    private String substationDirectoryAddress;
    
    private String breAddress;
        
    /**
     * activateRegulation blocks the remote BRE caller once 32 intents are waiting here.
     */
    private BlockingQueue<RegulationIntent> intentQueue = new ArrayBlockingQueue<>(32);
    
    /*
     * For easy demo, we use a queue between DERService and DERGrid to allow
     * us to simply wait for a reply when we receive a request from the BRE.     
     */
    private BlockingQueue<RegulationPermission> permissionQueue = new ArrayBlockingQueue<>(32);

    public DERAgent(String rmiName, String substationDirectoryAddress, String breAddress) {
        this.rmiName = rmiName;
        this.substationDirectoryAddress = substationDirectoryAddress;
        this.breAddress = breAddress;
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
    public void run() {
                        
        // Published before the substation lookup, because the substation replies by looking this
        // agent up under rmiName.
        publishMyself();
                           
        /*
         * Find our substation and retrieve a reference to it
         */
        SubstationCommunicationAPI substationAgent = null;
        try {
            SubstationDirectoryCommunicationAPI substationDirectoryAgent = 
                    (SubstationDirectoryCommunicationAPI) Utils.lookupObjectWithRetry(substationDirectoryAddress);
            // The directory maps this agent's name to the name the substation is published under.
            // That name is then looked up like any other.
            String substationAddress = substationDirectoryAgent.lookupSubstation(rmiName);
            substationAgent = (SubstationCommunicationAPI) Utils.lookupObjectWithRetry(substationAddress);
        } catch (RemoteException e1) {
            // Any RemoteException during the lookup ends the process. The loop below assumes
            // substationAgent is non-null.
            logger.error("Problem looking up substation for " + rmiName);
            System.exit(1);
        }

        // Each pass polls intents and then permissions for up to 1 second each. An idle pass
        // therefore takes about 2 seconds, and a reply can wait up to 1 second behind the intent
        // poll.
        while (true) {
            /*
             * First read the queue and send requests to the substation 
             */
            try {
                // wait for a request for up to 1 second
                RegulationIntent ri = intentQueue.poll(1, TimeUnit.SECONDS);
                
                // only if we get something do we start processing it
                if (ri != null) {
                    // The callback address is set to this agent's name before forwarding. The
                    // substation then replies to setPermission here, not to the BRE directly.
                    logger.info("Got this regulation intent: " + ri);
                    // Don't forget to set the call back address
                    ri.setCallbackAddress(rmiName);
                    substationAgent.checkRegulationIntent(ri);            
                }
            } catch (InterruptedException e) {
                // reset the interruption 
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and the loop ends, so this agent stops
                // processing.
                break;                
            } catch (RemoteException e) {
                logger.error("Problem calling checkRegulationIntent(): " + e.getMessage());
                System.exit(1);
            }
            
            /*
             * Then read the queue for permission grants and send them back to the BRE that 
             * requested them.
             */
            try {
                RegulationPermission rp = permissionQueue.poll(1, TimeUnit.SECONDS);
                
                if (rp != null) {
                    // Every permission goes to the single configured breAddress, which is looked
                    // up again on each reply.
                    logger.info("Got permission reply - forwarding");
                    // Create a stub for the calling BRE Agent and send the permissions back
                    BRECommunicationAPI breAgent = 
                            (BRECommunicationAPI) Utils.lookupObjectWithRetry(breAddress);
                    breAgent.setPermission(rp);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (RemoteException e) {
                logger.error("Problem calling setPermission(): " + e.getMessage());
                System.exit(1);
            }
        }
    }

    @Override
    public void setPermission(RegulationPermission regulationPermission) {
        try {
            // The substation's run thread blocks here if 32 permissions are waiting.
            permissionQueue.put(regulationPermission);
        } catch (InterruptedException e) {
            throw new DERAgentException(e);
        }
    }
    
    @Override
    public void activateRegulation(RegulationIntent regulationIntent) {
        try {
            // Blocks the remote BRE caller while the queue is full.
            intentQueue.put(regulationIntent);
        } catch (InterruptedException e) {
            throw new DERAgentException(e);
        }
    }

    
    public class DERAgentException extends RuntimeException {

        private static final long serialVersionUID = -1444443987818547422L;
        
        public DERAgentException(Throwable cause) {
            super(cause);
        }        
    }

    
    public static void main(String[] args) {
        
        // Fixed names: the BRE must be published as "BRE1" and told "DER1", and a directory must
        // be bound as "SubstationDirectory1".
        DERAgent derUnit = new DERAgent("DER1", "SubstationDirectory1", "BRE1");
        new Thread(derUnit).start();                
    }
}
