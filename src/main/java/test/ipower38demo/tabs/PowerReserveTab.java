/*
 * Builds the power reserve tab: shared elements, a size-of-service row, a setpoint-duration choice
 * under the Off heading, a max duration row and Activate and Off now buttons in row 6. Control for
 * control, it matches PowerCutUrgentTab apart from the title.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import test.ipower38demo.AbstractSettingsTab;

public class PowerReserveTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "Power Reserve";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public PowerReserveTab() {

		this.addStandardElements();

		// Takes cells "2, 4" and "4, 4", so max duration follows in row 6.
		makeSizeOfService(2, 4);

		JComboBox SetpointDuration = new JComboBox();

		// The first entry, "+15min", starts selected because DefaultComboBoxModel selects its
		// first element.
		SetpointDuration.setModel(new DefaultComboBoxModel(
				new String[] { "+15min", "+30min", "+45min", "+60min", "+90min", "+120min", "+150min", "+180min" }));

		add(SetpointDuration, "16, 4, fill, default");

		Label maxDurationLbl = new Label("Max duration [h]");
		add(maxDurationLbl, "2, 6");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 6");

		// Activate and Off now share row 6 under the On and Off headings.
		JButton btnActivate = new JButton("Activate");
		add(btnActivate, "10, 6");

		JButton btnOffNow = new JButton("Off now");
		add(btnOffNow, "16, 6");

	}
}
