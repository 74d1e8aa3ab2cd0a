package zallaro.syslab.gui.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.JPanel;

/**
 * Round analogue gauge drawn entirely with Java2D. The scale sweeps 270 degrees clockwise from the
 * lower left, with optional coloured bands on the rim, a shaded pointer and a seven-segment
 * readout of the value.
 */
public class Gauge2 extends JPanel  {

    public static final Color RIMGREEN  = new Color(124,252,0,200);
    public static final Color RIMRED    = new Color(252,52,0,200);
    public static final Color RIMYELLOW = new Color(252,252,0,200);
    private static final Color colorPen = new Color(220,220,220,190);
    private static final Color outlineColor = new Color(112,128,144,100);
    private static final Color backGroundColor = new Color(230,230,240,120);
    private static final Color darkRim = new Color(112,128,144,0);
    private static final Color slateGray = new Color(112,128,144);
    private static final Color bgCol2   = new Color(230,230,240,100);
    private static final Color transGray = new Color(128,128,128,30);
    private static final Color digBg = new Color(230,230,240,40);

    /** Starting value for the display.*/
    private float minValue = -50;

    /** Ending value for the display.*/
    private float maxValue = 250;

    /** The starting and ending values for the colored regions.*/
    private float[] minColorCode = {20.0f,50.0f,70.0f};
    private float[] maxColorCode = {50.0f,70.0f,80.0f};
    private Color[] colorCode = {RIMGREEN,RIMRED,RIMYELLOW};

    /** Number of major divisions.*/
    private int numDivisions = 10;

    /** Number of minor divisions. See the <strong>drawScale</strong>
	function.*/
    private int numSubdivisions = 3;

    /** Starting angle of this instrument.*/
    private float fromAngle = 135;

    /** Ending angle of this instrument.*/
    private float toAngle = 405;

    /** Specify the reading on the display.*/
    private float value = 51.2f;

    //Initialize the shapes...
    private Ellipse2D.Float innerEllipse;
    private Arc2D.Float coloredRimArc;
    private Arc2D.Float thresholdArc[];
    private Rectangle2D.Float digiRect, digiFRect;

    private String dialText = "Blah [m]";

    /** The pens that we'll use to perform the painting...*/
    private Stroke Pen,Pen01, Pen02, Pen025, Pen025Cap, Pen03;

    /** The font of the scale...*/
    private Font scaleFont;

    /**
     * The function constructs a Gauge to display something.
     */
    public Gauge2(){
	// The arcs array must match colorCode in length, because paintComponent draws one arc per
	// colour.
	this.thresholdArc = new Arc2D.Float[this.colorCode.length];
    }
    /** Constructs the gauge.
     * @param minValue the minValue of the gauge.
     * @param maxValue the maximum value of the gauge.
     * @param divs the number of divisions on the gauge.
     * @param subdivs the number of sub divisions on the gauge.
     * @param dialText the text to be shown on the gauge.
     * @param background the background color (currently not used).
     */
    public Gauge2(float minValue, float maxValue, int divs,
	    int subdivs,String dialText,Color background){
	// Empty arrays mean no coloured bands, so only the grey rim arc is drawn.
	this(minValue,maxValue,divs,subdivs,dialText,background,
		new float[0],new float[0],new Color[0]);

    }

