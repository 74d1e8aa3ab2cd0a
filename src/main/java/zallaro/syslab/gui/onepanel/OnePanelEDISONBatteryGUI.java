/*
 * Shows a live control panel for one lithium battery reached over RMI: a row of command buttons,
 * nine gauges, set-point sliders, a status-lamp strip and an alarm text line. The constructor
 * builds the Swing tree and makes a first connection attempt. After that, run polls about every
 * 500 ms through recalculate, which reads measurements and status into the gauges, lamps and alarm
 * text, or retries the connection with a growing back-off while disconnected. Slider moves and
 * button presses go straight to the same client through stateChanged and actionPerformed. Any of
 * these paths can drop the connected flag, which also makes paintChildren draw a "No connection!"
 * overlay.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.MissingResourceException;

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
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.LithiumBatteryAccessAPI;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.gui.widgets.Gauge;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.iec61850.ALRM;

@SuppressWarnings("serial")
public class OnePanelEDISONBatteryGUI extends OnePanelAbstractGUI implements ActionListener, ChangeListener, Runnable {
	/**
	 * Button order matters: actionPerformed picks the command by this index, and buttonGroups and
	 * buttonToggle are read at the same index.
	 */
	private static final String[] buttonTexts = {"Start", "Stop", "ClrErr", "Confirm", "BMS on", "BMS off"};
	// Each button belongs to a ButtonGroup (identified by an integer) or is part of no ButtonGroup (identified by the value -1)
	private static final int[]    buttonGroups = { -1, -1, -1, -1, 0, 0 };
	// If a button is toggle then it can be on/off (pressed/not pressed) and an ActionEvent is generated as state changes from on to off and vice versa.
	// If a button is not toggle then it is on (pressed) exactly in the moment after an ActionEvent has been generated and immediately goes to off (unpressed)
	// independent of other actions.
	private static final boolean[] buttonToggle = {    false,  false,   false,       false,   false,  false };
	/**
	 * Each row becomes one gauge, and the row length is its number of needles. recalculate fills
	 * dialValues in exactly this shape, so adding a label means adding a matching assignment
	 * there.
	 */
	private static final String[][] dialTexts = {{"SOC [%]"},{"Pdc [kW]"},{"Udc [V]"},{"Idc [A]"},{"Uop [V]", "Ubms [V]", "Uset [V]"},{"Ibms,c [A]", "Ibms,d [A]", "Iop,c [A]", "Iop,d [A]", "Iset [A]"},{"Tinv [C]"},{"Tc,hi [C]"},{"Tc,lo [C]"}};
	// min, yellow min, green min, green max, yellow max, max
	private static final double[][] dialRanges = {{-5,0,20,80,100,105},{-100,-90,-75,75,90,100},{0,150,220,350,380,450},{-250,-220,-210,210,220,250},{0,150,220,350,380,450},{-250,-220,-210,210,220,250},{0,10,18,30,35,40},{0,10,18,30,35,40},{0,10,18,30,35,40}};
	/**
	 * Both entries of a pair are passed to the Gauge constructor, the second one first.
	 */
	private static final int[][]    dialTicks = {{4,10},{4,9},{4,8},{4,9},{4,8},{4,9},{7,3},{7,3},{7,3}};
	/**
	 * Each mask is ANDed with the status word in recalculate to light one lamp. Only as many masks
	 * are read as lampArrayTexts has columns, because lampFlags is sized from the texts.
	 */
	private static final int[][]    lampArrayBits = {{0x0080,0x0100,0x0002,0x0004,0x0008,0x0010,0x0020,0x0040,0x0080,0x0400,0x0800,0x1000}};
	private static final String[][] lampArrayTexts = {{"Wait\nconfirm","Wait\nBMS","Charging","Discharging","Balancing","Trickle","Alarm","ESD","Starting","Running","Stop"}};
	private static final Color[][] lampArrayOnColors = {{ Color.YELLOW,Color.YELLOW,Color.GREEN,Color.GREEN,Color.GREEN,Color.YELLOW,Color.RED,Color.RED,   Color.YELLOW,       Color.GREEN, Color.RED}};
	private static final Color[][] lampArrayOffColors= {{  Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY,    Color.GRAY,        Color.GRAY,  Color.GRAY}};
	/**
	 * Flattened row by row, this gives slider indices U=0, I=1, P=2. That flat index selects
	 * sliderUnits, sliderDefaults, sliderRanges and sliderTicks, and the case in stateChanged.
	 */
	private static final String[][] sliderParams       = {{"U", "I"}, {"P"}};
	private static final String[]   sliderUnits        = {   "V",  "A",   "kW"};
	// Defaults for sliders - these values are subtracted from the slider values.
	// Otherwise defaults should be 0.0:
	private static final double[]   sliderDefaults     = {   0.0,  0.0,   0.0};
	private static final double[][] sliderRanges       = {{0.0, 450.0, 1.0}, {-210.0, 210.0, 1.0}, {-90.0, 90.0, 0.1}};
	private static final double[][] sliderTicks        = {{0, 50, 100, 150, 200, 250, 300, 350, 400, 450}, {-200, -150, -100, -50, 0.0, 50, 100, 150, 200}, {-80.0, -60.0, -40.0, -20.0, 0.0, 20, 40, 60, 80.0}};
	private static final String CHECKBOXSTRING = "Enabled";
	/**
	 * Upper bound in milliseconds for the reconnect delay that recalculate grows.
	 */
	private static final long MAX_BACKOFF = 60*1000;
	private static final Dimension MINIMUM_SIZE = new Dimension(600, 200);
	private static final Dimension PREFERRED_SIZE = new Dimension(1000, 650);
	private static final Dimension MAXIMUM_SIZE = new Dimension(1600, 700);



	/**
	 * The three size overrides return fixed constants, so layout managers see the same bounds
	 * whatever the content.
	 */
	@Override
	public Dimension getMinimumSize() {
		return MINIMUM_SIZE;
	}

	@Override
	public Dimension getPreferredSize() {
		return PREFERRED_SIZE;
	}

	@Override
	public Dimension getMaximumSize() {
		return MAXIMUM_SIZE;
	}
	private JSlider[] sliderRepo;
	private JCheckBox[] sliderEnableRepo;
	private JPanel[] sliderPanelRepo;
	/**
	 * Physical value (V, A or kW) last computed from each slider's integer position.
	 */
	private double[] sliderValues;
	private AbstractButton[] buttonRepo;
	private ButtonGroup[] buttonGroupRepo;
	private JTextArea[][] lampArray;
	private JTextArea alarmTexts;
	/**
	 * One flag per lamp column, recomputed from the status word on every successful poll.
	 */
	private boolean[] lampFlags;
	private Gauge[] dialRepo;
	private double[][] dialValues;
	private LithiumBatteryAccessAPI cli;
	/**
	 * While false, actionPerformed ignores every button. It is cleared while buildGUI runs and
	 * while recalculate sets button states.
	 */
	private boolean listenToButtons;
	/**
	 * Static so main and run share one panel. run polls through this reference rather than through
	 * this.
	 */
	private static OnePanelEDISONBatteryGUI batterygui;
	private static JFrame frame;
	private boolean running;
	/**
	 * Set after a successful setTransportDetails and cleared by any failing client call. Every
	 * remote call is skipped or retried based on it.
	 */
	private boolean connected;
	private String connectionError;
	private long lastConnected;
	/**
	 * Earliest time in milliseconds for the next reconnect attempt. backOffStep is the delay that
	 * was last added to it.
	 */
	private long nextConnected;
	private long backOffStep;
	private RMITransportDetails rmiTrD;
	private LithiumBatteryRMIClient rmiBaC;
	//configuration object    
	private BatteryServerConfig configObj;
	/**
	 * The three set points stay NaN until a slider change has been sent successfully. UdcSet and
	 * IdcSet feed extra needles on the voltage and current gauges.
	 */
	private double PdcSet = Double.NaN;
	private double UdcSet = Double.NaN;
	private double IdcSet = Double.NaN;

	/**
	 * Creates an instance of OnePanelEDISONBatteryGUI.
	 * 
	 * Parameters: mode 0=mini, 1=normal, configFile: path to the battery config file, server: RMI server host,
	 * unit: not used
	 */
	public OnePanelEDISONBatteryGUI(int mode, String configFile, String server, String unit) {
		configObj = EVBatteryConfig.readConfig(configFile);

		int port = 1099;

		// The GUI is built before connecting, so the panel exists even when the first attempt
		// fails.
		buildGUI(mode);

		String cifname = "typebased_RMI_LithiumBattery";
		String svrname = "edison1";

		rmiTrD = new RMITransportDetails(server, port, cifname, svrname);
		rmiBaC = new LithiumBatteryRMIClient();

		try {
			rmiBaC.setTransportDetails(rmiTrD);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connectionError = e.getMessage();
			connected = false;
			lastConnected = System.currentTimeMillis();
			// The first retry is scheduled 1 s after the failure; recalculate lengthens later
			// delays.
			backOffStep = 1000;
			nextConnected = lastConnected + backOffStep;
		}

		// Use the RMI client instance for retrieval of values
		cli = rmiBaC;
	}

	private void buildGUI(int mode) {
		// Button events stay ignored until enableButtonEvents at the end of the build.
		listenToButtons = false;
		JPanel buttonPanel = new JPanel();
		JPanel dialPanel = new JPanel();
		JPanel[] sliderPanel = new JPanel[sliderParams.length];
		JPanel sliderMetaPanel = new JPanel();

		JPanel lampArrayPanel = new JPanel();
		JPanel alarmTextPanel = new JPanel();
		// X layout dominant (horizontal)
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
		lampArrayPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));

		// Count the number of buttons, create repository and create the buttons:
		int numBtn = buttonTexts.length;
		buttonRepo = new AbstractButton[numBtn];
		// Count the number of button groups. buttonGroups holds group index/number for each button, -1 means no ButtonGroup.
		int numGrp = -1;
		// numGrp ends as the highest group number. With {-1,-1,-1,-1,0,0} that is 0, so one
		// ButtonGroup is created; if every entry were -1, the array would be empty.
		for (int i = 0; i < numBtn; i++)
			if (buttonGroups[i] > numGrp)
				numGrp = buttonGroups[i];
		buttonGroupRepo = new ButtonGroup[numGrp + 1];
		for (int i = 0; i <= numGrp; i++)
			buttonGroupRepo[i] = new ButtonGroup();
		for (int i = 0; i < numBtn; i++) {
			// Only toggle buttons join a ButtonGroup. With every buttonToggle entry false, each
			// button is a JButton and no group gets members.
			if (buttonToggle[i]) {
				buttonRepo[i] = new JToggleButton(buttonTexts[i]);
				if (buttonGroups[i] >= 0) {
					buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
				}
			} else {
				buttonRepo[i] = new JButton(buttonTexts[i]);
			}
			buttonPanel.add(buttonRepo[i]);
			buttonRepo[i].addActionListener(this);
			// The content area is not filled but the button is opaque, so the background colour
			// set in recalculate shows as the button colour.
			buttonRepo[i].setContentAreaFilled(false);
			buttonRepo[i].setOpaque(true);
		}
		int numDial = dialTexts.length;
		dialValues = new double[numDial][];
		dialRepo = new Gauge[numDial];
		// Mode 1 pads the gauge row with 140-pixel struts on both sides; mode 0 (used by main)
		// does not.
		if (mode == 1) {
			dialPanel.add(Box.createHorizontalStrut(140));
		}
		JPanel subPanel1 = new JPanel();
		JPanel subPanel2 = new JPanel();
		JPanel subPanel3 = new JPanel();
		for (int i = 0; i < numDial; i++) {
			String[] dti = dialTexts[i];
			int dtil = dti.length;
			dialValues[i] = new double[dtil];
			// A one-label row gets a single-needle gauge; longer rows pass the label array and
			// needle count.
			if (dtil == 1) {
				dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225, -45, dialTicks[i][1], dialTicks[i][0], 1, 4, dti[0]);
			} else if (dtil > 1) {
				dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225, -45, dialTicks[i][1], dialTicks[i][0], 1, 4, dtil, dti);
			}
			// The thresholds come from dialRanges: index 0 and 5 are the scale ends, 1 and 4 the
			// yellow bounds, and 2 and 3 the green bounds.
			dialRepo[i].setValue(0);
			dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
			dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
			dialRepo[i].setGreenminvalue(dialRanges[i][2]);
			dialRepo[i].setYellowminvalue(dialRanges[i][1]);
			dialRepo[i].setPreferredSize(new Dimension(150, 150));
		}
		// Gauges are placed by fixed index: 0-1 in a 2x1 grid, 2-5 in a 2x2 grid, 6-8 in a 3x1
		// grid. Changing dialTexts needs matching changes here.
		GridLayout lp1 = new GridLayout(2,1);
		lp1.setHgap(0);
		lp1.setVgap(0);
		subPanel1.setLayout(lp1);
		subPanel1.add(dialRepo[0]);
		subPanel1.add(dialRepo[1]);
		GridLayout lp2 = new GridLayout(2,2);
		lp2.setHgap(0);
		lp2.setVgap(0);
		subPanel2.setLayout(lp2);
		subPanel2.add(dialRepo[2]);
		subPanel2.add(dialRepo[3]);
		subPanel2.add(dialRepo[4]);
		subPanel2.add(dialRepo[5]);
		GridLayout lp3 = new GridLayout(3,1);
		lp3.setHgap(0);
		lp3.setVgap(0);
		subPanel3.setLayout(lp3);
		subPanel3.add(dialRepo[6]);
		subPanel3.add(dialRepo[7]);
		subPanel3.add(dialRepo[8]);

		dialPanel.add(subPanel1);
		dialPanel.add(subPanel2);
		dialPanel.add(subPanel3);

		if (mode == 1) {
			dialPanel.add(Box.createHorizontalStrut(140));
		}
		int numSl = 0;
		for (int i = 0; i < sliderParams.length; i++)
			numSl += sliderParams[i].length;
		sliderValues = new double[numSl];
		sliderPanelRepo = new JPanel[numSl];
		sliderRepo = new JSlider[numSl];
		sliderEnableRepo = new JCheckBox[numSl];
		// Y layout dominant (vertical)
		sliderMetaPanel.setLayout(new GridLayout(sliderParams.length, 1));
		// sc counts sliders across all rows, giving the flat index used by the per-slider tables.
		int sc = 0;
		for (int sp = 0; sp < sliderParams.length; sp++) {
			sliderPanel[sp] = new JPanel();
			sliderPanel[sp].setLayout(new GridLayout(1, sliderParams[sp].length));
			for (int i = 0; i < sliderParams[sp].length; i++) {
				sliderValues[sc] = (sliderRanges[sc][0] + sliderRanges[sc][1]) / 2.0;
				// Make a panel to hold the label and the slider in the right order
				JPanel slp = new JPanel();
				JLabel sll = new JLabel(sliderUnits[sc]);
				JCheckBox slc = new JCheckBox(CHECKBOXSTRING, false);
				int sliderResolution = (int) ((sliderRanges[sc][1] - sliderRanges[sc][0]) / sliderRanges[sc][2]);
				// The knob starts at the middle position, in line with the midpoint in
				// sliderValues. No ChangeEvent is sent for this initial value.
				JSlider sls = new JSlider(0, sliderResolution, sliderResolution / 2);
				sls.addChangeListener(this);
				//Create the label table for ticks under slider:
				Dictionary<Integer, JComponent> sld = new Hashtable<Integer, JComponent>();
				for (int j = 0; j < sliderTicks[sc].length; j++) {
					int tickPos = (int) ((sliderTicks[sc][j] - sliderRanges[sc][0]) / sliderRanges[sc][2]);
					sld.put(new Integer(tickPos), new JLabel(Double.toString(sliderTicks[sc][j])));
				}
				sls.setLabelTable(sld);
				sls.setPaintLabels(true);
				slp.setLayout(new BoxLayout(slp, BoxLayout.X_AXIS));
				slp.add(slc);
				slp.add(sls);
				slp.add(sll);
				slp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), sliderParams[sp][i], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
				sliderPanelRepo[sc] = slp;
				sliderPanel[sp].add(slp);
				sliderRepo[sc] = sls;
				sliderEnableRepo[sc] = slc;
				// All sliders disabled initially
				sls.setEnabled(false);
				slc.setEnabled(false);
				sc++;
			}
			sliderMetaPanel.add(sliderPanel[sp]);
		}
		//Enable U and I sliders from the beginning
		sliderEnableRepo[0].setSelected(true);
		sliderEnableRepo[1].setSelected(true);
		sliderRepo[0].setEnabled(true);
		sliderRepo[1].setEnabled(true);

		// - Setup lamp array panel
		int numLampRows = lampArrayTexts.length;
		// The column count comes from the first row of lamp texts.
		int numLampColumns = lampArrayTexts[0].length;
		lampFlags = new boolean[numLampColumns];
		lampArray = new JTextArea[numLampRows][numLampColumns];
		lampArrayPanel.setLayout(new GridLayout(numLampRows, numLampColumns));
		// Use derived font with same look, a different size and regular style:
		Font f = lampArrayPanel.getFont().deriveFont(Font.PLAIN, 10F);
		for (int i = 0; i < numLampRows; i++) {
			for (int j = 0; j < numLampColumns; j++) {
				lampArray[i][j] = new JTextArea(lampArrayTexts[i][j]);
				lampArray[i][j].setFont(f);
				lampArray[i][j].setAlignmentY(Component.CENTER_ALIGNMENT);
				lampArray[i][j].setAlignmentX(Component.CENTER_ALIGNMENT);
				lampArray[i][j].setBorder(new LineBorder(Color.black));
				lampArrayPanel.add(lampArray[i][j]);
			}
		}
		alarmTextPanel = new JPanel();
		alarmTextPanel.setLayout(new BorderLayout());
		alarmTextPanel.add(new JLabel("Active alarms:"), BorderLayout.WEST);

		alarmTexts = new JTextArea();
		alarmTexts.setFont(f);
		alarmTexts.setAlignmentY(Component.TOP_ALIGNMENT);
		alarmTexts.setAlignmentX(Component.LEFT_ALIGNMENT);
		alarmTexts.setBorder(new LineBorder(Color.black));
		alarmTextPanel.add(alarmTexts, BorderLayout.CENTER);

		// Sections stack top to bottom: buttons, gauges, sliders, lamps, alarms.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(buttonPanel);
		add(dialPanel);
		add(sliderMetaPanel);

		add(lampArrayPanel);

		add(alarmTextPanel);

		enableButtonEvents();
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "EDISON battery", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	}

	@Override
	public void recalculate() {
		// While disconnected, a retry happens only once nextConnected has passed; earlier polls do
		// nothing.
		if (!connected) {
			if (System.currentTimeMillis() >= nextConnected) {
				try {
					rmiBaC.setTransportDetails(rmiTrD);
					connected = true;
					connectionError = "";
				} catch (CommunicationException e) {
					connectionError = e.getMessage();
					// Each failure multiplies the delay by 1.5 up to 60 s: 1000, 1500, 2250, 3375
					// ms and so on. Because nextConnected is advanced rather than reset, retries
					// fall at +1000, +2500 and +4750 ms after the first failure.
					backOffStep = Math.min(MAX_BACKOFF, backOffStep * 3 / 2);
					nextConnected += backOffStep;
				}
			}
		} else {
			// Actual recalculation:
			try {
				// If any read throws, the rest are skipped and the needle loop is not reached. The
				// gauges keep their previous values and the catch below marks the panel
				// disconnected.
				dialValues[0][0] = cli.getSOC().value;           
				// Divided by 1000 to match the kW label of gauge 1.
				dialValues[1][0] = cli.getDCPower().value/1000;
				dialValues[2][0] = cli.getDCVoltage().value;
				dialValues[3][0] = cli.getDCCurrent().value;
				dialValues[4][0] = cli.getInverterDCVoltageLimit();
				dialValues[4][1] = cli.getBatteryUDCHiLimit().value;                
				dialValues[4][2] = UdcSet;           
				dialValues[5][0] = cli.getChargeLimit().value;
				dialValues[5][1] = cli.getDischargeLimit().value;
				dialValues[5][2] = cli.getInverterChargeCurrentLimit();
				dialValues[5][3] = cli.getInverterDischargeCurrentLimit();                                
				dialValues[5][4] = IdcSet;
				dialValues[6][0] = cli.getInverterTemp().value;
				dialValues[7][0] = cli.getMaxCellTemp().value;
				dialValues[8][0] = cli.getMinCellTemp().value;               
				// Each needle j of gauge i is set from dialValues[i][j].
				for (int i = 0; i < dialValues.length; i++) {
					double[] dvi = dialValues[i];
					for (int j = 0; j < dvi.length; j++) {
						dialRepo[i].setValue(dialValues[i][j], j);
					}
				}                

				// Alarms are joined as "(id) description ### (id) description". An empty array
				// clears the text.
				ALRM alarms[] = cli.getAlarms();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < alarms.length; i++) {
					if (i > 0)
						sb.append(" ### ");
					sb.append("(");
					sb.append(alarms[i].getAlarmID());
					sb.append(") ");
					sb.append(alarms[i].getDescription());
				}
				alarmTexts.setText(sb.toString());

				// Every entry is false, so each button ends up deselected and, if enabled, red.
				boolean[] btns = new boolean[buttonTexts.length]; //Ingen knapper endnu!        

				// Set enabled, selected and color of buttons:
				// Stop listening to button events while visual artefacts are set:
				disableButtonEvents();
				Color buttonGreen = Color.green.darker().brighter();
				Color buttonRed = Color.red.darker().brighter();
				for (int i = 0; i < buttonRepo.length; i++) {
					// XOR (^): True if one but not both are true, isSelected() returns (form JToggleButton API): State of the button. 
					if (btns[i] ^ buttonRepo[i].isSelected())
						buttonRepo[i].setSelected(btns[i]);
					// Enabled buttons are green when selected and red when not; disabled buttons
					// are grey.
					buttonRepo[i].setBackground(buttonRepo[i].isEnabled() ? (btns[i] ? buttonGreen : buttonRed) : Color.GRAY);
				}
				enableButtonEvents();
				// If the status call below fails, this starting value stays. ANDed with every mask
				// it gives 0, so every lamp shows its off colour.
				int tst = 65536;
				try {
					tst = cli.getCurrentOperatingState().getStatus().status;
				} catch (Exception e) {
					// A MissingResourceException is rethrown to the outer catch, which marks the
					// panel disconnected. Any other failure here is only printed and polling
					// continues.
					if (e instanceof MissingResourceException) {
						throw (MissingResourceException) e;
					} else
						e.printStackTrace();
				}
				for (int j = 0; j < lampFlags.length; j++) {
					// A lamp is on when its mask shares any bit with the status word.
					lampFlags[j] = (tst & lampArrayBits[0][j]) > 0 ? true : false;
					lampArray[0][j].setBackground(lampFlags[j] ? lampArrayOnColors[0][j] : lampArrayOffColors[0][j]);
				}

			} catch (CommunicationException e) {
				e.printStackTrace();
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;
			} catch (InternalServerException e) {
				e.printStackTrace();
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;
			} catch (Exception e) {
				e.printStackTrace();
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;
			}

		}
	}

	@Override
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (!connected) {
			// Paint centre text "No connection!" over the panel:
			String noconn = "No connection!";
			// The text is centred in the clip rectangle: half the spare width on the left, and a
			// baseline half the spare height plus half the text height from the top.
			Rectangle r = g.getClipBounds();
			g.setColor(Color.ORANGE.darker());
			Font fo = g.getFont().deriveFont(100F);
			Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
			int xpad = r.width - (int) fm.getWidth();
			int ypad = r.height - (int) fm.getHeight();
			g.setFont(fo);
			g.drawString(noconn, xpad / 2, ypad / 2 + (int) (fm.getHeight() / 2.0));
		}
	}

	private void enableButtonEvents() {
		listenToButtons = true;
	}

	private void disableButtonEvents() {
		listenToButtons = false;
	}

	/**
	 * Only the slider that fired is handled. Its position is mapped back to a physical value and,
	 * when connected, sent as the voltage, current or power set point.
	 */
	public void stateChanged(ChangeEvent e) {

		Object s = e.getSource();
		int numSli = sliderRepo.length;

		for (int i = 0; i < numSli; i++) {
			JSlider sl = sliderRepo[i];
			if (s == sl) {
				// value = min - default + position*step. For I, position 250 gives -210 - 0 +
				// 250*1 = 40 A.
				sliderValues[i] = sliderRanges[i][0] - sliderDefaults[i] + sl.getValue() * sliderRanges[i][2];
				System.out.println("sliderValues[" + i + "]=" + sliderValues[i]);
				// While disconnected, the value is kept only in sliderValues and the set-point
				// field is not updated.
				if (connected) {
					try {
						switch (i) {
							case 0:
								cli.setUdc(sliderValues[0]);
								UdcSet = sliderValues[0];
								break;
							case 1:
								cli.setIdc(sliderValues[1]);
								IdcSet = sliderValues[1];
								break;
							case 2:
								cli.setPdc(sliderValues[2]);
								PdcSet = sliderValues[2];
								break;
						}
					} catch (CommunicationException e1) {
						connected = false;
						lastConnected = System.currentTimeMillis();
						backOffStep = 1000;
						nextConnected = lastConnected + backOffStep;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sends the command for the pressed button, chosen by its index in buttonRepo, unless events
	 * are muted.
	 */
	public void actionPerformed(ActionEvent ac) {
		Object src = ac.getSource();
		int numBtn = buttonRepo.length;
		for (int i = 0; i < numBtn; i++) {
			if (src == buttonRepo[i] && listenToButtons)

			{ // Discriminate the above buttons by action:
				try {
					switch (i) {
						case 0:
							cli.startBattery();
							break;
						case 1:
							cli.stopBattery();
							break;                        
						case 2:
							// All alarms currently reported by the battery are fetched and then
							// acknowledged in one call.
							cli.acknowledgeAlarms(cli.getAlarms());                            
							break;
						case 3:
							// Confirm, BMS on and BMS off each send a fixed BattOpMode code.
							cli.setOperatingMode(new BattOpMode(1));
							break;
						case 4:
							cli.setOperatingMode(new BattOpMode(10));
							break;                            
						case 5:
							cli.setOperatingMode(new BattOpMode(9));
							break;                            
					}
				} catch (CommunicationException e) {
					connected = false;
					lastConnected = System.currentTimeMillis();
					backOffStep = 1000;
					nextConnected = lastConnected + backOffStep;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Polling loop: each pass recalculates, repaints and sleeps 500 ms, so values refresh about
	 * twice a second.
	 */
	public void run() {
		running = true;
		while (running) {
			// The loop stops for good once recalculateOnEventThread returns false.
			if (!batterygui.recalculateOnEventThread()) {
				running = false;
				break;
			}
			batterygui.repaint();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop ends.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}

	/**
	 * @param args
	 *            Arguments needed: 1. configFile
	 */
	public static void main(String[] args) {

		frame = new JFrame();
		String configFile;

		// Exactly one argument, the config file, is accepted; anything else prints the syntax and
		// exits with status 1.
		if (args.length == 1) {
			configFile = args[0];
			batterygui = new OnePanelEDISONBatteryGUI(0, configFile, "rmi-server.example", null);
		} else {
			PrintStream out = System.out;
			out.println("Illegal number of arguments. Syntax: OnePanelEDISONBatteryGUI <configFile>");
			System.exit(1);
		}

		Container cp = frame.getContentPane();
		cp.add(batterygui);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setSize(PREFERRED_SIZE.width, PREFERRED_SIZE.height);
		frame.setVisible(true);
		// Polling starts only after the frame is shown, on a separate thread running run.
		new Thread(batterygui).start();
	}
}
