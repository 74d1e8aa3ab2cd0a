/*
 * Builds a Swing control panel for a battery and inverter pair and keeps it in step with a
 * SimoregPollServer that polls the device at a given host. The constructor builds all widgets
 * first, then opens the optional log file and starts the poll server. A background thread then
 * calls recalculate every half second, which reads the latest measurements, limits, alarms and
 * operating state from the poll server into the gauges, lamps and alarm line, and writes one log
 * line per cycle. User input goes the other way: slider moves send voltage or current setpoints
 * through stateChanged, and button presses send commands through actionPerformed. The
 * listenToButtons flag is shared between recalculate and actionPerformed.
 */
package test.siemensinverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.gui.widgets.Gauge;

/**
 * Panel that is both the listener for its own buttons and sliders and the Runnable whose loop
 * refreshes it; all widget arrays are filled by buildGUI and indexed by the position of their
 * entry in the static tables below.
 */
public class SimoregGUI extends JPanel implements ActionListener, ChangeListener, Runnable {
	
	/* Button parameters */
	private static final String[]  buttonTexts = { "Start", "Stop", "ClrErr", "Confirm", "BMS on", "BMS off" };
	// button groups: -1 for no group, 0, 1, 2, ... for groups 0, 1, 2, ...
	// only applicable for toggle buttons.
	private static final int  buttonGroups[] = { -1, -1, -1, -1, 0, 0 };
	/**
	 * With every entry false, every button is built as a plain JButton, so the group declared in
	 * buttonGroups gets no members.
	 */
	private static final boolean buttonToggle[] = { false, false, false, false, false, false };

	/* Gauge parameters */
	private static final String[][] dialTexts = {
		{ "SOC [%]" },				// SOC
		{ "Pdc [kW]" },				// Pdc [kW]
		{ "Udc [V]" },				// Udc [V]
		{ "Idc [A]" },				// Idc [A]
		{ "Uop [V]", "Ubms [V]", "Uset [V]" },	// 3in1: Uop, Ubms,c, Uset
		{ "Ibms,c [A]", "Ibms,d [A]", "Iop,c [A]", "Iop,d [A]", "Iset [A]" },	// 5in1: Ibms,c, Ibms,d, Iop,c, Iop,d, Iset
		{ "Tinv [C]" },				// inverter temperature
		{ "Tc,hi [C]" },			// highest cell temperature
		{ "Tc,lo [C]" }				// lowest cell temperature
	};
	/**
	 * Each row gives, in order, gauge minimum, yellow minimum, green minimum, green maximum,
	 * yellow maximum and gauge maximum, as read by the Gauge constructor and the four colour-band
	 * setters in buildGUI.
	 */
	private static final double[][] dialRanges = {
		{ -5.0,	 0.0,  20.0,  80.0,	100.0,	105.0 },	// SOC
		{ -100.0, -90.0, -75.0,  75.0,  90.0,  100.0 },	// P [kW]
		{ 0.0, 150.0, 220.0, 350.0, 380.0, 450.0 },		// U [V]
		{ -250.0, -220.0, -210.0, 210.0, 220.0, 250.0 },	// I [A]
		{ 0.0, 150.0, 220.0, 350.0, 380.0, 450.0 },		// U [V]
		{ -250.0, -220.0, -210.0, 210.0, 220.0, 250.0 },	// I [A]
		{ 0.0,  10.0,  18.0,  30.0,  35.0,  40.0 },		// Tinv [C]
		{ 0.0,  10.0,  18.0,  30.0,  35.0,  40.0 },		// Tc,hi [C]
		{ 0.0,  10.0,  18.0,  30.0,  35.0,  40.0 }		// Tc,lo [C]
	};
	/**
	 * Row i is passed to gauge i with element 1 first and element 0 second, in the tick-count
	 * positions of the Gauge constructor.
	 */
	private static final int dialTicks[][] = {
		{ 4, 10 }, { 4, 9 }, { 4, 8 }, { 4, 9 }, { 4, 8 }, { 4, 9 },	
		{ 7, 3 }, { 7, 3 }, { 7, 3 }
	};
	
