package test.bmsemulator;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The emulator UI! Sliders for analogue values and buttons for flags and
 * modes
 *
 */
public class EmulatorUI implements ChangeListener, ActionListener {
	/** The title of each row of sliders */
	private final static String[] sliderRowTitles = {"Current Limits",
			"Cell Temperatures", "Cell Voltages", "Pack State", "Pack Voltage", "Pack Current"};
	/** The title of each slider in a row */
	private final static String[][] sliderTitles = {
			{"max disch curr", "max chg curr"},
			{"min cell temp", "max cell temp"},
			{"min cell volt", "max cell volt"},
			{"SOC", "SOH"},
			{"pack volt"},
			{"pack curr"}
	};
	/** The limits of each slider */
	private final static double[][][] sliderLimits = {
			{{-250, -200, -150, -100, -50, 0}, {0, 50, 100, 150, 200, 250}},
			{{0, 20, 40, 60, 80, 100}, {0, 20, 40, 60, 80, 100}},
			{{0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4, 5}},
			{{0, 20, 40, 60, 80, 100, 120}, {0, 20, 40, 60, 80, 100}},
			{{0, 100, 200, 300, 400, 500}},
			{{-250, -150, -50, 0, 50, 150, 250}}
	};
	/** The text in flag buttons */
	private final static String[] flagTexts = {"CellOV", "CellUV",
			"CellOT", "CellUT", "BMSComm", "LMUComm", "ChgCurr", "DisCurr", "ShtCct", "Leak", "VoltDiff"};
	/** The text in mode buttons */
	private final static String[] modeTexts = {"Startup", "Charge", "Discharge", "Equalising", "No battery", "Problem flags"};

	/** The JFrame */
	private JFrame frame;
	/** The MessageBuilder that has to be informed of changes */
	private MessageBuilder mb;
	/** The buttons representing the previous problem flags */
	private JToggleButton[] pastFlagBtns;
	/** The buttons representing the present problem flags */
	private JToggleButton[] currFlagBtns;
	/** The buttons representing the BMS statuses */
	private JToggleButton[] stateBtns;
	/** The sliders to represent analogue values */
	private JSlider[][] sliders;
	/** The subpanels containing the sliders */
	private JPanel[] sliderSubPanels;
	/** The main panel containing the sliders */
	private JPanel sliderPanel;
	/** The panel containing the present and previous problem flags */
	private JPanel presFlagPanel, pastFlagPanel;
	/** The panel containing the states */
	private JPanel statePanel;

