/*
 * Swing panel that shows the live state of a vanadium battery reached over RMI and sends it
 * commands and setpoints. The constructor reads the config, builds every widget from the static
 * tables, and hands transport details to one RMI client. If that fails, the panel is marked
 * disconnected and a retry is scheduled. The static run loop calls the inherited
 * recalculateOnEventThread and repaints every 500 ms. recalculate either retries the connection
 * with growing back-off or polls the battery into the gauges, buttons, sliders and lamps. Buttons,
 * sliders and Enter in the number boxes send commands, and any communication failure drops the
 * panel back to disconnected with a one-second retry.
 */
package zallaro.syslab.gui.onepanel;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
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
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.VRBBatteryAccessAPI;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.VRBVanadiumBatteryConfig;
import zallaro.syslab.gui.widgets.Gauge;
import zallaro.syslab.model.devices.BattOpMode;

@SuppressWarnings("serial")
public class OnePanelBatteryGUI extends OnePanelAbstractGUI implements ActionListener, ChangeListener,Runnable,KeyListener{

	/**
	 * Button labels; the array index is the case number in actionPerformed and the slot in the
	 * btns array built by recalculate.
	 */
	private static final String[] buttonTexts = {
		"Start",
		"Stop",
		"Reset",
		"Auto",
		"Auto1",
		"Auto2",
		"Auto3",
		"Manual",
		"Manual/Run",
		"Off"
	};
	/**
	 * Group index per button, -1 meaning no group; buildGUI creates groups 0..max, but only toggle
	 * buttons are added to one.
	 */
	private static final int[] buttonGroups = {
		-1,
		-1,
		-1,
		0,
		0,
		0,
		0,
		0,
		0,
		0
	};
	/**
	 * True builds a JToggleButton, false a plain JButton; with every entry false, no button joins
	 * a ButtonGroup.
	 */
	private static final boolean[] buttonToggle = {
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false
	};
	
	/**
	 * One row per gauge, in the order recalculate fills dialValues; a row with two labels gets a
	 * two-needle gauge and two value slots.
	 */
	private static final String[][] dialTexts = {
		{"SOC [%]"},
		{"Udc [V]"},
		{"Pac [kW]","Pdc [kW]"},
		{"Q [kVAr]"},
		{"Uac [V]"},
		{"f [Hz]"},
		{"T+ [C]","T- [C]"},
		{"Tamb[C]"},
		{"Time [s]"}
	};
	/**
	 * Six boundaries per gauge: [0] scale minimum, [1] yellow lower, [2] green lower, [3] green
	 * upper, [4] yellow upper, [5] scale maximum. For SOC the scale runs -20..120, green 10..90
	 * and yellow 0..100.
	 */
	private static final double[][] dialRanges = {
		{-20,0  , 10,90 , 100,120},
		{0  ,100, 135,186, 200,250},
		{-20,-15, -15,15, 15,20},
		{-20,-12, -12,12, 12,20},
		{0,360  , 360,440, 440,500},
		{45,47.5, 47.5,52.5, 52.5,55},
		{0,10   , 18,30, 35,40},
		{0,10   , 18,30, 35,40},
		{0  ,0  , 0,300, 300,300}
	};
	/**
	 * Pair per gauge; the Gauge constructor receives element 1 before element 0.
	 */
	private static final int[][] dialTicks = {
		{11,6},
		{9,4},
		{5,7},
		{5,7},
		{9,4},
		{7,3},
		{7,3},
		{7,3},
		{5,4}
	};
	
