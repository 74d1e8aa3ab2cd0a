/*
 * Shows a single slider that sets the constant power demand of a remote load over RMI, with a kW
 * readout and a "No connection!" overlay. The constructor builds the widgets, then tries to attach
 * the RMI client. recalculate either sends the slider's power or, while disconnected, retries with
 * a growing back-off. recalculate runs on every slider change and also every 500 ms from run,
 * which main starts on a new thread after showing the frame. The connection state (connected,
 * backOffStep, nextConnected) is shared by these paths.
 */
package zallaro.syslab.gui.onepanel.deprecated;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.GenericLoadAccessAPI;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.gui.onepanel.OnePanelAbstractGUI;

/**
 * GUI for real-time demonstration on the dumpload system.
 * The Graphical User Interface contains a single slider for controlling the demand.
 */
@Deprecated
public class OnePanelDumploadGUI extends OnePanelAbstractGUI implements ChangeListener, Runnable {


	private JSlider slider;
	private JLabel label;


	/**
	 * With 127 steps over 76200 W, each slider step is exactly 600 W, which the tick labels and
	 * the readout rely on.
	 */
	private final static double maxP = 76200; // Watt
	private final static double maxSteps = 127; // resolution

	private GenericLoadAccessAPI cli;

	/**
	 * Upper bound, in milliseconds, on the reconnect delay that recalculate grows after each
	 * failed retry.
	 */
	private final static long MAX_BACKOFF = 60000; // 1 minute
	private final static Dimension MINIMUM_SIZE   = new Dimension(600, 140);
	private final static Dimension PREFERRED_SIZE = new Dimension(800, 200);
	private final static Dimension MAXIMUM_SIZE   = new Dimension(1600,300);
	private static final String svrname = "dumpload1";

	@Override
	public Dimension getMinimumSize()   { return MINIMUM_SIZE; }

	@Override
	public Dimension getPreferredSize() { return PREFERRED_SIZE; }

	@Override
	public Dimension getMaximumSize()   { return MAXIMUM_SIZE; }

	private static JFrame frame;
	/**
	 * Set by main; run drives this instance rather than this.
	 */
	private static OnePanelDumploadGUI dumploadgui;

	private boolean running;
	private boolean connected;
	private String connectionError;

	/**
	 * lastConnected is when the link was last lost, nextConnected is the earliest time recalculate
	 * may retry, and backOffStep is the delay most recently added.
	 */
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	private RMITransportDetails rmiTrD;
	private GenericLoadRMIClient rmiDuC;
	private LoadServerConfig configObj;

	/**
	 * Creates a graphical user interface for the Dumpload on a jPanel
	 * @param mode
	 * @param configFile
	 * @param server
	 * @param unit
	 */
	public OnePanelDumploadGUI(int mode, String configFile, String server, String unit) {
		configObj = SteppedDumploadConfig.readConfig(configFile); 
		String interfaceName = "typebased_RMI_Load";
		// 1099 is the default RMI registry port.
		int port = 1099;
		// The GUI is built before rmiDuC is assigned, so the change event fired inside buildGUI
		// finds rmiDuC null and recalculate does nothing.
		buildGUI(mode);
		rmiTrD = new RMITransportDetails(server, port, interfaceName, svrname);
		rmiDuC = new GenericLoadRMIClient();
		try {
			rmiDuC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connected = false;
			connectionError = e.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000;
			nextConnected = lastConnected + backOffStep;
		}
		// cli and rmiDuC are the same client; cli sends commands and rmiDuC is used for
		// reconnecting.
		cli = rmiDuC;
	}


	/**
	 * Builds the content of the jPanel
	 * @param mode
	 */
	private void buildGUI(int mode) {
		label = new JLabel();

		slider = new JSlider();
		slider.setMaximumSize(new Dimension(800,50));
		slider.setMaximum((int)maxSteps);
		slider.setMinimum(0);
		slider.setMajorTickSpacing(32);
		slider.setMinorTickSpacing(16);
		slider.setOrientation(JSlider.HORIZONTAL);
		label.setPreferredSize(new Dimension(150, 30));
		label.setMinimumSize(new Dimension(150,30));
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		// The listener is added before setValue(0), so moving from the JSlider default of 50 fires
		// stateChanged and sets the readout to 0.0 kW.
		slider.addChangeListener(this);
		slider.setValue(0);
		Hashtable<Integer, JLabel> h = new Hashtable<Integer, JLabel>();
		h.put(new Integer(0), new JLabel("0.0"));
		// Tick label is round(76200*v/127/100)/10 kW; for v=32 this is 19200 W, which gives 19.2.
		h.put(new Integer(32), new JLabel(new Double(Math.round(maxP*32/maxSteps/100)/10.0).toString()));
		h.put(new Integer(64), new JLabel(new Double(Math.round(maxP*64/maxSteps/100)/10.0).toString()));
		h.put(new Integer(96), new JLabel(new Double(Math.round(maxP*96/maxSteps/100)/10.0).toString()));
		// The end label is fixed at 76.2, the same value the formula gives for 127.
		h.put(new Integer(127) , new JLabel(new Double(76.2).toString()));
		slider.setLabelTable(h);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(slider);
		add(label);
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Dumpload",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

	}

