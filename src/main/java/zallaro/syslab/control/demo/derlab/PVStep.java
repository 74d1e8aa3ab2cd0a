/*
 * Sets a controllable load's constant active power from numbers typed on standard input. The
 * constructor looks up switchboard 319-2 in the config, binds a substation client and a load
 * client over RMI, and starts a thread on run. run starts the load, then reads one line at a time,
 * clamps each number to 0..15 and sends it with setConstantP. Typing q, or closing the input,
 * exits the process.
 */
package zallaro.syslab.control.demo.derlab;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class PVStep implements Runnable {

    /**
     * Bounds applied to every typed value before it reaches the load: for example, 20 becomes 15
     * and -3 becomes 0.
     */
    private static final double MAX_LOAD_POWER = 15;
    private static final double MIN_LOAD_POWER = 0;
    
    // server hosting the 319-2 switchboard
    private static final String SWB319SERVER = "node-01.example";
    // xml config file for the switchboard
    private static final String SWB319CONFFILE = "conf/syslab01-conf.xml";
    // the conf file unit corresponding to this switchboard
    private static final String SWB319UNIT = "319-2";
    
    // server hosting the 'load1' unit
    private static final String LOADSERVER = "node-05.example";
    // the unit in load1 server's conf file
    private static final String LOADUNIT = "load1";
    
    private boolean running;
    private Thread myThread;
    private StandardSubstationRMIClient substn;
    private GenericLoadRMIClient load;
    private Switchboard swb = null;
    private boolean connected;
    
    
    public static void main(String[] args) {
        new PVStep(SWB319CONFFILE, SWB319UNIT, SWB319SERVER, LOADUNIT, LOADSERVER);
    }
    
    
    /**
     * readConfig runs before any connection, so an unknown switchboard unit throws
     * IllegalArgumentException and nothing is contacted.
     */
    private PVStep(String swbConfigFile, String swbunit, String swbserver, String loadunit, String loadserver) {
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
        
        // connect to load
        interfaceName = "typebased_RMI_Load";
        // The load client reuses port 1099 but looks up the load unit name under the load
        // interface name on its own server.
        svrname = loadunit;
        rmiTrD = new RMITransportDetails(loadserver, port, interfaceName, svrname);
        load = new GenericLoadRMIClient();
        try {
            load.setTransportDetails(rmiTrD);
            connected = true;
        } catch (CommunicationException e) {
            e.printStackTrace();
            connected = false;
        }
        
        if(!connected) {
            System.out.println("No connection. Exiting.");
            System.exit(1);
        }
        // No "Running." line is printed here; the thread's first output is the "Enter Load P:"
        // prompt.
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
        if(swb == null)
            throw(new IllegalArgumentException("No switchboard named '" + unit + "'."));
    }


    @Override
    public void run() {
        // If a remote call or the read throws, the error is printed and this outer loop starts
        // over: the load is started again and the prompt repeats with a new reader.
        while(running) {
            double Pb = 0;
            try {
                load.startLoad(); // start load in case it's not already (does nothing if it was already running)
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
                String input = "";
                System.out.println("Enter Load P:");
                while(!input.equals("q")) {
                    // End of input ends the tool as 'q' does.
                    input = reader.readLine();
                    if (input == null) input = "q";
                    try {
                        // Parsing "q" fails, so quitting goes through the NumberFormatException
                        // branch, which calls System.exit(0); the inner loop therefore ends by
                        // exit or by an exception.
                        Pb = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        if(!(input.equals("q")))
                            System.err.println("Unable to parse input. Enter 'q' to quit");
                        else
                            System.exit(0);
                        // Skips the clamp and the send, so an unparsable line leaves the load at
                        // its last setpoint.
                        continue;
                    }
                    if(Pb > MAX_LOAD_POWER )
                        Pb = MAX_LOAD_POWER ;
                    else if(Pb < MIN_LOAD_POWER )
                        Pb = MIN_LOAD_POWER ;

                    // Each accepted value is sent at once after clamping; for input 7.5 the load
                    // is set to 7.5 and the message echoes it.
                    load.setConstantP(Pb);
                    System.out.println("Load output set to: " + Pb);

                }
            } catch (InternalServerException e) {
                    e.printStackTrace();
            } catch (CommunicationException e) {
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }
        } 
    }
    
}
