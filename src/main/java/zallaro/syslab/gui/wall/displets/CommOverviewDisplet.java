/*
 * Shows a live traffic map of network links by loading an SVG drawing into a Batik canvas and
 * restyling its labels and arrows from SNMP interface octet counters. On gaining focus it opens an
 * SNMP session, starts an AddressFinder thread that resolves each configured host and keeps
 * working out which interface index to poll, then loads the drawing. Once the drawing's load event
 * fires, a daemon Timer queues an Animation onto the canvas update queue every two seconds.
 * Animation sends asynchronous requests for the in and out octet counters of each host with a
 * known port, and its onResponse turns successive readings into bits per second in uplinkState and
 * downlinkState, which later runs write into the SVG. Losing focus stops the finder loop, closes
 * both SNMP sessions, cancels the timer and disposes of the canvas.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.batik.dom.GenericText;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.batik.util.RunnableQueue;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.CommOverviewSelectlet;

public class CommOverviewDisplet extends AbstractDisplet {
	
	/**
	 * Parallel to arrowWidths and arrowThresholds: updateLinkArrow walks all three with one index
	 * bounded by arrowColors.length, so the three arrays must keep equal length.
	 */
	public static Color[] arrowColors = { Color.black, new Color(0, 0, 85),
		new Color(0, 0, 170), Color.blue, new Color(0, 85, 255),
		new Color(0, 170, 255), Color.cyan, new Color(0, 255, 170), new Color(85, 255, 85),
		new Color(170, 255, 0), Color.yellow, new Color(255, 170, 0), new Color(255, 85, 0),
		Color.red, new Color(255, 0, 127), Color.magenta };
	
	public static double[] arrowWidths = { 1.0, 1.275, 1.55, 1.825, 2.1, 2.375, 2.65, 2.925, 3.2,
		3.475, 3.75, 4.025, 4.3, 4.575, 4.850, 5.125 };
	
	/**
	 * Ascending lower bounds in bits per second; index i applies when the rate is at least
	 * arrowThresholds[i], so 3500 falls in index 4 (threshold 2000).
	 */
	public static int[] arrowThresholds = { 0, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000,
		100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000 };

	protected static final String[] links = { "01", "02", "03", "04", "05", "06", "08", "09", "10",
		"11", "12", "13", "16", "20", "21", "22", "23", "v01", "v02", "v03", "v04", "v05", "v06",
		"v07", "v08", "v09", "aux", "vfx", "vbt", "fxh", "00", "ui0", "ui1", "ui3", "ui4",
		"715-772", "772-319", "117-319", "gaia-319", "bonus-319", "319-zallaro" };

	/**
	 * Comma-separated in the property commoverview.linkips; an empty entry has no link host.
	 */
	protected static final String[] linkips = System.getProperty("commoverview.linkips",
		"10.42.241.1,10.42.241.2,10.42.241.3,10.42.241.4,10.42.241.5,10.42.241.6,10.42.241.8,"
		+ "10.42.241.9,10.42.241.10,10.42.241.11,10.42.241.12,,10.42.241.16,10.42.241.20,"
		+ "10.42.241.21,10.42.241.22,10.42.241.23,10.42.243.1,10.42.243.2,,,,10.42.243.6,,,,,,,,"
		+ "10.42.240.20,,10.42.242.1,10.42.241.3,10.42.241.4,,,,,,").split(",", -1);

	/**
	 * Indexed by host like linkips; AddressFinder compares each entry case-insensitively with
	 * every interface's physical address to pick the port, and a null entry never matches.
	 */
	protected static final String[] linkmacs = { "00:40:63:e0:6a:60", "00:40:63:e0:6a:b9",
		"00:40:63:e0:68:d3", null, "00:40:63:e0:6a:d3", "00:40:63:e0:69:6f", "00:40:63:e0:6a:46",
		"00:40:63:e0:67:4f", "00:40:63:e0:6a:14", "00:40:63:e9:39:1d", "00:40:63:e9:34:1f", null,
		"00:18:f8:ac:9b:23", "00:18:39:0d:80:6e", "00:03:2d:09:a4:fa", "00:03:2d:09:31:6a", null,
		"00:04:76:4e:99:0e", "00:03:47:91:c9:0d", "00:03:47:ba:82:f3", "00:22:19:24:99:ea",
		"00:22:19:ff:5f:d8", "d6:84:33:22:f9:c5", null, null, null, null, "00:0d:56:76:89:30",
		"00:10:a4:e7:2a:c0", "00:10:f3:0b:b3:c2", "00:50:04:40:c9:d3", "00:19:b9:2e:6d:4d",
		"00:03:1d:03:e8:9e", null, "00:11:43:11:61:dd", null, null, null, null,
		"00:14:f2:90:fc:d3", "00:19:b9:2e:aa:9e" };

	/**
	 * A positive entry fixes the interface index for that host and skips discovery; -1, or a host
	 * index past the array's end, makes AddressFinder look the port up by MAC.
	 */
	protected static final int[] linkports = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 10, 8, 10, 10, -1, -1 };

	/**
	 * Column prefixes: a full OID is built by copying these ten numbers into an 11-element array
	 * and setting the last element to an interface index.
	 */
	protected static final int[] oidPhysAddress = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6 };

	protected static final int[] oidInOctets = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 10 };

	protected static final int[] oidOutOctets = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 16 };
	
	/**
	 * Sent whole, with no index appended, in the SET that Animation issues for each polled host.
	 */
	protected static final int[] oidNsCacheTimeout = { 1, 3, 6, 1, 4, 1, 8072, 1, 5, 3, 1, 2, 1, 3, 6, 1, 2, 1, 2, 2 };

	/**
	 * SVG element ids for the traffic labels; entry i shows uplinkState[i], so this array and the
	 * three other id arrays must line up entry for entry.
	 */
	public static String[] uplink_paths = { "tspan5223", "tspan5421", "tspan5009", "tspan5035",
		"tspan5367", "tspan5191", "tspan5303", "tspan5111", "tspan5127", "tspan5143", "tspan5159",
		"tspan5175", "tspan5841", "tspan6145", "tspan6025", "tspan6049", "tspan2966", "tspan5437",
		"tspan5063", "tspan5481", "tspan5207", "tspan5239", "tspan5757", "tspan6233", "tspan6297",
		"tspan6207", "tspan6171", "tspan5287", "tspan5335", "tspan5255", "tspan5049", "tspan5453",
		"tspan5319", "tspan5795", "tspan5351", "tspan2675", "tspan4968", "tspan4952",
		"tspan4909", "tspan4924", "tspan4938" };

	public static String[] downlink_paths = { "tspan5225", "tspan5423", "tspan5011", "tspan5037",
		"tspan5369", "tspan5193", "tspan5305", "tspan5113", "tspan5129", "tspan5145", "tspan5161",
		"tspan5177", "tspan5843", "tspan6147", "tspan6027", "tspan6051", "tspan2968", "tspan5439",
		"tspan5065", "tspan5483", "tspan5209", "tspan5241", "tspan5759", "tspan6235", "tspan6299",
		"tspan6209", "tspan6173", "tspan5289", "tspan5337", "tspan5257", "tspan5051", "tspan5455",
		"tspan5321", "tspan5797", "tspan5353", "tspan2677", "tspan4970", "tspan4954",
		"tspan4911", "tspan4926", "tspan4940" };

	public static String[] uplink_arrows = { "path5464", "path5488", "path5410", "path5386",
		"path5476", "path5456", "path5230", "path5236", "path5220", "path5560", "path5564",
		"path5614", "path5825", "path6069", "path6005", "path6011", "path2960", "path5500",
		"path5252", "path5473", "path5460", "path5514", "path5743", "path6193", "path6257",
		"path6187", "path6075", "path5246", "path5600", "path5262", "path5698", "path5524",
		"path5588", "path5781", "path5624", "path5312", "path5344", "path5426", "path5330",
		"path5336", "path5704" };

	public static String[] downlink_arrows = { "path5462", "path5490", "path5408", "path5384",
		"path5478", "path5454", "path5232", "path5234", "path3646", "path5558", "path5562",
		"path5612", "path5827", "path6071", "path6007", "path6009", "path2958", "path5502",
		"path5250", "path5475", "path5458", "path5512", "path5741", "path6191", "path6255",
		"path6189", "path6073", "path5248", "path5602", "path5264", "path5700", "path5526",
		"path5590", "path5779", "path5626", "path5314", "path5342", "path5424", "path5332",
		"path5338", "path5706" };

	/**
	 * Only the lengths of uplink_init and downlink_init are read, to size the state arrays in
	 * gainedFocus.
	 */
	public static int[] uplink_init = { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100,
		1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600,
		2700, 2800, 2900, 3000, 3100, 3200, 3300, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100 };
	public static int[] downlink_init = { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100,
		1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600,
		2700, 2800, 2900, 3000, 3100, 3200, 3300, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100 };

	private JSVGCanvas canvas;

	private Document document;

	/**
	 * Latest rates in bits per second, written by Animation.onResponse on the SNMP response thread
	 * and read by Animation.run on the canvas update thread; an index with no rate yet stays 0.
	 */
	private int[] uplinkState;
	private int[] downlinkState;
	/**
	 * Counts every comma-separated entry of linkips, including empty trailing ones, because the
	 * split uses a negative limit.
	 */
	protected int numHosts = linkips.length;

	protected Snmp snmp = null;
	protected TransportMapping transport = null;

	protected Address[] linkaddrs = new Address[numHosts];

	protected CommunityTarget[] linktargets = new CommunityTarget[numHosts];

	/**
	 * Interface index to poll per host, written by AddressFinder; Animation polls only entries
	 * above 0, so both the default 0 and the -1 failure value skip the host.
	 */
	protected int[] realports = new int[numHosts];
	private AddressFinder finder;

	private Timer interval;
	private Animation animation;
	
	/**
	 * Scratch PDUs for the finder thread's synchronous queries.
	 */
	protected PDU pdu;
	protected PDU responsePDU;
	/**
	 * Scratch element reused by registerListeners and Animation.run.
	 */
	protected Element elt;
	private boolean running;
	private Thread myThread;
	private ThreadGroup group;

	/**
	 * Empty because the SVG canvas added in gainedFocus draws all the content.
	 */
	@Override
	public void paintDisplet(Graphics2D g2) {

	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Communication overview";
	}

	@Override
	public String gainedFocus() {
		// Fresh zeroed state means a refocused displet shows black width-1.0 arrows and "0.0k"
		// labels until two responses per host have arrived.
		uplinkState = new int[uplink_init.length];
		downlinkState = new int[downlink_init.length];

		for (int i = 0; i < uplink_init.length; i++)
			uplinkState[i] = 0;

		for (int i = 0; i < downlink_init.length; i++)
			downlinkState[i] = 0;

		// Starts the session and the AddressFinder thread before the drawing loads, so port
		// discovery runs while the canvas parses.
		startConnection();

		canvas = new JSVGIgnoreViewBoxCanvas();
		// ALWAYS_DYNAMIC is required so the DOM can be edited after load and the update manager
		// is available.
		canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			// Runs once the document is parsed. The update manager exists only at this point, so
			// the document is captured here rather than after setURI.
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {

				document = canvas.getSVGDocument();

				registerListeners();

			}

		});
		try {
			// The path is resolved against the process working directory; any failure here is only
			// printed.
			File f = new File("media/ethernetdrawing.svg");
			canvas.setURI(f.toURI().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		setLayout(new BorderLayout());
		add(canvas);

		return null;
	}

	public void startConnection() {
		try {
			transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			USM usm = new USM(SecurityProtocols.getInstance(),
					new OctetString(MPv3.createLocalEngineID()), 0);
			SecurityModels.getInstance().addSecurityModel(usm);
			// The transport must listen so that replies to the finder's synchronous sends are
			// received.
			transport.listen();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Constructing AddressFinder starts its thread at once, and that thread uses snmp, so the
		// session is created first.
		finder = new AddressFinder();
	}

	/**
	 * Each close is guarded on its own so one failure doesn't stop the rest; finder.stop only
	 * clears the loop flag, and the thread leaves after its current pass.
	 */
	public void stopConnection() {
		try {
			if (snmp != null)
				snmp.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (transport != null)
				transport.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (finder != null)
			finder.stop();
	}

	public void registerListeners() {
		// The drawing must contain an element with this id, since the load listener is attached to
		// it.
		elt = document.getElementById("rect9322");
		EventTarget t = (EventTarget) elt;
		t.addEventListener("SVGLoad", new OnLoadAction(), false);

	}

	public class OnLoadAction implements EventListener {
		@Override
		public void handleEvent(Event evt) {
			// Runs Animation every 2000 ms in the canvas's update queue, where DOM updates are
			// allowed. The scripting window's setInterval does nothing for a drawing without script.
			final RunnableQueue queue = canvas.getUpdateManager().getUpdateRunnableQueue();
			animation = new Animation();
			// Daemon timer, so it never keeps the JVM alive; the first Animation is queued 2000 ms
			// after the load event.
			interval = new Timer(true);
			interval.schedule(new TimerTask() {
				@Override
				public void run() {
					queue.invokeLater(animation);
				}
			}, 2000L, 2000L);
		}
	}

	protected void updateLinkArrow(Element e, int newState) {
		// Thresholds ascend, so the loop ends on the highest bucket the rate reaches: 3500 gives
		// index 4, color (0,85,255), width 2.1 and marker Arrw04. A negative rate reaches no
		// bucket and keeps black with width 0.0.
		Color tc = Color.black;
		int arc = 0;
		double arw = 0.0;

		for (int i = 0; i < arrowColors.length; i++) {
			if (newState >= arrowThresholds[i]) {
				tc = arrowColors[i];
				arc = i;
				arw = arrowWidths[i];
			}
		}

		// Two digits, so marker ids run Arrw00 to Arrw15.
		String arc_s = (arc < 10 ? "0" : "") + arc;

		String sty = e.getAttribute("style");

		// get color
		int r = tc.getRed();
		int g = tc.getGreen();
		int b = tc.getBlue();
		// Builds a six-character hex color; (0,85,255) becomes 0055ff.
		String colStr = (r < 10 ? "0" : "") + Integer.toHexString(r) + (g < 10 ? "0" : "")
			+ Integer.toHexString(g) + (b < 10 ? "0" : "") + Integer.toHexString(b);

		// Each replaceFirst changes only the first match and leaves the style as it was when its
		// pattern is absent, so the drawing's style must carry a six-digit stroke color and a
		// numeric stroke-width.
		sty = sty.replaceFirst("stroke:#\\w{6}", "stroke:#" + colStr);
		sty = sty.replaceFirst("marker-start:url\\(#Arrow1Sstart", "marker-start:url(#Arrw" + arc_s);
		sty = sty.replaceFirst("stroke-width:[0123456789.]+", "stroke-width:" + arw);

		e.setAttribute("style", sty);

	}

	/**
	 * Scales to k, M or G and keeps one decimal below 10 units: 3500 gives pre 3, divider 100,
	 * post 35-30=5, so "3.5k"; 25000 gives "25k", 1500000 gives "1.5M" and 500 gives "0.5k".
	 */
	protected void updateLinkText(Element e, int newState) {
		String suffix = "k";
		int divider = 1000;
		int post = -1;
		int pre = 0;

		if (newState >= 1000000) {
			suffix = "M";
			divider = 1000000;
		}
		if (newState >= 1000000000) {
			suffix = "G";
			divider = 1000000000;
		}
		pre = newState / divider;
		if (pre < 10) {
			divider /= 10;
			post = newState / divider - pre * 10;
		}
		String valstr = pre + (post != -1 ? "." + post : "") + suffix;

		// Only text children are replaced, and each gets the same string, so nested elements
		// inside the label keep their own content.
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node no = nl.item(i);
			if (no instanceof GenericText) {
				GenericText gt = (GenericText) no;
				gt.setData(valstr);
			}
		}

	}

	/**
	 * Stops SNMP and the finder loop, then releases the canvas, the interval and the animation's
	 * SNMP session.
	 */
	@Override
	public void lostFocus() {
		// myThread is the thread the AddressFinder constructor started during gainedFocus;
		// clearing running and interrupting it ends the discovery loop.
		stopConnection();
		running = false;
		myThread.interrupt();

		removeAll();

		if (canvas != null) {
			// Processing is halted before disposal, and the URI cleared, so the canvas holds no
			// document afterwards.
			canvas.stopProcessing();
			canvas.dispose();
			canvas.setURI(null);
			canvas = null;
		}
		// Cancelling the timer stops new Animation runs from being queued.
		if (interval != null)
			interval.cancel();
		try {
			// Animation uses its own session, separate from snmp, so it is closed here as well.
			if (animation != null)
				animation.sn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		document = null;
	}

	public class AddressFinder implements Runnable {
		public AddressFinder() {
			// The thread starts in the constructor, so building an AddressFinder is enough to
			// begin discovery; running is a field of the enclosing displet, shared with lostFocus.
			myThread = new Thread(this);
			running = true;
			myThread.start();
		}

		public void stop() {
			running = false;
		}

		@Override
		public void run() {
			// First pass builds one v2c target per non-empty address, on UDP port 161 with
			// community "public", two retries and a one-second timeout; a name that fails to
			// resolve leaves null entries, which every later loop skips.
			for (int i = 0; i < numHosts; i++) {
				if (linkips[i].isEmpty())
					continue;
				try {
					linkaddrs[i] = new UdpAddress(InetAddress.getByName(linkips[i]), 161);
					linktargets[i] = new CommunityTarget();
					linktargets[i].setCommunity(new OctetString("public"));
					linktargets[i].setAddress(linkaddrs[i]);
					linktargets[i].setRetries(2);
					linktargets[i].setTimeout(1000L);
					linktargets[i].setVersion(SnmpConstants.version2c);
				} catch (UnknownHostException e) {
					linkaddrs[i] = null;
					linktargets[i] = null;
				}
			}

			// Repeats port discovery until running is cleared, so realports follows changes in
			// which interface reports each MAC.
			while (running) {
				for (int i = 0; i < numHosts; i++) {
					if (linkaddrs[i] != null) {
						if (linkports.length > i && linkports[i] > 0) {
							realports[i] = linkports[i];
						} else {
							int rp = -1;
							try {
								pdu = new PDU();
								pdu.add(new VariableBinding(new OID(
									new int[] { 1, 3, 6, 1, 2, 1, 2, 1, 0 })));
								responsePDU = snmp.send(pdu, linktargets[i]).getResponse();
								if (responsePDU != null) {
									VariableBinding[] vb = responsePDU.toArray();
									if (vb.length > 0) {
										int numPorts = vb[0].getVariable().toInt();
										pdu = new PDU();
										int[] oid = new int[11];
										System.arraycopy(oidPhysAddress, 0, oid, 0, 10);
										// Asks for indices 1 to numPorts in one request; binding k
										// of the reply maps to index k+1, and the last binding
										// matching linkmacs[i] wins.
										for (int j = 0; j < numPorts; j++) {
											oid[10] = j + 1;
											pdu.add(new VariableBinding(new OID(oid)));
										}
										responsePDU = snmp.send(pdu, linktargets[i]).getResponse();
										if (responsePDU != null) {
											vb = responsePDU.toArray();
											for (int k = 0; k < vb.length; k++) {
												if (vb[k].getVariable().toString().equalsIgnoreCase(
													linkmacs[i]))
													rp = k + 1;
											}
										}
									}

								}
							} catch (IOException e) {
								// A send failure, like a null reply on timeout, leaves rp at -1,
								// which makes Animation skip the host.
								rp = -1;
							}
							realports[i] = rp;
						}
					}
				}
			}
		}

	}

	/**
	 * Owns a second SNMP session used only for asynchronous polling; its history arrays start at
	 * -1, so the first reply per host only records a baseline.
	 */
	public class Animation implements Runnable, ResponseListener {

		private Snmp sn;
		private TransportMapping tr;

		private long[] uplinkValue;
		private long[] uplinkTimestamp;
		private long[] downlinkValue;
		private long[] downlinkTimestamp;
		private long[] cacheSetTimestamp;
		
		public Animation() {
			uplinkValue = new long[numHosts];
			downlinkValue = new long[numHosts];
			uplinkTimestamp = new long[numHosts];
			downlinkTimestamp = new long[numHosts];
			cacheSetTimestamp = new long[numHosts];
			Arrays.fill(uplinkValue, -1L);
			Arrays.fill(downlinkValue, -1L);
			Arrays.fill(uplinkTimestamp, -1L);
			Arrays.fill(downlinkTimestamp, -1L);
			Arrays.fill(cacheSetTimestamp, 0L);
			sn = null;
			tr = null;

			try {
				tr = new DefaultUdpTransportMapping();
				sn = new Snmp(tr);
				tr.listen();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// Hosts without a known port are skipped; polls are asynchronous, so the labels drawn
			// later in this run show rates from replies already received, not from this round.
			for (int i = 0; i < numHosts; i++) {
				int port = realports[i];
				CommunityTarget targ = linktargets[i];
				if (realports[i] > 0) {
					// The SET is sent at most once every 100 seconds per host; cacheSetTimestamp
					// starting at 0 makes the first run send it, and with no listener its reply is
					// ignored.
					if ((System.currentTimeMillis() - cacheSetTimestamp[i]) > 1e5) {
						PDU spd = new PDU();
						spd.setType(PDU.SET);
						spd.add(new VariableBinding(new OID(oidNsCacheTimeout)));
						try {
							sn.send(spd, targ, null, null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						cacheSetTimestamp[i] = System.currentTimeMillis();
					}
					PDU pdu = new PDU();
					int[] oid = new int[11];
					System.arraycopy(oidInOctets, 0, oid, 0, 10);
					oid[10] = port;
					pdu.add(new VariableBinding(new OID(oid)));
					oid = new int[11];
					System.arraycopy(oidOutOctets, 0, oid, 0, 10);
					oid[10] = port;
					pdu.add(new VariableBinding(new OID(oid)));
					// The request id carries the host index plus one, which onResponse subtracts
					// to find whose counters arrived.
					pdu.setRequestID(new Integer32(i + 1));
					try {
						sn.send(pdu, targ, null, this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The text and arrow loops index the state arrays by position in the id arrays; an id
			// not found in the drawing is skipped.
			for (int i = 0; i < uplink_paths.length; i++) {
				elt = document.getElementById(uplink_paths[i]);
				if (elt != null)
					updateLinkText(elt, uplinkState[i]);
			}
			for (int i = 0; i < downlink_paths.length; i++) {
				elt = document.getElementById(downlink_paths[i]);
				if (elt != null)
					updateLinkText(elt, downlinkState[i]);
			}
			for (int i = 0; i < uplink_arrows.length; i++) {

				elt = document.getElementById(uplink_arrows[i]);

				if (elt != null)
					updateLinkArrow(elt, uplinkState[i]);
			}
			for (int i = 0; i < downlink_arrows.length; i++) {

				elt = document.getElementById(downlink_arrows[i]);

				if (elt != null)
					updateLinkArrow(elt, downlinkState[i]);
			}
		}

		public void onResponse(ResponseEvent e) {
			// Arrival time is the sample time for both directions; a null reply, as on timeout,
			// leaves all state as it was.
			long rqt = System.currentTimeMillis();
			((Snmp) e.getSource()).cancel(e.getRequest(), this);
			PDU rp = e.getResponse();
			if (rp != null) {
				int ridx = rp.getRequestID().toInt() - 1;
				VariableBinding[] vb = rp.toArray();
				// Only a reply carrying both counters updates state: the first binding feeds
				// uplinkState and the second downlinkState.
				if (vb.length == 2) {
					long ulv = vb[0].getVariable().toLong();
					long dlv = vb[1].getVariable().toLong();
					if (uplinkTimestamp[ridx] != -1 && uplinkValue[ridx] != -1) {
						double dt = rqt - uplinkTimestamp[ridx];
						double dv = ulv - uplinkValue[ridx];
						// Octets times 8 per millisecond times 1000 gives bits per second: 250000
						// more octets over 2000 ms gives 8000×250000/2000 = 1000000, shown as
						// "1.0M".
						double bps = 8000.0 * dv / dt;
						uplinkState[ridx] = (int) Math.round(bps);
						System.out.println("uplinkState[" + ridx + "]=" + bps);
					}
					uplinkTimestamp[ridx] = rqt;
					uplinkValue[ridx] = ulv;

					if (downlinkTimestamp[ridx] != -1 && downlinkValue[ridx] != -1) {
						double dt = rqt - downlinkTimestamp[ridx];
						double dv = dlv - downlinkValue[ridx];
						double bps = 8000.0 * dv / dt;
						downlinkState[ridx] = (int) Math.round(bps);
						System.out.println("downlinkState[" + ridx + "]=" + bps);
					}
					downlinkTimestamp[ridx] = rqt;
					downlinkValue[ridx] = dlv;
				}
			}
		}
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return CommOverviewSelectlet.class;
	}

}
