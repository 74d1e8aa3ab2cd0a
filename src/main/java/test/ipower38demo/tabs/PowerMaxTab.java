/*
 * Builds the PowerMax tab. The left columns take three limit rows (power, duration, energy) in
 * rows 4 to 8 and the size of service in row 10. Column 10 holds weekday check boxes, and daily
 * start and end time boxes sit in row 4. Only an Off now button is placed here.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import test.ipower38demo.AbstractSettingsTab;

public class PowerMaxTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "PowerMax";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public PowerMaxTab() {
		super();

		this.addStandardElements();

		// Row 10 falls below the three limit rows at 4, 6 and 8.
		makeSizeOfService(2, 10);

		// Check boxes fill column 10, rows 4 to 16. The five-entry array selects Mon to Fri,
		// leaves Sat and Sun unselected, and the returned array is discarded.
		makeDOWSelector(10, 4, new boolean[] { true, true, true, true, true });

		Label maxPowerLbl = new Label("Maximum power [kW]");
		add(maxPowerLbl, "2, 4");

		JSpinner MaxPowerSpinner = new JSpinner();
		add(MaxPowerSpinner, "4, 4");

		Label maxDurationLbl = new Label("Max duration [h]");
		add(maxDurationLbl, "2, 6");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 6");

		Label maxEnergylbl = new Label("Max energy [kWh]");
		add(maxEnergylbl, "2, 8");

		JSpinner MaxEnergySpinner = new JSpinner();
		add(MaxEnergySpinner, "4, 8");

		// The start box sits in column 12 next to the Mon check box, and the end box goes in
		// column 16. Both lists hold whole hours, and they share 12:00 to 16:00.
		JComboBox dailyStart = new JComboBox();
		dailyStart.setModel(new DefaultComboBoxModel(
				new String[] { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00" }));

		add(dailyStart, "12, 4, fill, default");

		JComboBox dailyEnd = new JComboBox();
		dailyEnd.setModel(new DefaultComboBoxModel(
				new String[] { "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00" }));

		add(dailyEnd, "16, 4, fill, default");

		// Off now sits in row 8, below the end-time box.
		JButton btnOffNow = new JButton("Off now");
		add(btnOffNow, "16, 8");

	}
}
