/*
 * Runs the same pipeline as the day-1 screen, but on port 59545 and for day-2 data. A receive
 * thread started in gainedFocus passes each datagram through the shared buffer to decode on the
 * Batik update queue, which stores samples and redraws the SVG paths via updatePoly and
 * updateLine. registerListeners relabels the drawing as Day 2, and lostFocus ends the thread and
 * closes the socket.
 */
package zallaro.syslab.gui.wall.displets.edison;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Vector;

import org.apache.batik.util.RunnableQueue;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;

import zallaro.syslab.gui.wall.AbstractBatikDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.edison.EdisonScreen2Selectlet;

public class EdisonScreen2Displet extends AbstractBatikDisplet implements Runnable {

    private static final Logger log = LogManager.getLogger(EdisonScreen2Displet.class);

	private static final long SLEEP_TIME = 100;

	/**
	 * Every datagram overwrites this buffer from offset 0 and decode parses it in place; run waits
	 * for decode to finish before the next receive refills it.
	 */
	private byte[] buf = new byte[1024];

	private boolean running = false;

	private Thread th = null;

	private DatagramSocket ds;

    /**
     * Series kept at equal length: decode appends to all seven together and clears all seven
     * together.
     */
    private Vector<Double> p_fossil = new Vector<Double>();
    private Vector<Double> p_wind = new Vector<Double>();
    private Vector<Double> p_ev = new Vector<Double>();
    private Vector<Double> p_load = new Vector<Double>();
    private Vector<Double> p_grid = new Vector<Double>();
    private Vector<Double> p_windfossil = new Vector<Double>();
    private Vector<Double> p_evload = new Vector<Double>();

	@Override
	public void run() {

		while (running) {
			try {

				DatagramPacket pack = new DatagramPacket(buf, buf.length);
				// Closing the socket in lostFocus makes this throw, ending the blocked wait so the
				// loop can see running false.
				ds.receive(pack);

				try {
					RunnableQueue rq = manager.getUpdateRunnableQueue();
					// Decoding runs on the Batik update thread, which changes the document, while
					// this thread waits for it.
					rq.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							decode();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage(), e);
				}

				// At most one packet is handled per 100 ms; later ones wait in the socket.
				Thread.sleep(SLEEP_TIME);

			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}

	}

	@Override
	public String gainedFocus() {
		try {
			// If binding fails, no receive loop is started.
			ds = new DatagramSocket(59545);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			ds = null;
		}

		// Loads the same drawing file as the day-1 screen; its label is changed in
		// registerListeners.
		File f = new File("media/Edison_Screen1.svg");
		initDocument(f);

		if (ds == null)
			return null;
		running = true;
		th = new Thread(this);
		th.start();
		return null;
	}

	@Override
	public void registerListeners() {
		Element elt = document.getElementById("rect4491");
		EventTarget t = (EventTarget) elt;
        // Changes this text span so the drawing loaded from the day-1 file shows Day 2.
        elt = document.getElementById("tspan4469");
        elt.setTextContent("Day 2");
	}


	@Override
	public void lostFocus() {
		// Cleared before the interrupt so the thread, once woken, does not loop again.
		running = false;
		if (th != null) {
			th.interrupt();
		}
		th = null;
		if (ds != null)
			ds.close();
	}

	private void decode() {
		if (buf.length > 4) {
			// Packets without the 0xa5 marker byte are dropped without redrawing.
			if (buf[0] != (byte) 0xa5)
				return;
			int cmd = buf[1];
			int day = buf[2];
			int dt = get32Bit(buf, 3);
			int tod = get32Bit(buf, 7);
			double load = get32Bit(buf, 11) / 1000.0;
			double fossil = get32Bit(buf, 15) / 1000.0;
			double wind = get32Bit(buf, 19) / 1000.0;
			double ev = get32Bit(buf, 23) / 1000.0;
			double exchange = get32Bit(buf, 27) / 1000.0;
			System.out.println("fossil=" + fossil);
			System.out.println("wind=" + wind);
			System.out.println("load=" + load);
			System.out.println("ev=" + ev);
			System.out.println("grid=" + exchange);
			switch (cmd) {
			case 1:
				// Stores only day-2 samples, up to 289 entries. EV and load are negated so they
				// plot below the lower baseline, and the two sums stack them.
				if (day == 2 && p_fossil.size() <= 288){
	                p_fossil.add(fossil);
	                p_wind.add(wind);
	                p_ev.add(-ev);
	                p_load.add(-load);
	                p_grid.add(exchange);
	                p_windfossil.add(wind+fossil);
	                p_evload.add(-ev-load);
				}
    
	                // Redraws for each command-1 packet, whatever its day.
	                updatePoly("path3976",         0, 605.076490, 5.555555, 11.30127, p_fossil);
	                updatePoly("path3982",         0, 605.076490, 5.555555, 11.30127, p_windfossil);
	                updatePoly("path3978",   0, 659.430630, 5.555555, 11.30127 , p_load);
	                updatePoly("path3980", 0, 659.430630, 5.555555, 11.30127, p_evload);
	                updateLine("path3658", 0, 605.076490, 659.430630, 5.555555, 11.30127, p_grid);
	                updateLine("path3660", 0, 605.076490, 659.430630, 5.555555, 11.30127, p_grid);
				break;
			case 2: // Clear the recorded series
				    // Unlike the day-1 screen, any command-2 packet clears, regardless of its day
				    // byte.
				    p_fossil.clear();
				    p_wind.clear();
				    p_ev.clear();
				    p_load.clear();
				    p_grid.clear();
				    p_windfossil.clear();
				    p_evload.clear();
				break;
			default:
				break;
			}
		}
	}

