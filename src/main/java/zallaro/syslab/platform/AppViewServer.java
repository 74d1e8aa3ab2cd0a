/*
 * Serves an HTML status page, and a JSON variant, for the applications of an AppContainer over
 * NanoHTTPD, and turns form submissions into start, stop or app-specific requests. serve reads the
 * cmd and app query parameters and first hands any requested change to changeApp or to the app's
 * own serve method. It then renders the page from the container's current state, so the change
 * already shows in the same response. Each table row carries GET forms aimed at this same host and
 * port, carrying the app name and command, which is how the buttons reach serve again.
 */
package zallaro.syslab.platform;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Properties;

import zallaro.syslab.platform.HostedApp.Status;
import zallaro.syslab.util.NanoHTTPD;

public class AppViewServer extends NanoHTTPD
{
    // members
    private String hostName;
    private int port;
    private AppContainer appContainer;

    // strings
    private final static String[] STATUS_STOPPED =
    {
        "&nbsp;Stopped&nbsp;",
        "<span style=\"background-color:#FF3333\"><b>&nbsp;Stopped&nbsp;</b></span>",
    };
    /**
     * As in each status array here, index 0 holds the plain label and index 1 the
     * colour-highlighted one; serve picks index 1 only for the status the app is in.
     */
    private final static String[] STATUS_STOPPING =
    {
        "&nbsp;Stopping&nbsp;",
        "<span style=\"background-color:#FF9900\"><b>&nbsp;Stopping&nbsp;</b></span>",
    };
    private final static String[] STATUS_RUNNING =
    {
        "&nbsp;Running&nbsp;",
        "<span style=\"background-color:#00FF00\"><b>&nbsp;Running&nbsp;</b></span>",
    };
    private final static String[] STATUS_STARTING =
    {
        "&nbsp;Starting&nbsp;",
        "<span style=\"background-color:#FFCC00\"><b>&nbsp;Starting&nbsp;</b></span>",
    };
    private final static String[] STATUS_ERROR =
    {
        "&nbsp;Error&nbsp;",
        "<span style=\"background-color:#FF0000\"><b>&nbsp;Error&nbsp;</b></span>",
    };

    private final static String CMDPARM = "cmd";
    private final static String APPPARM = "app";
    private final static String START_COMMAND = "start";
    private final static String STOP_COMMAND = "stop";
    private final static String APP_SPECIFIC_PREFIX = "app-specific";

    private final static String STYLESHEET =
        "<style type=\"text/css\">\n" +
        "body { background-color:#FFFFFF;}\n" +
        "* { color:black; font-family:Verdana,Helvetica,Arial,sans-serif; font-size:small }\n" +
        "h1 { font-size:200%;\n" +
        "     color:#000080;\n" +
        "     font-style:bold;\n" +
        "     border-bottom:solid thin black; }\n" +
        "p,li  { line-height:140%;\n" +
        "        word-spacing:0.3em; }\n" +
        "</style>";


    /**
     * hostName is resolved once from the local host and reused in the page title and in every form
     * action URL, so buttons target this machine by name and the port given here. An IOException
     * from the parent constructor propagates, and ApplicationServer catches a BindException from
     * it to try the next port.
     */
    public AppViewServer(AppContainer ac, int port) throws IOException
    {
        super(port);

        this.port = port;
        this.appContainer = ac;
        this.hostName = InetAddress.getLocalHost().getHostName();
    }

