/*
 * Polls a battery unit over RMI and shows its AC active power, refreshed about every half second
 * on one console line. The constructor binds the battery client under the unit name on port 1099,
 * exits with status 1 if that fails, and starts a thread that reads, prints and sleeps until
 * interrupted.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

public class VRBbatteryReader implements Runnable {

    // server hosting the 'batt1' unit
    private static final String BATTSERVER = "node-12.example";
    // the unit in battery server's conf file
    private static final String BATTUNIT = "batt1";
    
    private boolean running;
    private Thread myThread;
    private VRBBatteryRMIClient batt;
    private boolean connected;
    
    
    public static void main(String[] args) {
        new VRBbatteryReader(BATTUNIT, BATTSERVER);
    }
    
    
    /**
     * Unlike the switchboard readers, no config file is read; only the unit name and the server
     * are needed.
     */
    private VRBbatteryReader(String batunit, String batserver) {
        String interfaceName = "typebased_RMI_Battery";
        int port = 1099;
        String svrname = batunit;
        RMITransportDetails rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname);
        batt = new VRBBatteryRMIClient();
        try {
            batt.setTransportDetails(rmiTrD);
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
        myThread.start();
    }
    
    
    @Override
    public void run() {
        int run = 0;
        while(running) {
            try { 
                double Pb = batt.getACActivePower().value;
                run++;
                if(run >= 1 ) {
                    run = 0;
                    // Printing with a trailing carriage return and no newline moves the cursor
                    // back to the line start, so each reading overwrites the previous one on a
                    // terminal.
                    System.out.print(String.format("%s: Pbattery=%.2f \r", new Date().toString(), Pb));
                }

            } catch (InternalServerException e) {
                    e.printStackTrace();
            } catch (CommunicationException e) {
                    e.printStackTrace();
            }

            try {
                    Thread.sleep(500);
            } catch (InterruptedException e) {
                    // Clearing running after restoring the interrupt flag ends the loop at its
                    // next check.
                    Thread.currentThread().interrupt();
                    running = false;
            }            
        } // while(running)
    }

}
