package test.cangateway;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * Processes text commands and prepares the corresponding responses.
 */
public class ModuleTestProtocol {

    private static final String LINESEP = "\n";
    private Hashtable<String, CompositeMeasurement> data;
    /**
     * Scientific notation with three decimals, for example 95 becomes 9.500E01.
     */
    private static final DecimalFormat FORM = new DecimalFormat("0.000E00");

    public ModuleTestProtocol(Hashtable<String, CompositeMeasurement> data) {
        this.data = data;
    }

    // Returns the requested data, or an error message for unknown commands
    public String processInput(String inp) {
        String out = null;

        // Only this one command is recognised, and case does not matter; a null input throws.
        if(inp.equalsIgnoreCase("Request data")) {
            out = prepareDataOutput();
        } else {
            out = "Error - unknown command.";
        }
        return out;
    }

    // This method generates a syntax like the following:
    // #BEGIN#
    // RTIME=<current time in millis>
    // SOC=9.500E01@123456456
    // #END#
    //
    // In essence every measured value is represented by varname=value@timestamp
    private String prepareDataOutput() {
        StringBuffer rv = new StringBuffer();

        rv.append("#BEGIN#"+LINESEP);
        rv.append("RTIME="+System.currentTimeMillis()+LINESEP);
        // Locked for the whole walk, so decoder updates cannot interleave with the listing.
        synchronized(data) {
            Enumeration<String> en = data.keys();
            while(en.hasMoreElements()) {
                String dk = en.nextElement();
                CompositeMeasurement dvm = data.get(dk);
                String dv = FORM.format(dvm.value);
                // Entries come out in hashtable order, not sorted, and the timestamp is in
                // microseconds.
                rv.append(dk+"="+dv+"@"+dvm.timestampMicros+LINESEP);
            }
        }
        rv.append("#END#"+LINESEP);
        return rv.toString();
    }
}
