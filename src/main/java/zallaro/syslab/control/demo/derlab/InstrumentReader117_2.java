/*
 * Polls one switchboard over RMI and prints a timestamped line of four readings about every half
 * second. main creates the instance. The constructor looks the unit up in the XML config, binds a
 * substation client to the server under the unit name, and then starts a thread on run. run reads
 * three active powers and one frequency, prints them, sleeps 500 ms and repeats until the thread
 * is interrupted.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class InstrumentReader117_2 implements Runnable {
    
    // server hosting the 117 switchboard
    private static final String SWB117SERVER = "node-11.example";
    // xml config file for the switchboard
    private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
    // the conf file unit corresponding to this switchboard
    private static final String SWB117UNIT = "117-2";
    
    /**
     * Instrument indices passed to the substation client; the grid index is read for both active
     * power and frequency.
     */
    private static final int GRID_INSTR = 0;
    private static final int BATT_INSTR = 1;
    private static final int CAB1_INSTR = 4;
    
    private boolean running;
    private Thread myThread;
    private StandardSubstationRMIClient substn;
    private Switchboard swb = null;
    private boolean connected;
    
    
    
    public static void main(String[] args) {
        new InstrumentReader117_2(SWB117CONFFILE, SWB117UNIT, SWB117SERVER);
    }
    
    
    /**
     * readConfig runs first, so an unknown unit throws IllegalArgumentException before any
     * connection is tried. A failed setTransportDetails ends the process with status 1 before the
     * thread starts.
     */
    private InstrumentReader117_2(String swbConfigFile, String swbunit, String swbserver) {
        readConfig(swbConfigFile, swbunit);
        String interfaceName = "typebased_RMI_Substation";
        int port = 1099;
        // The RMI server name is the unit name itself, looked up on port 1099, the default RMI
        // registry port.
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
        // The constructor returns right after start and main then ends; the process keeps running
        // because this is an ordinary non-daemon thread.
        myThread = new Thread(this);
        myThread.start();
    }
    

    private void readConfig(String configfile, String unit) {
        StandardSubstationConfig configObj = StandardSubstationConfig.readConfig(configfile);
        // The loop does not stop at a match, so if two switchboards share the name the later one
        // is kept.
        for(int i = 0; i < configObj.getNumSwitchboards(); i++) {
            Switchboard s = configObj.getSwitchboard(i);
            // find the switchboard in the conf file
            if(s.getSwitchboardName().equals(unit)) {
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
                double Pb = substn.getActivePower(BATT_INSTR).value;
                double Pg = substn.getActivePower(GRID_INSTR).value;
                double fg = substn.getFrequency(GRID_INSTR).value;
                double C1 = substn.getActivePower(CAB1_INSTR).value;
                run++;
                // With a threshold of 1 the counter resets on every successful poll, so each poll
                // prints a line.
                if(run >= 1 ) {
                    run = 0;
                    System.out.println(String.format("%s: Pbattery=%.2f Pgrid=%.2f fgrid=%.2f Cable1=%.2f ", new Date().toString(), Pb, Pg, fg, C1));
                }

            } catch (InternalServerException e) {
                    e.printStackTrace();
            } catch (CommunicationException e) {
                    e.printStackTrace();
            }

            try {
                    // The sleep follows failed polls too, so a failing server is retried every 500
                    // ms rather than in a tight loop.
                    Thread.sleep(500);
            } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    running = false;
            }            
        } // while(running)
    }
    
}
