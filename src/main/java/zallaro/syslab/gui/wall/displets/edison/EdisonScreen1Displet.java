/*
 * Shows live day-1 power data from UDP packets on port 59544 as SVG charts. gainedFocus binds the
 * socket, loads the drawing and starts a thread. The thread receives each datagram into the shared
 * buffer and runs decode on the Batik update queue. decode checks the marker byte, unpacks
 * little-endian fields, appends to the series vectors and rewrites path data through updatePoly
 * and updateLine. lostFocus stops the loop and closes the socket.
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
import zallaro.syslab.gui.wall.selectlets.edison.EdisonScreen1Selectlet;

public class EdisonScreen1Displet extends AbstractBatikDisplet implements Runnable {

    private static final Logger log = LogManager.getLogger(EdisonScreen1Displet.class);

	private static final long SLEEP_TIME = 100;

	/**
	 * Reused for every datagram, which is written from offset 0; decode reads its fields straight
	 * from here.
	 */
	private byte[] buf = new byte[1024];

	private boolean running = false;

	private Thread th = null;

	private DatagramSocket ds;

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
				// Blocks until a packet arrives. When lostFocus closes the socket this throws a
				// SocketException, which is logged as an IOException; the loop then sees running
				// false and ends.
				ds.receive(pack);

				try {
					RunnableQueue rq = manager.getUpdateRunnableQueue();
					// invokeAndWait holds this thread until decode finishes on the update thread,
					// so the next receive cannot overwrite buf mid-parse and the DOM changes only
					// on that thread.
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

				Thread.sleep(SLEEP_TIME);

			} catch (InterruptedException e) {
				// Reached when lostFocus interrupts the sleep; the flag is restored and the loop
				// ends.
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
			// If binding fails, no receive thread is started.
			ds = new DatagramSocket(59544);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			ds = null;
		}

		// Loaded even when binding failed, so the drawing still appears without live data.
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
	}


	@Override
	public void lostFocus() {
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
			if (buf[0] != (byte) 0xa5)
				return;
			// Byte 1 is the command and byte 2 the day, followed by 32-bit fields at offsets 3 to
			// 27. The five power values are scaled by 1/1000, so a raw 2500 becomes 2.5.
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
				// Accepts only day-1 samples while at most 288 are held, so the series stop at 289
				// entries, the most the draw loops render. EV and load are negated so they plot on
				// the lower side.
				if (day == 1 && p_fossil.size() <= 288){
	                p_fossil.add(fossil);
	                p_wind.add(wind);
	                p_ev.add(-ev);
	                p_load.add(-load);
	                p_grid.add(exchange);
	                p_windfossil.add(wind+fossil);
	                p_evload.add(-ev-load);
				}
    
	                // Redraw runs for every command-1 packet, even when no sample was stored.
	                updatePoly("path3976",         0, 605.076490, 5.555555, 11.30127, p_fossil);
	                updatePoly("path3982",         0, 605.076490, 5.555555, 11.30127, p_windfossil);
	                updatePoly("path3978",   0, 659.430630, 5.555555, 11.30127 , p_load);
	                updatePoly("path3980", 0, 659.430630, 5.555555, 11.30127, p_evload);
	                updateLine("path3658", 0, 605.076490, 659.430630, 5.555555, 11.30127, p_grid);
	                updateLine("path3660", 0, 605.076490, 659.430630, 5.555555, 11.30127, p_grid);
				break;
			case 2: // Clear the recorded series
				if (day == 1){
				    p_fossil.clear();
				    p_wind.clear();
				    p_ev.clear();
				    p_load.clear();
				    p_grid.clear();
				    p_windfossil.clear();
				    p_evload.clear();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Little-endian: b[i] is the lowest byte, and the masks undo sign extension of the shifted
	 * bytes. Bytes e8 03 00 00 give 1000; a top byte of 0x80 or more gives a negative result.
	 */
	private int get32Bit(byte[] b, int i) {
		int rv = b[i] & 0xff;
		rv |= (b[i+1] << 8) & 0x0000FF00;
		rv |= (b[i+2] << 16) & 0x00FF0000;
		rv |= (b[i+3] << 24) & 0xFF000000;
		return rv;
	}

	/**
	 * Positive scaled values are drawn up from yup, zero or negative ones from ydown, as relative
	 * moves. Where neighbours have opposite signs the step splits at the zero crossing: dx1 to the
	 * crossing, a vertical hop between baselines, then dx2 to the point. Scaled 10 then -30 with
	 * sx 5 give dx1 1.25 and dx2 3.75. Empty data leaves the element unchanged.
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
	 * Relative area path: from (x, y) it rises by the first scaled value, then moves sx per sample
	 * with dy = oldy - newy, since SVG y grows downward, and finally drops by the last value back
	 * to y. Data [1, 2] with sx 5 and sy 10 gives 0.0,-10.0 5.0,-10.0 0,20.0.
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
        return EdisonScreen1Selectlet.class;
    }

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "EDISON day 1";
	}

}
