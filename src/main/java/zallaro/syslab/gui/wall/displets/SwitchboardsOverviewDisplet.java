/*
 * Shows the breakers of eight lab switchboards on an SVG diagram and colours each breaker element
 * by its polled state. When the displet is built as controllable, it also lets a logged-in user
 * toggle breakers by clicking them. Each Switchboard owns a one-second Timer that polls its
 * breakers through an RMI client from its ConnectionHandler, sets each Breaker's state and
 * notifies listeners; the displet's listener queues a style change for the matching SVG element on
 * Batik's update thread. gainedFocus builds a fresh canvas, loads the SVG and wires click handlers
 * once the document fires SVGLoad, while lostFocus tears the canvas down and polling carries on
 * either way. Login and logout fan out to every switchboard, flip the shared State and redraw the
 * login, logout and warning layers, with a 180 s countdown that logs the user out automatically.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.gui.dialogs.LoginDialog;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.SwitchboardsOverviewSelectlet;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabRMI;
import zallaro.syslab.model.CompositeBoolean;

public class SwitchboardsOverviewDisplet extends AbstractDisplet {

    private static final Logger logger = LogManager.getLogger(SwitchboardsOverviewDisplet.class);

    /**
     * Session state for the controllable view; it decides which layers updateViews shows and
     * whether the auto-logout countdown runs.
     */
    enum State {LoggedIn, LoggedOut}    

    /**
     * Each Switchboard starts its own polling Timer in its constructor, so these eight fields
     * start eight polling threads as soon as the displet is created.
     */
    private final Switchboard switchboard_117_2 = new Switchboard(SyslabComponent.SwitchBoard117_2);
    private final Switchboard switchboard_117_4 = new Switchboard(SyslabComponent.SwitchBoard117_4);
    private final Switchboard switchboard_117_5 = new Switchboard(SyslabComponent.SwitchBoard117_5);
    private final Switchboard switchboard_117_6 = new Switchboard(SyslabComponent.SwitchBoard117_6);
    private final Switchboard switchboard_319_2 = new Switchboard(SyslabComponent.SwitchBoard319_2);
    private final Switchboard switchboard_319_3 = new Switchboard(SyslabComponent.SwitchBoard319_3);
    private final Switchboard switchboard_715_2 = new Switchboard(SyslabComponent.SwitchBoard715_2);
    private final Switchboard switchboard_716_2 = new Switchboard(SyslabComponent.SwitchBoard716_2);

    /**
     * Double-brace initialiser; it can refer to the switchboard fields only because those are
     * declared, and so initialised, above it. The list is used to fan out login, logout and
     * listener registration.
     */
    List<Switchboard> switchboards = new ArrayList<>() {{
        add(switchboard_117_2);
        add(switchboard_117_4);
        add(switchboard_117_5);
        add(switchboard_117_6);
        add(switchboard_319_2);
        add(switchboard_319_3);
        add(switchboard_715_2);
        add(switchboard_716_2);
    }};
    
    /**
     * Each Breaker constructor registers itself with its switchboard, so building this list is
     * also what gives every switchboard the breakers it polls. The first two strings must equal a
     * busbar and bay name reported by the server, because they form the key into
     * ConnectionHandler's mapping. The last string is the id of the SVG element that is clicked
     * and recoloured.
     */
    List<Breaker> breakers = new ArrayList<>() {{
        add(new Breaker(switchboard_117_2, "Busbar 1", "Machine", "path10066"));
        add(new Breaker(switchboard_117_2, "Busbar 2", "Machine", "path10068"));
        add(new Breaker(switchboard_117_2, "Grid", "Grid", "path9876"));
        add(new Breaker(switchboard_117_2, "Busbar 1", "Grid", "path9874"));
        add(new Breaker(switchboard_117_2, "Busbar 2", "Grid", "path9872"));
        add(new Breaker(switchboard_117_2, "Busbar 1", "Solar", "path4644"));
        add(new Breaker(switchboard_117_2, "Busbar 2", "Solar", "path4646"));
        add(new Breaker(switchboard_117_2, "Busbar 1", "Cable1", "path9856"));
        add(new Breaker(switchboard_117_2, "Busbar 2", "Cable1", "path9858"));
        add(new Breaker(switchboard_117_2, "Busbar 1", "Cable2", "path9854")); 
        add(new Breaker(switchboard_117_2, "Busbar 2", "Cable2", "path9852"));
        add(new Breaker(switchboard_117_2, "Busbar 1", "Battery", "path9864"));
        add(new Breaker(switchboard_117_2, "Busbar 2", "Battery", "path9870"));
        add(new Breaker(switchboard_117_2, "Busbar 1", "Ext117-5", "path9866"));
        add(new Breaker(switchboard_117_2, "Busbar 2", "Ext117-5", "path9868"));
        
        add(new Breaker(switchboard_117_4, "Busbar 1", "NEVIC", "path5450"));
        add(new Breaker(switchboard_117_4, "Busbar 1", "EDISON3", "path4018"));
        add(new Breaker(switchboard_117_4, "Busbar 1", "Transformer", "path4020"));
        
        add(new Breaker(switchboard_117_5, "Busbar 1", "Ext117-2", "path3641"));
        add(new Breaker(switchboard_117_5, "Busbar 2", "Ext117-2", "path3643"));
        add(new Breaker(switchboard_117_5, "Busbar 1", "CEE", "path3647"));
        add(new Breaker(switchboard_117_5, "Busbar 2", "CEE", "path3649"));
        add(new Breaker(switchboard_117_5, "Busbar 1", "EDISON1", "path3653"));
        add(new Breaker(switchboard_117_5, "Busbar 2", "EDISON1", "path3655"));
        add(new Breaker(switchboard_117_5, "Busbar 1", "EDISON2", "path3659"));
        add(new Breaker(switchboard_117_5, "Busbar 2", "EDISON2", "path3661"));
        add(new Breaker(switchboard_117_5, "Busbar 1", "Chg post", "path3681"));
        add(new Breaker(switchboard_117_5, "Busbar 2", "Chg post", "path3683"));
        add(new Breaker(switchboard_117_5, "Busbar 1", "D1", "path4093"));
        add(new Breaker(switchboard_117_5, "Busbar 2", "D1", "path4095"));
        
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC1", "path4444"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC1", "path4426"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC2", "path4442"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC2", "path4424"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC3", "path4440"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC3", "path4422"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC4", "path4438"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC4", "path4420"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC5", "path4436"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC5", "path4418"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC6", "path4434"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC6", "path4416"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC7", "path4432"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC7", "path4414"));
        add(new Breaker(switchboard_117_6, "SYSLAB", "NEVIC8", "path4430"));
        add(new Breaker(switchboard_117_6, "Grid", "NEVIC8", "path4412"));
        
        add(new Breaker(switchboard_319_2, "Local", "B2B", "path10659"));
        add(new Breaker(switchboard_319_2, "Grid", "B2B", "path10696"));
        add(new Breaker(switchboard_319_2, "Local", "Aircon", "path10670"));
        add(new Breaker(switchboard_319_2, "Grid", "Aircon", "path10694"));
        add(new Breaker(switchboard_319_2, "Local", "CEE", "path10672"));
        add(new Breaker(switchboard_319_2, "Grid", "CEE", "path10692"));
        add(new Breaker(switchboard_319_2, "Local", "Diesel", "path10674"));
        add(new Breaker(switchboard_319_2, "Grid", "Diesel", "path10690"));
        add(new Breaker(switchboard_319_2, "Local", "Cable1", "path10680"));
        add(new Breaker(switchboard_319_2, "Grid", "Cable1", "path10682"));
        add(new Breaker(switchboard_319_2, "Local", "Cable2", "path10678"));
        add(new Breaker(switchboard_319_2, "Grid", "Cable2", "path10686"));
        add(new Breaker(switchboard_319_2, "Local", "Dumpload", "path10676"));
        add(new Breaker(switchboard_319_2, "Grid", "Dumpload", "path10688"));
        add(new Breaker(switchboard_319_2, "Local", "Solar", "path4538"));
        add(new Breaker(switchboard_319_2, "Grid", "Solar", "path4540"));
        add(new Breaker(switchboard_319_2, "Grid", "Grid", "path10684"));

        add(new Breaker(switchboard_319_3, "Busbar A", "B2B-Shore", "path4550"));
        add(new Breaker(switchboard_319_3, "Grid", "B2B-Shore", "path4648"));
        add(new Breaker(switchboard_319_3, "Busbar B", "B2B-Ship", "path4548"));
        add(new Breaker(switchboard_319_3, "Busbar C", "B2B-Ship", "path4552"));
        add(new Breaker(switchboard_319_3, "Busbar A", "A1 to 319-2", "path10708"));
        add(new Breaker(switchboard_319_3, "Busbar C", "A1 to 319-2", "path10732"));
        add(new Breaker(switchboard_319_3, "Busbar B", "A2 to 319-2", "path10706"));
        add(new Breaker(switchboard_319_3, "Busbar C", "A2 to 319-2", "path10718"));
        add(new Breaker(switchboard_319_3, "Busbar A", "B2 to 715-2", "path10704")); 
        add(new Breaker(switchboard_319_3, "Busbar B", "B2 to 715-2", "path10716")); 
        add(new Breaker(switchboard_319_3, "Busbar B", "B1 to 715-2", "path10714")); 
        add(new Breaker(switchboard_319_3, "Busbar C", "B1 to 715-2", "path10726")); 
        add(new Breaker(switchboard_319_3, "Busbar A", "E2 to 716-2", "path6019")); 
        add(new Breaker(switchboard_319_3, "Busbar B", "E2 to 716-2", "path6023"));
        add(new Breaker(switchboard_319_3, "Busbar A", "E1 to 716-2", "path6021"));
        add(new Breaker(switchboard_319_3, "Busbar C", "E1 to 716-2", "path6025"));
        add(new Breaker(switchboard_319_3, "Busbar A", "C1 to 117-2", "path10698"));
        add(new Breaker(switchboard_319_3, "Busbar C", "C1 to 117-2", "path10722"));
        add(new Breaker(switchboard_319_3, "Busbar A", "C2 to 117-2", "path10712"));
        add(new Breaker(switchboard_319_3, "Busbar B", "C2 to 117-2", "path10724"));

        add(new Breaker(switchboard_715_2, "Grid", "Grid", "path9544"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "Grid", "path9540"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "Grid", "path9542"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "Gaia", "path9528"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "Gaia", "path9530"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "Flexhouse", "path9538"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "Flexhouse", "path9532"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "Solar", "path9536"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "Solar", "path9534"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "CableF1", "path5101"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "CableF1", "path5099"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "Cable2", "path9520"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "Cable2", "path9522"));
        add(new Breaker(switchboard_715_2, "Busbar 1", "Cable1", "path9526"));
        add(new Breaker(switchboard_715_2, "Busbar 2", "Cable1", "path9524"));
        
        add(new Breaker(switchboard_716_2, "Busbar 1", "CEE", "path5077"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "CEE", "path5079"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "CHP", "path5087"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "CHP", "path5081"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "Heatpump2", "path5073"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "Heatpump2", "path5075"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "Heatpump1", "path5085"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "Heatpump1", "path5083"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "Cable F1", "path4871"));  
        add(new Breaker(switchboard_716_2, "Busbar 2", "Cable F1", "path4873"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "Flexhouse2", "path4881"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "Flexhouse2", "path4875"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "Flexhouse3", "path4879"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "Flexhouse3", "path4877"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "Cable E2", "path4863"));
        add(new Breaker(switchboard_716_2, "Busbar 2", "Cable E2", "path4865"));
        add(new Breaker(switchboard_716_2, "Busbar 1", "CableE1", "path4869"));  
        add(new Breaker(switchboard_716_2, "Busbar 2", "CableE1", "path4867"));
    }};

    /**
     * Patterns used to rewrite a breaker element's inline style: a six-character hex fill colour,
     * and a decimal opacity such as 0.5. A bare 1 does not match the opacity pattern and is left
     * as is.
     */
    private static final String REGEXP_FILL = "fill:#\\w{6}";
    private static final String REGEXP_FILL_OPACITY = "fill-opacity:\\d+\\.\\d+";
    /**
     * Relative path, which java.io.File resolves against the process working directory.
     */
    private static final String BREAKER_OVERVIEW_FILENAME = "media/switchboard_overview_4.svg";
    /**
     * Seconds a login stays active before the countdown in updateViews logs the user out.
     */
    private static final int AUTO_LOGOUT_DURATION = 180;
    private static final String STYLE_ATTR = "style";
    private static final String DISPLAY_ON = "display:inline";
    private static final String DISPLAY_OFF = "display:none";
    /**
     * Ids of layers and text elements inside the SVG that updateViews shows, hides or rewrites;
     * they must exist in the file whenever controllable is true.
     */
    private static final String WARN_LAYER = "layer3";
    private static final String LOGIN_LAYER = "layer4";
    private static final String LOGOUT_LAYER = "layer5";
    private static final String USER_TEXT = "textUser";
    private static final String TIME_TEXT = "textTime";
    private static final String USER_FORMAT = "Username: %s";
    private static final String TIME_FORMAT = "Auto logout in: %ss";
    /**
     * Ids of the SVG elements that receive the login and logout click handlers.
     */
    private static final String LOGIN_BTN = "btnLogin";
    private static final String LOGOUT_BTN = "btnLogout";
    
    private boolean controllable = false;  // determines if switchboards can be controlled or be viewed only
  
    public SwitchboardsOverviewDisplet() {
        this(false);  // by default, switchboards are view-only
    }
    
    public SwitchboardsOverviewDisplet(boolean controllable) {
        super();
        this.controllable = controllable;
    }

    @Override
    public void paintDisplet(Graphics2D g2) {
        // Left blank (swing display)
    }

    @Override
    public AbstractSelectletStub getSelectletStub() {
        return mySelectlet;
    }

    @Override
    public String getDispletName() {
        return "Switchboards overview";
    }

    /**
     * Replaced on every gainedFocus and cleared by lostFocus while timer threads read it. It is
     * volatile so those threads see the current instance, and readers copy it to a local before
     * the null check.
     */
    private volatile JSVGCanvas canvas;
    /**
     * Starts LoggedOut; only login() and logout() change it.
     */
    private State state = State.LoggedOut; 

    @Override
    public String gainedFocus() {
        // Initialize screen        
        setLayout(new BorderLayout());
        // A new canvas is made on each focus, so the SVG is reloaded and all DOM listeners are
        // attached again each time.
        canvas = new JSVGCanvas();
        add(canvas, BorderLayout.CENTER);

        // Register interest in getting interactive
        canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);

        // Add SVG loaded listener
        canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {

            // Runs before SVGLoad is dispatched, which is still early enough to add a listener for
            // that event; the element with id rect10736 is used as the target for that listener,
            // so the DOM work waits until the document is complete.
            @Override
            public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
                // Find SVG document
                Document document = canvas.getSVGDocument();

                // Find some svg element
                Element rootElement = document.getElementById("rect10736");

                // Add an EventListener
                ((EventTarget) rootElement).addEventListener("SVGLoad", (evt) -> {
                    // Attach click event listeners to breakers
                    breakers.forEach(breaker -> {
                        // Find SVG element
                        Element breakerElement = document.getElementById(breaker.getElementName());

                        // Attach click event listeners to the breaker
                        ((EventTarget) breakerElement).addEventListener("click", new BreakerEventListener(breaker, controllable), false);
                    });

                    // Attach event handler to login button
                    Element loginElement = document.getElementById(LOGIN_BTN);
                    // A missing button only disables that one action; the breakers and the other
                    // button are still wired.
                    if (loginElement != null) {
                        ((EventTarget) loginElement).addEventListener("click", (evt2) -> {
                            logger.info("Login button pressed");
                            showLoginDialog();
                        }, false);
                    } else {
                        logger.error("Unable to attach event handler to login button (null reference)");
                    }

                    // Attach event handler to logout button
                    Element logoutElement = document.getElementById(LOGOUT_BTN);
                    if (logoutElement != null) {
                        ((EventTarget) logoutElement).addEventListener("click", (evt2) -> {
                            logger.info("Logout button pressed");
                            logout();
                        }, false);
                    } else {
                        logger.error("Unable to attach event handler to logout button (null reference)");
                    }

                    // Update view
                    updateViews();
                }, false);
            }

        });

        // Load SVG from file
        try {
            File f = new File(BREAKER_OVERVIEW_FILENAME);
            // setURI loads the document asynchronously, and the listener above does the remaining
            // setup once it arrives.
            canvas.setURI(f.toURI().toString());   
        } catch (Exception e) {
            logger.error("Failed to load SVG ({}) - {}", BREAKER_OVERVIEW_FILENAME, e.getMessage());
        }

        // Add listeners to the switchboards so we can update the breakers when their states change
        // (once only; updateBreaker always draws to the current canvas)
        if (!listenersAdded) {
            // The switchboards and their listener lists live as long as the displet, so
            // registering again on each focus would run updateBreaker several times per poll.
            listenersAdded = true;
            switchboards.forEach(switchboard -> {
                switchboard.addListener(breaker -> {
                    updateBreaker(breaker);
                });
            });
        }

        return null;
    }

    @Override
    public void lostFocus() {
        // Does nothing when no canvas exists, such as before the first gainedFocus or after a
        // previous lostFocus.
        if (canvas != null) {
            try {
                // Stop processing
                canvas.stopProcessing();

                // Dispose canvas
                canvas.dispose();

                // Clear canvas document
                canvas.setURI(null);
            } catch (Exception e) {
                logger.warn("Failure during cleanup ({})", e.getMessage());
            }
            // Nulling the field makes updateBreaker and the countdown skip drawing until the next
            // gainedFocus builds a new canvas.
            canvas = null;
        }
    }

    /**
     * Guards the one-time listener registration in gainedFocus.
     */
    private boolean listenersAdded = false;
    /**
     * Set by showLoginDialog, read for the username text, and cleared when the countdown expires.
     */
    private LoginDialog.User user = null;
    private Timer timer;
    /**
     * Counts down from AUTO_LOGOUT_DURATION on the countdown Timer thread; the queued text update
     * also reads it.
     */
    private int remaining_seconds;
    /**
     * Toggled on every tick, so the warning layer alternates between shown and hidden each second.
     */
    private boolean warn_blink_state;

    private void updateViews() {
        // Without a canvas (focus lost, e.g. at auto-logout) nothing is drawn; the next focus
        // draws the state.
        JSVGCanvas canvas = this.canvas;
        // View-only displets never touch the session layers, so layers and timer are only driven
        // here when controllable is true.
        if (controllable && canvas != null) {
            // Get document
            Document document = canvas.getSVGDocument();
            
            // Get layers
            Element layerLogin = document.getElementById(LOGIN_LAYER);
            Element layerLogout = document.getElementById(LOGOUT_LAYER);
            Element layerWarn = document.getElementById(WARN_LAYER);
            
            // Get text fields
            Element textUser = document.getElementById(USER_TEXT);
            Element textTime = document.getElementById(TIME_TEXT);
                    
            // Update layers based on state
            switch (state) {
                // Every call in this state restarts the countdown at AUTO_LOGOUT_DURATION, so both
                // a login and a reload of the SVG on regaining focus give the user a fresh 180 s.
                case LoggedIn:
                    layerLogin.setAttribute(STYLE_ATTR, DISPLAY_OFF);
                    layerLogout.setAttribute(STYLE_ATTR, DISPLAY_ON);
                    layerWarn.setAttribute(STYLE_ATTR, DISPLAY_ON);

                    // Update user text
                    textUser.setTextContent(String.format(USER_FORMAT, user.getUsername()));

                    // Update logout automatically time text
                    remaining_seconds = AUTO_LOGOUT_DURATION;
                    // Fixed rate, starting now, period 1000 ms. With AUTO_LOGOUT_DURATION = 180,
                    // the ticks show 180 down to 0, and the 181st tick, about 180 s in, triggers
                    // logout.
                    // A countdown still running from before the focus was lost is replaced.
                    if (timer != null) timer.cancel();
                    // java.util.Timer runs the task on its own thread, not on Batik's update
                    // thread, hence the invokeLater for every DOM change below.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // Reads the volatile field once, so the null check and
                            // getUpdateManager use the same canvas even if lostFocus runs
                            // meanwhile.
                            JSVGCanvas canvas = SwitchboardsOverviewDisplet.this.canvas;
                            UpdateManager updateManager = canvas != null ? canvas.getUpdateManager() : null;
                            // Update UI in a thread safe way
                            if (updateManager != null) updateManager.getUpdateRunnableQueue().invokeLater(() -> {
                                // Update text
                                textTime.setTextContent(String.format(TIME_FORMAT, remaining_seconds));

                                // Switch warn icon from blinking on/off
                                if (warn_blink_state) {
                                    layerWarn.setAttribute(STYLE_ATTR, DISPLAY_ON);
                                } else {
                                    layerWarn.setAttribute(STYLE_ATTR, DISPLAY_OFF);
                                }
                                warn_blink_state = !warn_blink_state;  // flip the state of the boolean
                            });

                            // Check if the counter has expired
                            if (remaining_seconds > 0) {
                                // Decrement counter
                                remaining_seconds--;
                            } else {
                                // Stop counter
                                cancel();

                                // Log out user
                                user = null;
                                // With a live canvas, logout goes through the update queue because
                                // its updateViews edits the DOM. Without one, updateViews draws
                                // nothing, so logout can run directly on the timer thread.
                                if (updateManager != null) {
                                    updateManager.getUpdateRunnableQueue().invokeLater(() -> logout());
                                } else {
                                    logout();
                                }
                            }
                        }
                    }, 0, 1000);
                    break;
                // Cancelling and nulling the timer here also stops a countdown that is still
                // running when the user logs out by hand.
                case LoggedOut:
                    layerLogin.setAttribute(STYLE_ATTR, DISPLAY_ON);
                    layerLogout.setAttribute(STYLE_ATTR, DISPLAY_OFF);
                    layerWarn.setAttribute(STYLE_ATTR, DISPLAY_OFF);
                    
                    // Stop timer if running
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    
                    // Stop warn icon from blinking
                    layerWarn.setAttribute(STYLE_ATTR, DISPLAY_OFF);
                    break;
            }
        }
    }
    
    /**
     * Called on a switchboard's polling thread once per breaker per second, whether or not the
     * state changed, and queues a restyle of that breaker's SVG element.
     */
    private void updateBreaker(Breaker breaker) {
        JSVGCanvas canvas = this.canvas;
        // A null update manager means there is no canvas or no loaded document yet. The update is
        // then dropped, and the next poll about a second later tries again.
        UpdateManager updateManager = canvas != null ? canvas.getUpdateManager() : null;

        // Ignore the event if SVG document is not loaded yet
        if (updateManager != null) {
            // Make sure the code runs in a thread-safe manner
            canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(() -> {
                // Find SVG document
                Document document = canvas.getSVGDocument();

                // Find element
                Element breakerElement = document.getElementById(breaker.getElementName());

                // Color the element according to the breaker state
                switch (breaker.getState()) {
                    // Each handled state rewrites only the first fill colour and first fill
                    // opacity in the style and keeps the other properties. Example:
                    // 'fill:#37c837;fill-opacity:0.5;stroke:#000000' becomes
                    // 'fill:#ff0000;fill-opacity:1.0;stroke:#000000' for Closed. Tripped and Error
                    // have no case and leave the element as it is.
                    case Closed: {
                        // Update element color
                        String styleAttr = breakerElement.getAttribute(STYLE_ATTR);
                        styleAttr = styleAttr.replaceFirst(REGEXP_FILL, "fill:#ff0000");
                        styleAttr = styleAttr.replaceFirst(REGEXP_FILL_OPACITY, "fill-opacity:1.0");
                        breakerElement.setAttribute(STYLE_ATTR, styleAttr);
                        break;
                    }
                    case Open: {
                        // Update element color
                        String styleAttr = breakerElement.getAttribute(STYLE_ATTR);
                        styleAttr = styleAttr.replaceFirst(REGEXP_FILL, "fill:#37c837");
                        styleAttr = styleAttr.replaceFirst(REGEXP_FILL_OPACITY, "fill-opacity:1.0");
                        breakerElement.setAttribute(STYLE_ATTR, styleAttr);
                        break;
                    }
                    case Unknown: {
                        // Update element color
                        String styleAttr = breakerElement.getAttribute(STYLE_ATTR);
                        styleAttr = styleAttr.replaceFirst(REGEXP_FILL, "fill:#ffcc00");
                        styleAttr = styleAttr.replaceFirst(REGEXP_FILL_OPACITY, "fill-opacity:1.0");
                        breakerElement.setAttribute(STYLE_ATTR, styleAttr);
                        break;
                    }
                }
            });
        }
    }

    /* SUB CLASSES */
    class BreakerEventListener implements EventListener {
        /**
         * A copy of the displet's flag, taken when gainedFocus creates the listener.
         */
        private final Breaker breaker;
        private final boolean controllable;

        public BreakerEventListener(Breaker breaker, boolean controllable) {
            this.breaker = breaker;
            this.controllable = controllable;
        }

        @Override
        public void handleEvent(Event evt) {
            // Logs every click to standard output, whether or not the breaker can be switched.
            System.out.format("Breaker pressed: %s\n", breaker);
            // switchBreaker only sends a command; the local state and colour change when the next
            // poll reads the new position.
            if (controllable) breaker.switchBreaker();  // the breaker should be controllable to allow its state to be changed programatically
        }
    }

    /**
     * Holds the fixed description of one breaker plus its last polled state. The state is written
     * by the switchboard's polling thread and read by the UI and the click handlers.
     */
    class Breaker {
        private Switchboard switchboard;
        private String busbarName, bayName;
        private BreakerState state;
        /**
         * questionmark is optional and appears only in toString, and only when it is non-null.
         */
        private String element, questionmark;
        
        public Breaker(Switchboard switchboard, String busbarName, String bayName, String element) {
            this(switchboard, busbarName, bayName, element, null);
        }

        public Breaker(Switchboard switchboard, String busbarName, String bayName, String element, String questionmark) {
            // The constructor has a side effect: the breaker joins its switchboard's polling list,
            // so constructing the same breaker twice would poll it twice.
            this.switchboard = switchboard;
            this.busbarName = busbarName;
            this.bayName = bayName;
            // Stays Unknown until the first successful poll.
            this.state = BreakerState.Unknown;
            this.element = element;
            this.questionmark = questionmark;

            // Add breaker to switchboard
            this.switchboard.addBreaker(this);
        }

        public Switchboard getSwitchboard() {
            return switchboard;
        }

        public String getBusbarName() {
            return busbarName;
        }

        public String getBayName() {
            return bayName;
        }
        
        public BreakerState getState() {
            return state;
        }

        public void setState(BreakerState state) {
            this.state = state;
        }

        /**
         * Asks the server for the opposite of the last polled position. Unknown, Tripped and Error
         * send nothing, so a breaker that has not been read yet cannot be switched.
         */
        public void switchBreaker() {
            BreakerState state = getState();
            switch (state) {
                case Open:
                    switchboard.closeBreaker(this);
                    break;
                case Closed:
                    switchboard.openBreaker(this);
                    break;
                default:
                    break;
            }
        }

        public String getElementName() {
            return element;
        }

        @Override
        public String toString() {
            // The second format adds the questionmark value after the element id.
            if (questionmark == null) {
                return String.format("(%s, %s, %s) -> (%s) : [%s]", getSwitchboard().getName(), busbarName, bayName, element, state);
            } else {
                return String.format("(%s, %s, %s) -> (%s, %s) : [%s]", getSwitchboard().getName(), busbarName, bayName, element, questionmark, state);
            }
        }
    }

    enum BreakerState {Unknown, Open, Closed, Tripped, Error}

    /**
     * Owns the connection to one substation, the breakers that name it, the polling Timer, and the
     * listeners told after each poll.
     */
    class Switchboard {
        private Timer timer;
        /**
         * Copy-on-write because listeners are added from the UI side while the polling thread
         * iterates over them.
         */
        private List<BreakerStateListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Filled by Breaker constructors and iterated every second by the polling task.
         */
        private List<Breaker> breakers = new ArrayList<>();
        private ConnectionHandler connectionHandler;

        public Switchboard(SyslabComponent syslabComponent) {
            connectionHandler = new ConnectionHandler(syslabComponent);
            timer = new Timer();
            // Fixed rate, first run immediately, then every 1000 ms; this class never cancels it,
            // so it runs whether or not the displet has focus.
            timer.scheduleAtFixedRate(new TimerTask() {
                
                @Override
                public void run() {
                    // Iterate over breakers
                    breakers.forEach(breaker -> {
                        // Update breaker
                        try {
                            // If getConnection returns null after a failed connect, the mapping
                            // lookup below throws, and the catch puts the handler into backoff.
                            StandardSubstationRMIClient client = connectionHandler.getConnection();
                            Pair<String, String> key = new Pair<>(breaker.getBusbarName(), breaker.getBayName());  // create key based on breaker info
                            // A busbar/bay pair that the server does not report yields a null
                            // index, which also lands in the catch.
                            Pair<Integer, Integer> index = connectionHandler.getMapping().get(key);  // get indices         
                            CompositeBoolean breakerClosed = client.isBreakerClosed(index.getKey(), index.getValue());  // poll breaker state
                            // A null result is shown as Unknown; otherwise the boolean value
                            // selects Closed or Open.
                            BreakerState state = breakerClosed != null ? (client.isBreakerClosed(index.getKey(), index.getValue()).value ? BreakerState.Closed : BreakerState.Open) : BreakerState.Unknown;  // determine state
                            breaker.setState(state);
                            breakerStateChanged(breaker);
                        } catch (Exception e) {
                            // Invalidate connection and clear indices mapping
                            connectionHandler.backoff();

                            // Update breaker regardless
                            breaker.setState(BreakerState.Unknown);
                            // Example: a failure at time t sets backoff to t+5000 ms. For the rest
                            // of that window getConnection throws at once, so every breaker of
                            // this switchboard is marked Unknown each second until a reconnect is
                            // tried after t+5000.
                            breakerStateChanged(breaker);
                        }
                    });
                }
            }, 0, 1000);
        }

        public String getServer() {
            return null;
        }

        public String getName() {
            return null;
        }
        
        /**
         * Looks up the server indices for this breaker's busbar and bay and sends a close command.
         * Any failure, including a missing mapping or an active backoff, is only logged, and the
         * breaker's state is left to the next poll.
         */
        public void closeBreaker(Breaker breaker) {
            try {
                // Get indices from busbar and bay names
                Pair<Integer, Integer> indices = connectionHandler.getMapping().get(new Pair<>(breaker.getBusbarName(), breaker.getBayName()));
                
                // Close breaker
                connectionHandler.getConnection().closeBreaker(indices.getKey(), indices.getValue());
            } catch (Exception e) {
                logger.error("Error trying to close breaker [{}] ({})", breaker, e.getMessage());
            }
        }

        /**
         * Does the same lookup as closeBreaker but sends an open command, with the same
         * logging-only error handling.
         */
        public void openBreaker(Breaker breaker) {
            try {
                // Get indices from busbar and bay names
                Pair<Integer, Integer> indices = connectionHandler.getMapping().get(new Pair<>(breaker.getBusbarName(), breaker.getBayName()));
                
                // Open breaker
                connectionHandler.getConnection().openBreaker(indices.getKey(), indices.getValue());
            } catch (Exception e) {
                logger.error("Error trying to open breaker [{}] ({})", breaker, e.getMessage());
            }
        }
        
        public void addBreaker(Breaker breaker) {
            breakers.add(breaker);
        }

        public void addListener(BreakerStateListener listener) {
            listeners.add(listener);
        }

        /**
         * Runs on the polling thread, so listeners must move any Swing or DOM work to the right
         * thread themselves, as updateBreaker does.
         */
        private void breakerStateChanged(Breaker breaker) {
            listeners.forEach(listener -> listener.breakerStateChanged(breaker));     
        }

        /**
         * Authenticates the shared RMI client with the user's credentials and logs whether it was
         * authenticated before and after. Failures are logged and do not stop the caller's loop
         * over the other switchboards.
         */
        public void login(LoginDialog.User user) {
            try {
                // Authenticate breaker
                StandardSubstationRMIClient client = connectionHandler.getConnection();
                var before = client.isAuthenticated();
                var after = client.authenticate(user.getUsername(), user.getPassword());
                logger.info("Attempting to login ({}): {} -> {} (user: {})", connectionHandler.getSyslabComponent().getUnit(), before, after, user.getUsername());
            } catch (Exception e) {
                logger.error("Failed to authenticate with switchboard ({})", connectionHandler.getSyslabComponent().getUnit(), e.getMessage());
            }
        }

        /**
         * Ends the client session; during a backoff, or with no connection, the call fails and the
         * failure is only logged.
         */
        public void logout() {
            try {
                // Logout from breaker
                StandardSubstationRMIClient client = connectionHandler.getConnection();
                client.logout();
            } catch (Exception e) {
                logger.error("Failed to logout from switchboard ({})", getName());
            }
        }

        /* SUB CLASSES */
        class ConnectionHandler {
            /**
             * Created lazily by getConnection and dropped by backoff or by a failed connect; the
             * polling thread and the login, logout and breaker commands all share it.
             */
            private StandardSubstationRMIClient client;
            private SyslabComponent syslabComponent;
            /**
             * Maps a (busbar name, bay name) pair to the server's (busbar index, bay index). It is
             * rebuilt on each new connection and is null whenever client is null.
             */
            private HashMap<Pair<String, String>, Pair<Integer, Integer>> mapping;
            /**
             * Epoch millis before which getConnection refuses to connect; 0 means no backoff has
             * happened yet.
             */
            private long backoff = 0;

            public ConnectionHandler(SyslabComponent syslabComponent) {
                this.syslabComponent = syslabComponent;
            }

            public SyslabComponent getSyslabComponent() {
                return syslabComponent;
            }

            /**
             * Returns the cached client, connecting and building the mapping on first use or after
             * a reset. It returns null when the connect fails with one of the two caught
             * exceptions; other exceptions propagate to the caller.
             */
            public StandardSubstationRMIClient getConnection() throws Exception {
                // Important: check the backoff first
                if (backoff > System.currentTimeMillis())
                    throw new Exception("Connection is in [backoff] state");

                // Create connection and prepare mapping
                if (client == null) {
                    try {
                        // Establish connection and save stub
                        client = new SyslabRMI().connectToSubstation(syslabComponent);

                        // Create mapping
                        mapping = new HashMap<>();
                        // Every busbar index is paired with every bay index. Example: 2 busbars
                        // and 3 bays give 6 entries, and the key (name of busbar 1, name of bay 2)
                        // maps to (1, 2).
                        for (int i = 0; i < client.getNumBusbars(); i++) {
                            for (int j = 0; j < client.getNumBays(); j++) {
                                mapping.put(new Pair<>(client.getBusbarName(i), client.getBayName(j)), new Pair<>(i, j));
                            }
                        }
                    } catch (CommunicationException | InternalServerException e) {
                        // Resetting both makes the next call try a fresh connect instead of using
                        // a half-built mapping.
                        client = null;
                        mapping = null;
                    }
                }

                return client;
            }

            public HashMap<Pair<String, String>, Pair<Integer, Integer>> getMapping() {
                return mapping;
            }

            public void backoff() {
                // Only a backoff that has already run out is renewed, so repeated failures inside
                // the 5 s window do not push the retry time further out.
                if (backoff < System.currentTimeMillis()) {
                    backoff = System.currentTimeMillis() + 5000;  // try again after 5 seconds

                    // Clear client and mapping (forces reconnect)
                    client = null;
                    mapping = null;
                }
            }
        }
    }

    interface BreakerStateListener {
        void breakerStateChanged(Breaker breaker);
    }

    /**
     * Value-based key for the mapping: equal components give equal hashes and equal pairs, so a
     * Pair built from breaker names finds the entry built from server names.
     */
    class Pair<K, V> {
        private final K key;
        private final V value;

        public Pair(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() { return key; }
        public V getValue() { return value; }

        @Override
        public int hashCode() {
            return Objects.hash(key, value);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Pair) {
                Pair<?, ?> pair = (Pair<?, ?>) obj;
                // Components are compared with equals, so the receiver's key and value must be
                // non-null.
                return key.equals(pair.getKey()) && value.equals(pair.getValue());
            }
            return false;
        }
    }

    @Override
    public Class<? extends AbstractSelectlet> getSelectletClass() {
        return SwitchboardsOverviewSelectlet.class;
    }

    /**
     * Runs from the login button's DOM click handler. A null result from getUser leaves the state
     * and the stored user unchanged, and any exception, including one from createLoginDialog, is
     * logged.
     */
    private void showLoginDialog() {
        try {
            // Display dialog
            logger.info("Login dialog opened");
            // getParent is the container holding this displet; createLoginDialog climbs from there
            // to a window.
            LoginDialog loginDialog = createLoginDialog(getParent());  // convert Component to dialog accepted by LoginDialog
            loginDialog.setVisible(true);
            logger.info("Login dialog closed");

            // Login to breakers
            LoginDialog.User user = loginDialog.getUser();
            if (user != null) {
                // Save user
                this.user = user;
                
                // Login to breakers
                login();
            }
        } catch (Exception e) {
            logger.error("Failed to show login dialog ({})", e.getMessage());
        }
    }

    /**
     * The state becomes LoggedIn whether or not each switchboard accepted the credentials, because
     * Switchboard.login catches its own failures; updateViews then starts the countdown.
     */
    private void login() {
        logger.info("Running login sequence...");
        switchboards.forEach(s -> s.login(user));
        state = State.LoggedIn;
        updateViews();
        logger.info("Login sequence completed");
    }

    /**
     * Called from the logout button and when the countdown expires; each call logs out every
     * switchboard and redraws the logged-out layers.
     */
    private void logout() {
        logger.info("Running logout sequence...");
        switchboards.forEach(s -> s.logout());
        state = State.LoggedOut;
        updateViews();
        logger.info("Logout sequence completed");
    }

    /**
     * <p>Creates a {@link LoginDialog} using the provided container. The
     * container can be any of the following:</p>
     * <ul>
     *   <li>{@link java.awt.Frame}</li>
     *   <li>{@link java.awt.Dialog}</li>
     *   <li>{@link java.awt.Window}</li>
     * </ul>
     * <p>Alternatively the argument can be a {@link java.awt.Panel} within
     * any of the types above through the <i>parent</i> relation.</p>
     * 
     * @param owner the container for the LoginDialog
     * @return a new LoginDialog with given container as parent
     * @throws IllegalArgumentException if no valid parent could be found through [owner] relations
     */
    private LoginDialog createLoginDialog(final Container owner) throws IllegalArgumentException {
        final String EXCEPTION_MESSAGE = "No valid parent could be found through [owner] relations";
        if (owner == null) throw new IllegalArgumentException(EXCEPTION_MESSAGE);
        // Walks up the parent chain to the first window ancestor.
        for (Container ptr = owner; ptr != null; ptr = ptr.getParent()) {
            // Dialog and Frame are both subclasses of Window, so they are tested first to pick the
            // matching LoginDialog constructor; a plain Window is the fallback.
            if (ptr instanceof Dialog)  return new LoginDialog((Dialog) ptr);
            if (ptr instanceof Frame)   return new LoginDialog((Frame) ptr);
            if (ptr instanceof Window)  return new LoginDialog((Window) ptr);
        }
        
        // If the loop fails to resolve something, throw an exception
        throw new IllegalArgumentException(EXCEPTION_MESSAGE);
    }
}
