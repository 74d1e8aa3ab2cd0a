/*
 * Swing panel that polls one PV inverter through an RMI client and shows its readings on gauges,
 * status lamps and buttons, and sends P and Q setpoints from two sliders. main puts the panel in a
 * frame and starts it as a thread. That thread's run loop calls recalculate on the Swing event
 * thread every 500 ms. recalculate either retries the connection with a growing back-off or reads
 * all values, pushes them into the gauges and recolours the buttons and lamps. The connected flag
 * and the back-off times are shared by recalculate, the slider and button listeners and
 * paintChildren, which overlays a notice while disconnected.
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
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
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
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.PVSystemAccessAPI;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.config.device.SMASolarConfig;
import zallaro.syslab.gui.widgets.Gauge;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.devices.PVInverterState;

/**
 * The GUI component for visualizing SMA PV inverter data.
 */
public class OnePanelSolarGUI2 extends OnePanelAbstractGUI implements ActionListener,ChangeListener,Runnable {

  // list of buttons
  private static final String[] buttonTexts = new String[]{
    "P-NoControl",
    "P-ConstP",
    "Q-NoControl",
    "Q-ConstQ",
    "Q-ConstPF",
    "Q-UDroop",
    "Q-PDroop",
    "Stop",
  };
  // button group identifiers, -1 for no group
  private static final int[] buttonGroups = new int[]{
    0,0,1,1,1,1,1,-1
  };
  // whether button should be toggle or not
  private static final boolean[] buttonToggle = new boolean[]{
    false,false,false,
    false,false,false,
    false,false
  };
  // dial groups
  private static final String[][] dialTexts = new String[][]{
    {"Pac [kW]","Pdc [kW]"},
    {"Uac [V]"},
    {"Q [kVAr]"},
    {"f [Hz]"},
    {"Ua [V]"},
    {"Ia [A]"},
    {"Pa [kW]"},
    {"Ub [V]"},
    {"Ib [A]"},
    {"Pb [kW]"}
  };
  // range for dials: min, yellow min, green min, green max, yellow max, max
  private static final double[][] dialRanges = new double[][]{
    {0,0,0,     10,10.5,12},
    {350,360,380,   420,440,450},
    {-10,-6,-6,   6,6,10},
    {47.5, 48.5,48.5,  51.5,51.5, 52.5},
    {0,0,180,    800,800,1000},
    {0,0,0,        22, 22,25},
    {0,0,0,    10,10.5,12},
    {0,0,180,    800,800,1000},
    {0,0,0,        11, 11,12},
    {0,0,0,    10,10.5,12}
  };
  // tics for each dial
  private static final int[][] dialTicks = new int[][]{
    {9,5},
    {9,3},
    {4,9},
    {5,9},
    {9,4},
    {9,4},
    {9,5},
    {9,4},
    {9,5},
    {9,5}};
  // lamp array
  private static final int[][] lampArrayBits = new int[][]{{1,2,0x40,0x80,0x100,4,32,0x200,0x400,0x800,8,16,0x1000,0x2000}};
  /**
   * recalculate pairs label j with bit mask lampArrayBits[0][j] and with colour j, looping once
   * per label in this row.
   */
  private static final String[][] lampArrayTexts = new String[][]{{"Wait","Mpp","Mpp-search","Derate","Sleep","Overheat","Grid fault","Grid breaker"}};
  /**
   * Colours are indexed like the labels: the on colour is used when the lamp's status bit is set,
   * the off colour otherwise.
   */
  private static final Color[][] lampArrayOnColors = new Color[][]{{
    /*Warnings*/
    /*Wait*/Color.YELLOW,/*Mpp*/Color.GREEN,/*Mppsearch*/Color.YELLOW,/*Derate*/ Color.YELLOW,/*Sleep*/ Color.YELLOW,/*Overheat*/Color.RED,/*Grid*/Color.RED,/*Gridbreaker*/Color.YELLOW,
          }};
  private static final Color[][] lampArrayOffColors = new Color[][]{{
    /*Warnings*/
    /*Wait*/Color.GRAY,/*Mpp*/Color.GRAY,/*Mppsearch*/Color.GRAY,/*Derate*/ Color.GRAY,/*Sleep*/ Color.GRAY,/*Overheat*/Color.GRAY,/*Grid*/Color.GRAY,/*Gridbreaker*/Color.GRAY
          }};
  // sliders
  private static final String[] sliderParams = new String[]{"P","Q"};
  private static final String[] sliderUnits = new String[]{"kW","kVAr"};
  /**
   * stateChanged subtracts these from each computed setpoint; both are zero, so the result is
   * unchanged.
   */
  private static final double[] sliderDefaults = new double[]{0,0};
  /**
   * Each row is min, max, step. buildGUI gives the slider an integer range of (max-min)/step, so
   * both sliders run 0..100 and start at 50.
   */
  private static final double[][] sliderRanges = new double[][]{
    {0,10,.1},
    {-5,5,.1}
  };
  /**
   * buildGUI turns tick values into slider positions, e.g. Q tick 0 gives (0-(-5))/0.1 = 50.
   */
  private static final double[][] sliderTicks = new double[][]{
    {0,2,4,6,8,10},
    {-5,-4,-3,-2,-1,0,1,2,3,4,5}
  };
// string for the enable checkbox
  private static final String CHECKBOXSTRING = "Enabled";

