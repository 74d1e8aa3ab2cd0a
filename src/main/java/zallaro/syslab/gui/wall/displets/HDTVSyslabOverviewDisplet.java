/*
 * A wall-display panel that, while it has focus, polls six substation switchboards over RMI every
 * 2.5 seconds. It turns the readings into a few derived figures (PV and EDISON sums, estimates for
 * 716 and 776) and feeds them into four stacked cumulative graphs and a power-bar widget, then
 * asks for a repaint. The poll methods and the timer task share the many power fields, and all of
 * them run on the timer's thread. Painting maps a fixed 1920x1080 logical canvas onto the given
 * clip area, keeping the aspect ratio and centring it. A call to gainedFocus must come before
 * lostFocus, because only gainedFocus creates the timer that lostFocus cancels.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.widgets.CumulativeGraphWidget;
import zallaro.syslab.gui.wall.displets.widgets.PowerBarsWidget;
import zallaro.syslab.gui.wall.displets.widgets.ScrollingLogWidget;
import zallaro.syslab.gui.wall.selectlets.HDTVSyslabOverviewSelectlet;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabRMI;
import zallaro.syslab.platform.ApplicationServer;
import zallaro.syslab.util.SyslabColors;

/**
 * Layout in logical units: a 575-wide right column holds four graphs, each a quarter of the
 * height; the left 1345 units hold power bars on top and a 350-high scrolling log at the bottom.
 */
public class HDTVSyslabOverviewDisplet extends AbstractDisplet {

  /** Class' log4j logger object. */
  private static Logger logger;

  // Instantiate logger
  static {
    try {
      // The logger is registered under ApplicationServer's class, not this one. A missing log4j
      // jar surfaces here as NoClassDefFoundError and ends the JVM with status 1.
      logger = LogManager.getLogger(ApplicationServer.class);
    } catch (NoClassDefFoundError e) {
      System.out.println("Log4J library not found in classpath. Platform cannot run.");
      System.exit(1);
    }
  }

  // Resolution of "theoretical canvas"
  private static final double XRES = 1920;
  /**
   * All widget rectangles are given in these logical units, and paintDisplet scales them to the
   * real drawing area.
   */
  private static final double YRES = 1080;
  // Graph area size and position constants
  private static final double GRAPHWIDTH = 575, LOGHEIGHT = 350;
  // Graph area background
  private static final Color GRAPHBG = Color.white;
  // Graph content titles
  private static final String[] GRTITLES = {"Production", "Consumption", "Grid exchange (import)", "Storage (discharge)"};
  // Show negative values on graph?
  private static final boolean[] GRNEG = {false, false, true, true};
  // Graph area positions and sizes
  private static final Rectangle2D.Double[] GRBBOXES = new Rectangle2D.Double[]{
    new Rectangle2D.Double(XRES-GRAPHWIDTH, 0,          GRAPHWIDTH, YRES/4),
    new Rectangle2D.Double(XRES-GRAPHWIDTH, YRES/4,     GRAPHWIDTH, YRES/4),
    new Rectangle2D.Double(XRES-GRAPHWIDTH, YRES/2,     GRAPHWIDTH, YRES/4),
    new Rectangle2D.Double(XRES-GRAPHWIDTH, YRES*3/4,   GRAPHWIDTH, YRES/4)};
  // Series specifications for each graph area
  private static final String[][] GRSERIES = new String[][]{
    new String[]{"Fossil", "Solar", "Wind"},
    new String[]{"Dump","Houses","Office", "EV"},
    new String[]{"Bldg 319", "Bldg 715", "Bldg 117", "Bldg 716", "Bldg 776"},
    new String[]{"VRB","EDISON"}};