	private int get32Bit(byte[] b, int i) {
		// Combines four bytes lowest first; for example, 10 27 00 00 gives 10000, which is 10.0
		// after decode's division.
		int rv = b[i] & 0xff;
		rv |= (b[i+1] << 8) & 0x0000FF00;
		rv |= (b[i+2] << 16) & 0x00FF0000;
		rv |= (b[i+3] << 24) & 0xFF000000;
		return rv;
	}

	/**
	 * Draws a signed series around two baselines: above yup for positive values, below ydown for
	 * zero or negative ones, stepping sx per sample in relative moves.
	 */
	private void updateLine(String line, double x, double yup, double ydown, double sx, double sy, Vector<Double> data) {
	    if (data.isEmpty()) {
	        return;
	    }
	    Element elt = document.getElementById(line);
	    double el0 =  data.elementAt(0).doubleValue()*sy;
	    double newy1, newy2;
	    double oldel0 = el0;
	    double oldy = el0 > 0.0 ? yup - el0 : ydown - el0;
	    StringBuffer ptxt = new StringBuffer("m " + x + "," + oldy + " ");
	    double newx;
	    double oldx = 0.0;
	    double newy;
	
	    for (int i=0; i<data.size() && i<=288;i++) {
	        el0 =  data.elementAt(i).doubleValue()*sy;
	         // Opposite signs: the step is cut where the straight line crosses zero, with the
	         // fractions -oldel0/(el0-oldel0) and el0/(el0-oldel0) summing to 1, so 20 then -20
	         // splits sx evenly. A zero value never triggers this, as the product is then 0.
	         if (el0*oldel0   < 0.0) {
	             newx = i*sx;
	             double dx1 = (newx-oldx)*(-oldel0/(el0-oldel0));
	             double dx2 = (newx-oldx)*(el0/(el0-oldel0));
	             newy1 = oldel0 > 0.0 ? yup : ydown;
	             newy2 = el0 > 0.0 ? yup : ydown;
	             newy = el0 > 0.0 ? yup - el0 : ydown - el0;
	             ptxt.append(dx1 + "," + (newy1-oldy) + " ");
	             oldy = newy1;
	             ptxt.append("0," + (newy2-oldy) + " ");
	             oldy = newy2;
	             ptxt.append(dx2 + "," + (newy-oldy) + " ");
	             oldx = newx;
	             oldy = newy;
	         }
	         else {
	             newx = i*sx;
	             newy = el0 > 0.0 ? yup - el0 : ydown - el0;
	             ptxt.append((newx-oldx) + "," + (newy-oldy) + " ");
	             oldx = newx;
	             oldy = newy;
	         }
	         oldel0 = el0;
	    }
	    elt.setAttribute("d", ptxt.toString());
	}

	/**
	 * Area outline from baseline y: the first move rises by data[0]*sy, each later one steps sx
	 * right and by the change in value, and the closing 0,oldy returns to y, so the dy values
	 * cancel out. Empty data yields just the move and 0,0.0.
	 */
	private void updatePoly(String poly, double x, double y, double sx, double sy, Vector<Double> data) {
	    Element elt = document.getElementById(poly);
	    StringBuffer ptxt = new StringBuffer("m " + x + "," + (y) + " ");
	    double newy, newx;
	    double oldx = 0.0;
	    double oldy = 0.0;
	    for (int i=0; i<data.size() && i<=288;i++) {
	        if (i==0) {
	            oldy =  data.elementAt(0).doubleValue()*sy;
	            oldx = 0.0;
	            ptxt.append(oldx + "," + (-oldy) + " ");
	        }
	       else {
	            newy =  data.elementAt(i).doubleValue()*sy;
	            newx = i*sx;
	            ptxt.append((newx-oldx) + "," + (oldy-newy) + " ");
	            oldx = newx;
	            oldy = newy;
	        }
	    }
	    ptxt.append("0," + oldy + " ");
	    elt.setAttribute("d", ptxt.toString());
	}

    @Override
    public  Class<? extends AbstractSelectlet> getSelectletClass() {
        return EdisonScreen2Selectlet.class;
    }

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "EDISON day 2";
	}

}
