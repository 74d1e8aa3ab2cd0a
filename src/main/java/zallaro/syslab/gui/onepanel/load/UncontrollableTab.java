/*
 * Mode panel with no controls, so presetP ignores the value.
 */
package zallaro.syslab.gui.onepanel.load;

import javax.swing.JPanel;

public class UncontrollableTab extends JPanel implements GenericLoadModePanel {

	@Override
	public void presetP(double p) {}

}