    @Override
    public Response serve(String uri, String method, Properties header, Properties parms)
    {
        boolean error = false;
        boolean forbidden = false;
        boolean notfound = false;
        // Seconds for the page's meta refresh; drops to 1 whenever a command requested a change,
        // so the follow-up state appears quickly.
        int refreshTime = 60;

        String cmdparm = parms.getProperty(CMDPARM);
        String appparm = parms.getProperty(APPPARM);

        // cmd=json short-circuits everything else, including any app parameter, and returns only
        // the JSON list.
        if ("json".equalsIgnoreCase(cmdparm))
            return serveJson();

        boolean isStartCmd = START_COMMAND.equals(cmdparm);
        boolean isStopCmd = STOP_COMMAND.equals(cmdparm);
        // Both commands are expressed as a target status; changeApp turns it into the transitional
        // Starting or Stopping state and decides whether the request applies.
        if (isStartCmd || isStopCmd)
        {
            HostedApp.Status newStatus =
                    isStartCmd ? HostedApp.Status.Running : HostedApp.Status.Stopped;

            // app=required, in any case, applies the command to every app the container reports as
            // required rather than to an app of that name; refreshTime drops to 1 if at least one
            // of them changed.
            if ("required".equalsIgnoreCase(appparm)) { // apply to required apps
                List<HostedApp> apps = appContainer.getRequiredApps();
                for (HostedApp app : apps)
                    if (changeApp(app, newStatus))
                        refreshTime = 1;
            }
            else { // apply to a specific app
                // An unknown or absent app name gives a 404 below; an app that exists but is in a
                // state the command does not apply to still gets the normal page.
                HostedApp a = appContainer.getAppByName(appparm);
                if (a == null)
                    notfound = true;
                else if (changeApp(a,newStatus))
                    refreshTime = 1;
            }
        }

        // Reached from the extra button form, which carries cmd=app-specific; the full parameter
        // set goes to the named app, and the refresh is shortened whether or not the app did
        // anything.
        if (APP_SPECIFIC_PREFIX.equals(cmdparm)) {
            HostedApp app = appContainer.getAppByName(appparm);
            if (app == null)
                notfound = true;
            else {
                app.serve(parms);
                refreshTime = 1;
            }
        }

        if (error)
            return new Response("500 Internal Server Error", "text/plain", "Error");

        if (forbidden)
            return new Response("403 Forbidden", "text/plain", "FORBIDDEN: Won't serve for security reasons.");

        // Checked before any HTML is built, so a bad app name in a start, stop or app-specific
        // request never renders the status page.
        if (notfound)
            return new Response("404 Not Found", "text/plain", "Error 404, not found.");


        // prepare html page
        StringBuffer msg = new StringBuffer();

        // header
        msg.append("<head>\n<meta http-equiv=\"refresh\" content=\"" + refreshTime + "\">\n");
        msg.append("<title>" + hostName + " application status</title></head>\n");
        msg.append(STYLESHEET);

        // body
        msg.append("<html>\n<body>\n");
        msg.append("<h1>Application status on " + hostName + "</h1>\n<br/>\n");

        // show app status
        int numApps = appContainer.getNumberOfApps();

        // With no apps the page is just the heading; the table and its rows are built only when
        // the container reports at least one app.
        if (numApps > 0) {
            // TABLE header
            msg.append("<table><tr><th><b>Application name</b></th><th><b>Status</b></th></tr>\n");

            // TABLE rows
            for (int i = 0; i < numApps; i++) {

                HostedApp ha = appContainer.getAppNumber(i);
                Status ha_st = ha.getStatus();

                StringBuffer ha_status = new StringBuffer();
                // All five labels are appended in a fixed order and only the one matching the
                // current status gets its highlighted variant; e.g. a Running app shows Error,
                // Stopped, Stopping and Starting plain and Running in green. Fault is shown with
                // the Error label.
                ha_status.append(STATUS_ERROR[ha_st == Status.Fault ? 1 : 0]);
                ha_status.append(STATUS_STOPPED[ha_st == Status.Stopped ? 1 : 0]);
                ha_status.append(STATUS_STOPPING[ha_st == Status.Stopping ? 1 : 0]);
                ha_status.append(STATUS_STARTING[ha_st == Status.Starting ? 1 : 0]);
                ha_status.append(STATUS_RUNNING[ha_st == Status.Running ? 1 : 0]);

                msg.append("<tr><td>" + ha.getName() + "</td><td>" + ha_status.toString() + "</td>\n");

                String extraButton = ha.getExtraHtmlButton();
                // The button states mirror changeApp: START is clickable only when a start would
                // be accepted (Stopped or Fault) and STOP only when Running, so transitional
                // states disable both.
                boolean enableStartButton = ha_st == Status.Stopped || ha_st == Status.Fault;
                boolean enableStopButton = ha_st == Status.Running;

                msg.append("<td><form action=\"http://" + hostName+":"+port + "\" method=\"get\">"
                        + " <input type=\"hidden\" name=\"app\" value=\"" + ha.getName() + "\">"
                        + "<input type=\"hidden\" name=\"cmd\" value=\""+START_COMMAND+"\">"
                        + "<input " + (enableStartButton ? "" : "disabled ") + "type=\"submit\" value=\"START\"></form></td>\n"
                );
                msg.append("<td><form action=\"http://" + hostName+":"+port + "\" method=\"get\">"
                        + " <input type=\"hidden\" name=\"app\" value=\"" + ha.getName() + "\">"
                        + "<input type=\"hidden\" name=\"cmd\" value=\""+STOP_COMMAND+"\">"
                        + "<input "+ (enableStopButton ? "" : "disabled ") + "type=\"submit\" value=\"STOP\"></form></td>\n"
                );

                // The app's extra button HTML is placed inside its own form with cmd=app-specific,
                // so submitting it reaches the app-specific branch of serve with the app name and
                // any inputs the button markup adds; a null or empty button gives an empty cell to
                // keep the columns aligned.
                if (extraButton != null && !extraButton.equals(""))
                    msg.append("<td><form action=\"http://" + hostName+":"+port + "\" method=\"get\">"
                            + " <input type=\"hidden\" name=\"app\" value=\"" + ha.getName() + "\">"
                            + "<input type=\"hidden\" name=\"cmd\" value=\"" + APP_SPECIFIC_PREFIX + "\"/>"
                            + extraButton
                            + "</form></td>\n"
                );

                else
                    msg.append("<td>&nbsp;</td>\n");

                msg.append("</tr>\n");

                // extra lines
                if (ha_st == Status.Fault)
                    msg.append("<tr><td colspan=\"99\">&nbsp;&nbsp;&nbsp;+--------->" + ha.getFaultMessage() + "</td></tr>");

                // colspan 99 is larger than the row's column count, so the fault message and extra
                // line span the full table width beneath the app's row.
                String extraLine = ha.getExtraHtmlLine();
                 if (extraLine != null && !extraLine.equals(""))
                    msg.append("<tr><td colspan=\"99\">" + extraLine + "</td></tr>");

            }

            msg.append("</table>\n</body>\n</html>\n");
        }

        return new Response("200 OK", "text/html", msg.toString());

    }

