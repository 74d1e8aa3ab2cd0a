package zallaro.syslab.gui.wall;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.PrintStream;

/**
 * Shows one displet in a framed window. Arguments after the class name are key=value pairs handed
 * to the displet as its extra arguments (e.g. host=..., type=3, slot0=...).
 */
public class DispletTest {

	public static void main(String[] args) {
		if (args.length < 1) {
			PrintStream out = System.out;
			out.println("Usage: DispletTest <classname> [key=value] [...]");
			System.exit(1);
		}

		AbstractDisplet ad = null;
		try {
			Class<?> displetClass = Class.forName(args[0]);
			ad = (AbstractDisplet) displetClass.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			System.out.println("Error: No such class.");
			System.exit(1);
		} catch (ReflectiveOperationException | ClassCastException e) {
			System.out.println("Error: Problem instantiating displet class: " + e.getMessage());
			System.exit(1);
		}

		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// eq < 1 rejects an argument with no '=' (-1) and one with an empty key (0). Only the
			// first '=' splits, so "a=b=c" gives key "a" and value "b=c". An empty value is
			// accepted.
			if (eq < 1) {
				System.out.println("Error: '" + args[i] + "' is not of the form key=value.");
				System.exit(1);
			}
			ad.xargs.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}

		// Half the size of the default screen.
		Rectangle b = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
		// On a 1920x1080 screen the frame is 960x540.
		FramedSecondaryDisplay frame = new FramedSecondaryDisplay(0, new Dimension(b.width / 2, b.height / 2));
		frame.setDisplet(ad);
		frame.validate();
		frame.repaint();
	}
}