  // Channel over-all-descriptions
  private static final String[] CHANNELS = {"Grid 319",         //0
                                            "Grid 117",         //1
                                            "Grid 715",         //2
                                            "Gaia WT",          //3
                                            "Aircon WT",        //4
                                            "Solar",            //5
                                            "Diesel",           //6
                                            "Buildings",        //7
                                            "Storage",          //8
                                            "EV charge",        //9
                                            "Loads"};           //10
  // Channel sub-descriptions
  private static final String[][] SUBCHANNELS = {new String[]{},                  //0
                                                 new String[]{},                  //1
                                                 new String[]{},                  //2
                                                 new String[]{},                  //3
                                                 new String[]{},                  //4
                                                 new String[]{"PV 319", "PV 715", "PV 117"},//5
                                                 new String[]{},                  //6
                                                 new String[]{"Flexh1","Flexh2","Flexh3", "B776"},//7
                                                 new String[]{"VRB", "EDISON1", "EDISON2"},//8
                                                 new String[]{"NEVIC1","NEVIC2","NEVIC3","NEVIC4",
                                                              "NEVIC5","NEVIC6","NEVIC7","NEVIC8",
                                                              "Siemens", "ABB"},       //9
                                                 new String[]{"Dumpload", "Machset"}};//10
  /** Bar fragment colors */
  private static final Color[][] BARCOLORS = {{SyslabColors.GRID_319},   //0
                                              {SyslabColors.GRID_117},   //1
                                              {SyslabColors.GRID_715},   //2
                                              {SyslabColors.GAIA},       //3
                                              {SyslabColors.AIRCON},     //4
                                              {SyslabColors.SOLAR.brighter(), SyslabColors.SOLAR, SyslabColors.SOLAR.darker()},      //5
                                              {SyslabColors.DIESEL},     //6
                                              {SyslabColors.FLEXHOUSE, bitbrighter(SyslabColors.FLEXHOUSE),                //7
                                                bitbrighter(bitbrighter(SyslabColors.FLEXHOUSE)), bitbrighter(bitbrighter(bitbrighter(SyslabColors.FLEXHOUSE)))},                                     
                                              {SyslabColors.BATTERY.brighter(), SyslabColors.BATTERY, SyslabColors.BATTERY.darker()},//8
                                              {bitbrighter(bitbrighter(bitbrighter(SyslabColors.CHARGING_POST))),bitbrighter(bitbrighter(SyslabColors.CHARGING_POST)),bitbrighter(SyslabColors.CHARGING_POST),
                                               SyslabColors.CHARGING_POST,bitdarker(SyslabColors.CHARGING_POST),bitdarker(bitdarker(SyslabColors.CHARGING_POST)),
                                                bitdarker(bitdarker(bitdarker(SyslabColors.CHARGING_POST))), bitdarker(bitdarker(bitdarker(bitdarker(SyslabColors.CHARGING_POST)))),
                                              SyslabColors.CHARGING_POST2,bitbrighter(SyslabColors.CHARGING_POST2)},      //9
                                              {SyslabColors.DUMPLOAD,SyslabColors.MACHINESET}};  //10

  /**
   * Produces a lighter version of the color by hurling bits around with
   * the goal of increasing contrast among neighboring levels and selectively
   * skipping certain levels...
   * @param c Color to lighten.
   * @return Lightened color.
   */
  private static Color bitbrighter(Color c) {
    // With FACTOR 0.8, each nonzero channel is divided by 0.8 and capped at 255, so (100,0,200)
    // becomes (125,0,250), while a channel of 240 gives 300, capped to 255.
    double FACTOR = 0.8;
    int r = c.getRed();
    int g = c.getGreen();
    int b = c.getBlue();
    // i works out to 5, since 1/(1-0.8) is 5 after truncation; it is the floor applied to small
    // channels and the grey returned for pure black.
    int i = (int) (1.0 / (1.0 - FACTOR));
    if (r == 0 && g == 0 && b == 0) {
      return new Color(i, i, i);
    }
    // A channel of 1 to 4 would barely move or not move at all when divided by 0.8 and truncated
    // (1 gives 1.25, which truncates to 1), so it is first lifted to 5, which then becomes 6. Zero
    // channels stay zero, so the hue is kept.
    if (r > 0 && r < i) r = i;
    if (g > 0 && g < i) g = i;
    if (b > 0 && b < i) b = i;
    return new Color(Math.min((int)(r / FACTOR), 255), Math.min((int)(g / FACTOR), 255), Math.min((int)(b / FACTOR), 255));
  }

  /**
   * Produces a darker version of the color by hurling bits around with
   * the goal of increasing contrast among neighboring levels...
   * @param c Color to darken.
   * @return Darkened color.
   */
  private static Color bitdarker(Color c) {
    double FACTOR = 0.8;
    // Each channel is multiplied by 0.8 and truncated, so (200,100,50) becomes (160,80,40);
    // repeated calls build the darker shades used for the charging-post colors.
    return new Color(Math.max((int)(c.getRed() * FACTOR), 0), Math.max((int)(c.getGreen()*FACTOR), 0), Math.max((int)(c.getBlue()*FACTOR), 0));
  }

