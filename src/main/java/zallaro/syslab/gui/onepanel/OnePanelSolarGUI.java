/*
 * Shows live readings of several PV inverters side by side, one column per inverter, each fed by
 * its own RMI client. The constructor reads the config, builds one display per inverter, opens
 * every connection and starts its own refresh thread, which calls recalculateOnEventThread every
 * 500 ms. recalculate() reads five values from each connected inverter and retries each
 * disconnected one on its own fixed three-second schedule, so one failing inverter does not stop
 * the others updating. paintChildren marks each disconnected column.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.PVSystemAccessAPI;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.config.device.PowerLynxSolarConfig;
import zallaro.syslab.config.device.SolarServerConfig;

public class OnePanelSolarGUI extends OnePanelAbstractGUI implements Runnable {

	/**
	 * Names, units and font sizes are parallel arrays; their index is the slot passed to setData
	 * in recalculate(), with 0 the large power reading.
	 */
	private static final String[] _DISPLAYNAMES = { "P", "Etot", "Eday", "t",
			"Pr" };

	private static final String[] _DISPLAYUNITS = { "kW", "kWh", "kWh", "h",
			"kW" };

	private static final float[] _DISPLAYSIZES = { 48f, 14f, 14f, 14f, 14f };

	/**
	 * Colour per inverter, indexed by inverter number.
	 */
	private static final Color[] _DISPLAYCOLORS = { new Color(0, 0, 0),
			new Color(0, 0, 32), new Color(0, 0, 64), new Color(0, 32, 64) };

	/**
	 * Fixed delay in milliseconds between reconnect attempts; unlike the load panel's back-off it
	 * does not grow.
	 */
	private static final long BACKOFF = 3000;

	// private object instances
	private PVSystemAccessAPI[] cli;

	// frame instantiation
	private static OnePanelSolarGUI solargui;
	private static JFrame frame;

	// client
	private boolean running;
	private boolean[] connected;
	private String[] connectionError;
	private long lastConnected[];
	private long nextConnected[];

	/**
	 * Device name per inverter, indexed by inverter number and passed as the RMI device name.
	 */
	private static final String[] serverNames = { "pv117", "pv715", "pv319" };
	private RMITransportDetails[] rmiTrD;
	private PVSystemRMIClient[] rmiInC;

	// visualization
	private OnePanelSolarVis[] inverters;

	private SolarServerConfig configObj;

	/**
	 * Arrays are sized from the config's inverter count, and each inverter that fails to connect
	 * gets a retry three seconds later. The refresh thread is started here rather than by main.
	 */
	public OnePanelSolarGUI(int mode, String configFile, String server,
			String unit) {

		configObj = PowerLynxSolarConfig.readConfig(configFile);
		final String interfaceName = "typebased_RMI_PV";
		final int port = 1099;

		int num = configObj.getNumInverters();

		buildGUI(mode);

		rmiTrD = new RMITransportDetails[num];
		rmiInC = new PVSystemRMIClient[num];

		connected = new boolean[num];
		connectionError = new String[num];
		lastConnected = new long[num];
		nextConnected = new long[num];
		cli = new PVSystemAccessAPI[num];

		// Make all the connections
		for (int i = 0; i < num; i++) {
			connected[i] = false;
			// Establish connection from client to pv117 (i = 0)
			rmiTrD[i] = new RMITransportDetails(server, port, interfaceName,
					serverNames[i]);
			rmiInC[i] = new PVSystemRMIClient();
			try {
				rmiInC[i].setTransportDetails(rmiTrD[i]);
				connected[i] = true;
				connectionError[i] = ""; // empty indicates success
			} catch (CommunicationException e) {
				connected[i] = false;
				connectionError[i] = e.getMessage();
				lastConnected[i] = System.currentTimeMillis();
				nextConnected[i] = lastConnected[i] + BACKOFF;
			}

			// Make reference handle be the interface, not the implementation
			cli[i] = rmiInC[i];

		}
		
		// Start thread
		new Thread(this).start();

	}

	private void buildGUI(int mode) {
		int num = configObj.getNumInverters();
		// One grid column per inverter, matching the column split used in paintChildren.
		setLayout(new GridLayout(1, num));

		inverters = new OnePanelSolarVis[num];
		for (int i = 0; i < num; i++) {

			inverters[i] = new OnePanelSolarVis(configObj.getInverterName(i),
					_DISPLAYNAMES, _DISPLAYUNITS, _DISPLAYSIZES,
					_DISPLAYCOLORS[i]);
			add(inverters[i]);
		}

		// add border
		setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Solar", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	}

	/**
	 * A failed retry moves the next attempt three seconds past the previously planned time, not
	 * past now. Any exception while reading marks only that inverter as disconnected and schedules
	 * its retry three seconds after the failure.
	 */
	public void recalculate() {

		for (int i = 0; i < configObj.getNumInverters(); i++) {
			if (!connected[i]) {
				if (System.currentTimeMillis() >= nextConnected[i]) {
					try {
						rmiInC[i].setTransportDetails(rmiTrD[i]);
						connected[i] = true;
						connectionError[i] = ""; // empty indicates success
					} catch (CommunicationException e) {
						// retry failed: keep the error and schedule the next attempt
						connectionError[i] = e.getMessage();

						nextConnected[i] = nextConnected[i] + BACKOFF;
					}
				}
			} else { // connected, so do the business
				try { // setting visual updates
					double P = cli[i].getACActivePower().value;
					double Etot = cli[i].getActiveEnergyCounter().value;
					double Eday = cli[i].getEnergyExportToday().value;
					double t = cli[i].getInverterRuntime().value;
					double Pr = cli[i].getRatedP();

					inverters[i].setData(0, P);
					inverters[i].setData(1, Etot);
					inverters[i].setData(2, Eday);
					inverters[i].setData(3, t);
					inverters[i].setData(4, Pr);
				} catch (CommunicationException e) {
					connected[i] = false;
					lastConnected[i] = System.currentTimeMillis();
					nextConnected[i] = lastConnected[i] + BACKOFF;
				} catch (InternalServerException e) {
					e.printStackTrace();
					connected[i] = false;
					lastConnected[i] = System.currentTimeMillis();
					nextConnected[i] = lastConnected[i] + BACKOFF;
				} catch (Exception e) {
					e.printStackTrace();
					connected[i] = false;
					lastConnected[i] = System.currentTimeMillis();
					nextConnected[i] = lastConnected[i] + BACKOFF;
				}
			}
		}
	}

	/**
	 * Splits the clip width into one column per inverter and centres a smaller warning in each
	 * disconnected column. Example with three inverters and a 900-pixel clip: the font is about
	 * 33.3 pt, each column is 300 wide, and the second inverter's text starts at 300 plus half of
	 * the column space the text leaves free.
	 */
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		for (int i = 0, num = configObj.getNumInverters(); i < num; i++) {
			if (!connected[i]) {
				String noconn = "No connection!";
				Rectangle r = g.getClipBounds();
				g.setColor(Color.ORANGE.darker());
				Font fo = g.getFont().deriveFont(100f / num);
				Rectangle2D fm = g.getFontMetrics(fo)
						.getStringBounds(noconn, g);
				int xpad = r.width / num - (int) fm.getWidth();
				int ypad = r.height - (int) fm.getHeight();
				g.setFont(fo);

				g.drawString(noconn, i * (r.width / num) + xpad / 2, ypad / 2
						+ (int) (fm.getHeight() / 2));
			}
		}
	}

	/**
	 * Repeats until a refresh reports failure or the thread is interrupted.
	 */
	public void run() {
		running = true;

		while (running) {
			if (!recalculateOnEventThread()) {
				running = false;
				break;
			}
			repaint();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	/**
	 * The constructor has already started the refresh thread; the frame is sized to the panel's
	 * preferred size after it is shown.
	 */
	public static void main(String[] args) {

		frame = new JFrame();
		if (args.length == 1) {
			String configFile = args[0];
			solargui = new OnePanelSolarGUI(0, configFile, "pvserver.example", null);
		} else {
			System.out
					.println("Illegal number of arguments. Syntax: OnePanelSolarGUI <configFile>");
			System.exit(1);
		}

		Container cp = frame.getContentPane();
		cp.add(solargui);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		frame.setSize(solargui.getPreferredSize());
		
	}
}
