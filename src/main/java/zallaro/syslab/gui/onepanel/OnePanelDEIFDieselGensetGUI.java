/*
 * Builds a Swing panel that shows live readings and controls for one diesel genset, reached
 * through an RMI client, and can also run on its own from main. The constructor builds the
 * widgets, creates the client and starts a thread whose loop calls recalculateOnEventThread and
 * repaints every 500 ms; the polling work itself is in recalculate. A successful poll fills five
 * gauges, syncs the toggle buttons with breaker, running and mode state, stores rounded regulator
 * readings and refreshes the status labels beside the combo boxes. User actions go the other way:
 * actionPerformed turns a combo choice or a breaker or run toggle into a client call. A failed
 * read marks the panel disconnected, which paints an overlay and makes later polls retry with a
 * growing back-off.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.config.device.DeifDieselGensetConfig;
import zallaro.syslab.gui.widgets.Gauge;

/**
 * This GUI class implements a user GUI for controlling a DEIF diesel generator genset.
 */
public class OnePanelDEIFDieselGensetGUI extends OnePanelAbstractGUI implements
        ActionListener, Runnable {

	private static final long serialVersionUID = 3710205629676196417L;
	// static arrays for buttons
    private static final String[] buttonTexts = {"GB", "Run", "Manual", "Auto", "Semi", "Test", "Island", "FixedP"};
    /**
     * Parallel to buttonTexts: entry i is the ButtonGroup index for button i. buildGUI creates one
     * group for each index from 0 up to the highest entry, which here gives groups 0 and 1.
     */
    private static final int buttonGroups[] = { -1, -1, 0, 0, 0, 0, 1, 1 }; // number of grp in -1:none, 0:first, 1: second, ...
    /**
     * Every entry is true, so buildGUI makes each button a JToggleButton; a false entry would give
     * a plain JButton that joins no group.
     */
    private static final boolean buttonToggle[] = { true, true, true, true, true, true, true, true };
    /**
     * Its length sizes the state array that recalculate fills for each button, so it needs one
     * entry per button, in the same order as buttonTexts.
     */
    private static final String[] buttonReadParm = {"GBpos", "Running", "modeManual", "modeAuto", "modeSemi", "modeTest", "modeIsl", "modeFixedP" };
   
    /**
     * Gauge labels, in the same order that recalculate fills dialValues.
     */
    private static final String dialTexts[] = { "U [V]", "P [kW]", "Q [kVAr]", "RPM [1/min]", "f [Hz]"}; 
    /**
     * buildGUI passes the last bound of each row as the gauge's upper end and the first as its
     * lower end, and sets the middle four as the yellow and green limits. For the voltage row,
     * green spans 350 to 450 on a 0 to 500 scale.
     */
    private static final double dialRanges[][] = { // low yellowmin greenmin greenmax yellowmax high
            {   0.0,   350.0,    350.0, 450.0,    450.0,    500. },
            {   0.0,     0.0,      0.0,  48.0,     55.0,     60. },
            { -80.0,   -65.0,    -60.0,  60.0,     65.0,     80. },
            {   0.0,     0.0,      0.0,1700.0,   1800.0,   2000. },
            {  30.0,   45.0,     48.0,   52.0,     55.0,     70.0 } };
    /**
     * Two numbers per gauge; buildGUI passes the second one before the first to the Gauge
     * constructor.
     */
    private static final int dialTicks[][] = { {24, 4}, {11, 5}, {15, 7}, {19, 4}, {7,3} };

    /**
     * Choice lists, one row per combo box in the order fn, P, Q, U, pf, DB, Kp, Ki. Every entry
     * must parse with Double.valueOf, because updateRegStatus and actionPerformed both parse the
     * selected text. A status turns OK only on an exact match with the rounded reading: a
     * frequency setpoint of 50.04 rounds to 50.0 and matches the item "50.0".
     */
    private static final String comboValues[][] = { 
    		{ "48.0","48.5","49.0","49.5","50.0","50.5","51.0","51.5","52.0"},
    		{ "0", "6", "12", "18", "24", "30", "36", "42", "48"},
    		{ "-40", "-30", "-20", "-10", "0", "10", "20", "30", "40"},
       		{ "360", "370", "380", "390", "400", "410", "420", "430", "440"},
    		{ "0.60", "0.65", "0.70", "0.75", "0.8", "0.85", "0.9", "0.95","1.00"},
    		{"0.2", "0.4", "0.7", "1.0", "1.5", "2.0", "3.0", "5.0", "10.0", "20.0", "50.0", "100.0"},
    		{"1", "2", "4", "6", "8", "10", "15", "20", "30", "50", "100", "200", "500", "1000"},
    		{"0", "1", "5", "10", "20", "50", "100", "200", "500", "1000"}
    };
            
    /**
     * Upper limit, in milliseconds, for the retry delay that recalculate grows.
     */
    private static final long MAX_BACKOFF = 60000;

    /**
     * The size getters below return these fixed sizes, so a layout manager that honours them keeps
     * the panel between 600x200 and 1600x300.
     */
    private static final Dimension MINIMUM_SIZE = new Dimension(600, 200);
    private static final Dimension PREFERRED_SIZE = new Dimension(800, 250);
    private static final Dimension MAXIMUM_SIZE = new Dimension(1600, 300);
    /**
     * Status text shown when a combo choice equals the value read back.
     */
    private static final String OKLABEL = "OK";
    
    /**
     * Buttons indexed like buttonTexts. buttonGroupRepo holds the groups named by buttonGroups,
     * and dialRepo holds the gauges indexed like dialTexts.
     */
    private AbstractButton[] buttonRepo;
    private ButtonGroup[] buttonGroupRepo;
    private Gauge[] dialRepo;
    
    /**
     * One combo box per setpoint. Each has a matching status label and current field below, and
     * updateRegStatus compares the three together.
     */
    private JComboBox fnCBox;
    private JComboBox pCBox;
    private JComboBox qCBox;
    private JComboBox uCBox;
    private JComboBox pfCBox;
    private JComboBox DBCBox;
    private JComboBox KpCBox;
    private JComboBox KiCBox;
    
    private JLabel fnStatus;
    private JLabel pStatus;
    private JLabel qStatus;
    private JLabel uStatus;
    private JLabel pfStatus;
    private JLabel DBStatus;
    private JLabel KpStatus;
    private JLabel KiStatus;
    
    /**
     * Last values read from the genset, shown against the combo choices. A NaN value never equals
     * a parsed choice, so its label stays pink until a read succeeds.
     */
    private double currentfn;
    private double currentp;
    private double currentq;
    private double currentu;
    private double currentpf;
    private double currentDB;
    private double currentKp;
    private double currentKi;
    /**
     * Latest gauge readings, indexed like dialTexts.
     */
    private double[] dialValues;
    
    /**
     * The enable and disable helpers switch these flags. actionPerformed acts on a button only
     * while listenToButtons is true.
     */
    private boolean listenToButtons;
    private boolean listenToCombo;

    /**
     * Only main sets these. It adds the panel to this frame and shows it.
     */
    private static OnePanelDEIFDieselGensetGUI dieselgui;
    private static JFrame frame;
    /**
     * Loop flag for run. It is cleared when recalculateOnEventThread returns false or when the
     * thread is interrupted.
     */
    private boolean running;
    /**
     * While connected is false, recalculate only retries, at or after nextConnected, and
     * paintChildren draws the overlay. backOffStep is the delay added before the next retry.
     */
    private boolean connected;
    private String connectionError;
    private long lastConnected;
    private long nextConnected;
    private long backOffStep;
    /**
     * Host, port, interface name and server name, handed to the client at each connect attempt.
     */
    private RMITransportDetails rmiTrD;
    private DEIFDieselGensetRMIClient dgc;
    private static final String svrname = "genset1";
    private DeifDieselGensetConfig configObj;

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

    /**
     * Class constructor.
     * 
     * @param mode          Panel display mode (0=wide, 1=center)
     * @param configFile    String that specifies config file
     * @param host          String that specifies server host address
     * @param unit          String that specifies Diesel generator
     * 
     */
    public OnePanelDEIFDieselGensetGUI(int mode, String configFile, String host, String unit) {
        // The interface name and port 1099, the default RMI registry port, go with host and
        // svrname into the transport details. The widgets are built before any connect attempt, so
        // they exist even when connecting fails.
        String interfaceName = "typebased_RMI_Diesel";
        configObj = DeifDieselGensetConfig.readConfig(configFile);
        
        currentfn = Double.NaN;
         currentp = Double.NaN;
        currentq = Double.NaN;
        currentu = Double.NaN;
        currentDB = Double.NaN;
        currentKp = Double.NaN;
        currentKi = Double.NaN;
        
        int port = 1099;
        buildGUI(mode);

        rmiTrD = new RMITransportDetails(host, port, interfaceName, svrname);
        
        dgc = new DEIFDieselGensetRMIClient();
        // If the first attempt fails, the panel starts disconnected with a 1 s step, so the first
        // retry falls due 1000 ms later.
        try {
            dgc.setTransportDetails(rmiTrD);
            connected = true;
            connectionError = "";
        } catch (CommunicationException e) {
            connected = false;
            connectionError = e.getMessage();
            lastConnected = System.currentTimeMillis();
            backOffStep = 1000;
            nextConnected = lastConnected + backOffStep;
        }
        // The polling thread starts last, once the client and the connection fields are set.
        new Thread(this).start();
    }

    /**
     * Builds the GUI.
     * 
     * @param mode          Panel display mode (0=wide, 1=center)
     * 
     */
    private void buildGUI(int mode) {
        // Both listen flags stay false while widgets are created. They are turned back on at the
        // end of the build: buttons by enableButtonEvents, combos inside updateRegStatus.
        listenToButtons = false;
        listenToCombo = false;
        
        JPanel buttonPanel = new JPanel();
        JPanel dialPanel = new JPanel();
        JPanel regPanel = new JPanel();
        JPanel ctlPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
        // Three rows of label, combo and status for the regulator settings, and five rows for the
        // setpoints.
        regPanel.setLayout(new GridLayout(3,3));
        ctlPanel.setLayout(new GridLayout(5,3));
        
        JLabel fnLab = new JLabel("fn [Hz]");
        JLabel pLab = new JLabel("P [kW]");
        JLabel qLab = new JLabel("Q [kVAr]");
        JLabel uLab = new JLabel("U [V]");
        JLabel pfLab = new JLabel("pf [cos phi]");
        JLabel DBLab = new JLabel("DB [%]");
        JLabel KpLab = new JLabel("Kp [-]");
        JLabel KiLab = new JLabel("Ki [-]");
        
        // Each combo box starts with the first item of its row selected, and updateRegStatus
        // parses that item right away.
        fnCBox = new JComboBox(comboValues[0]);
        pCBox = new JComboBox(comboValues[1]);
        qCBox = new JComboBox(comboValues[2]);
        uCBox = new JComboBox(comboValues[3]);
        pfCBox = new JComboBox(comboValues[4]);
        DBCBox = new JComboBox(comboValues[5]);
        KpCBox = new JComboBox(comboValues[6]);
        KiCBox = new JComboBox(comboValues[7]);
        fnCBox.addActionListener(this);
        pCBox.addActionListener(this);
        qCBox.addActionListener(this);
        uCBox.addActionListener(this);
        pfCBox.addActionListener(this);
        DBCBox.addActionListener(this);
        KpCBox.addActionListener(this);
        KiCBox.addActionListener(this);
        // Status labels are made opaque so their background colours show.
        fnStatus = new JLabel("---",SwingConstants.RIGHT);
        fnStatus.setOpaque(true);
        pStatus = new JLabel("---",SwingConstants.RIGHT);
        pStatus.setOpaque(true);
        qStatus = new JLabel("---",SwingConstants.RIGHT);
        qStatus.setOpaque(true);
        uStatus = new JLabel("---",SwingConstants.RIGHT);
        uStatus.setOpaque(true);
        pfStatus = new JLabel("---",SwingConstants.RIGHT);
        pfStatus.setOpaque(true);
        DBStatus = new JLabel("---",SwingConstants.RIGHT);
        DBStatus.setOpaque(true);
        KpStatus = new JLabel("---",SwingConstants.RIGHT);
        KpStatus.setOpaque(true);
        KiStatus = new JLabel("---",SwingConstants.RIGHT);
        KiStatus.setOpaque(true);
        
        regPanel.add(DBLab);
        regPanel.add(DBCBox);
        regPanel.add(DBStatus);
        regPanel.add(KpLab);
        regPanel.add(KpCBox);
        regPanel.add(KpStatus);
        regPanel.add(KiLab);
        regPanel.add(KiCBox);
        regPanel.add(KiStatus);
        
        ctlPanel.add(fnLab);
        ctlPanel.add(fnCBox);
        ctlPanel.add(fnStatus);
        ctlPanel.add(pLab);
        ctlPanel.add(pCBox);
        ctlPanel.add(pStatus);
        ctlPanel.add(qLab);
        ctlPanel.add(qCBox);
        ctlPanel.add(qStatus);
        ctlPanel.add(uLab);
        ctlPanel.add(uCBox);
        ctlPanel.add(uStatus);
        ctlPanel.add(pfLab);
        ctlPanel.add(pfCBox);
        ctlPanel.add(pfStatus);

        // No values have been read yet, so each status whose current value is NaN shows "< NaN >"
        // on pink.
        updateRegStatus();
        
        // make buttons and radio buttons
        int numBtn = buttonTexts.length;
        buttonRepo = new AbstractButton[numBtn];
        // find highest group #
        int numGrp = -1;
        // The highest index in buttonGroups fixes how many ButtonGroups are made. Here the four
        // running mode buttons share group 0 and the two genset mode buttons share group 1, so
        // each set acts as radio buttons, and -1 means no group.
        for (int i = 0; i < numBtn; i++) {
            if (buttonGroups[i] > numGrp) {
                numGrp = buttonGroups[i];
            }
        }
        buttonGroupRepo = new ButtonGroup[numGrp + 1];
        for (int i = 0; i <= numGrp; i++) {
            buttonGroupRepo[i] = new ButtonGroup();
        }

        // A toggle button with a group index joins that ButtonGroup, so selecting it clears the
        // other buttons in the same group.
        for (int i = 0; i < numBtn; i++) {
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
            // Content fill is switched off and opacity on, so the background colours set in
            // recalculate fill the button.
            buttonRepo[i].setContentAreaFilled(false);
            buttonRepo[i].setOpaque(true);

        }

        // make gauges
        int numDial = dialTexts.length;
        dialValues = new double[numDial];
        dialRepo = new Gauge[numDial];
        // Display mode 1 pads the gauge row with 70 px struts on both sides; mode 0 adds none.
        if (mode == 1) {
            dialPanel.add(Box.createHorizontalStrut(70));
        }
        for (int i = 0; i < numDial; i++) {
            // The high bound goes first and the low bound second, followed by the fixed values 225
            // and -45.
            dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225,
                    -45, dialTicks[i][1], dialTicks[i][0], 1, 4, dialTexts[i]);
            dialRepo[i].setValue(0);
            dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
            dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
            dialRepo[i].setGreenminvalue(dialRanges[i][2]);
            dialRepo[i].setYellowminvalue(dialRanges[i][1]);
            dialRepo[i].setPreferredSize(new Dimension(150, 150));
            dialPanel.add(dialRepo[i]);
            // Adding a component that already sits in this panel moves it to the end. After the
            // loop, the regulator and control panels therefore follow the last gauge.
            dialPanel.add(regPanel);
            dialPanel.add(ctlPanel);
        }
        if (mode == 1) {
            dialPanel.add(Box.createHorizontalStrut(70));
        }

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(buttonPanel);
        add(dialPanel);

        // Button events are switched on only after all buttons are built.
        enableButtonEvents();

        setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Diesel genset", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION ));
        regPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Ki/Kp/Db reg", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION ));
        ctlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Control", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION ));
    }


    /**
     * Parses each combo box's selected text and compares it with the matching current value. An
     * equal value shows OK on green; any other shows the current value on pink, so choice 50.0
     * against a reading of 49.5 shows "< 49.5 >". The comparison is exact on doubles, so a match
     * relies on the rounding done in recalculate. The combo listen flag is cleared during the
     * update and set again at the end.
     */
    private void updateRegStatus() {
        disableComboEvents();
        
        double fnValue = Double.valueOf(fnCBox.getSelectedItem().toString());
        if (fnValue == currentfn) {
            fnStatus.setBackground(Color.green);
            fnStatus.setText(OKLABEL);
        } else {
            fnStatus.setBackground(Color.pink);
            fnStatus.setText("< " + currentfn + " >");
        }
       
        double pValue = Double.valueOf(pCBox.getSelectedItem().toString());
        if (pValue == currentp) {
            pStatus.setBackground(Color.green);
            pStatus.setText(OKLABEL);
        } else {
            pStatus.setBackground(Color.pink);
            pStatus.setText("< " + currentp + " >");
        }
        
        double qValue = Double.valueOf(qCBox.getSelectedItem().toString());
        if (qValue == currentq) {
            qStatus.setBackground(Color.green);
            qStatus.setText(OKLABEL);
        } else {
            qStatus.setBackground(Color.pink);
            qStatus.setText("< " + currentq + " >");
        }
        
        double uValue = Double.valueOf(uCBox.getSelectedItem().toString());
        if (uValue == currentu) {
            uStatus.setBackground(Color.green);
            uStatus.setText(OKLABEL);
        } else {
            uStatus.setBackground(Color.pink);
            uStatus.setText("< " + currentu + " >");
        }
        
        double pfValue = Double.valueOf(pfCBox.getSelectedItem().toString());
        if (pfValue == currentpf) {
            pfStatus.setBackground(Color.green);
            pfStatus.setText(OKLABEL);
        } else {
            pfStatus.setBackground(Color.pink);
            pfStatus.setText("< " + currentpf + " >");
        }
        
        double dbValue = Double.valueOf(DBCBox.getSelectedItem().toString());
        if (dbValue == currentDB) {
            DBStatus.setBackground(Color.green);
            DBStatus.setText(OKLABEL);
        } else {
            DBStatus.setBackground(Color.pink);
            DBStatus.setText("< " + currentDB + " >");
        }
        
        double kpValue = Double.valueOf(KpCBox.getSelectedItem().toString());
        if (kpValue == currentKp) {
            KpStatus.setBackground(Color.green);
            KpStatus.setText(OKLABEL);
        } else {
            KpStatus.setBackground(Color.pink);
            KpStatus.setText("< " + currentKp + " >");
        }
        
        double kiValue = Double.valueOf(KiCBox.getSelectedItem().toString());
        if (kiValue == currentKi) {
            KiStatus.setBackground(Color.green);
            KiStatus.setText(OKLABEL);
        } else {
            KiStatus.setBackground(Color.pink);
            KiStatus.setText("< " + currentKi + " >");
        }
        enableComboEvents();
    }
    
    /**
     * Trigger calculation.
     */
    @Override
    public void recalculate() {
        // Does one poll step. When disconnected it only tries to reconnect, and only once the
        // back-off time has passed. When connected it reads gauges, button states and regulator
        // values, then refreshes the labels. Any exception from the reads marks the panel
        // disconnected.
        if (!connected) {
            // Before nextConnected the call changes nothing, so at most one retry happens per
            // back-off step.
            if (System.currentTimeMillis() >= nextConnected) {
                try {
                    dgc.setTransportDetails(rmiTrD);
                    connected = true;
                    connectionError = "";
                } catch (CommunicationException e) {
                    connectionError = e.getMessage();
                    // Each failure grows the step by half, in integer milliseconds, up to
                    // MAX_BACKOFF, and adds it to the previous due time. The steps run 1000, 1500,
                    // 2250, 3375, 5062, so retries fall 1000, 2500 and 4750 ms after the
                    // disconnect.
                    backOffStep = Math.min(MAX_BACKOFF, backOffStep * 3 / 2);
                    nextConnected += backOffStep;
                }
            }
        } else {
            try {
                // read data values
                dialValues[0] = dgc.getBusbarInterphaseVoltages().getPhaseAB().value;
                dialValues[1] = dgc.getActivePower().value;
                dialValues[2] = dgc.getReactivePower().value;
                dialValues[3] = dgc.getEngineRPM().value;
                dialValues[4] = dgc.getBusbarFrequency().value;
                // Gauges are updated only once all five reads succeed, because a failing read
                // jumps to the catch blocks first.
                for (int i = 0; i < dialValues.length; i++) {
                    dialRepo[i].setValue(dialValues[i]);
                }
                // read buttons, disabling unsupported ones
                boolean[] btns = new boolean[buttonReadParm.length];
                try { btns[0] = dgc.isGeneratorBreakerClosed().value; } catch (FunctionNotSupportedException e) {buttonRepo[0].setEnabled(false);}
                try { btns[1] = dgc.isGensetRunning().value; } catch (FunctionNotSupportedException e) {buttonRepo[1].setEnabled(false);}
                // running mode codes: 8 manual, 1 auto, 2 semi, 4 test
                try { int rmode = dgc.getCurrentRunningMode().getMode(); 
                	  btns[2] = (rmode == 8);
                	  btns[3] = (rmode == 1);
                	  btns[4] = (rmode == 2);
                	  btns[5] = (rmode == 4);
                	} catch (FunctionNotSupportedException e) {buttonRepo[2].setEnabled(false);buttonRepo[3].setEnabled(false);buttonRepo[4].setEnabled(false);buttonRepo[5].setEnabled(false);}
                // genset mode codes: 2 island, 4 fixed P
                try {
                	  int gmode = dgc.getCurrentGensetMode().getMode(); 
                	  btns[6] = (gmode == 2);
                	  btns[7] = (gmode == 4);
                	} catch (FunctionNotSupportedException e) {buttonRepo[6].setEnabled(false);buttonRepo[7].setEnabled(false);}
                
                // The button listen flag is cleared while selections are rewritten from the
                // genset, and set again afterwards.
                disableButtonEvents();
                // Calling darker and then brighter gives a slightly less than full tone: 255
                // becomes 178, then 254.
                Color buttonGreen = Color.green.darker().brighter();
                Color buttonRed = Color.red.darker().brighter();
                for (int i = 0; i < buttonRepo.length; i++) {
                    // Only buttons whose shown selection differs from the genset state are
                    // changed. A grouped button cannot be deselected with setSelected(false) while
                    // its ButtonGroup holds it, so the whole group is cleared instead.
                    if (btns[i] ^ buttonRepo[i].isSelected()) {
                        if (!btns[i] && buttonGroups[i] >= 0) {
                            buttonGroupRepo[buttonGroups[i]].clearSelection();
                        } else {
                            buttonRepo[i].setSelected(btns[i]);
                        }
                    }
                    // Enabled buttons are green when their state is true and red when false;
                    // disabled buttons are gray.
                    buttonRepo[i].setBackground(buttonRepo[i].isEnabled() ? 
                            (btns[i] ? buttonGreen : buttonRed) : Color.gray);
                }
                // The run button reads Stop while selected, matching the label that
                // actionPerformed sets.
                buttonRepo[1].setText(buttonRepo[1].isSelected() ? "Stop" : buttonTexts[1]);
                enableButtonEvents();

                
                // read regulator values
                currentfn = Math.round(dgc.getFrequencyControllerSetpoint() * 10.0 ) / 10.0;
                currentp = Math.round(dgc.getActivePower().value);
                currentq = Math.round(dgc.getReactivePower().value);
                currentu = Math.round(dgc.getBusbarInterphaseVoltages().getPhaseAB().value); 
                currentpf = Math.round(dgc.getGensetCosPhi().value * 100.0) / 100.0;
                // Deadband, Kp and Ki are compared without rounding.
                currentDB = dgc.getFrequencyControllerDB();
                currentKp = dgc.getFrequencyControllerKp();
                currentKi = dgc.getFrequencyControllerKi();
                updateRegStatus();

            } catch (CommunicationException e) {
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
     * Paints the child components and, while not connected, a
     * "No connection!" message on top of them.
     * 
     * @param g
     *            Graphics
     */
    @Override
    public void paintChildren(Graphics g) {
        // The overlay is drawn after the children so it sits on top of them. The text is centred
        // in the clip bounds: with a clip 800 wide and text 600 wide, xpad is 200 and drawing
        // starts at x 100. The baseline lands at half the clip height.
        super.paintChildren(g);
        if (!connected) {
            String noconn = "No connection!";

            Rectangle r = g.getClipBounds();
            g.setColor(Color.ORANGE.darker());

            // The font is scaled to 100 points and measured before it is set, so the bounds match
            // the text that is drawn.
            Font fo = g.getFont().deriveFont(100f);
            Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
            int xpad = r.width - (int) fm.getWidth();
            int ypad = r.height - (int) fm.getHeight();
            g.setFont(fo);
            g.drawString(noconn, xpad / 2, ypad / 2
                    + (int) (fm.getHeight() / 2));
        }
    }
    
    /**
     * Enable button events.
     */
    private void enableButtonEvents() {
        listenToButtons = true;
    }

    /**
     * Disable button events.
     */
    private void disableButtonEvents() {
        listenToButtons = false;
    }
    
    /**
     * Enable combo box events.
     */
    private void enableComboEvents() {
        listenToCombo = true;
    }

    /**
     * Disable combo box events.
     */
    private void disableComboEvents() {
        listenToCombo = false;
    }
    
    /**
     * Handle all button and combo box events on this panel.
     * 
     * @param event 
     *            Event to handle
     */
    @Override
    public void actionPerformed(ActionEvent event) { 	
        // A combo event parses the chosen text and sends it through the client as the new target.
        // Client errors are printed, not rethrown, so the status label keeps showing the mismatch
        // until a later read agrees. Any source that is not a combo box is treated as a button.
        Object src = event.getSource();
    	if (src instanceof JComboBox) {
    		try {
    			if (src.equals(fnCBox)) {
    				double fnValue = Double.valueOf(fnCBox.getSelectedItem().toString());
    				dgc.setFrequencyControllerSetpoint(fnValue);
            	}
    			if (src.equals(pCBox)) {
    				double pValue = Double.valueOf(pCBox.getSelectedItem().toString());
    				dgc.setTargetActivePower(pValue);
            	}
    			if (src.equals(qCBox)) {
    				double qValue = Double.valueOf(qCBox.getSelectedItem().toString());
    				dgc.setTargetReactivePower(qValue);
            	}
    			if (src.equals(uCBox)) {
    				double uValue = Double.valueOf(uCBox.getSelectedItem().toString());
    				dgc.setTargetVoltage(uValue);
            	}
    			if (src.equals(pfCBox)) {
    				double pfValue = Double.valueOf(pfCBox.getSelectedItem().toString());
    				dgc.setTargetCosPhi(pfValue);
            	} else 
    			if (src.equals(DBCBox)) {
    				double dbValue = Double.valueOf(DBCBox.getSelectedItem().toString());
    				dgc.setFrequencyControllerDB(dbValue);
            	} else 
    			if (src.equals(KpCBox)) {
    				double kpValue = Double.valueOf(KpCBox.getSelectedItem().toString());
    				dgc.setFrequencyControllerKp(kpValue);
            	} else 
    			if (src.equals(KiCBox)) {
    				double kiValue = Double.valueOf(KiCBox.getSelectedItem().toString());
    				dgc.setFrequencyControllerKi(kiValue);
            	} 
    		} catch (InternalServerException | CommunicationException e) {
				e.printStackTrace();
			}
    	} else { // assume source is a button
    		int numBtn = buttonRepo.length;
    		for (int i = 0; i < numBtn; i++) {
    			// A button acts only while listenToButtons is true. The selection after the click
    			// picks the command: selected closes the breaker or starts the genset, cleared
    			// opens the breaker or stops it.
    			if (src == buttonRepo[i] && listenToButtons) {
    				if (buttonRepo[i].isSelected()) {
    					try {
    						switch(i) {
    						case 0: dgc.closeGB();
    						break;
    						// The label is set before the client call; recalculate later rewrites
    						// it from the selection synced with the genset.
    						case 1: buttonRepo[i].setText("Stop");
									dgc.startGenset();
    						break;
    						}
    					} catch (InternalServerException e) {
    						e.printStackTrace();
    					} catch (CommunicationException e) {
							e.printStackTrace();
						}
    				} else {
    					try {
    						switch(i) {
    						case 0: dgc.openGB();
    						break;
    						case 1: buttonRepo[i].setText(buttonTexts[i]);
            						dgc.stopGenset();
    						break;
    						}
    					} catch (InternalServerException e) {
    						e.printStackTrace();
    					} catch (CommunicationException e) {
							e.printStackTrace();
						}
    				}
    			}
    		}
    	}
    }

    
    /**
     * Polls the genset and repaints the panel every 500 ms until interrupted.
     */
    @Override
    public void run() {
        // Each pass calls recalculateOnEventThread, repaints and sleeps. A false result ends the
        // loop. An interrupt during the sleep restores the thread's interrupt flag and ends the
        // loop too.
        running = true;
        while (running) {
            if (!recalculateOnEventThread()) {
                running = false;
                break;
            }
            repaint();
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                running = false;
            }
        }
    }

    /**
     * The goal with this class is to control a diesel genset using GUI components.
     * 
     * @param args
     *            "<configFile>"
     */
    public static void main(String args[]) {

    	// Expects exactly one argument, the config path; otherwise it prints the syntax and exits
    	// with status 1. The panel is built in wide mode 0 with a fixed host and a null unit, then
    	// added to a non-resizable 800x250 frame that matches its preferred size.
    	frame = new JFrame();
       
        if (args.length==1) {
        	String configFile = args[0];
        	dieselgui = new OnePanelDEIFDieselGensetGUI(0, configFile, "genset-host.example",null);
        } else {
        	System.out.println("Illegal number of arguments. Syntax: "+ "OnePanelDEIFDieselGensetGUI <configFile>");
        	System.exit(1);
        }
        
        Container cp = frame.getContentPane();
        cp.add(dieselgui);
        frame.setDefaultCloseOperation(3); // X/close window
        frame.setSize(800, 250);
        frame.setResizable(false);
        frame.setVisible(true);
    }
}