	/**
	 * Sets the constant demand to slider position
	 */
	@Override
	public void recalculate() {
		// this routine updates the demand
		if (rmiDuC != null) {
			if (!connected) {
				// Before the due time nothing is sent and no retry is made.
				if (System.currentTimeMillis() >= nextConnected) {
					try {
						rmiDuC.setTransportDetails(rmiTrD);
						connected = true;
						connectionError = "";
					} catch (CommunicationException e) {
						connectionError = e.getMessage();
						// nextConnected advances from the previous schedule, not from now, so the
						// delays grow 1000, 1500, 2250, 3375 ms and so on until they reach 60000.
						backOffStep = Math.min(MAX_BACKOFF, 3 * backOffStep / 2);
						nextConnected += backOffStep;
					}
				}
			} else {
				try {
					int lastAttempt = slider.getValue();
					// Example: slider position 64 gives 76200*64/127 = 38400 W.
					double P = maxP * lastAttempt / maxSteps;;
					cli.setConstantP(P);
				} catch (CommunicationException e) {
					connected = false;
					lastConnected = System.currentTimeMillis();
					backOffStep = 1000;
					nextConnected = lastConnected + backOffStep;	
				} catch (InternalServerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Unexpected failure; log it and keep running.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Paint event handling
	 */
	@Override
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		// Drawn after the children so the warning lies over the slider and label.
		if (!connected) {
			String noconn = "No connection!";
			Rectangle r = g.getClipBounds();
			g.setColor(Color.ORANGE.darker());
			Font fo = g.getFont().deriveFont(100f);
			Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
			// Half the padding centres the text horizontally in the clip area; the baseline is
			// then moved down by half the text height.
			int xpad = r.width - (int)fm.getWidth();
			int ypad = r.height - (int)fm.getHeight();
			g.setFont(fo);
			g.drawString(noconn, xpad/2, ypad/2 + (int)(fm.getHeight()/2));
		}
	}

	/**
	 * Thread event handling
	 */
	@Override
	public void run() {
		running = true;
		while (running) {
			// Uses the static instance set by main, not this.
			dumploadgui.recalculate();
			dumploadgui.repaint();
			try {
				// Half-second period for resending the demand and for retrying the connection.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and ends the loop.
				Thread.currentThread().interrupt();
				running=false;
				return;
			}
		}
	}

	/**
	 * Slider event handling
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		Object s = e.getSource();
		int lastAttempt = slider.getValue();
		if (s == slider) {
			recalculate();
			// Readout is round(762*v/127)/10 kW, which is 0.6 kW per step; v=64 shows 38.4 kW.
			label.setText((new Double(Math.round(762.00*new Double(lastAttempt).doubleValue()/maxSteps)/10.0).toString())+ " kW");
		}
	}



	/**
	 * Main program for generating a Graphical User Interface for the Dumpload
	 */
	public static void main(String[] args) {
		frame = new JFrame();
		// Exactly one argument, the config file path, is accepted; otherwise the usage is printed
		// and the process exits with status 1.
		if (args.length==1) {
			String configFile = args[0];
			dumploadgui = new OnePanelDumploadGUI(0, configFile,"load-host.example", null);
		} else {
			{PrintStream out = System.out ; out.println("Illegal number of arguments. Syntax: OnePanelDumploadGUI <configFile>"); System.exit(1);} 
		}
		Container cp = frame.getContentPane();
		cp.add(dumploadgui);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setSize(800,250);
		frame.setResizable(false);
		frame.setVisible(true);
		// The polling thread starts only after the frame is visible.
		new Thread(dumploadgui).start();
	}
}
