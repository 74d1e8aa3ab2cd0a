/*
 * Polls one measurement as fast as it can and writes a semicolon-separated line each time the
 * reading changes, with the time since the previous change and the smallest such gap seen so far.
 * main turns the command line into a PrintStream and one DataReceiver, passes both to the
 * constructor and calls run on the same thread. Each DataReceiver implementation connects to its
 * device when constructed and reads one value per getValue call, returning NaN when the read
 * throws. Receivers for one kind of source share connection setup through an abstract base: a
 * fixed battery RMI endpoint, or a substation server whose bay is found by name.
 */
package zallaro.syslab.control.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.DEIFDieselGensetAccessAPI;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.api.VRBBatteryAccessAPI;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.control.demo.handson.DieselConnector;

public class SpeedCheck implements Runnable {
    private PrintStream out;
    /**
     * Must be non-null before run starts, because run calls getValue on it on every pass.
     */
    DataReceiver receiver = null;
    
    /**
     * Source of the polled reading; each implementation shown prints the stack trace and returns
     * NaN when the underlying read throws.
     */
    public static interface DataReceiver {
        public double getValue();
    }
            
    public SpeedCheck(PrintStream out, DataReceiver receiver) {
        this.out = out;        
        this.receiver = receiver;
    }

    /**
     * The interrupt flag is checked only once, on entry, and Thread.interrupted clears it; once
     * the loop starts nothing leaves it, so the method returns only when the flag was already set.
     */
    public void run() {
        if (!Thread.interrupted()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Starting at NaN makes the first reading count as a change, since NaN compares
            // unequal to everything, itself included; for the same reason every NaN from a failed
            // read is logged as a change.
            double lastValue = Double.NaN;
            long lastTime = 0;
            long lowestDelta = Long.MAX_VALUE;
            
            // Polls continuously and logs each change of the value with the time since the previous change
            while (true) {
                // The timestamp is taken before the read, so the logged time is when the poll
                // began, not when the value arrived.
                Date now = new Date();
                long nowTime = now.getTime();
                String nowStr = formatter.format(now);
                
                double value = receiver.getValue();
                // Compares exactly, and there is no pause between polls, so an unchanged reading
                // goes straight back to another read.
                if (value == lastValue) {
                    continue;
                }
                
                lastValue = value;
                // At the first change lastTime is 0, so this delta is the whole epoch time; the
                // second change replaces it with a real gap. Example: changes at t, t+250 and
                // t+400 ms give deltas 250 and 150, and the min column reads 250, then 150.
                lowestDelta = Math.min(lowestDelta, nowTime - lastTime);
                String line;
                // The first line leaves Delta and Min Delta empty but keeps all five columns, so
                // it lines up with the header written by main.
                if (lastTime == 0) {
                    // %f prints six decimals in the default locale, so the decimal separator
                    // follows that locale.
                    line = String.format("%d;%s;%f;%s;%s;", nowTime, nowStr, value, "", "");                    
                } else {
                    line = String.format("%d;%s;%f;%d;%d;", nowTime, nowStr, value, nowTime - lastTime, lowestDelta);
                }
                lastTime = nowTime;
                
                // With a null stream the loop still polls but writes nothing.
                if (out != null) {
                    out.println(line);
                }
            }
        }
    }
    
    /**
     * Connects in the constructor and throws IllegalStateException there when connect returns
     * false, so a constructed instance always holds a client.
     */
    public static class DieselFreqReceiver implements DataReceiver {
        private DieselConnector dc = new DieselConnector();
        private DEIFDieselGensetAccessAPI diesel;
        
        public DieselFreqReceiver() {
            if (!dc.connect()) {
                throw new IllegalStateException("Could not connect to diesel");
            }
            diesel = dc.getClient();
        }
        
        @Override
        public double getValue() {
            // Any exception, runtime ones included, becomes NaN; because NaN never equals
            // lastValue, each failed poll produces its own logged line.
            try {
                return diesel.getGensetFrequency().value;
            } catch (Exception e) {
                e.printStackTrace();
                return Double.NaN;
            }
        }
    }

    /**
     * Sets up the battery RMI client on port 1099 with fixed names; subclasses only choose which
     * reading getValue returns, and their empty constructors rely on this one, run implicitly, for
     * the client setup.
     */
    public static abstract class BatteryReceiver implements DataReceiver {
        protected RMITransportDetails td;
        protected VRBBatteryAccessAPI battery;

        public BatteryReceiver() throws CommunicationException {
            VRBBatteryRMIClient batteryC = new VRBBatteryRMIClient();
            td = new RMITransportDetails("battery-host.example", 1099, "typebased_RMI_Battery", "batt1");
            batteryC.setTransportDetails(td);
            battery = batteryC;
        }
    }
    
    public static class BatteryFreqReceiver extends BatteryReceiver  {

        public BatteryFreqReceiver() throws CommunicationException {
        }
        
        @Override
        public double getValue() {
            try {
                return battery.getACFrequency().value;
            } catch (Exception e) {
                e.printStackTrace();
                return Double.NaN;
            }            
        }
    }
    
    public static class BatteryPowerReceiver extends BatteryReceiver  {

        public BatteryPowerReceiver() throws CommunicationException {
        }
        
        @Override
        public double getValue() {
            try {
                return battery.getACActivePower().value;
            } catch (Exception e) {
                e.printStackTrace();
                return Double.NaN;
            }            
        }
    }

