/*
 * Polls six instrument readings over RMI on a background thread and draws them as coloured bars
 * rising from a baseline near the bottom, one bar per slot. The selectlet's change events supply
 * an integer index, which stateChanged stores in varIndex. run uses that index to choose active
 * power, reactive power or phase-AB voltage, and paintDisplet uses it to choose base, span and
 * unit. gainedFocus starts the polling thread and lostFocus stops it, so they must be called in
 * that order.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.rmi.RemoteException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.SimpleRMIBarsDERlabSelectlet;
import zallaro.syslab.gui.wall.selectlets.SimpleRMIBarsDERlabSelectletStub;
import zallaro.syslab.util.SyslabColors;

/*
 * For this displet, data is assumed to be nice and synchronised among
 * sources (servers).
 */

public class SimpleRMIBarsDERlabDisplet extends AbstractDisplet implements ChangeListener, Runnable {
	private static final Logger log = LogManager.getLogger(SimpleRMIBarsDERlabDisplet.class);
	private static final long serialVersionUID = 7929319946688570773L;

	/**
	 * Slot count; cols, instrnames, instrnums, servernums, signs and instrvalues each need this
	 * many entries.
	 */
	private static final int NUM_SLOTS = 6;
	
	// Entity -> servers mappings
	private static final String[] servers = 
					{"syslab-01", 
					 "syslab-09", 
					 "syslab-11",
					 "syslab-01"};
	// Entity -> switchboards mappings
	private static final String[] swbs = 
					{"319-2",
					 "715-2",
					 "117-2",
					 "319-3"};
	private static final Color[] cols = 
					{SyslabColors.GRID_715,
					 SyslabColors.CABLE_1,
					 SyslabColors.GRID_117,
					 SyslabColors.CABLE_2,
					 SyslabColors.GRID_319,
					 SyslabColors.SOLAR};
	// Names of instruments
	private static final String[] instrnames = 
					{"Grid",
					 "Xbar A",
					 "319-2",
					 "Xbar B",
					 "117-2",
					 "Solar"};
	

	
	
	// Numbers of instruments
	private static final int[] instrnums = 
					{0,
					 1,
					 2,
					 1,
					 1,
					 4};
	
	/**
	 * Index into servers, and so into the client array built in run, for each slot; every value
	 * must stay below servers.length, here 0 to 3.
	 */
	private static final int[] servernums = 
					{1,
					 3,
					 0,
					 2,
					 2,
					 1};
		
	/**
	 * Per-slot factors applied only to the printed value here, not to the bar height.
	 */
	private static final float[] signs = 
		{1,
		 1,
		 1,
		 1,
		 1,
		 1};
	
	/**
	 * These six arrays are indexed by varIndex and must stay the same length and order as the
	 * selectlet's choices.
	 */
	private static final String[] pollvars = {"P", "Q", "U"};
	private static final String[] fullvars = {"Active power", "Reactive power", "Voltage"};
	private static final String[] unitvars = {"kW", "kVAr", "V"};
	private static final float[]  kffs     = {1.0f, 1.0f, 1.0f}; // Divisors for showing the values
	private static final float[]  bases    = {-30.0f, -20.0f, 360.0f}; // Values at the bottom edge
	private static final float[]  spans    = {60.0f, 40.0f, 80.0f}; // Ranges from the bottom to the top
	

	/**
	 * Latest reading per slot, written by the polling thread and read by paintDisplet; stays at
	 * zero until the first poll.
	 */
	private float[] instrvalues;
	
	private boolean running;
	/**
	 * Selected variable, 0 to 2, used as index into pollvars and the other per-variable arrays.
	 */
	private int varIndex;
	
	private Thread myThread = null;
	
