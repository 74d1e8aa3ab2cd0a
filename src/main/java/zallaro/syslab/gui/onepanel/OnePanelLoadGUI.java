/*
 * Shows live readings of one remotely controlled load on five gauges and lets the user switch it
 * on or off and pick its operating mode. The constructor reads the device config, lays out the
 * widgets, then opens an RMI client. run() calls recalculateOnEventThread every 500 ms.
 * recalculate() polls the server, updates gauges, button colours and mode buttons, and retries a
 * lost connection with a growing back-off. A mode radio button, whether clicked by the user or by
 * recalculate() to mirror the server's active mode, swaps in a mode panel built by reflection;
 * that panel's presetP and setConstantP keep the setpoint _pset in step with the server.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Constructor;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.config.device.MobileLoadConfig;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.gui.onepanel.load.FixedLoadTab;
import zallaro.syslab.gui.onepanel.load.GenericLoadModePanel;
import zallaro.syslab.gui.onepanel.load.UncontrollableTab;
import zallaro.syslab.gui.widgets.Gauge;
import zallaro.syslab.model.devices.LoadOpMode;

/**
 * A GUI panel that visualizes and controls a load.
 */
public class OnePanelLoadGUI extends OnePanelAbstractGUI implements ActionListener, Runnable {

	/**
	 * Upper bound, in milliseconds, for the reconnect back-off step, which grows by half after
	 * each failed retry.
	 */
	private static final long MAX_BACKOFF = 60000;
	// minimal size of this Component
	private static final Dimension MINIMUM_SIZE = new Dimension(600, 200);
	// preferred size of this Component
	private static final Dimension PREFERRED_SIZE = new Dimension(800, 250);
	// maximal size of this Component
	private static final Dimension MAXIMUM_SIZE = new Dimension(1600, 300);
	
	/**
	 * Dial captions; their order fixes the gauge index used everywhere else: 0 P, 1 Q, 2 f, 3 U, 4
	 * T.
	 */
	private static final String[] dialTexts = new String[]{"P [kW]",
	"Q [kVAr]",
	"f [Hz]",
	"U [V]",
	"T [degC]"};

	/**
	 * Per-dial pair passed to Gauge in swapped order, second entry first, as its two tick
	 * arguments.
	 */
	private static final int[][] dialTicks = new int[][] { { 5, 7 }, // P
		{ 5, 7 }, // Q
		{ 5, 7 }, // f
		{ 5, 7 }, // U
		{ 5, 7 }, // T
	};
	
	private static final Color buttonGreen = Color.green.darker().brighter();
	/**
	 * Per-dial bands in this order: scale minimum, yellow minimum, green minimum, green maximum,
	 * yellow maximum, scale maximum. buildGUI overwrites rows 0 and 1 from the rated powers, so
	 * only f, U and T keep these values; the field is per instance because each instance rewrites
	 * it.
	 */
	private double[][] dialRanges = new double[][]{
		{-20, -15, -15, 15, 15, 20}, 
		{-20, -12, -12, 12, 12, 20},
		{45., 47.5, 47.5, 52.5, 52.5, 55.},
		{0, 360, 360, 440, 440, 500},
		{0, 0, 0, 100, 150, 300}};
	
	/**
	 * Order fixes both the radio button order and the index into MODEPANEL_CLASSES that
	 * actionPerformed uses to build the panel for a mode.
	 */
	private static final LoadOpMode[] SUPPORTED_MODES = new LoadOpMode[]{LoadOpMode.UNCONTROLLABLE, LoadOpMode.FIXEDSTEP, LoadOpMode.FIXEDVALUE, LoadOpMode.STOCHASTIC, LoadOpMode.F_U_CHARACTERISTICS};
	private static final Class<?>[] MODEPANEL_CLASSES = new Class<?>[]{UncontrollableTab.class, FixedLoadTab.class, FixedLoadTab.class};
		
	private static OnePanelLoadGUI loadgui;
	private static JFrame frame;
	
