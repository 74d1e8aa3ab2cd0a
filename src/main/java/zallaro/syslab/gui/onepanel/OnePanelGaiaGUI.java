package zallaro.syslab.gui.onepanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GaiaWindTurbineAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.config.device.GaiaWindTurbineConfig;
import zallaro.syslab.config.device.WTGSServerConfig;
import zallaro.syslab.gui.widgets.Gauge;

/**
 * 
 * <b>The OnePanelGaiaGUI class</b>
 * <p>
 * This GUI class represents a single panel GUI for the GAIA wind turbine named
 * Gaia 1. This GUI permits interaction in the form of stopping, starting and
 * resetting the turbine at a reasonably high level (compared to the turbine
 * server module). In result, this GUI can do less than interacting direct with
 * the turbine using the server modules.
 * </p>
 *
 */
public class OnePanelGaiaGUI extends OnePanelAbstractGUI implements ActionListener, Runnable {
	/**
	 * All button names.
	 */
	private static final String[] buttonTexts = new String[] { "Start", "Stop", "Reset" };
	
	/**
	 * Button groups; buttons in a given group behave mutually exclusively.
	 */
	private static final int[] buttonGroups = new int[] { -1, -1, -1 };
	
	/**
	 * Buttons which stay down when pushed and pops up again
	 * when pushed again. True means a button is a toggle button, False means a
	 * button is momentarily
	 */
	private static final boolean[] buttonToggle = new boolean[] { false, false, false };
	
	/**
	 * Dial labels:
	 */
	private static final String[] dialTexts = new String[] { "U [V]", "P [kW]", "v [m/s]", "RPM0 [1/min]",
		 "RPM1 [1/min]" };
	
	/**
	 * Dial ranges: first field is the lowest value, second the bottom of the
	 * yellow zone, third the bottom of the green zone, 4th the top of the green
	 * zone, 5th the top of the yellow zone and 6th the maximum value.
	 */
	private static final double[][] dialRanges = new double[][] { { 0, 350, 350, 450, 450, 500 },
		 { -5, -5, 0, 11, 15, 20 }, { 0, 0, 0, 25, 39, 40 }, { 0, 0, 0, 62, 70, 100 },
		 { 0, 0, 0, 1040, 1100, 1200 } };
	
	/**
	 * Number of small and large steps on the "clock" face of the dial.
	 */
	private static final int[][] dialTicks = new int[][] { { 24, 4 }, { 9, 4 }, { 4, 7 }, { 9, 4 },
		 { 11, 5 } };
	
	/**
	 * The strings for displaying the single bits in the turbine status as
	 * lamps.
	 */
	private static final String[][] lampArrayTexts = new String[][] { { "Starting", "Brake release", "Freewheeling",
		 "Running", "Stopped", "Parking", "Stopping", "Low wind", "Motoring", "Error" } };
	/**
	 * Colors of the individual lamps when turned ON.
	 */
	private static final Color[][] lampArrayOnColors = new Color[][] { { Color.YELLOW, Color.GREEN, Color.YELLOW,
		 Color.GREEN, Color.RED, Color.GREEN, Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.RED } };
	/**
	 * Colors of the individual lamps when turned OFF.
	 */
	private static final Color[][] lampArrayOffColors = new Color[][] { { Color.GRAY, Color.GRAY, Color.GRAY,
		 Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY } };
	
	/**
	 * The mask ANDed with the turbine status to turn on each individual lamp.
	 */
	private static final int[][] lampArrayBits = new int[][] { { 0x1C, 0x4, 0x20, 0x160, 0xd, 0x2, 0x80, 0x100, 0x10,
		 0x200 } };
	
	/**
	 * Backoff maximum time
	 */
	private static final long MAX_BACKOFF = 60000L;
	
	private AbstractButton[] buttonRepo;
	private ButtonGroup[] buttonGroupRepo;
	private JTextArea[][] lampArray;
	private Gauge[] dialRepo;
	private double[] dialValues;
	private boolean[] lampFlags;
	private GaiaWindTurbineAccessAPI cli;
	private static OnePanelGaiaGUI gaiagui;
	private static JFrame frame;
	private boolean running;
	// Reconnection:
	private boolean connected;
	@SuppressWarnings("unused")
	// Keeps the last error message from a reconnection failure.
	private String connectionError;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	
	// Section: interface to GaiaWindTurbine:
	private RMITransportDetails rmiTrD;
	private GaiaWindTurbineRMIClient rmiWTC;
	private static final String svrname = "gaia1";
	private WTGSServerConfig configObj;
	
