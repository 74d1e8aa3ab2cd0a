package zallaro.syslab.gui.widgets;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.rrd4j.graph.RrdGraph;
import org.rrd4j.graph.RrdGraphDef;

/**
 * Handles drawing of a plot, using RrdGraph to draw the graphics. This continuously draws the graph. As
 * this operation may be slow, we do everything on a separate thread. The isActive property defines whether
 * or not this canvas will actually draw anything.
 *
 */
public class PlotCanvas extends Canvas implements Runnable
{
	private static final Logger log = LogManager.getLogger(PlotCanvas.class);
	private static final long serialVersionUID = 1L;
	// The call to RRDGraph can be somewhat slow. It stacks up memory! We therefore do not re-render
	// the image unless it is at leat is old as this constant (milliseconds).
	private static final long REPAINT_TIME = 5000L;
	private String xLabel;
	private String yLabel;
	private String[] legendLabels;
        private String title;
	private long lastDraw;
	private long repaintStagger = 0L;
	private boolean dynamicYAxisScaling = false;
	private boolean isActive; // Do we actually draw or not?
	private int yMin, yMax;
	private int width, height;
        private int xLabelUnit = 11;
        private int xLabelUnitCount = 3;
        private String xLabelUnitDateFormat = "HH:mm";
	private RrdGraphDef gdef;
	private boolean drawLegend;
	private int lastCanvasWidth = -1;
	private int lastCanvasHeight = -1;
	private BufferedImage offscreen = null;

	/**
	 * Constructor: plot canvas with default ranges (0 to 100).
	 * @param width The width of the canvas.
	 * @param height The height of the canvas.
	 */
	public PlotCanvas( int width, int height )
	{
		this( width, height, 0, 100 );
	}

	/**
	 * Constructor: plot canvas with custom ranges.
	 * @param width Width of the canvas.
	 * @param height Height of the canvas.
	 * @param yMin Minimum Y value.
	 * @param yMax Mazximum Y value.
	 */
	public PlotCanvas( int width, int height, int yMin, int yMax )
	{
		this( width, height, yMin, yMax, 5, "", "", "", 0 );
	}

	public PlotCanvas( int width, int height, int yMin, int yMax, 
                int ticks, String title, String xLabel, String yLabel,
                long repaintStagger )
	{
	    // Set the preferred size of the canvas and set it to white background
            setPreferredSize(new Dimension(width, height));
            setBackground(Color.WHITE);
            // Set the repaintStagger - it governs not rendering all the plots at once
            // as rendering is a slow operation and using up memory.
            this.repaintStagger = repaintStagger;
            // Store scaling
            this.yMin = yMin;
            this.yMax = yMax;
            // By default there is no graph definition assigned
            gdef = null;
            // The canvas is initially inactive
            isActive = false;
            // Do not draw legend by default
            drawLegend = false;
            // And now, we start the animation thread
            lastDraw = System.currentTimeMillis();
            // The thread starts before the constructor returns, and it never exits, so each canvas
            // keeps one live thread for the life of the program.
            new Thread(this).start();
	}
	