  /** Polling cycle length in milliseconds. */
  private final int POLL_CYCLE = 2500;

  // Widgets
  private CumulativeGraphWidget[] graphs;
  /**
   * The log widget is only created and drawn here; nothing in this class writes entries to it.
   */
  private ScrollingLogWidget scroll;
  /**
   * Receives a fresh values matrix every poll cycle via setValues.
   */
  private PowerBarsWidget pbars;

  
  // Polling timer
  private Timer timer;

  // Grid power 
  private double P_grid_319 = 0.0;
  /**
   * Grid exchange powers read from the switchboards; P_grid_716 is never polled, only estimated in
   * the timer task.
   */
  private double P_grid_117 = 0.0;
  private double P_grid_715 = 0.0;
  private double P_grid_716 = 0.0;
  private double P_grid_776 = 0.0;

  //Production 
  private double P_gaia = 0.0;      //Exchange power
  /**
   * Written only by the timer task as the NaN-safe sum of the three PV fields.
   */
  private double P_pv = 0.0;        //Sum of PVs
  private double P_pv319 = 0.0;
  private double P_pv715 = 0.0;
  private double P_pv117 = 0.0;
  /**
   * Shown only in the power bars, as the "Machset" fragment of the loads channel, not in any
   * graph.
   */
  private double P_ms117 = 0.0;     //Virtual generator
  private double P_aircon = 0.0;
  private double P_diesel = 0.0;

  //Consumption
  private double P_flexhouse = 0.0;
  private double P_flexhouse2 = 0.0;
  private double P_flexhouse3 = 0.0;
  private double P_b776 = 0.0;
  
  //Storage
  private double P_vrb = 0.0;
  /**
   * Read from switchboard 319 and plotted negated as the "Dump" consumption series.
   */
  private double P_dumpload = 0.0;

  //EDISON battery
  private double P_edibat = 0.0;
  /**
   * P_edibat is derived from these two, which come from switchboard 117_5 channels 2 and 3.
   */
  private double P_edibat1 = 0.0;
  private double P_edibat2 = 0.0;
  
  //NEVIC loads
  private double[] P_nevic = new double[8];
 
  //EV charging stations
  private double P_chgsiemens = 0;
  /**
   * Charger powers from switchboard 776_1; they are also subtracted from the 776 grid power to
   * estimate P_b776.
   */
  private double P_chgabb = 0;

  //RMI
  private StandardSubstationRMIClient client319_2;
  /**
   * Each client starts null and is set only by connect inside a poll method's catch block, so the
   * first poll of each board fails and triggers the connection.
   */
  private StandardSubstationRMIClient client715_2;
  private StandardSubstationRMIClient client117_2;
  private StandardSubstationRMIClient client117_5;
  private StandardSubstationRMIClient client117_6;
  private StandardSubstationRMIClient client776_1;




  /**
   * Constructor.
   */
  public HDTVSyslabOverviewDisplet() {

    // GRTITLES, GRBBOXES, GRNEG and GRSERIES are indexed in parallel and must stay the same length
    // (four).
    int numGraphs = GRTITLES.length;
    graphs = new CumulativeGraphWidget[numGraphs];
    for (int i=0; i<numGraphs; i++) {
      graphs[i] = new CumulativeGraphWidget(GRTITLES[i], GRBBOXES[i], GRNEG[i], GRSERIES[i], 3600000, 900000, 30, "kW");
    }
    // The log sits bottom-left, from x 0 to 1345 and y 730 to 1080.
    scroll = new ScrollingLogWidget(new Rectangle2D.Double(0, YRES-LOGHEIGHT, XRES-GRAPHWIDTH, LOGHEIGHT));
    // CHANNELS, SUBCHANNELS and BARCOLORS share indices with the pbarvalues rows built in the
    // timer task. Row 9 has ten colors, ten names and ten values (eight NEVIC, Siemens, ABB).
    pbars = new PowerBarsWidget("SYSLAB", new Rectangle2D.Double(0, 0, XRES-GRAPHWIDTH, YRES-LOGHEIGHT), CHANNELS, SUBCHANNELS, BARCOLORS);
  }
  
