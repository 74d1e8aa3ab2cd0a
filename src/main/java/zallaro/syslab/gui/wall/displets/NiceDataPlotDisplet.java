/*
 * Shows live power readings of a substation on an SVG background rendered by Batik. gainedFocus
 * builds the canvas and loads the SVG. Once its load dispatch starts, the document is captured and
 * a background thread starts. That thread opens an RMI client and polls the active power into regs
 * about once a second. It then appends every register to the data series and, on the canvas update
 * queue, repaints the subplot curves and numeric text elements. lostFocus interrupts the thread,
 * which closes the connection as it exits, and tears the canvas down.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.DecimalFormat;
import java.util.MissingResourceException;

import org.apache.batik.bridge.Window;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.widgets.StackableDataSeries;
import zallaro.syslab.gui.wall.selectlets.PanelInstrumentSelectlet;
import zallaro.syslab.model.CompositeMeasurement;

/** This displet gives a visual display of the current
    power levels of a substation
*/

public class NiceDataPlotDisplet extends AbstractDisplet implements Runnable
{
    /* The logger */
    private static final Logger log = LogManager.getLogger(NiceDataPlotDisplet.class);

    /* The SVG canvas where the SVG is shown */
    private volatile JSVGCanvas canvas;

    /* The document for the SVG */
    private volatile Document document;

    /* The window for the SVG */
    private volatile Window window;

    /* The interval object */
    private volatile Object interval;

    /* For writing to TextElements */
    private static final DecimalFormat THREEDOTONE = new DecimalFormat("000.0");

    /**
     * The signed pattern prints 5 as +05.0 and -5 as -05.0.
     */
    private static final DecimalFormat SIGNTWODOTONE = new DecimalFormat("+00.0;-00.0");

    private static final DecimalFormat TWODOTONE = new DecimalFormat("00.0");

    private static final DecimalFormat TWODOTTWO = new DecimalFormat("00.00");

    private static final DecimalFormat ONEDOTTWO = new DecimalFormat("0.00");

    private static final double VEC1X = 144.03376;

    private static final double VEC1Y = 901.14355;

    private static final double VEC1R = 103.7;

    private static final double VEC2X = 415.77331;

    private static final double VEC2Y = 904.10394;

    private static final double VEC2R = 103.7;

    private static final String _TITLE = "tspan3771";

    /**
     * Subplot tables are indexed by subplot, then trace. The inner arrays of names, colors and
     * line elements run in parallel, and every outer array needs one entry per bounding box in
     * _SUBPLOTBBS.
     */
    private static final String[][] _SUBPLOTNAMES =
        {
            {"P1", "P2", "P3", "P"}
        };
    
    private static final Color[][] _SUBPLOTCOLORS =
        {
            {Color.red,Color.green,Color.blue,Color.black}
        };
    
    /**
     * IDs of the SVG paths whose d attribute each trace rewrites.
     */
    private static final String[][] _SUBPLOTLINEELMS =
        {
            {"path4148", "path4150","path4152","path3330"}
        };
    
    private static final String[] _SUBPLOTBBS =
        {
            "rect7022"
        };
    
    /**
     * Per-subplot clamping range; values outside it are drawn at the box edge.
     */
    private static final double[] _SUBPLOTMINY =
        {
            0,
        };

    private static final double[] _SUBPLOTMAXY =
        {
            75,
        };
    
    /**
     * IDs of the time label elements under each subplot, one per tick drawn.
     */
    private static final String[][] _SUBPLOTXELEMS =
        {
            {"text7066","text7070","text7074","text7078"}
        };

    private static final String[][] _SUBPLOTYELEMS =
        {
            {"tspan7208","tspan7212","tspan7216","tspan7220","tspan7224"}
        };

    // copy the names here that are used in the subplots!

    private static final String[] _REGS =
        {
            "P1", "P2", "P3", "P"
        };

    /**
     * _UNITS, _FORMATS and _NUMPATHS run parallel to _REGS: register i is printed with format i
     * and unit i into text element i.
     */
    private static final String[] _UNITS =
        {
            "kW","kW","kW","kW"
        };
    
    
    private static final DecimalFormat[] _FORMATS =
        {
            TWODOTONE, TWODOTONE, TWODOTONE, TWODOTONE
        };

