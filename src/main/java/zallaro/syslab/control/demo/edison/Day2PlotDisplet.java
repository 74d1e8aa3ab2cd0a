/*
 * While focused, receives DayTickerGUI's UDP packets on port 59544 and plots five power traces
 * scaled so that 30 units fill the height. gainedFocus binds the socket and starts the receive
 * thread. Per packet, decode reads the shared buf, appends one sample to each Vector and triggers
 * a repaint. paintDisplet draws those Vectors as they are being filled. lostFocus stops the loop
 * by clearing running, interrupting the thread and closing the socket.
 */
package zallaro.syslab.control.demo.edison;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;

public class Day2PlotDisplet extends AbstractDisplet implements Runnable {

	private static final Logger log=LogManager.getLogger(Day2PlotDisplet.class);
	private static final long SLEEP_TIME=100;
	/**
	 * One buffer for all packets; bytes past a short packet's end remain from earlier packets.
	 */
	private byte[] buf=new byte[1024];
	private boolean running=false;
	private Thread th=null;
	private DatagramSocket ds;

	private Vector<Double> p_pv=new Vector<Double>();
	private Vector<Double> p_wind=new Vector<Double>();
	private Vector<Double> p_ev=new Vector<Double>();
	private Vector<Double> p_load=new Vector<Double>();
	private Vector<Double> p_grid=new Vector<Double>();

	int oldday=0;
	int oldtime=-1;

	@SuppressWarnings("boxing")
	private void paintTrace(Graphics2D g, Vector<Double> data, double xsc, double ysc, int ymax) {
		double oldx=0, oldy=0;
		g.setStroke(new BasicStroke(3.f));
		for(int i=0;i<data.size() && i<=360;i++) {
			double newx,newy;
			if(i==0) {
				oldy=(data.elementAt(0)*ysc);
				oldx=0;
			} else {
				newy=(data.elementAt(i)*ysc);
				newx=i*xsc;
				g.draw(new Line2D.Double(oldx,ymax-oldy,newx,ymax-newy));
				oldx=newx;
				oldy=newy;
			}
		}
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		System.out.println("paint");
		Rectangle drawArea=g.getClipBounds();
		// 30 units fill the height: a 300 px area gives yscale 10, so 3.0 sits 30 px above the
		// bottom; 360 samples fill the width.
		double yscale=drawArea.height/30.0;
		double xscale=drawArea.width/360.0;
		g.setColor(Color.yellow.darker().darker());
		paintTrace(g,p_pv,xscale,yscale,drawArea.height);
		g.setColor(Color.cyan.darker().darker());
		paintTrace(g,p_wind,xscale,yscale,drawArea.height);
		g.setColor(Color.red);
		paintTrace(g,p_load,xscale,yscale,drawArea.height);
		g.setColor(Color.green);
		paintTrace(g,p_ev,xscale,yscale,drawArea.height);
		g.setColor(Color.black);
		paintTrace(g,p_grid,xscale,yscale,drawArea.height);
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return null;
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return null;
	}

	@Override
	public String gainedFocus() {
		try {
			// A failure here leaves ds unusable, so the receive loop is not started.
			ds=new DatagramSocket(59544);
		} catch(Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
			// Cleared so that lostFocus, which closes ds only when it is non-null, skips the close
			// after a failed bind.
			ds=null;
			return null;
		}
		running=true;
		th=new Thread(this);
		th.start();
		return null;
	}

	public void run() {
		while(running) {
			try {
				DatagramPacket pack=new DatagramPacket(buf,buf.length);
				// Blocks until data arrives; closing the socket in lostFocus makes this throw, and
				// the loop then exits because running is already false.
				ds.receive(pack);
				decode();
				Thread.sleep(SLEEP_TIME);
			} catch(InterruptedException ie) {
				Thread.currentThread().interrupt();
				running=false;
				return;
			} catch(IOException ie) {
				ie.printStackTrace();
				log.error(ie.getMessage(),ie);
			}
		}
	}

	@Override
	public void lostFocus() {
		this.running=false;
		if(th!=null) {
			th.interrupt();
		}
		th=null;
		if(ds!=null) {
			ds.close();
		}
	}

	private void decode() {
		if(buf.length>4) {
			if(buf[0]!=(byte)0xA5) return;
			// DayTickerGUI's reset clears the traces, so the next run is drawn again from the left edge.
			if(buf[1]==DayTickerGUI.CMD_RESET) {
				p_pv.clear();
				p_wind.clear();
				p_ev.clear();
				p_load.clear();
				p_grid.clear();
				repaint();
				return;
			}
			// Only DayTickerGUI's data packets are plotted; its power fields at offsets 11..27 are
			// little-endian ints scaled by 1000.
			if(buf[1]!=DayTickerGUI.CMD_DATA) return;
			double load=get32Bit(buf,11)/1000.0;
			double pv=get32Bit(buf,15)/1000.0;
			double wind=get32Bit(buf,19)/1000.0;
			double ev=get32Bit(buf,23)/1000.0;
			double exchange=get32Bit(buf,27)/1000.0;
			
			System.out.println("pv="+pv);
			System.out.println("wind="+wind);
			System.out.println("load="+load);
			System.out.println("ev="+ev);
			System.out.println("grid="+exchange);

			p_pv.add(pv);
			p_wind.add(wind);
			p_ev.add(ev);
			p_load.add(load);
			p_grid.add(exchange);
			
			repaint();
		}
	}

	/**
	 * Little-endian decode with per-byte masks; the top byte keeps its sign, so FF FF FF FF gives
	 * -1 and decode yields -0.001.
	 */
	private int get32Bit(byte[] b, int i) {
		int rv=b[i]&0xff;
		rv|=(b[i+1]<<8)&0xff00;
		rv|=(b[i+2]<<16)&0xff0000;
		rv|=(b[i+3]<<24)&0xff000000;

		return rv;
	}

	@Override
	public String getDispletName() {
		return "EDISON day 2";
	}
}
