/*
 * Builds and drives a Swing front panel for a DC source, reached through a MagnaDCSourceAccessAPI
 * client. The constructor lays out buttons, two multi-value gauges, four setpoint sliders and a
 * row of status lamps, then tries to connect. A polling thread calls recalculate every 500 ms:
 * while connected it reads the measurements, flags and registers into the widgets; while
 * disconnected it retries on a back-off schedule. Button and slider listeners send commands to the
 * same client. A MissingResourceException from any call marks the panel disconnected, and
 * paintChildren then overlays a warning.
 */
package test.dcsourcecomm.ui;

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
import java.rmi.RemoteException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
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

import test.dcsourcecomm.MagnaDCSourceAccessAPI;
import test.dcsourcecomm.MagnaDCSourceClient;

/**
 * The DCSource graphical panel enables the monitoring and control of a DCSource
 * through a MagnaDCSourceClient. The panel polls the source periodically and
 * keeps state and data locally. When the connection is lost, reconnection is
 * attempted with a back-off.
 */
public class MagnaUI extends JPanel implements ActionListener, ChangeListener, Runnable {
  /**
   * All the button tables are indexed alike, and the index is the case number used in
   * actionPerformed and in the btns array of recalculate.
   */
  private static final String[] buttonTexts = { "Start", "Stop", "Trigger", "Seq Arm", "Alarm Clr", "Int Cont", "Rotary", "Keypad", "Remote", "Modulate" };
  private static final int[] buttonGroups = { -1, -1, -1, -1, -1, -1, 0, 0, 0, -1 }; // -1: no group, each button with the same group number forms an select_one group
  private static final boolean[] buttonToggle = { false, false, false, true, false, true, false, false, false, true }; // when true, the type of the button is set to JToggleButton
  private static final String[][] lampArrayTexts = { { "Power\non", "Locked", "Remote", "Soft\nstart", "Seq\narmed", "Int\nctrl", "Trig\nwait", "Standby", "Const\nvolt", "Const\ncurr", "Alarm", "Over\nvolt", "Over\ncurr", "Phase\nbal", "Over\ntemp", "Fuse" } };
  /**
   * Masks are tested against the operation register OR'ed with the trips register shifted left 16
   * bits, so masks from 0x00010000 upward test trips bits; for example, trips bit 0 lights
   * "Over\ncurr"'s neighbour "Over\nvolt" at 0x00010000.
   */
  private static final int[][] lampArrayBits = { { 0x00000080, 0x00000004, 0x02000000, 0x00000002, 0x00000001, 0x00000008, 0x00000020, 0x00000040, 0x00000100, 0x00000400, 0x00000800, 0x00010000, 0x00020000, 0x00040000, 0x00100000, 0x00200000 } };
  private static final Color[][] lampArrayOnColors = { { Color.green, Color.red, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.yellow, Color.red, Color.red, Color.red, Color.red, Color.red, Color.red } };
  private static final Color[][] lampArrayOffColors = { { Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray, Color.gray } };

  private static final String[][] dialTexts = { { "Udc [V]", "Uset [V]", "Utrig [V]" }, { "Idc [A]", "Iset [A]", "Itrig [V]" } };
  /**
   * Entry [5] is the gauge maximum and [0] its minimum, while [1] to [4] set the yellow and green
   * zone limits.
   */
  private static final double[][] dialRanges = { // these are by row: [0]: range-min, [1]: yellow-down, [2]: green-down, [3]: green-up, [4]: yellow-up, [5]: range-max
          { 0, 0, 0, 500, 550, 600 },
          { 0, 0, 0, 20, 22, 25 } };
  /**
   * The Gauge constructor receives [1] before [0].
   */
  private static final int[][] dialTicks = { // these are by row: [0]: nmajor, [1]: nminor
          { 4, 11 },
          { 9, 4 } }; // these settings look nice for the ranges above