	/**
	 * Creates the selectlet stub with the variable names as its choices and registers for its
	 * change events; if the stub cannot be created the whole JVM exits.
	 */
	public SimpleRMIBarsDERlabDisplet() {
		SimpleRMIBarsDERlabSelectletStub sis = null;
		
		try {
			sis = new SimpleRMIBarsDERlabSelectletStub(fullvars);
		} catch (RemoteException e) {
			System.out.println("SimpleRMIBarsDERlabDisplet: Could not initialise selectlet stub.");
			e.printStackTrace();
			log.error(e.getMessage(), e);
			System.exit(1);
		}
		mySelectlet = sis;
		this.running = false;
		varIndex = 0;
		
		sis.addChangeListener(this);
		
		instrvalues = new float[NUM_SLOTS];
		for (int i=0; i<NUM_SLOTS; i++) {
			instrvalues[i] = 0.0f;
		}
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		
		int screen_w = myScreen.getScreenWidth();
		int screen_h = myScreen.getScreenHeight();
		
		// Specifics for this displet
		Font _SMALLFONT = new Font("Arial", Font.BOLD, screen_w/40);
		Font _BIGFONT = new Font("Arial", Font.BOLD, screen_w/22);
		
		int w = screen_w;
		int h = screen_h;
		int x = 0;
		int y = 0;
		
		// Background
		g.setColor(Color.white);
		g.fillRect(x, y, w, h);
	
		// Zero point
		g.setColor(Color.black);
		// Bar baseline, 10 px above the bottom; the middle line drawn below is only a marker,
		// since bar heights are measured from n.
		int n = y+h-10;
		g.drawRect(x+5, y+10, w-10, h-20);
		g.drawLine(x+5, (h/2), x+w-5, (h/2));
		
		// Each bar that represents one power source
		// (range -30 to 30 kW, -20 to 20 kVAr or 360 V to 440 V)
		int sw = (w-10)/NUM_SLOTS;
		int sh = h-10;
		
		g.setFont(_SMALLFONT);
		for (int i=0; i<NUM_SLOTS; i++) {
			// Maps the variable's range onto 0..1 of sh; e.g. 400 V or 0 kW gives r=0.5. Values below
			// the range give a negative height, which is drawn downward from n.
			float r = (instrvalues[i]-bases[varIndex])/spans[varIndex];
			// Worked: 15 kW with base -30 and span 60 gives r=0.75; with h=600, sh=590 and bh=442,
			// so the bar spans from n-442 down to n.
			int bh = (int) (r*sh);
			
			g.setColor(cols[i]);
			g.fillRect(x+8+sw*i, bh>0 ? n-bh : n, sw-6,  bh>0 ? bh : -bh);
			
			g.setColor(Color.black);
			// XOR with white keeps the black text black on the white background and inverts it
			// over a coloured bar; setPaintMode restores normal drawing for the labels.
			g.setXORMode(Color.WHITE);
			g.drawString((new Float(signs[i]*instrvalues[i]/kffs[varIndex])).toString() + unitvars[varIndex], x+15+sw*i, n-5);
			g.setPaintMode();
			
			// Central labeling of graph
			int swi = g.getFontMetrics().stringWidth(instrnames[i]);
			g.drawString(instrnames[i], x + sw*i + sw/2 - swi/2, 60);
		}
		g.setFont(_BIGFONT);
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Simple RMI bars Derlab";
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		Object src = event.getSource();
		// The event source carries the new index as an Integer rather than the selectlet object;
		// any other source type throws ClassCastException.
		this.varIndex = (Integer) src;
	}

	@Override
	public String gainedFocus() {
		running = true;
		myThread = new Thread(this);
		myThread.start();
		return mySelectlet.activate(myScreen);
	}

	@Override
	public void lostFocus() {
		running = false;
		// Wakes the thread from its 500 ms sleep so it stops at once; this needs a prior
		// gainedFocus, since myThread starts null.
		myThread.interrupt();
		mySelectlet.deactivate();
	}

	@Override
	public void run() {
		String interfaceName = "typebased_RMI_Substation";
		RMITransportDetails[] rtd = new RMITransportDetails[servers.length];
		StandardSubstationRMIClient[] cli = new StandardSubstationRMIClient[servers.length];
		for (int i=0;i<servers.length;i++) {
			// Each client targets port 1099 on its host and the switchboard at the same index; a
			// failing setTransportDetails is only logged, and that client is still queried later.
			rtd[i] = new RMITransportDetails(servers[i], 1099, interfaceName, swbs[i]);
			cli[i] = new StandardSubstationRMIClient();
			try {
				cli[i].setTransportDetails(rtd[i]);
			} catch (Exception e) {				
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}
		
		while (running) {
			try {
				for (int i=0; i<NUM_SLOTS; i++) {
					if (pollvars[varIndex].equals("P")) {
						try {
							instrvalues[i] = (float) cli[servernums[i]].getActivePower(instrnums[i]).value;
						} catch (Exception e) {
							e.printStackTrace();
							log.error(e.getMessage(), e);
						}	
					} else if (pollvars[varIndex].equals("Q")) {
						// Unlike P and U, this read has no per-slot catch: an
						// InternalServerException or CommunicationException leaves the slot loop,
						// and later slots keep their previous values for this cycle.
						instrvalues[i] = (float) cli[servernums[i]].getReactivePower(instrnums[i]).value;
					} else if (pollvars[varIndex].equals("U")) {
						try {
							instrvalues[i] = (float) cli[servernums[i]].getInterphaseVoltages(instrnums[i]).getPhaseAB().value;
						} catch (Exception e) {
							e.printStackTrace();
							log.error(e.getMessage(), e);
						}
					}		
				}				
			} catch (InternalServerException e) {
			} catch (CommunicationException e) {
			}			
			
			repaint();
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and leaves the loop, so the clients below are still
				// stopped.
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Clean-up memory allocations
		for (int i=0;i<servers.length;i++) {
			try {
				cli[i].stop();
			} catch (Exception e) {
			
			}
			cli[i] = null;			
			rtd[i] = null;
		}
		
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return SimpleRMIBarsDERlabSelectlet.class;
	}

}