	/**
	 * Builds the widgets before connecting, so the panel can show "No connection!" when the first
	 * connect fails. A failed connect schedules a retry one second later.
	 */
	public OnePanelGaiaGUI(int mode, String configFile, String server, String unit) {
		configObj = GaiaWindTurbineConfig.readConfig(configFile);
		String interfaceName = "typebased_RMI_WTGS";
		int port = 1099;
		buildGUI(mode);
		rmiTrD = new RMITransportDetails(server, port, interfaceName, svrname);
		rmiWTC = new GaiaWindTurbineRMIClient();
		try {
			rmiWTC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connected = false;
			connectionError = e.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000l;
			nextConnected = lastConnected + backOffStep;
		}
		cli = rmiWTC;
		new Thread(this).start();
	}
	
	private void buildGUI(int mode) {
		JPanel buttonPanel = new JPanel();
		JPanel dialPanel = new JPanel();
		JPanel lampArrayPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
		lampArrayPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
		
		int numBtn = buttonTexts.length;
		buttonRepo = new AbstractButton[numBtn];
		// Starts at -1 so that when every group index is -1, as here, no ButtonGroup is created.
		int numGrp = -1;
		for (int i = 0; i < numBtn; i++) {
			if (buttonGroups[i] > numGrp) {
				numGrp = buttonGroups[i];
			}
		}
		buttonGroupRepo = new ButtonGroup[numGrp + 1];
		for (int i = 0; i <= numGrp; i++) {
			buttonGroupRepo[i] = new ButtonGroup();
		}
		for (int i = 0; i < numBtn; i++) {
			if (buttonToggle[i]) {
				buttonRepo[i] = new JToggleButton(buttonTexts[i]);
				// A negative group index means the toggle button belongs to no group.
				if (buttonGroups[i] >= 0) {
					buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
				}
			} else {
				buttonRepo[i] = new JButton(buttonTexts[i]);
			}
			buttonPanel.add(buttonRepo[i]);
			buttonRepo[i].addActionListener(this);
		}
		int numDial = dialTexts.length;
		dialValues = new double[numDial];
		dialRepo = new Gauge[numDial];
		// Mode 1 pads the dial row with 140-pixel struts on both sides.
		if (mode == 1) {
			dialPanel.add(Box.createHorizontalStrut(140));
		}
		for (int i = 0; i < numDial; i++) {
			// Gauge gets the maximum before the minimum, and the large tick count before the small
			// one. The sweep runs from 225 to -45 degrees.
			dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225.0, -45.0, dialTicks[i][1],
				dialTicks[i][0], 1, 4, dialTexts[i]);
			dialRepo[i].setValue(0);
			dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
			dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
			dialRepo[i].setGreenminvalue(dialRanges[i][2]);
			dialRepo[i].setYellowminvalue(dialRanges[i][1]);
			dialRepo[i].setPreferredSize(new Dimension(150, 150));
			dialPanel.add(dialRepo[i]);
		}
		if (mode == 1) {
			dialPanel.add(Box.createHorizontalStrut(140));
		}
		// lamps:
		int numLampRows = lampArrayTexts.length;
		// Only row 0 of the lamp tables is read, so lampFlags is sized from it.
		int numLampColumns = lampArrayTexts[0].length;
		lampFlags = new boolean[numLampColumns];
		lampArray = new JTextArea[numLampRows][numLampColumns];
		lampArrayPanel.setLayout(new GridLayout(numLampRows, numLampColumns));
		Font f = lampArrayPanel.getFont().deriveFont(Font.PLAIN, 10.0f);
		for (int i = 0; i < numLampRows; i++) {
			for (int j = 0; j < numLampColumns; j++) {
				lampArray[i][j] = new JTextArea(lampArrayTexts[i][j]);
				lampArray[i][j].setFont(f);
				lampArray[i][j].setAlignmentY(0.5f);
				lampArray[i][j].setAlignmentX(0.5f);
				lampArray[i][j].setBorder(new LineBorder(Color.black));
				lampArrayPanel.add(lampArray[i][j]);
			}
		}
		// Collect into the actual GUI panel:
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		lampArrayPanel.setMaximumSize(new Dimension(10000, 20));
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(mode == 1 ? 20 : 5));
		box.add(buttonPanel);
		box.add(Box.createHorizontalStrut(mode == 1 ? 50 : 10));
		box.add(lampArrayPanel);
		box.add(Box.createHorizontalStrut(mode == 1 ? 20 : 5));
		add(box);
		add(dialPanel);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Gaia turbine",
			TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	}
	
	/**
	 * Called periodically, once by this panel's own thread and once by the OnePanelGUI loop. While
	 * disconnected, it retries once nextConnected has passed. While connected, it reads the dials
	 * and the status lamps.
	 */
	@Override
	public void recalculate() {
		// TODO: This constitutes an interface violation; connectedness information
		// should be encapsulated by the GaiaWindTurbine interface.
		if (!connected) {
			if (System.currentTimeMillis() >= nextConnected) {
				try {
					rmiWTC.setTransportDetails(rmiTrD);
					connected = true;
					connectionError = "";
				} catch (CommunicationException e) {
					connectionError = e.getMessage();
					// The retry gap grows by 3/2 each failure and is capped at MAX_BACKOFF.
					// Starting at 1000 ms, the gaps run 1500, 2250, 3375 and so on up to 60000 ms.
					// The gap is added to the old deadline, not to the current time.
					backOffStep = Math.min(MAX_BACKOFF, (backOffStep * 3l) / 2l);
					nextConnected += backOffStep;
				}
			}
		} else {
			try {
				try {
					dialValues[0] = cli.getInterphaseVoltages().getPhaseAB().value;
					dialValues[1] = cli.getActivePower().value;
					dialValues[2] = cli.getWindspeedOutsideNacelle().value;
					dialValues[3] = cli.getRotorRPM().value;
					dialValues[4] = cli.getGeneratorRPM().value;
				} catch (Exception ec) {
					if (ec instanceof MissingResourceException) {
						throw (MissingResourceException)ec;
					}
				}
				for (int i = 0; i < dialValues.length; i++) {
					dialRepo[i].setValue(dialValues[i]);
				}
				// This default is used when reading the status fails. It has no bit in common with
				// any mask in lampArrayBits, so every lamp shows its OFF color.
				int tst = 0x10000;
				try {
					tst = cli.getTurbineStatus().getStatus().status;
				} catch (Exception e) {
					if (e instanceof MissingResourceException) {
						throw (MissingResourceException)e;
					}
				}
				for (int j = 0; j < lampFlags.length; j++) {
					// A lamp lights if any bit of its mask is set in the status. Masks overlap, so
					// one status bit can light several lamps.
					lampFlags[j] = (tst & lampArrayBits[0][j]) > 0;
					lampArray[0][j].setBackground(lampFlags[j] ? lampArrayOnColors[0][j] : lampArrayOffColors[0][j]);
				}
			} catch (MissingResourceException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000l;
				nextConnected = lastConnected + backOffStep;
			}
		}
		
	}
	
	/**
	 * Draws the warning over the children, centred in the current clip bounds, at a 100-point
	 * size.
	 */
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (!connected) {
			String noconn = "No connection!";
			Rectangle r = g.getClipBounds();
			g.setColor(Color.ORANGE.darker());
			Font fo = g.getFont().deriveFont(100.0f);
			Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
			int xpad = r.width - (int)fm.getWidth();
			int ypad = r.height - (int)fm.getHeight();
			g.setFont(fo);
			g.drawString(noconn, xpad / 2, ypad / 2 + (int)(fm.getHeight() / 2d));
		}
	}
	
	public void actionPerformed(ActionEvent arg0) {
		Object o = arg0.getSource();
		// Only JButtons are handled, and they are matched by their text. Changing buttonTexts
		// requires changing these comparisons too.
		if (o instanceof JButton) {
			try {
				JButton b = (JButton)o;
				String te = b.getText();
				if (te.equals("Start")) {
					cli.startTurbine();
				} else if (te.equals("Stop")) {
					cli.stopTurbine();
				} else if (te.equals("Reset")) {
					cli.acknowledgeAlarms(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Refreshes and repaints this panel every 500 ms until interrupted.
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
			}
		}
	}
	
	/**
	 * Starts a second refresh thread on top of the one the constructor already started.
	 */
	public static void main(String[] args) {
		frame = new JFrame();
		if (args.length == 1) {
			String configFile = args[0];
			gaiagui = new OnePanelGaiaGUI(0, configFile, "syslab-03", null);
		} else {
			System.out.println("Illegal number of arguments. Syntax: OnePanelGaiaGUI <configFile>");
			System.exit(1);
		}
		Container cp = frame.getContentPane();
		cp.add(gaiagui);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 260);
		frame.setResizable(false);
		frame.setVisible(true);
		new Thread(gaiagui).start();
	}
}
