/*
 * Builds the shared grid for a settings tab, which concrete tabs then fill in. The constructor
 * installs a JGoodies FormLayout whose columns and rows alternate gaps with content cells.
 * Subclasses then call addStandardElements and the helpers makeSizeOfService and makeDOWSelector,
 * each placing controls with "column, row" constraint strings. Components therefore go at even
 * indices, and the hosting frame reads getTabTitle to label the tab.
 */
package test.ipower38demo;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Label;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

public abstract class AbstractSettingsTab extends JPanel {

	private static final long serialVersionUID = -5634088551662872201L;
	/**
	 * Holds the label made by the latest makeSizeOfService call; each call replaces it.
	 */
	private Label servSizeLbl;

	protected AbstractSettingsTab() {

		// Gap specs sit at odd indices and default-sized cells at even ones, so content columns
		// are 2 to 20 and content rows are 2 to 16. Column 22 grows to absorb spare width.
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"), }, new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, // 2
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, // 4
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, // 6
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, // 8
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, //10
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, //12
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, //14
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, //16
			}));
	}

	/**
	 * Draws three vertical separators at columns 8, 14 and 18 and puts the On, Off and Status
	 * headings in row 2. The left columns 2 to 6 stay free for tab-specific settings.
	 */
	protected void addStandardElements() {

		JSeparator separator = new JSeparator();
		separator.setOrientation(SwingConstants.VERTICAL);
		// "8, 2, 1, 15" means column 8, row 2, spanning 1 column and 15 rows, which is rows 2 to
		// 16, the last row spec.
		add(separator, "8, 2, 1, 15");

		JSeparator separator_1 = new JSeparator();
		separator_1.setOrientation(SwingConstants.VERTICAL);
		add(separator_1, "14, 2, 1, 15");

		JSeparator separator_2 = new JSeparator();
		separator_2.setOrientation(SwingConstants.VERTICAL);
		add(separator_2, "18, 2, 1, 15");

		JLabel onLabel = DefaultComponentFactory.getInstance().createLabel("On");
		onLabel.setBackground(Color.CYAN);
		// Spans three columns (10 to 12) so the heading covers both content columns left of the
		// separator at 14.
		add(onLabel, "10, 2, 3, 1");

		JLabel oFFLabel = DefaultComponentFactory.getInstance().createLabel("Off");
		add(oFFLabel, "16, 2");

		JLabel statusLabel = DefaultComponentFactory.getInstance().createLabel("Status");
		add(statusLabel, "20, 2");

		// Fixed status texts in rows 6 and 8 under the Status heading; they are plain labels that
		// nothing here updates.
		JLabel label = new JLabel("On");
		add(label, "20, 6");

		JLabel label_1 = new JLabel("Within range");
		add(label_1, "20, 8");

	}

	/**
	 * Puts the label at (col, row) and its spinner two columns right, skipping the gap column. For
	 * example, (2, 4) yields "2, 4" and "4, 4". The spinner is not kept in a field or returned.
	 */
	protected void makeSizeOfService(int col, int row) {

		servSizeLbl = new Label("Size of service [kW]");
		add(servSizeLbl, Integer.toString(col) + ", " + Integer.toString(row));

		JSpinner servSizeSpinner = new JSpinner();
		add(servSizeSpinner, Integer.toString(col + 2) + ", " + Integer.toString(row));

	}

	/**
	 * Creates check boxes Mon to Sun in column col at rows row, row+2, …, row+12 and returns them
	 * in that order. Starting at row 4 fills rows 4 to 16, the whole content height.
	 */
	protected JCheckBox[] makeDOWSelector(int col, int row, boolean[] pre_select) {
		String[] DOWs = new String[] { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
		JCheckBox[] selector = new JCheckBox[7];

		// one check box per weekday, stacked every second row
		for (int i = 0; i < 7; i++) {
			selector[i] = new JCheckBox(DOWs[i]);
			add(selector[i], Integer.toString(col) + ", " + Integer.toString(row + i * 2));
			// A null array leaves every box unselected. A shorter array sets only its leading
			// days, so five trues select Mon to Fri and leave Sat and Sun unselected. Entries past
			// the seventh are ignored.
			if (pre_select != null && i < pre_select.length) {
				selector[i].setSelected(pre_select[i]);
			}

		}

		return selector;
	}

	/**
	 * Text the frame uses as this panel's tab label.
	 */
	public abstract String getTabTitle();

}
