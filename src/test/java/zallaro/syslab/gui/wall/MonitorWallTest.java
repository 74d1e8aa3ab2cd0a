package zallaro.syslab.gui.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.gui.wall.displets.template.RedBlinkingCircleDisplet;
import zallaro.syslab.gui.wall.selectlets.RMIBarsSelectlet;
import zallaro.syslab.gui.wall.selectlets.RMIBarsSelectletInterface;
import zallaro.syslab.gui.wall.selectlets.RMIBarsType;
import zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectlet;
import zallaro.syslab.model.MeasurementName;

/**
 * A master's RemoteSlaveManager finds a slave wall (LocalDisplayManager bound as SlaveWall
 * on 127.0.0.1:1099), a displet chosen for the slave's screen is put on it, and its selectlet
 * drives it over RMI. Needs a display (run under xvfb-run); skipped when headless.
 */
public class MonitorWallTest {

	private Registry reg;
	private boolean ownRegistry;

	/**
	 * The registry on 1099 the wall binds in; an earlier test of this JVM may have made it, or may
	 * still hold the port for a moment after unexporting its own.
	 */
	@Before
	public void openRegistry() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		for (int i = 0; reg == null; i++) {
			ownRegistry = true;
			try {
				reg = LocateRegistry.createRegistry(1099);
			} catch (RemoteException e) {
				reg = LocateRegistry.getRegistry(1099);
				ownRegistry = false;
				try {
					reg.list();
				} catch (NoSuchObjectException gone) {
					if (i == 50)
						throw gone;
					reg = null;
					Thread.sleep(100);
				}
			}
		}
	}

	@After
	public void closeRegistry() throws Exception {
		if (ownRegistry) {
			UnicastRemoteObject.unexportObject(reg, true);
		}
	}

	@Test(timeout = 60000)
	public void masterShowsTenScreensOfSlave() throws Exception {
		var gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		DispletDispatcher dispatcher = new DispletDispatcher();
		LocalSecondaryDisplay[] screens = new LocalSecondaryDisplay[10];
		for (int i = 0; i < screens.length; i++) {
			screens[i] = new LocalSecondaryDisplay(i + 1, "", gc);
		}
		LocalDisplayManager slave = null;
		MonitorWallGUI gui = null;
		Thread managerThread = null;
		try {
			slave = new LocalDisplayManager(dispatcher, screens);
			gui = new MonitorWallGUI(gc);
			gui.addSlaveManager(new RemoteSlaveManager(dispatcher, InetAddress.getByName("127.0.0.1"), "00"));
			// The master GUI shows one selectlet container per slave screen.
			while (gui.getContentPane().getComponentCount() != 10) {
				Thread.sleep(100);
			}
			managerThread = findThread();
		} finally {
			if (managerThread == null) {
				managerThread = findThread();
			}
			stop(managerThread, slave);
			for (LocalSecondaryDisplay s : screens) {
				s.dispose();
			}
			if (gui != null) {
				gui.dispose();
			}
		}
	}

	@Test(timeout = 60000)
	public void masterPicksDispletAndSelectletDrivesIt() throws Exception {
		LocalSecondaryDisplay screen = null;
		LocalDisplayManager slave = null;
		Thread managerThread = null;
		try {
			// Slave side, as MonitorWall -slave builds it.
			DispletDispatcher dispatcher = new DispletDispatcher();
			screen = new LocalSecondaryDisplay(1, "",
					GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
			slave = new LocalDisplayManager(dispatcher, new LocalSecondaryDisplay[] { screen });
			assertTrue(Arrays.asList(reg.list()).contains("SlaveWall"));

			// Master side: the manager thread looks up SlaveWall and builds one selectlet container.
			RemoteSlaveManager rsm = new RemoteSlaveManager(dispatcher, InetAddress.getByName("127.0.0.1"), "00");
			while (rsm.getSelectletContainers().length == 0 || rsm.getSelectletContainers()[0] == null) {
				Thread.sleep(100);
			}
			managerThread = findThread();
			SelectletContainer sc = rsm.getSelectletContainers()[0];
			assertEquals("Screen 0001", screen.getName());
			// The first installed displet is shown at once.
			assertEquals("ScreenNameDisplet", screen.getContentPane().getComponent(0).getClass().getSimpleName());

			// Choose the red blinking circle for the screen twice in a row (as R, then Return, does);
			// the container tells when the new selectlet is connected to the displet's stub. The
			// second pick replaces the first displet before its drawing has started.
			CountDownLatch chosen = new CountDownLatch(2);
			sc.addActionListener(e -> chosen.countDown());
			DispletSelector selector = (DispletSelector) sc.getComponent(0);
			@SuppressWarnings("unchecked")
			JComboBox<String> box = (JComboBox<String>) selector.getComponent(1);
			SwingUtilities.invokeAndWait(() -> {
				box.setSelectedItem("Red Blinking Circle");
				box.setSelectedItem("Red Blinking Circle");
			});
			assertTrue(chosen.await(20, TimeUnit.SECONDS));
			assertEquals(RedBlinkingCircleDisplet.class.getName(), selector.getCurrentDispletClass());
			assertEquals(1, screen.getContentPane().getComponentCount());
			RedBlinkingCircleDisplet displet = (RedBlinkingCircleDisplet) screen.getContentPane().getComponent(0);
			String stubName = "RedBlinkingCircleSelectlet-" + Integer.toHexString("Screen 0001".hashCode());
			assertTrue(Arrays.asList(reg.list()).contains(stubName));
			RedBlinkingCircleSelectlet selectlet = (RedBlinkingCircleSelectlet) sc.getComponent(1);

			// Wait for the drawing, then pick blue in the selectlet: the circle on the slave turns blue.
			JSVGCanvas canvas = (JSVGCanvas) displet.getComponent(0);
			while (canvas.getUpdateManager() == null || !canvas.getUpdateManager().isRunning()) {
				Thread.sleep(100);
			}
			// Selected outside the event thread: with master and slave in one JVM, the displet's
			// drawing update waits for the event thread while the remote call is in progress.
			JList<?> list = (JList<?>) selectlet.getComponent(1);
			list.setSelectedIndex(3);
			String[] style = new String[1];
			canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(
					() -> style[0] = canvas.getSVGDocument().getElementById(RedBlinkingCircleDisplet.ID).getAttribute("style"));
			assertTrue(style[0], style[0].contains("fill:#1275ce"));

			// Choosing another displet replaces it on the slave's screen.
			CountDownLatch back = new CountDownLatch(1);
			sc.addActionListener(e -> back.countDown());
			SwingUtilities.invokeAndWait(() -> box.setSelectedItem("Screen name display"));
			assertTrue(back.await(20, TimeUnit.SECONDS));
			assertEquals("ScreenNameDisplet", screen.getContentPane().getComponent(0).getClass().getSimpleName());

			// Only installed displet classes are created on the slave.
			assertNull(slave.setDispletType("Screen 0001", "java.lang.String"));
			assertNull(slave.setDispletType("Screen 0001", "zallaro.syslab.gui.wall.displets.EVDisplet"));
		} finally {
			stop(managerThread, slave);
			if (screen != null) {
				screen.dispose();
			}
			for (String n : reg.list()) {
				if (n.startsWith("RedBlinkingCircleSelectlet-")) {
					reg.unbind(n);
				}
			}
		}
	}

	@Test(timeout = 60000)
	public void masterNamesScreensOfRestartedSlave() throws Exception {
		var gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		DispletDispatcher dispatcher = new DispletDispatcher();
		LocalSecondaryDisplay screen = new LocalSecondaryDisplay(1, "", gc);
		LocalDisplayManager slave = null;
		Thread managerThread = null;
		try {
			slave = new LocalDisplayManager(dispatcher, new LocalSecondaryDisplay[] { screen });
			RemoteSlaveManager rsm = new RemoteSlaveManager(dispatcher, InetAddress.getByName("127.0.0.1"), "00");
			while (rsm.getSelectletContainers().length == 0 || rsm.getSelectletContainers()[0] == null) {
				Thread.sleep(100);
			}
			managerThread = findThread();

			// The slave restarts with as many screens as before, named by itself: the master
			// names them again.
			SelectletContainer old = rsm.getSelectletContainers()[0];
			stop(null, slave);
			screen.dispose();
			screen = new LocalSecondaryDisplay(1, "x", gc);
			slave = new LocalDisplayManager(dispatcher, new LocalSecondaryDisplay[] { screen });
			while (rsm.getSelectletContainers().length == 0 || rsm.getSelectletContainers()[0] == null
					|| rsm.getSelectletContainers()[0] == old) {
				Thread.sleep(100);
			}
			assertEquals("Screen 0001", screen.getName());
		} finally {
			stop(managerThread, slave);
			screen.dispose();
		}
	}

	/** Restoring a saved file of the type already shown puts its channels in the bars selectlet's slots. */
	@Test(timeout = 60000)
	public void barsSelectletRestoresSlotsOfShownType() throws Exception {
		MeasurementName p = MeasurementName.fromDottedString("319-2.grid.P");
		MeasurementName[] sent = new MeasurementName[6];
		RMIBarsSelectletInterface bars = new RMIBarsSelectletInterface() {
			public void setChannelType(int index) {}
			public void setMeasurementName(int col, MeasurementName name) { sent[col] = name; }
			public MeasurementName[] getMeasurementNames(RMIBarsType type) { return new MeasurementName[] { p }; }
		};
		reg.rebind("bars", UnicastRemoteObject.exportObject(bars, 0));
		File file = File.createTempFile("bars", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), ("type=0\nslot0=" + p.toDottedString() + "\n").getBytes());
		try {
			RMIBarsSelectlet selectlet = new RMIBarsSelectlet(null);
			selectlet.setStubName("bars", "127.0.0.1");
			// Restore.. opens a file dialog; the file is chosen in it as a user would.
			JButton restore = (JButton) ((JPanel) selectlet.getComponent(9)).getComponent(1);
			SwingUtilities.invokeLater(restore::doClick);
			JFileChooser[] chooser = new JFileChooser[1];
			while (chooser[0] == null) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
						chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			}
			SwingUtilities.invokeAndWait(() -> {
				chooser[0].setSelectedFile(file);
				chooser[0].approveSelection();
			});
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(p, ((JComboBox<?>) selectlet.getComponent(3)).getSelectedItem());
			assertEquals(p, sent[0]);
		} finally {
			reg.unbind("bars");
			UnicastRemoteObject.unexportObject(bars, true);
		}
	}

	/** Stops the master's polling thread, then the slave's server; either may be null. */
	private static void stop(Thread managerThread, LocalDisplayManager slave) throws Exception {
		if (managerThread != null) {
			managerThread.interrupt();
			managerThread.join(5000);
		}
		if (slave != null) {
			slave.stopServer();
			UnicastRemoteObject.unexportObject(slave, true);
		}
	}

	/** The polling thread of the RemoteSlaveManager just created. */
	private static Thread findThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(RemoteSlaveManager.class.getName())) {
					return t;
				}
			}
		}
		return null;
	}
}
