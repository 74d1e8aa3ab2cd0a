/*
 * Displet that shows three gauges side by side: battery charge, battery voltage and power
 * setpoint. While the displet has focus, a thread of its own polls an HTTP source every ten
 * seconds. It loads the reply as Java properties, copies three values into the gauges and
 * repaints. Losing focus stops that thread, and paintDisplet only paints the white background and
 * sizes the grid gaps to the screen.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.ScreenNameSelectlet;
import zallaro.syslab.gui.widgets.Gauge2;

public class CarDataDisplet extends AbstractDisplet implements Runnable{
	private final static Logger log=LogManager.getLogger(CarDataDisplet.class);
	/**
	 * Milliseconds slept before each poll.
	 */
	private static final long UPDATE_TIME = 10000;

	private Gauge2 gaugeSOC;
	private Gauge2 gaugeU;
	private Gauge2 gaugeSet;
	/**
	 * Kept as a field so that paintDisplet can change its gaps to suit the screen.
	 */
	private GridLayout gl = new GridLayout (1,3);

	private boolean running;
	private Thread myThread;
	private URL url;

	public CarDataDisplet(){
		setLayout(gl);
		// The rim bands are red from 0 to 20, yellow from 20 to 50 and green from 50 to 100
		// percent.
		gaugeSOC = new Gauge2(0, 100, 10, 4, "Charge [%]", Color.white,
				new float[]{0, 20, 50},
				new float[]{20, 50, 100},
				new Color[]{Gauge2.RIMRED, Gauge2.RIMYELLOW,Gauge2.RIMGREEN}
		);

		// Voltages from 220 to 245 show green, and the bands below and above them show red.
		gaugeU = new Gauge2(200, 250, 5, 9, "Battery voltage [V]", Color.white,
				new float[]{200, 220, 245},
				new float[]{220, 245, 250},
				new Color[]{Gauge2.RIMRED, Gauge2.RIMGREEN,Gauge2.RIMRED}
		);

		gaugeSet = new Gauge2(0, 100, 10, 4, "Power setpoint [%]", Color.white);

		add(gaugeSOC);
		add(gaugeU);
		add(gaugeSet);

		try{
			// The source comes from the cardata.url system property, with a built-in default. If
			// it is malformed, url stays null and every recalculate ends in its catch block.
			url = new URL(System.getProperty("cardata.url", "http://cardata-host.example:8288/cgi-bin/prius-data.sh"));
		} catch (MalformedURLException ex) {
			ex.printStackTrace(); log.error(ex.getMessage(), ex);
		}

	}

	public void run(){
		running = true;
		while(running){
			try {
				// Sleeping first means the first reading appears one interval after focus is
				// gained.
				Thread.sleep(UPDATE_TIME);
				recalculate();
				repaint();
			} catch (InterruptedException e) {
				// lostFocus interrupts the sleep; the flag is restored before the loop exits.
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	private void recalculate(){
		try {
			URLConnection connection = url.openConnection();
			InputStream is = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			Properties prop = new Properties();
			prop.load(br);
			br.close();
			// A missing key makes Float.valueOf throw, and the exception is caught below. The
			// gauges set before the failing key keep their new values, and later ones keep their
			// old values.
			float U = Float.valueOf(prop.getProperty("car.battery.voltage"));
			gaugeU.setValue(U);
			float SOC = Float.valueOf(prop.getProperty("car.battery.soc"));
			gaugeSOC.setValue(SOC);
			float setP = Float.valueOf(prop.getProperty("charger.charger.target.soc"));
			gaugeSet.setValue(setP);
		} catch (Exception e) {
			e.printStackTrace(); log.error(e.getMessage(), e);
		}
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		if (myScreen == null)
			return;

		Rectangle drawArea = g.getClipBounds();
		int trueWidth = myScreen.getScreenWidth();
		int trueHeight = myScreen.getScreenHeight();
		// The gaps are a twentieth of the screen size; for example, a 1920-pixel-wide screen gives
		// 96-pixel horizontal gaps.
		gl.setHgap(trueWidth/20);
		gl.setVgap(trueHeight/20);
		g.setPaint(Color.white);
		g.fill(new Rectangle2D.Double(0, 0, drawArea.getWidth(),drawArea.getHeight()));		
	}


	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	/**
	 * Getter for {@link String} which is displayed within {@link DispletSelector}.
	 * @return Description of {@link AbstractDisplet}.
	 */
	public String getDispletName(){
		return "Car data display";
	}
	
	@Override
	public String gainedFocus() {
		// Each focus gain starts a fresh polling thread.
		myThread = new Thread(this);
		myThread.start();
		return null;
	}

	@Override
	public void lostFocus() {
		// Clearing running and interrupting together ends the loop, whether the thread is sleeping
		// or between iterations.
		running = false;
		myThread.interrupt();
		myThread = null;
	}

	/**
	 * Getter for the {@link AbstractSelectlet} class associated with this {@link AbstractDisplet}
	 * class.	
	 * @return The {@link AbstractSelectlet} class being associated with this {@link AbstractDisplet}.
	 */
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return ScreenNameSelectlet.class;
	}

}