    private static final String[] _NUMPATHS =
        {   
            // the tspan IDs in the SVG
            "tspan3726","tspan3730","tspan3734", "tspan3738"
        };

    /**
     * Starting register values; the run loop overwrites only regs[0], so the other registers keep
     * these.
     */
    private static final double[] _INIT =
        {
            15,30,45,60
        };

    /**
     * Written by the background thread and read on the canvas update thread.
     */
    private double[] regs;

    private RMITransportDetails rmiTrD;

    private StandardSubstationRMIClient rmiSwC;
    
    /* giving the system some time to recover from a communication loss */
    private static final int BACKOFF = 2000;

    /* is this displet connected to some underlying server */
    private boolean connected;

    /* the time the connection was last lost */
    private long lastConnected;

    /* when to try next connection */
    private long nextConnected;
    
    /* show the operator controls? */
    protected boolean controlEnabled = false;

    /* The background thread which queries the substation and updates the display */
    private Thread myThread;

    /* sub plotters */
    private InstrumentSubPlot[] subplots;

    /**
     * One series per subplot and trace, each getting one sample per turn of run.
     */
    private StackableDataSeries[][] sdata;

    /* title of the plot */
    private String title;

    /* target */
    private String host;
    
    private String substn;

    private String instrName;

    /* Set up the registers and data series */
    public NiceDataPlotDisplet()
    {
        super();

        // regs is sized by _REGS but filled from _INIT, so _INIT needs at least as many entries.
        regs = new double[_REGS.length];
        for (int i = 0; i < regs.length; i++) {
            regs[i] = _INIT[i];
        }
        
        sdata = new StackableDataSeries[_SUBPLOTNAMES.length][];
        for (int i = 0; i < sdata.length; i++) {
            sdata[i] = new StackableDataSeries[_SUBPLOTNAMES[i].length];
            for (int j = 0; j < sdata[i].length; j++) {
                sdata[i][j] = new StackableDataSeries(120000L*10);
            }
        }
        
        // Filled lazily in updateNumbers, once the document can be searched for the subplot
        // elements.
        subplots = new InstrumentSubPlot[_SUBPLOTBBS.length];

        lastConnected = 0;
        nextConnected = 0;
        rmiTrD = null;
        rmiSwC = null;
        connected = false;
    }

    /* Graphically paint and update */
    public void paintDisplet(java.awt.Graphics2D g2)
    {
        // don't paint the displet on the screen!
    }
    
    /* Get the selectlet stub */
    public AbstractSelectletStub getSelectletStub()
    {
        return mySelectlet;
    }

    /* Get the displet name */
    public String getDispletName()
    {
        return "Panel instrument"; 
    }

