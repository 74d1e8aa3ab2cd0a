/*
 * Builds the power cap tab. On top of the shared headings and separators, it places a max duration
 * spinner in row 4 and four radio button and spinner pairs in rows 8 to 14 of the left columns.
 * Activate and Off now buttons go in row 6 under the On and Off headings.
 */
package test.ipower38demo.tabs;

import java.awt.Label;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import test.ipower38demo.AbstractSettingsTab;

public class PowerCapTab extends AbstractSettingsTab {

	private static final String TAB_TITLE = "PowerCap";

	public String getTabTitle() {
		return TAB_TITLE;
	}

	public PowerCapTab() {

		// Unlike most tabs this one does not call makeSizeOfService, so the duration pair takes
		// cells "2, 4" and "4, 4".
		this.addStandardElements();

		// special for Power Cap
		Label maxDurationLbl = new Label("Max duration [h]");
		add(maxDurationLbl, "2, 4");

		JSpinner MaxDurationSpinner = new JSpinner();
		add(MaxDurationSpinner, "4, 4");

		JRadioButton rdbtnFixedMaxLoad = new JRadioButton("Fixed max load [kW]");
		// Each option uses the same pairing as makeSizeOfService: label or button in column 2,
		// spinner in column 4.
		add(rdbtnFixedMaxLoad, "2, 8");

		JSpinner fixedMallSpinner = new JSpinner();
		add(fixedMallSpinner, "4, 8");

		JRadioButton rdbtnGridCap = new JRadioButton("Grid cap 319-2 [kW]");
		add(rdbtnGridCap, "2, 10");

		JSpinner GridCapSpinner = new JSpinner();
		add(GridCapSpinner, "4, 10");

		JRadioButton rdbtnGridCap_1 = new JRadioButton("Grid cap 715-2 [kW]");
		add(rdbtnGridCap_1, "2, 12");

		JSpinner GridCap15Spinner = new JSpinner();
		add(GridCap15Spinner, "4, 12");

		JRadioButton rdbtnGridCap_2 = new JRadioButton("Grid cap 117-2 [kW]");
		add(rdbtnGridCap_2, "2, 14");

		JSpinner GridCap17Spinner = new JSpinner();
		add(GridCap17Spinner, "4, 14");

		JButton btnActivate = new JButton("Activate");
		// Column 10 falls under the On heading and column 16 under Off, both in row 6 beside the
		// status text "On".
		add(btnActivate, "10, 6");

		JButton btnOffNow = new JButton("Off now");
		add(btnOffNow, "16, 6");

	}

}
