/*
 * Builds the urgent power cut tab. It adds the shared elements, then a size-of-service row, a
 * setpoint-duration choice under the Off heading, a max duration row and Activate and Off now
 * buttons in row 6. Control for control, it matches PowerReserveTab apart from the title.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import test.ipower38demo.AbstractSettingsTab;

public class PowerCutUrgentTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "PowerCut Urgent";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public PowerCutUrgentTab() {

		this.addStandardElements();

		// Fills cells "2, 4" and "4, 4", which is why max duration moves down to row 6.
		makeSizeOfService(2, 4);

		JComboBox SetpointDuration = new JComboBox();

		// DefaultComboBoxModel selects its first element, so "+15min" is preselected.
		SetpointDuration.setModel(new DefaultComboBoxModel(
				new String[] { "+15min", "+30min", "+45min", "+60min", "+90min", "+120min", "+150min", "+180min" }));

		// "fill, default" stretches the box across column 16 and keeps default vertical alignment.
		add(SetpointDuration, "16, 4, fill, default");

		Label maxDurationLbl = new Label("Max duration [h]");
		add(maxDurationLbl, "2, 6");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 6");

		JButton btnActivate = new JButton("Activate");
		add(btnActivate, "10, 6");

		JButton btnOffNow = new JButton("Off now");
		add(btnOffNow, "16, 6");

	}
}