  /**
   * Cap in ms on the retry step. recalculate grows the step by 3/2 after each failed retry: 1000,
   * 1500, 2250, 3375 ... until 60000.
   */
  private static final long MAX_BACKOFF = 60000; /* Max time to wait to reconnect */
  // minimum, preferred, maximum sizes of the GUI
  private static final Dimension MINIMUM_SIZE    = new Dimension(600,200);
  private static final Dimension PREFERRED_SIZE  = new Dimension(1000,650);
  private static final Dimension MAXIMUM_SIZE    = new Dimension(1600,700);
  // generated management members
  private JSlider[] sliderRepo;
  private JCheckBox[] sliderEnableRepo;
  private JPanel[] sliderPanelRepo;
  /**
   * Last setpoint per slider in physical units, recomputed from the slider position in
   * stateChanged.
   */
  private double[] sliderValues;
  // generated management members
  private AbstractButton[] buttonRepo;
  /**
   * One group per distinct non-negative buttonGroups id. Only toggle buttons are added to a group,
   * and buttonToggle is all false, so the groups stay empty.
   */
  private ButtonGroup[] buttonGroupRepo;
  // lamp array
  private JTextArea[][] lampArray;
  /**
   * Lamp on/off states from the latest status word, one per lamp column.
   */
  private boolean[] lampFlags;
  // generated management members
  private Gauge[] dialRepo;
  // values of dial arrays
  private double[][] dialValues;
// used in getting and setting data
  private PVSystemAccessAPI cli;
  /**
   * actionPerformed ignores clicks while this is false. It is false during buildGUI and while
   * recalculate rewrites the button states.
   */
  private boolean listenToButtons;
  /**
   * Static instance shared by main and by the Runnable that the polling thread hands to the event
   * thread.
   */
  private static OnePanelSolarGUI2 pvgui;
  private static JFrame frame;

  private boolean running;
  /**
   * True after a successful setTransportDetails, false after any failure. While false, recalculate
   * only retries and paintChildren draws the notice.
   */
  private boolean connected;
  private String connectionError;
  private long lastConnected;
  /**
   * Earliest time in ms at which recalculate may retry the connection.
   */
  private long nextConnected;
  /* backoff step may grow up to MAX_BACKOFF */
  private long backOffStep;
   /*Data holders etc.*/
  private RMITransportDetails rmiTrD;
  /**
   * The same object as cli: data calls go through the interface, and reconnects go through this
   * concrete client.
   */
  private PVSystemRMIClient rmiBaC;

