package zallaro.syslab.gui.wall.displets.battery;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Calendar;

import org.rrd4j.graph.RrdGraph;
import org.rrd4j.graph.RrdGraphDef;

/**
 * The BatteryPlotCanvas inherits the methods from the Canvas and draws the specified graph.
 */
public class BatteryPlotCanvas extends Canvas implements Runnable {

    private static final long serialVersionUID = 1L;

    /** The time in msec between repaints. */
    private final static long REPAINT_TIME = 5000;
    
    private String xLabel;
    private String yLabel;
    private String[] legendLabels;
    private String title;

    private long lastDraw;

	
	private long repaintStagger = 0;

    private boolean dynamicYAxisScaling = false;

    private boolean isActive;

    private int yMin;
    private int yMax;
    private int ticks;
    private int width;
    private int height;
    
    /* The graph definition that is rendered onto the canvas */
    private RrdGraphDef gdef;

    private boolean drawLegend;
    private int lastCanvasWidth = -1;
    private int lastCanvasHeight = -1;
    private BufferedImage offscreen = null;
    private Thread thr;
    
    /**
     * Constructs a new BatteryPlotCanvas with default y-min (0) and y-max (100), 
     * empty labels for the axis and 5 tick marks.
     */
    public BatteryPlotCanvas(int width, int height) {
    	this(width, height, 0, 100);
    }
    
    /**
	 * Constructs a new BatteryPlotCanvas with specified y-min and y-max, empty labels for the axis and 5 tick marks.
	 * 
	 * @param yMin The y axis minimum.
	 * @param yMax The y axis maximum.
	 */
    public BatteryPlotCanvas(int width, int height, int yMin, int yMax) {
    	this(width, height, yMin, yMax, 5, "", "", "", 0);
    }
    
    /**
     * Constructs a new BatteryPlotCanvas with specified y-min and y-max.
     * This constructor also takes a variable stagger, which easily can be used to prevent multiple plots from repainting at the same time,
     * and causing consecutive lock-ups.
     * 
     * @param yMin The y axis minimum.
     * @param yMax The y axis maximum.
     * @param ticks The number of tick marks.
     * @param title Title of the visualization.
     * @param xLabel The label for the x axis.
     * @param yLabel The label for the y axis.
     * @param repaintStagger The time to wait before first repainting of the BatteryPlotCanvas.
     */
    public BatteryPlotCanvas(int width, int height, int yMin, int yMax, int ticks, String title, String xLabel, String yLabel, long repaintStagger){
        setPreferredSize(new Dimension(width, height));
        setBackground(Color.WHITE);
        this.repaintStagger = repaintStagger;

        this.yMin = yMin;
        this.yMax = yMax;

        gdef = null;        
        isActive = false;

        drawLegend = false;
		lastDraw = System.currentTimeMillis();

		thr = new Thread(this);
		thr.start();
    }

    
    private void prepareImage(){
    	
    	// Redraws are throttled to one every REPAINT_TIME ms, and nothing is drawn until update()
    	// has recorded a canvas height. Because lastDraw is set in the constructor, the first
    	// image appears no earlier than 5000 ms after construction.
    	if (System.currentTimeMillis() - lastDraw < REPAINT_TIME || lastCanvasWidth == 1 || lastCanvasHeight == -1) return;

    	// Font sizes follow the last clip width, so a 400 px wide canvas gets a 20 pt large font
    	// and a 10 pt small font.
    	Font largeFont = new Font("Helvetica", Font.BOLD, width/20);
    	Font smallFont = new Font("Helvetica", Font.BOLD, width/40);    	

    	// With no graph definition set, offscreen stays null and update() draws nothing.
    	if (gdef != null){
			try {
				gdef.setMaxValue(yMax);
				gdef.setMinValue(yMin);
				gdef.setAntiAliasing(true);
				gdef.setShowSignature(false);
				gdef.setLargeFont(largeFont);
				gdef.setSmallFont(smallFont);
				gdef.setWidth(width);
				gdef.setHeight(height);
				gdef.setUnitsLength(4);
				gdef.setColor(1, Color.white);
				gdef.setColor(2, Color.white);
				gdef.setColor(3, Color.white);
				gdef.setColor(8, Color.black);
				gdef.setColor(4, Color.pink);
				gdef.setColor(5, Color.gray);
				gdef.setTimeAxis(Calendar.MINUTE, 15, Calendar.HOUR_OF_DAY, 1, Calendar.HOUR_OF_DAY, 4, 0, "HH:mm");
				// RrdGraph may produce an image of a different size than requested, so its
				// reported size is read back before rendering.
				RrdGraph graph = new RrdGraph(gdef);
				
				int rgw = graph.getRrdGraphInfo().getWidth();
				int rgh = graph.getRrdGraphInfo().getHeight();
				BufferedImage bi = new BufferedImage(rgw, rgh, BufferedImage.TYPE_INT_RGB);
				graph.render(bi.getGraphics());				
				// The rendered graph is scaled into a buffer of the current canvas size, and
				// update() copies that buffer unscaled.
				offscreen = new BufferedImage(lastCanvasWidth, lastCanvasHeight, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = (Graphics2D)offscreen.getGraphics();
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);		
				
				g2.drawImage(bi, 0, 0, lastCanvasWidth, lastCanvasHeight, 0, 0, rgw, rgh, this);
				// This is set only after a successful render, so after an IOException the next
				// loop pass tries again.
				lastDraw = System.currentTimeMillis();
				
			} catch (IOException e) {				
			}
    		
    	}

    	

    }
    