	/**
	 * One mask per lamp, tested against the status word from getCurrentOperatingState; the order
	 * follows lampArrayTexts, not ascending bits.
	 */
	private static final int[][] lampArrayBits = {
		{
			0x0001,
			0x0002,
			0x0040,
			0x0080,
			0x0100,
			0x0004,
			0x0020,
			0x0200,
			0x0400,
			0x0800,
			0x0008,
			0x0010,
			0x1000,
			0x2000
		}
	};
	/**
	 * A single lamp row; the length of row 0 fixes the lamp column count and lampFlags. The
	 * newline splits a caption over two lines of the JTextArea.
	 */
	private static final String[][] lampArrayTexts = {
		{
			"Stopped",
			"Starting",
			"Pumps\nramping",
			"Tank\nvalves",
			"Pumps\nrunning",
			"Flooding",
			"Draining",
			"DC bus",
			"PCS\nready",
			"PCS\nrunning",
			"Running",
			"Stopping",
			"Alarm",
			"ESD"
		}
	};
	/**
	 * Lamp background when its status bit is set.
	 */
	private static final Color[][] lampArrayOnColors = {
		{
			Color.RED,
			Color.YELLOW,
			Color.YELLOW,
			Color.GREEN,
			Color.GREEN,
			Color.YELLOW,
			Color.YELLOW,
			Color.GREEN,
			Color.YELLOW,
			Color.GREEN,
			Color.GREEN,
			Color.YELLOW,
			Color.RED,
			Color.RED
		}
	};
	/**
	 * Lamp background when its status bit is clear.
	 */
	private static final Color[][] lampArrayOffColors = {
		{
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY,
			Color.GRAY
		}
	};
	/**
	 * Setpoint names, each one titled slider panel; index i matches the setP/setQ/setU/setf cases
	 * in stateChanged and keyPressed.
	 */
	private static final String[] sliderParams = {
		"P","Q","U","f"
	};
	private static final String[] sliderUnits = {
		"kW","kVAr","V","Hz"
	};
	/**
	 * Offset subtracted from the displayed value before sending. For U, a displayed 400 V is sent
	 * as 0, while P and Q are sent unchanged.
	 */
	private static final double[] sliderDefaults = {
		0,0,400,50
	};
	/**
	 * {min, max, step} in displayed units; the slider's integer position counts steps from min, so
	 * U has (440-360)/1 = 80 positions.
	 */
	private static final double[][] sliderRanges = {
		{-15,15,.1},
		{-12,12,.1},
		{360,440,1},
		{47.5,52.5,.1}
	};
	/**
	 * Label positions are (tick - min)/step, so the U label 380 sits at position 20.
	 */
	private static final double sliderTicks[][] = {
		{-15,-10,-5,0,5,10,15},
		{-12,-8,-4,0,4,8,12},
		{360,380,400,420,440},
		{48,49,50,51,52}
	};
	
	private static final String CHECKBOXSTRING = "Enabled";

	/* exponential back-off. rate = 1.5, to yield progression of
	 * 1, 1.5, 2(ish), 3, 4, 6, 9, 13(ish), 19, 29, 43, 60
	 */
	private static final long MAX_BACKOFF = 60000; // Maximum waiting time, testing every minute should be enough
	
	/**
	 * main clamps the preferred size between minimum and maximum for the first frame size.
	 */
	private static final Dimension MINIMUM_SIZE = new Dimension(600,200);
	private static final Dimension PREFERRED_SIZE = new Dimension(1000,650);
	private static final Dimension MAXIMUM_SIZE= new Dimension(1600,700);
	
	public Dimension getMinimumSize(){return MINIMUM_SIZE;}
	public Dimension getPreferredSize(){return PREFERRED_SIZE;}
	public Dimension getMaximumSize(){return MAXIMUM_SIZE;}
	
	/**
	 * Slider-related arrays share the sliderParams index. After any slider or Enter input,
	 * sliderValues holds the offset value that is sent, not the displayed one.
	 */
	private JSlider sliderRepo[];
	private JTextField numberEntryRepo[];
	private JCheckBox sliderEnableRepo[];
	private JPanel sliderPanelRepo[];
	private double sliderValues[];
	
