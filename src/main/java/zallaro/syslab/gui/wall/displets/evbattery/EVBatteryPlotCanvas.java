package zallaro.syslab.gui.wall.displets.evbattery;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.rrd4j.graph.RrdGraph;
import org.rrd4j.graph.RrdGraphDef;

/**
 * Panel for displaying various plots
 * 
 */
public class EVBatteryPlotCanvas extends Canvas implements Runnable {

	/**
	 * AWT canvas that renders an rrd4j graph into an offscreen image on its own thread and scales
	 * that image to the canvas.
	 */
	private static final Logger log = LogManager.getLogger(EVBatteryPlotCanvas.class);
	private static final long serialVersionUID = 1L;

	/**
	 * The graph is rebuilt at most once every 5 seconds, whatever the repaint rate.
	 */
	private static final long REPAINT_TIME = 5000;

	private String xLabel;
	private String yLabel;
	private String[] legendLabels;
	private String title;
	private long lastDraw;
	/**
	 * Lets several canvases offset their first redraw, so they do not all render at the same
	 * moment.
	 */
	private long repaintStagger = 0;
	private boolean dynamicYAxisScaling = false;
	private boolean isActive;
	private int yMin, yMax;
	private int width, height;
	private int xLabelUnit = Calendar.HOUR_OF_DAY;
	private int xLabelUnitCount = 3;
	private String xLabelUnitDateFormat = "HH:mm";
	private RrdGraphDef gdef;
	private boolean drawLegend;
	private int lastCanvasWidth = -1;
	private int lastCanvasHeight = -1;
	private BufferedImage offscreen = null;

	/**
	 * Constructs a plot canvas
	 * 
	 * @param width
	 * @param height
	 */
	public EVBatteryPlotCanvas(int width, int height) {
		this(width, height, 0, 100);
	}

	/**
	 * Constructs a plot canvas
	 * 
	 * @param width
	 * @param height
	 * @param yMin  minimum y value
	 * @param yMax  maximum y value
	 */
	public EVBatteryPlotCanvas(int width, int height, int yMin, int yMax) {
		this(width, height, yMin, yMax, 5, "", "", "", 0);
	}

	/**
	 * Constructs a plot canvas
	 * 
	 * @param width
	 * @param height
	 * @param yMin     minimum y value
	 * @param yMax     maximum y value
	 * @param ticks    number of ticks
	 * @param title    title
	 * @param xLabel   x label
	 * @param yLabel   y label
	 * @param repaintStagger delay in milliseconds before the first repaint cycle
	 */
	public EVBatteryPlotCanvas(int width, int height, int yMin, int yMax, int ticks, String title, String xLabel,
			String yLabel, long repaintStagger) {
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.WHITE);
		
		this.repaintStagger = repaintStagger;
        this.yMin = yMin;
		this.yMax = yMax;
		gdef = null;
		this.isActive = false;
		drawLegend = false;

