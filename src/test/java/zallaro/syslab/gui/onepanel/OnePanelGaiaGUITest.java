package zallaro.syslab.gui.onepanel;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIServer;
import zallaro.syslab.hw.pollserver.wind.GaiaPollServer;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * The Gaia OnePanel GUI reads a simulated Gaia turbine through the type-based RMI server on
 * 127.0.0.1:1099 and lights the status lamps of a running turbine, and of the turbine its Stop and
 * Start buttons stop and start (headless).
 */
public class OnePanelGaiaGUITest {

	@Test(timeout = 30000)
	public void guiShowsRunningStoppedAndStartedSimulatedTurbine() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// The proxy is one per JVM in the service locator. An earlier test may already have
		// registered it, and then no second one is created.
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("testnode");
		}
		DeviceProxyImpl proxy = (DeviceProxyImpl) ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName());
		File cfg = File.createTempFile("gaia1", ".xml");
		cfg.deleteOnExit();
		// This is a temporary one-turbine configuration with simulate="true". Its device ID gaia1
		// is the one looked up below and served over RMI.
		Files.write(cfg.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<device name=\"Gaia turbine\">\n"
				+ " <pollserver type=\"GaiaWTGS\" simulate=\"true\">\n"
				+ "  <turbine name=\"gaia1\" manufacturer=\"Gaia A/S\" serial=\"1\" type=\"11kW\" location=\"lab\"\n"
				+ "   longitude=\"12.1\" latitude=\"55.7\" altitude=\"9.5\"\n"
				+ "   ratedP=\"11.0\" ratedQ=\"10.0\" ratedS=\"15.0\" ratedU=\"400.0\" ratedf=\"50.0\">\n"
				+ "   <generator name=\"generator1\"/>\n"
				+ "   <interface ttyPort=\"/dev/null-gaia\"/>\n"
				+ "  </turbine>\n"
				+ " </pollserver>\n"
				+ "</device>\n").getBytes(StandardCharsets.UTF_8));
		GaiaPollServer ps = new GaiaPollServer(cfg.getPath());
		ps.start();
		WindTurbineVirtualDevice vd = null;
		// vd stays null if no virtual device with ID gaia1 is registered.
		for (WindTurbineVirtualDevice d : ServiceLocator.GetInstance().GetServicesInheritingFrom(
				WindTurbineVirtualDevice.class.getName(), WindTurbineVirtualDevice.class)) {
			if (d.getDeviceID().equals("gaia1"))
				vd = d;
		}
		GaiaWindTurbineRMIServer server = new GaiaWindTurbineRMIServer(vd, "typebased_RMI_WTGS", "gaia1", 1099);
		Thread guiThread = null;
		try {
			OnePanelGaiaGUI gui = new OnePanelGaiaGUI(OnePanelAbstractGUI.MODE_STANDALONE, cfg.getPath(), "127.0.0.1", null);
			// All lamps are gray until the GUI's refresh thread reads a status, and all lit while the
			// status is unknown (-1); then only the lamps of a running turbine stay lit.
			JTextArea error = lamp(gui, "Error");
			while (!Color.GRAY.equals(error.getBackground()) || !Color.GREEN.equals(lamp(gui, "Running").getBackground())) {
				Thread.sleep(100);
			}
			// Looked up only after the first status is shown, when the refresh thread is running.
			guiThread = findThread();
			assertEquals(Color.GRAY, lamp(gui, "Stopped").getBackground());
			assertEquals(Color.GREEN, lamp(gui, "Running").getBackground());

			// doClick runs the button's listeners on this thread before returning.
			button(gui, "Stop").doClick();
			while (!Color.RED.equals(lamp(gui, "Stopped").getBackground())) {
				Thread.sleep(100);
			}
			assertEquals(Color.GRAY, lamp(gui, "Running").getBackground());
			// right after a start the turbine reports starting (GaiaConnector's start waits for a
			// status other than running), then it runs again
			button(gui, "Start").doClick();
			// Checked without waiting, since the Start listener has already run.
			assertEquals(WindTurbineState.STARTING, vd.getTurbineStatus().getStatus().status);
			while (!Color.GREEN.equals(lamp(gui, "Running").getBackground())) {
				Thread.sleep(100);
			}
			assertEquals(Color.GRAY, lamp(gui, "Stopped").getBackground());
		} finally {
			// The refresh thread is interrupted and joined for up to 5 s before the server and the
			// poll server it reads from stop.
			if (guiThread != null) {
				guiThread.interrupt();
				guiThread.join(5000);
			}
			server.shutdown();
			ps.stop();
			proxy.unregisterVirtualDevice(vd);
		}
	}

	/** The status lamp with the given text. */
	private static JTextArea lamp(Container c, String text) {
		return find(c, JTextArea.class, JTextArea::getText, text);
	}

	/** The button with the given text. */
	private static JButton button(Container c, String text) {
		return find(c, JButton.class, JButton::getText, text);
	}

	/** The component of the given type, at any depth in c, whose text is the given one. */
	private static <T extends Component> T find(Container c, Class<T> type, Function<T, String> textOf, String text) {
		for (Component k : c.getComponents()) {
			// The search is depth first in component order. The first match wins, and null is
			// returned when none matches.
			if (type.isInstance(k) && text.equals(textOf.apply(type.cast(k)))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type, textOf, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The refresh thread the GUI started. */
	private static Thread findThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				// The refresh thread is the one with OnePanelGaiaGUI.run on its stack; null if
				// none has started.
				if (e.getClassName().equals(OnePanelGaiaGUI.class.getName()) && e.getMethodName().equals("run")) {
					return t;
				}
			}
		}
		return null;
	}
}
