package zallaro.syslab.gui.wall.displets.battery;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * This visualization visualizes a VRFB: two tanks, the cell stack, pumps and
 * the tubes with the electrolyte flowing through them. The tank colors shift
 * between red and blue depending on the state of charge.
 */
public class BatteryVisualizationCanvas extends Canvas implements Runnable {

    private static final long serialVersionUID = 1L;

    /** The time in msec between repaints. */
    private final static long REPAINT_TIME = 150;

    /** Negative tank temperature. */
    private double negTankTemp;

    /** Positive tank temperature. */
    private double posTankTemp;

    /** The state of charge value. */
    private double soc;

    /** The animation setting. When deactivating the battery, no animation is done */
    private boolean isActive;

    /** Time keeping variable used for animation. */
    private int time;

    /** Pump speed. */
    private int pumpSpeed;

    private double width;
    private double height;

    /** Outer tube setup, used for drawing the activation pipe system. */
    private GeneralPath otu;

    /** Inner tube setup, used for drawing the activation pipe system. */
    private GeneralPath itu;

    private Graphics buffer;

    private Thread thr;

    private static final DecimalFormat def = new DecimalFormat( "#.0" );

    /**
     * Creates a new BatteryVisualizationCanvas with a width of 500 and a height of 800.
     */
    public BatteryVisualizationCanvas(){
        this(500, 800);
    }

    /**
     * Creates a new BatteryVisualizationCanvas with the specified width and height.
     * @param width The width of the canvas.
     * @param height The height of the canvas.
     */
    public BatteryVisualizationCanvas(int width, int height){
        this(new Dimension(width, height));
    }

    /**
     * Constructs a new BatteryVisualizationCanvas with the given dimension.
     * @param dim
     */
    public BatteryVisualizationCanvas(Dimension dim){

        setPreferredSize(dim);
        // Repaints come from the animation thread calling repaint(), and system paint events are
        // ignored.
        setIgnoreRepaint(true);
        setBackground(Color.WHITE);

        this.negTankTemp = 25;
        this.posTankTemp = 25.0;
        this.soc = 0.0;
        this.time = 0;
        this.isActive = false;

        this.pumpSpeed = 1;

        // The tube paths are built once from the constructor size. If the canvas is later resized,
        // the tubes do not scale with the rest of the drawing, which uses the live bounds.
        this.width = (double)dim.width;
        this.height = (double)dim.height;

        // The outer and inner paths are each four open polylines, one per tube leg, joined at the
        // cell stack edges at 0.425 and 0.575 of the width.
        otu = new GeneralPath();
        otu.moveTo((0.170)*width, (0.550)*height);
        otu.lineTo((0.170)*width, (0.820)*height);
        otu.lineTo((0.425)*width, (0.820)*height);

        otu.moveTo((0.575)*width, (0.820)*height);
        otu.lineTo((0.830)*width, (0.820)*height);
        otu.lineTo((0.830)*width, (0.550)*height);

        otu.moveTo((0.810)*width, (0.550)*height);
        otu.lineTo((0.810)*width, (0.800)*height);
        otu.lineTo((0.575)*width, (0.800)*height);

        otu.moveTo((0.425)*width, (0.800)*height);
        otu.lineTo((0.190)*width, (0.800)*height);
        otu.lineTo((0.190)*width, (0.550)*height);

        itu = new GeneralPath();
        itu.moveTo((0.310)*width, (0.550)*height);
        itu.lineTo((0.310)*width, (0.750)*height);
        itu.lineTo((0.425)*width, (0.750)*height);

        itu.moveTo((0.575)*width, (0.750)*height);
        itu.lineTo((0.690)*width, (0.750)*height);
        itu.lineTo((0.690)*width, (0.550)*height);

        itu.moveTo((0.670)*width, (0.550)*height);
        itu.lineTo((0.670)*width, (0.730)*height);
        itu.lineTo((0.575)*width, (0.730)*height);

        itu.moveTo((0.425)*width, (0.730)*height);
        itu.lineTo((0.330)*width, (0.730)*height);
        itu.lineTo((0.330)*width, (0.550)*height);
    }

    /**
     * override the update method
     */
    @Override
    public void update(java.awt.Graphics g) {

		// This buffer is allocated again on every update, every 150 ms while active, so the screen
		// only receives a finished frame.
		width = g.getClipBounds().width;
		height = g.getClipBounds().height;

		/* create the buffer */
		Image offscreen = createImage((int)width, (int)height);
		buffer = offscreen.getGraphics();
		buffer.setColor(getBackground());
		buffer.fillRect(0,0,(int)width, (int)height);
		buffer.setColor(getForeground());

		paint(buffer);
		/* draw to the screen */
		g.drawImage(offscreen, 0, 0, this);
    }