    /** Constructs the gauge.
     * @param minValue the minValue of the gauge.
     * @param maxValue the maximum value of the gauge.
     * @param divs the number of divisions on the gauge.
     * @param subdivs the number of sub divisions on the gauge.
     * @param dialText the text to be shown on the gauge.
     * @param background the background color (currently not used).
     * @param minColorCode a list of floats that determines where the
     * colored regions start
     * @param maxColorCode a list of floats that determines where the
     * colored regions end
     * @param colorCode a list of colors that will be applied to the colored
     * region.
     */
    public Gauge2(float minValue, float maxValue, int divs,
	    int subdivs,String dialText,Color background,float[] minColorCode,
	    float[] maxColorCode, Color[] colorCode){
	this.minValue = minValue;
	this.maxValue = maxValue;
	// The needle rests at the bottom of the scale until setValue is called.
	this.value = minValue;
	this.numDivisions = divs;
	this.numSubdivisions = subdivs;
	this.dialText = dialText;
	this.minColorCode = minColorCode;
	this.maxColorCode = maxColorCode;
	// These arrays are kept by reference, and recalculate clamps them in place. minColorCode and
	// maxColorCode must be at least as long as colorCode.
	this.colorCode = colorCode;
	this.thresholdArc = new Arc2D.Float[this.colorCode.length];

    }
    /**
     * Not opaque, so Swing paints whatever lies behind the panel and the translucent face colours
     * show it through.
     */
    public boolean isOpaque(){
	return false;
    }

    /**
     * Keeps the panel square, using the smaller side, and never smaller than 100x100. The shapes
     * are sized from the width alone, so a non-square panel would distort them.
     */
    private void fixsize(){
	Dimension size = getSize();
	size.width  = size.height = Math.min(size.width,size.height);
	if(size.width < 100) {
	    size.height=100;
	    size.width =100;
	}
	setPreferredSize(size);
	setSize(size);
    }

    /** Callback for resizing the gauge and recalculating the pens and shapes
     * accordingly.
     * @param g Graphics2D .
     * @param innerRect Specifies the inner rectangle on the faceplate.
     * @param outerRect Specifies the outer rectangle on the faceplate.
     */
    private void recalculate(Graphics2D g,Rectangle2D.Float innerRect,
	    Rectangle2D.Float outerRect){
	Pen = new BasicStroke(1.0f);
	//recalculate the pen of the specified width
	Pen01 = new BasicStroke(innerRect.width*0.01f);
	Pen02 = new BasicStroke(innerRect.width*0.02f);
	Pen025 = new BasicStroke(outerRect.width*0.025f);
	Pen025Cap = new BasicStroke(outerRect.width*0.025f,
		BasicStroke.CAP_BUTT,
		BasicStroke.JOIN_BEVEL);
	Pen03 = new BasicStroke(innerRect.width*0.03f);
	// The scale font follows the face size. For example, an inner width of 230 gives a 10 point
	// font.
	scaleFont  = g.getFont().deriveFont(innerRect.width/23.0f);

	//recalculate the shapes
	innerEllipse = new Ellipse2D.Float(innerRect.x,innerRect.y,
		innerRect.width,
		innerRect.height);
	float gap = outerRect.width*0.03f;
	this.coloredRimArc = new Arc2D.Float(); //recalculate on resize
	// Arc2D angles run counterclockwise with y pointing up. Start -45 with extent 270 spans the
	// lower right round to the lower left, which is the same 270 degrees the scale uses.
	this.coloredRimArc.setArc(innerRect.x+gap,innerRect.y+gap,
		innerRect.width-2*gap,
		innerRect.height-2*gap,
		-45,270,Arc2D.OPEN);
	// minValue and maxValue must differ, because this is the divisor for every band angle.
	float dval = (maxValue - minValue);
	for(int i=0;i<this.thresholdArc.length;i++){

	    //clamp to the scale, then interpolate the starting/ending point
	    if(this.minColorCode[i] < minValue) this.minColorCode[i] 
		= minValue;
	    if(this.maxColorCode[i] > maxValue) this.maxColorCode[i] 
		= maxValue;

	    float dccmin = this.minColorCode[i]-minValue;
	    // Worked example with the defaults (scale -50..250, band 20..50): dval 300, startAngle 63,
	    // endAngle 90, sweep 27. The arc then starts at 225-90 = 135 and runs to 162 in Arc2D
	    // angles.
	    float startAngle = 270*(dccmin/dval);
	    float dccmax = this.maxColorCode[i]-minValue;
	    float endAngle = 270*(dccmax/dval);
	    float sweepAngle = endAngle-startAngle;

	    //recalculate the colored arcs
	    this.thresholdArc[i] = new Arc2D.Float();
	    this.thresholdArc[i].setArc(innerRect.x+gap,innerRect.y+gap,
		    innerRect.width-2*gap,
		    innerRect.height-2*gap,
		    225-endAngle,sweepAngle,
		    Arc2D.OPEN);
	}

	//recalculate the digital panel rectangles
	digiRect  = new Rectangle2D.Float(
		outerRect.width/2.0f-innerRect.width/5.0f,
		innerRect.height/1.2f, //up/down
		innerRect.width/2.5f,
		outerRect.height/9.0f);

	digiFRect = new Rectangle2D.Float(
		outerRect.width/2.0f-innerRect.width/7.0f,
		innerRect.height/1.18f, //up/down
		innerRect.width/4.0f,
		outerRect.height/12.0f);

    }
    //end recalculate
    /** Callback that paints its surface.*/
    protected void paintComponent(Graphics graphics){
	// This must run before getWidth/getHeight are read, so both rectangles below are square.
	fixsize();
	super.paintComponent(graphics);
	// Work on a copy so that the hints, strokes and paints set here do not leak into the caller's
	// Graphics.
	Graphics2D g = (Graphics2D)graphics.create();
	//antialiasing mechanism for smooth lines.
	{
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		    RenderingHints.VALUE_ANTIALIAS_ON);
	}