	/**
	 * Same object as rmiLoC, used through the access interface for every server call.
	 */
	private GenericLoadAccessAPI cli;
	private RMITransportDetails rmiTrD;
	private GenericLoadRMIClient rmiLoC;
	
	private LoadServerConfig configObj;
		
	/**
	 * Loop flag of run(); cleared when a refresh fails or the thread is interrupted.
	 */
	private boolean running;
	
	/** true if a connection to the server has been established */
	private boolean connected;
	/** empty if there is no connectionError, otherwise it describes the connectionError */
	private String connectionError;
	/**
	 * Time of the latest connection loss; nextConnected is the earliest time recalculate() may
	 * retry.
	 */
	private long lastConnected;
	private long nextConnected;
	/** back-off step in milliseconds */
	private long backOffStep;
	
	/**
	 * True while the server's constant-P setpoint still has to be pulled into the GUI; set on
	 * thread start and after each reconnect, cleared once _pset matches the server.
	 */
	private boolean adjustPSlider;
	
	private JButton activeButton, fanButton;
	private JPanel mainPanel, subPanel1, buttonPanel, dialPanel;	
	private JRadioButton[] modeButtons;
	private Gauge[] dialRepo;
	private double[][] dialValues;
	
	private boolean activeState;	
	/**
	 * Local copy of the active power setpoint last sent to or taken from the server.
	 */
	private double _pset;	

	
	/**
	 * Mode panel currently shown if it is a GenericLoadModePanel; null until the first mode is
	 * selected.
	 */
	private GenericLoadModePanel activePanel;
	
	public Dimension getMinimumSize() {
		return MINIMUM_SIZE;
	}

	public Dimension getPreferredSize() {
		return PREFERRED_SIZE;
	}

	public Dimension getMaximumSize() {
		return MAXIMUM_SIZE;
	}	
	
	/**
	 * Config file names containing "-05" are read as stepped dump loads, all others as mobile
	 * loads. Port and interface name are fixed, and the device name comes from the config. A
	 * failed first connect does not throw; it leaves the GUI disconnected, with a retry due one
	 * second later.
	 */
	public OnePanelLoadGUI(int mode, String configFile, String server, String unit) {
		
		if (configFile.contains("-05")) {
			configObj = SteppedDumploadConfig.readConfig(configFile);
		} else {
			configObj = MobileLoadConfig.readConfig(configFile);
		}
		
		final String interfaceName = "typebased_RMI_Load";
		final int port = 1099;
		
		// build GUI so it is available in connection error message
		buildGUI(mode);
		
		String devname = configObj.getLoadName();

		rmiTrD = new RMITransportDetails(server, port, interfaceName, devname);
		rmiLoC = new GenericLoadRMIClient();
		try {
			rmiLoC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connected = false;
			connectionError = e.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000; // first back-off will be one second
			nextConnected = lastConnected + backOffStep;
		}
		//Make reference handle be the interface, not the implementation
		cli = rmiLoC;
		
		// fill the GUI with actual values
		recalculate();
	}

