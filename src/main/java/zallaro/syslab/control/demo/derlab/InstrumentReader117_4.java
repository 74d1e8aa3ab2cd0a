/*
 * Polls switchboard unit 117-4 over RMI and prints a timestamped line with two active-power
 * readings about every half second. The constructor resolves the unit in the XML config, connects
 * a substation client under the unit name and starts the polling thread. run then reads, prints
 * and sleeps until the thread is interrupted.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class InstrumentReader117_4 implements Runnable {

    // server hosting the 117 switchboard
    private static final String SWB117SERVER = "node-11.example";
    // xml config file for the switchboard
    private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
    // the conf file unit corresponding to this switchboard
    private static final String SWB117UNIT = "117-4";
    
    // instruments of interest
    private static final int TRANSFORMER_INSTR = 0;
    /**
     * Indices 0 and 1 are printed as Pe1 and Pe2, in that order.
     */
    private static final int EDISON3_INSTR = 1;
    
    private boolean running;
    private Thread myThread;
    private StandardSubstationRMIClient substn;
    private Switchboard swb = null;
    private boolean connected;
    
    
    public static void main(String[] args) {
        new InstrumentReader117_4(SWB117CONFFILE, SWB117UNIT, SWB117SERVER);
    }
    
    
    /**
     * A missing unit throws before connecting, and a connection failure exits with status 1, so
     * the thread is started only once both steps succeed.
     */
    private InstrumentReader117_4(String swbConfigFile, String swbunit, String swbserver) {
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
        // main returns after the constructor, and this non-daemon thread keeps the process alive.
        myThread.start();
    }
    
    
    private void readConfig(String configfile, String unit) {
        StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
        for(int i = 0; i < configObj.getNumSwitchboards(); i++) {
            Switchboard s = configObj.getSwitchboard(i);
            // find the switchboard in the conf file
            if(s.getSwitchboardName().equals(unit)) {
                // Each match overwrites swb, so the last switchboard with this name wins; swb
                // stays null only when none matches, which triggers the exception below.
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
                double Pe1 = substn.getActivePower(TRANSFORMER_INSTR).value;
                // If either read throws, neither value is printed for this round, since the print
                // follows both reads inside the same try.
                double Pe2 = substn.getActivePower(EDISON3_INSTR).value;
                run++;
                if(run >= 1 ) {
                    run = 0;
                    System.out.println(String.format("%s: Pe1=%.2f Pe2=%.2f ", new Date().toString(), Pe1, Pe2));
                }

            } catch (InternalServerException e) {
                    e.printStackTrace();
            } catch (CommunicationException e) {
                    e.printStackTrace();
            }

            try {
                    Thread.sleep(500);
            } catch (InterruptedException e) {
                    // The interrupt flag is restored and running is cleared, so the loop exits at
                    // its next check; nothing else in the class clears running.
                    Thread.currentThread().interrupt();
                    running = false;
            }            
        } // while(running)
    }
    
}
