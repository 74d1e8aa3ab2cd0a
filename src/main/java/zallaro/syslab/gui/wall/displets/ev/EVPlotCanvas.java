/*
 * Shows an rrd4j graph on an AWT Canvas. The owner supplies an RrdGraphDef and Y limits, and the
 * canvas's own thread, started by the constructor, renders them. After waiting repaintStagger ms
 * once, that thread runs every REPAINT_TIME ms while the canvas is active. Each pass renders the
 * definition into an image, stretches it to the canvas size last seen by update, and calls
 * repaint, whose update just draws that image. Rendering therefore needs at least one earlier
 * paint to learn the size. The size fields are written by update on the painting thread and read
 * by the refresh thread.
 */
package zallaro.syslab.gui.wall.displets.ev;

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

public class EVPlotCanvas extends Canvas implements Runnable {

	// DEBUGGING VARIABLE
	private static final Logger log = LogManager.getLogger(EVPlotCanvas.class);

	// BASIC VARIABLES
	private static final long serialVersionUID = 1L;
	/**
	 * Used both as the loop sleep and as the minimum gap that prepareImage requires since
	 * lastDraw.
	 */
	private static final long REPAINT_TIME = 5000; // period between two graph renders, in ms

	// INTERNAL VARIABLES
	private String xLabel, yLabel;
	private String[] legendLabels;
	private String title;
	private long lastDraw; // time of the last render, in ms
	private long repaintStagger = 0; // initial delay before the refresh loop starts, in ms
	private boolean dynamicYAxisScaling = false;
	private boolean isActive;

	private int yMin, yMax; // axes minimum and maximum
	private int ticks; // tick count
	private int width, height;

	// Time axis label unit (Calendar field), unit count and date format
	private int xLabelUnit;
	private int xLabelUnitCount;
	private String xLabelUnitDateFormat;

	// RRD VARIABLES
	private RrdGraphDef gdef;
	private boolean drawLegend;

	// OFFSCREEN IMAGE
	private int lastCanvasWidth = -1;
	private int lastCanvasHeight = -1;
	private BufferedImage offscreen = null;

	// CONSTRUCTORS
	public EVPlotCanvas(int width, int height) {
		this(width, height, 0, 100);
	}

	public EVPlotCanvas(int width, int height, int yMin, int yMax) {
		this(width, height, yMin, yMax, 5, "", "", "", 0L);
	}

	public EVPlotCanvas(int width, int height, int yMin, int yMax, int ticks, String title, String xLabel,
			String yLabel, long repaintStagger) {
		// CANVAS FORMATTING
		super();
		this.xLabelUnit = 12;
		this.xLabelUnitCount = 10;
		this.xLabelUnitDateFormat = "HH:mm";
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.WHITE);

		// INNER VARIABLES
		this.repaintStagger = repaintStagger;
		this.yMin = yMin;
		this.yMax = yMax;
		gdef = null;
		isActive = false; // inactive until enabled
		drawLegend = false;
		// Starting the clock at construction means the first render happens at least REPAINT_TIME
		// after the canvas is created.
		lastDraw = System.currentTimeMillis();

		(new Thread(this)).start(); // autostart data refresher
	}

	// IMAGE GENERATION
	private void prepareImage() {
		// skipping actual prep if previous repaint was too tight
		if ((System.currentTimeMillis() - lastDraw >= REPAINT_TIME) && (lastCanvasWidth != 1) && (lastCanvasHeight != -1)) {
			// The fonts scale with the canvas width: 600 pixels gives 30 and 15 point.
			final Font font = new Font("Helvetica", Font.BOLD, width / 20);
			final Font font2 = new Font("Helvetica", Font.BOLD, width / 40);
			if (gdef != null) {
				try {
					int rgw;
					int rgh;

					// The Y limits are reapplied at every render, so setYMin and setYMax take
					// effect at the next render.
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
					gdef.setTimeAxis(12, 15, 1, 1, xLabelUnit, xLabelUnitCount, 1, xLabelUnitDateFormat);

					// RrdGraph sets the image size itself, margins and labels included, so the
					// graph is first drawn at that size into bi.
					RrdGraph graph = new RrdGraph(gdef);
					rgw = graph.getRrdGraphInfo().getWidth();
					rgh = graph.getRrdGraphInfo().getHeight();
					BufferedImage bi = new BufferedImage(rgw, rgh, BufferedImage.TYPE_INT_RGB);
					graph.render(bi.getGraphics());
					offscreen = new BufferedImage(lastCanvasWidth, lastCanvasHeight, BufferedImage.TYPE_INT_RGB);

					// Rescale the rendered graph to the canvas dimensions
					Graphics2D g2 = (Graphics2D) offscreen.getGraphics();
					g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

					// Stretches the full rendered graph onto the whole canvas with bicubic
					// interpolation. The result replaces offscreen, which update then draws.
					g2.drawImage(bi, 0, 0, lastCanvasWidth, lastCanvasHeight, 0, 0, rgw, rgh, this);

					lastDraw = System.currentTimeMillis();
				} catch (IOException e) {
				}
			}
		}
	}

	// REDRAWING
	@Override
	public void update(Graphics g) {
		// (Setting canvas size)
		width = g.getClipBounds().width;
		// The clip bounds are taken as the canvas size; on a full repaint they cover the whole
		// canvas. Overriding update skips the default background clear, so the old image is simply
		// overdrawn.
		height = g.getClipBounds().height;
		lastCanvasWidth = width;
		lastCanvasHeight = height;

		// Draw the last prepared image
		if (offscreen != null) {
			g.drawImage(offscreen, 0, 0, this);
		}
	}

	// GRAPH FEATURES
	public void drawLegend(boolean drawLegend) {
		this.drawLegend = drawLegend;
	}

	public void setLegendLabels(String[] labels) {
		legendLabels = labels;
	}

	// Y AXIS
	public void setDynamicYAxis(boolean dynamic) {
		dynamicYAxisScaling = dynamic;
	}

	public boolean getDynamicYAxis() {
		return dynamicYAxisScaling;
	}

	// TEXTUAL LABELS
	public void setTitle(String title) {
		this.title = title;
	}

	public void setXLabel(String xLabel) {
		this.xLabel = xLabel;
	}

	public void setYLabel(String yLabel) {
		this.yLabel = yLabel;
	}

	public void setYMin(int yMin) {
		// With dynamic scaling on, the owner's limits are ignored and the previous ones stay.
		if (dynamicYAxisScaling) {
			return;
		}
		this.yMin = yMin;
	}

	public void setYMax(int yMax) {
		if (dynamicYAxisScaling) {
			return;
		}
		this.yMax = yMax;
	}

	public void setGraphDef(RrdGraphDef gdef) {
		this.gdef = gdef;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Only stores the values; prepareImage passes them to setTimeAxis at the next render.
	 */
	public void scaleXAxisUnit(int unit, int count, String dateFormat) {
		xLabelUnit = unit;
		xLabelUnitCount = count;
		xLabelUnitDateFormat = dateFormat;
	}

	// LOOP
	@Override
	public void run() {
		try {
			// Runs once, so canvases built with different staggers start their render cycles at
			// different times.
			Thread.sleep(repaintStagger);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// Never exits. An inactive canvas keeps sleeping and checks isActive again every
		// REPAINT_TIME.
		while (true) {
			if (isActive) {
				prepareImage();
				repaint();
			}

			try {
				Thread.sleep(REPAINT_TIME);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
		}
	}
}
