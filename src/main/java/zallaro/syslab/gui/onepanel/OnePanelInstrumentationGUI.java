package zallaro.syslab.gui.onepanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.SubstationServerConfig;
import zallaro.syslab.config.device.substation.Switchboard;

/**
 * 
 * <b>The OnePanelInstrumentationGUI class.</b>
 * <p>
 * This class provides a low-level text-display for the frequency, voltage,
 * active power and reactive power of each bay of one switchboard of the
 * substation. The switchboard which each instance of this class handles is
 * configurable.
 * </p>
 * 
 *
 */
public class OnePanelInstrumentationGUI extends OnePanelAbstractGUI implements Runnable {
	private static final String[] _DISPLAYNAMES = new String[] { "f", "U", "P", "Q" };
	private static final float[] _DISPLAYSIZES = new float[] { 14f, 14f, 14f, 14f };
	/**
	 * Fixed 3-second retry gap, with no growth between attempts.
	 */
	private static final long BACKOFF = 3000l;
	
	// TODO: the switchboard is used freely for reading the bays in the GUI module of
	// the substation.
	
	private StandardSubstationAccessAPI cli;
	private static OnePanelInstrumentationGUI instrugui;
	private static JFrame frame;
	private boolean running;
	// Reconnection:
	private boolean connected;
	@SuppressWarnings("unused")
	private String connectionError;
	@SuppressWarnings("unused")
	private long lastConnected;
	private long nextConnected;
	
	// Section: communication & modules
	private RMITransportDetails rmiTrD;
	private StandardSubstationRMIClient rmiInC;
	private OnePanelInstrumentVis[] instruments;
	private String unit;
	private Switchboard swb = null;
	private SubstationServerConfig configObj;
	
	/**
	 * Constructs a OnePanelInstrumentationGUI object with the following
	 * arguments:
	 * <ul>
	 * <li>mode -- sets the layout type</li>
	 * <li>configFile -- the configuration file of the whole substation AND this class</li>
	 * <li>server -- the name of the server host to contact in order to get data</li>
	 * <li>unit -- the switchboard serviced by this GUI class.</li>
	 * </ul>
	 * 
	 * @param mode
	 * @param configFile
	 * @param server
	 * @param unit
	 */
	public OnePanelInstrumentationGUI(int mode, String configFile, String server, String unit) {
		// unit must be set before readConfig, which looks the switchboard up by this name.
		this.unit = unit;
		readConfig(configFile);
		String interfaceName = "typebased_RMI_Substation";
		// The RMI server name is the switchboard name.
		int port = 1099; // change to something else here if you like.
		String svrname = unit;
		rmiTrD = new RMITransportDetails(server, port, interfaceName, svrname);
		rmiInC = new StandardSubstationRMIClient();
		try {
			rmiInC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
			connectionError = e.getMessage();
			lastConnected = System.currentTimeMillis();
			nextConnected = lastConnected + BACKOFF;
		}
		cli = rmiInC;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		buildGUI(mode);
	}
	
	/**
	 * Fails with IllegalArgumentException if no switchboard has the name unit. If several match,
	 * the last one wins.
	 */
	private void readConfig(String configfile) {
		configObj = StandardSubstationConfig.readConfig(configfile);
		for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
			Switchboard s = configObj.getSwitchboard(i);
			if (s.getSwitchboardName().equals(unit)) {
				this.swb = configObj.getSwitchboard(i);
			}
		}
		if (swb == null) {
			throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
		}
	}
	
	private void buildGUI(int mode) {
		// each instance of this class can only one switchboard at a time,
		// so it makes sense to build the GUI rectangularly!
		//
		// +---Border---------+-----------+-----------+
		// | Bay 1 | Bay 2 | Bay 3 | Bay 4 | Bay 5 |
		// +-------+-------+-------+-------+-------+
		
		int num = swb.getBays().length;
		setLayout(new GridLayout(1, num));
		instruments = new OnePanelInstrumentVis[num];
		for (int i = 0; i < num; i++) {
			// Bay name, value labels, font sizes
			instruments[i] = new OnePanelInstrumentVis(swb.getBays()[i].getName(), _DISPLAYNAMES, _DISPLAYSIZES);
			add(instruments[i]);
		}
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Instrumentation",
			TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	}
	
	/**
	 * Every bay is polled in order. After the first failure, the remaining bays are skipped in
	 * that pass, because connected has turned false.
	 */
	public void recalculate() {
		// TODO: This constitutes an interface violation; connectedness information
		// should be encapsulated by the Substation interface.
		int num = swb.getBays().length;
		if (!connected) {
			if (System.currentTimeMillis() >= nextConnected) {
				try {
					rmiInC.setTransportDetails(rmiTrD);
					connected = true;
					connectionError = "";
				} catch (CommunicationException e) {
					connectionError = e.getMessage();
					// Adds the gap to the old deadline. A long outage can leave the deadline in
					// the past, so attempts then run on every call.
					nextConnected += BACKOFF;
				}
			}
		} else {
			for (int i = 0; i < num; i++) {
				if (connected) {
					try {
						double f = cli.getFrequency(i).value;
						double P = cli.getActivePower(i).value;
						double Q = cli.getReactivePower(i).value;
						double U = cli.getInterphaseVoltages(i).getPhaseAB().value;
						instruments[i].setData(0, f);
						instruments[i].setData(1, U);
						instruments[i].setData(2, P);
						instruments[i].setData(3, Q);
					} catch (CommunicationException e) {
						connected = false;
						lastConnected = System.currentTimeMillis();
						nextConnected = lastConnected + BACKOFF;
					} catch (InternalServerException e) {
						e.printStackTrace();
						connected = false;
						lastConnected = System.currentTimeMillis();
						nextConnected = lastConnected + BACKOFF;
					} catch (Exception e) {
						e.printStackTrace();
						connected = false;
						lastConnected = System.currentTimeMillis();
						nextConnected = lastConnected + BACKOFF;
					}
				}
			}
		}
	}
	
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		
		// TODO: the following does not belong in this paint method: the paint method belongs
		// in the shared class.
		
		int num = swb.getBays().length;
		// While disconnected, draws one warning per bay column. The font size is 100/num, so with
		// 5 bays each warning is 20 points.
		for (int i = 0; i < num; i++) {
			if (!connected) {
				String noconn = "No connection!";
				Rectangle r = g.getClipBounds();
				g.setColor(Color.ORANGE.darker());
				Font fo = g.getFont().deriveFont(100.0f / num);
				Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
				int xpad = (r.width / num) - (int)fm.getWidth();
				int ypad = r.height - (int)fm.getHeight();
				g.setFont(fo);
				g.drawString(noconn, i * (r.width / num) + xpad / 2, ypad / 2 + (int)(fm.getHeight() / 2d));
			}
		}
	}
	
	/**
	 * Refreshes every 500 ms. The constructor does not start this thread itself.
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
	
	public static void main(String[] args) {
		frame = new JFrame();
		if (args.length == 1) {
			String configFile = args[0];
			instrugui = new OnePanelInstrumentationGUI(0, configFile, "syslab-09", "715-2");
		} else {
			System.out.println("Illegal number of arguments. Syntax: OnePanelInstrumentationGUI <configFile>");
			System.exit(1);
		}
		Container cp = frame.getContentPane();
		cp.add(instrugui);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 180);
		frame.setResizable(false);
		frame.setVisible(true);
		new Thread(instrugui).start();
	}
}
