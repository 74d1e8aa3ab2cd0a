/*
 * Builds the voltage support tab. On top of the shared elements, it adds a max duration row, upper
 * and lower voltage limit spinners in rows 6 and 8, and a reference point choice in row 12. A
 * setpoint-duration box and Activate and Off now buttons go in the On and Off columns.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import test.ipower38demo.AbstractSettingsTab;

public class VoltageSupportTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "Voltage Support";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public VoltageSupportTab() {

		this.addStandardElements();

		makeSizeOfService(2, 4);

		Label lblMaxDuration = new Label("Max duration [h]");
		add(lblMaxDuration, "2, 4");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 4");

		JComboBox SetpointDuration = new JComboBox();

		SetpointDuration.setModel(new DefaultComboBoxModel(
				new String[] { "+15min", "+30min", "+45min", "+60min", "+90min", "+120min", "+150min", "+180min" }));

		// "+15min" is preselected, since DefaultComboBoxModel selects its first element.
		add(SetpointDuration, "16, 4, fill, default");

		Label lblUpperLimit = new Label("Upper limit [V]");
		add(lblUpperLimit, "2, 6");

		JSpinner UpperSpinner = new JSpinner();
		// Value 400, minimum 360, maximum 400, step 1. The spinner starts at its maximum, so it
		// can only be lowered, one volt per step, down to 360.
		UpperSpinner.setModel(new SpinnerNumberModel(400, 360, 400, 1));
		add(UpperSpinner, "4, 6");

		// Activate under the On heading and Off now under Off, both in row 6.
		JButton btnActivate = new JButton("Activate");
		add(btnActivate, "10, 6");

		JButton btnOff = new JButton("Off now");
		add(btnOff, "16, 6");

		JLabel lblOn = new JLabel("On");
		add(lblOn, "20, 6");

		Label lblLowerLimit = new Label("Lower limit [V]");
		add(lblLowerLimit, "2, 8");

		JSpinner LowerSpinner = new JSpinner();
		// Value 400, minimum 360, maximum 440, step 1. It starts mid-range and can move 40 volts
		// either way.
		LowerSpinner.setModel(new SpinnerNumberModel(400, 360, 440, 1));
		add(LowerSpinner, "4, 8");

		JLabel lblWithinRange = new JLabel("Within range");
		add(lblWithinRange, "20, 8");

		Label lblReferencePoint = new Label("Reference point");
		add(lblReferencePoint, "2, 12");

		JComboBox ComboBox = new JComboBox();
		// Twelve reference point strings; the first, "319-2: Cable A1", starts selected.
		ComboBox.setModel(new DefaultComboBoxModel(new String[] { "319-2: Cable A1", "319-2: Cable A2", "715-2: Cable B1",
				"715-2: Cable B2", "117-2: Cable C1", "117-2: Cable C2", "319-3: Cable A1", "319-3: Cable A2",
				"319-3: Cable B1", "319-3: Cable B2", "319-3: Cable C1", "319-3: Cable C2" }));

		// "fill" stretches the box across column 4, in line with the spinners above.
		add(ComboBox, "4, 12, fill, default");

	}
}
