/*
 * Draws a small line chart of a time series inside a box whose posX/posY is its bottom-left
 * corner, with y growing upward by subtracting from posY. plotTimeSeries reads all measurements
 * and picks a vertical range, either the fixed minY/maxY or one fitted to the data. It then
 * shrinks the box to make room for tick labels, draws the data as red segments, and labels y ticks
 * with values and x ticks with clock times from the measurement timestamps. With fewer than three
 * measurements only the axes, arrowheads and unit labels are drawn. rescale and translate change
 * the box between calls.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A light-weight x-y plot for visualisation of time-series data. This component
 * is designed to be displayed in another floor plan.
 */
public class MiniaturePlot implements Serializable {
    private static final int DEFAULT_FONT_SIZE = 10;
    private static final DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("#.0");
    /**
     * The k:mm pattern prints the hour of the day as 1 to 24, followed by the minutes.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("k:mm");

    private int posX;
    private int posY;
    private int width;
    private int height;
    private int minY;
    private int maxY;

    private int yTics = 3;
    private int xTics = 3;
    private String xUnits = "";
    private String yUnits = "";

    /**
     * When true, each plot replaces the fixed minY/maxY range with one fitted to the data.
     */
    private boolean floatingOrdinate = true;

    public MiniaturePlot(int posX, int posY, int width, int height) {
        this(posX, posY, width, height, 0, 30);
    }