	// dialValues contains the gauge values, one entry per label in dialTexts above;
	// dialValues is initialized in buildGUI() and filled in recalculate().
	private double[][] dialValues;

	/* lamp parameters */
	private static final int lampArrayBits[][] = { { 0x80, 0x100, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x400, 0x800, 0x1000 } };
	private static final String[][] lampArrayTexts = { { "Wait\nconfirm", "Wait\nBMS", "Charging", "Discharging", "Balancing", "Trickle", "Alarm", "ESD", "Starting", "Running", "Stop" } };
	private static final Color lampArrayOnColors[][] = { { Color.YELLOW, Color.YELLOW, Color.GREEN, Color.GREEN, Color.GREEN, Color.YELLOW, Color.RED, Color.RED, Color.YELLOW, Color.GREEN, Color.RED } };
	private static final Color lampArrayOffColors[][] = { { Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY } };

	/* sliderParams contains the slider titles, one row per slider panel */
	private static final String[][] sliderParams = { { "U", "I" }, { "P" } };
	private static final String[] sliderUnits = { "V", "A", "kW" };
	private static final double[] sliderDefaults = { 0.0, 0.0, 0.0 };
	/* slider ranges in arbitrary units and increments */
	private static final double[][] sliderRanges = { { 0.0, 450.0, 1.0 }, { -210.0, 210.0, 1.0 }, { -90.0, 90.0, 0.1 } };
	/* ranges of slider ticks in same arbitrary units as sliderRanges */
	private static final double[][] sliderTicks = { { 0.0, 50.0, 100.0, 150.0, 200.0, 250.0, 300.0, 350.0, 400.0, 450.0 },
			{ -200.0, -150.0, -100.0, -50.0, 0.0, 50.0, 100.0, 150.0, 200.0 },
			{ -80.0, -60.0, -40.0, -20.0, 0.0, 20.0, 40.0, 60.0, 80.0 } };
	
	private static final String CHECKBOXSTRING = "Enabled";
	
	/* Operation modes for SimoregGUI */
	public static final int MODE_STANDALONE = 0;
	/**
	 * In this mode buildGUI pads the gauge row with a 140-pixel strut on each side; main always
	 * uses MODE_STANDALONE.
	 */
	public static final int MODE_ONEPANELGUI = 1;
	
	/* preferred GUI dimensions */
	private static final Dimension MINIMUM_SIZE = new Dimension(600, 200);
	/**
	 * Also used by main as the initial frame size.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(1000, 650);
	private static final Dimension MAXIMUM_SIZE = new Dimension(1600, 700);

	/* Repository for GUI items */
	private JSlider[] sliderRepo;
	private JCheckBox[] sliderEnableRepo;
	private JPanel[] sliderPanelRepo;
	private double[] sliderValues;
	/* Repository for button items */
	private AbstractButton[] buttonRepo;
	private ButtonGroup[] buttonGroupRepo;
	/* Repository for lamp and Gauge items */
	private JTextArea[][] lampArray;
	private JTextArea alarmTexts;
	/**
	 * One flag per lamp column, recomputed from the operating-state bits on every recalculate.
	 */
	private boolean[] lampFlags;
	private Gauge[] dialRepo;

	/* Communications */
	private SimoregPollServer cli;

	/* a flag showing whether button events should be handled */
	private boolean listenToButtons;

	/* The GUI */
	private static SimoregGUI batterygui;
	
	/* Frame if in MODE_STANDALONE, otherwise null */
	private static JFrame frame;
	/**
	 * Cleared only when the refresh thread is interrupted, which ends the loop in run.
	 */
	private boolean running;
	
	/* output writer */
	private PrintWriter outputWriter;
	
	// remember last set Uset and Iset
	private double UdcSet=Double.NaN;
	/**
	 * Hold the last setpoints sent from the sliders; they stay NaN until a slider is moved, and
	 * recalculate shows them as the Uset and Iset needles.
	 */
	private double IdcSet=Double.NaN;
	
	
	public Dimension getMinimumSize() {
		return MINIMUM_SIZE;
	}