		// Starting the clock here holds off the first render for at least REPAINT_TIME after
		// construction.
		lastDraw = System.currentTimeMillis();
		new Thread(this).start();
	}

	/**
	 * Renders only when REPAINT_TIME has passed and update() has already recorded a canvas size.
	 * Both sizes start at -1 to mark "not yet painted".
	 */
	private void prepareImage() {
		if (((System.currentTimeMillis() - lastDraw) >= REPAINT_TIME)
				&& (lastCanvasWidth != -1 && lastCanvasHeight != -1)) {
			// Font sizes follow the canvas width, for example 400 px wide gives a 20 pt title and
			// 10 pt labels.
			int fontSizeTitle = width / 20;
			int fontSizeLabels = width / 40;
			Font font = new Font("Helvetica", Font.BOLD, fontSizeTitle);
			Font font2 = new Font("Helvetica", Font.BOLD, fontSizeLabels);

			if (gdef != null) {
				try {

					// The current y limits are applied to the shared definition on every render,
					// so the latest setYMin and setYMax values take effect.
					gdef.setMaxValue(yMax);
					gdef.setMinValue(yMin);
					gdef.setAntiAliasing(true);
					gdef.setShowSignature(false);

					gdef.setLargeFont(font);
					gdef.setSmallFont(font2);

					gdef.setWidth(width);
					gdef.setHeight(height);
					gdef.setUnitsLength(4);

					gdef.setColor(1, Color.white);
					gdef.setColor(2, Color.white);
					gdef.setColor(3, Color.white);
					gdef.setColor(8, Color.black);
					gdef.setColor(4, Color.pink);
					gdef.setColor(5, Color.gray);
					gdef.setTimeAxis(Calendar.MINUTE, 15, Calendar.YEAR, 1, this.xLabelUnit, this.xLabelUnitCount, 1,
							this.xLabelUnitDateFormat);

					RrdGraph graph = new RrdGraph(gdef);

					// rrd4j may report a final image size that differs from the requested width
					// and height, so the buffer is sized from the graph info.
					int rgw = graph.getRrdGraphInfo().getWidth();
					int rgh = graph.getRrdGraphInfo().getHeight();

					BufferedImage bi = new BufferedImage(rgw, rgh, BufferedImage.TYPE_INT_RGB);

					graph.render(bi.getGraphics());

					// The graph is scaled to the last known canvas size, so it fills the canvas
					// even when rrd4j's output size differs.
					offscreen = new BufferedImage(lastCanvasWidth, lastCanvasHeight, BufferedImage.TYPE_INT_RGB);
					Graphics2D g2 = (Graphics2D) offscreen.getGraphics();
					g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					g2.drawImage(bi, 0, 0, lastCanvasWidth, lastCanvasHeight, 0, 0, rgw, rgh, this);

					// The timestamp is updated only after a successful render. An IOException
					// leaves it unchanged, so the next cycle tries again.
					lastDraw = System.currentTimeMillis();

				} catch (IOException e) {
				}

			}
			
		}

	}

	/**
	 * Paints the offscreen image onto the canvas and records the canvas size
	 * 
	 * @param g
	 */
	@Override
	public void update(Graphics g) {
		// Paint the offscreen image
		width = g.getClipBounds().width;
		// The clip bounds are taken as the canvas size. That size is used both for the next
		// render's fonts and dimensions and for scaling.
		height = g.getClipBounds().height;

		lastCanvasWidth = width;
		lastCanvasHeight = height;

		// Until the first successful render, nothing is drawn.
		if (offscreen != null) {
			g.drawImage(offscreen, 0, 0, this);
		}

	}

	/**
	 * Draw plot legend
	 * 
	 * @param drawLegend true to draw the plot legend.
	 */
	public void drawLegend(boolean drawLegend) {
		this.drawLegend = drawLegend;
	}

	/**
	 * Sets the legend lables
	 * 
	 * @param labels The labels to put on the plot
	 */
	public void setLegendLabels(String[] labels) {
		this.legendLabels = labels;
	}

	/**
	 * Sets dynamic Y axis scaling
	 * 
	 * @param dynamic true to enable dynamic Y axis
	 */
	public void setDynamicYAxis(boolean dynamic) {
		dynamicYAxisScaling = dynamic;
	}

	/**
	 * Gets dynamic Y axis flag
	 * 
	 * @return true if dynamic Y range is enabled
	 */
	public boolean getDynamicYAxis() {
		return dynamicYAxisScaling;
	}

	/**
	 * Sets the Title of the curve
	 * 
	 * @param title A new curve title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the X label
	 * 
	 * @param xLabel A new X label
	 */
	public void setXLabel(String xLabel) {
		this.xLabel = xLabel;
	}

	/**
	 * Sets the y label
	 * 
	 * @param yLabel A new Y label
	 */
	public void setYLabel(String yLabel) {
		this.yLabel = yLabel;
	}

	/**
	 * Sets the minimum y value
	 * 
	 * @param yMin A new minimum value.
	 */
	public void setYMin(int yMin) {
		// With dynamic scaling on, outside y limits are ignored.
		if (dynamicYAxisScaling) {
			return;
		}
		this.yMin = yMin;
	}

	/**
	 * Sets the maximum y value
	 * 
	 * @param yMax A new maximum value.
	 */
	public void setYMax(int yMax) {
		if (dynamicYAxisScaling) {
			return;
		}
		this.yMax = yMax;
	}

	/**
	 * Sets the graph definition to render
	 * 
	 * @param gdef The graph definition.
	 */
	public void setGraphDef(RrdGraphDef gdef) {
		this.gdef = gdef;
	}

	/**
	 * Sets if the canvas is active. Inactive canvas will not update.
	 * 
	 * @param active
	 */
	public void setIsActive(boolean active) {
		this.isActive = active;
		
	}

	/**
	 * Sets the time scale that the Canvas will display on the x-axis.
	 * 
	 * @param unit
	 *            The Calendar unit.
	 * @param count
	 *            The number of units to count for each label on the x-axis.
	 * @param dateFormat
	 *            The date format of the labels.
	 * 
	 */
	public void scaleXAxisUnit(int unit, int count, String dateFormat) {
		this.xLabelUnit = unit;
		this.xLabelUnitCount = count;
		this.xLabelUnitDateFormat = dateFormat;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(repaintStagger);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// Renders and repaints only while active. The loop never ends, and errors while sleeping
		// are logged.
		while (true) {

			if(isActive) {
				prepareImage();
				repaint();
			}
			try {
				Thread.sleep(REPAINT_TIME);
			} catch (Exception e2) {
				e2.printStackTrace();
				log.error(e2.getMessage(), e2);
			}

		}
	}

}
