/*
 * Listens for UDP packets on a fixed port while the displet has focus, decodes each one into a
 * simulated day, a time of day and power readings, and redraws an SVG dashboard with them: a day
 * label, a two-state controller indicator, two legends, an analogue clock and two rows of four
 * statistic bars. gainedFocus binds the socket, loads the SVG and starts a thread that runs run;
 * lostFocus stops that thread and closes the socket. Each received packet sits in the shared buf,
 * and decode reads it on Batik's update queue. The seven sample vectors grow with data packets and
 * are cut back by day-start packets.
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
import zallaro.syslab.gui.wall.selectlets.edison.EdisonScreen3Selectlet;

public class EdisonScreen3Displet extends AbstractBatikDisplet implements Runnable {

    private static final Logger log = LogManager.getLogger(EdisonScreen3Displet.class);

    /**
     * Matches "fill-opacity:" plus its numeric value, so replaceFirst can swap in 1 or 0 without
     * touching the rest of the style string.
     */
    private static final String REGEXP_FILLOPACITY = "fill-opacity:[0123456789.]*";            
    private static final String WIDTHATTR = "width";
    private static final String STYLEATTR = "style";
    private static final String XATTR = "x";
    private static final long SLEEP_TIME = 100;

    /**
     * Every packet is received into this one buffer; decode reads it afterwards, and invokeAndWait
     * makes the loop wait for decode before the next receive overwrites it.
     */
    private byte[] buf = new byte[1024];
    private boolean running = false;
    private Thread th = null;
    private DatagramSocket ds;

    /**
     * Parallel histories with one entry per data-response packet and matching indices; entries 0
     * to 287 are day 1 and 288 to 575 are day 2.
     */
    private Vector<Double> p_pv = new Vector<Double>();
    private Vector<Double> p_wind = new Vector<Double>();
    private Vector<Double> p_ev = new Vector<Double>();
    private Vector<Double> p_load = new Vector<Double>();
    private Vector<Double> p_grid = new Vector<Double>();
    private Vector<Double> p_windgrid = new Vector<Double>();
    private Vector<Double> p_evload = new Vector<Double>();
    
    public void run() {
        running = true;
        startConnection();
        int min = 0;
        int hour = 0;
        while(running) {
            try {
                DatagramPacket pack = new DatagramPacket(buf, buf.length);
                // Blocks until a packet arrives; when lostFocus closes the socket, the blocked
                // receive throws a SocketException, which is logged, and the loop then sees
                // running as false.
                ds.receive(pack);
                try{
                    RunnableQueue rq = manager.getUpdateRunnableQueue();
                    // Runs decode on Batik's update thread, so the DOM is only changed there.
                    rq.invokeAndWait (new Runnable() {
                        public void run() {
                            decode();
                        }
                    });
                } catch(Exception e) { e.printStackTrace(); log.error(e.getMessage(), e); }
                // An interrupt from lostFocus usually lands in this sleep; the handler below
                // restores the interrupt flag and ends the loop.
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                running = false;
            } catch (IOException e) {
                e.printStackTrace(); log.error(e.getMessage(), e);
            }
        }
        stopConnection();
    }

    @Override
    public String gainedFocus() {
        try{
            // A failure to bind this fixed UDP port is only logged, and no receive loop is started.
            ds = new DatagramSocket(59546);
        } catch(Exception e) { e.printStackTrace(); log.error(e.getMessage(), e); }
        // The path is relative to the working directory.
        File f = new File("media/Edison_Screen3.svg");
        initDocument(f);
        // Without a bound socket the SVG is still shown, but it is never updated from the network.
        if(ds == null)
            return null;
        running = true;
        th = new Thread(this);
        th.start();
        return null;
    }

    public String getDispletName() {
        return "EDISON demo screen 3";
    }

    public Class<? extends AbstractSelectlet> getSelectletClass() {
        return EdisonScreen3Selectlet.class;
    }

    public AbstractSelectletStub getSelectletStub() {
        return mySelectlet;
    }

    @Override
    public void lostFocus() {
        // Clearing the flag, interrupting and closing the socket together make sure the loop ends
        // whether it is sleeping or blocked in receive.
        running = false;
        if(th != null) {
            th.interrupt();
        }
        th = null;
        removeAll();
        if(ds != null) {
            ds.close();
            ds = null;
        }
    }

    private void startConnection() {
    }

    private void stopConnection() {
    }

    private void decode() {
        // Layout: byte 0 must be 0xa5, byte 1 is the command and byte 2 the day, followed by
        // little-endian 32-bit values at offsets 3 to 27; the five power values are divided by
        // 1000.
        if (buf.length > 4) {
            if (buf[0] != (byte)0xa5) {
                return;
            }
            // Java bytes are signed, so values above 127 come out negative here.
            int cmd = buf[1];
            int day = buf[2];
            int seq = get32Bit(buf, 3);
            int t2 = get32Bit(buf, 7);
            double load = get32Bit(buf, 11) / 1000.0;
            double pv   = get32Bit(buf, 15) / 1000.0;
            double wind = get32Bit(buf, 19) / 1000.0;
            double ev = get32Bit(buf, 23) / 1000.0;
            double exchange = get32Bit(buf, 27) / 1000.0;
            
            // t2 counts seconds from the start of the first day; for example, 97200 gives wday 1
            // (Tuesday), hour 27 % 24 = 3 and minute 1620 % 60 = 0.
            int wday = t2 / 86400;
            int hour = t2 / 3600 % 24;
            int min = (t2 / 60 ) % 60;
            
            // Day 1 shows the controller as off and hides both legends; day 2 turns the controller
            // on and shows the day-1 legend; day 3 and later also show the day-2 legend.
            setControllerState(day, day > 1, day > 1, day > 2);

            String[] daynames = { "Monday", "Tuesday", "Wednesday" };
            // A day index outside 0 to 2 leaves the clock and the day name unchanged.
            if (wday >= 0 && wday < daynames.length) {
                setDisplayedTOD(daynames[wday], hour, min);
            }
            
            //??? what about multiple cmd in one packet
            //??? What if no dataresponse at all
            switch (cmd) {
        	case 0:
            	break;
        	case 1: //Data response
        		//Reversed sign to get consumed power
        		p_pv.add(pv);
        		p_wind.add(wind);
        		// EV and load values are stored negated, so the sums below combine wind with grid
        		// exchange and give total consumption as a negative value.
        		p_ev.add(-ev);
        		p_load.add(-load);
        		p_grid.add(exchange);
        		p_windgrid.add(wind+exchange);
        		p_evload.add(-ev-load);
        		// Only p_pv is counted; stats run once, exactly when the count reaches 288 or 576,
        		// so extra samples beyond those counts are stored but never summarised.
        		if (p_pv.size() == 288) { //End of day 1
        			calculateDayStats(1,0,288);        			
        		} else if (p_pv.size() == 576){ //End of day 2
        			calculateDayStats(2,288,576);        	
        		}
            	break;
        	case 2: //Day start
        		// A day-1 start discards all history and zeroes both bar rows.
        		if (day == 1) {         			
        			p_pv.clear();
            		p_wind.clear();
            		p_ev.clear();
            		p_load.clear();
            		p_grid.clear();
            		p_windgrid.clear();
            		p_evload.clear();
           			setDay1Bars(new double[]{0,0,0,0},new String[] {"","","",""});
        			setDay2Bars(new double[]{0,0,0,0},new String[] {"","","",""});        			
        		} else if (day == 2) {         			
                    // A day-2 start trims every vector back to its first 288 entries, removing
                    // from the end, so the day-1 data is kept and day 2 starts again at index 288.
                    boolean del = true;
                    while (del) {
                        del = false;
                        if (p_pv.size() > 288) { del = true; p_pv.remove(p_pv.size()-1);}
                        if (p_grid.size() > 288) { del = true; p_grid.remove(p_grid.size()-1);}
                        if (p_load.size() > 288) { del = true; p_load.remove(p_load.size()-1);}
                        if (p_ev.size() > 288) { del = true; p_ev.remove(p_ev.size()-1);}
                        if (p_wind.size() > 288) { del = true; p_wind.remove(p_wind.size()-1);}
                        if (p_windgrid.size() > 288) { del = true; p_windgrid.remove(p_windgrid.size()-1);}
                        if (p_evload.size() > 288) { del = true; p_evload.remove(p_evload.size()-1);}
                    }
        			setDay2Bars(new double[]{0,0,0,0},new String[] {"","","",""});        			
        		}
            	break;
            case 3: //Day end
            default:
            	break;
        	}
        }        
	}

	/**
	 * Computes, over samples startidx to endidx - 1, the relative spread of wind and of grid
	 * power, the peak grid value and the average wind share, then sends them to the bars of the
	 * given day.
	 */
	private void calculateDayStats(int day, int startidx, int endidx) {
        // The loop sums the samples from startidx up to but not including endidx.
        double idxlen = endidx - startidx;
        double vmean = 0; double vstd = 0;
        double pmean = 0; double pstd = 0;
        double pmax = 0;
        double prat = 0;
        for (int i = startidx; i < endidx; i++) {
            vmean += p_wind.elementAt(i);
            pmean += p_grid.elementAt(i);
            pmax = Math.max(pmax, p_grid.elementAt(i));
            // Each sample adds wind / (wind + grid); for example, 288 samples with a ratio of 0.5
            // sum to 144, and dividing by 2.88 gives 50 %.
            prat += p_wind.elementAt(i) / (p_wind.elementAt(i) + p_grid.elementAt(i));
        }
        vmean /= idxlen;
        pmean /= idxlen;
        prat /= (idxlen / 100.0);
        for (int i = startidx; i < endidx; i++) {
            vstd += Math.pow(p_wind.elementAt(i) - vmean, 2.0);
            pstd += Math.pow(p_grid.elementAt(i) - pmean, 2.0);
        }
        // Population standard deviation, divided by n and not n - 1; it is then expressed as a
        // percentage of the mean.
        vstd = Math.sqrt(1.0/idxlen * vstd);
        pstd = Math.sqrt(1.0/idxlen * pstd);
        double percturb = vstd / vmean * 100.0;
        double pwrturb = pstd / pmean * 100.0;
        String percturbtxt = Math.round(percturb)+" %";
        String pwrturbtxt = Math.round(pwrturb)+" %";
        String pmaxtxt = Math.round(pmax)+" kW";
        String prattxt = Math.round(prat)+" %";
        switch (day) {
        case 1: setDay1Bars(new double[] { percturb, pwrturb, pmax, prat }, 
        					new String[] { percturbtxt, pwrturbtxt, pmaxtxt, prattxt }); 
        		break;
        case 2: setDay2Bars(new double[] { percturb, pwrturb, pmax, prat },
        				    new String[] { percturbtxt, pwrturbtxt, pmaxtxt, prattxt});         		
        default: break;
        }
	}

	/**
	 * Assembles four bytes least-significant first; the masks stop sign extension, so bytes 0x10,
	 * 0x27, 0, 0 give 10000, which decode turns into 10.0.
	 */
	private int get32Bit(byte[] b, int i) {
        int rv = b[i]&0xff;
        rv |= (b[i+1]<<8) & 0xff00;
        rv |= (b[i+2]<<16) & 0xff0000;
        rv |= (b[i+3]<<24) & 0xff000000;
        return rv;
    }

	@Override
	public void registerListeners() {
		Element elt = document.getElementById("rect4491");
		EventTarget t = (EventTarget)elt;
            
		// Initial view: day 1, controller off, legends hidden, empty bars and a clock at Monday
		// 08:00.
		setControllerState(1, false, false, false);
        setDay2Bars(new double[]{0,0,0,0},new String[] {"","","",""});
        setDay1Bars(new double[]{0,0,0,0},new String[] {"","","",""});
        setDisplayedTOD("Monday",8,0);
	}

    private void setDisplayedTOD(String dow, int hour, int minute) {
        if(document != null) {
            Element elt = document.getElementById("tspan3628");
            elt.setTextContent(dow);

            // Pads to two digits, so 8 and 5 become "08:05".
            String hourstr=(hour<10? "0":"")+hour;
            String minstr=(minute<10? "0":"")+minute;
            elt = document.getElementById("tspan3630");
            elt.setTextContent(hourstr+":"+minstr);

            elt = document.getElementById("g6237");
            // Each minute turns the minute group by pi/30 (6 degrees); the matrix rotates the
            // group by diffang and translates it to a point on a circle of radius 903.01 around
            // (819.69, 377.96), at angle diffang2.
            double diffang = Math.PI / 30.0 * (minute + 26);
            double diffang2 = 0.0155+ Math.PI / 30.0 * minute;
        	double m1 = Math.cos(diffang);
        	double m3 = -Math.sin(diffang);
        	double m2 = Math.sin(diffang);
        	double m4 = Math.cos(diffang);
        	double m5 = 903.01 * Math.cos(diffang2) + 819.69;
        	double m6 = 903.01 * Math.sin(diffang2) + 377.96;
            elt.setAttribute("transform", "matrix("+m1+","+m2+","+m3+","+m4+","+m5+","+m6+")");
            
            elt = document.getElementById("g6232");
            // Puts the hour hand on the same 60-step scale, with 5 steps per hour plus 1/12 per
            // minute; 8:30 gives 42.5.
            double hourmin = 5*hour + 1.0 / 12 * minute;
            diffang = Math.PI / 30.0 * (hourmin + 45);
            diffang2 = 2.0045+ Math.PI / 30.0 * hourmin; 
        	m1 = Math.cos(diffang);
        	m3 = -Math.sin(diffang);
        	m2 = Math.sin(diffang);
        	m4 = Math.cos(diffang);
        	m5 = 903.01 * Math.cos(diffang2) + 819.69;
        	m6 = 903.01 * Math.sin(diffang2) + 377.96;
            elt.setAttribute("transform", "matrix("+m1+","+m2+","+m3+","+m4+","+m5+","+m6+")");
        }
    }

	/**
	 * Sets the day label, swaps the first six-digit fill colour of the two controller labels so
	 * they show one of two states, and switches each legend's fill-opacity between 1 and 0.
	 */
	private void setControllerState(int day, boolean evcontrol, boolean day1legend, boolean day2legend) {
		if (document!=null) {
			Element elt = document.getElementById("tspan4469");
			elt.setTextContent("Day "+day);
			
			elt = document.getElementById("tspan4481");
			String sty = elt.getAttribute(STYLEATTR);
            String oncol = (evcontrol?"00c524":"dbcaab");
			sty=sty.replaceFirst("fill:#\\w{6}","fill:#"+oncol);
            elt.setAttribute(STYLEATTR,sty);
            
			elt = document.getElementById("tspan4485");
			sty = elt.getAttribute(STYLEATTR);
            String offcol = (evcontrol?"dbcaab":"dc0909");
			sty=sty.replaceFirst("fill:#\\w{6}","fill:#"+offcol);
            elt.setAttribute(STYLEATTR,sty);

			elt = document.getElementById("tspan6221");
			sty = elt.getAttribute(STYLEATTR);
			sty=sty.replaceFirst(REGEXP_FILLOPACITY,"fill-opacity:"+(day1legend?"1":"0"));
			elt.setAttribute(STYLEATTR,sty);

			elt = document.getElementById("tspan6225");
			sty = elt.getAttribute(STYLEATTR);
			sty=sty.replaceFirst(REGEXP_FILLOPACITY,"fill-opacity:"+(day2legend?"1":"0"));
			elt.setAttribute(STYLEATTR,sty);
			
		}
	}

    /*
     * lens (in percent of barlength) and texts is expected in the order:
     * Wind turbulence, Grid turbulence, Grid max load, Wind energy utilization
     */
	private void setDay1Bars(double[] lens, String[] texts) {
		double BARPOS = 700;
		double TEXTGAP = 20;
		double MAXW = 560;
		// Input of the wrong size is ignored, leaving the bars as they were.
		if (lens.length != 4 || texts.length != 4) return;
		String[] barObjects =     {"rect3638",  "rect3642",  "rect3646",  "rect3650"};
		String[] barTextObjects = {"tspan3687", "tspan3709", "tspan3717", "tspan3721"};
		
		if (document != null) {
			for (int i = 0; i < 4; i++) {
				Element elt = document.getElementById(barObjects[i]);
				// A length of 100 gives the full width of 560; the label is placed 20 units past
				// the bar end, which starts at 700, so a length of 50 gives width 280 and text x
				// 1000.
				elt.setAttribute(WIDTHATTR, ((Double)(MAXW/100.0*lens[i])).toString());

				elt = document.getElementById(barTextObjects[i]);
				elt.setTextContent(texts[i]);
				elt.setAttribute(XATTR, ((Double)(MAXW/100.0*lens[i]+BARPOS+TEXTGAP)).toString());
			}
		}
	}

	/**
	 * Same layout rules as setDay1Bars, applied to the second row of bar and text elements.
	 */
	private void setDay2Bars(double[] lens, String[] texts) {
		double BARPOS = 700;
		double TEXTGAP = 20;
		double MAXW = 560;
		if (lens.length != 4 || texts.length != 4) return;
		String[] barObjects =     {"rect3640",  "rect3644",  "rect3648",  "rect3652"};
		String[] barTextObjects = {"tspan3699", "tspan3705", "tspan3713", "tspan3727"};
				
		if (document != null) {
			for (int i = 0; i < 4; i++) {
				Element elt = document.getElementById(barObjects[i]);
				elt.setAttribute(WIDTHATTR, ((Double)(MAXW/100.0*lens[i])).toString());

				elt = document.getElementById(barTextObjects[i]);
				elt.setTextContent(texts[i]);
				elt.setAttribute(XATTR, ((Double)(MAXW/100.0*lens[i]+BARPOS+TEXTGAP)).toString());
			}
		}
	}
}
