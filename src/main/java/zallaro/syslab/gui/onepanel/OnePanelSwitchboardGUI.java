/*
 * Shows one substation switchboard as a grid of buttons and keeps their colours in step with the
 * live breaker states read over RMI. The grid has one column per bay and one row per busbar, plus
 * a bay-off row. The constructor looks up the switchboard by name in the configuration, logs the
 * RMI client in and builds the grid. Clicks go to SwitchboardAction objects that share the same
 * client. run polls every half second through recalculateOnEventThread. recalculate either
 * recolours the buttons from the server or, while disconnected, retries the login on a growing
 * back-off. The connected flag it maintains also makes paintChildren overlay a warning.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.SubstationServerConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Busbar;
import zallaro.syslab.config.device.substation.Switchboard;

public class OnePanelSwitchboardGUI extends OnePanelAbstractGUI implements Runnable {
    private static final Logger log = LogManager.getLogger(OnePanelSwitchboardGUI.class);

    protected static final String TYPE_KEY = "type";
    protected static final String ON_VALUE = "on";
    protected static final String OFF_VALUE = "off";
    protected static final String BREAKER_KEY = "breaker";
    protected static final String BAY_KEY = "bay";
    protected static final String CLOSED_KEY = "isClosed";
    protected static final String OPEN_KEY = "isOpen";
    protected static final String TRIPPED_KEY = "isTripped";
    protected static final String UNKNOWN_KEY = "isUnknown";
    protected static final Boolean TRUE_VALUE = Boolean.TRUE;
    protected static final Boolean FALSE_VALUE = Boolean.FALSE;

    // Array of JButtons
    private JButton breakerButtons[][];
    private StandardSubstationAccessAPI cli;
    private static OnePanelSwitchboardGUI switchboardgui;
    private boolean running;
    private boolean connected;
    private String connectionError;
    /**
     * lastConnected is the time of the latest failure in epoch milliseconds, and nextConnected is
     * the earliest time recalculate may retry; backOffStep is the current gap between retries.
     */
    private long lastConnected;
    private  long nextConnected;
    private long backOffStep;
    private RMITransportDetails rmiTrD;
    private StandardSubstationRMIClient rmiSwC;

    private SubstationServerConfig configObj;
    private Switchboard swb = null;
    // Hashtable with JButtons for each Breaker
    private Hashtable<Breaker, JButton> buttonHash;
    /**
     * Bay-off buttons, indexed in the same order as bays.
     */
    private JButton bayHash[];
    // Hashtable with Bay open/closed status for each Bay
    private Hashtable<Bay, Boolean> bayOpen;
    private Bay[] bays;
    private Busbar[] busbars;

    private String unit;

    /**
     * Upper bound in milliseconds for backOffStep, so retries settle at one per minute.
     */
    private static final long MAX_BACKOFF = 60 * 1000;

    /**
     * unit names both the switchboard in the configuration and the RMI server; the login uses the
     * system properties user and password on port 1099. A failed login does not abort
     * construction: the GUI is still built in the disconnected state, with the first retry due one
     * second later.
     */
    public OnePanelSwitchboardGUI(int mode, String configFile, String server, String unit) {
        super();
        // unit must be set before readConfig, which matches switchboard names against it.
        this.unit = unit;
        readConfig(configFile);
        String interfaceName="typebased_RMI_Substation", svrname=unit;
        int port=1099;
        rmiTrD = new RMITransportDetails(server, port,
            interfaceName, svrname);
        rmiSwC = new StandardSubstationRMIClient();
        try {
            rmiSwC.setTransportDetails(rmiTrD);
            String username = System.getProperty("user");
            String password = System.getProperty("password");
            rmiSwC.authenticate(username, password);
            connected = true;
            connectionError = "";
        } catch (CommunicationException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            connected = false;
            connectionError = e.getMessage();
            lastConnected = System.currentTimeMillis();
            backOffStep = 1000;
            nextConnected = lastConnected + backOffStep;
        } catch (InternalServerException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            connected = false;
            connectionError = e.getMessage();
            lastConnected = System.currentTimeMillis();
            backOffStep = 1000;
            nextConnected = lastConnected + backOffStep;
        }
        // cli and rmiSwC are the same object, so the actions created in buildGUI keep using the
        // client that recalculate later re-authenticates.
        cli = rmiSwC;
        buttonHash = new Hashtable<>();
        bayOpen = new Hashtable<>();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel p = new JPanel();	
        buildGUI(mode, p);
        add(p);
    }

    // Read Switchboard configuration
    private void readConfig(String configfile) {
        // If several switchboards share the name the last one wins; if none does, construction
        // fails with IllegalArgumentException before any connection is tried.
        configObj = StandardSubstationConfig.readConfig(configfile);
        for (int i=0; i<configObj.getNumSwitchboards(); i++) {
            Switchboard s = configObj.getSwitchboard(i);
            if (s.getSwitchboardName().equals(unit))
                swb = configObj.getSwitchboard(i);
        }
        if (swb == null)
            throw new IllegalArgumentException("No switchboard named '"+unit+"'.");
    }

    // Build the GUI
    private void buildGUI(int mode, JPanel pan) {
        // breakerButtons is indexed [busbar][bay], and its extra last row holds each bay's off
        // button. For example, with two busbars and three bays the button panels have 3 rows and
        // the outer panel 4 columns, the first holding the busbar names.
        bays = swb.getBays();
        busbars = swb.getBusbars();
        bayHash = new JButton[bays.length];
        int numRows = busbars.length+1;
        int numCols = bays.length;
        // Array of JButtons
        breakerButtons = new JButton[numRows][numCols];
        pan.setLayout(new GridLayout(1, numCols+1));
        JPanel panels[] = new JPanel[numCols+1];		
        JPanel buttonPanels[] = new JPanel[numCols+1];		
        Font bbfont = new Font("Arial", Font.BOLD, 17);
        for (int i=0; i<numCols; i++) {
            // Bay GUI Panel
            panels[i] = new JPanel();
            Bay iBay = bays[i];
            Breaker[] bayBreakers = iBay.getBreakers();
            JLabel jla = new JLabel(iBay.getName(), JLabel.LEFT);
            jla.setFont(bbfont);
            jla.setAlignmentX(Component.CENTER_ALIGNMENT);
            panels[i].setLayout(new BoxLayout(panels[i], BoxLayout.Y_AXIS));
            // Bay name label
            panels[i].add(jla);
            buttonPanels[i] = new JPanel();
            buttonPanels[i].setLayout(new GridLayout(numRows, 1));
            // Create JButtons for Bay
            for (int j=0; j<busbars.length; j++) {
                Busbar myBusbar = busbars[j];
                Breaker myBreaker = null;
                // Find Breaker that match this Bay and Busbar
                for (int k=0; myBreaker==null && k<bayBreakers.length; k++) {
                    if (bayBreakers[k].getBusbar()==myBusbar) {
                        myBreaker = bayBreakers[k];
                    }
                }
                // If a match is found Breaker that match this Bay
                if (myBreaker!=null) {
                    SwitchboardAction action = new SwitchboardAction(ON_VALUE, cli, myBreaker, i, j);
                    action.putValue(TYPE_KEY, ON_VALUE);
                    action.putValue(BREAKER_KEY, myBreaker);
                    // Create button
                    breakerButtons[j][i] = new JButton(action);
                    // Save button id Hashtable
                    buttonHash.put(myBreaker, breakerButtons[j][i]);
                }
                // No Breaker for this Busbar in this Bay
                else {
                    // A disabled blank button keeps the rows aligned when the bay has no breaker
                    // on this busbar.
                    breakerButtons[j][i] = new JButton();
                    breakerButtons[j][i].setEnabled(false);
                }
                buttonPanels[i].add(breakerButtons[j][i]);
            }
            // Find which busbars belong to this bay		
            int barx[] = new int[bayBreakers.length];
            // barx runs parallel to bayBreakers: barx[n] is the busbar row of breaker n, found by
            // name rather than by reference, or -1 if no name matches. SwitchboardAction relies on
            // this order when it opens every breaker of the bay.
            for (int n=0; n<bayBreakers.length; n++) {
                barx[n] = -1;
                String bnb = bayBreakers[n].getBusbar().getName();
                for (int m=0; m<busbars.length; m++) {
                    if (busbars[m].getName().equals(bnb)) 
                        barx[n] = m;
                }
            }
            // Create OFF button for bay
            SwitchboardAction action = new SwitchboardAction(OFF_VALUE, cli, iBay, i, barx);
            action.putValue(TYPE_KEY, OFF_VALUE);
            // Store Bay in the action
            action.putValue(BAY_KEY, iBay);
            breakerButtons[busbars.length][i] = new JButton(action);
            bayHash[i] = breakerButtons[busbars.length][i];
            buttonPanels[i].add(breakerButtons[busbars.length][i]);
            // Add JButtons to Bay GUI Panel
            panels[i].add(buttonPanels[i]);
            // Add Bay Panel to GUI
            pan.add(panels[i]);
        }
        // Build Busbar names part of GUI		
        JPanel jpx = new JPanel();
        jpx.setLayout(new BoxLayout(jpx, BoxLayout.Y_AXIS));
        // The empty label takes the place of a bay name so that the busbar labels line up with the
        // button rows.
        JLabel jla = new JLabel("");	
        jla.setFont(bbfont);
        jpx.add(jla);		
        buttonPanels[numCols] = new JPanel();
        buttonPanels[numCols].setLayout(new GridLayout(numRows, 1));
        for (int j=0; j<busbars.length; j++) {
            Busbar myBusbar = busbars[j];
            // Create Busbar name label
            jla = new JLabel(myBusbar.getName()+" ");	
            jla.setFont(bbfont);
            jla.setHorizontalAlignment(SwingConstants.RIGHT);
            jla.setVerticalAlignment(SwingConstants.BOTTOM);
            // Add JLabels to Busbar names panel
            buttonPanels[numCols].add(jla);
        }
        // Blank cell beside the row of bay-off buttons.
        buttonPanels[numCols].add(new JLabel(""));
        jpx.add(buttonPanels[numCols]);	
        // The names column is built last but inserted at index 0 so it sits left of the bays.
        panels[numCols] = jpx;
        // Add Busbar names panel as first column of GUI		
        pan.add(jpx, 0);
        // Create title border
        pan.setBorder(
            BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), 
            swb.getSwitchboardName(),
            TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION));
    }

    /**
     * Linear search by equals, returning -1 when the bay is absent; getBusbarIndex works the same
     * way for busbars.
     */
    private int getBayIndex(Bay b) {
        for (int i=0; i<bays.length; i++) {
            if (bays[i].equals(b)) return i;
        }
        return -1;
    }

    private int getBusbarIndex(Busbar b) {
        for (int i=0; i<busbars.length; i++) {
            if (busbars[i].equals(b)) return i;
        }
        return -1;
    }

    /**
     * While disconnected, the login is retried only once nextConnected has passed. While
     * connected, every breaker that has a button is queried and recoloured, and the bay-off
     * buttons are recoloured after them.
     */
    @Override
    public void recalculate() {
        if (!connected) {
            // Only try to reconnect once the back-off delay has elapsed
            if (System.currentTimeMillis()>=nextConnected) {
                try {
                    rmiSwC.setTransportDetails(rmiTrD);
                    String username = System.getProperty("user");
                    String password = System.getProperty("password");
                    rmiSwC.authenticate(username, password);
                    connected = true;
                    connectionError = "";
                } catch (CommunicationException e) {
                    // Never log reconnect exceptions
                    connectionError = e.getMessage();
                    // Each failed retry grows the gap by half, capped at MAX_BACKOFF, and counts
                    // from the previous due time rather than from now. Starting at 1000 ms the
                    // gaps run 1500, 2250, 3375 and so on until they reach 60000.
                    backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
                    nextConnected = nextConnected + backOffStep;
                } catch (InternalServerException e) {
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                    connectionError = e.getMessage();
                    backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
                    nextConnected = nextConnected + backOffStep;
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                    connectionError = e.getMessage();
                    backOffStep = Math.min(MAX_BACKOFF, backOffStep*3/2);
                    nextConnected = nextConnected + backOffStep;
                }
            }
        } else {
            try {
                // bayOpen is rebuilt on each pass, and a bay gets an entry only when one of its
                // breakers is closed. A missing entry therefore means no breaker of that bay
                // reported closed.
                bayOpen.clear();
                // This local shadows the field, and index i below must match the order in which
                // bayHash was filled from getBays in buildGUI.
                Bay[] bays = swb.getBays();
                for(Enumeration<Breaker> ie = buttonHash.keys(); ie.hasMoreElements();) {
                    Breaker bk = ie.nextElement();
                    int iby = getBayIndex(bk.getBay());
                    int ibu = getBusbarIndex(bk.getBusbar());		   
                    // The server addresses breakers by (busbar, bay) index, in that order.
                    boolean closed = cli.isBreakerClosed(ibu, iby).value;
                    boolean tripped = cli.hasBreakerTripped(ibu, iby).value;
                    JButton tmpBtn = buttonHash.get(bk);
                    // Closed takes precedence over tripped: green is closed, red is tripped and
                    // grey is open.
                    if (closed) {
                        tmpBtn.setBackground(Color.GREEN);
                        bayOpen.put(bk.getBay(), false);
                    }
                    else if (tripped) {
                        tmpBtn.setBackground(Color.RED);
                    }		  
                    else {
                        tmpBtn.setBackground(Color.GRAY);
                    }
                }

                for (int i=0; i<bayHash.length; i++) {
                    JButton tmpBtn = bayHash[i];
                    Boolean bo = bayOpen.get(bays[i]);
                    // Green marks a bay with no closed breaker, that is, one that is fully off.
                    if (bo==null) 
                        tmpBtn.setBackground(Color.GREEN);
                    else 
                        tmpBtn.setBackground(Color.GRAY);
                }
            } catch (CommunicationException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
                // Any failure while polling marks the view disconnected and restarts back-off at
                // one second from now.
                connected = false;
                lastConnected = System.currentTimeMillis();
                backOffStep = 1000;
                nextConnected = lastConnected + backOffStep;
            } catch (InternalServerException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
                connected = false;
                lastConnected = System.currentTimeMillis();
                backOffStep = 1000;
                nextConnected = lastConnected + backOffStep;
            } catch (Exception e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
                connected = false;
                lastConnected = System.currentTimeMillis();
                backOffStep = 1000;
                nextConnected = lastConnected + backOffStep;
            }
        }
    }

    /**
     * Drawing happens after the children so that the warning lies on top of the buttons, at 100
     * points inside the clip bounds. For a clip 800 wide and text 600 wide, xpad is 200 and the
     * text starts at x=100. The baseline falls at the clip's vertical middle, since ypad/2 plus
     * half the text height equals half the clip height.
     */
    @Override
    public void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (!connected) {
            String noconn = "No connection!";
            Rectangle r = g.getClipBounds();
            g.setColor(Color.ORANGE.darker());
            Font fo = g.getFont().deriveFont(100f);
            Rectangle2D fm = g.getFontMetrics(fo).getStringBounds(noconn,g);
            int xpad = r.width-(int)fm.getWidth();
            int ypad = r.height-(int)fm.getHeight();
            g.setFont(fo);
            g.drawString(noconn, xpad/2, ypad/2+(int)(fm.getHeight()/2));
        }
    }

    /**
     * Polling loop for a background thread that refreshes every 500 ms. It stops when
     * recalculateOnEventThread returns false or the thread is interrupted, and it restores the
     * interrupt status so the caller can still see it.
     */
    @Override
    public void run() {
        running = true;
        while (running) {
            if (!recalculateOnEventThread()) {
                running = false;
                break;
            }
            repaint();
            try { 
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                running = false;
            }
        }
    }
}