	Rectangle2D.Float outerRect =   new Rectangle2D.Float(0,0,
		getWidth(),getHeight());
	// The face is inset 5 pixels on every side, leaving room for the outline stroke.
	Rectangle2D.Float innerRect = new Rectangle2D.Float(5,5,
		getWidth()-10,getHeight()-10);
	// Perform all the recalculations in this section
	recalculate(g,innerRect,outerRect);

	//fill up the background paint
	g.setPaint(backGroundColor);
	g.fill(innerEllipse);
	//Draw the outline with a dark grey pen
	g.setPaint(outlineColor);
	g.setStroke(Pen03);
	g.draw(innerEllipse);
	g.setPaint(darkRim);
	g.setStroke(Pen);
	g.draw(innerEllipse);
	//Draw the scales
	drawScale(g,innerRect);

	// Draw the colored rim arcs
	g.setPaint(colorPen);
	g.setStroke(Pen025);
	// The full grey rim goes down first, and the coloured bands are painted over it.
	g.draw(this.coloredRimArc);
	for(int th=0;th<this.colorCode.length;th++){
	    g.setPaint(this.colorCode[th]);
	    // Butt caps make each band end exactly at its threshold. The default square cap would
	    // overshoot by half the stroke width.
	    g.setStroke(Pen025Cap);
	    g.draw(this.thresholdArc[th]);
	}

	//render the digital panel
	g.setPaint(transGray);
	g.fill(digiRect);

	//render the dial name
	g.setPaint(Color.black);

	Font f = g.getFont();
	Rectangle2D sb = f.getStringBounds(dialText,g.getFontRenderContext());
	g.drawString(dialText,innerRect.width/2.0f-(float)sb.getWidth()/2.0f,
		innerRect.height/1.5f+
		(float)sb.getHeight());
	//redraw the pointer
	drawPointer(g,outerRect);
	//render the center of gravity
	drawCenterPoint(g,outerRect);

