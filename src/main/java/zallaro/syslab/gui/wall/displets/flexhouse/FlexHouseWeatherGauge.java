package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Draws a gauge with a scale and a needle
 */
public class FlexHouseWeatherGauge implements Serializable {
    /**
     * One formatter is shared by every gauge instance; each constructor sets its decimal separator
     * to '.'.
     */
    private final static DecimalFormat FORMATTER = new DecimalFormat("0.0");
    private String title = "";
    private String units = "";
    private int fontSize = 15;

    // graphical parameters
    private int centerX;
    private int centerY;
    private int gaugeRadius;
    /**
     * Width of the coloured ring; defaults to a quarter of the radius and keeps that value if only
     * setGaugeRadius is called later.
     */
    private int arcWidth;

    // gauge parameters
    private float value = 0f;
    private float gaugeMin = 0f;
    private float gaugeMax = 100f;
    private int minorTics = 4;
    private int majorTics = 7;

    // gauge angles run clockwise from the horizontal left direction,
    // the drawing methods expect counter-clockwise angles
    private int startAngle = -45;
    private int spanAngle = 270;

    /**
     * Creates a gauge with a 270 span starting at -45 degrees.
     *
     * @param centerX x position of the center of the gauge
     * @param centerY y position of the center of the gauge
     * @param gaugeRadius radius of the gauge
     * @param title title of the gauge, will be written on the gauge
     */
    public FlexHouseWeatherGauge(int centerX, int centerY, int gaugeRadius, String title) {
        this(centerX, centerY, gaugeRadius, title, -45, 270);
    }

    /**
     * Creates a gauge
     *
     * @param centerX x position of the center of the gauge
     * @param centerY y position of the center of the gauge
     * @param gaugeRadius radius of the gauge
     * @param title title of the gauge, will be written on the gauge
     * @param startAngle start direction of the gauge, zero is the horizontal
     * left direction
     * @param spanAngle span of the gauge, full circle is 360
     */
    public FlexHouseWeatherGauge(int centerX, int centerY, int gaugeRadius, String title, int startAngle, int spanAngle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.gaugeRadius = gaugeRadius;
        // Radius 40 gives a ring width of 10.
        arcWidth = (int) (0.25f * gaugeRadius);
        this.title = title;

        this.startAngle = startAngle;
        this.spanAngle = spanAngle;

        DecimalFormatSymbols sym = FORMATTER.getDecimalFormatSymbols();
        // The separator is fixed to '.' so values read the same whatever the default locale is.
        sym.setDecimalSeparator('.');
        FORMATTER.setDecimalFormatSymbols(sym);
    }

