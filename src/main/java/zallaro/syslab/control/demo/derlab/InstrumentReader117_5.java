/*
 * Polls switchboard unit 117-5 over RMI and prints five active-power readings on one timestamped
 * line about every half second. Setup runs in the constructor in this order: config lookup, then
 * the substation connection, then a new thread on run. run issues five remote reads per round,
 * prints them, sleeps 500 ms and loops until interrupted.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class InstrumentReader117_5 implements Runnable {

    // server hosting the 117 switchboard
    private static final String SWB117SERVER = "node-11.example";
    // xml config file for the switchboard
    private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
    // the conf file unit corresponding to this switchboard
    private static final String SWB117UNIT = "117-5";
    
    // instruments of interest
    private static final int CABLE_D1_INSTR = 0;
    /**
     * Indices 0 to 4 are read in this order and printed as Pe1 to Pe5, so Pe2 is index 1 and Pe5
     * is index 4.
     */
    private static final int EXT117_2_INSTR = 1;
    private static final int CEE_INSTR = 2;
    private static final int EDISON1_INSTR = 3;
    private static final int EDISON2_INSTR = 4;
    
    
    private boolean running;
    private Thread myThread;
    private StandardSubstationRMIClient substn;
    private Switchboard swb = null;
    private boolean connected;
    
    
    public static void main(String[] args) {
        new InstrumentReader117_5(SWB117CONFFILE, SWB117UNIT, SWB117SERVER);
    }
    
    
    /**
     * The unit name serves both as the config lookup key and as the RMI server name on port 1099.
     */
    private InstrumentReader117_5(String swbConfigFile, String swbunit, String swbserver) {
        readConfig(swbConfigFile, swbunit);
        String interfaceName = "typebased_RMI_Substation";
        int port = 1099;
        String svrname = swbunit;
        RMITransportDetails rmiTrD = new RMITransportDetails(swbserver, port, interfaceName, svrname);
        substn = new StandardSubstationRMIClient();
        try {
            substn.setTransportDetails(rmiTrD);
            connected = true;
        } catch (CommunicationException e) {
            e.printStackTrace();
            connected = false;
        }
        if(!connected) {
            System.out.println("No connection. Exiting.");
            // Exits with status 1 before any thread exists, so nothing keeps polling.
            System.exit(1);
        }
        System.out.println("Running.");
        running = true;
        myThread = new Thread(this);
        myThread.start();
    }
    
    
    private void readConfig(String configfile, String unit) {
        StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
        for(int i = 0; i < configObj.getNumSwitchboards(); i++) {
            Switchboard s = configObj.getSwitchboard(i);
            // find the switchboard in the conf file
            if(s.getSwitchboardName().equals(unit)) {
                swb = configObj.getSwitchboard(i);
            }
        }
        // swb is still null only if no switchboard name equals the unit exactly; String.equals is
        // case-sensitive.
        if(swb == null)
            throw(new IllegalArgumentException("No switchboard named '" + unit + "'."));
    }

    
    @Override
    public void run() {
        int run = 0;
        while(running) {
            try { 
                double Pe1 = substn.getActivePower(CABLE_D1_INSTR).value;
                double Pe2 = substn.getActivePower(EXT117_2_INSTR).value;
                double Pe3 = substn.getActivePower(CEE_INSTR).value;
                double Pe4 = substn.getActivePower(EDISON1_INSTR).value;
                double Pe5 = substn.getActivePower(EDISON2_INSTR).value;
                run++;
                // The counter threshold is 1, so run is reset and a line is printed after every
                // round in which all five reads succeed.
                if(run >= 1 ) {
                    run = 0;
                    System.out.println(String.format("%s: Pe1=%.2f Pe2=%.2f Pe3=%.2f Pe4=%.2f Pe5=%.2f ", new Date().toString(), Pe1, Pe2, Pe3, Pe4, Pe5));
                }

            } catch (InternalServerException e) {
                    // A failure in any of the five reads drops the whole round; the error is
                    // printed and the next round starts after the sleep.
                    e.printStackTrace();
            } catch (CommunicationException e) {
                    e.printStackTrace();
            }

            try {
                    Thread.sleep(500);
            } catch (InterruptedException e) {
                    // Restores the interrupt status and clears running, so the while condition
                    // ends the thread.
                    Thread.currentThread().interrupt();
                    running = false;
            }            
        } // while(running)
    }
    
}