	// Drawn last so the readout sits on top of the pointer and the hub.
	displayNumber(g,this.value,digiFRect,innerRect);
    }
    /**
     * This method draws the major/minor divisions of the scale and numbers
     * @param g the graphic context to draw upon.
     * @param rect the surface on which the scale will be drawn.
     */
    private void drawScale(Graphics2D g,Rectangle2D.Float rect) {
	float cx=(rect.width/2.0f + rect.x);
	float cy=(rect.height/2.0f + rect.y);

	// Labels: numDivisions divisions need numDivisions+1 labels, both ends included.
	int noOfParts = numDivisions+1; //number of major divisions
	int noOfIntermediates = numSubdivisions;//number of minor divisions
	//between each of the major divs
	float currentAngle = (float)Math.toRadians(fromAngle);
	float gap = rect.width*0.01f;
	float shift = rect.width*0.04f;

	Rectangle2D.Float rectangle = new Rectangle2D.Float(rect.x+gap,
		rect.y+gap,
		rect.width-2*gap,
		rect.height-2*gap);
	float radius = rectangle.width/2.0f - (gap*5.0f);

	float totalAngle = toAngle-fromAngle;
	// Angle per minor step. With the defaults this is 270/(10*4) = 6.75 degrees, so each major
	// division is 27 degrees.
	float incr = (float)Math.toRadians(totalAngle/((noOfParts-1)*
		    (noOfIntermediates+1)));
	g.setPaint(Color.black);
	float rulerValue = minValue;
	// Labels are rounded to whole numbers. With the defaults they read -50, -20, ..., 250 in steps
	// of 30.
	float rulerValueR = Math.round(rulerValue);

	for(int i=0;i<=noOfParts ;i++){
	    // draw the primary division
	    float x =  (float) (cx + radius * Math.cos(currentAngle));
	    float y =  (float) (cy + radius * Math.sin(currentAngle));
	    float x1 = (float) (cx + ((radius-rect.width/20.0f)) *
		    Math.cos(currentAngle));
	    float y1 = (float) (cy + ((radius-rect.width/20.0f)) *
		    Math.sin(currentAngle));
	    g.setStroke(Pen02);
	    g.draw(new Line2D.Float(x,y,x1,y1));
	    float tx =  (float) (cx + ((radius-(rect.width*0.11f))) *
		    Math.cos(currentAngle));
	    // Labels are lifted by shift, and the string height added at drawString puts the baseline
	    // below that point.
	    float ty =  (float) (cy - shift + ((radius-(rect.width*0.11f))) *
		    Math.sin(currentAngle));
	    g.setFont(scaleFont);
	    java.text.NumberFormat nf = 
		java.text.NumberFormat.getIntegerInstance();
	    String s = nf.format(rulerValueR); 
	    Rectangle2D sb = scaleFont.getStringBounds(s,
		    g.getFontRenderContext());
	    g.drawString(s,tx-(float)sb.getWidth()/2.0f,
		    ty+(float)sb.getHeight());
	    rulerValue +=(this.maxValue-this.minValue)/(float)(noOfParts-1);
	    rulerValueR = Math.round(rulerValue);
	    // Stop after the last label so that no minor ticks are drawn past the end of the scale.
	    if(i==noOfParts-1) break;
	    // now draw the sub-divisions
	    g.setStroke(Pen01);
	    // The inner loop advances noOfIntermediates+1 steps, i.e. one whole division. Its last
	    // tick falls on the next major position and is overdrawn by the major tick there.
	    for(int j=0;j<=noOfIntermediates;j++){
		currentAngle +=incr;
		x =  (float) (cx + radius * Math.cos(currentAngle));
		y =  (float) (cy + radius * Math.sin(currentAngle));
		x1 = (float) (cx + (radius-rect.width/50.0f) * 
			Math.cos(currentAngle));
		y1 = (float) (cy + (radius-rect.width/50.0f) * 
			Math.sin(currentAngle));
		g.draw(new Line2D.Float(x,y,x1,y1));
	    }
	}
    }
    /**
     * This method actually draws the pointer.
     * The algorithm used to make the pointer is as follows:
     * <ul>
     * <li> Calculate the offset of the pointer from the center.
     * <li> Use 5 points and fill the pointer.
     * <li> Use a gradient paint and shade the pointer.
     *</ul>
     * @param g the graphic context to draw upon.
     * @param rect the surface on which the pointer will be drawn.
     */
    private void drawPointer(Graphics2D g,Rectangle2D.Float rect){

	float radius = rect.width/2.0f-(rect.width*0.12f);
	float val = maxValue - minValue;
	float cx = rect.x+rect.width*0.5f;
	float cy = rect.y+rect.height*0.5f;
        // Linear map of value to angle, with no clamping, so readings outside min..max point past
        // the ends of the scale. For example, 51.2 gives 135 + 270*101.2/300 = 226.08 degrees.
        val = 
	    100.0f*(this.value-minValue)/val;
	val = (this.toAngle-this.fromAngle)*val/100.0f;
	val +=this.fromAngle;
	float angle = (float)Math.toRadians(val);

	Point2D.Float p[] =new Point2D.Float[5];
	// The tip is two points 0.02 rad apart, joined to two base points at ±20 degrees near the
	// centre and to the centre itself.
	p[0] = new Point2D.Float((cx + radius * (float)Math.cos(angle)),
		(cy + radius * (float)Math.sin(angle)));
	p[4] = new Point2D.Float((float)(cx + radius * Math.cos(angle-0.02)),
		(float)(cy + radius * Math.sin(angle-0.02)));
	angle = (float) Math.toRadians(val + 20);
	p[1] = new Point2D.Float
	    ((float)(cx + (rect.width*0.09f) * Math.cos(angle)),
	     (float)(cy + (rect.width*0.09f) * Math.sin(angle)));
	p[2] = new Point2D.Float(cx,cy);
	angle = (float) Math.toRadians(val - 20);
	p[3] = new Point2D.Float
	    ((float)(cx + (rect.width*0.09f) * Math.cos(angle)),
	     (float)(cy + (rect.width*0.09f) * Math.sin(angle)));
	g.setPaint(Color.black);

	// We now use the GeneralPath object to draw that pointer
	GeneralPath gp = new GeneralPath();
	gp.moveTo(p[0].x,p[0].y);
	gp.lineTo(p[1].x,p[1].y);
	gp.lineTo(p[2].x,p[2].y);
	gp.lineTo(p[3].x,p[3].y);
	gp.lineTo(p[4].x,p[4].y);
	gp.closePath();
	g.fill(gp);
	//create a new shape for shading
	GeneralPath gp2 = new GeneralPath();
	// Shading covers only one half of the needle (tip, one base point, centre), which gives a
	// bevelled look.
	gp2.moveTo(p[0].x,p[0].y);
	gp2.lineTo(p[1].x,p[1].y);
	gp2.lineTo(cx,cy);
	gp2.closePath();
	GradientPaint grp = new GradientPaint(p[0].x,p[0].y,
		slateGray,
		cx,cy,Color.black);
	g.setPaint(grp);
	g.fill(gp2);
    }
    /**
     * This method draws the center point of the gauge.
     * The algorithm is just that of drawing 2 ellipses and filling them in
     * shades of gray using the gradient paint.
     * @param g the graphic context to draw upon.
     * @param orect the surface on which the center point will be drawn.
     */
    private void drawCenterPoint(Graphics2D g,Rectangle2D.Float orect){

	float cX = (float)orect.getCenterX();
	float cY = (float)orect.getCenterY();

	float shift = orect.width/5.0f;
	// The hub is two discs, one a fifth and one a seventh of the width across, each with its own
	// gradient.
	Ellipse2D.Float rectangle = new Ellipse2D.Float(cX-shift/2.0f,
		cY-shift/2.0f,
		shift,
		shift);
	GradientPaint grp = new GradientPaint((float)orect.getCenterX(),
		orect.y,
		Color.black,
		(float)orect.getCenterX(),
		orect.y+orect.height,
		bgCol2);	
	g.setPaint(grp);
	g.fill(rectangle);

	shift = orect.width/7.0f;
	rectangle = new Ellipse2D.Float(cX-shift/2.0f,
		cY-shift/2.0f,
		shift,
		shift);

	grp = new GradientPaint(
		orect.x,
		orect.y,
		slateGray, 
		orect.x+orect.width,
		orect.y+orect.height,
		Color.black);
	g.setPaint(grp);
	g.fill(rectangle);

    }

    private void displayNumber(Graphics2D g, float number,
	    Rectangle2D.Float drect,
	    Rectangle2D.Float irect)
    {
	try{
	    java.text.NumberFormat nf = 
		java.text.NumberFormat.getInstance(java.util.Locale.US);
	    // Always 3 integer and 2 fraction digits: 51.2 gives "051.20" and -5 gives "-005.00".
	    // Larger values lose their high digits, so 1234.5 gives "234.50".
	    nf.setMaximumFractionDigits(2);
	    nf.setMinimumFractionDigits(2);
	    nf.setMaximumIntegerDigits(3);
	    nf.setMinimumIntegerDigits(3);
	    String num = nf.format(number);
	    float shift = 0;
	    // A negative value starts further left so the minus sign fits in front of the digits.
	    if(number < 0) shift -= irect.width/17.0f;
	    boolean drawDPS = false;
	    char[] chars = num.toCharArray();
	    for(int i=0;i<chars.length;i++){
		char c = chars[i];
		// A digit that precedes '.' draws the decimal point inside its own cell.
		if(i < chars.length-1 && chars[i+1] == '.') drawDPS = true;
		else drawDPS = false;
		// '.' is the only character treated as the decimal point. It only advances the position a
		// little and draws nothing.
		if (c == '.') {shift += (2*irect.width/250.0f); continue;}
		else
		    if(c == '-') this.drawDigit(g,-1,drect.x+shift,
			    drect.y,
			    drawDPS,
			    drect.height);
		    else
			this.drawDigit(g,(int)c - 48,
				drect.x+shift,
				drect.y,
				drawDPS,
				drect.height);
		// Each digit cell is 0.06 of the face width.
		shift +=(15*irect.width/250.0f);
	    }
        }
	catch (Exception e) 
	{}
    }
    private void drawDigit(Graphics2D g,int number,float posX, float posY,
	    boolean dp,float height)
    {
	// Segment coordinates sit on a 12x15 grid, and the digit is 10/13 as wide as it is tall.
	float width = 10.0f*height/13.0f;
	GeneralPath segmentA = new GeneralPath();
	segmentA.moveTo(posX+getX(2.8f,width), posY+getY(1.0f,height));
	segmentA.lineTo(posX+getX(10.0f,width),posY+getY(1.0f,height));
	segmentA.lineTo(posX+getX(8.8f,width),posY+getY(2.0f,height));
	segmentA.lineTo(posX+getX(3.8f,width),posY+getY(2.0f,height));
	segmentA.closePath();
	GeneralPath segmentB = new GeneralPath();
	segmentB.moveTo(posX+getX(10.0f,width),posY+getY(1.4f,height));
	segmentB.lineTo(posX+getX(9.3f,width),posY+getY(6.8f,height));
	segmentB.lineTo(posX+getX(8.4f,width),posY+getY(6.4f,height));
	segmentB.lineTo(posX+getX(9.0f,width),posY+getY(2.2f,height));
	segmentB.closePath();
	GeneralPath segmentC = new GeneralPath();
	segmentC.moveTo(posX+getX(9.2f,width),posY+getY(7.2f,height));
	segmentC.lineTo(posX+getX(8.7f,width),posY+getY(12.7f,height));
	segmentC.lineTo(posX+getX(7.6f,width),posY+getY(11.9f,height));
	segmentC.lineTo(posX+getX(8.2f,width),posY+getY(7.7f,height));
	segmentC.closePath();
	GeneralPath segmentD = new GeneralPath();
	segmentD.moveTo(posX+getX(7.4f,width),posY+getY(12.1f,height));
	segmentD.lineTo(posX+getX(8.4f,width),posY+getY(13.0f,height));
	segmentD.lineTo(posX+getX(1.3f,width),posY+getY(13.0f,height));
	segmentD.lineTo(posX+getX(2.2f,width),posY+getY(12.1f,height));
	segmentD.closePath();
	GeneralPath segmentE = new GeneralPath();
	segmentE.moveTo(posX+getX(2.2f,width),posY+getY(11.8f,height));
	segmentE.lineTo(posX+getX(1.0f,width),posY+getY(12.7f,height));
	segmentE.lineTo(posX+getX(1.7f,width),posY+getY(7.2f,height));
	segmentE.lineTo(posX+getX(2.8f,width),posY+getY(7.7f,height));
	segmentE.closePath();
	GeneralPath segmentF = new GeneralPath();
	segmentF.moveTo(posX+getX(3.0f,width),posY+getY(6.4f,height));
	segmentF.lineTo(posX+getX(1.8f,width),posY+getY(6.8f,height));
	segmentF.lineTo(posX+getX(2.6f,width),posY+getY(1.3f,height));
	segmentF.lineTo(posX+getX(3.6f,width),posY+getY(2.2f,height));
	segmentF.closePath();
	GeneralPath segmentG = new GeneralPath();
	segmentG.moveTo(posX+getX(2.0f,width),posY+getY(7.0f,height));
	segmentG.lineTo(posX+getX(3.1f,width),posY+getY(6.5f,height));
	segmentG.lineTo(posX+getX(8.3f,width),posY+getY(6.5f,height));
	segmentG.lineTo(posX+getX(9.0f,width),posY+getY(7.0f,height));
	segmentG.lineTo(posX+getX(8.2f,width),posY+getY(7.5f,height));
	segmentG.lineTo(posX+getX(2.9f,width),posY+getY(7.5f,height));
	segmentG.closePath();
	// All seven segments are first filled faintly so that unlit segments stay visible, then the
	// lit ones are filled in black.
	g.setPaint(digBg);
	g.fill(segmentA);
	g.fill(segmentB);
	g.fill(segmentC);
	g.fill(segmentD);
	g.fill(segmentE);
	g.fill(segmentF);
	g.fill(segmentG);
	g.setPaint(Color.black);
	// Segments follow the usual order A top, B upper right, C lower right, D bottom, E lower left,
	// F upper left, G middle.
	if(isNumberAvailable(number,new int[]{0,2,3,5,6,7,8,9})) g.fill(segmentA);
	if(isNumberAvailable(number,new int[]{0,1,2,3,4,7,8,9})) g.fill(segmentB);
	if(isNumberAvailable(number,new int[]{0,1,3,4,5,6,7,8,9})) g.fill(segmentC);
	if(isNumberAvailable(number,new int[]{0,2,3,5,6,8,9})) g.fill(segmentD);
	if(isNumberAvailable(number,new int[]{0,2,6,8})) g.fill(segmentE);
	if(isNumberAvailable(number,new int[]{0,4,5,6,7,8,9})) g.fill(segmentF);
	// -1 lights only the middle segment, which draws a minus sign. Numbers outside 0..9 and -1
	// light nothing.
	if(isNumberAvailable(number,new int[]{2,3,4,5,6,8,9,-1})) g.fill(segmentG);
	if(dp){
	    g.fill(new Ellipse2D.Float(posX+getX(10.0f,width), 
		    posY+getY(12.0f,height), 
		    width/7.0f, 
		    width/7.0f));
	}
    }
    private float getX(float x,float width){return (x*width)/12.0f;}
    /**
     * Maps a grid row to pixels. For example, row 13 of a 15-row grid sits at 13/15 of the height.
     */
    private float getY(float y,float height){return (y*height)/15.0f;}
    private boolean isNumberAvailable(int num, int[] nums)
    {
	for(int i=0;i<nums.length;i++)
	    if(nums[i] == num) return true;
	return false;
    }
    /** The method to be called to show a new value...
     * @param value To be set on the dial.
     */
    public void setValue(double value) {
	// Stored as a float without clamping. The repaint redraws the needle and the readout.
	this.value = (float) value;
	repaint();
    }
}
