/*
 * Shows a label and a reset button. Pressing the button calls resetDisplay on the remote object
 * that setStubName looked up in the RMI registry, so clicks do nothing until a lookup has
 * succeeded.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Naming;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * Selectlet of the GeoCAN displet: a button which clears the nodes shown by the displet.
 */
public class GeoCANSelectlet extends AbstractSelectlet implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(GeoCANSelectlet.class);

	/**
	 * Null until setStubName succeeds, which is why actionPerformed checks it before any remote
	 * call.
	 */
	private GeoCANSelectletInterface stub = null;
	private JButton resetButton;

	public GeoCANSelectlet(AbstractDisplet displet) {
		setLayout(new BorderLayout());
		resetButton = new JButton("Reset display");
		resetButton.addActionListener(this);
		add(new JLabel("GeoCAN network:"), BorderLayout.NORTH);
		add(resetButton, BorderLayout.CENTER);
	}

	@Override
	public void paintSelectlet(Graphics2D g) {
	}

	@Override
	public boolean isSelfPainter() {
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == resetButton && stub != null) {
			try {
				// A remote failure is only printed and logged, so the button keeps working for
				// later clicks.
				stub.resetDisplay();
			} catch (RemoteException ex) {
				ex.printStackTrace();
				log.error(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Looks up the displet's stub in the registry on port 1099 of the given host.
	 */
	@Override
	public void setStubName(String rmiName, String hostname) {
		Object o = null;
		int bindPort = 1099;
		try {
			// For example, host "lab1" and name "X" give "//lab1:1099/X".
			o = Naming.lookup("//" + hostname + ":" + bindPort + "/" + rmiName);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		// A failed lookup leaves o null, which also fails this test, so any lookup error ends in
		// this exception and stub keeps its earlier value.
		if (!(o instanceof GeoCANSelectletInterface)) {
			throw new ClassCastException("Server instance is of wrong type.");
		}
		stub = (GeoCANSelectletInterface) o;
	}
}
