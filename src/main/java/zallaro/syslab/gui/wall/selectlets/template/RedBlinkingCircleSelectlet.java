/*
 * Shows a single-selection list of four hex color strings and, once a remote object has been found
 * through RMI, sends each settled selection to it with setColor. setStubName must run before any
 * choice reaches the remote side. The constructor selects index 0 after attaching the listener, so
 * valueChanged fires while stub is still null and that first choice is dropped. The panel is built
 * from Swing children, so isSelfPainter returns false and paintSelectlet draws nothing.
 */
package zallaro.syslab.gui.wall.selectlets.template;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.rmi.Naming;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

//#######################################################
// Selectlet that lets the user pick a color and sends
// it to the remote stub.
//#######################################################
public class RedBlinkingCircleSelectlet extends AbstractSelectlet implements ListSelectionListener {
	
	private static final Logger log = LogManager.getLogger(RedBlinkingCircleSelectlet.class);

	private JList list;

	protected EventListenerList changeListenerList = null;

	RedBlinkingCircleSelectletInterface stub = null;

	private static final String colorNames[] = {"#000000", "#b80000", "#00b800", "#1275ce"};

	public RedBlinkingCircleSelectlet(AbstractDisplet display) {
		setLayout(new BorderLayout());
		list = new JList(colorNames);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		list.setSelectedIndex(0);
		list.setForeground(getForeground());
		list.setBackground(getBackground());
		list.setBorder(BorderFactory.createEtchedBorder());
		add(new JLabel("Select color:"), BorderLayout.NORTH);
		add(list, BorderLayout.CENTER);
	}

	@Override
	public void paintSelectlet(Graphics2D g) {
	}

	@Override
	public boolean isSelfPainter() {
		return false;
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		Object source = event.getSource();

		// A selection event will fire once for the JList being deselected,
		// and once for the JList being selected. So disregard job in first part :
		if (!(event.getValueIsAdjusting())) {

			// The stub is not yet set while the initial selection is made
			if (source == list && stub != null) {

				try {
					stub.setColor(list.getSelectedValue().toString());
				} catch (RemoteException e) {
					e.printStackTrace(); 
					log.error(e.getMessage(), e); 
				}
			}
		}
	}

	@Override
	public void setStubName(String rmiName, String hostname) {
		Object lookedUp = null;
		// 1099 is the standard RMI registry port, so the lookup URL has the form //host:1099/name.
		int bindPort = 1099;
		try { 
			lookedUp = Naming.lookup("//" + hostname + ":" + bindPort + "/" + rmiName);
		} catch (Exception e) { 
			e.printStackTrace(); 
			log.error(e.getMessage(), e); 
		}
		// A failed lookup leaves lookedUp null, and null is never an instance of the interface, so
		// a lookup error is logged and then also ends in this ClassCastException, leaving stub
		// unchanged.
		if (!(lookedUp instanceof RedBlinkingCircleSelectletInterface)) { 
			throw new ClassCastException("Server instance is of wrong type."); 
		} else {
			stub = (RedBlinkingCircleSelectletInterface) lookedUp;
		}

	}

}