    public MiniaturePlot(int posX, int posY, int width, int height, int minY, int maxY) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        // Bounds given in reverse are swapped, so minY is never above maxY.
        if (minY > maxY) {
            this.minY = maxY;
            this.maxY = minY;
        } else {
            this.minY = minY;
            this.maxY = maxY;
        }
    }

    public void plotTimeSeries(Graphics2D g2d, TimeSeries ts) {

        Measurement[] data = ts.getAll();

        float min = minY;
        float max = maxY;

        int width = this.width;
        int height = this.height;
        int posX = this.posX;
        int posY = this.posY;

        // Arrow sizes come from the full box before it is shrunk; e.g. a 200x100 box gives
        // arrowWidth 4 and arrowHeight 10.
        int arrowWidth = (int) (0.02f * width);
        int arrowHeight = (int) (0.10f * height);

        Font font = new Font("Helvetica", Font.BOLD, DEFAULT_FONT_SIZE);
        g2d.setFont(font);

        // At least three measurements are needed to draw data and ticks; otherwise only the axes
        // and unit labels are drawn.
        if (data.length > 2) {
            if (floatingOrdinate) {
                // These start values ensure the first measurement replaces both.
                min = Integer.MAX_VALUE;  // huge number
                max = Integer.MIN_VALUE; // small number

                for (Measurement measurement : data) {
                    min = Math.min(measurement.getData(), min);
                    max = Math.max(measurement.getData(), max);
                }

                // add additional value to add space on the plot
                max += 1;
                min -= 1;
                // Widens the vertical span to at least 10 around the same centre; e.g. data 20..23
                // padded to 19..24 has span 5, so max becomes 26.5 and min 16.5.
                if (max - min < 10) {
                    max = max + (10 - (max - min)) / 2;
                    min = max - 10;
                }
            }

            // Only the formatted max is measured, and its width serves as the left margin for
            // every y label.
            Rectangle2D bounds = font.getStringBounds(DECIMAL_FORMATTER.format(max), g2d.getFontRenderContext());

            // The plotting area loses the label size plus 1.5 arrow heights. The origin moves
            // right by the label width and up by the label height, leaving room for the x labels
            // below.
            width -= ((int) bounds.getWidth() + 1.5f * arrowHeight);
            height -= ((int) bounds.getHeight() + 1.5f * arrowHeight);
            posX += (int) bounds.getWidth();
            posY -= (int) bounds.getHeight();

            // Points are spaced evenly by index across the width. Their timestamps only position
            // the x ticks.
            float dx = (float) width / (data.length - 1);
            float yScale = height / (max - min);

            g2d.setColor(Color.RED);
            g2d.setStroke(new BasicStroke(1f));
            float[] y = new float[]{(float) posY - yScale * (data[0].getData() - min), 0};
            // Each y is clamped into the plot area, so values outside a fixed minY/maxY are drawn
            // along the top or bottom edge.
            y[0] = Math.min(Math.max(y[0], posY - height), posY);
            float x = posX;
            for (int i = 1; i < data.length; i++) {
                y[1] = (float) posY - yScale * (data[i].getData() - min);
                y[1] = Math.min(Math.max(y[1], posY - height), posY);
                g2d.drawLine((int) x, (int) y[0], (int) (x + dx), (int) y[1]);
                // Each segment starts where the previous one ended.
                y[0] = y[1];
                x = x + dx;
            }

            // The range is split into yTics-1 steps; with 3 ticks and a range of 16.5..26.5 the
            // labels are 16.5, 21.5 and 26.5.
            float dyTics = (max - min) / (yTics - 1);
            float dxTics = (data[data.length - 1].getTime() - data[0].getTime()) / (xTics - 1);
            // xScale maps seconds since the first measurement to pixels across the shrunk width,
            // so x ticks are placed by time.
            float xScale = width / (float) (data[data.length - 1].getTime() - data[0].getTime());

            g2d.setStroke(new BasicStroke(2f));
            g2d.setColor(Color.BLACK);
            font = new Font("Helvetica", Font.PLAIN, DEFAULT_FONT_SIZE);
            g2d.setFont(font);
            for (int i = 0; i < yTics; i++) {
                bounds = font.getStringBounds(DECIMAL_FORMATTER.format(min + i * dyTics), g2d.getFontRenderContext());
                g2d.drawLine((int) (posX - 0.01f * width), (int) (posY - yScale * i * dyTics), (int) (posX + 0.01f * width), (int) (posY - yScale * i * dyTics));
                g2d.drawString(DECIMAL_FORMATTER.format(min + i * dyTics), (float) (posX - 1.3 * bounds.getWidth()), (int) (posY - yScale * (i * dyTics) + 0.3f * bounds.getHeight()));

            }

            for (int i = 0; i < xTics; i++) {
                // Tick times are converted from seconds back to milliseconds for Date, so the
                // labels show the clock hour and minute of each tick.
                bounds = font.getStringBounds(DATE_FORMATTER.format(new Date((long) (1000f * (data[0].getTime() + i * dxTics)))), g2d.getFontRenderContext());
                g2d.drawLine((int) (posX + xScale * i * dxTics), (int) (posY - 0.01f * width), (int) (posX + xScale * i * dxTics), (int) (posY + 0.01f * width));
                g2d.drawString(DATE_FORMATTER.format(new Date((long) (1000 * (data[0].getTime() + i * dxTics)))), (float) (posX + xScale * i * dxTics - 0.5 * bounds.getWidth()), (float) (posY + bounds.getHeight()));
            }
            // Width and height regain the arrow allowance, so the axes extend past the data area
            // to the arrowheads.
            height += 1.5f * arrowHeight;
            width += 1.5f * arrowHeight;
        } else {
            // With too few points the full box is used, shifted up by a quarter of an arrow
            // height.
            posY -= 0.25f * arrowHeight;
        }

        // Axes
        g2d.setStroke(new BasicStroke(2f));
        g2d.setColor(Color.BLACK);
        // The x axis runs along the bottom and the y axis up the left side, both starting from the
        // origin.
        g2d.drawLine(posX, posY, posX + width, posY);
        g2d.drawLine(posX, posY, posX, posY - height);

        // Arrows
        g2d.fillPolygon(new int[]{posX + width + 4, posX + width - arrowHeight + 4, posX + width - arrowHeight + 4},
                new int[]{posY, posY + arrowWidth, posY - arrowWidth},
                3); // X-axis
        // This y-axis arrowhead, like the x-axis one, is a triangle arrowHeight long and twice
        // arrowWidth wide, with its tip 4 pixels past the end of the axis.
        g2d.fillPolygon(new int[]{posX, posX + arrowWidth, posX - arrowWidth},
                new int[]{posY - height - 4, posY - height + arrowHeight - 4, posY - height + arrowHeight - 4},
                3); // Y-axis

        // Plot units
        font = new Font("Helvetica", Font.PLAIN, DEFAULT_FONT_SIZE);
        g2d.setFont(font);
        Rectangle2D bounds = font.getStringBounds(xUnits, g2d.getFontRenderContext());
        // Unit labels sit inside the axes: the x units near the right end just above the x axis,
        // and the y units beside the top of the y axis.
        g2d.drawString(xUnits, (int) (posX + width - 0.7f * bounds.getWidth()), (float) (posY - 0.5f * bounds.getHeight()));
        bounds = font.getStringBounds(yUnits, g2d.getFontRenderContext());
        g2d.drawString(yUnits, (int) (posX + 0.5f * bounds.getHeight()), (float) (posY - height + 0.5f * bounds.getHeight()));
    }

    public void setFloatingOrdinate(boolean floatingOrdinate) {
        this.floatingOrdinate = floatingOrdinate;
    }

    public void setXUnits(String units) {
        xUnits = units;
    }

    public void setYUnits(String units) {
        yUnits = units;
    }

    /**
     * Scaled values are truncated to int.
     */
    public void rescale(float scaleX, float scaleY) {
        posX = (int) (posX * scaleX);
        posY = (int) (posY * scaleY);
        width = (int) (width * scaleX);
        height = (int) (height * scaleY);
    }

    /**
     * Moves the box without changing its size.
     */
    public void translate(int dx, int dy) {
        posX += dx;
        posY += dy;
    }
}