    @Override
    public void paint(Graphics g){

        Graphics2D g2d =(Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The drawing scales to the live component size and not to the clip, so partial clips
        // still lay out in the same way.
        width = getBounds().width; height = getBounds().height;

        g2d.setColor(Color.WHITE);
        g2d.fillRect(0,0,(int)width,(int)height);

        g2d.setColor(Color.BLACK);
        g2d.setStroke(new BasicStroke(3));

        //Drawing cell stack
        drawCellStack(g2d);

        //Drawing tubes for the electric liquid
        drawTubes(g2d);

        //Drawing bubbles
        g2d.setColor(getPosColor());
        // Bubbles are painted before the pumps and tanks so that those shapes cover the ends of
        // the bubble trails.
        drawBubbles(g2d, true);
        g2d.setColor(getNegColor());
        drawBubbles(g2d, false);

        //Drawing the two pumps
        drawPump(g2d, (int)(0.180f*width), (int)(0.700f*height));
        // Each paint advances time, and time drives both the bubble offset and the pump rotation.
        // Extra repaints therefore speed up the animation.
        drawPump(g2d, (int)(0.820f*width), (int)(0.700f*height));

        //Drawing the ion concentration bar with title
        drawIonConcentrationBar(g2d);

        //Drawing the positive tank
        drawTank(g2d, getPosColor(), (int)(0.125*width), (int)(0.150f*height), "Positive Tank");

        //Drawing the negative tank
        drawTank(g2d, getNegColor(), (int)(0.625*width), (int)(0.150f*height), "Negative Tank");

        //Draw T temperatures
        g2d.setColor(Color.BLACK);
        Font font = new Font("Helvetica", Font.BOLD, (int)(0.04f*width));
        g2d.setFont(font);

        String pttString = def.format(posTankTemp) + "°C";
        String nttString = def.format(negTankTemp) + "°C";

        Rectangle2D nameBounds = font.getStringBounds(pttString, g2d.getFontRenderContext());
        g2d.drawString(pttString, (float)(0.25f*width-(float)nameBounds.getWidth()/2),(float)(0.40f*height));

        nameBounds = font.getStringBounds(nttString, g2d.getFontRenderContext());
        g2d.drawString(nttString,(float)(0.75f*width-(float)nameBounds.getWidth()/2),(float)(0.40f*height));

        // time grows without bound and will eventually overflow int. Once negative, the % in
        // drawBubbles gives a negative offset.
        time++;
    }


    /** Returns background blue colored based on state of charge. */
    private Color getPosColor()
    {
        // soc is mapped from the range -20..120 onto 0..1 and clamped. For example, soc 50 gives
        // 0.5, which is red 127 and blue 127.
        double col = (soc+20) / 140.0;

        col = Math.max(0.0, Math.min(1.0, col));

        int blue = (int)(255*col);
        int red = (int)(255*(1-col));

        return new Color(red, 0, blue);
    }

    /** Returns background red colored based on state of charge. */
    private Color getNegColor()
    {
        // This is the mirror of getPosColor, so the two tanks always show complementary colours.
        double col = (soc+20) / 140.0;
        col = Math.max(0.0, Math.min(1.0, col));

        int red = (int)(255*col);
        int blue = (int)(255*(1-col));

        return new Color(red, 0, blue);
    }

    /**Draws 'infinite' amount of bubbles.
     * @param pos Defining if the pipe is positive or negative.
     */
    private void drawBubbles(Graphics2D g2d, boolean pos){

        // Bubble size and spacing scale with the width. At a width of 500 the bubbles are 10 px
        // wide and 20 px apart.
        float bubbleWidth = (0.020f)*(float)width;
        float bubbleWidthHalf = bubbleWidth/2f;

        float stepSize = 2f*bubbleWidth;

        float k1 = (pos?0.180f:0.820f);
        float k2 = (float)(width*(pos?0.45f:0.55f));
        float k3 = (float)(height*0.740f);
        float k4 = (float)(width*(pos?0.32f:0.68f));

        // The offset cycles from 0 up to stepSize and shifts every bubble along the path, which
        // makes them appear to flow. With pumpSpeed 1 they move 3 px per frame.
        float offset = (((float)(3*pumpSpeed*time)) % (stepSize));

        float x = k1*(float)width;
        float y = 0.53f*(float)height + offset;
        float pol = (pos?1:-1);
    	Ellipse2D.Float oval;

        // The path is walked leg by leg: down the outer pipe, across to the stack, up into the
        // inner pipe, back out, and up to the tank. The distance past each corner is carried into
        // the next leg so that spacing stays even around bends.
        do{

        	oval = new Ellipse2D.Float(x - bubbleWidthHalf, y - bubbleWidthHalf, bubbleWidth, bubbleWidth);
        	g2d.fill(oval);

            y += stepSize;

        }while(y <= 0.810f*height);

        x = (float)(x + pol*(y-0.810f*height));
        y = 0.810f*(float)height;

        // pol mirrors the horizontal direction. The positive side runs rightwards toward 0.45 of
        // the width, and the negative side runs leftwards toward 0.55.
        while(true){

        	oval = new Ellipse2D.Float(x - bubbleWidthHalf, y - bubbleWidthHalf, bubbleWidth, bubbleWidth);
        	g2d.fill(oval);

            x += pol*stepSize;

            if(pos){
                if (x > k2){
                    y -= (x-k2);
                    x = k2;
                    break;
                }
            }
            else{
                if(x < k2){
                    y += (x-k2);
                    x = k2;
                    break;
                }
            }
        }

        do{
        	oval =	new Ellipse2D.Float(x - bubbleWidthHalf, y - bubbleWidthHalf, bubbleWidth, bubbleWidth);
        	g2d.fill(oval);
            y -= stepSize;

        }while (y >= k3);

        x += pol*(y-k3);
        y = k3;

        while(true){

        	oval = new Ellipse2D.Float(x - bubbleWidthHalf, y - bubbleWidthHalf, bubbleWidth, bubbleWidth);
        	g2d.fill(oval);

            x -= pol*stepSize;

            if(pos){
                if(x < k4){
                    y += x-k4;
                    x = k4;
                    break;
                }
            }
            else{
                if(x > k4){
                    y -= x-k4;
                    x = k4;
                    break;
                }
            }
        }

        do{

        	oval = new Ellipse2D.Float(x - bubbleWidthHalf, y - bubbleWidthHalf, bubbleWidth, bubbleWidth);
        	g2d.fill(oval);

            y -= stepSize;

        }while(y >= 0.550f*height);

        // These values are not read after the loop ends.
        x = (float)(x + (y-0.810f*height));
        y = 0.810f*(float)height;
    }

    /** Draws the tubes, connecting the kinetic transferring components.
     */
    private void drawTubes(Graphics2D g2d){

        g2d.setStroke(new BasicStroke(2));
        g2d.setColor(Color.BLACK);
        g2d.draw(otu);
        g2d.draw(itu);

        g2d.setStroke(new BasicStroke(4));
        g2d.setColor(Color.WHITE);
        // White strokes cut gaps into the tube outlines where the tubes meet the cell stack.
        g2d.drawLine((int)(0.425f*width), (int)(0.735f*height), (int)(0.425f*width), (int)(0.745f*height));
        g2d.drawLine((int)(0.425f*width), (int)(0.807f*height), (int)(0.425f*width), (int)(0.815f*height));

        g2d.drawLine((int)(0.575f*width), (int)(0.735f*height), (int)(0.575f*width), (int)(0.745f*height));
        g2d.drawLine((int)(0.575f*width), (int)(0.807f*height), (int)(0.575f*width), (int)(0.815f*height));
    }

    /** Draws the ion concentration bar.*/
    private void drawIonConcentrationBar(Graphics2D g2d){

        GradientPaint pa = new GradientPaint((float)(0.10*width), (float)(0.05*height), Color.BLUE, (float)(0.90*width), (float)(0.05*height), Color.RED);
        g2d.setPaint(pa);

        g2d.fillRect((int)(0.10f*width), (int)(0.05f*height), (int)(0.80f*width), (int)(0.03f*height));

        g2d.setColor(Color.BLACK);
        g2d.setStroke(new BasicStroke(2));
        g2d.drawRect((int)(0.10f*width), (int)(0.05f*height), (int)(0.80f*width), (int)(0.03f*height));

        Font font = new Font("Helvetica", Font.BOLD, (int)(0.025f*width));
        g2d.setFont(font);
        Rectangle2D nameBounds = font.getStringBounds("Ion Concentration:", g2d.getFontRenderContext());
        g2d.drawString("Ion Concentration", (int)((width-nameBounds.getWidth())/2), (int)(0.040*height));
    }

    /** Draws a tank.*/
    private void drawTank(Graphics2D g2d, Color color, int x, int y, String title){

        g2d.setColor(color);
        g2d.fillRect(x, y+(int)(0.10f*height), (int)(0.25*width), (int)(0.30f*height));

        //Drawing title of tank
        g2d.setColor(Color.BLACK);
        Font font = new Font("Helvetica", Font.BOLD, (int)(0.025f*width));
        Rectangle2D nameBounds = font.getStringBounds(title, g2d.getFontRenderContext());
        g2d.drawString(title, x+(int)((0.25*width-nameBounds.getWidth())*0.5), y-(int)(0.5*nameBounds.getHeight()));

        //Drawing outer rectangle
        g2d.setStroke(new BasicStroke(3));
        g2d.drawRect(x, y, (int)(0.25*width), (int)(0.400f*height));
    }

    /** Draws the cell stack.*/
    private void drawCellStack(Graphics2D g2d){

        //Draw 'Cell Stack' title string
        g2d.setColor(Color.BLACK);
        Font font = new Font("Helvetica", Font.BOLD, (int)(0.025f*width));
        g2d.setFont(font);
        Rectangle2D nameBounds = font.getStringBounds("Cell Stack", g2d.getFontRenderContext());
        g2d.drawString("Cell Stack", (int)(0.5*(width-nameBounds.getWidth())), (int)(0.700f*height-0.5*nameBounds.getHeight()));

        g2d.setStroke(new BasicStroke(3));

        //Making whole cell stack rectangle white
        g2d.setColor(Color.WHITE);
        g2d.fillRect((int)(0.425f*width), (int)(0.700f*height), (int)(0.150f*width), (int)(0.150f*height));

        //Drawing outer rectangle
        g2d.setColor(Color.BLACK);
        g2d.drawRect((int)(0.425f*width), (int)(0.700f*height), (int)(0.150f*width), (int)(0.150f*height));

        //Draw dotted line
        float[] dash = {1f, 1f};
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, dash, 0f));
        g2d.drawRect((int)(0.425f*width), (int)(0.700f*height), (int)(0.075f*width), (int)(0.150f*height));
        g2d.setStroke(new BasicStroke(3));
    }

    private void drawPump(Graphics2D g2d, int x, int y){

        int pumpWidth = (int)(0.080f*width);
        // The width is forced to be even so that the half-width centres the circle exactly on the
        // rotation origin.
        pumpWidth = (pumpWidth%2==1?pumpWidth-1:pumpWidth);
        int pumpWidthHalf = (int)(0.5f*pumpWidth);

        AffineTransform transform = new AffineTransform();
        transform.translate(x, y);
        // The pump rotates 0.4 rad per frame, scaled by pumpSpeed, and a negative speed turns it
        // the other way.
        transform.rotate(-0.40f*pumpSpeed*time);
        g2d.setTransform(transform);

        //Drawing cirle
        g2d.setColor(Color.WHITE);
        g2d.fillOval(-pumpWidthHalf, -pumpWidthHalf, pumpWidth, pumpWidth);
        g2d.setColor(Color.BLACK);
        g2d.setStroke(new BasicStroke(2));
        g2d.drawOval(-pumpWidthHalf, -pumpWidthHalf, pumpWidth, pumpWidth);

        //Drawing setup
        g2d.drawArc((int)(-0.750*pumpWidthHalf), (int)(-3.0f*pumpWidthHalf/8f), (int)(0.75*pumpWidthHalf), (int)(0.75*pumpWidthHalf), 0, 180);
        g2d.drawArc(0, (int)(-3.0f*pumpWidthHalf/8f), (int)(0.75*pumpWidthHalf), (int)(0.75*pumpWidthHalf), 0, -180);

        //Reset transform
        transform.setToIdentity();
    	// The identity transform is set instead of the transform saved before, so any transform
    	// the caller had applied to this Graphics is dropped.
    	g2d.setTransform(transform);
    }

    /**
     * Sets the temperature of the negative tank.
     */
    public void setNegativeTankTemperature(double temp){
        this.negTankTemp = temp;
    }

    /**
     * Sets the temperature of the positive tank.
     */
    public void setPositiveTankTemperature(double temp){
        this.posTankTemp = temp;
    }

    public void setPumpSpeed(int speed){
        this.pumpSpeed = speed;
    }

    /**
     * Sets the state of charge.
     * @param soc The soc value, which is to be visualized
     */
    public void setSOC(double soc)
    {
        this.soc = soc;
    }

    /**
     * Starts or stops the animation thread.
     * Setting to false leaves the visualization in its current state.
     */
    public void setIsActive(boolean isActive)
    {
    	// The constructor starts no thread, so nothing animates until this is called with true.
    	// Calling it with true twice starts two threads, and only the last one can be stopped.
    	if(isActive)
    	{
			thr = new Thread(this);
			thr.start();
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

    public void run(){

        while(!Thread.interrupted()) {
            repaint();
            try{
                Thread.sleep(REPAINT_TIME);
            }catch(InterruptedException ex){
                Thread.currentThread().interrupt();
            }
        }

    }

}
