package zallaro.syslab.control.demo.battbalance;

import java.text.DecimalFormat;
import java.util.Random;

import zallaro.syslab.comm.bcast.BroadcastLogSender;

/**
* Implements various battery services
* at the moment it is just battery testing
*
*/
public class BatterySchedule {

    private static BatteryOperations batteryOperations;
    private static BroadcastLogSender blog;
    private static final String LOGID = "BattSched";

    /*
     * Random walk
     */
    public static void RandomWalk(double minSOC, double maxSOC){
        // Default of 100 steps; the loop below runs nSteps+1 times, so this makes 101 moves.
        RandomWalk(minSOC, maxSOC, 100);
    }

    /**
     * Returns at once when the range is empty or inverted, so no battery command is sent.
     */
    public static void RandomWalk(double minSOC, double maxSOC, int nSteps){
        if(minSOC >= maxSOC)
            return;

        double newSOC;
        double newP;
        Random randomGenerator = new Random();
        

        int n = 0;
        // Post-increment against <= runs the body for n = 0..nSteps, i.e. nSteps+1 times;
        // RandomWalk(0, 80, 50) makes 51 moves.
        while(n++ <=nSteps) {
            newSOC = minSOC+(maxSOC-minSOC)*randomGenerator.nextFloat(); // random between minSOC and maxSOC
            newP = 15.f*randomGenerator.nextFloat(); // random between 0 and 15 kW

            String newSOCStr = new DecimalFormat("0.00").format(newSOC);
            String newPStr = new DecimalFormat("0.00").format(newP);
            // Compares the current SOC with the target: a higher target logs "Charging", an equal
            // or lower one "Discharging".
            String actionStr = ((batteryOperations.getSOC()-newSOC) < 0)?"Charging":"Discharging";
                
            // Log whether we are charging or discharging the battery
            blog.send(LOGID, actionStr + " battery to "+newSOCStr+"% SOC at P="+newPStr+" kW." , 20);
            System.out.println("new SOC="+newSOC+" new P="+newP);

            // Drive to new state :)
            if(newP < 3.5) {
                // low power: hold a fixed AC power for an hour instead of driving to the SOC
                newP = (2.0*newP - 3.5d);
                // Maps a draw in [0, 3.5) onto [-3.5, 3.5) kW; e.g. 1.0 gives -1.5 and 3.0 gives
                // 2.5.
                batteryOperations.setACPower(newP);
                try {
                    Thread.sleep(3600000); // sleep for 1 hour
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and ends the walk, so a caller can still see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                // Draws of 3.5 kW or more drive the battery to the random SOC at that power
                // instead of holding a fixed power.
                batteryOperations.chargeOrDischargeToRoughSOC(newSOC,newP);
            }
        }

    }


    /**
     * Implements reserve power requirement:
     * once per second the AC power set point is derived from the grid
     * frequency and the battery SOC.
     */
    public static void ReservePower(){
        // Runs until the thread is interrupted; there is no other exit.
        while (true) {
            double f = batteryOperations.getFrequency();
            double soc = batteryOperations.getSOC();
            double powerSetPoint = 0.0;

            // Over-frequency above 50.05 Hz charges (negative set point), but only while SOC is
            // below 95 %.
            if((f > 50.05) && (soc < 95.0))
                powerSetPoint = -15.0*Math.min(-1.0+(f-50.0)*20.0f,1.0);

            // Under-frequency discharges while SOC is above 5 %; e.g. f = 49.9 gives -1 + 0.1*20 =
            // 1, so 15 kW, and f = 49.95 gives 0 kW.
            else if((f < 49.95) && (soc > 5.0))
                powerSetPoint = 15.0*Math.min(-1.0+(50.0-f)*20.0f,1.0);
            else {
                // Only when neither frequency rule applies: a SOC below 10 % or above 90 % sets
                // the set point.
                if(soc < 10.0)
                    powerSetPoint = -5.0;
                if(soc > 90.0)
                    powerSetPoint = 5.0;
            }

            // Sent every pass, so 0 kW is commanded whenever no rule applies.
            batteryOperations.setACPower(powerSetPoint);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }


    public static void FullBatteryScan(double timeOnEachStep) {
        int soc;             // rough SOC in percent
        // 21 SOC levels: 0, 5, ..., 100 %.
        for(soc = 0 ; soc <= 100 ; soc += 5) {

            blog.send(LOGID, "Moving battery to "+soc+"% SOC as base level for next scan.", 20);
            // Reaches the base level at 15 kW before each scan.
            batteryOperations.chargeOrDischargeToRoughSOC((float) soc, 15.f);

            // The 60 steps across -15...+15 kW give the 0.5 kW step named in the log text.
            blog.send(LOGID, "Reached "+soc+"% SOC. Starting scan from -15...+15kW in steps of 0.5kW", 20);
            // at each level of SOC go through sets of power +-15 kW
            batteryOperations.powerScan(-15.f,15.f,60,timeOnEachStep);
        }
    }


    public static void main (String []args) {

        // Must exist before any method sends to the log.
        blog = new BroadcastLogSender(LOGID,new String[]{ "SYSLAB"});
        System.out.println("Starting BatterySchedule...");

        blog.send(LOGID,"Starting battery scheduler",20);

        batteryOperations = new BatteryOperations();
        // The connection must be set up before any schedule reads or commands the battery.
        batteryOperations.setupConnection();

        // Alternates scan and random walk forever; each full scan takes at least 21 * 60 steps *
        // 30 s.
        while (true) {

            blog.send(LOGID, "Performing full battery scan", 20);
            BatterySchedule.FullBatteryScan(30); // do full scan at steps of 30 seconds

            blog.send(LOGID, "Performing random walk test", 20);
            BatterySchedule.RandomWalk(0, 80, 50);     
        }

    }
}
