/*
 * A Swing action that carries only a display name; triggering it does nothing.
 */
package zallaro.syslab.hw.pollserver.substation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SwitchboardAction extends AbstractAction {
	/**
	 * The superclass stores the name as the action's label.
	 */
	public SwitchboardAction(String name) {
		super(name);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// No action
	}
}