	/**
	 * Gauge, button and lamp arrays; dialValues[i] has one slot per label of dialTexts[i].
	 */
	private AbstractButton buttonRepo[];
	private ButtonGroup buttonGroupRepo[];
	private JTextArea lampArray[][];
	private boolean lampFlags[];
	private Gauge dialRepo[];
	private double dialValues[][];
	
	/**
	 * Same object as rmiBaC, used for all data and command calls.
	 */
	private VRBBatteryAccessAPI cli;
	/**
	 * actionPerformed ignores button events while false; recalculate clears it around its
	 * setSelected calls.
	 */
	private boolean listenToButtons;
	/**
	 * The static instance is what run() polls and repaints, so run relies on main having assigned
	 * it.
	 */
	private static OnePanelBatteryGUI batterygui;	
	private static JFrame frame;
	
	/**
	 * Connection state shared by every handler: lastConnected is when the last failure was seen,
	 * nextConnected when the next retry is due, backOffStep the current retry delay in ms.
	 */
	private boolean running;
	private boolean connected;
	private String connectionError;
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	
	private RMITransportDetails rmiTrD;
	private VRBBatteryRMIClient rmiBaC;
	
	private BatteryServerConfig configObj;
	
	/**
	 * Only mode 1 changes the layout, by adding side struts around the dials. The widgets are
	 * built before any connection attempt, so the panel exists even when the server is
	 * unreachable.
	 */
	public OnePanelBatteryGUI(int mode, String configFile, String server, String unit){
		super();
		
		configObj = VRBVanadiumBatteryConfig.readConfig(configFile);
		// 1099 is the standard RMI registry port.
		int port = 1099;
		buildGUI(mode);

		// create transport details object for VRB battery RMI server
		String cifname="typebased_RMI_Battery";
		String svrname="batt1";
		// The interface and server names select which remote battery object the client looks up.
		rmiTrD = new RMITransportDetails(server,port,cifname,svrname);
		rmiBaC = new VRBBatteryRMIClient();
		try {
			// Success here is the only test of the link; the first data read happens in the next
			// recalculate.
			rmiBaC.setTransportDetails(rmiTrD);
			
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connected = false;
			connectionError = e.getMessage();
			
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000L;
			// First retry is due one second after this failure.
			nextConnected = lastConnected + backOffStep;
		}
		// cli is set in both branches, so a later retry in recalculate reuses this same client.
		cli = rmiBaC;
	}