  private static final String[] sliderParams = { "Uset", "Iset", "Utrig", "Itrig" };
  private static final String[] sliderUnits = { "V", "A", "V", "A" };
  /**
   * A default is converted into a slider position by dividing by the step, so 0 gives position 0.
   */
  private static final double[] sliderDefaults = { 0, 0, 0, 0 };
  private static final double[][] sliderRanges = { // these are by row: [0]: range-min, [1]: range-max, [2]: value of one slider step
          { 0, 500, 2 },
          { 0, 20, 0.1 },
          { 0, 500, 2 },
          { 0, 20, 0.1 } }; // these settings look nice for the ranges above
  /**
   * Tick values are in physical units and are turned into slider positions for the label table.
   */
  private static final double[][] sliderTicks = {
          { 0, 100, 200, 300, 400, 500 },
          { 0, 4, 8, 12, 16, 20 },
          { 0, 100, 200, 300, 400, 500 },
          { 0, 4, 8, 12, 16, 20 } };

  /**
   * The minimum size of this panel.
   */
  private static final Dimension MINIMUM_SIZE = new Dimension(600, 200);
  /**
   * The preferred size of this panel.
   */
  private static final Dimension PREFERRED_SIZE = new Dimension(1000, 650);
  /**
   * The maximum size of this panel.
   */
  private static final Dimension MAXIMUM_SIZE = new Dimension(1600, 700);

  /**
   * Mode to run program in standalone GUI
   */
  private static final int MODE_STANDALONE = 1;
  /**
   * In this mode the dial row gets a 140-pixel strut on each side.
   */
  private static final int MODE_ONEPANELGUI = 2;

  /**
   * Repetition intervals when connections are lost
   */
  private static final long BACKOFF_STEP = 2000; // [ms]

  /**
   * This is the window created by main.
   */
  private static JFrame frame;

  /**
   * Repository of the buttons used
   */
  private AbstractButton[] buttonRepo;
  /**
   * There is one group per distinct non-negative group number.
   */
  private ButtonGroup[] buttonGroupRepo;

  /**
   * Repository of lamps, dials and sliders
   */
  private JTextArea[][] lampArray;
  private Gauge[] dialRepo;
  /**
   * dialValues[i][j] holds value j of gauge i from the last poll.
   */
  private double[][] dialValues;
  /**
   * There is one flag per lamp column, from the last poll.
   */
  private boolean[] lampFlags;
  private JSlider[] sliderRepo;
  private JPanel[] sliderPanelRepo;
  /**
   * Setpoints are in physical units, derived from slider positions in stateChanged.
   */
  private double[] sliderValues;

  /**
   * This is the instance created by main; run polls and repaints it, not this.
   */
  private static MagnaUI dcsourcegui;

  private boolean running;

  /**
   * When false, actionPerformed ignores button events; it is cleared while recalculate writes the
   * polled state into the buttons.
   */
  private boolean listenToButtons;

  private MagnaDCSourceAccessAPI cli;
  /**
   * This value chooses between polling and reconnecting in recalculate, gates slider commands and
   * shows the overlay in paintChildren.
   */
  private boolean connected;
  /**
   * Holds the message of the last failed connection and is reset to empty on success.
   */
  private String connectionError;
  private long lastConnected;
  /**
   * This is the earliest time in milliseconds at which recalculate tries to reconnect.
   */
  private long nextConnected;
  private long backOffStep;

  /**
   * These values are passed to every client construction.
   */
  private String host = "localhost";
  private int port = 1099;

  /**
   * The three size getters return the shared static Dimension constants.
   */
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
   * Constructor. Builds the GUI and tries to connect to the DC source client;
   * on failure a reconnection is scheduled.
   */
  public MagnaUI(int mode) {
    // The widgets exist before any connection attempt, so recalculate and paintChildren can run
    // even if the client is never created.
    buildGUI(mode);
    cli = null;
    try {
      cli = new MagnaDCSourceClient(host, port);
      connected = true;
      connectionError = "";
    } catch (MissingResourceException e) {
      connected = false;
      connectionError = e.getMessage();
      lastConnected = System.currentTimeMillis();
      backOffStep = 1000;
      nextConnected = lastConnected + backOffStep;
    }
  }