	public Dimension getPreferredSize() {
		return PREFERRED_SIZE;
	}

	public Dimension getMaximumSize() {
		return MAXIMUM_SIZE;
	}

	/**
	 * Widgets are built before the poll server exists; if the log file cannot be opened the stack
	 * trace is printed and logging continues on stdout only.
	 */
	public SimoregGUI(int mode,String ip,String outfile) {
		buildGUI(mode);
		outputWriter=null;
		if(outfile!=null) {
			try {
				outputWriter=new PrintWriter(new FileWriter(outfile));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The writer, possibly null, is handed to the poll server as well, so both may write to
		// the same file.
		cli = new SimoregPollServer(ip,outputWriter);
		cli.start();
	}
	
	/**
	 * Creates every widget, fills the repository arrays that recalculate, stateChanged and
	 * actionPerformed index into, and stacks the five sections vertically.
	 */
	private void buildGUI(int mode) {
		int rows, cols;

		// Button events are ignored until the panel is fully built; enableButtonEvents is called
		// near the end of this method.
		listenToButtons = false;

		final JPanel buttonPanel = new JPanel();
		final JPanel dialPanel = new JPanel();
		final JPanel sliderPanel[] = new JPanel[sliderParams.length];
		final JPanel sliderMetaPanel = new JPanel();
		final JPanel lampArrayPanel = new JPanel();
		JPanel alarmTextPanel = new JPanel();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// slider panels are laid out below
		dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
		lampArrayPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));

		// construct buttons
		int numBtn = buttonTexts.length;
		buttonRepo = new AbstractButton[numBtn];
		// Finds the highest group number; starting at -1 means no ButtonGroup is created when
		// every entry is -1, and here the maximum 0 gives one group.
		int numGrp = -1;
		for (int i = 0; i < numBtn; i++)
			if (buttonGroups[i] > numGrp)
				numGrp = buttonGroups[i];
		buttonGroupRepo = new ButtonGroup[numGrp + 1];
		for (int i = 0; i <= numGrp; i++)
			buttonGroupRepo[i] = new ButtonGroup();
		// Buttons are added in table order, so buttonRepo index i matches the case i in
		// actionPerformed.
		for (int i = 0; i < numBtn; i++) {
			if (buttonToggle[i]) {
				buttonRepo[i] = new JToggleButton(buttonTexts[i]);
				if (buttonGroups[i] >= 0)
					buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
			} else
				buttonRepo[i] = new JButton(buttonTexts[i]);
			buttonPanel.add(buttonRepo[i]);
			buttonRepo[i].addActionListener(this);
			// The content area is not painted and the button is opaque, so the background colour
			// set in recalculate shows as the button colour.
			buttonRepo[i].setContentAreaFilled(false);
			buttonRepo[i].setOpaque(true);
		}

		// construct gauges
		int numDial = dialTexts.length;
		dialValues = new double[numDial][];
		dialRepo = new Gauge[numDial];
		// Without a strut the gauge row starts at the left edge.
		if (mode == MODE_ONEPANELGUI)
			dialPanel.add(Box.createHorizontalStrut(140));
		JPanel subPanel1 = new JPanel();
		JPanel subPanel2 = new JPanel();
		JPanel subPanel3 = new JPanel();
		for (int i = 0; i < numDial; i++) {
			String[] texts = dialTexts[i];
			int textCount = texts.length;
			dialValues[i] = new double[textCount];
			if (textCount == 1)
				// single-needle gauge: max, min, start and end angle, tick counts, color scheme, label
				dialRepo[i] = new Gauge(
					dialRanges[i][5],
					dialRanges[i][0],
					225.0, -45.0,  dialTicks[i][1], dialTicks[i][0],
					1, 4, texts[0]);
			else if (textCount > 1) {
				// multi-needle gauge, one needle per label
				dialRepo[i] = new Gauge(
					dialRanges[i][5],
					dialRanges[i][0],
					225.0, -45.0, dialTicks[i][1], dialTicks[i][0],
					1, 4, textCount, texts);
			}
			// Gauges start at zero until the first recalculate replaces the value of each needle.
			dialRepo[i].setValue(0.0);
			dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
			dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
			dialRepo[i].setGreenminvalue(dialRanges[i][2]);
			dialRepo[i].setYellowminvalue(dialRanges[i][1]);
			dialRepo[i].setPreferredSize(new Dimension(150, 150));
		}
		// The grid placement is fixed to exactly nine gauges: 0 and 1 in a column, 2 to 5 in a
		// two-by-two grid, and 6 to 8 in a column.
		GridLayout gridLayout;
		gridLayout = new GridLayout(2, 1);
		gridLayout.setHgap(0);
		gridLayout.setVgap(0);
		subPanel1.setLayout(gridLayout);
		subPanel1.add(dialRepo[0]);
		subPanel1.add(dialRepo[1]);
		gridLayout = new GridLayout(2, 2);
		gridLayout.setHgap(0);
		gridLayout.setVgap(0);
		subPanel2.setLayout(gridLayout);
		subPanel2.add(dialRepo[2]);
		subPanel2.add(dialRepo[3]);
		subPanel2.add(dialRepo[4]);
		subPanel2.add(dialRepo[5]);
		gridLayout = new GridLayout(3, 1);
		gridLayout.setHgap(0);
		gridLayout.setVgap(0);
		subPanel3.setLayout(gridLayout);
		subPanel3.add(dialRepo[6]);
		subPanel3.add(dialRepo[7]);
		subPanel3.add(dialRepo[8]);

		dialPanel.add(subPanel1);
		dialPanel.add(subPanel2);
		dialPanel.add(subPanel3);
		if (mode == MODE_ONEPANELGUI)
			dialPanel.add(Box.createHorizontalStrut(140));

		// Counts sliders over all rows of sliderParams, giving three here (U, I, P).
		int numSl = 0;
		for (int i = 0; i < sliderParams.length; i++)
			numSl += sliderParams[i].length;
		sliderValues = new double[numSl];
		sliderPanelRepo = new JPanel[numSl];
		sliderRepo = new JSlider[numSl];
		sliderEnableRepo = new JCheckBox[numSl];
		
		// build sliders
		sliderMetaPanel.setLayout(new GridLayout(sliderParams.length, 1));
		// Runs across all rows to give each slider its flat index for the per-slider tables.
		int sliderIndex=0;
		for(int paramGroup=0;paramGroup<sliderParams.length;paramGroup++) {
			sliderPanel[paramGroup] = new JPanel();
			sliderPanel[paramGroup].setLayout(new GridLayout(1, sliderParams[paramGroup].length));
			for(int i=0;i<sliderParams[paramGroup].length;i++) {
				// Starts each stored value at the middle of its range, for example 225 V for U and
				// 0 A for I, matching the initial slider position.
				sliderValues[sliderIndex] = (sliderRanges[sliderIndex][0] + sliderRanges[sliderIndex][1]) / 2.0;
				JPanel paramPanel = new JPanel();
				JLabel unitLabel = new JLabel(sliderUnits[sliderIndex]);
				JCheckBox enableBox=new JCheckBox(CHECKBOXSTRING, false);
				JSlider slider;
				int sliderResolution = (int)((sliderRanges[sliderIndex][1] - sliderRanges[sliderIndex][0]) / sliderRanges[sliderIndex][2]);
				slider = new JSlider(0, sliderResolution, sliderResolution/2);
				slider.addChangeListener(this);
				Dictionary<Integer,JComponent> labelTable = new Hashtable<Integer, JComponent>();
				for(int j = 0; j < sliderTicks[sliderIndex].length; j++) {
					// slider tick in arbitrary units, converted to slider units
					int tickPos = (int)((sliderTicks[sliderIndex][j] - sliderRanges[sliderIndex][0]) / sliderRanges[sliderIndex][2]); 
					labelTable.put(new Integer(tickPos), new JLabel(Double.toString(sliderTicks[sliderIndex][j])));
				}
				slider.setLabelTable(labelTable);
				slider.setPaintLabels(true);
				paramPanel.setLayout(new BoxLayout(paramPanel, BoxLayout.X_AXIS));
				paramPanel.add(enableBox);
				paramPanel.add(slider);
				paramPanel.add(unitLabel);
				paramPanel.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), sliderParams[paramGroup][i], TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION));
				// put items into their respective repositories
				sliderPanelRepo[sliderIndex] = paramPanel;
				sliderPanel[paramGroup].add(paramPanel);
				sliderRepo[sliderIndex] = slider;
				sliderEnableRepo[sliderIndex] = enableBox;
				// Every slider and its checkbox start disabled; only the sliders below are enabled
				// again, and the checkboxes stay unclickable.
				slider.setEnabled(false);
				enableBox.setEnabled(false);
				sliderIndex++;
			}
			sliderMetaPanel.add(sliderPanel[paramGroup]);
		}
		// enable the Uset and Iset sliders for input
		sliderEnableRepo[0].setSelected(true);
		// Enables U and I, the only sliders whose changes stateChanged sends to the inverter.
		sliderEnableRepo[1].setSelected(true);
		sliderRepo[0].setEnabled(true);
		sliderRepo[1].setEnabled(true);

		// construct lamp array
		rows = lampArrayTexts.length;
		// Column count is taken from the first row, and lampFlags has one entry per column.
		cols = lampArrayTexts[0].length;
		lampFlags = new boolean[cols];
		lampArray = new JTextArea[rows][cols];
		lampArrayPanel.setLayout(new GridLayout(rows, cols));
		// One smaller font is shared by the lamps and the alarm text.
		Font font = lampArrayPanel.getFont().deriveFont(Font.PLAIN, 10f);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++) {
				// JTextArea keeps the newline in labels such as "Wait\nconfirm", so those lamps
				// show two lines.
				lampArray[i][j] = new JTextArea(lampArrayTexts[i][j]);
				lampArray[i][j].setFont(font);
				lampArray[i][j].setAlignmentY(0.5f);
				lampArray[i][j].setAlignmentX(0.5f);
				lampArray[i][j].setBorder(new LineBorder(Color.black));
				lampArrayPanel.add(lampArray[i][j]);
			}
		
		// alarm text field
		alarmTextPanel = new JPanel();
		// A new panel is created here, replacing the one declared at the top of the method.
		alarmTextPanel.setLayout(new BorderLayout());
		alarmTextPanel.add(new JLabel("Active alarms:"), BorderLayout.WEST);
		alarmTexts = new JTextArea();
		alarmTexts.setFont(font);
		alarmTexts.setAlignmentY(0.0f);
		alarmTexts.setAlignmentX(0.0f);
		alarmTexts.setBorder(new LineBorder(Color.black));
		alarmTextPanel.add(alarmTexts, BorderLayout.CENTER);
		

		// build visual order
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Top-to-bottom order: buttons, gauges, sliders, lamps, alarm line.
		add(buttonPanel);
		add(dialPanel);
		add(sliderMetaPanel);
		add(lampArrayPanel);
		add(alarmTextPanel);
		enableButtonEvents();
		// Titled border around the whole panel.
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "EDISON battery", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));
	}

	/**
	 * Repaints the gauges with new values and updates
	 * the displays.
	 */
	public void recalculate() {
		// Assign values to the Gauges
		dialValues[0][0] = Double.NaN;
		// SOC and the two cell temperatures are set to NaN because no reading for them is taken
		// here; the remaining gauges come from the poll server or the stored setpoints.
		dialValues[1][0] = cli.getDCPower();
		dialValues[2][0] = cli.getDCVoltage();
		dialValues[3][0] = cli.getDCCurrent();
		dialValues[4][0] = cli.getInverterULimit();		// Uop,lim
		dialValues[4][1] = cli.getBMSUdcLimit();		// Ubms,lim
		dialValues[4][2] = UdcSet;						// Uset
		dialValues[5][0] = cli.getBMSIcLimit();			// Ibms,c,lim
		dialValues[5][1] = cli.getBMSIdLimit();			// Ibms,d,lim
		dialValues[5][2] = cli.getInverterILimit();		// Iop,c,lim
		dialValues[5][3] = -cli.getInverterILimit();	// Iop,d,lim
		dialValues[5][4] = IdcSet;						// Iset
		dialValues[6][0] = cli.getInverterTemp();
		dialValues[7][0] = Double.NaN;
		dialValues[8][0] = Double.NaN;

		// Needle j of gauge i gets dialValues[i][j], so the order in each row must match the label
		// order in dialTexts.
		for (int i = 0; i < dialValues.length; i++) {
			double[] values = dialValues[i];
			for (int j = 0; j < values.length; j++)
				dialRepo[i].setValue(dialValues[i][j], j);
		}
		
		// read alarms
		ALRM[] alarms = cli.getAlarms();
		// Alarms are joined as "(id) description" with " ### " separators; an empty alarm array
		// leaves the alarm line blank.
		StringBuffer alarmText = new StringBuffer();
		for(int i = 0; i < alarms.length; i++) {
			if(i > 0)
				alarmText.append(" ### ");
			alarmText.append("(");
			alarmText.append(alarms[i].getAlarmID());
			alarmText.append(") ");
			alarmText.append(alarms[i].getDescription());
			alarmText.append(" ### ");
		}
		alarmTexts.setText(alarmText.toString());

		// Filled with false and not changed afterwards, so each button is deselected and coloured
		// red while enabled, or gray when disabled.
		boolean[] buttonStates = new boolean[buttonTexts.length];

		// Button events are switched off while selection is changed in code, so any action event
		// fired here is ignored by actionPerformed.
		disableButtonEvents();
		final Color buttonGreen = Color.green.darker().brighter();
		final Color buttonRed = Color.red.darker().brighter();
		for (int i = 0; i < buttonRepo.length; i++) {
			// The exclusive-or is true only when the wanted and current states differ, so
			// setSelected is called only on a change.
			if (buttonStates[i] ^ buttonRepo[i].isSelected())
				buttonRepo[i].setSelected(buttonStates[i]);
			buttonRepo[i].setBackground(buttonRepo[i].isEnabled() ? (buttonStates[i] ? buttonGreen : buttonRed)
					: Color.gray);
		}
		enableButtonEvents();
		
		// OPERATION STATE
		int state = 0x10000;
		// Each lamp lights when its bit is set; for example a state of 0x82 lights the columns
		// with bits 0x80 and 0x02, which are "Wait confirm", "Charging" and "Starting".
		state = cli.getOperatingState();
		for (int j = 0; j < lampFlags.length; j++) {
			lampFlags[j] = (state & lampArrayBits[0][j]) > 0;
			lampArray[0][j].setBackground(lampFlags[j] ? lampArrayOnColors[0][j] : lampArrayOffColors[0][j]);
		}
		
		// compile log line for stdout and log file
		StringBuffer logLine = new StringBuffer();
		// The log line starts with the current time in milliseconds since the epoch, followed by
		// comma-separated name=value pairs and the alarm text built above.
		logLine.append((System.currentTimeMillis())+": ");
		logLine.append("Pdc="+cli.getDCPower());
		logLine.append(",Udc="+cli.getDCVoltage());
		logLine.append(",Ulim,inv="+cli.getInverterULimit());
		logLine.append(",Ulim,bms="+cli.getBMSUdcLimit());
		logLine.append(",Idc="+cli.getDCCurrent());
		logLine.append(",Ilim,inv="+cli.getInverterILimit());
		logLine.append(",Ilim,bms="+cli.getBMSIcLimit());
		logLine.append(",mode="+cli.getInverterMode());
		logLine.append(",alarms="+alarmText.toString());
		// print log line to stdout
		System.out.println(logLine.toString());
		// print log line into optionally created file
		if(outputWriter!=null) {
			// Flushed on each cycle so the log file is current even if the program is killed.
			outputWriter.println(logLine.toString());
			outputWriter.flush();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintChildren(java.awt.Graphics)
	 */
	public void paintChildren(Graphics g) {
		// Only passes through to the superclass painting.
		super.paintChildren(g);
	}

	private void enableButtonEvents() {
		// Read by actionPerformed; recalculate clears it while it changes button states.
		listenToButtons = true;
	}

	private void disableButtonEvents() {
		listenToButtons = false;
	}

	/**
	 * Converts a moved slider's position into its value
	 * and sends Uset or Iset to the inverter.
	 */
	public void stateChanged(ChangeEvent e) {
		// Finds which slider fired by identity in sliderRepo; its index chooses the range table
		// and the setpoint sent.
		Object s = e.getSource();
		int i;
		int numSliders = sliderRepo.length;
		for (i = 0; i < numSliders; i++) {
			JSlider slider = sliderRepo[i];
			if (s == slider) {
				sliderValues[i] = sliderRanges[i][0] - sliderDefaults[i] + slider.getValue() * sliderRanges[i][2];
				System.out.println("sliderValues[" + i + "]=" + sliderValues[i]);
				switch (i) {
				case 0:
					cli.setUdc(sliderValues[0]);
					UdcSet=sliderValues[0];
					System.out.println((System.currentTimeMillis())+": Setting Uset to "+UdcSet);
					break;
				case 1:
					cli.setIdc(sliderValues[1]);
					IdcSet=sliderValues[1];
					System.out.println((System.currentTimeMillis())+": Setting Iset to "+IdcSet);
					break;
				}
			}
		}
	}

	/**
	 * Sends the command belonging to the pressed button.
	 */
	public void actionPerformed(ActionEvent event) {
		// Commands are sent only while listenToButtons is true; button index i selects the
		// command.
		Object source = event.getSource();
		int i;
		int numBtn = buttonRepo.length;
		for (i = 0; i < numBtn; i++) {
			// Each case logs the command with a millisecond timestamp before calling the poll
			// server.
			if ((source == buttonRepo[i]) && (listenToButtons))
				switch (i) {
				case 0:
					System.out.println((System.currentTimeMillis())+": start battery command");
					cli.startBattery();
					break;
				case 1:
					System.out.println((System.currentTimeMillis())+": stop battery command");
					cli.stopBattery();
					break;
				case 2:
					System.out.println((System.currentTimeMillis())+": clear alarms command");
					cli.clearAllAlarms();
					break;
				case 3:
					System.out.println((System.currentTimeMillis())+": confirm reset command");
					cli.confirmReset();
					break;
				case 4:
					System.out.println((System.currentTimeMillis())+": bms on command");
					cli.setBMSOn();
					break;
				case 5:
					System.out.println((System.currentTimeMillis())+": bms off command");
					cli.setBMSOff();
					break;
				}
		}
	}

	/**
	 * Refresh loop that runs on its own thread and works on the static batterygui instance, not on
	 * this, so main must assign batterygui before starting the thread.
	 */
	public void run() {
		running=true;
		while(running) {
			batterygui.recalculate();
			batterygui.repaint();
			try {
				// Half-second pause between refresh cycles.
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops the loop after the current cycle.
				Thread.currentThread().interrupt();
				running=false;
			}
		}
	}

	/**
	 * Takes a host name or IP address and an optional log file path, shows the panel in a frame
	 * that exits the program on close, and then starts the refresh thread.
	 */
	public static void main(String[] args) {
		// Any other argument count prints the usage and exits with status 1.
		if(args.length != 1 && args.length != 2) {
			PrintStream out = System.out;
			out.println("Wrong number of parameters! Usage: SimoregGUI <hostname_or_ip> [logfile]");
			System.exit(1);
		}
		String ip = args[0];
		frame = new JFrame();
		if(args.length==2)
			batterygui = new SimoregGUI(MODE_STANDALONE,ip,args[1]);
		else
			batterygui = new SimoregGUI(MODE_STANDALONE,ip,null);
		Container cp = frame.getContentPane();
		cp.add(batterygui);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(PREFERRED_SIZE.width, PREFERRED_SIZE.height);
		frame.setVisible(true);
		// Started after the frame is visible, so the first refresh works on a panel that is
		// already shown.
		new Thread(batterygui).start();
	}

}