  private SMASolarConfig configObj;

  public Dimension getMinimumSize(){
    return MINIMUM_SIZE;
  }

  public Dimension getPreferredSize(){
     return PREFERRED_SIZE;
  }

  public Dimension getMaximumSize(){
     return MAXIMUM_SIZE;
  }

  /**
   * Reads the config, builds the widgets, then tries a first connection to the first inverter
   * named in the config. A failure does not throw; it schedules a retry one second later.
   */
  public OnePanelSolarGUI2(int mode,String configFile,String server, String unit){
     super();

     configObj = SMASolarConfig.readConfig(configFile);     
     // 1099 is the default RMI registry port.
     int port = 1099;

     buildGUI(mode);

     String cifname="typebased_RMI_PV";
     String devname = configObj.getInverterName(0);
     rmiTrD= new RMITransportDetails(server,port,cifname,devname);
     rmiBaC = new PVSystemRMIClient();
     try{
       rmiBaC.setTransportDetails(rmiTrD);
       connected=true;
       connectionError="";
     }catch (CommunicationException e) {
       // The panel starts disconnected, and recalculate retries once nextConnected has passed.
       connected=false;
       connectionError=e.getMessage();
       lastConnected=System.currentTimeMillis();
       backOffStep=1000; // One second
       nextConnected=lastConnected+backOffStep; /* Avoid spurious retries */
    }
    cli=rmiBaC;
  }