  /**
   * Builds the dc source topview of this panel. The views of local var are put
   * into GUI components.
   */
  private void buildGUI(int mode) {
    // create local widgets
    listenToButtons = false;
    JPanel buttonPanel = new JPanel();
    JPanel dialPanel = new JPanel();
    JPanel sliderPanel = new JPanel();
    JPanel lampArrayPanel = new JPanel();

    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
    lampArrayPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));

    // create buttons
    int numBtn = buttonTexts.length;
    buttonRepo = new AbstractButton[numBtn];
    // Finds the highest group number, here 0, so one ButtonGroup is created.
    int numGrp = -1;
    for (int i = 0; i < numBtn; i++) {
      if (buttonGroups[i] > numGrp) {
        numGrp = buttonGroups[i];
      }
    }
    buttonGroupRepo = new ButtonGroup[numGrp + 1];
    for (int i = 0; i <= numGrp; i++) {
      buttonGroupRepo[i] = new ButtonGroup();
    }
    for (int i = 0; i < numBtn; i++) {
      if (buttonToggle[i]) {
        buttonRepo[i] = new JToggleButton(buttonTexts[i]);
        // Only toggle buttons are added to a group.
        if (buttonGroups[i] >= 0) {
          buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
        }
      } else {
        buttonRepo[i] = new JButton(buttonTexts[i]);
      }
      buttonPanel.add(buttonRepo[i]);
      buttonRepo[i].addActionListener(this);
      // With the content area unfilled and the button opaque, the background colour set while
      // polling shows as the button's fill.
      buttonRepo[i].setContentAreaFilled(false);
      buttonRepo[i].setOpaque(true);
    }

    // populate dials
    int numDial = dialTexts.length;
    dialValues = new double[numDial][];
    dialRepo = new Gauge[numDial];

    if (mode == MODE_ONEPANELGUI) {
      dialPanel.add(Box.createHorizontalStrut(140));
    }

    for (int i = 0; i < numDial; i++) {
      String[] dti = dialTexts[i];
      int dtil = dti.length;
      dialValues[i] = new double[dtil];
      // A single label uses the single-label constructor, while several labels (three here) use
      // the multi-label one.
      if (dtil == 1) {
        dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225, -45, dialTicks[i][1], dialTicks[i][0], 1, 4, dti[0]);
      } else if (dtil > 1) {
        dialRepo[i] = new Gauge(dialRanges[i][5], dialRanges[i][0], 225, -45, dialTicks[i][1], dialTicks[i][0], 1, 4, dtil, dti);
      }
      dialRepo[i].setEnabled(true);
      dialRepo[i].setValue(0);
      dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
      dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
      dialRepo[i].setGreenminvalue(dialRanges[i][2]);
      dialRepo[i].setYellowminvalue(dialRanges[i][1]);
      dialRepo[i].setPreferredSize(new Dimension(150, 150));
    }
    dialPanel.add(dialRepo[0]);
    dialPanel.add(dialRepo[1]);

    if (mode == MODE_ONEPANELGUI) {
      dialPanel.add(Box.createHorizontalStrut(140));
    }

    // populate sliders
    sliderPanel.setLayout(new GridLayout(2, 2));

    int numSl = sliderParams.length;
    sliderValues = new double[numSl];
    sliderPanelRepo = new JPanel[numSl];
    sliderRepo = new JSlider[numSl];
    for (int i = 0; i < numSl; i++) {
      // Setpoints start at the range midpoint, 250 V for U and 10 A for I, and are replaced by the
      // first change event.
      sliderValues[i] = (sliderRanges[i][0] + sliderRanges[i][1]) / 2;

      JPanel slp = new JPanel(); // slider panel
      JLabel sll = new JLabel(sliderUnits[i]); // slider unit

      // The maximum position is the number of steps in the range, for example (500 - 0) / 2 = 250
      // for Uset and 20 / 0.1 = 200 for Iset.
      int sliderResolution = (int) ((sliderRanges[i][1] - sliderRanges[i][0]) / sliderRanges[i][2]);
      int initPos = (int) (sliderDefaults[i] / sliderRanges[i][2]);
      JSlider sls = new JSlider(0, sliderResolution, initPos); // slider
      sls.addChangeListener(this);

      Dictionary<Integer, JComponent> sld = new Hashtable<Integer, JComponent>(); // labels
      for (int j = 0; j < sliderTicks[i].length; j++) {
        // The physical tick value is converted into a slider position; for example, 300 V with
        // step 2 sits at position 150.
        int tickPos = (int) ((sliderTicks[i][j] - sliderRanges[i][0]) / sliderRanges[i][2]);
        sld.put(new Integer(tickPos), new JLabel(Double.toString(sliderTicks[i][j])));
      }
      sls.setLabelTable(sld);

      sls.setPaintLabels(true);
      slp.setLayout(new BoxLayout(slp, BoxLayout.X_AXIS));
      slp.add(sls);
      slp.add(sll);
      slp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), sliderParams[i], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
      sliderPanelRepo[i] = slp;
      sliderPanel.add(slp);
      sliderRepo[i] = sls;
    }

    // populate lamps
    int numLampRows = lampArrayTexts.length;
    // The column count comes from the first row, and lampFlags is sized to match.
    int numLampColumns = lampArrayTexts[0].length;
    lampFlags = new boolean[numLampColumns];
    lampArray = new JTextArea[numLampRows][numLampColumns];
    lampArrayPanel.setLayout(new GridLayout(numLampRows, numLampColumns));
    // A 10-point font is used, and the "\n" in each lamp text splits it over two lines in the
    // JTextArea.
    Font f = lampArrayPanel.getFont().deriveFont(Font.PLAIN, 10);
    for (int i = 0; i < numLampRows; i++) {
      for (int j = 0; j < numLampColumns; j++) {
        lampArray[i][j] = new JTextArea(lampArrayTexts[i][j]);
        lampArray[i][j].setFont(f);
        lampArray[i][j].setAlignmentY(0.5f);
        lampArray[i][j].setAlignmentX(0.5f);
        lampArray[i][j].setBorder(new LineBorder(Color.black));
        lampArrayPanel.add(lampArray[i][j]);
      }
    }

    // add components
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(buttonPanel);
    add(dialPanel);
    add(sliderPanel);
    add(lampArrayPanel);
    enableButtonEvents();
    // border
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Vanadium battery", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
  }

  /**
   * Reconnects when due, or polls the data from the client and updates the GUI
   * visualization
   */
  public void recalculate() {
    // Reconnection only happens once the current time reaches nextConnected, and the 500 ms poll
    // means a retry can run up to half a second late.
    if (!connected) {
      if (System.currentTimeMillis() >= nextConnected) {
        try {
          cli = new MagnaDCSourceClient(host, port);
          connected = true;
          connectionError = "";
        } catch (MissingResourceException e) {
          connectionError = e.getMessage();
          backOffStep = BACKOFF_STEP;
          // After a failed retry the next one moves 2000 ms past the previous schedule; for
          // example, losing the link at t=10000 gives tries at 11000, 13000, 15000 and onward.
          nextConnected += backOffStep;
        }
      }
    } else {
      try {
        dialValues[0][0] = cli.getUdc();
        dialValues[0][1] = cli.getUset();
        dialValues[0][2] = cli.getUtrig();
        dialValues[1][0] = cli.getIdc();
        dialValues[1][1] = cli.getIset();
        dialValues[1][2] = cli.getItrig();

        for (int i = 0; i < dialValues.length; i++) {
          double[] dvi = dialValues[i];
          for (int j = 0; j < dvi.length; j++) {
            // Value j of gauge i goes to the j-th value of that gauge.
            dialRepo[i].setValue(dialValues[i][j], j);
          }
        }

        // btns holds the state each button should show, in buttonRepo order.
        boolean[] btns = new boolean[buttonTexts.length];

        boolean dcb = cli.isDCBreakerClosed();
        btns[0] = dcb;
        btns[1] = !dcb;
        btns[2] = false;
        btns[3] = cli.isSequencerEnabled();
        btns[4] = cli.hasAlarms();
        btns[5] = cli.isInternalControlEnabled();
        int bcom = cli.getInputSource();
        btns[6] = bcom == 0;
        btns[7] = bcom == 1;
        // Input source codes are 0 for Rotary, 1 for Keypad and 3 for Remote, the same codes
        // actionPerformed sends.
        btns[8] = bcom == 3;
        btns[9] = cli.isVoltageModulationEnabled();

        disableButtonEvents();
        Color buttonGreen = Color.green.darker().brighter();
        Color buttonRed = Color.red.darker().brighter();
        for (int i = 0; i < buttonRepo.length; i++) {
          // setSelected is called only when the displayed state differs from the polled one.
          if (btns[i] ^ buttonRepo[i].isSelected()) {
            buttonRepo[i].setSelected(btns[i]);
          }
          // An enabled button is green when its polled state is true and red when it is false,
          // while a disabled one is gray.
          buttonRepo[i].setBackground(buttonRepo[i].isEnabled() ? btns[i] ? buttonGreen : buttonRed : Color.gray);
        }
        enableButtonEvents();

        int bcCombined = 0;
        // Only the two connection-related exceptions are passed on; any other failure is
        // swallowed, bcCombined stays 0 and every lamp shows its off colour.
        try {
          final int bcOp = cli.getOperationRegister();
          final int bcTr = cli.getTripsRegister();
          bcCombined = bcOp | (bcTr << 16);
        } catch (Exception e) {
          if (e instanceof MissingResourceException) {
            throw (MissingResourceException) e;
          }
          if (e instanceof RemoteException) {
            throw (RemoteException) e;
          }
        }

        for (int j = 0; j < lampFlags.length; j++) {
          // Only lamp row 0 is updated, and any set bit under the mask switches the lamp to its on
          // colour.
          lampFlags[j] = (bcCombined & lampArrayBits[0][j]) > 0;
          lampArray[0][j].setBackground(lampFlags[j] ? lampArrayOnColors[0][j] : lampArrayOffColors[0][j]);
        }
      } catch (MissingResourceException e) {
        // Losing the client schedules the first retry 1000 ms from now, the same as the
        // constructor does.
        connected = false;
        lastConnected = System.currentTimeMillis();
        backOffStep = 1000;
        nextConnected = lastConnected + backOffStep;
      } catch (RemoteException e) {
        // A RemoteException is only printed; the panel stays connected and the next poll tries
        // again.
        e.printStackTrace();
      }
    }
  }

  private void enableButtonEvents() {
    listenToButtons = true;
  }

  private void disableButtonEvents() {
    listenToButtons = false;
  }

  /*
   * Listener for the sliders
   */
  public void stateChanged(ChangeEvent event) {
    Object source = event.getSource();
    int numSli = sliderRepo.length;
    for (int i = 0; i < numSli; i++) {
      JSlider sl = sliderRepo[i];
      if (source == sl) {
        // Slider positions are converted back to physical units, for example position 150 on Uset
        // giving 0 + 150 * 2 = 300 V, or position 37 on Iset giving about 3.7 A.
        sliderValues[i] = sliderRanges[i][0] + sl.getValue() * sliderRanges[i][2];
        // When disconnected, the setpoint is stored locally but nothing is sent.
        if (connected) {
          try {
            switch (i) {
              case 0:
                cli.setU(sliderValues[0]);
                break;
              case 1:
                cli.setI(sliderValues[1]);
                break;
              case 2:
                cli.setUtrig(sliderValues[2]);
                break;
              case 3:
                cli.setItrig(sliderValues[3]);
                break;
              default:
                break;
            }
          } catch (MissingResourceException ex) {
            connected = false;
            lastConnected = System.currentTimeMillis();
            backOffStep = 1000;
            nextConnected = lastConnected + backOffStep;
          } catch (RemoteException ex) {
            ex.printStackTrace();
          }
        }
      }
    }
  }

  /*
   * Listener for the buttons
   */
  public void actionPerformed(ActionEvent event) {
    Object src = event.getSource();
    int numBtn = buttonRepo.length;
    for (int i = 0; i < numBtn; i++) {
      // Events that arrive while listenToButtons is false are dropped.
      if (src == buttonRepo[i] && listenToButtons) {
        try {
          switch (i) {
            case 0:
              cli.setDCBreaker(true);
              break;
            case 1:
              cli.setDCBreaker(false);
              break;
            case 2:
              cli.triggerImmediately();
              break;
            case 3:
              // Toggle buttons send their new selected state, while plain buttons send a fixed
              // command.
              cli.enableSequencer(buttonRepo[3].isSelected());
              break;
            case 4:
              cli.clearAlarms();
              break;
            case 5:
              cli.enableInternalControl(buttonRepo[5].isSelected());
              break;
            case 6:
              cli.setInputSource(0);
              break;
            case 7:
              cli.setInputSource(1);
              break;
            case 8:
              cli.setInputSource(3);
              break;
            case 9:
              cli.enableVoltageModulation(buttonRepo[9].isSelected());
              break;
            default:
              break;
          }
        } catch (MissingResourceException e) {
          connected = false;
          lastConnected = System.currentTimeMillis();
          backOffStep = 1000;
          nextConnected = lastConnected + backOffStep;
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The loop polls and repaints every 500 ms and relies on main having set dcsourcegui.
   */
  public void run() {
    running = true;
    while (running) { // maintain polling to refresh
      dcsourcegui.recalculate();
      dcsourcegui.repaint();
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        // The interrupt flag is restored and the loop stops.
        Thread.currentThread().interrupt();
        running = false;
      }
    }
  }

  /**
   * The warning is drawn after the children so that it sits on top of the widgets.
   */
  public void paintChildren(Graphics g) {
    super.paintChildren(g);
    if (!connected) {
      String noconn = "No connection!";
      Rectangle r = g.getClipBounds();
      g.setColor(Color.orange.darker());
      Font fo = g.getFont().deriveFont((float) 100);
      Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn, g);
      // The text is centred in the clip rectangle; for example, a 1000-pixel-wide clip and
      // 600-pixel-wide text put it at x = 200.
      int xpad = r.width - (int) fm.getWidth();
      int ypad = r.height - (int) fm.getHeight();
      g.setFont(fo);
      // The baseline is placed half the text height below the vertical padding midpoint, so a
      // 650-pixel clip and 120-pixel text give y = 265 + 60 = 325.
      g.drawString(noconn, xpad / 2, ypad / 2 + (int) (fm.getHeight() / 2));
    }
  }


  /**
   * The main startup method
   */
  public static void main(String[] args) {
    frame = new JFrame();
    dcsourcegui = new MagnaUI(MODE_STANDALONE);
    Container cp = frame.getContentPane();
    cp.add(dcsourcegui);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(PREFERRED_SIZE.width, PREFERRED_SIZE.height);
    frame.setVisible(true);
    // Polling runs on its own thread, started after the frame is shown.
    Thread mut = new Thread(dcsourcegui);
    mut.start();
  }
}