    /* Gained focus - displet is selected! */
    public String gainedFocus()
    {
        // Each target setting comes from the extra arguments and falls back to a built-in default
        // when absent.
        host = xargs.get("host");
        if (host == null) {
            host = "labhost.example";
        }

        substn = xargs.get("substn");
        if (substn == null) {
            substn = "319-2";
        }

        instrName = xargs.get("instr");
        if (instrName == null) {
            instrName = "Dumpload";
        }

        title = xargs.get("title");
        if (title == null) {
            // The default title joins instrument and substation, e.g. Dumpload@319-2.
            title = instrName+"@"+substn;
        }

        this.setLayout(new BorderLayout());
	canvas = new JSVGIgnoreViewBoxCanvas();

	this.add(canvas);
        canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        // The thread starts only after the document is captured, so run and updateNumbers find it
        // set.
        canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter(){
                @Override 
                    public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
                    document = canvas.getSVGDocument();
                    myThread = new Thread(NiceDataPlotDisplet.this);
                    myThread.start();
		}
		
            });
        try {
            File f = new File("media/powerplot_background.svg");
            // The background SVG path is resolved against the working directory.
            canvas.setURI(f.toURI().toString());
        }
        catch (Exception e) { e.printStackTrace(); log.error(e.getMessage(),e);}
        // Returns the selectlet's activation result, or null when there is no selectlet.
        if (mySelectlet != null) {
            return mySelectlet.activate(myScreen);
        } else {
            return null;
        }
        
    }
    
    /* Background thread */
    public void run()
    {
        // The first connect attempt is made here; on failure, connected stays false and the next
        // try is set BACKOFF ms ahead.
        startConnection();

        while (!Thread.interrupted()) {

            // Reconnects wait until nextConnected, and each failed try moves it on by BACKOFF. A
            // link lost at t is retried near t+2 s, t+4 s, t+6 s.
            if (!connected && (System.currentTimeMillis() >= nextConnected)) {
                try {

                    rmiSwC.setTransportDetails(rmiTrD);
                    connected = true;

                } catch (CommunicationException e) {
                    nextConnected = nextConnected + BACKOFF;
                    e.printStackTrace(); log.error(e.getMessage(),e);
                } // try reconnect
            } // if not connected

            if (connected) {
                try {

                    CompositeMeasurement psum =
                        rmiSwC.getActivePower(2);

                    // Only the first register is updated, with the reading's sign inverted.
                    regs[0] = -psum.value;


                } catch (MissingResourceException e) {
                    // Any of these failures marks the link down and schedules a reconnect BACKOFF
                    // ms later; the loop itself keeps running.
                    e.printStackTrace(); log.error(e.getMessage(),e);
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    nextConnected = lastConnected + BACKOFF;
                } catch (InternalServerException e) {
                    e.printStackTrace(); log.error(e.getMessage(),e);
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    nextConnected = lastConnected + BACKOFF;
                } catch (CommunicationException e) {
                    e.printStackTrace(); log.error(e.getMessage(),e);
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    nextConnected = lastConnected + BACKOFF;
                } // try get active power
            } // if connected
                    
            /* update the data series */
            long ctime  = System.currentTimeMillis();
            // A sample goes into every series on each turn, even while disconnected, using the
            // last register values, so the curves keep advancing.
            for (int j = 0; j < sdata.length; j++) {
                for (int i = 0; i < sdata[j].length; i++) {
                    // Each trace name must appear in _REGS; otherwise the -1 index throws
                    // ArrayIndexOutOfBoundsException.
                    sdata[j][i].append(ctime,regs[getRegIndexForSubplot(j,i)]);
                }
            } 

            /* now update the canvas */
            try {
                // DOM changes go through Batik's update queue. invokeAndWait blocks until the
                // repaint is done, so no sample is appended while a series is being read.
                canvas.getUpdateManager().getUpdateRunnableQueue().
                    invokeAndWait(new Runnable() {
                            @Override public void run() { 
                                updateNumbers();
                            }
                        });
            } catch (java.lang.InterruptedException e) {
                // The interrupt flag is restored and the loop left, so stopConnection still runs.
                Thread.currentThread().interrupt();
                break;
            } // try..catch for updating

            /* wait for 1 second */
            try { Thread.sleep(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        } // while stuff

        // Reached only after an interrupt, such as the one from lostFocus.
        stopConnection();
        
    } // run

    /**
     * Runs on the canvas update thread and does nothing until a document is known.
     */
    private void updateNumbers()
    {
        if (document != null) {
            /* update the plots first! */
            for (int k = 0; k < subplots.length; k++) {
                // Element lookup happens once, on the first repaint after the document exists.
                if (subplots[k] == null) {
                    subplots[k] =
                        new InstrumentSubPlot(_SUBPLOTNAMES[k],_SUBPLOTCOLORS[k],
                                      sdata[k],true,_SUBPLOTMINY[k],_SUBPLOTMAXY[k],
                                  getElements(_SUBPLOTLINEELMS[k]),getBBFromRect(_SUBPLOTBBS[k]),
                                              getElements(_SUBPLOTXELEMS[k]),null,null,null);
                                            
                }
                subplots[k].paint();
            }

            for (int i = 0; i < _NUMPATHS.length; i++) {
                if (_NUMPATHS[i] != null) {
                    Element elt = document.getElementById(_NUMPATHS[i]);
                    if (elt != null) {
                        // A register of 5 with format 00.0 and unit kW shows as 05.0kW.
                        String vout = _FORMATS[i].format(regs[i])+_UNITS[i];
                        elt.setTextContent(vout);
                    }
                }
            }
        }
    }

    private Rectangle2D.Double getBBFromRect(String rectname)
    {
        // Returns null when there is no document or no element with that ID. Otherwise all four
        // attributes must parse as numbers, or Double.valueOf throws NumberFormatException.
        Rectangle2D.Double rv = null;
        if (document != null) {
            Element elm = document.getElementById(rectname);
            if (elm != null) {
                String xs = elm.getAttribute("x");
                String ys = elm.getAttribute("y");
                String ws = elm.getAttribute("width");
                String hs = elm.getAttribute("height");
                rv = new Rectangle2D.Double(Double.valueOf(xs),
                                            Double.valueOf(ys),
                                            Double.valueOf(ws),
                                            Double.valueOf(hs));
            } // elm exists
        } // if document exists
        return rv;
    }

    
    
    /**
     * Finds a register by name; the first match wins, and the result is NaN when no name matches.
     */
    private double getRegValue(String name)
    {
        for (int i = 0; i < _REGS.length; i++) {
            if (_REGS[i].equals(name)) {
                return regs[i];
            }
        }
        return Double.NaN;
    } // getRegValue

    /* find the reg index for a given subplot in the 2D subplot array */
    private int getRegIndexForSubplot(int plot, int trace)
    {
        // Returns the trace name's position in _REGS, or -1 if it is absent.
        String pn = _SUBPLOTNAMES[plot][trace];
        for (int i = 0; i < _REGS.length; i++) {
            if (_REGS[i].equals(pn)) {
                return i;
            }
        }
        return -1;
    }
    
    private Element[] getElements(String[] elmnames)
    {
        // The result has one slot per name; a slot stays null when there is no document or no
        // element with that ID.
        Element[] rv = new Element[elmnames.length];
        if (document != null) {
            for (int i = 0; i < elmnames.length; i++) {
                rv[i] = document.getElementById(elmnames[i]);
            }
        } // if doc != null
        return rv;
    } // getElements
    
    /* Start a RMI connection */
    public void startConnection()
    {
        String interfaceName;

        interfaceName = "typebased_RMI_Substation";
        
        // Uses port 1099, the usual RMI registry port, on the host and substation set in
        // gainedFocus.
        rmiTrD = new RMITransportDetails(host, 1099, interfaceName, substn);
        rmiSwC = new StandardSubstationRMIClient();
        
        try {
            
            // Any exception here is caught and only schedules a retry; run keeps the client and
            // transport details for later attempts.
            rmiSwC.setTransportDetails(rmiTrD);
            connected = true;
            
        } catch (Exception e) {
            e.printStackTrace(); log.error(e.getMessage(),e);
            connected = false;
            lastConnected = System.currentTimeMillis();
            nextConnected = lastConnected + BACKOFF;
        } // try connect
    } // startConnection
    
    /* Stop the RMI connection */
    public void stopConnection()
    {
        // Errors while stopping are ignored so the client reference and flag are always reset.
        try { rmiSwC.stop(); } catch (Exception e) {}
        rmiSwC = null;
        connected = false;
    } // stopConnection

    /* Remove the GUI */
    public void lostFocus()
    {
        // The interrupt ends the run loop at its next check, sleep or update wait; the thread then
        // closes the connection itself.
        if (myThread != null) {
            myThread.interrupt();
        }
	this.removeAll();
	
        if (canvas != null) {
            try {
                canvas.stopProcessing();
                canvas.dispose();
                canvas.setURI(null); // release the file!
            }
            catch (Exception e) { e.printStackTrace(); log.error(e.getMessage(),e);}
            canvas = null;
        }

        if (interval != null) {
            window.clearInterval(interval);
            interval = null;
        }

        // With the document cleared, a late updateNumbers call does nothing.
        document = null;
        window = null;
    } // lostFocus

    @Override
    public Class<? extends AbstractSelectlet> getSelectletClass()
    {
        return PanelInstrumentSelectlet.class;
    }
} // NiceDataPlotDisplet
