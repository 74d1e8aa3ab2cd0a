/*
 * Resolves substation names for remote callers over RMI: run exports this object and publishes its
 * stub under the configured name, after which lookupSubstation answers every request with the same
 * substation name, whatever identifier is passed in.
 */
package zallaro.syslab.control.arbitrator;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.control.arbitrator.api.SubstationDirectoryCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.Utils;

/*
 * Mockup of a substation directory: every lookup resolves to the same substation.
 */
public class SubstationDirectory implements SubstationDirectoryCommunicationAPI, Runnable {
    
    private static Logger logger = LogManager.getLogger(SubstationDirectory.class);
    
    private String rmiName;    
    
    public SubstationDirectory(String rmiName) {
        this.rmiName = rmiName;    
    }
    
    @Override
    public void run() {
        // Nothing else happens on this thread; once published, remote lookups are served by RMI's
        // own threads.
        publishMyself();
    }
    
    
    private void publishMyself() {
        try {
            // On the server publish ourselves as an RMI object
            Remote stub = UnicastRemoteObject.exportObject(this, 0);
            Utils.publishObjectWithRetry(rmiName, stub);
        } catch (RemoteException e) {
            logger.error("Problem publishing " + rmiName + ": " + e.getMessage());
            // A failed publish ends the whole process, because no caller could find an unpublished
            // directory.
            System.exit(1);
        }
    }

    @Override
    public String lookupSubstation(String identifier) throws RemoteException {
        logger.info("Lookup requested");
        // Callers look this name up in the RMI registry themselves, so a substation must be
        // published under exactly this name.
        return "Substation1";
    }
}