    /**
     * Passes a requested target status to the app's setStatus: Running starts an app that is
     * Stopped or in Fault, Stopped stops one that is Running, and any other combination is
     * ignored. Returns true when a transition was requested, which serve uses only to shorten the
     * refresh time; the result of setStatus is not consulted.
     */
    private boolean changeApp(HostedApp a, Status newStatus)
    {
        Status appStatus = a.getStatus();

        if (newStatus == Status.Running &&
            (appStatus == Status.Stopped || appStatus == Status.Fault))
        {
            a.setStatus(Status.Starting);
            return true;
        }
        else if (newStatus == Status.Stopped &&
                 appStatus == Status.Running)
        {
            a.setStatus(Status.Stopping);
            return true;
        }

        // otherwise
        return false;
    }

    /**
     * Builds a JSON array with one object per app in container order, holding name, status,
     * autostart and error; every value is a quoted string, so autostart reads "true" or "false".
     * The separator goes before every element except the first, giving e.g. [{...}, {...}], and []
     * when there are no apps.
     */
    private Response serveJson() {
        StringBuilder msg = new StringBuilder();

        int numApps = appContainer.getNumberOfApps();
        msg.append("[");
        for (int i = 0; i < numApps; i++) {
            HostedApp app = appContainer.getAppNumber(i);

            String name = app.getName();
            Status status = app.getStatus();

            if (i > 0) msg.append(", ");

            msg.append("{ ");
            msg.append("\"name\": \"" + escape(name) + "\"");
            // The enum constant's name is written as is, e.g. Running; Status constants are plain
            // identifiers, so no escaping is applied.
            msg.append(", \"status\": \"" + status + "\"");
            msg.append(", \"autostart\": \"" + app.isAutostart() + "\"");
            // getFaultMessage returns an empty string unless the app is in Fault, so error is ""
            // for apps in any other state.
            msg.append(", \"error\": \"" + escape(app.getFaultMessage()) + "\"");
            msg.append("}");
        }
        msg.append("]");

        return new Response("200 OK", "text/html", msg.toString());
    }

    /**
     * Escapes just enough for a value to sit inside JSON string quotes; backslashes are doubled
     * first so the backslashes added for quotes and newlines are not doubled again. Example: say
     * "hi" becomes say \"hi\".
     */
    private String escape(String msg) {
        msg = msg.replace("\\", "\\\\");
        msg = msg.replace("\"", "\\\"");
        msg = msg.replace("\n", "\\n");
        return msg;
    }
}
