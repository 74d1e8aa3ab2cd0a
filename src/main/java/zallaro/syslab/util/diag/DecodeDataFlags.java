/*
 * Decodes Base64 flag strings given on the command line into a measurement's quality, source,
 * validity and time-precision fields, and prints each field by name. Only the last argument's
 * flags are printed, because each argument overwrites the measurement from the one before. A
 * string rejected with IllegalArgumentException prints its message and ends the run with status 1.
 */
package zallaro.syslab.util.diag;

import java.io.PrintStream;

import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.Quality;
import zallaro.syslab.model.Source;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.Validity;

public class DecodeDataFlags {
    public static void main(String[] args) {
        // With no argument, usage is printed and the run exits with status 1.
        if (args.length < 1) {
            printUsage();
            System.exit(1);
        }
        System.out.println("args[0]=" + args[0]);
        CompositeMeasurement cm = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // A new measurement per argument keeps flags from an earlier string from carrying into
            // the next.
            cm = new CompositeMeasurement(0.0);
            try {
                cm.applyBase64AsMeta(arg);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
                System.exit(1);
            }
        }
        if (cm != null) {
            System.out.println("Quality=" + Quality.toString(cm.quality));
            System.out.println("Source=" + Source.toString(cm.source));
            System.out.println("Validity=" + Validity.toString(cm.validity));
            System.out.println("TimePrecision=" + TimePrecision.toString(cm.timePrecision));
        }
    }

    private static void printUsage() {
        PrintStream out = System.out;
        out.println("Usage: DecodeDataFlags <Flagstring> [<Flagstring>]...");
    }
}
