/*
 * Polls switchboard unit 715-2 over RMI and prints active power from three instruments, labelled
 * flexhouse, gaia and pv, about every half second. The constructor resolves the unit in a
 * different config file and on a different server than the 117 readers, connects the substation
 * client and starts the polling thread. That thread's run loop reads, prints and sleeps until
 * interrupted.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class InstrumentReader715_2 implements Runnable {

    // server hosting the 715 switchboard
    private static final String SWB715SERVER = "node-09.example";
    // xml config file for the switchboard
    private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";
    // the conf file unit corresponding to this switchboard
    private static final String SWB715UNIT = "715-2";
    
    // instruments of interest
    private static final int FLEXH_INSTR = 2;
    /**
     * Indices start at 2 here; indices 0 and 1 of this switchboard are not read.
     */
    private static final int GAIA_INSTR = 3;
    private static final int SOLAR_INSTR = 4;
    
    
    private boolean running;
    private Thread myThread;
    private StandardSubstationRMIClient substn;
    private Switchboard swb = null;
    private boolean connected;
    
    
    public static void main(String[] args) {
        new InstrumentReader715_2(SWB715CONFFILE, SWB715UNIT, SWB715SERVER);
    }
    
    
    /**
     * Setup order is config lookup, which throws IllegalArgumentException for an unknown unit,
     * then the connection, which exits with status 1 on CommunicationException, then the thread.
     */
    private InstrumentReader715_2(String swbConfigFile, String swbunit, String swbserver) {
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
            System.exit(1);
        }
        System.out.println("Running.");
        running = true;
        myThread = new Thread(this);
        // Starting the thread last means run never sees substn unset or running false at its first
        // check.
        myThread.start();
    }
    
    
    private void readConfig(String configfile, String unit) {
        StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
        for(int i = 0; i < configObj.getNumSwitchboards(); i++) {
            Switchboard s = configObj.getSwitchboard(i);
            // find the switchboard in the conf file
            if(s.getSwitchboardName().equals(unit)) {
                // The last switchboard whose name equals the unit is kept, because the loop keeps
                // scanning after a match.
                swb = configObj.getSwitchboard(i);
            }
        }
        if(swb == null)
            throw(new IllegalArgumentException("No switchboard named '" + unit + "'."));
    }

    
    @Override
    public void run() {
        int run = 0;
        while(running) {
            try { 
                double Pf = substn.getActivePower(FLEXH_INSTR).value;
                double Pg = substn.getActivePower(GAIA_INSTR).value;
                double Pp = substn.getActivePower(SOLAR_INSTR).value;
                run++;
                // Threshold 1 means every successful round prints; raising it to, say, 4 would
                // print once every four rounds, about every 2 s.
                if(run >= 1 ) {
                    run = 0;
                    System.out.println(String.format("%s: Pflexhouse=%.2f Pgaia=%.2f Ppv=%.2f ", new Date().toString(), Pf, Pg, Pp));
                }

            } catch (InternalServerException e) {
                    e.printStackTrace();
            } catch (CommunicationException e) {
                    e.printStackTrace();
            }

            try {
                    Thread.sleep(500);
            } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Clearing running after restoring the interrupt flag ends the loop at its
                    // next check.
                    running = false;
            }            
        } // while(running)
    }
    
}