  /**
   * Creates all widgets from the static tables and stacks the button, dial, slider and lamp panels
   * top to bottom. mode 1 adds 140-px struts beside the dials.
   */
  private void buildGUI(int mode){
        // Keeps actionPerformed inactive until every widget exists.
        listenToButtons = false;

        JPanel buttonPanel = new JPanel();
        JPanel dialPanel = new JPanel();
        JPanel sliderPanel = new JPanel();
        JPanel lampArrayPanel = new JPanel();

        // generate buttons
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        dialPanel.setLayout(new BoxLayout(dialPanel,BoxLayout.X_AXIS));
        lampArrayPanel.setLayout(new BoxLayout(dialPanel,BoxLayout.X_AXIS));

        int numBtn = buttonTexts.length;
        buttonRepo = new AbstractButton[numBtn];

        // group buttons, if any, required
        int numGrp = -1;
        // Finds the highest group id, e.g. ids {0,0,1,1,1,1,1,-1} give numGrp=1 and so two groups;
        // -1 entries add none.
        for(int i=0;i<numBtn;i++) if(buttonGroups[i] > numGrp) numGrp = buttonGroups[i];
        buttonGroupRepo = new ButtonGroup[numGrp+1];
        for(int i=0;i<=numGrp;i++) buttonGroupRepo[i] = new ButtonGroup();

        for(int i=0;i<numBtn;i++){
          if(buttonToggle[i]){
	    buttonRepo[i] = new JToggleButton(buttonTexts[i]);
            if(buttonGroups[i] >= 0) buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
          }else
	    buttonRepo[i] = new JButton(buttonTexts[i]);
	  buttonPanel.add(buttonRepo[i]);
	  buttonRepo[i].addActionListener(this);
          // Opaque without content fill, so the background colour set in recalculate shows as the
          // button's colour.
          buttonRepo[i].setContentAreaFilled(false);
          buttonRepo[i].setOpaque(true);
        }
   // generate dials with sub-panels
        int numDial = dialTexts.length;
        dialValues = new double[numDial][];
        dialRepo = new Gauge[numDial];
        if(mode==1) dialPanel.add(Box.createHorizontalStrut(140));
        JPanel subPanel1 = new JPanel();
        JPanel subPanel3 = new JPanel();
        for(int i=0;i<numDial;i++){
          String dti[] = dialTexts[i];
          int dtil = dti.length;
          dialValues[i] = new double[dtil];
          // A one-label dial uses the single-needle constructor, and a multi-label dial gets one
          // needle per label. dialRanges index 5 and index 0 are passed as max and min.
          if(dtil == 1)
            dialRepo[i] = new Gauge(dialRanges[i][5],  dialRanges[i][0], 225,-45, dialTicks[i][1],dialTicks[i][0], 1, 4,
dti[0]);
	  else if(dtil > 1)
dialRepo[i] = new Gauge(dialRanges[i][5],  dialRanges[i][0], 225,-45, dialTicks[i][1],dialTicks[i][0], 1, 4, dtil, dti);
          // Indices 1 to 4 of the range row set the yellow and green zone limits, e.g. frequency
          // is green 48.5..51.5 Hz on a 47.5..52.5 scale.
          dialRepo[i].setValue(0.);
          dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
          dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
          dialRepo[i].setGreenminvalue(dialRanges[i][2]);
          dialRepo[i].setYellowminvalue(dialRanges[i][1]);
          dialRepo[i].setPreferredSize(new Dimension(150,150));
        }
        GridLayout lp1 = new GridLayout(2,2);
        lp1.setHgap(0);
        lp1.setVgap(0);

        subPanel1.setLayout(lp1);
        // 2x2 grid of the AC dials: power pair, line voltage, reactive power and frequency.
        subPanel1.add(dialRepo[0]);
        subPanel1.add(dialRepo[1]);
        subPanel1.add(dialRepo[2]);
        subPanel1.add(dialRepo[3]);
        GridLayout lp3 = new GridLayout(3,2);
        lp3.setHgap(0);
        lp3.setVgap(0);
        subPanel3.setLayout(lp3);
        // Adding dials 4,7,5,8,6,9 to a 3x2 grid puts the two DC strings side by side: voltages,
        // then currents, then powers.
        subPanel3.add(dialRepo[4]);
        subPanel3.add(dialRepo[7]);
        subPanel3.add(dialRepo[5]);
        subPanel3.add(dialRepo[8]);
        subPanel3.add(dialRepo[6]);
        subPanel3.add(dialRepo[9]);

        dialPanel.add(subPanel1);
        dialPanel.add(subPanel3);

        if(mode==1) dialPanel.add(Box.createHorizontalStrut(140));

   // generate sliders
        sliderPanel.setLayout(new GridLayout(1,2));
        int numSl = sliderParams.length;
        sliderValues = new double[numSl];
        sliderPanelRepo = new JPanel[numSl];
        sliderRepo = new JSlider[numSl];
        sliderEnableRepo = new JCheckBox[numSl];
        for(int i=0;i<numSl;i++){
	  // Starts at the range midpoint (5 kW and 0 kVAr); the first slider change replaces it.
	  sliderValues[i] = (sliderRanges[i][0]+sliderRanges[i][1])/2;
          JPanel slp = new JPanel();
          JLabel sll = new JLabel(sliderUnits[i]);
          JCheckBox slc = new JCheckBox(CHECKBOXSTRING,false);
          // Number of steps, e.g. (10-0)/0.1 = 100 for P, so one slider unit is 0.1 kW.
          int sliderResolution = (int) ((sliderRanges[i][1]-sliderRanges[i][0])/sliderRanges[i][2]);
	  JSlider sls = new JSlider(0,sliderResolution,sliderResolution/2);
          sls.addChangeListener(this);
          Dictionary<Integer, JComponent> sld = new Hashtable<Integer, JComponent>();

          for(int j=0;j< sliderTicks[i].length;j++) {
            int tickPos = (int) ((sliderTicks[i][j]-sliderRanges[i][0])/sliderRanges[i][2]);
            sld.put(new Integer(tickPos), new JLabel(Double.toString(sliderTicks[i][j])));
          }
          sls.setLabelTable(sld);
          sls.setPaintLabels(true);
          slp.setLayout(new BoxLayout(slp,BoxLayout.X_AXIS));
          slp.add(slc);
          slp.add(sls);
          slp.add(sll);
          slp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),sliderParams[i],TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION));
          sliderPanelRepo[i] = slp;
	  sliderPanel.add(slp);
	  sliderRepo[i] = sls;
          sliderEnableRepo[i] = slc;
	  // Sliders and checkboxes start disabled; recalculate enables the sliders after the first
	  // successful poll.
	  sls.setEnabled(false);
          slc.setEnabled(false);
        }
   // generate lamp arrays, one row
   int numLampRows = lampArrayTexts.length;
   int numLampColumns = lampArrayTexts[0].length;
   lampFlags = new boolean[numLampColumns];
   lampArray = new JTextArea[numLampRows][numLampColumns];
   lampArrayPanel.setLayout(new GridLayout(numLampRows,numLampColumns));

   // Small plain font so all eight lamp labels fit in one row.
   Font f = lampArrayPanel.getFont().deriveFont(Font.PLAIN,10f);

   for (int i = 0; i < numLampRows; i++ ) {
    for (int j = 0; j < numLampColumns; j++ ) {
      lampArray[i][j] = new JTextArea(lampArrayTexts[i][j]);
        lampArray[i][j].setFont(f);
        lampArray[i][j].setAlignmentY(0.5f);
        lampArray[i][j].setAlignmentX(0.5f);
        lampArray[i][j].setBorder(new LineBorder(Color.black));
      lampArrayPanel.add(lampArray[i][j]);
    }
  }

        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        add(buttonPanel);
        add(dialPanel);
        add(sliderPanel);
        add(lampArrayPanel);
        enableButtonEvents();
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"SMA PV inverter",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION));
  }


  /**
   * Called every 500 ms on the event thread. When disconnected it only retries once the back-off
   * time has passed. When connected it reads every value, updates gauges, buttons, sliders and
   * lamps, and on any exception marks the link down and schedules a retry one second later.
   */
  public void recalculate(){
    if(!connected){
      /* No connection */
      /* Are we ready for a reconnection? */
      if(System.currentTimeMillis()>=nextConnected) {
        try {
          rmiBaC.setTransportDetails(rmiTrD);
          connected=true;
          connectionError="";
        }catch(CommunicationException e) {
          connectionError=e.getMessage();
          // Integer ms arithmetic: 1000*3/2 = 1500, then 2250, 3375, and so on, capped at
          // MAX_BACKOFF.
          backOffStep= Math.min(MAX_BACKOFF,backOffStep*3/2);
          nextConnected+=backOffStep;
        }
      }
    }else{ /* Here we have a connection */
       try{
        dialValues[0][0] = cli.getACActivePower().value;
        dialValues[0][1] = cli.getDCPower().value;
          // line-to-line voltage from the phase average
        dialValues[1][0] = cli.getACVoltages().getPhaseAverage().value * Math.sqrt(3);
        dialValues[2][0] = cli.getACReactivePower().value;
        dialValues[3][0] = cli.getACFrequency().value;
        CompositeArray sv = cli.getDCVoltages();
        CompositeArray sc = cli.getDCCurrents();
        CompositeArray sp = cli.getDCPowerPerString();
        // Even entries of the DC arrays feed the string dials: entry 0 goes to dials 4-6 and entry
        // 2 to dials 7-9. With 10 dials the guard stops at base 10, since 10 >= 12 is false.
        int base=4,numStr=sv.values.length;
        for(int arrptr=0;dialValues.length >= base+2 && arrptr < numStr;arrptr += 2, base +=3){
        dialValues[base][0] = sv.values[arrptr];
        dialValues[base+1][0] = sc.values[arrptr];
        dialValues[base+2][0] = sp.values[arrptr];
        }

        for(int i=0;i<dialValues.length;i++){

          double dvi[] = dialValues[i];
          // One value per needle, so dial 0 gets Pac on needle 0 and Pdc on needle 1.
          for(int j=0;j<dvi.length;j++) dialRepo[i].setValue(dialValues[i][j],j);
    }
        // button states, all shown as not selected
        boolean[] btns = new boolean[buttonTexts.length];
        // Stops actionPerformed from reacting while selection states are rewritten.
        disableButtonEvents();
        Color buttonGreen = Color.green.darker().brighter();
        Color buttonRed = Color.red.darker().brighter();
        for(int i=0;i<buttonRepo.length;i++){
          if(btns[i] ^ buttonRepo[i].isSelected()) buttonRepo[i].setSelected(btns[i]);
          // Each btns entry is false, so an enabled button is painted red and a disabled one gray.
          buttonRepo[i].setBackground(buttonRepo[i].isEnabled()?(btns[i]?buttonGreen:buttonRed):Color.gray);
        }
        enableButtonEvents();
        // Setpoint sliders become usable only once a poll has succeeded.
        sliderEnableRepo[0].setSelected(true);
        sliderRepo[0].setEnabled(true);
        sliderEnableRepo[1].setSelected(true);
        sliderRepo[1].setEnabled(true);

	// Fallback when no inverter state is returned: 0x10000 shares no bit with any lamp mask in
	// use, so every lamp shows its off colour.
	int tst = 0x10000;
        PVInverterState ist = cli.getCurrentInverterState();
        if (ist != null) tst = ist.getStatus().status;

         for(int j=0; j < lampFlags.length; j++ ) {
             // A lamp is lit when its mask bit is set, e.g. status 0x42 lights Mpp (0x2) and
             // Mpp-search (0x40).
             lampFlags[j] = (tst&lampArrayBits[0][j])>0;
             lampArray[0][j].setBackground(lampFlags[j]?lampArrayOnColors[0][j]:lampArrayOffColors[0][j]);
         }

       }catch(CommunicationException e){
        /* Oops! Connection died! */
        connected=false;
        // The back-off restarts at one second after a lost connection. dialValues entries read
        // before the failure keep their new values.
        lastConnected=System.currentTimeMillis();
        backOffStep=1000; // One second
        nextConnected=lastConnected+backOffStep; /* Avoid spurious retries */

       } catch (InternalServerException e) {
        // Server-side and other errors are printed, then handled like a lost connection.
        e.printStackTrace();
        connected=false;
        lastConnected=System.currentTimeMillis();
        backOffStep=1000; // One second
        nextConnected=lastConnected+backOffStep; /* Avoid spurious retries */
      }catch (Exception e) {
	e.printStackTrace();
        connected=false;
        lastConnected=System.currentTimeMillis();
        backOffStep=1000; // One second
        nextConnected=lastConnected+backOffStep; /* Avoid spurious retries */
      }
    }
  }

  /**
   * Draws the widgets first, then, while disconnected, a 100-pt notice on top, centred in the clip
   * rectangle.
   */
  public void paintChildren(Graphics g){
    super.paintChildren(g);
    if(!connected){
      String noconn = "No connection!";
      Rectangle r = g.getClipBounds();
      g.setColor(Color.ORANGE.darker());
      Font fo = g.getFont().deriveFont(100f);
      Rectangle2D fm =(g.getFontMetrics(fo)).getStringBounds(noconn,g);
      // Free space around the text; half of it on each side centres it, e.g. width 1000 and text
      // width 700 give x = 150.
      int xpad = r.width -(int) fm.getWidth();
      int ypad = r.height-(int) fm.getHeight();
      g.setFont(fo);
      g.drawString(noconn,xpad/2,ypad/2+(int)(fm.getHeight()/2));
    }

  }

  private void enableButtonEvents(){
    listenToButtons = true;
  }

  private void disableButtonEvents(){
    listenToButtons = false;
  }

  /**
   * Finds which slider fired, converts its position to a setpoint and, when connected, sends P as
   * the AC power limit or Q as the reactive power setpoint.
   */
  public void stateChanged(ChangeEvent e){
     Object s = e.getSource();
     int numSli = sliderRepo.length;
     for(int i=0;i<numSli;i++){
	JSlider sl = sliderRepo[i];
	if (s == sl){
	    // Position to value: min - default + position*step, e.g. Q at 50 gives -5 - 0 + 50*0.1 = 0
	    // kVAr.
	    sliderValues[i] = sliderRanges[i][0] - sliderDefaults[i] + ((double)sl.getValue()) *  sliderRanges[i][2];

        System.out.println("sliderValues[" + i + "]=" + sliderValues[i]);
        // While disconnected the value is only stored, not sent. A communication failure starts
        // the one-second retry schedule.
        if(connected){
	try{
	   switch(i)
            {
              case 0: cli.setPacLimit(sliderValues[0]); break;
              case 1: cli.setQ(sliderValues[1]); break;
            }
          }catch(CommunicationException ex){
            connected=false;
            lastConnected=System.currentTimeMillis();
            backOffStep=1000; // One second
            nextConnected=lastConnected+backOffStep; /* Avoid spurious retries */
          }catch (Exception ex) {
            ex.printStackTrace();
          }
        }


        }
    }

  }

  /**
   * Acts only while listenToButtons is true. Only the button at index 2 calls the inverter; the
   * rest do nothing.
   */
  public void actionPerformed(ActionEvent event){
    Object src=event.getSource();
    int numBtn = buttonRepo.length;
    for(int i=0;i<numBtn;i++){
	if(src == buttonRepo[i] && listenToButtons){
	   try{

            switch(i)
                        {
	       // Fetches the current alarms and acknowledges them in one call.
	       case 2: cli.acknowledgeAlarms(cli.getAlarms()); break;
                   default: ;
                 }
	  }catch(CommunicationException ex){
            connected=false;
            lastConnected=System.currentTimeMillis();
            backOffStep=1000; // One second
            nextConnected=lastConnected+backOffStep;
          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }
    }
  }

  /**
   * Polling loop; it stops when interrupted, either during invokeAndWait or during the sleep.
   */
  public void run(){
  running=true;
  while(running){ // terminate when running becomes false
    // This uses the static pvgui, not this. This worker thread only paces the polling; each poll
    // runs on the Swing event thread.
    try{
      SwingUtilities.invokeAndWait(new Runnable(){
        public void run(){
          pvgui.recalculate();
          pvgui.repaint();
        }
      });
      Thread.sleep(500); // Update twice a second
    }catch(InvocationTargetException e){
        e.printStackTrace();
    }catch(InterruptedException e){
        // Restores the interrupt flag before leaving the loop.
        Thread.currentThread().interrupt();
        running=false;
    }
  }
  }

   /**
    * The entry point of the whole application.
    *
    * @param args Invocation arguments, the config file
    */
   public static void main(String[] args) {
      frame = new JFrame();

      // Exactly one argument, the config file, is accepted; anything else prints the syntax and
      // exits with status 1.
      if (args.length==1) {

	String configFile = args[0];

        // Mode 0 adds no side struts; the unit argument is null.
        pvgui = new OnePanelSolarGUI2(0,configFile,"inverter-host.example",null);

      }else {

	PrintStream out = System.out;
        out.println("Illegal number of arguments. Syntax: OnePanelSolarGUI2 <configFile>");
        System.exit(1);
      }
      Container cp = frame.getContentPane();
      cp.add(pvgui);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setSize(PREFERRED_SIZE.width, PREFERRED_SIZE.height);
      // The polling thread starts only after the frame is visible, so the first poll has a shown
      // panel to repaint.
      frame.setVisible(true);
      (new Thread(pvgui)).start();  // ask thread to refresh data
   }
}
