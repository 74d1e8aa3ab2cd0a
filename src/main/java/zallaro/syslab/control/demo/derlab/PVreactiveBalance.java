/*
 * Regulates the line-to-line voltage seen at one switchboard meter by adjusting a PV inverter's
 * reactive power setpoint. The constructor looks up switchboard 715-2, binds a substation client
 * and a PV client over RMI, and starts a thread on run. Every 500 ms, run reads the AB voltage and
 * the inverter's reactive power. On every 20th round it adds half the voltage error to an
 * accumulated setpoint, clamps it to plus or minus 5, and sends it with setQ.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;

public class PVreactiveBalance implements Runnable {

    // instrument at which the solar voltage is monitored
    private static final int SOLAR_METER = 4;
    // server hosting the 715 switchboard
    private static final String SWB715SERVER = "node-09.example";
    // xml config file for the switchboard
    private static final String SWB715CONFFILE = "conf/syslab09-conf.xml";
    // the conf file unit corresponding to this switchboard
    private static final String SWB715UNIT = "715-2";
    // server hosting the 'pv715' unit
    private static final String PVSERVER = "node-10.example";
    // the unit in the PV server's conf file
    private static final String PVUNIT = "pv715";
    private boolean running;
    private Thread myThread;
    private StandardSubstationRMIClient substn;
    private PVSystemRMIClient pv;
    private Switchboard swb = null;
    private boolean connected;
    
    
    public static void main(String[] args) {
        new PVreactiveBalance(SWB715CONFFILE, SWB715UNIT, SWB715SERVER, PVUNIT, PVSERVER);
    }
    
    
    /**
     * The substation connection is made before the PV one, and the thread starts only after both
     * attempts; readConfig throws first for an unknown unit.
     */
    private PVreactiveBalance(String swbConfigFile, String swbunit, String swbserver, String inv1, String pvserver) {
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
        
        // connect to PV inverter
        interfaceName = "typebased_RMI_PV";
        svrname = inv1;
        rmiTrD = new RMITransportDetails(pvserver, port, interfaceName, svrname);
        pv = new PVSystemRMIClient();
        try {
            pv.setTransportDetails(rmiTrD);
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
        // Vref 400 is the target for the AB voltage. Qsetd is the accumulated setpoint and
        // persists across rounds, while Qset is recomputed from each reading.
        double Verror = 0, Vref = 400, Vactual = 400;
        double Qactual = 0, Qset = 0, Qsetd = 0; 
        int run = 0;

        while(running) {
            try { 
                Vactual = substn.getInterphaseVoltages(SOLAR_METER).getPhaseAB().value;

                Qactual = pv.getACReactivePower().value;                

                Verror = Vref - Vactual;   // positive error when voltage is too low
                // Proportional step of 0.5 per unit of voltage error: a reading of 396 gives
                // Verror 4 and Qset 2, and a reading of 404 gives Qset -2.
                Qset = 0.5 * Verror;
                
                run++;
                // Only every 20th round, about 10 s plus call time, updates the inverter; the Qset
                // values of the 19 rounds in between are overwritten and never added.
                if(run >= 20 ) {
                    run = 0;
                    
                    // Accumulating makes the loop integral: for example, Qsetd 4 plus Qset 2 gives
                    // 6, which the clamp cuts to 5, so a persistent error keeps the setpoint
                    // pinned at a limit.
                    Qsetd = Qsetd + Qset;
                    if(Qsetd >= 5)
                        Qsetd = 5;
                    else if(Qsetd <= -5)
                        Qsetd = -5;
                    
                    pv.setQ(Qsetd);   // negative error when voltage is too high
                    
                    // Qsetpoint in this line is the step Qset computed this round, while Qsetd is
                    // the value actually sent to the inverter.
                    System.out.println(String.format("%s: Voltage=%.2f Vdiff=%.2f Qsetpoint=%.2f Qactual=%.2f Qsetd=%.2f", new Date().toString(), Vactual, Verror, Qset, Qactual, Qsetd));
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
                    running = false;
            }            
        } // while(running)
    }

}
