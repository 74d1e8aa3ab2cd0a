/*
 * Panel that lists channel names fetched from a remote server and sends the index of the picked
 * channel back to it. setStubName binds the server, replaces the initially empty list with the
 * names it returns, and selects the first. Each settled selection is forwarded as setChannel with
 * the list index.
 */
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

public class SimpleRMIBarsDERlabSelectlet extends AbstractSelectlet implements ListSelectionListener
{	private static final   Logger log = LogManager.getLogger(SimpleRMIBarsDERlabSelectlet.class);
	private JList list;

	protected EventListenerList changeListenerList = null;
	SimpleRMIBarsDERlabSelectletInterface stub;
	/**
	 * Starts empty, so the list shows nothing until setStubName fetches names.
	 */
	private String[] channelLabels = new String[0];

        public SimpleRMIBarsDERlabSelectlet(AbstractDisplet displet)
        {
        	stub= null;
		setLayout(new BorderLayout());
			list = new JList(channelLabels);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(this);
			// The list is empty at this point, so this selects nothing and fires no event.
			list.setSelectedIndex(0);
			list.setForeground(getForeground());
			list.setBackground(getBackground());
			list.setBorder(BorderFactory.createEtchedBorder());

			add(new JLabel("Select channel:"), BorderLayout.NORTH);
			add(list, BorderLayout.CENTER);
        }

        public void paintSelectlet(Graphics2D g) { }
        public boolean isSelfPainter() { return false; }

    //ListSelectionListener
    public void valueChanged( ListSelectionEvent event )
    { 	Object eo=event.getSource();

        // Only the final event of a selection gesture is forwarded.
        if(!event.getValueIsAdjusting()) {
            if(eo==list) {
                try {stub.setChannel(list.getSelectedIndex());
                } catch(RemoteException e) {e.printStackTrace();

					log.error(e.getMessage(),e);
                }
            }
        }
    }

	public void setStubName(String rmiName, String hostname)
	{	Object o=null;
		int bindPort = 1099;

		try {
		// The registry port is fixed at 1099. If the lookup fails, o stays null and the test below
		// throws ClassCastException.
		o = Naming.lookup("//"+hostname+":"+bindPort + "/" + rmiName);
		} catch (Exception e) {e.printStackTrace();

			log.error(e.getMessage(),e);
		}
		if(!(o instanceof SimpleRMIBarsDERlabSelectletInterface))
			throw new ClassCastException("Server instance is of wrong type.");
		else
			stub= (SimpleRMIBarsDERlabSelectletInterface) o;

		// Fetch the channel names from the server.
		try {
			channelLabels = stub.getChannelNames();
			// A null reply keeps the previous labels. Otherwise, if the list is non-empty,
			// selecting index 0 fires valueChanged, which now has a stub and sends channel 0.
			if (channelLabels != null) {
				list.setListData(channelLabels);
				list.setSelectedIndex(0);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		list.repaint();
	}
}