    /**
     * Draws the gauge with the specified graphics context
     *
     * @param g2d Graphics2D context
     */
    public void draw(Graphics2D g2d) {
        g2d.setStroke(new BasicStroke(1f));

        // draw arc
        g2d.setColor(Color.GREEN);
        // Java2D angles run counter-clockwise from 3 o'clock; angleToCW maps the gauge angle and
        // the negative span sweeps clockwise.
        g2d.fillArc(centerX - gaugeRadius, centerY - gaugeRadius, 2 * gaugeRadius, 2 * gaugeRadius, angleToCW(startAngle), -spanAngle);

        // draw background
        g2d.setColor(g2d.getBackground());
        // Covers the centre of the filled sector with the background colour, leaving only a ring
        // of width arcWidth.
        g2d.fillOval(centerX - gaugeRadius + arcWidth, centerY - gaugeRadius + arcWidth, 2 * (gaugeRadius - arcWidth), 2 * (gaugeRadius - arcWidth));

        // draw arc
        g2d.setColor(Color.BLACK);
        g2d.drawArc(centerX - gaugeRadius + arcWidth, centerY - gaugeRadius + arcWidth, 2 * (gaugeRadius - arcWidth), 2 * (gaugeRadius - arcWidth), angleToCW(startAngle), -spanAngle);
        g2d.fillOval(centerX - (int) (0.04f * gaugeRadius), centerY - (int) (0.04f * gaugeRadius), (int) (0.08f * gaugeRadius), (int) (0.08f * gaugeRadius));

        // plot needle
        float valueAngle = (float) Math.PI * angleToCW(valueToAngle(Math.min(Math.max(value, gaugeMin), gaugeMax))) / 180;
        float endX = centerX + 0.9f * gaugeRadius * (float) Math.cos(valueAngle);
        // Screen y grows downwards, so the sine term is subtracted.
        float endY = centerY - 0.9f * gaugeRadius * (float) Math.sin(valueAngle);

        g2d.setColor(Color.BLACK);
        g2d.drawLine(centerX, centerY, (int) endX, (int) endY);

        // set font
        Font font = new Font("Helvetica", Font.BOLD, fontSize);
        // The first font is replaced at once; only the 0.8 * fontSize font is used for title and
        // value.
        font = new Font("Helvetica", Font.BOLD, (int) (0.8f * fontSize));
        g2d.setFont(font);

        // title
        Rectangle2D bounds = font.getStringBounds(title, g2d.getFontRenderContext());
        g2d.drawString(title, (float) centerX - (float) (0.5 * bounds.getWidth()), centerY + 0.3f * gaugeRadius);

        // value
        bounds = font.getStringBounds(FORMATTER.format(value), g2d.getFontRenderContext());
        g2d.drawString(FORMATTER.format(value), (float) centerX - (float) (0.5 * bounds.getWidth()), centerY + 0.6f * gaugeRadius);

        // units
        font = new Font("Helvetica", Font.BOLD, (int) (0.7f * fontSize));
        g2d.setFont(font);
        bounds = font.getStringBounds(units, g2d.getFontRenderContext());
        // Units are placed above the centre, offset by 1.7 text heights.
        g2d.drawString(units, (float) centerX - (float) (0.5 * bounds.getWidth()), centerY - 1.7f * (float) bounds.getHeight());

        // plot ticks
        float dMajor = (gaugeMax - gaugeMin) / (majorTics - 1);
        // minorTics marks lie between two major ticks, giving minorTics + 1 intervals; 4 minor
        // ticks over 16.67 are 3.33 apart.
        float dMinor = dMajor / (1 + minorTics);

        font = new Font("Helvetica", Font.BOLD, (int) (0.8f * fontSize));
        g2d.setFont(font);

        float val = 0;
        for (int i = 0; i < majorTics; i++) {
            val = gaugeMin + i * dMajor;

            Point pointStart = valueToPoint(val, gaugeRadius - arcWidth);
            Point pointEnd = valueToPoint(val, gaugeRadius);
            g2d.setStroke(new BasicStroke(2f));
            g2d.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y);

            bounds = font.getStringBounds(FORMATTER.format(val), g2d.getFontRenderContext());

            // On a full 360 circle the last label would land on the first one, so it is skipped.
            if (!(i == majorTics - 1 && spanAngle == 360)) {
                // Labels are shifted by gauge angle so they sit outside the ring; exact compass
                // angles are tested before the ranges between them.
                if (valueToAngle(val) == 0) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (1.2f * bounds.getWidth()), pointEnd.y + (int) (0.4f * bounds.getHeight()));
                } else if (valueToAngle(val) == 90) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (0.5 * bounds.getWidth()), pointEnd.y - (int) (0.2f * bounds.getHeight()));
                } else if (valueToAngle(val) == 180) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x + (int) (0.2f * bounds.getWidth()), pointEnd.y + (int) (0.4f * bounds.getHeight()));
                } else if (valueToAngle(val) == 270) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (0.5 * bounds.getWidth()), pointEnd.y + (int) (bounds.getHeight()));
                } else if (valueToAngle(val) == 360) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (0.5 * bounds.getWidth()), pointEnd.y + (int) (bounds.getHeight()));
                } else if (valueToAngle(val) < 0) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (1.2f * bounds.getWidth()), pointEnd.y + (int) (0.6f * bounds.getHeight()));
                } else if (valueToAngle(val) < 90) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (1.2f * bounds.getWidth()), pointEnd.y + (int) (0.1f * bounds.getHeight()));
                } else if (valueToAngle(val) < 180) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x + (int) (0.3f * bounds.getWidth()), pointEnd.y + (int) (0.1f * bounds.getHeight()));
                } else if (valueToAngle(val) < 270) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x + (int) (0.3f * bounds.getWidth()), pointEnd.y + (int) (0.4f * bounds.getHeight()));
                } else if (valueToAngle(val) < 360) {
                    g2d.drawString(FORMATTER.format(val), pointEnd.x - (int) (1.2f * bounds.getWidth()), pointEnd.y + (int) (0.6f * bounds.getHeight()));
                }

            }

            if (i != majorTics - 1) {
                g2d.setStroke(new BasicStroke(1f));
                // minor ticks
                for (int j = 0; j < minorTics; j++) {
                    // val carries on from the major tick, so minor ticks sit between this major
                    // tick and the next.
                    val += dMinor;
                    pointStart = valueToPoint(val, gaugeRadius - arcWidth);
                    // Minor ticks cover only the inner half of the ring; major ticks cover all of
                    // it.
                    pointEnd = valueToPoint(val, gaugeRadius - 0.5f * arcWidth);
                    g2d.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y);
                }
            }
        }
    }

    /**
     * Returns the last assigned value of the gauge
     *
     * @return the value of the gauge
     */
    public float getValue() {
        return value;
    }

    // Converts a gauge angle to a drawing angle in degrees
    private int angleToCW(int angle) {
        // Gauge angles start at the left and turn clockwise; drawing angles start at the right and
        // turn counter-clockwise, so 0 maps to 180 and 90 to 90.
        return 180 - angle;
    }

    // Converts a gauge angle to a drawing angle in degrees
    private float angleToCW(float angle) {
        return 180 - angle;
    }

    // Gauge angle in degrees for the given value
    private float valueToAngle(float val) {
        // With start -45, span 270 and range 0..100, the value 50 gives 90 (straight up); equal
        // gaugeMin and gaugeMax divide by zero.
        return (startAngle + spanAngle * (val - gaugeMin) / (gaugeMax - gaugeMin)) % 360;
    }

    /**
     * Returns the screen point at distCenter from the centre in the direction of the given value.
     */
    private Point valueToPoint(float value, float distCenter) {
        float valueAngle = (float) Math.PI * angleToCW(valueToAngle(value)) / 180;
        return new Point(centerX + (int) (distCenter * Math.cos(valueAngle)), centerY - (int) (distCenter * Math.sin(valueAngle)));
    }

    //////////////////////////////////////////////////////////////////
    // Setters
    //////////////////////////////////////////////////////////////////

    /**
     * Sets the center position of the gauge component
     *
     * @param centerX
     * @param centerY
     */
    public void setPos(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setGaugeMin(float gaugeMin) {
        this.gaugeMin = gaugeMin;
    }

    public void setGaugeMax(float gaugeMax) {
        this.gaugeMax = gaugeMax;
    }

    public void setMinorTics(int minorTics) {
        this.minorTics = minorTics;
    }

    public void setMajorTics(int majorTics) {
        this.majorTics = majorTics;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setSpanAngle(int spanAngle) {
        this.spanAngle = spanAngle;
    }

    public void setGaugeRadius(int gaugeRadius) {
        this.gaugeRadius = gaugeRadius;
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Set the units string that will be displayed above the title
     *
     * @param units units string, will be displayed in brackets (['units']).
     */
    public void setUnits(String units) {
        // The brackets are added here, so passing "C" displays "[C]".
        this.units = '[' + units + ']';
    }
}
