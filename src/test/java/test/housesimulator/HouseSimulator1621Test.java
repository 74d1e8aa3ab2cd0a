package test.housesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.lang.reflect.Field;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Test;

/**
 * The house simulator (a window; needs a display, e.g. Xvfb) steps its five rooms every
 * 5 s and plots each room's temperature. Heaters start off, so every room first cools; each room
 * is then below its setpoint minus hysteresis, so the thermostat turns its heater on and it warms.
 */
public class HouseSimulator1621Test {

	@Test(timeout = 20000)
	public void roomsCoolThenThermostatHeats() throws Exception {
		// The constructor opens the window and starts the stepping thread. Both are reached
		// through reflection to read the plots and to stop them.
		HouseSimulator1621 sim = new HouseSimulator1621();
		Field frameField = HouseSimulator1621.class.getDeclaredField("frame");
		Field threadField = HouseSimulator1621.class.getDeclaredField("thread");
		frameField.setAccessible(true);
		threadField.setAccessible(true);
		// The content pane holds one ChartPanel per room, in room order.
		Container grid = ((javax.swing.JFrame) frameField.get(sim)).getContentPane();
		try {
			XYSeries[] rooms = new XYSeries[HouseSimulator1621.ROOMS];
			for (int i = 0; i < rooms.length; i++)
				rooms[i] = ((XYSeriesCollection) ((ChartPanel) grid.getComponent(i)).getChart().getXYPlot().getDataset()).getSeries(0);
			// Wait until the last room has two points. The 20 s timeout bounds the wait.
			while (rooms[rooms.length - 1].getItemCount() < 2)
				Thread.sleep(100);
			for (int i = 0; i < rooms.length; i++) {
				// x is simulation time in seconds: point 0 is at 0 s and point 1 one 5 s step
				// later.
				assertEquals(0.0, rooms[i].getX(0).doubleValue(), 0.0);
				assertEquals(5.0, rooms[i].getX(1).doubleValue(), 0.0);
				double t0 = rooms[i].getY(0).doubleValue(), t1 = rooms[i].getY(1).doubleValue();
				assertTrue("room " + i + " cools with its heater off", t0 < HouseSimulator1621.INITTEMPS[i]);
				assertTrue("room " + i + " warms with its heater on", t1 > t0);
			}
		} finally {
			// Interrupt, then wait up to 2 s for the stepping thread to end before the frame is
			// disposed.
			Thread t = (Thread) threadField.get(sim);
			t.interrupt();
			t.join(2000);
			((javax.swing.JFrame) frameField.get(sim)).dispose();
		}
	}
}