	private void buildGUI(int mode){
		// Button events stay ignored until enableButtonEvents at the end of the build.
		listenToButtons = false;
		
		// create panels
		JPanel buttonPanel = new JPanel();
		JPanel dialPanel = new JPanel();
		JPanel sliderPanel = new JPanel();
		JPanel lampArrayPanel = new JPanel();
		
		
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
		dialPanel.setLayout(new BoxLayout(dialPanel,BoxLayout.X_AXIS));
		lampArrayPanel.setLayout(new BoxLayout(dialPanel,BoxLayout.X_AXIS));
		
		// buttons
		// Init the buttons
		int numBtn = buttonTexts.length;
		buttonRepo = new AbstractButton[numBtn];
		// numGrp ends as the largest group index, 0 here, so one ButtonGroup is created.
		int numGrp = -1;
		for(int i=0;i<numBtn;i++) if(buttonGroups[i]>numGrp) numGrp=buttonGroups[i];
		buttonGroupRepo = new ButtonGroup[numGrp+1];
		for(int i=0;i<=numGrp;i++) buttonGroupRepo[i] = new ButtonGroup();
		for(int i=0;i<numBtn;i++){
			if(buttonToggle[i]){
				// we have a toggle button
				buttonRepo[i]=new JToggleButton(buttonTexts[i]);
				if(buttonGroups[i]>=0) buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
			} else {
				// we have a normal button
				buttonRepo[i]=new JButton(buttonTexts[i]);
			}
			buttonPanel.add(buttonRepo[i]);
			buttonRepo[i].addActionListener(this);
			// Without fill, and with opacity on, the background set by recalculate is what shows
			// on the button.
			buttonRepo[i].setContentAreaFilled(false);
			//Make sure we can change the button colour for several platforms...
			buttonRepo[i].setOpaque(true); 
		}
		
		// dials
		// init
		int numDial = dialTexts.length;
		dialValues = new double[numDial][];
		dialRepo = new Gauge[numDial];
		// Mode 1 places a 140-pixel strut on each side of the dials.
		if(mode==1) // If in compact mode put a strut on the left 
			dialPanel.add(Box.createHorizontalStrut(140));
		JPanel subPanel1 = new JPanel();
		JPanel subPanel2 = new JPanel();
		JPanel subPanel3 = new JPanel();
		
		for(int i=0;i<numDial;i++){
			String[] dti = dialTexts[i];
			int dtil = dti.length;
			dialValues[i] = new double[dtil];
			// Single-label rows use the one-needle Gauge constructor, and multi-label rows pass
			// the label count and all labels.
			if(dtil==1) {
				dialRepo[i] = new Gauge(dialRanges[i][5],dialRanges[i][0],225,-45,dialTicks[i][1],dialTicks[i][0],1,4,dti[0]);
			} else {
				if(dtil>1){
					dialRepo[i] = new Gauge(dialRanges[i][5],dialRanges[i][0],225,-45,dialTicks[i][1],dialTicks[i][0],1,4,dtil,dti); 
				}
			}
			dialRepo[i].setValue(0);
			dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
			dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
			dialRepo[i].setGreenminvalue(dialRanges[i][2]);
			dialRepo[i].setYellowminvalue(dialRanges[i][1]);
			dialRepo[i].setPreferredSize(new Dimension(150,150)); // Set the preferred size of the dial
		}
		
		// And put the dials in the panel...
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
		
		// If in compact mode put a strut on the right
		if(mode==1)
			dialPanel.add(Box.createHorizontalStrut(140));
		
		// sliders
		sliderPanel.setLayout(new GridLayout(2,2));
		int numSl = sliderParams.length;
		sliderValues = new double[numSl];
		sliderPanelRepo = new JPanel[numSl];
		sliderRepo = new JSlider[numSl];
		numberEntryRepo = new JTextField[numSl];
		sliderEnableRepo = new JCheckBox[numSl];
		for(int i=0;i<numSl;i++){
			// Starts at the range midpoint, the same place the slider starts (half its positions).
			// For U that is (360+440)/2 = 400, at position 40.
			sliderValues[i] = (sliderRanges[i][0] + sliderRanges[i][1])/2;
			JPanel slp = new JPanel();
			JLabel sll = new JLabel(sliderUnits[i]);
			JCheckBox slc = new JCheckBox(CHECKBOXSTRING,false);
			// Number of step positions, e.g. U: (440-360)/1 = 80.
			int sliderResolution = (int)((sliderRanges[i][1] - sliderRanges[i][0]) / sliderRanges[i][2]);
			JSlider sls = new JSlider(0, sliderResolution, sliderResolution/2);
			sls.addChangeListener(this);
			JTextField sln = new JTextField();
			sln.setEditable(true);
			sln.setMinimumSize(new Dimension(50,25));
			sln.setMaximumSize(new Dimension(50,25));
			sln.setPreferredSize(new Dimension(50,25));
			sln.addKeyListener(this);
			// add tick marks to slider
			Dictionary<Integer,JComponent> sld = new Hashtable<Integer, JComponent>();
			for(int j=0;j<sliderTicks[i].length;j++){
				// U tick 420 maps to (420-360)/1 = 60.
				int tickPos = (int)((sliderTicks[i][j] - sliderRanges[i][0])/sliderRanges[i][2]);
				sld.put(new Integer(tickPos), new JLabel(Double.toString(sliderTicks[i][j])));
			}
			sls.setLabelTable(sld);
			sls.setPaintLabels(true);
			
			slp.setLayout(new BoxLayout(slp,BoxLayout.X_AXIS));
			slp.add(slc);
			slp.add(sls);
			slp.add(sln);
			slp.add(sll);
			slp.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),sliderParams[i],TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION));
			
			sliderPanelRepo[i] = slp;
			sliderPanel.add(slp);
			sliderRepo[i] = sls;
			sliderEnableRepo[i] = slc;
			numberEntryRepo[i] = sln;
			// Slider and checkbox stay disabled until recalculate reads a mode that allows that
			// setpoint.
			sls.setEnabled(false);
			slc.setEnabled(false);
		}
		
		// define the number of lamps		
		int numLampRows = lampArrayTexts.length;
		int numLampColumns = lampArrayTexts[0].length;
		
		// init lamp data arrays
		lampFlags = new boolean[numLampColumns];
		lampArray = new JTextArea[numLampRows][numLampColumns];
		
		// define layout for lamp array panel and add lamps
		lampArrayPanel.setLayout(new GridLayout(numLampRows, numLampColumns));
		// Lamp captions use a 10-point plain variant of the panel's font.
		Font f = ((JComponent) lampArrayPanel).getFont( ).deriveFont( Font.PLAIN, 10.0f);
		for(int i=0; i<numLampRows; i++)
			for(int j=0; j<numLampColumns; j++){
				lampArray[i][j] = new JTextArea(lampArrayTexts[i][j]);
				lampArray[i][j].setFont(f);
				lampArray[i][j].setAlignmentY(JComponent.CENTER_ALIGNMENT);
				lampArray[i][j].setAlignmentX(JComponent.CENTER_ALIGNMENT);
				lampArray[i][j].setBorder(new LineBorder(Color.black));
				lampArrayPanel.add(lampArray[i][j]);
			}
		
		// create layout and fill
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(buttonPanel);
		this.add(dialPanel);
		this.add(sliderPanel);
		this.add(lampArrayPanel);
		
		// Enable the button events
		enableButtonEvents();
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				"Vanadium battery",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION)
				);
	}
	
	@Override
	public void recalculate() {
		boolean[] btns;
		if(!connected) {
			// if attempt to connect has been made and failed, test it again
			if(System.currentTimeMillis() >= nextConnected) {
				try {
					rmiBaC.setTransportDetails(rmiTrD);
					
					// Data is not read on this call; the next call takes the connected branch.
					connected = true;
					connectionError = "";
				} catch (CommunicationException e) {
					connectionError = e.getMessage();
					backOffStep = Math.min(MAX_BACKOFF, 3*backOffStep/2);
					nextConnected += backOffStep;
				}
			}
		} else {
			// Retrieve all data from the CI
			try {
				dialValues[0][0] = cli.getSOC().value;
				dialValues[1][0] = cli.getDCVoltage().value;
				dialValues[2][0] = cli.getACActivePower().value;
				dialValues[2][1] = cli.getDCPower().value;
				dialValues[3][0] = cli.getACReactivePower().value;
				dialValues[4][0] = cli.getACVoltages().getPhaseAverage().value;
				dialValues[5][0] = cli.getACFrequency().value;
				dialValues[6][0] = cli.getPosTankTemperature().value;
				dialValues[6][1] = cli.getNegTankTemperature().value;
				dialValues[7][0] = cli.getAmbientTemperature().value;
				// The time dial shows the smaller of the remaining flood and drain times.
				dialValues[8][0] = Math.min(cli.getRemainingFloodTime(),cli.getRemainingDrainTime());
												
				// done retrieving data; plug it into the gauges
				for(int i=0;i<dialValues.length;i++){
					double[] dvi = dialValues[i];
					for(int j=0;j<dvi.length;j++)
						dialRepo[i].setValue(dialValues[i][j],j);
				}
				
				// plug data into the slider number entry boxes
				if(!numberEntryRepo[0].hasFocus())
					numberEntryRepo[0].setText(String.format("%.2f", dialValues[2][0]));
				if(!numberEntryRepo[1].hasFocus())
					numberEntryRepo[1].setText(String.format("%.2f", dialValues[3][0]));
				if(!numberEntryRepo[2].hasFocus())
					numberEntryRepo[2].setText(String.format("%.2f", dialValues[4][0]));
				if(!numberEntryRepo[3].hasFocus())
					numberEntryRepo[3].setText(String.format("%.2f", dialValues[5][0]));
				
				// let the buttons be pressed or not!
				// Check if current mode is compatible with checked button
				btns = new boolean[buttonTexts.length];
				// Mode numbers map to buttons 3-9 as 1,2,3,4,6,7,8, the same mapping
				// actionPerformed sends. Any other mode selects none, and Start/Stop/Reset are
				// never selected.
				int bcom = cli.getCurrentOperatingMode().getMode();
				btns[3] = bcom==1;
				btns[4] = bcom==2;
				btns[5] = bcom==3;
				btns[6] = bcom==4;
				btns[7] = bcom==6;
				btns[8] = bcom==7;
				btns[9] = bcom==8;
				
				// Listening is off while selection is forced, so these changes are not treated as
				// a user command.
				disableButtonEvents();
				Color buttonGreen = Color.green.darker().brighter(); 
				Color buttonRed = Color.red.darker().brighter();
				for(int i=0;i<buttonRepo.length;i++){
					// setSelected is called only when the state differs.
					if(btns[i] ^ buttonRepo[i].isSelected())
						buttonRepo[i].setSelected(btns[i]); //Make sure that the correct buttons are set as selected
					
					// Enabled buttons turn green for the active mode and red otherwise; disabled
					// buttons turn gray.
					buttonRepo[i].setBackground(buttonRepo[i].isEnabled()?(btns[i]?buttonGreen:buttonRed):Color.gray);				
				}
				enableButtonEvents();
				
				// Slider panels follow the mode on every poll, so any enable done elsewhere is
				// overridden here.
				if(bcom==2 || bcom==3){
					// the P and Q setpoints are only enabled in modes 2 and 3
					sliderEnableRepo[0].setSelected(true);
					sliderEnableRepo[1].setSelected(true);
					sliderRepo[0].setEnabled(true);
					sliderRepo[1].setEnabled(true);
					numberEntryRepo[0].setEnabled(true);
					numberEntryRepo[1].setEnabled(true);
				} else {
					sliderEnableRepo[0].setSelected(false);
					sliderEnableRepo[1].setSelected(false);
					sliderRepo[0].setEnabled(false);
					sliderRepo[1].setEnabled(false);
					numberEntryRepo[0].setEnabled(false);
					numberEntryRepo[1].setEnabled(false);
				}
				// Mode 4 enables the voltage and frequency setpoints
				if(bcom==4){
					sliderEnableRepo[2].setSelected(true);
					sliderEnableRepo[3].setSelected(true);
					sliderRepo[2].setEnabled(true);
					sliderRepo[3].setEnabled(true);
					numberEntryRepo[2].setEnabled(true);
					numberEntryRepo[3].setEnabled(true);
				} else {
					sliderEnableRepo[2].setSelected(false);
					sliderEnableRepo[3].setSelected(false);
					sliderRepo[2].setEnabled(false);
					sliderRepo[3].setEnabled(false);
					numberEntryRepo[2].setEnabled(false);
					numberEntryRepo[3].setEnabled(false);
				}
							
				// Retrieve current lamp data
				int tst = 0x10000; // A high bit which might (should) not have a lamp...
				tst = cli.getCurrentOperatingState().getStatus().status;
				
			    //calculate the flags depending on the current operating state
			    for(int j=0;j<lampFlags.length;j++){
			    	// A lamp is lit when its mask bit is set. For status 0x0401, "Stopped" and
			    	// "PCS ready" are lit.
			    	lampFlags[j] = (tst & lampArrayBits[0][j]) > 0;
			    	lampArray[0][j].setBackground(lampFlags[j]?lampArrayOnColors[0][j]:lampArrayOffColors[0][j]);
			    }
			} catch (CommunicationException e) {
				// Each failure path resets the back-off to one second; only the two later paths
				// print a stack trace.
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;
			} catch (InternalServerException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;
				
				e.printStackTrace();
			} catch (Exception e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000;
				nextConnected = lastConnected + backOffStep;
				
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Children paint first, so the message is drawn on top of them. It is centred in the clip
	 * rectangle: with a clip width of 1000 and a text width of 600, it starts at x = 200. On a
	 * partial repaint the clip is smaller than the panel, which shifts the text.
	 */
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		
		if(!connected) {
			// If not connected, try to paint a huge message
			String noconn = "No connection!";
			
			Rectangle r = g.getClipBounds();

			g.setColor(Color.ORANGE.darker());
			Font fo = g.getFont().deriveFont(100.0f);
			Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
			
			int xpad = r.width - (int)fm.getWidth();
			int ypad = r.height - (int)fm.getHeight();
			
			g.setFont(fo);
			g.drawString(noconn, xpad/2, ypad/2 + (int)(fm.getHeight()/2.0)); 
		}
	}

	/**
	 * Toggle the flag actionPerformed checks; recalculate brackets its forced selection with
	 * these.
	 */
	private void enableButtonEvents(){
		listenToButtons = true;
	}
	private void disableButtonEvents(){
		listenToButtons = false;
	}
	
	public void stateChanged(ChangeEvent e) {
		// Position is converted to the offset value min - default + position*step. U at position
		// 40 gives 360-400+40 = 0 sent, and 400 shown. setValue calls from keyPressed that move a
		// slider land here as well.
		Object s = e.getSource();
		int numSli = sliderRepo.length;
		for(int i=0; i<numSli; i++){
			JSlider sl = sliderRepo[i];
			if(s==sl){
				sliderValues[i] = sliderRanges[i][0] - sliderDefaults[i] + sl.getValue()*sliderRanges[i][2];
				numberEntryRepo[i].setText(String.format("%.2f", sliderValues[i] + sliderDefaults[i]));

				// Only communication failures disconnect; other exceptions are printed and the
				// link is kept.
				if(connected){
					try{
						switch(i){
						  case 0: cli.setP(sliderValues[0]);
								  break;
						  case 1: cli.setQ(sliderValues[1]);
								  break;
						  case 2: cli.setU(sliderValues[2]);
						  		  break;
						  case 3: cli.setf(sliderValues[3]);
						  		  break;
						}
					} catch (CommunicationException ex) {
						connected = false;
						lastConnected = System.currentTimeMillis();
						backOffStep = 1000;
						nextConnected = lastConnected + backOffStep;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
		}
	}

	/*
 "Start",
 "Stop",
 "Reset",
 "Auto",
 "Auto1",
 "Auto2",
 "Auto3",
 "Manual",
 "Manual/Run",
 "Off"
	 */
	
	public void actionPerformed(ActionEvent event) {
		// Events are acted on only while listenToButtons is true. Reset acknowledges exactly the
		// alarm list fetched in the same call, and mode buttons send the same numbers recalculate
		// maps back to buttons.
		Object src = event.getSource();
		int numBtn = buttonRepo.length;
		for(int i=0; i<numBtn; i++){
			if(src==buttonRepo[i] && listenToButtons){
				try {

					switch(i){
					case 0: 
						cli.startBattery();
						break;
						
					case 1:
						cli.stopBattery();
						break;
						
					case 2:
						cli.acknowledgeAlarms(cli.getAlarms());
						break;
						
					case 3:
						cli.setOperatingMode(new BattOpMode(1));
						break;
	
					case 4:
						cli.setOperatingMode(new BattOpMode(2));
						break;
					
					case 5:
						cli.setOperatingMode(new BattOpMode(3));
						break;
	
					case 6:
						cli.setOperatingMode(new BattOpMode(4));
						break;
	
					case 7:
						cli.setOperatingMode(new BattOpMode(6));
						break;
	
					case 8:
						cli.setOperatingMode(new BattOpMode(7));
						break;
	
					case 9:
						cli.setOperatingMode(new BattOpMode(8));
						break;
					}
				} catch (CommunicationException ex) {
					connected = false;
					lastConnected = System.currentTimeMillis();
					backOffStep = 1000;
					nextConnected = lastConnected + backOffStep;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void run() {
		// Polls and repaints the static instance every 500 ms. The loop stops when
		// recalculateOnEventThread returns false or on interrupt, in which case the interrupt flag
		// is restored.
		running = true;
		while(running){
			if (!batterygui.recalculateOnEventThread()) {
				running = false;
				break;
			}
			batterygui.repaint();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}
	
	public static void main(String args[]){
		// Exactly one argument, the config file, is accepted; anything else prints the syntax and
		// exits with status 1. The server host is fixed here.
		final Dimension MAX_INITIAL_PREFERRED_SIZE = MAXIMUM_SIZE;
		frame = new JFrame();
		if(args.length==1){
			String configFile = args[0];
			batterygui = new OnePanelBatteryGUI(0,configFile,"syslab-12",null);			
		} else{
			System.out.println("Illegal number of arguments. Syntax: OnePanelBatteryGUI <configFile>");
			System.exit(1);
		}

		Container cp = frame.getContentPane(); 
		cp.add(batterygui);
		// Set window closing to exit for graceful shutdown
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
		// With the current constants, width is min(max(1000,600),1600) = 1000 and height
		// min(max(650,200),700) = 650.
		frame.setSize(
				// Needs to be within minimum...maximum bounds
				Math.min(
						Math.max(PREFERRED_SIZE.width, MINIMUM_SIZE.width),
						MAX_INITIAL_PREFERRED_SIZE.width),
				Math.min(
						Math.max(PREFERRED_SIZE.height, MINIMUM_SIZE.height),
						MAX_INITIAL_PREFERRED_SIZE.height));
		frame.setVisible(true);

		// The poller starts after the frame is visible; this is the thread that drives
		// recalculate.
		new Thread(batterygui).start();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Enter is handled. The text is parsed, the offset is subtracted, and the result is
		// clamped to the offset range. Typing 450 for U gives 50, clamped to 40 and sent, with the
		// slider set to (40-360+400)/1 = 80, its last position.
		if(e.getKeyCode() == KeyEvent.VK_ENTER){
			Component comp = e.getComponent();
			for(int i=0;i<numberEntryRepo.length;i++){
				if(comp==numberEntryRepo[i]){
					try{
						double value = Double.parseDouble(numberEntryRepo[i].getText()) - sliderDefaults[i];
						value = Math.max(sliderRanges[i][0] - sliderDefaults[i], Math.min(sliderRanges[i][1] - sliderDefaults[i], value));
						sliderValues[i] = value;
						sliderRepo[i].setValue((int)((sliderValues[i] - sliderRanges[i][0] + sliderDefaults[i])/sliderRanges[i][2]));
						if(connected){
							try{
								switch(i){
								  case 0: cli.setP(value);
										  break;
								  case 1: cli.setQ(value);
										  break;
								  case 2: cli.setU(value);
								  		  break;
								  case 3: cli.setf(value);
								  		  break;
								  default: throw new IllegalArgumentException();
								}
							} catch (CommunicationException ex) {
								connected = false;
								lastConnected = System.currentTimeMillis();
								backOffStep = 1000;
								nextConnected = lastConnected + backOffStep;
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}						
					} catch (NumberFormatException nfe){}
					return;
				}
			}
			// Reached only when Enter comes from a component that has this listener but is not a
			// number box.
			System.out.println("No such component");
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
