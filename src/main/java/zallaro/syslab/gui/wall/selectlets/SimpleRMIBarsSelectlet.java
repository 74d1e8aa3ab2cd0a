package zallaro.syslab.gui.wall.selectlets;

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

/**
 * This selectlet is a example implementation of how a selectlet can
 * be connected with an RMI interface. It sends channel data from a
 * distributed process and might be displayed by an appropriate displet.
 *
 * It needs a <code>SimpleRMIBarsSelectletStub</code> to be attached to
 * operate correctly.
 *
 * TODO This selectlet needs being refactored so there is not
 * too much reduntant code. 
 * 
 * @see zallaro.syslab.gui.wall.selectlets.SimpleRMIBarsSelectletStub
 */
@SuppressWarnings("serial")
public class SimpleRMIBarsSelectlet extends AbstractSelectlet implements ListSelectionListener {
	private static final Logger log = LogManager.getLogger(SimpleRMIBarsSelectlet.class);
	private JList list;
	/** Assigned listeners to notify if a change happens. */  
	protected EventListenerList changeListenerList = null;
	/**
	 * Stays null until setStubName succeeds; a list selection before that reaches stub.setChannel
	 * with a null stub.
	 */
	SimpleRMIBarsSelectletInterface stub = null;
	private String[] channelLabels = new String[0];

	/*
	 * Constructor creating the basic list and its listener.
	 */
	public SimpleRMIBarsSelectlet(AbstractDisplet ad)
	{
		stub = null;
		setLayout(new BorderLayout());
		// Starts with an empty list; the real channel names arrive only in setStubName.
		list = new JList(channelLabels);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		// With no entries yet there is no first row to select.
		list.setSelectedIndex(0);
		list.setForeground(getForeground());
		list.setBackground(getBackground());
		list.setBorder(BorderFactory.createEtchedBorder());
		add( new JLabel("Select channel:"), BorderLayout.NORTH);
		add( list, BorderLayout.CENTER );
	}

	/**
	 * This selectlet has nothing to paint directly.
	 */
	public void paintSelectlet(Graphics2D g) {
	}

	/*
	 * This selectlet does not do its own painting.
	 */
	public boolean isSelfPainter() {
		return false;
	}

	/*
	 * Presses with the mouse on the list elements.
	 */
	public void valueChanged( ListSelectionEvent event ) {
		Object eo = event.getSource();
		// Skips intermediate events while the selection is being dragged, so only the final index
		// is sent.
		if (! event.getValueIsAdjusting() ) {
			if (eo == list) {
				try {
					// getSelectedIndex is -1 when nothing is selected, and that value is sent
					// unchanged.
					stub.setChannel(list.getSelectedIndex());
				} catch (RemoteException e) {
					e.printStackTrace();
					log.error(e.getMessage(),e);
				}
			}
		}
	}

	public void setStubName( String rmiName, String hostName ) {
		Object o = null;
		// Standard RMI registry port; the lookup URL has the form //host:1099/name.
		int bindPort = 1099;
		try {
			o = Naming.lookup( "//"+ hostName +":"+ bindPort +"/"
					+ rmiName );
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		// A failed lookup leaves o null, which fails this test and ends in the ClassCastException
		// below.
		if (o instanceof SimpleRMIBarsSelectletInterface) {
			stub = (SimpleRMIBarsSelectletInterface) o;
			try {
				channelLabels = stub.getChannelNames();
				// A null reply keeps the previous list contents; the stub is still replaced.
				if (channelLabels != null ) {
					list.setListData(channelLabels);
					// Selecting row 0 fires valueChanged, so the remote side receives channel 0
					// right after connecting.
					list.setSelectedIndex(0);
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
				log.error(e1.getMessage(),e1);
			}
		} else {
			throw new ClassCastException( "Server instance is of wrong type." );
		}
		list.repaint();
	}
}
