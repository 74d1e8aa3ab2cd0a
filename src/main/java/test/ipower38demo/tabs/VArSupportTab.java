/*
 * Builds the VAr support tab. It follows the PowerCapTab layout, with a max duration row and four
 * radio button and spinner pairs in rows 8 to 14, but with kVAr units. It also adds the
 * size-of-service row, a setpoint-duration box under the Off heading, and Activate and Off now
 * buttons in row 6.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import test.ipower38demo.AbstractSettingsTab;

public class VArSupportTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "VAr Support";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public VArSupportTab() {

		this.addStandardElements();

		makeSizeOfService(2, 4);

		Label maxDurationLbl = new Label("Max duration [h]");
		add(maxDurationLbl, "2, 4");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 4");

		// The four option pairs take rows 8, 10, 12 and 14, with the button in column 2 and its
		// spinner in column 4.
		JRadioButton rdbtnFixedSetpoint = new JRadioButton("Fixed setpoint [kVAr]");
		add(rdbtnFixedSetpoint, "2, 8");

		JSpinner fixedMallSpinner = new JSpinner();
		add(fixedMallSpinner, "4, 8");

		JRadioButton rdbtnGridCap = new JRadioButton("Grid cap 319-2 [kVAr]");
		add(rdbtnGridCap, "2, 10");

		JSpinner GridCapSpinner = new JSpinner();
		add(GridCapSpinner, "4, 10");

		JRadioButton rdbtnGridCap_1 = new JRadioButton("Grid cap 715-2 [kVAr]");
		add(rdbtnGridCap_1, "2, 12");

		JSpinner GridCap15Spinner = new JSpinner();
		add(GridCap15Spinner, "4, 12");

		JRadioButton rdbtnGridCap_2 = new JRadioButton("Grid cap 117-2 [kVAr]");
		add(rdbtnGridCap_2, "2, 14");

		JSpinner GridCap17Spinner = new JSpinner();
		add(GridCap17Spinner, "4, 14");

		JButton btnActivate = new JButton("Activate");
		// Column 10 falls under the On heading, and row 6 lines up with the status text "On".
		add(btnActivate, "10, 6");

		JComboBox SetpointDuration = new JComboBox();

		// The first duration, "+15min", is preselected by DefaultComboBoxModel.
		SetpointDuration.setModel(new DefaultComboBoxModel(
				new String[] { "+15min", "+30min", "+45min", "+60min", "+90min", "+120min", "+150min", "+180min" }));

		add(SetpointDuration, "16, 4, fill, default");

		JButton btnOffNow = new JButton("Off now");
		// Off now goes under the duration box in column 16.
		add(btnOffNow, "16, 6");

	}
}