    /**
     * Resolves the bay name to an index once, at construction, and stores it in bayPoint for every
     * later read; -1 marks that no bay has matched yet.
     */
    public static abstract class InstrumentReceiver implements DataReceiver {
        protected StandardSubstationAccessAPI instrument;
        protected int bayPoint = -1;
        
        public InstrumentReceiver(String server, String swb, String bay) {
            StandardSubstationRMIClient client = new StandardSubstationRMIClient();
            RMITransportDetails td = new RMITransportDetails(server, 1099, "typebased_RMI_Substation", swb);
            try {
                client.setTransportDetails(td);
                instrument = client;
                // Scans linearly with a case-sensitive equals, and the first matching name wins;
                // getNumBays is called again on every pass.
                for (int no = 0; no < instrument.getNumBays(); no++) {
                     if (instrument.getBayName(no).equals(bay)) {
                            bayPoint = no;
                            break;
                     }
                }
            } catch (Exception e) {
                // Any exception from the transport setup or the bay lookup is replaced by this
                // one, which carries only a message.
                throw new RuntimeException("Error when determining bay number");
            }
            // Reached when the lookup ran without error but no name matched.
            if (bayPoint < 0) {
                throw new RuntimeException("No bay named '" + bay + "' found");
            }
        }
    }
    
    public static class InstrumentPowerReceiver extends InstrumentReceiver {

        public InstrumentPowerReceiver(String server, String swb, String bay) {
            super(server, swb, bay);
        }
        
        @Override
        public double getValue() {
            try {
                // bayPoint was checked to be non-negative in the constructor, so it is a valid
                // index for this read.
                return instrument.getActivePower(bayPoint).value;
            } catch (Exception e) {
                e.printStackTrace();
                return Double.NaN;
            }            
        }
    }
    
    public static class InstrumentFreqReceiver extends InstrumentReceiver {

        public InstrumentFreqReceiver(String server, String swb, String bay) {
            super(server, swb, bay);
        }
        
        @Override
        public double getValue() {
            try {
                return instrument.getFrequency(bayPoint).value;
            } catch (Exception e) {
                e.printStackTrace();
                return Double.NaN;
            }            
        }
    }
        
    /**
     * Options are applied left to right: a later source option replaces an earlier receiver, and
     * each receiver connects as soon as its option is parsed. After -o, later error and usage
     * messages go to the file too.
     */
    public static void main(String args[]) {
        try {
            String header = String.format("%s;%s;%s;%s;", "Epoch", "Date", "Value", "Delta", "Min Delta");
            PrintStream out = System.out;
            DataReceiver receiver = null;
            
            for (int i=0; i<args.length; i++) {
                if (args[i].equals("-o")) {
                    i++;
                    if (i>=args.length) {
                        out.println("-o needs an argument");
                        System.exit(1);
                    }

                    // The header is written only when the file is missing or empty, so appending
                    // to an existing log does not repeat it; System.out never gets a header.
                    boolean printHeader = false;
                    File file = new File(args[i]);
                    if (!file.exists() || file.length() == 0) {
                        printHeader = true;
                    }
                    // Opens in append mode, so earlier runs' lines are kept.
                    out = new PrintStream(new FileOutputStream(args[i], true));
                    if (printHeader) {
                        out.println(header);
                    }
                } else if (args[i].equals("-fdiesel")) {
                    receiver = new DieselFreqReceiver();
                } else if (args[i].equals("-fbattery")) {
                    receiver = new BatteryFreqReceiver();
                } else if (args[i].equals("-pbattery")) {
                    receiver = new BatteryPowerReceiver();
                } else if (args[i].equals("-fbay")) {
                    // Three values must follow the option: with -fbay at index 0, indexes 1 to 3
                    // must exist, so a length of 4 passes because 3 < 4.
                    if (i+3>=args.length) {
                        out.println("-fbay expects three parameters");
                        System.exit(1);
                    }
                    receiver = new InstrumentFreqReceiver(args[i+1], args[i+2], args[i+3]);
                    // Skips the three consumed values; the loop's own increment then moves to the
                    // next option.
                    i+=3;
                } else if (args[i].equals("-pbay")) {
                    if (i+3>=args.length) {
                        out.println("-pbay expects three parameters");
                        System.exit(1);
                    }
                    receiver = new InstrumentPowerReceiver(args[i+1], args[i+2], args[i+3]);
                    i+=3;
                } else {
                    // -h prints only the usage; any other unknown option prints its name first.
                    // Both exit with status 1.
                    if (!"-h".equals(args[i])) {
                        out.println(" " + args[i] + " not recognized");
                    }
                    out.println("Usage: ...");
                    out.println("  -o <output file>");
                    out.println("  -fdiesel      frequency of diesel");
                    out.println("  -fbattery     frequency of battery");
                    out.println("  -fbay server  swb bay frequency of a bay of a switchboard");
                    out.println("  -pbattery     power of battery");
                    out.println("  -pbay server  swb bay power of a bay of a switchboard");
                    System.exit(1);
                }
            }
            
            // receiver stays null when no source option was given. run then blocks this thread.
            SpeedCheck ddc = new SpeedCheck(out, receiver);
            ddc.run();
        } catch (Exception e) {
            // Failures during setup, such as a receiver that cannot connect, print to System.out
            // and main ends.
            e.printStackTrace(System.out);
        }
    }
    
}