  /**
   * Paint method.
   */
  @Override
  public void paintDisplet(Graphics2D g) {

    // Nothing is drawn until the inherited myScreen is set, for example when run from main.
    if (myScreen != null) {

      // Saved so the scale and translate below do not leak to the caller; the rendering hints are
      // not restored.
      AffineTransform saveXform = g.getTransform();

      // Enable anti-aliasing and other rendering hints
      g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

      // Data area
      Rectangle drawArea = g.getClipBounds();
      // Erase data area
      g.setPaint(Color.black);
      // The clip's width and height are blacked out from the origin, so the letterbox margins left
      // by aspect fitting stay black.
      g.fill(new Rectangle2D.Double(0, 0, drawArea.width, drawArea.height));
      // Fit data area into our "theoretical canvas",
      // i.e. calculate needed scaling and translation
      double scale_w2 = XRES/drawArea.width;
      // Example: a 1280x1024 clip gives scale_w2 1.5 and scale_h2 about 1.055. Width wins, so both
      // become 1.5 and t_y = (1536-1080)/2 = 228 logical units, which is 152 pixels of black above
      // and below a 1280x720 picture.
      double scale_h2 = YRES/drawArea.height;
      double t_x = 0;
      double t_y = 0;
      if (scale_w2 >= scale_h2) {
        scale_h2 = scale_w2;
        t_y = (drawArea.height*scale_h2 - YRES)/2;
      } else {
        scale_w2 = scale_h2;
        t_x = (drawArea.width*scale_w2 - XRES)/2;
      }
      // Apply scaling and translation
      g.scale(1.0/scale_w2, 1.0/scale_h2);
      // The translation is applied after scaling, so t_x and t_y are in logical units.
      g.translate(t_x, t_y);

      // Fill our "theoretical canvas"
      Rectangle2D.Double fr = new Rectangle2D.Double(0, 0, XRES, YRES);
      g.setColor(Color.white);
      g.fill(fr);
      Line2D.Double xr = new Line2D.Double(0, 0, XRES, YRES);
      g.draw(xr);

      // Graph area
      Rectangle2D.Double gb = new Rectangle2D.Double(XRES-GRAPHWIDTH, 0, GRAPHWIDTH, YRES);
      g.setColor(GRAPHBG);
      Rectangle2D.Double gb2 = new Rectangle2D.Double(0, YRES-LOGHEIGHT, XRES-GRAPHWIDTH, LOGHEIGHT);
      // Graph-column and log backgrounds are filled with GRAPHBG and then outlined in black.
      g.fill(gb);
      g.fill(gb2);
      g.setColor(Color.black);
      g.draw(gb);
      g.draw(gb2);

      // Draw graphs
      int numGraphs = GRTITLES.length;
      for (int i=0; i<numGraphs; i++) {
        // Widgets are drawn after the backgrounds so they sit on top, and each one uses its own
        // logical rectangle.
        graphs[i].draw(g);
      }

      // Draw the scrolling log
      scroll.draw(g);

      // Draw the power bars
      pbars.draw(g);
      
      // Restore transform
      g.setTransform(saveXform);
    }
  }

  @Override
  public AbstractSelectletStub getSelectletStub() {
    // Returns the inherited selectlet, which may be null.
    return this.mySelectlet;
  }

  @Override
  public String getDispletName() {
    return "HDTV SYSLAB overview";
  }

