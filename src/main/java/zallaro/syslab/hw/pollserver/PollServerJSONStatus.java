/*
 * Serves an HTTP endpoint that reports the status of a poll server and of each device it polls as
 * one JSON document. Only requests whose "cmd" parameter is "json", in any case, get that
 * document; all other requests get a 404 response. The body is built by appending text, with each
 * field followed by ", ". Array elements are separated only between entries, and the last
 * separator of each device object is handled after its optional fields.
 */
package zallaro.syslab.hw.pollserver;

import java.io.IOException;
import java.util.Properties;

import zallaro.syslab.util.NanoHTTPD;
import zallaro.syslab.util.RichStatus;

/**
 * A JSON representation of an abstract poll server status.
 *
 */
public class PollServerJSONStatus extends NanoHTTPD {

    private static final String CMDPARM = "cmd";
    private AbstractPollServer ps;

    public PollServerJSONStatus(AbstractPollServer ps, int port) throws IOException {
        super(port);
        this.ps = ps;
    }

    @Override
    public Response serve(String uri, String method, Properties header, Properties parms) {
        // A missing parameter gives null, which equalsIgnoreCase treats as no match, so such
        // requests fall through to the 404 response.
        String cmdparm = parms.getProperty(CMDPARM);
        if("json".equalsIgnoreCase(cmdparm)) {
            return serveJson();
        }
        return new Response("404 Not Found", "text/plain", "Error 404, not found.");
    }

    private Response serveJson() {
        StringBuilder msg = new StringBuilder();
        // Both states are read once up front, so the server part and the device part each use a
        // single snapshot for the whole document.
        RichStatus pollServerState = ps.getPollServerState();
        RichStatus[] polledDERState = ps.getDERState();

        /*
         {  "pollserver": {
              "name": "Demo poll server",
              "status": "SHUTDOWN",
              "message": "Demo device",
              "source": "zallaro.syslab.hw.device.DemoDevice$14",
              "stacktrace": [
                        {"line": "zallaro.syslab.hw.device.DemoDevice$14.getSource(DemoDevice.java:634)"},
                         {"line": "java.lang.Exception"}
              ],
              "device": [
                  { "name": "Device 1",
                    "status": "ERROR","message": "Device 1 error",
                    "source": "source 1",
                    "stacktrace": [
                            {"line": "First line"},
                            {"line": "Second line"}
                    ]
                  },
                  { "name": "Device 2",
                    "status": "ERROR",
                    "message": "Device 2 error",
                    "source": "source 2",
                    "stacktrace": [
                            {"line": "Third line"},
                            {"line": "Fourth line"}
                    ]
                  }
             ]
        }}
        */

        msg.append("{\"pollserver\": { ");
        msg.append("\"name\": \"" + escape(ps.getPollServerName()) + "\", ");
        msg.append("\"status\": \"" + pollServerState.getStateString() + "\", ");

        if(pollServerState.getMessage() != null) {
            msg.append("\"message\": \"" + escape(pollServerState.getMessage()) + "\", ");
        }
        if(pollServerState.getSource() != null) {
            msg.append("\"source\": \"" + escape(pollServerState.getSource()) + "\", ");
        }
        if(pollServerState.getStackTrace() != null) {
            msg.append("\"stacktrace\": [");
            StackTraceElement[] ste = pollServerState.getStackTrace();
            for (int i = 0; i < ste.length; i++) {
                // The separator goes before every element except the first, so the array never
                // ends with a comma.
                if(i>0) msg.append(", ");
                msg.append("{\"line\": \"" + escape(ste[i].toString()) + "\"} ");
            }
            msg.append("], ");
        }

        msg.append("\"device\": [ ");
        // Names are fetched by index, so getDERName(i) must describe the same device as element i
        // of the getDERState array.
        for (int i = 0; i < polledDERState.length; i++) {
            if(i>0) msg.append(", ");
            msg.append(" { \"name\": \"" + escape(ps.getDERName(i)) + "\", ");
            msg.append("\"status\": \"" + polledDERState[i].getStateString() + "\", ");

            if(polledDERState[i].getMessage() != null) {
                msg.append("\"message\": \"" + escape(polledDERState[i].getMessage()) + "\", ");
            }
            if(polledDERState[i].getSource() != null) {
                msg.append("\"source\": \"" + escape(polledDERState[i].getSource()) + "\", ");
            }
            if(polledDERState[i].getStackTrace() != null) {
                msg.append("\"stacktrace\": [");
                StackTraceElement[] ste = polledDERState[i].getStackTrace();
                for (int j = 0; j < ste.length; j++) {
                    if(j>0) msg.append(", ");
                    msg.append("{\"line\": \"" + escape(ste[j].toString()) + "\"} ");
                }
                // No trailing comma here, because stacktrace is the last field of a device object;
                // if it is absent, the preceding field's ", " is removed instead.
                msg.append("] ");
            } else {
                // With no stack trace, this drops the ", " left by the last field that was
                // written. For example, `"status": "ERROR", ` becomes `"status": "ERROR"` before
                // the closing brace.
                msg.setLength(msg.length() - 2);
            }

            msg.append("} ");
        }
        msg.append("] ");
        msg.append("}}");

        return new Response("200 OK", "text/html", msg.toString());
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added in front of each
     * quote is not doubled again. For example, a\b"c becomes a\\b\"c.
     */
    private String escape(String msg) {
        msg = msg.replace("\\", "\\\\");
        msg = msg.replace("\"", "\\\"");
        return msg;
    }
}
