/*
 * Renders a room's info panel: a grey rounded box with the room title and current temperature, a
 * small plot of temperature history, and coloured on/off legends for the room's motion sensors and
 * lights. updateTemperature always refreshes the shown value but appends to the history series
 * only when more than ten minutes have passed since the last append. Geometry is held as a centre
 * plus width and height, and rescale and translate change it together with the plot's own
 * geometry.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FlexHouseTemperatureDisplay implements Serializable {
	private static final long TIMESERIES_UPDATE_TIME = 600000L;
	/**
	 * Formats to one decimal place with '.' forced as the separator: 21.37 shows as 21.4, and
	 * because of the '#' a value of 0.5 shows as .5. The constructor resets the separator on this
	 * shared static instance every time.
	 */
	private static final DecimalFormat FORMATTER = new DecimalFormat("#.0");
	private int centerX, centerY;
	private int width, height;
	private FlexHouseLight[] lightActuators = null;
	private FlexHouseMotionSensor[] motionSensors = null;
	private String title;
	private long lastUpdated;

	private TimeSeries temperature;
	private MiniaturePlot plot;
	private float roomTemperature = 24.0f;

	public FlexHouseTemperatureDisplay(String title, int centerX, int centerY, int displaySize) {
		// Height defaults to 80% of the size: a size of 100 gives a 100 by 80 panel.
		this(title, centerX, centerY, displaySize, (int) (0.8f * displaySize));
	}

	public FlexHouseTemperatureDisplay(String title, int centerX, int centerY, int width, int height) {
		this.title = title;
		this.centerX = centerX;
		this.centerY = centerY;
		this.width = width;
		this.height = height;

		temperature = new TimeSeries(86400);
		// The plot is placed relative to the panel centre, with a width of 92% and a height of 80%
		// of the panel.
		plot = new MiniaturePlot((int) (centerX - 0.45f * width), (int) (centerY + 0.49f * height),
				(int) (0.92f * width), (int) (0.8f * height), 0, 30);
		plot.setXUnits("Time");
		plot.setYUnits("°C");
		// Zero makes the first updateTemperature call always append to the series.
		lastUpdated = 0;

		DecimalFormatSymbols sym = FORMATTER.getDecimalFormatSymbols();
		sym.setDecimalSeparator('.');
		FORMATTER.setDecimalFormatSymbols(sym);
	}

	public void updateTemperature(float roomTemperature) {
		this.roomTemperature = roomTemperature;
		if (System.currentTimeMillis() - lastUpdated > TIMESERIES_UPDATE_TIME) {
			temperature.addMeasurement(new Measurement(roomTemperature));
			lastUpdated = System.currentTimeMillis();
		}
	}

	public void draw(Graphics2D g2d) {
		// Fonts are sized from the current width at each draw, so rescale also changes text size:
		// a 200-pixel-wide panel uses 12-point bold title text and 8-point legend text.
		Font font = new Font("Helvetica", Font.BOLD, (int) (0.06f * width));
		g2d.setFont(font);
		int verticalStringSpace = (int) font.getStringBounds(title, g2d.getFontRenderContext()).getHeight();
		g2d.setColor(new Color(0.2f, 0.2f, 0.2f));
		g2d.drawRoundRect((int) (centerX - 0.5f * width), (int) (centerY - 0.5f * height), width, height, 8, 8);
		g2d.setColor(new Color(0.5f, 0.5f, 0.5f, 1.0f));
		g2d.fillRoundRect((int) (centerX - 0.5f * width), (int) (centerY - 0.5f * height), width, height, 8, 8);
		g2d.setColor(Color.BLACK);
		g2d.drawString(title + " temperature: " + FORMATTER.format(roomTemperature),
				(int) (centerX - 0.5f * width + 0.3f * verticalStringSpace),
				(int) (centerY - 0.5f * height + verticalStringSpace));
		plot.plotTimeSeries(g2d, temperature);
		font = new Font("Helvetica", Font.PLAIN, (int) (0.04f * width));
		g2d.setFont(font);
		int textWidth = 0;
		Rectangle2D bounds = font.getStringBounds("Motion Sensor 1", g2d.getFontRenderContext());
		// The legend columns are placed from the right edge. Because textWidth accumulates, the
		// motion sensor column starts one label width plus 5% of the width in from the edge, and
		// the light column starts a further label width plus gap to its left.
		textWidth += (int) (bounds.getWidth() + 0.05f * width);
		if (motionSensors != null)
			for (int i = 0; i < motionSensors.length; i++) {
				if (motionSensors[i].isOn())
					g2d.setColor(new Color(0, 255, 0, 160));
				else
					g2d.setColor(new Color(255, 0, 0, 160));
				// The highlight box top is 0.8 line heights above the text baseline, so it sits
				// behind row i, which is 1.1 line heights below row i-1. Green means on and red
				// means off, both partly transparent.
				g2d.fillRect((int) (centerX + 0.5f * width - textWidth),
						(int) (centerY - 0.5f * height + 1.7f * verticalStringSpace + (i * 1.1f - 0.8f)
								* bounds.getHeight()),
						(int) bounds.getWidth(), (int) bounds.getHeight());
				g2d.setColor(Color.BLACK);
				g2d.drawString("Motion Sensor " + (i + 1), (int) (centerX + 0.5f * width - textWidth),
						(int) (centerY - 0.5f * height + 1.7f * verticalStringSpace + i * 1.1f * bounds.getHeight()));
			}
		bounds = font.getStringBounds("Light Actuator 1", g2d.getFontRenderContext());
		textWidth += (int) (bounds.getWidth() + 0.05f * width);
		if (lightActuators != null)
			for (int i = 0; i < lightActuators.length; i++) {
				if (lightActuators[i].isOn())
					g2d.setColor(new Color(0, 255, 0, 160));
				else
					g2d.setColor(new Color(255, 0, 0, 160));
				g2d.fillRect((int) (centerX + 0.5f * width - textWidth),
						(int) (centerY - 0.5f * height + 1.7f * verticalStringSpace + (i * 1.1f - 0.8f)
								* bounds.getHeight()),
						(int) bounds.getWidth(), (int) bounds.getHeight());
				g2d.setColor(Color.BLACK);
				g2d.drawString("Light Actuator " + (i + 1), (int) (centerX + 0.5f * width - textWidth),
						(int) (centerY - 0.5f * height + 1.7f * verticalStringSpace + i * 1.1f * bounds.getHeight()));
			}
	}

	public void rescale(float scale) {
		rescale(scale, scale);
	}

	public void rescale(float scaleX, float scaleY) {
		centerX *= scaleX;
		centerY *= scaleY;
		// Results are truncated to int: a width of 150 scaled by 0.5 becomes 75, and 75 scaled by
		// 0.5 becomes 37.
		width *= scaleX;
		height *= scaleY;
		plot.rescale(scaleX, scaleY);
	}

	public void addMotionSensor(FlexHouseMotionSensor motion) {
		// The array grows by one on each call and keeps call order, so legend label i+1 matches
		// the i-th sensor added.
		if (motionSensors == null)
			motionSensors = new FlexHouseMotionSensor[] { motion };
		else {
			FlexHouseMotionSensor[] temp = motionSensors;
			motionSensors = new FlexHouseMotionSensor[temp.length + 1];
			for (int i = 0; i < temp.length; i++)
				motionSensors[i] = temp[i];
			motionSensors[motionSensors.length - 1] = motion;
		}
	}

	public void addLightActuators(FlexHouseLight light) {
		if (lightActuators == null)
			lightActuators = new FlexHouseLight[] { light };
		else {
			FlexHouseLight[] temp = lightActuators;
			lightActuators = new FlexHouseLight[temp.length + 1];
			for (int i = 0; i < temp.length; i++)
				lightActuators[i] = temp[i];
			lightActuators[lightActuators.length - 1] = light;
		}
	}

	public void translate(int dx, int dy) {
		centerX += dx;
		centerY += dy;
		plot.translate(dx, dy);
	}
}