	/**
	 * Prepare the image we draw.
	 */
	private void prepareImage()
	{
		// Determine whether or not it is OK to re-draw the plot. This is
		// done because rendering is cpu-heavy and it probably allocates
		// a lot of memory.

		// Initially, we check whether or not enough time has elapsed since last
		// rendering and that we do not divide by zero due to wrong application of
		// the code (motto: "the best way to avoid an exception is not too see it")
		if (System.currentTimeMillis() - lastDraw < REPAINT_TIME)
			return;
                // This guard passes until update has run at least once, since both sizes start at
                // -1 and the image size below depends on them.
                if (lastCanvasWidth == 1 || lastCanvasHeight == -1)
                    return;
		// Create the fonts we use when drawing
		Font font = new Font("Helvetica", Font.BOLD, width / 20);
		Font font2 = new Font("Helvetica", Font.BOLD, width / 40);
                if (gdef == null)
                    return;
		try
		{
                        // Setup the properties of the graph
                        gdef.setMaxValue(yMax);
                        gdef.setMinValue(yMin);
                        gdef.setAntiAliasing (true);
                        gdef.setShowSignature (false);
                        gdef.setLargeFont (font);
                        gdef.setSmallFont (font2);
                        gdef.setWidth(width);
                        gdef.setHeight(height);
                        gdef.setUnitsLength(4);

                        // Element colors, by element index
                        gdef.setColor(1, Color.white);
                        gdef.setColor(2, Color.white);
                        gdef.setColor(3, Color.white);
                        gdef.setColor(8, Color.black);
                        gdef.setColor(4, Color.pink);
                        gdef.setColor(5, Color.gray);                       
                        // X-axis label
                        gdef.setTimeAxis(12, 15, 1, 1, xLabelUnit, xLabelUnitCount, 1, xLabelUnitDateFormat);
                                                
                        // The graph is rendered at the size RrdGraph reports, which can differ
                        // from the requested width and height, then scaled to the canvas below.
                        RrdGraph graph = new RrdGraph(gdef);
                        // Render the graph to an image
                        int rgw = graph.getRrdGraphInfo().getWidth();
                        int rgh = graph.getRrdGraphInfo().getHeight();
                        BufferedImage bi = new BufferedImage(rgw, rgh,
                                                             BufferedImage.TYPE_INT_RGB);
                        Graphics bg = bi.getGraphics();
			graph.render(bg);
                        // A fresh image is allocated on each render and swapped in, so update only
                        // ever draws a fully rendered picture.
                        offscreen = new BufferedImage(lastCanvasWidth, lastCanvasHeight, 
                                BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = (Graphics2D) offscreen.getGraphics();
                        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2.drawImage(bi, 0, 0, lastCanvasWidth, lastCanvasHeight,0,0,rgw,rgh, this);
			// The timestamp is set only on success, so after an IOException the next loop pass
			// tries again.
			lastDraw = System.currentTimeMillis();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * We override the update method to only do the re-render when it is needed.
	 */
	@Override
	public void update( Graphics g )
	{
            // Any repaint with a smaller clip region shrinks the stored size, and the next render
            // uses that size.
            width = g.getClipBounds().width;
            height = g.getClipBounds().height;
            lastCanvasWidth = width;
            lastCanvasHeight = height;
            // Until the first render succeeds nothing is drawn, and the background is not cleared
            // either.
            if (offscreen != null)
                g.drawImage(offscreen, 0, 0, this);
	
	}

	public void drawLegend( boolean drawLegend )
	{
		this.drawLegend = drawLegend;
	}

	public void setLegendLabels( String[] labels )
	{
		this.legendLabels = labels;
	}

	public void setDynamicYAxis( boolean dynamic )
	{
		dynamicYAxisScaling = dynamic;
	}

	public boolean getDynamicYAxis()
	{
		return dynamicYAxisScaling;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public void setXLabel( String xLabel )
	{
		this.xLabel = xLabel;
	}

	public void setYLabel( String yLabel )
	{
		this.yLabel = yLabel;
	}

	/**
	 * While dynamic scaling is on, the fixed limits ignore new values.
	 */
	public void setYMin( int yMin )
	{
		if (dynamicYAxisScaling)
			return;
		
		this.yMin = yMin;
	}

	public void setYMax( int yMax )
	{
		if (dynamicYAxisScaling)
			return;
		
		this.yMax = yMax;
	}

	public void setGraphDef( RrdGraphDef gdef )
	{
		this.gdef = gdef;
	}

	public void setIsActive( boolean isActive )
	{
		this.isActive = isActive;
	}
        
        public void scaleXAxisUnit(int unit, int count, String dateFormat)
        {
            this.xLabelUnit = unit;
            this.xLabelUnitCount = count;
            this.xLabelUnitDateFormat = dateFormat;
        }

	@Override
	public void run()
	{
	    // Start rendering, but stagger any simulataneous activity indicator panels to
	    // reduce load and memory usage.
		try
		{
			// The initial sleep lets canvases created together render at different times.
			Thread.sleep(repaintStagger);
		}
		catch (Exception e)
		{
			e.printStackTrace();
                        log.error(e.getMessage(), e);
		}

	    // Render forever and ever - here we would probably need to do somehting about
	    // return conditions too
		while (true)
		{
			// We only do this when the plot canvas is active
			if (isActive)
			{
				// The render throttles itself to REPAINT_TIME, while repaint runs on every pass to
				// blit the last image.
				prepareImage();
				repaint();
			}

			// Sleep for some time
			try
			{
				// An interrupt is only logged, so the loop cannot be stopped this way.
				Thread.sleep(REPAINT_TIME);
			}
			catch (Exception e)
			{
				e.printStackTrace();
                                log.error(e.getMessage(), e);
			}
		}
	}
}