    /**
     * Loading the buffered image into the canvas.
     * @param g The graphics all drawing is done on within a given BatteryPlotCanvas.
     */
    public void update(java.awt.Graphics g) {
		// The clip bounds stand in for the canvas size, and prepareImage() uses them for the
		// fonts, the graph size and the buffer.
		width = g.getClipBounds().width;
		height = g.getClipBounds().height;
		
		lastCanvasWidth = width;
		lastCanvasHeight = height;
	
		// Overriding update() without clearing the background avoids flicker, and the previous
		// image remains until a new one replaces it.
		if (offscreen != null)
			g.drawImage(offscreen, 0, 0, this);		
    }

    /**
     * Sets the draw legend property (for drawing/omitting the legend)
     * 
     * @param drawLegend
     */
    public void drawLegend(boolean drawLegend){
        this.drawLegend = drawLegend;
    }

    /**
     * Set the legend labels for the axis' 
     * 
     * @param labels
     */
    public void setLegendLabels(String[] labels) {
        this.legendLabels = labels;
    }

    public void setDynamicYAxis(boolean dynamic){
        dynamicYAxisScaling = dynamic;
    }
    
    public boolean getDynamicYAxis(){
        return dynamicYAxisScaling;
    }

    /**
     * Sets the title of the plot.
     * @param title The title to be loaded to the BatteryPlotCanvas.
     */
    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Sets the label on the x axis.
     * @param xLabel The label for the x axis.
     */
    public void setXLabel(String xLabel){
        this.xLabel = xLabel;
    }

    /**
     * Sets the label on the y axis.
     * @param yLabel The label for the y axis.
     */
    public void setYLabel(String yLabel){
        this.yLabel = yLabel;
    }

    /**
     * Sets the minimum y value of the plot.
     * @param yMin The new y minimum value.
     */
    public void setYMin(int yMin){
        // While dynamic scaling is on, the bounds stay fixed. Calls made in that time are dropped
        // and are not applied later.
        if (dynamicYAxisScaling) return;
        this.yMin = yMin;
    }

    /**
     * Sets the maximum y value of the plot.
     * @param yMax The new y maximum value.
     */
    public void setYMax(int yMax){
        if (dynamicYAxisScaling) return;
        this.yMax = yMax;
    }

    /**
     * Sets the tick marks count.
     * @param ticks The number of ticks wanted.
     */
    public void setTicks(int ticks){
        this.ticks = ticks;
    }
    
    public void setGraphDef(RrdGraphDef gdef)
    {
    	this.gdef = gdef;
    }
    
    public void setIsActive(boolean isActive)
    {
    	// Activation starts a repaint thread unless one, such as the one started by the
    	// constructor, is already running. Deactivating interrupts that thread.
    	if(isActive)
    	{
			if (thr == null)
			{
				thr = new Thread(this);
				thr.start();
			}
    	}
    	else
    	{
			if (thr != null)
			{
				thr.interrupt();
				thr = null;
			}		
    	}
    		
        this.isActive = isActive;
    }

    public void run() {

        // The repainting must be stagger, so that this repainter won't start
        // at same time as another, but start repainting sequencially
        // This wait will ensure this.
        try {
            // An interrupt during the stagger (deactivation) restores the flag, so the loop below
            // ends at once.
            Thread.sleep(repaintStagger);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        while(!Thread.interrupted()) {

            prepareImage();
            repaint();

            try{
                Thread.sleep(REPAINT_TIME);
            }catch(InterruptedException ex){
                // The interrupt flag is restored so that the loop condition ends the thread.
                Thread.currentThread().interrupt();
            }
        }
    }
}
