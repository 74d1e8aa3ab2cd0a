/*
 * Polls six instrument readings over RMI on a background thread and draws them as bars that grow
 * up or down from a centre line, so negative readings show below it. The selectlet's change events
 * supply the variable index stored in varIndex. Both run and paintDisplet use that index to choose
 * the quantity, scale and unit. gainedFocus starts the polling thread and lostFocus interrupts it;
 * the slot arrays all share one index.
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
import zallaro.syslab.gui.wall.selectlets.SimpleRMIBarsSelectlet;
import zallaro.syslab.gui.wall.selectlets.SimpleRMIBarsSelectletStub;
import zallaro.syslab.util.SyslabColors;

/*
 * For this displet, data is assumed to be nice and synchronised among
 * sources (servers).
 */

public class SimpleRMIBarsDisplet extends AbstractDisplet implements ChangeListener, Runnable {
	private static final Logger log = LogManager.getLogger(SimpleRMIBarsDisplet.class);
	private static final long serialVersionUID = 7929319946688570773L;

	private static final int NUM_SLOTS = 6;
	
	// Entity -> servers mappings
	private static final String[] servers = 
					{"syslab-01", 
					 "syslab-09", 
					 "syslab-11"};
	// Entity -> switchboards mappings
	private static final String[] swbs = 
					{"319-2",
					 "715-2",
					 "117-2"};
	private static final Color[] cols = 
					{SyslabColors.GRID_715,
					 SyslabColors.BATTERY,
					 SyslabColors.DUMPLOAD,
					 SyslabColors.FLEXHOUSE,
					 SyslabColors.GAIA,
					 SyslabColors.SOLAR};
	// Names of instruments
	private static final String[] instrnames = 
					{"Grid",
					 "Battery",
					 "Dumpload",
					 "Flexhouse",
					 "Gaia",
					 "Solar"};
	
	// Numbers of instruments
	private static final int[] instrnums = 
					{0,
					 1,
					 2,
					 2,
					 3,
					 4};
	
	/**
	 * Index into servers for each slot, so every value must be 0, 1 or 2.
	 */
	private static final int[] servernums = 
					{1,
					 2,
					 0,
					 1,
					 1,
					 1};
		
	/**
	 * Per-slot multiplier applied to both the bar height and the printed value; -1 would flip a
	 * slot's direction.
	 */
	private static final double[] signs = 
		{1,
		 1,
		 1,
		 1,
		 1,
		 1};
	
	private static final String[] pollvars = {"P", "Q", "U"};
	private static final String[] fullvars = {"Active power", "Reactive power", "Voltage"};
	private static final String[] unitvars = {"kW", "kVAr", "V"};
	private static final float[]  kffs     = {1.0f, 1.0f, 1.0f}; // Divisors for showing the values
	/**
	 * Reading that fills the half height sh: r is the value divided by the scale, and values
	 * beyond the scale push the bar past the frame.
	 */
	private static final float[]  instrscales = {30.0f, 20.0f, 500.0f}; // Scales for the bars

	private float[] instrvalues;
	
	private boolean running;
	private int varIndex;
	
	private Thread myThread = null;
	
	/**
	 * Registers for the stub's change events; if the stub cannot be created the JVM exits.
	 */
	public SimpleRMIBarsDisplet() {
		SimpleRMIBarsSelectletStub sis = null;
		
		try {
			sis = new SimpleRMIBarsSelectletStub(fullvars);
		} catch (RemoteException e) {
			System.out.println("SimpleRMIBarsDisplet: Could not initialise selectlet stub.");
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
		// Bars start at the vertical centre, and sh leaves a 10 px margin to the frame on each
		// side.
		int n = y+h/2;
		g.drawRect(x+5, y+10, w-10, h-20);
		g.drawLine(x+5, n, x+w-5, n);
		
		// Each bar that represents one power source
		int sw = (w-10)/NUM_SLOTS;
		int sh = h/2-10;
		g.setFont(_SMALLFONT);
		for (int i=0; i<NUM_SLOTS; i++) {
			double r = signs[i]*(instrvalues[i]/instrscales[varIndex]);
			// Worked: 15 kW on the 30 kW scale gives r=0.5; with h=600, sh=290 and bh=145, drawn
			// from n-145 to n; -15 kW gives bh=-145, drawn from n down to n+145.
			int bh = (int) (r*(float) sh);
			
			g.setColor(cols[i]);
			g.fillRect(x+8+sw*i, bh>0 ? n-bh : n, sw-6,  bh>0 ? bh : -bh);
			
			g.setColor(Color.black);
			// XOR with white inverts the text over a bar and keeps it black over the white
			// background.
			g.setXORMode(Color.WHITE);
			
			g.drawString((new Float(signs[i]*instrvalues[i]/kffs[varIndex])).toString() + unitvars[varIndex], x+15+sw*i, n-1);
			g.setPaintMode();
			
			// Central labeling of graph
			int swi = g.getFontMetrics().stringWidth(instrnames[i]);
			// Names sit near the bottom edge, offset by a fraction of the screen width so the gap
			// scales with the font.
			g.drawString(instrnames[i], x + sw*i + sw/2 - swi/2, y+h-screen_w/80);
		}
		g.setFont(_BIGFONT);
		// Title of the selected variable in the top left, with its baseline one big-font size
		// down.
		g.drawString(fullvars[this.varIndex], 20, screen_w/22);
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Simple RMI bars";
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		Object src = event.getSource();
		// The event source is the new choice as an Integer, not the selectlet; it must lie within
		// 0 to 2.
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
		// Cuts the 500 ms sleep short so the thread stops at once; this needs a prior gainedFocus,
		// since myThread starts null.
		myThread.interrupt();
		mySelectlet.deactivate();
	}

	@Override
	public void run() {
		String interfaceName = "typebased_RMI_Substation";
		RMITransportDetails[] rtd = new RMITransportDetails[servers.length];
		StandardSubstationRMIClient[] cli = new StandardSubstationRMIClient[servers.length];
		for (int i=0;i<servers.length;i++) {
			rtd[i] = new RMITransportDetails(servers[i], 1099, interfaceName, swbs[i]);
			cli[i] = new StandardSubstationRMIClient();
			try {
				// Failures here are only logged; the client is still queried in the loop.
				cli[i].setTransportDetails(rtd[i]);
			} catch (Exception e) {				
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}
		
		while (running) {
			try {
				// Any InternalServerException or CommunicationException ends the whole slot loop,
				// so the remaining slots keep their earlier values until the next 500 ms cycle.
				for (int i=0; i<NUM_SLOTS; i++) {
					if (pollvars[varIndex].equals("P")) {
						instrvalues[i] = (float) cli[servernums[i]].getActivePower(instrnums[i]).value;
					} else if (pollvars[varIndex].equals("Q")) {
						instrvalues[i] = (float) cli[servernums[i]].getReactivePower(instrnums[i]).value;
					} else if (pollvars[varIndex].equals("U")) {
						instrvalues[i] = (float) cli[servernums[i]].getInterphaseVoltages(instrnums[i]).getPhaseAB().value;
					}
				}				
			} catch (InternalServerException e) {
			} catch (CommunicationException e) {
			}			
			
			repaint();
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and leaves the loop, still reaching the cleanup
				// below.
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
		return SimpleRMIBarsSelectlet.class;
	}

}