	/**
	 * Creates and shows the UI
	 *
	 * @param mb_	the MessageBuilder this will work with
	 */
	public EmulatorUI(MessageBuilder mb_) {
		// The builder must be set before buildGUI, because the first processUIEvent pushes every
		// slider and button value into it.
		mb = mb_;
		frame = new JFrame("BMS emulator");
		buildGUI();
		// Pushes the initial slider positions (all at their minimum) into the builder so every
		// frame has data before any user input.
		processUIEvent();
		frame.pack();
		frame.setExtendedState(JFrame.MAXIMIZED_HORIZ);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Builds the interface
	 */
	private void buildGUI() {
		Container c = frame.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		//Build the slider panel
		sliderPanel = new JPanel();
		sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.Y_AXIS));
		//Also build the other top-level panels
		presFlagPanel = new JPanel();
		pastFlagPanel = new JPanel();
		statePanel = new JPanel();
		//Add the slider panel
		c.add(sliderPanel);
		int numsub = sliderRowTitles.length;
		// Every row gets two sliders even when it has one title, so translateSlider and
		// processUIEvent can index [i][1] without a bounds check.
		sliders = new JSlider[numsub][2];
		sliderSubPanels = new JPanel[numsub];
		for (int i = 0; i < numsub; i++) {
			sliderSubPanels[i] = new JPanel();
			sliderSubPanels[i].setLayout(new GridLayout(1, 3));
			sliderSubPanels[i].add(new JLabel(sliderRowTitles[i]));
			for (int j = 0; j < 2; j++) {
				// Sliders work in 0..1000 steps; translateSlider maps that range linearly onto the
				// row's limits.
				sliders[i][j] = new JSlider(0, 1000, 0);
				if (j < sliderTitles[i].length) {
					// The first and last limits set the real range; the middle values only place
					// labels. Example: {-250..0} puts the label -150 at 1000*100/250 = 400.
					double[] lims = sliderLimits[i][j];
					double width = lims[lims.length - 1] - lims[0];
					Hashtable<Integer, JLabel> lbls = new Hashtable<Integer, JLabel>();
					for (int k = 0; k < lims.length; k++) {
						int pos = (int) Math.round(1000 * (lims[k] - lims[0]) / width);
						lbls.put(pos, new JLabel(Double.valueOf(lims[k]).toString()));
					}
					sliders[i][j].setLabelTable(lbls);
					// Integer division: with 7 labels the major spacing is 1000/6 = 166, so ticks
					// drift from the label positions.
					sliders[i][j].setMajorTickSpacing(1000 / (lims.length - 1));
					// With 7 labels this is 200/6 = 33.
					sliders[i][j].setMinorTickSpacing(200 / (lims.length - 1));
					sliders[i][j].setPaintTicks(true);
					sliders[i][j].setPaintLabels(true);
					// Only sliders with a title report changes; the hidden second slider never
					// fires events.
					sliders[i][j].addChangeListener(this);
				}
				JPanel miniPanel = new JPanel();
				miniPanel.setLayout(new BoxLayout(miniPanel, BoxLayout.Y_AXIS));
				miniPanel.add(sliders[i][j]);
				miniPanel.add(new JLabel(j < sliderTitles[i].length ? sliderTitles[i][j] : ""));
				miniPanel.setBorder(BorderFactory.createLineBorder(Color.black));
				sliderSubPanels[i].add(miniPanel);
			}
			// The hidden slider still exists and still holds value 0 for any code that reads it.
			if (sliderTitles[i].length < 2) sliders[i][1].setVisible(false);
			sliderPanel.add(sliderSubPanels[i]);
		}
		c.add(presFlagPanel);
		c.add(pastFlagPanel);
		int numFlag = flagTexts.length;
		presFlagPanel.setLayout(new GridLayout(1, numFlag));
		pastFlagPanel.setLayout(new GridLayout(1, numFlag));
		currFlagBtns = new JToggleButton[numFlag];
		pastFlagBtns = new JToggleButton[numFlag];
		for (int i = 0; i < numFlag; i++) {
			currFlagBtns[i] = new JToggleButton(flagTexts[i]);
			currFlagBtns[i].addActionListener(this);
			pastFlagBtns[i] = new JToggleButton(flagTexts[i]);
			pastFlagBtns[i].addActionListener(this);
			presFlagPanel.add(currFlagBtns[i]);
			pastFlagPanel.add(pastFlagBtns[i]);
		}
		c.add(statePanel);
		int numMode = modeTexts.length;
		statePanel.setLayout(new GridLayout(1, numMode));
		stateBtns = new JToggleButton[numMode];
		// The group makes the state buttons mutually exclusive, so at most one state bit is set.
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < numMode; i++) {
			stateBtns[i] = new JToggleButton(modeTexts[i]);
			stateBtns[i].addActionListener(this);
			bg.add(stateBtns[i]);
			statePanel.add(stateBtns[i]);
		}
	}

	/** Handles a UI event */
	public void stateChanged(ChangeEvent e) {
		processUIEvent();
	}
	/** Handles a UI event */
	public void actionPerformed(ActionEvent e) {
		processUIEvent();
	}
	/** Performs the UI bookkeeping */
	private void processUIEvent() {
		// Each call sends a mapped value; the builder silently drops values outside its own
		// limits, e.g. discharge currents below -1000.
		mb.setMaxDisCurr(translateSlider(0, 0));
		mb.setMaxChgCurr(translateSlider(0, 1));
		mb.setMinCellTemp(translateSlider(1, 0));
		mb.setMaxPackTemp(translateSlider(1, 1));
		mb.setMinCellVolt(translateSlider(2, 0));
		mb.setMaxCellVolt(translateSlider(2, 1));
		mb.setSOC(translateSlider(3, 0));
		mb.setSOH(translateSlider(3, 1));
		mb.setPackVolt(translateSlider(4, 0));
		mb.setPackCurr(translateSlider(5, 0));

		//Flag buttons ..
		int cf = 0;
		int pf = 0;
		// Flag i maps to bit i, so the 11 flag buttons fill bits 0..10, exactly the 0x07FF mask
		// the builder applies.
		int bit = 0x01;
		for (int i = 0; i < flagTexts.length; i++) {
			if (currFlagBtns[i].isSelected()) {
				cf |= bit;
				currFlagBtns[i].setBackground(Color.red);
			} else {
				currFlagBtns[i].setBackground(Color.gray);
			}
			if (pastFlagBtns[i].isSelected()) {
				pf |= bit;
				pastFlagBtns[i].setBackground(Color.red);
			} else {
				pastFlagBtns[i].setBackground(Color.gray);
			}
			// One shared bit keeps the present and past flag masks aligned by button index.
			bit <<= 1;
		}
		mb.setProblemFlags(cf);
		mb.setPastProblemFlags(pf);

		//State buttons ..
		bit = 0x01;
		int sf = 0;
		for (int i = 0; i < modeTexts.length; i++) {
			if (stateBtns[i].isSelected()) {
				sf |= bit;
				stateBtns[i].setBackground(Color.red);
			} else {
				stateBtns[i].setBackground(Color.gray);
			}
			bit <<= 1;
		}
		mb.setState(sf);
	}

	/**
	 * Transforms a slider position into a double
	 *
	 * @param dim1	Slider row number
	 * @param dim2	Slider within that row
	 * @return		The double representation
	 */
	private double translateSlider(int dim1, int dim2) {
		double[] lims = sliderLimits[dim1][dim2];
		double width = lims[lims.length - 1] - lims[0];
		// Example: a position of 500 on {-250..250} gives -250 + 0.5*500 = 0.
		double frac = sliders[dim1][dim2].getValue() / 1000.0;
		return lims[0] + frac * width;
	}
}
