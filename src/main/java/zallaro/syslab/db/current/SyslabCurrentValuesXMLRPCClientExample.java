/*
 * Command-line demonstration of the current-values client: it connects to the host in the first
 * argument or a default name, lists the provided measurement names, fetches last values for all of
 * them and history for the first, and prints counts of null, NaN, zero, tiny and other values.
 * Each step has its own try block, so a failure prints a stack trace and the next step still runs.
 */
package zallaro.syslab.db.current;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.model.CompositeMeasurement;

public class SyslabCurrentValuesXMLRPCClientExample {
    private static PrintStream out = System.out;
    
    public static void main(String[] args) {
        String hostName = "measurement-host.example";
        if (args.length>0) {
            hostName = args[0];
        }
        
        // Runs before the client is created, since it sets the defaults that later HTTPS
        // connections pick up.
        SyslabCurrentValuesXMLRPCClient.ignoreSSLErrors();
        
        SyslabCurrentValuesXMLRPCClient client = new SyslabCurrentValuesXMLRPCClient(hostName);
        
        // Starts empty so that a failed name query still leaves a list for the later calls.
        List<String> names = new ArrayList<String>();
        
        try {
            names = client.getProvidedValues();
            out.println("== provided names " + names.size());
            out.println(names.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            out.println();
            List<CompositeMeasurement> values = client.getLastValues(names);
            out.println("== current " + values.size());
            stats(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            out.println();
            // subList(0, 1) throws when no names are known; the catch below reports it.
            ArrayList<ArrayList<CompositeMeasurement>> history = client.getHistoryValues(names.subList(0, 1));

            out.println("== history " + history.get(0).size());
            stats(history.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void stats(List<CompositeMeasurement> d) {
        int nulls   = 0;
        int nans    = 0;
        int zeros   = 0;
        int small   = 0;
        int normal  = 0;
        
        // Order matters: exact 0.0 is tested before the small range, so zero, and -0.0 which
        // equals it, counts only as zero. For example, 3e-6 counts as small and 2e-5 as normal.
        for (CompositeMeasurement cm : d) {
            if (cm == null) {
                nulls++;
            } else if (Double.isNaN(cm.value)) {
                nans++;
            } else if (cm.value == 0.0){
                zeros++;
            } else if (Math.abs(cm.value) < 0.00001) {
                small++;
            } else {
                normal++;
            }
        }
        
        out.println("nulls: " + nulls);
        out.println("nans: "  + nans);
        out.println("zeros: " + zeros);
        out.println("small: " + small);
        out.println("normal: "+ normal);
    }
}
