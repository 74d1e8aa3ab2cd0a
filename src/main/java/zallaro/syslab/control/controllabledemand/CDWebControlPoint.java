/*
 * Serves one HTML page per HTTP request. Each request reads current controllable demand data from
 * a remote aggregator over RMI, may send it a new energy goal, and ends with a form for submitting
 * the next goal. The static serve looks up the aggregator and builds the server. The instance
 * serve handles the requests, using the two fields set in the constructor.
 */
package zallaro.syslab.control.controllabledemand;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.util.NanoHTTPD;

/**
 * The web twin of {@link CDTelnetControlPoint}: an HTTP server at port 10003 that shows the
 * data of the aggregator with the given RMI name for the next 180 s, and takes an energy
 * consumption goal in Wh as the parameter "goal" (e.g. http://localhost:10003/?goal=60).
 */
public class CDWebControlPoint extends NanoHTTPD {
	private static Logger logger = LogManager.getLogger(CDWebControlPoint.class);

	//web control point port
	public static final int CD_WEB_CONTROL_POINT_PORT = 10003;

	private static final String GOAL_PARM = "goal";

	/**
	 * RMI name of the aggregator, shown in the page heading and in error messages.
	 */
	private String cdClient;
	private ControllableDemandAPI controllableDemand;

	public CDWebControlPoint(String cdClient, ControllableDemandAPI controllableDemand, int port) throws IOException {
		super(port);
		this.cdClient = cdClient;
		this.controllableDemand = controllableDemand;
	}

	@Override
	public Response serve(String uri, String method, Properties header, Properties parms) {
		StringBuffer msg = new StringBuffer();
		msg.append("<html><head><title>CD Web Control Point</title></head><body>\n");
		msg.append("<h1>CD Web Control Point (" + cdClient + ")</h1>\n");
		try {
			// The window starts now and lasts CDConstants.CD_DEFAULT_DURATION; a new request is
			// built for every page load, so the data shown is always current.
			ControllableDemandDataRequest cddr = new ControllableDemandDataRequest(System.currentTimeMillis(),
					CDConstants.CD_DEFAULT_DURATION);
			ControllableDemandData ccd = controllableDemand.getControllableDemandData(cddr);
			msg.append("<p>Controllable demand data: " + ccd + "</p>\n");

			// Without a goal parameter the page shows only the data and the form.
			String goal = parms.getProperty(GOAL_PARM);
			if (goal != null) {
				try {
					double energyConsumptionGoal = Double.parseDouble(goal);
					// The goal must lie within the current data's range, ends included: with a
					// minimum of 20 and a maximum of 100, a goal of 60 sends a signal and 150
					// gives Out of range. NaN fails both tests, so it is out of range too.
					if ((energyConsumptionGoal <= ccd.getMaximumEnergyConsumption())
							&& (energyConsumptionGoal >= ccd.getMinimumEnergyConsumption())) {
						ControllableDemandSignal signal = new ControllableDemandSignal(energyConsumptionGoal,
								System.currentTimeMillis(), CDConstants.CD_DEFAULT_DURATION);
						controllableDemand.setControllableDemandSignal(signal);
						msg.append("<p>OK</p>\n");
					} else {
						msg.append("<p>Out of range</p>\n");
					}
				} catch (NumberFormatException e) {
					// The goal is request input echoed back into the page, so it is escaped first.
					msg.append("<p>Not a number: " + escapeHtml(goal) + "</p>\n");
				}
			}
		} catch (RemoteException e) {
			// A failure in either remote call replaces the whole page with a plain-text 500,
			// dropping the HTML built so far.
			logger.error("Unable to communicate with " + cdClient + ": " + e.getMessage());
			return new Response("500 Internal Server Error", "text/plain",
					"Error: Unable to communicate with " + cdClient);
		}
		msg.append("<form method=\"get\">Energy consumption goal (Wh): <input type=\"text\" name=\"" + GOAL_PARM
				+ "\"/> <input type=\"submit\" value=\"Set\"/></form>\n");
		msg.append("</body></html>\n");
		return new Response("200 OK", "text/html", msg.toString());
	}

	private static String escapeHtml(String s) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Start the web control point for the given aggregator at port 10003; the server runs on its
	 * own thread.
	 */
	public static CDWebControlPoint serve(String cdClient) throws IOException {
		// The cast throws ClassCastException if the object bound under that name is not a
		// ControllableDemandAPI.
		ControllableDemandAPI controllableDemand = (ControllableDemandAPI) CDUtils.lookupObjectWithRetry(cdClient);
		return new CDWebControlPoint(cdClient, controllableDemand, CD_WEB_CONTROL_POINT_PORT);
	}
}
