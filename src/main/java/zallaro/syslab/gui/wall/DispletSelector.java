package zallaro.syslab.gui.wall;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import zallaro.syslab.util.StringPair;

/**
 * Drop-down list choosing the displet of a screen. Each entry is a {@link StringPair} of displet
 * name and displet class name; a new choice is sent to the action listeners with this selector as
 * the event source.
 */
@SuppressWarnings("serial")
public class DispletSelector extends JPanel implements ActionListener {

	private Vector<StringPair> displets;
	private JComboBox<String> box;
	protected EventListenerList actionListenerList = null;

	/**
	 * @param displetClasses Pairs of (displet name, displet class name); the first is chosen.
	 */
	public DispletSelector(Vector<StringPair> displetClasses) {
		// Kept, not copied: the box's indices point into this list, so it must not change
		// afterwards.
		displets = displetClasses;
		setLayout(new BorderLayout());
		Vector<String> names = new Vector<String>();
		for (StringPair sp : displetClasses) {
			names.add(sp.getFirst());
		}
		box = new JComboBox<String>(names);
		// Added after the box is filled, so its first choice is not sent to the listeners.
		box.addActionListener(this);
		add(new JLabel("Displet: "), BorderLayout.WEST);
		add(box, BorderLayout.CENTER);
		// Unlimited width but fixed height, so layouts that honour the maximum size do not stretch
		// it vertically.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, box.getPreferredSize().height));
	}

	/**
	 * @return Name of the chosen displet, or null if there is none.
	 */
	public String getCurrentDisplet() {
		int i = box.getSelectedIndex();
		// The index is -1 when nothing is chosen, e.g. for an empty list.
		return i < 0 ? null : displets.elementAt(i).getFirst();
	}

	/**
	 * @return Class name of the chosen displet, or null if there is none.
	 */
	public String getCurrentDispletClass() {
		int i = box.getSelectedIndex();
		return i < 0 ? null : displets.elementAt(i).getSecond();
	}

	public void addActionListener(ActionListener listener) {
		if (actionListenerList == null)
			actionListenerList = new EventListenerList();
		actionListenerList.add(ActionListener.class, listener);
	}

	/**
	 * Tells the listeners of a new choice in a thread of its own: they set the displet over RMI,
	 * and a displet put on a screen of this same machine needs the event thread while it starts.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == box && actionListenerList != null) {
			// The action command is the chosen class name; the event source is the selector, not
			// the box.
			final ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getCurrentDispletClass());
			// The listeners are read on the event thread; ones added later miss this event.
			final Object[] listeners = actionListenerList.getListenerList();
			// Each choice gets a new thread, so listeners can run concurrently when choices follow
			// each other quickly.
			new Thread(() -> {
				// Entries come in (class, listener) pairs, walked from last to first, so the
				// listener added last is called first.
				for (int i = listeners.length - 2; i >= 0; i -= 2)
					if (listeners[i] == ActionListener.class)
						((ActionListener) listeners[i + 1]).actionPerformed(ev);
			}, "DispletSelector").start();
		}
	}
}
