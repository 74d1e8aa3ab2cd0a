package zallaro.syslab.gui.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.gui.wall.displets.PanelInstrumentDisplet;
import zallaro.syslab.gui.wall.displets.SimpleRMIBarsDERlabDisplet;
import zallaro.syslab.gui.wall.displets.VoltageDropDisplet;
import zallaro.syslab.gui.wall.displets.dataplot.Data;
import zallaro.syslab.gui.wall.displets.dataplot.DataSeries;
import zallaro.syslab.gui.wall.displets.dataplot.Plot;
import zallaro.syslab.gui.wall.displets.dataplot.RMIClientWrapper;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.test.HeadlessScreen;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.util.SyslabColors;

/**
 * The panel instrument displet reads a switchboard through the type-based RMI server on
 * 127.0.0.1:1099, over the simulated substation of conf/syslab-01 (headless; loads
 * media/mic_instrument.svg); the data plots' client of the same server.
 */
public class PanelInstrumentDispletTest {

	private static final SecondaryDisplay SCREEN = new HeadlessScreen("Screen 02", 800, 550);

	@Test(timeout = 30000)
	public void displetShowsSwitchboardReadings() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		// The lab's substation 319 configuration, simulated.
		File cfg = File.createTempFile("substation", ".xml");
		cfg.deleteOnExit();
		String xml = new String(Files.readAllBytes(Paths.get("conf/syslab-01/hardware.xml")), StandardCharsets.UTF_8);
		Files.write(cfg.toPath(), xml.replaceFirst("type=\"StandardSwitchboard\" simulate=\"false\"",
				"type=\"StandardSwitchboard\" simulate=\"true\"").getBytes(StandardCharsets.UTF_8));
		StandardSubstationPollServer ps = new StandardSubstationPollServer(cfg.getPath());
		ps.start();
		SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, "319-2");
		StandardSubstationRMIServer server = new StandardSubstationRMIServer(vd, "typebased_RMI_Substation", "319-2", 1099);

		PanelInstrumentDisplet d = new PanelInstrumentDisplet();
		d.xargs.put("host", "127.0.0.1");
		d.xargs.put("substn", "319-2");
		d.xargs.put("title", "Grid 319-2");
		d.setSize(800, 550);
		d.registerScreen(SCREEN);
		d.doLayout();
		try {
			JSVGCanvas canvas = (JSVGCanvas) d.getComponent(0);
			while (canvas.getUpdateManager() == null || !canvas.getUpdateManager().isRunning()) {
				Thread.sleep(50);
			}
			// The readout shows the start value (50.22 Hz) until the first reading arrives.
			String start = new DecimalFormat("00.00").format(50.22) + "Hz";
			String[] f = new String[2];
			do {
				Thread.sleep(100);
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(() -> {
					f[0] = canvas.getSVGDocument().getElementById("tspan4145").getTextContent();
					f[1] = canvas.getSVGDocument().getElementById("tspan3771").getTextContent();
				});
			} while (f[0].equals(start));
			double hz = new DecimalFormat("00.00").parse(f[0].replace("Hz", "")).doubleValue();
			assertTrue(f[0], hz >= 48 && hz <= 52);
			assertTrue(f[1], f[1].equals("Grid 319-2"));
		} finally {
			d.deregisterScreen(SCREEN);
			server.shutdown();
			ps.stop();
			for (SubstationVirtualDevice s : ServiceLocator.GetInstance().GetServicesInheritingFrom(
					SubstationVirtualDevice.class.getName(), SubstationVirtualDevice.class)) {
				proxy.unregisterVirtualDevice(s);
			}
		}
	}

	/** The data plots' client reads the switchboard again once its server is back after a restart. */
	@Test(timeout = 30000)
	public void plotClientReconnectsAfterServerRestart() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		StandardSubstationPollServer ps = new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-01/hardware.xml"));
		ps.start();
		SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, "319-2");
		StandardSubstationRMIServer server = new StandardSubstationRMIServer(vd, "typebased_RMI_Substation", "319-2", 1099);
		RMIClientWrapper client = new RMIClientWrapper("127.0.0.1", 1099, "319-2", "Grid 319");
		try {
			while (client.getData("Grid", Plot.PlotType.ACTIVEPOWER) == CompositeMeasurement.INVALID)
				Thread.sleep(100);
			server.shutdown();
			assertTrue(client.getData("Grid", Plot.PlotType.ACTIVEPOWER) == CompositeMeasurement.INVALID);
			server = new StandardSubstationRMIServer(vd, "typebased_RMI_Substation", "319-2", 1099);
			while (client.getData("Grid", Plot.PlotType.ACTIVEPOWER) == CompositeMeasurement.INVALID)
				Thread.sleep(100);
		} finally {
			client.kill();
			server.shutdown();
			ps.stop();
			for (SubstationVirtualDevice s : ServiceLocator.GetInstance().GetServicesInheritingFrom(
					SubstationVirtualDevice.class.getName(), SubstationVirtualDevice.class)) {
				proxy.unregisterVirtualDevice(s);
			}
		}
	}

	/** The voltage drop displet can be shown again after it was taken off its screen. */
	@Test(timeout = 30000)
	public void voltageDropDispletShownAgain() {
		VoltageDropDisplet d = new VoltageDropDisplet();
		d.registerScreen(SCREEN);
		d.deregisterScreen(SCREEN);
		d.registerScreen(SCREEN);
		d.deregisterScreen(SCREEN);
	}

	/** The DER-lab bars draw an active power of 20 kW, their first variable, above the zero line in the frame. */
	@Test
	public void derlabBarsShowActivePower() throws Exception {
		SimpleRMIBarsDERlabDisplet d = new SimpleRMIBarsDERlabDisplet();
		d.myScreen = SCREEN;
		Field f = SimpleRMIBarsDERlabDisplet.class.getDeclaredField("instrvalues");
		f.setAccessible(true);
		((float[]) f.get(d))[0] = 20f;
		BufferedImage img = new BufferedImage(800, 550, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		d.paintDisplet(g);
		g.dispose();
		// The first slot's bar spans x 8..131; the frame's bottom edge is at y 540, its middle at 275.
		int top = -1;
		for (int y = 539; y >= 0; y--)
			for (int x = 8; x < 132; x++)
				if (img.getRGB(x, y) == SyslabColors.GRID_715.getRGB())
					top = y;
		assertTrue("bar top " + top, top > 10 && top < 275);
	}

	/** A bad reading (NaN, as Plot.update stores it) leaves a data plot's scale on the good readings. */
	@Test
	public void badReadingKeepsPlotScale() {
		DataSeries s = new DataSeries(10);
		s.append(new Data(1000, Float.NaN));
		s.append(new Data(2000, 231f));
		s.append(new Data(3000, Float.NaN));
		s.append(new Data(4000, 229f));
		assertEquals(229f, s.getMin(), 0f);
		assertEquals(231f, s.getMax(), 0f);
	}
}
