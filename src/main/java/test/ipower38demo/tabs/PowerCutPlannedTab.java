/*
 * Builds a settings tab for a planned power cut with service-size, weekday, maximum-duration and
 * start-time controls plus two buttons, each placed by a position string on the tab's layout.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import test.ipower38demo.AbstractSettingsTab;

/**
 * Planned power cut settings: service size and maximum duration, the weekdays and the daily
 * start time of the cut, and an Activate button.
 */
public class PowerCutPlannedTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "PowerCut Planned";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public PowerCutPlannedTab() {
		super();

		// The standard elements are added first, so they come before the tab-specific controls in
		// the container.
		this.addStandardElements();

		makeSizeOfService(2, 4);

		makeDOWSelector(10, 4, new boolean[] { true, true, true, true, true });

		Label maxDurationLbl = new Label("Max duration [h]");
		add(maxDurationLbl, "2, 6");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 6");

		// The start offers whole hours from 8:00 to 16:00 as plain strings, not parsed times.
		JComboBox plannedStart = new JComboBox();
		plannedStart.setModel(new DefaultComboBoxModel(
				new String[] { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00" }));

		add(plannedStart, "12, 4, fill, default");

		JButton btnActivate = new JButton("Activate");
		add(btnActivate, "12, 6");

		JButton btnOffNow = new JButton("Off now");
		add(btnOffNow, "16, 6");

	}
}
