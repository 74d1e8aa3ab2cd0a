package test.iecserver;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallaro.syslab.platform.apps.Fc61850ServerStandIn;

/**
 * The IEC 61850 server demo GUI over the stand-in server library, run in a child JVM (the library
 * path is fixed at JVM start) that presses its start and stop buttons and reads its state and error fields.
 */
public class ServerWrapperGUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs in the child: starts the GUI, presses its buttons and prints what its fields show. */
	public static class Driver {
		public static void main(String[] args) throws Exception {
			try {
				ServerWrapperGUI.main(args);
				// The frame and widgets are found by position: 0 start, 1 state, 2 stop, 3 error.
				// Any change to the frame or component order breaks these casts.
				Container cp = ((JFrame) Frame.getFrames()[0]).getContentPane();
				JButton start = (JButton) cp.getComponent(0), stop = (JButton) cp.getComponent(2);
				JTextArea state = (JTextArea) cp.getComponent(1), err = (JTextArea) cp.getComponent(3);
				System.out.println("initialised: " + await(state, "Server state=1"));
				SwingUtilities.invokeAndWait(start::doClick);
				System.out.println("started: " + await(state, "Server state=2"));
				// The connect succeeds only if the started server listens on 8089; otherwise it
				// throws, and "listening" is never printed.
				new Socket("127.0.0.1", 8089).close();
				System.out.println("listening");
				SwingUtilities.invokeAndWait(stop::doClick);
				System.out.println("stopped: " + await(state, "Server state=1"));
				// A second stop, with the server already down, is expected to write the failure
				// reason into the error area.
				SwingUtilities.invokeAndWait(stop::doClick);
				System.out.println("stopped again: " + err.getText());
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				// The exit is forced so that GUI threads cannot keep the child alive; the parent's
				// readAllBytes waits for this end of stream.
				System.exit(0);
			}
		}

		private static String await(JTextArea field, String text) throws InterruptedException {
			// Polls for up to 40 × 100 ms = 4 s and returns the text either way, so a mismatch
			// shows up in the printed line rather than as an exception.
			for (int i = 0; i < 40 && !field.getText().equals(text); i++)
				Thread.sleep(100);
			return field.getText();
		}
	}

	@Test(timeout = 30000)
	public void buttonsStartAndStopServer() throws Exception {
		assumeTrue("needs a display (CI runs the tests under xvfb-run)", System.getenv("DISPLAY") != null);
		File lib = Fc61850ServerStandIn.build(tmp.getRoot());
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + lib, "-cp", System.getProperty("java.class.path"), Driver.class.getName())
				.redirectErrorStream(true).start();
		try {
			String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(out, out.contains("initialised: Server state=1\nstarted: Server state=2\nlistening\n"
					+ "stopped: Server state=1\n"
					+ "stopped again: IEC server could not be stopped. Reason: server not running\n"));
		} finally {
			// destroyForcibly also covers a child that hung before reaching System.exit.
			child.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}
}
