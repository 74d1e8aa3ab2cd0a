/*
 * Builds a panel that picks a bar display type and up to six channels, and forwards each choice
 * over RMI to a server object that setStubName looks up. Picking a type sends setChannelType and
 * then refills every slot combo with the names the server returns for that type. A channel that
 * was already picked carries over to the matching channel of the new type. Each combo change is
 * sent as setMeasurementName with its slot index. Save writes the type index and slots to a
 * properties-style file, and Restore holds the slots in futureSlotNames until the next refill
 * applies them once.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

public class RMIBarsSelectlet extends AbstractSelectlet implements ListSelectionListener, ItemListener, ActionListener
{	private static final   Logger log = LogManager.getLogger(RMIBarsSelectlet.class);
	private JList typeList;
	/**
	 * One combo per slot; a combo's position in this list is the slot index sent to the server.
	 */
	private ArrayList<JComboBox> names;

	protected EventListenerList changeListenerList = null;
	private RMIBarsSelectletInterface stub;
	private JButton save;
	private JButton read;
	/**
	 * Slot names read by Restore, held until the next resetNameLists applies them and then
	 * cleared; null when nothing is waiting.
	 */
	private MeasurementName[] futureSlotNames = null;

        public RMIBarsSelectlet(AbstractDisplet displet)
        {
        	stub= null;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			typeList = new JList(RMIBarsType.TYPES);
			typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			typeList.addListSelectionListener(this);
			// This selection fires valueChanged while stub is still null, which is why that method
			// returns early when there is no stub.
			typeList.setSelectedIndex(0);
			typeList.setForeground(getForeground());
			typeList.setBackground(getBackground());
			typeList.setBorder(BorderFactory.createEtchedBorder());

			JLabel label1 = new JLabel("Select type:");
			label1.setAlignmentX(JList.LEFT_ALIGNMENT);
			add(label1);
			typeList.setAlignmentX(JList.LEFT_ALIGNMENT);
			add(typeList);

			JLabel label2 = new JLabel("Select channels:");
			add(label2);
			label2.setAlignmentX(JList.LEFT_ALIGNMENT);
			names = new ArrayList<JComboBox>();
			// Six slots; resetNameLists repeats this count, so it must match the number of combos
			// added here.
			int numSlots = 6;
			for (int i = 0; i< numSlots; i++) {
				JComboBox comboBox = new JComboBox();
				comboBox.addItemListener(this);
				names.add(comboBox);
				comboBox.setAlignmentX(JList.LEFT_ALIGNMENT);
				add(comboBox);
			}
			JPanel buttonPanel = new JPanel();
			buttonPanel.setAlignmentX(JList.LEFT_ALIGNMENT);
			add(buttonPanel);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			save = new JButton("Save..");
			read = new JButton("Restore..");
			save.addActionListener(this);
			read.addActionListener(this);
			buttonPanel.add(save);
			buttonPanel.add(read);
        }

        public void paintSelectlet(Graphics2D g) { }
        public boolean isSelfPainter() { return false; }

    //ListSelectionListener
    public void valueChanged( ListSelectionEvent event )
    { 	Object eo=event.getSource();
    	if(stub==null) {
			System.err.println("null: " + event);
    		return;
    	}

        // Only the final event of a selection gesture is forwarded, so the server sees one type
        // change per pick.
        if(!event.getValueIsAdjusting()) {
            if(eo==typeList) {
                try {stub.setChannelType(typeList.getSelectedIndex());
                // The type is sent before the lists are rebuilt; the rebuild's deselection events
                // then send null for each slot that had a channel.
                resetNameLists();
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
		// The registry port is fixed at 1099, giving a URL of the form //host:1099/name. If the
		// lookup fails, o stays null and the instanceof test below throws ClassCastException.
		o = Naming.lookup("//"+hostname+":"+bindPort + "/" + rmiName);
		} catch (Exception e) {e.printStackTrace();

			log.error(e.getMessage(),e);
		}
		if(!(o instanceof RMIBarsSelectletInterface))
			throw new ClassCastException("Server instance is of wrong type.");
		else
			stub= (RMIBarsSelectletInterface) o;

		// If the index is already 0 this fires no event, so the lists are refilled directly below;
		// otherwise valueChanged also sends type 0 and refills them first.
		typeList.setSelectedIndex(0);
		typeList.repaint();
		resetNameLists();
	}

	private void resetNameLists()
	{
		int numSlots = 6;
		for (int i = 0; i< numSlots; i++) {

		try {
			// The selected type and the server query are read again for each slot, so one refill
			// makes six remote calls.
			RMIBarsType type = RMIBarsType.TYPES[typeList.getSelectedIndex()];
			MeasurementName[] mNames = stub.getMeasurementNames(type);

			JComboBox comboBox = names.get(i);
			MeasurementName selected = (MeasurementName) comboBox.getSelectedItem();
			// Clearing the selection and the items raises deselection events, which
			// itemStateChanged forwards as null for this slot.
			comboBox.setSelectedIndex(-1);
			comboBox.removeAllItems();
			// A leading null item lets a slot show no channel.
			comboBox.addItem(null);
			for (MeasurementName item : mNames) {
				comboBox.addItem(item);
			}
			if (selected != null) {
				// Keep the same channel selected, now with the new measurement type
				MeasurementName newSel = findAssociatedMeasurement(selected, type.getTypes()[0], mNames);
				if (newSel != null) {
					comboBox.setSelectedItem(newSel);
				}
				}
			if (futureSlotNames != null) {
				// A pending restore overrides the carried-over pick for this slot, including a
				// null entry.
				comboBox.setSelectedItem(futureSlotNames[i]);
			}
		} catch(RemoteException e) {e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		}
		// Restored values apply to one refill only.
		futureSlotNames = null;
    }

	/**
	 * Returns the first entry of mNames whose server, unit, part and name all match those of name,
	 * with null matching null, and whose type is exactly type; returns null if none does.
	 */
	private MeasurementName findAssociatedMeasurement(MeasurementName name, MeasurementType type, MeasurementName[] mNames) {
		String server = name.getServer();
		String unit = name.getUnit();
		String part = name.getPart();
		String extra = name.getName();
		for (int i = 0; i < mNames.length; i++) {
			MeasurementName n = mNames[i];
			if (isEqual(n.getServer(), server)) {
				if (isEqual(n.getUnit(), unit)) {
					if (isEqual(n.getPart(), part)) {
						if (n.getType() == type) {
							if (isEqual(n.getName(), extra)) {
								return n;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private boolean isEqual(String s1, String s2) {
		// Null-safe equality: two nulls are equal, and a null never equals a string.
		if (s1 == null && s2 == null) return true;
		if (s1 == null || s2 == null) return false;
		return s1.equals(s2);
	}
	
	// ItemListener
	public void itemStateChanged(ItemEvent event)
	{
		Object source = event.getSource();
		int index = -1;
		// The slot index is found by identity against the combos list.
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i) == source) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			System.err.println("No such source found: " + source);
			return;
	    }

    	try {
    		// A switch from one channel to another arrives as a DESELECTED event and then a
    		// SELECTED event, so the server gets null and then the new name.
    		if (event.getStateChange() == ItemEvent.SELECTED)
    			stub.setMeasurementName(index, (MeasurementName) event.getItem());
    		else
    			stub.setMeasurementName(index, (MeasurementName) null);
    	} catch(RemoteException e) {e.printStackTrace();
			log.error(e.getMessage(),e);
    	}
    }

	public void actionPerformed(ActionEvent evt) {
		try {
		// Both buttons share one open dialog that starts in the working directory; cancelling it
		// does nothing.
		JFileChooser chooser = new JFileChooser(new File("."));
		int r = chooser.showOpenDialog(this);
		if (r != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		if (evt.getSource() == save) {
			PrintWriter w = new PrintWriter(chooser.getSelectedFile());
			// Writes key=value lines, such as type=3, then slot0= through slot5= with the dotted
			// name or an empty value, so that Properties.load can read the file back.
			w.write("type=" + typeList.getSelectedIndex() + "\n");
			for (int i = 0; i < names.size(); i++) {
				MeasurementName m = (MeasurementName)(names.get(i).getSelectedItem()); 
				w.write("slot" + i + "=" + (m != null ? m.toDottedString() : "") + "\n");
			}
			w.close();
		} 
		
		if (evt.getSource() == read) {
			Properties props = new Properties();
			props.load(new FileReader(chooser.getSelectedFile()));
			// A missing type key means index 0. A non-numeric value raises NumberFormatException,
			// which is caught below before any slot is held.
			int type = Integer.parseInt(props.getProperty("type", "0"));
			futureSlotNames = new MeasurementName[names.size()];
			for (int i = 0; i < names.size(); i++) {
				String n = props.getProperty("slot" + i, "");
				if (n == null || n.equals("")) {
					futureSlotNames[i] = null;
				} else {
					futureSlotNames[i] = MeasurementName.fromDottedString(n);
				}
			}
			// If the type index is unchanged, no selection event fires, so the slot lists are rebuilt
			// here; without a stub they wait for setStubName, as after a type change.
			if (typeList.getSelectedIndex() != type)
				typeList.setSelectedIndex(type);
			else if (stub != null)
				resetNameLists();
		} 
		} catch(HeadlessException e) {e.printStackTrace();
			log.error(e.getMessage(),e);
		} catch (IOException e) {e.printStackTrace();
			log.error(e.getMessage(),e);
		} catch(NumberFormatException e) {e.printStackTrace();
			log.error(e.getMessage(),e);
		}
	}
}