	/**
	 * Must run after configObj is set, because the P and Q dial ranges come from its rated powers.
	 * Example: rated P 10 kW gives a P scale from 0 to 12.5 with green up to 10. Rated Q 4 kVAr is
	 * raised to 10, giving a Q scale from -12.5 to 12.5 with green between -10 and 10. Yellow
	 * bounds equal the green ones, so these two dials show no yellow band.
	 */
	private void buildGUI(int mode) {
		_pset = 0;
	
		double prated = configObj.getRatedACPower();
		double qrated = configObj.getRatedACReactivePower();
		// Without this floor a rated reactive power of 0 would give a Q scale from 0 to 0.
		qrated=Math.max(qrated, 10);
		dialRanges[0][0]=0.;
		dialRanges[0][1]=0.;
		dialRanges[0][2]=0.;
		dialRanges[0][3]=prated;
		dialRanges[0][4]=prated;
		dialRanges[0][5]=prated*1.25;
		dialRanges[1][0]=-qrated*1.25;
		dialRanges[1][1]=-qrated;
		dialRanges[1][2]=-qrated;
		dialRanges[1][3]=qrated;
		dialRanges[1][4]=qrated;
		dialRanges[1][5]=qrated*1.25;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		mainPanel = new JPanel();
		subPanel1 = new JPanel();
		buttonPanel = new JPanel();
		JPanel statusSubPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		dialPanel = new JPanel();
		dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));

		int numDial = dialTexts.length;

		dialValues = new double[numDial][];
		dialRepo = new Gauge[numDial];
		for (int i = 0; i < numDial; i++) {
			String dti = dialTexts[i];

			dialValues[i] = new double[1];

			// The scale maximum and minimum are the first two arguments; the setters below apply
			// the four inner band limits.
			dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225, -45,
					dialTicks[i][1], dialTicks[i][0], 1, 4, dti);
			dialRepo[i].setValue(0.);
			
			dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
			dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
			dialRepo[i].setGreenminvalue(dialRanges[i][2]);
			dialRepo[i].setYellowminvalue(dialRanges[i][1]);

			dialRepo[i].setPreferredSize(new Dimension(150, 150));
			dialPanel.add(dialRepo[i]);
		}
		mainPanel.setLayout(new BorderLayout());
		subPanel1.setLayout(new BoxLayout(subPanel1, BoxLayout.Y_AXIS));
		subPanel1.add(dialPanel);
		subPanel1.add(mainPanel);
		
		add(subPanel1);
		add(buttonPanel);

		// adding the buttons
		activeButton = new JButton("ON");
		fanButton = new JButton("Fan");
		statusSubPanel.add(activeButton);
		statusSubPanel.add(fanButton);
		buttonPanel.add(statusSubPanel);
		activeButton.addActionListener(this);
		
		ButtonGroup bg = new ButtonGroup();
		modeButtons = new JRadioButton[SUPPORTED_MODES.length];		
		// Each button's action command is its mode name, which actionPerformed and recalculate
		// match against LoadOpMode names.
		for (int i = 0; i < SUPPORTED_MODES.length; i++) {
			modeButtons[i] = new JRadioButton(SUPPORTED_MODES[i].getModeName());
			modeButtons[i].setActionCommand(SUPPORTED_MODES[i].getModeName());
			modeButtons[i].addActionListener(this);
			bg.add(modeButtons[i]);
			buttonPanel.add(modeButtons[i]);
		}
		
	}

	/**
	 * The ON button toggles according to the load state reported by the server, not activeState,
	 * and colours itself to match. A communication failure is ignored here; recalculate() marks
	 * the link lost when its own calls fail. A mode button is matched by name to its
	 * SUPPORTED_MODES index, and the panel class at the same index is built through its
	 * constructor that takes this GUI.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == activeButton) {
			try {
				if (cli.isLoadOn().value) {
					activeState = false;
					cli.stopLoad();
					activeButton.setBackground(Color.gray);
				}
				else {
					activeState = true;
					cli.startLoad();
					activeButton.setBackground(buttonGreen);
				}
			} catch (CommunicationException ce) {
			} catch (InternalServerException se) {
				se.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			for (int i = 0; i < modeButtons.length; i++) {
				if (source == modeButtons[i]) {
					for (int j = 0; j < SUPPORTED_MODES.length; j++) {
						if (SUPPORTED_MODES[j].getModeName().equals(modeButtons[i].getActionCommand())) {
							// The old panel is removed before the new one is built, so a failed
							// construction leaves the centre empty.
							mainPanel.removeAll();
							try {
								// algorithm for fetching constructor at runtime for supported mode panel class to instantiate
								// (and cast appropriately)
								Constructor<?> modepanelConstructor = MODEPANEL_CLASSES[j].getConstructor(OnePanelLoadGUI.class);
								JPanel jp = (JPanel)modepanelConstructor.newInstance(this);
								mainPanel.add(jp, BorderLayout.CENTER);
								if(jp instanceof GenericLoadModePanel){
									// recalculate() pushes server setpoints into this panel via
									// presetP.
									activePanel=(GenericLoadModePanel)jp;
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
	
	/** 
	 * the thread that refreshes the display every 500 ms
	 * until it is interrupted
	 */
	public void run() {
		// Setting adjustPSlider first makes the loop's first refresh take over the server's
		// setpoint.
		running = true;
		adjustPSlider = true;
		while (running) {
			// Stops the loop when the refresh on the event thread reports failure.
			if (!recalculateOnEventThread()) {
				running = false;
				break;
			}
			repaint();
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	/**
	 * Each call makes at most one reconnect attempt and, when connected, one full poll. Retries
	 * are scheduled from the previously planned time, with a step that grows by half and is capped
	 * at MAX_BACKOFF: after a loss at t, attempts fall at t+1000, t+2500, t+4750, t+8125 ms and so
	 * on. Any exception during the poll marks the link lost, resets the step to one second and
	 * disables every mode button.
	 */
	public void recalculate() {

		if (!connected) {
			if (System.currentTimeMillis() >= nextConnected) {
				try {
					rmiLoC.setTransportDetails(rmiTrD);
					connected = true;
					// A fresh connection re-reads the server setpoint before anything is sent.
					adjustPSlider = true;
					connectionError = "";
				}
				catch (CommunicationException e) {
					// update the error and back off further
					connectionError= e.getMessage();
					backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
					nextConnected = nextConnected + backOffStep;
					
					for (int i = 0; i < modeButtons.length; i++) {
						// Mode buttons are re-enabled only by the poll below, from the server's
						// list of available modes.
						modeButtons[i].setEnabled(false);
					}
				}
			}
		}
		if (connected) {
			LoadOpMode curr;
			boolean ena, hit;			
			try {
				// If the server value matches _pset the flag clears at once; if it differs, the
				// panel and _pset take the server value. Example: local 0 and server 5 with a
				// panel shown, so the panel is preset to 5, _pset becomes 5 and the flag clears.
				if (adjustPSlider) {
					double remotePSetp = cli.getConstantP().value;
					// Before any mode panel has been chosen activePanel is null, so a differing
					// remote setpoint stays pending until a panel exists.
					if (remotePSetp != _pset) {
						if (activePanel != null) {
							activePanel.presetP(remotePSetp);
							_pset = remotePSetp;
							adjustPSlider = false;
						}
					} else {
						adjustPSlider = false;
					}
				}
				activeButton.setBackground(cli.isLoadOn().value ? buttonGreen : Color.gray);
				fanButton.setBackground(cli.isFanRunning().value ? buttonGreen : Color.gray);
				
				// A dial is enabled only if the server reports that measurement; disabled dials
				// are not read and keep their last value.
				dialRepo[0].setEnabled(cli.hasPFeedback());
				dialRepo[1].setEnabled(cli.hasQFeedback());
				dialRepo[2].setEnabled(cli.hasFFeedback());
				dialRepo[3].setEnabled(cli.hasUFeedback());
				dialRepo[4].setEnabled(cli.hasTemperatureMeasurement());				
				
				if(dialRepo[0].isEnabled())
					dialRepo[0].setValue(cli.getActivePower().value);
				if(dialRepo[1].isEnabled())
					dialRepo[1].setValue(cli.getReactivePower().value);
				if(dialRepo[2].isEnabled())
					dialRepo[2].setValue(cli.getFrequency().value);
				// The U dial shows the phase A to B interphase voltage.
				if(dialRepo[3].isEnabled())
					dialRepo[3].setValue(cli.getInterphaseVoltages().getPhaseAB().value);
				if(dialRepo[4].isEnabled())
					dialRepo[4].setValue(cli.getTemperature().value);
				
				
				LoadOpMode[] loms = cli.getAvailableOperatingModes();
				curr = cli.getActiveOperatingMode();
				
				// Once the remote setpoint has been taken over, modes 1 and 2 are resent the local
				// setpoint on every refresh, so the server follows _pset even if it was changed elsewhere.
				if (!adjustPSlider && curr != null && (curr.getMode() == 2 || curr.getMode() == 1)) {
					cli.setConstantP(_pset);
				}
				
				// A mode button is enabled exactly when its name appears in the server's available
				// modes, and a null list disables all of them. Clicking the button for the
				// server's active mode, when it is not already selected, runs actionPerformed and
				// so switches the shown panel to match the server; a null active mode clicks
				// nothing.
				for(int j = 0; j < modeButtons.length; j++) {
					hit = false;
					ena = modeButtons[j].isEnabled();
					if (loms != null) {
						for(int i = 0; i < loms.length; i++) {
							if(modeButtons[j].getActionCommand().equals(loms[i].getModeName())) {
								hit = true;
							}
						}
					}
					if (hit && !ena) {
						modeButtons[j].setEnabled(true);
					} else if (!hit && ena) {
						modeButtons[j].setEnabled(false);
					}
					
					String modename ="";
					if(curr != null)
						 modename = curr.getModeName();
					
					if (modeButtons[j].getActionCommand().equals(modename)	&& !modeButtons[j].isSelected()) {
						modeButtons[j].doClick();
					}
				}
				
			} catch (CommunicationException e) {
				// Every failure in the poll returns the GUI to the disconnected state with a fresh
				// one-second back-off.
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // first back-off will be one second
				nextConnected = lastConnected + backOffStep;
				
				for (int i = 0; i < modeButtons.length; i++) {
					modeButtons[i].setEnabled(false);
				}
			} catch (InternalServerException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // first back-off will be one second
				nextConnected = lastConnected + backOffStep;
				
				for (int i = 0; i < modeButtons.length; i++) {
					modeButtons[i].setEnabled(false);
				}
			} catch (Exception e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // first back-off will be one second
				nextConnected = lastConnected + backOffStep;
				
				for (int i = 0; i < modeButtons.length; i++) {
					modeButtons[i].setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Draws after the children so the warning lies on top of the gauges and buttons. The 100 pt
	 * text is centred horizontally in the clip bounds, with its baseline near half the clip
	 * height; a 700-pixel-wide string in an 800-wide clip starts at x 50.
	 */
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (!connected) {
			String noconn = "No connection!";
			Rectangle r = g.getClipBounds();
			g.setColor(Color.ORANGE.darker());
			Font fo = g.getFont().deriveFont(100f);
			Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
			int xpad = r.width-(int)fm.getWidth();
			int ypad = r.height-(int)fm.getHeight();
			g.setFont(fo);
			
			g.drawString(noconn, xpad/2, ypad/2+(int)(fm.getHeight()/2));
		}
	}	
	

	/**
	 * Expects exactly the config file path. The server host is fixed, and the refresh thread
	 * starts only after the frame is shown.
	 */
	public static void main(String[] args) {
		frame = new JFrame();
		if (args.length == 1) {
			String configFile = args[0];
			loadgui = new OnePanelLoadGUI(0, configFile, "loadserver.example", null);
		} else {
			System.out.println("Illegal number of arguments. Syntax: OnePanelLoadGUI <configFile>");
			System.exit(1);
		}
		Container cp = frame.getContentPane();
		cp.add(loadgui);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 350);
		frame.setResizable(false);
		frame.setVisible(true);
		
		new Thread(loadgui).start();
	}

	/**
	 * Returns the device config read from the local file in the constructor.
	 */
	public LoadServerConfig getRemoteConfig() {
		return configObj;
	}
	
	/**
	 * Does nothing if the value is unchanged. The new value is kept even while disconnected, but
	 * after a reconnect the server's setpoint replaces it whenever a mode panel is shown. A failed
	 * send is handled like a lost connection in recalculate().
	 */
	public void setConstantP(double pset) {
		if (_pset != pset) {
			_pset = pset;
			if(connected){
				try {					

					cli.setConstantP(_pset);
				} catch (Exception e) {
					connected = false;
					lastConnected = System.currentTimeMillis();
					backOffStep = 1000; // first back-off will be one second
					nextConnected = lastConnected + backOffStep;
					
					for (int i = 0; i < modeButtons.length; i++) {
						modeButtons[i].setEnabled(false);
					}
				}
			}			
		}	
	}
	
}