  /**
   * Each call makes a new Timer whose task runs immediately and then every POLL_CYCLE ms on the
   * timer's own thread. The method returns the selectlet's activation text, or "" when there is no
   * selectlet.
   */
  @Override
  public String gainedFocus() {

    // Start polling timer
    timer = new Timer();
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {

        // Get current time in ms
        long time = System.currentTimeMillis();

        //Get data from the PCC switch boards
        poll715();
        // Each poll catches its own exceptions, so one unreachable board leaves its fields at
        // their last values without stopping the others.
        poll319();
        poll117();
        poll1175();
        poll1176();
        poll776();
          
        //NEVIC sum
        double P_nevicsum = 0;
        
        
        //Collect loads into one list for PowerBars
        double[] P_allev = new double[10];
        // Slots 0 to 7 take the NEVIC values and slots 8 and 9 take the Siemens and ABB chargers,
        // in the SUBCHANNELS[9] order.
        for(int i=0;i<P_nevic.length;i++) {
          P_nevicsum += P_nevic[i];
          P_allev[i] = P_nevic[i];
        }
        P_allev[8] = P_chgsiemens;
        P_allev[9] = P_chgabb;
          
        //Estimate Grid 716 and 776 power consumption
        // 716 as measurement is backwards
          P_grid_716  = - (P_flexhouse2 + P_flexhouse3);
        //776 is P_grid_776 - EV power
          P_b776 = P_grid_776 - P_chgsiemens - P_chgabb;
          
        //Calculate total PV production
        P_pv = (Double.isNaN(P_pv319) ? 0 : P_pv319) + (Double.isNaN(P_pv715) ? 0 : P_pv715) + (Double.isNaN(P_pv117) ? 0 : P_pv117);
        
        //Sum both Edison batteries together
        P_edibat = (Double.isNaN(P_edibat1) ? 0 : P_edibat1) + (Double.isNaN(P_edibat2) ? 0 : P_edibat2);

        // Update graphs
        graphs[0].append(time, (Double.isNaN(P_gaia) ? 0 : P_gaia) + (Double.isNaN(P_aircon) ? 0 : P_aircon), 2);
        // The last argument is the series index into GRSERIES: 2 is "Wind" (Gaia plus Aircon), 1
        // is "Solar" and 0 is "Fossil" (diesel).
        graphs[0].append(time, P_pv, 1);
        graphs[0].append(time, P_diesel, 0);
        
        // Consumption is negated before plotting; indices 0 to 3 are Dump, Houses, Office and EV,
        // the last being NEVIC plus both chargers.
        graphs[1].append(time, -P_dumpload, 0);
        graphs[1].append(time, -(P_flexhouse + P_flexhouse2 + P_flexhouse3), 1);
        graphs[1].append(time, -P_b776, 2);
        graphs[1].append(time, -(P_nevicsum + P_chgsiemens + P_chgabb) , 3);
        
        // The calls are out of order, but each index picks its GRSERIES name: 0 is 319, 1 is 715,
        // 2 is 117, 3 is 716 and 4 is 776.
        graphs[2].append(time, P_grid_715, 1);
        graphs[2].append(time, P_grid_319,0);
        graphs[2].append(time, P_grid_117, 2);
        graphs[2].append(time, P_grid_716, 3);
        graphs[2].append(time, P_grid_776, 4);
        
        // Index 0 is VRB and index 1 is the summed EDISON batteries.
        graphs[3].append(time, P_vrb, 0);
        graphs[3].append(time, P_edibat, 1);
        

        // Update power bars
        double[][] pbarvalues = {{P_grid_319},
                                 {P_grid_117},
                                 {P_grid_715},
                                 {P_gaia},
                                 {P_aircon},
                                 {P_pv319,P_pv715,P_pv117},
                                 {P_diesel},
                                 {P_flexhouse,P_flexhouse2,P_flexhouse3,P_b776},
                                 {P_vrb,P_edibat1,P_edibat2},
                                 P_allev,
                                 {P_dumpload,P_ms117}};
        // Rows follow the CHANNELS order. Unlike the graphs, raw values go in here, including NaN
        // ones, and the last row pairs dump load with the machine set.
        pbars.setValues(pbarvalues);
        
        // Request repainting
        repaint();
      }
    }, 0, POLL_CYCLE);

    // Activation runs after the timer starts, so the first poll may already be under way.
    return (this.mySelectlet != null ? this.mySelectlet.activate(this.myScreen) : "");
  }

  /**
   * Cancels the timer from the last gainedFocus and so needs one to have run first; the selectlet
   * is deactivated only when present.
   */
  @Override
  public void lostFocus() {

    // Stop polling timer
    timer.cancel();

    if (this.mySelectlet != null) {
      this.mySelectlet.deactivate();
    }
  }

  @Override
  public Class<? extends AbstractSelectlet> getSelectletClass() {
    // Tells the wall framework which selectlet type pairs with this displet.
    return HDTVSyslabOverviewSelectlet.class;
  }

  /**
   * Connects to the given syslab switchboard.
   */
  private StandardSubstationRMIClient connect(SyslabComponent component) {

    // A new SyslabRMI is made for each attempt. On failure the error is logged and null is
    // returned, so the next poll on that board throws again and retries the connection.
    try {
      return new SyslabRMI().connectToSubstation(component);
    } catch (CommunicationException e1) {
      logger.error(String.format("Failed to connect to %s", component));
      return null;
    }
  }
  
  private void poll715() {

    // Channels 0 to 3 of board 715_2 are grid, Gaia, flexhouse and PV. An exception partway leaves
    // the earlier fields updated, and the client is then replaced.
    try {
    // Grid exchange power (sum)
    this.P_grid_715 = client715_2.getActivePower(0).value;
    // Gaia power
    this.P_gaia = client715_2.getActivePower(1).value;
    // Flexhouse power
    this.P_flexhouse = client715_2.getActivePower(2).value;
    // PV MPP power
    this.P_pv715 = client715_2.getActivePower(3).value;
        
    }catch (Exception e) {
      this.client715_2 = connect(SyslabComponent.SwitchBoard715_2);
    }
  }

  private void poll319() {
    
    // Board 319_2 channels used: 0 grid, 1 diesel, 2 dump load, 5 Aircon turbine, 8 PV.
    try {
    // Grid exchange power (sum)
    this.P_grid_319 = client319_2.getActivePower(0).value;
    // Diesel power
    this.P_diesel = client319_2.getActivePower(1).value;
    // Dump load power
    this.P_dumpload = client319_2.getActivePower(2).value;
    // Aircon wind turbine power
    this.P_aircon = client319_2.getActivePower(5).value;
    // PV MPP power
    this.P_pv319 = client319_2.getActivePower(8).value;
    
    }catch (Exception e) {
      this.client319_2 = connect(SyslabComponent.SwitchBoard319_2);
    } 

  }

  private void poll117() {

    // Board 117_2 channels used: 0 grid, 1 VRB, 2 machine set, 5 PV.
    try {
    // Grid exchange power (sum)
    this.P_grid_117 = client117_2.getActivePower(0).value;
    this.P_vrb = client117_2.getActivePower(1).value;
    // PV MPP power
    this.P_pv117 = client117_2.getActivePower(5).value;
    // Machine set power
    this.P_ms117 = client117_2.getActivePower(2).value;
    
    }catch (Exception e) {
      this.client117_2 = connect(SyslabComponent.SwitchBoard117_2); 
    }
  }

  private void poll1175() {

    // Both EDISON readings come from the same board, so a failure on the first leaves the second
    // unread this cycle.
    try {
    // EDISON battery power (sum)
    this.P_edibat1 = client117_5.getActivePower(2).value;
    // EDISON2 battery power (sum)
    this.P_edibat2 = client117_5.getActivePower(3).value;

    }catch (Exception e) {
      this.client117_5 = connect(SyslabComponent.SwitchBoard117_5); 
    }

  }

  private void poll1176() {

      try {
        // The eight NEVIC channels are read with their sign flipped; a failure at index i leaves
        // indices i to 7 at their previous values.
        for(int i=0; i<8; i++) {
          P_nevic[i] = - client117_6.getActivePower(i).value;         
        }
      
      }catch (Exception e) {
        this.client117_6 = connect(SyslabComponent.SwitchBoard117_6); 
      }
  
  }
  
  private void poll776() {
      
      // The 776 grid reading is negated here, but the charger readings are kept as read.
      try {
      // Grid exchange power (sum)
      this.P_grid_776 = -client776_1.getActivePower(0).value;
      // Siemens EV charger power
      this.P_chgsiemens = client776_1.getActivePower(1).value;
      // ABB EV charger power
      this.P_chgabb = client776_1.getActivePower(2).value;
        
      }catch (Exception e) {
        client776_1 = connect(SyslabComponent.SwitchBoard776_1);
      }

  }
  
  /***** For testing purposes *****/
  
  public static void main(String[] args) {
    // There is no screen, so nothing paints, but the timer's non-daemon thread keeps the JVM
    // polling.
    HDTVSyslabOverviewDisplet displet = new HDTVSyslabOverviewDisplet();
    displet.gainedFocus();
  }
}
