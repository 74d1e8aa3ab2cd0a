/*
 * Draws one column per entry of cnames inside bbox, each with stacked coloured bars for that
 * column's sub values above and below a shared zero line, a total label, a legend, and statistics
 * markers taken from a one-hour series of past totals. setValues stores the latest sub values in
 * instrvalues and appends their sum, with the current time, to the column's series. draw first
 * purges every series, then renders from instrvalues and the series statistics, so the two methods
 * share instrvalues and the series array. Values are divided by YRANGE and clamped, so a value of
 * YRANGE fills the full half-height of the bar area.
 */
package zallaro.syslab.gui.wall.displets.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Vector;

import zallaro.syslab.util.GenericPair;

/**
 * This SysLab widget displays a set of power bars, together with statistics
 * over the last hour.
 */
public class PowerBarsWidget {

	/**
	 * Column titles; the length of this array fixes the number of columns and the size of every
	 * other per-column array.
	 */
	private String[] cnames;
	
	/**
	 * Legend labels per column; only the first min(labels, sub values) are drawn.
	 */
	private String[][] subcnames;
	
	/**
	 * Colours per column and sub index; the row length decides how many sub values the column
	 * holds.
	 */
	private Color[][] ccolors;
	
	private Rectangle2D.Double bbox;
	
	/**
	 * Latest sub values per column, written by setValues and read by draw; entries may be NaN.
	 */
	private double[][] instrvalues;
	
	/**
	 * Value that maps to the full half-height sh: 15 gives an extent of 0.5, half of sh.
	 */
	private final static double YRANGE = 30d;
		
	/**
	 * Divisor applied only to the printed total.
	 */
	private final static double PRINTSCALE = 1d;
	// ------------------------------------------------

	private final static BasicStroke ONESTROKE=new BasicStroke(1f);

	//-------------------------------------------------

    private BarsWidgetDataSeries[] dataSeries;

    /**
     * One hour in milliseconds (3,600,000), the time window of each column's series.
     */
    private final static long PLOTINTERVAL=1000l*3600l;
	
	/**
	 * subcnames and ccolors need one row per entry of cnames, because the loop below and draw
	 * index them by column.
	 */
	public PowerBarsWidget(String title, 
						   Rectangle2D.Double bbox,
						   String[] cnames,
						   String[][] subcnames,
						   Color[][] ccolors)
	{
		this.cnames=cnames;
		this.subcnames=subcnames;
		this.bbox=bbox;
		this.ccolors=ccolors;
		
		instrvalues=new double[cnames.length][];
		dataSeries=new BarsWidgetDataSeries[cnames.length];
					
		for (int i=0; i<cnames.length; i++)
		{
			// Rows later passed to setValues must not be longer than this colour row, since they
			// are copied into an array of this size.
			int numsub=ccolors[i].length;
			
			instrvalues[i]=new double[numsub];
            for (int j=0; j<numsub; j++)
	            instrvalues[i][j]=0d;

			dataSeries[i]=new BarsWidgetDataSeries(PLOTINTERVAL);
        }				
	}

	/**
	 * Drops samples older than the window from every column's series, so the statistics drawn
	 * cover only the last hour.
	 */
	public void purgeAll()
    {
        for (int j=dataSeries.length-1; j>=0; j--) {
            BarsWidgetDataSeries ds=dataSeries[j];
            ds.purge();
        }
    }
	
	/**
	 * Columns beyond values.length keep their previous sub values and get no new sample; NaN
	 * entries are stored but left out of the sum, so {2, NaN, 3} appends 5.
	 */
	public void setValues(double[][] values)
	{
		for (int i=0; i<values.length; i++)
		{

			double instrsum=0;
			for (int j=0; j<values[i].length; j++)
			{
				instrvalues[i][j]=values[i][j];
                if (!Double.isNaN(values[i][j]))
				    instrsum+=values[i][j];
            }

            // The wall-clock time stamp matches the clock that purging measures the window
            // against.
            dataSeries[i].append(System.currentTimeMillis(),instrsum);
        }		
	}
	
	public void draw(Graphics2D g)
	{

        purgeAll();
		
		g.setColor(Color.black);

        // Font sizes follow the box width: a width of 1500 gives sizes 10, 13, 20 and 23.
        Font _TINYFONT=new Font("Bitstream Vera Sans", Font.PLAIN, (int)(bbox.width/150d));

        Font _SMALLERFONT=new Font("Bitstream Vera Sans", Font.PLAIN, (int)(bbox.width/110d));

        Font _SMALLFONT=new Font("Bitstream Vera Sans", Font.PLAIN, (int)(bbox.width/75d));

        Font _MEDIUMFONT=new Font("Bitstream Vera Sans", Font.PLAIN, (int)(bbox.width/63d));

		double sh=bbox.height/2d-25d;
		double center=bbox.y+40d+sh;

		double onew=bbox.width/(double)(cnames.length);
		for (int i=0; i<cnames.length; i++)
		{
			// compute sum
			
			int numsubcol=instrvalues[i].length;
			// The sum stays NaN only while every value so far is NaN; after the first number, NaN
			// values add 0, so {NaN, 2, NaN} sums to 2 and all-NaN prints "??? kW".
			double sum=Double.NaN;
            double sumup=0d;
            double sumdown=0d;

            // cumulative positive and negative sub values
            Vector<GenericPair<Integer, Double>> vup = new Vector<GenericPair<Integer, Double>>();
            Vector<GenericPair<Integer, Double>> vdown = new Vector<GenericPair<Integer, Double>>();

			for (int j=0; j<numsubcol; j++)
			{
				double v=instrvalues[i][j];
				if (Double.isNaN(sum))
					sum=Double.isNaN(v)?Double.NaN:v;
				else
					sum+=(Double.isNaN(v)?0d:v);

                // Running totals are stored with their sub index: {3, -1, 2} gives vup (0,3),(2,5)
                // and vdown (1,-1).
                if (v>=0d) {
                    sumup+=v;
                    vup.add(new GenericPair<Integer, Double>(j,sumup));
                } else {
                    sumdown+=v;
                    vdown.add(new GenericPair<Integer, Double>(j,sumdown));
                }
			}
		
			g.setPaintMode();

            // draw separator
			g.setStroke(new BasicStroke(1f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1f,new float[]{3f,3f},0));
			g.setColor(Color.LIGHT_GRAY);
            // Dashed separators go only between columns, never left of the first.
            if (i>0) {
                Line2D.Double sep=new Line2D.Double(
                        bbox.x+onew*(double)i,
                        bbox.y,
                        bbox.x+onew*(double)i,
                        bbox.y+bbox.height
                );
                g.draw(sep);
                }
            g.setColor(Color.black);
            g.setStroke(ONESTROKE);
			
			// draw name
			g.setFont(_SMALLFONT);
			int swi=g.getFontMetrics().stringWidth(cnames[i]);
			// Centres the title in the column just above the bar area.
			g.drawString(cnames[i],(int)(bbox.x+onew*(double)i+onew/2d-(double)(swi/2)), (int)(bbox.y+40d-bbox.width/80d));

            // draw filled rectangles for sub values

            for (int j=vup.size()-1;j>=0 ;j--) {
                GenericPair<Integer, Double> vpa=vup.elementAt(j);
                double ext=sanitize(vpa.getSecond()/YRANGE);
                g.setColor(ccolors[i][vpa.getFirst()]);
                Rectangle2D.Double fr=new Rectangle2D.Double(bbox.x+25d+onew*(double)i, center-ext*sh, onew-45d, sh*ext);
                g.fill(fr);
            }

            for (int j=vdown.size()-1;j>=0 ;j--) {
                GenericPair<Integer, Double> vpa=vdown.elementAt(j);
                double ext=sanitize(vpa.getSecond()/YRANGE);
                g.setColor(ccolors[i][vpa.getFirst()]);
                // ext is negative here, so the height -sh*ext is positive and the rectangle grows
                // downward from the zero line.
                Rectangle2D.Double fr=new Rectangle2D.Double(bbox.x+25d+onew*(double)i, center, onew-45d,-sh*ext);
                g.fill(fr);
                }

            // Clamped extents of the total and of both stacks decide where the labels go.
            double ext=sanitize(sum/YRANGE);
            double extup=sanitize(sumup/YRANGE);
            double extdown=sanitize(sumdown/YRANGE);


            // draw zero row

            g.setColor(Color.black);
            // The zero line spans the whole box and is redrawn for every column.
            Line2D.Double zero=new Line2D.Double(
                bbox.x,center,
                bbox.x+bbox.width,center);
            g.draw(zero);

            //------------------------------------------------------------------------

			double lofs=0;
			if (ext > 0)
			{
                if (extdown>-0.5)
                    lofs-=extdown*sh;
			} else
            {
                if (extup<0.5)
                    lofs-=extup*sh;
            }

            // The base value position is 5 px above the zero line; a positive total moves the
            // value to 23 px and the legend to 20 px below it, otherwise the legend starts 30 px
            // above it.
            double valpos=bbox.y+sh+35d;
            double legpos=bbox.y+sh;
            if (ext>0) {
                    valpos+=28d+lofs;
                    legpos+=60d+lofs;
            }
            else {
                    valpos+=lofs;
                    legpos+=10d+lofs;
                    }

			g.setFont(_MEDIUMFONT);
						
			FontRenderContext frc = g.getFontRenderContext();
            // One decimal, so 12.34 prints "12.3kW".
            String sumtext=Double.isNaN(sum)?"??? kW":new DecimalFormat("0.0").format(sum/PRINTSCALE)+"kW";
			TextLayout textTl = new TextLayout(sumtext, _MEDIUMFONT, frc);
			// The text outline is stroked 4 px wide in white before the black text is drawn,
			// leaving a halo that stays readable over the bars.
			Shape outline = textTl.getOutline(null);
			AffineTransform at = AffineTransform.getTranslateInstance(bbox.x+25d+onew*(double)i, valpos); //(posx, posy) is the location of text in the canvas
			Shape toutline = at.createTransformedShape(outline);
			g.setColor(Color.white);
			g.setStroke(new BasicStroke(4f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			g.draw(toutline);
			g.setColor(Color.black);			
			
            g.drawString(sumtext, (int)(bbox.x+25d+onew*(double)i), (int)valpos);
					
			int scnl=subcnames[i].length;
			
			if (scnl>0)
			{							
				g.setFont(_SMALLERFONT);				
				
				// Bounded by both counts, so labels without a colour, or colours without a label,
				// are skipped.
				for (int k=0; k<scnl && k<numsubcol; k++)
				{
					g.setColor(Color.white);
					// Rows are 20 px apart and counted from the far end: with three labels, k = 0,
					// 1, 2 sit 60, 40 and 20 px below legpos for a positive total, or the same
					// amounts above it otherwise; a white 19×14 square backs the 15×10 swatch.
					Rectangle2D.Double bgc=new Rectangle2D.Double(bbox.x+28d+onew*(double)i,legpos-2d+(ext>0?(20*scnl-20*k):(-20*scnl+20*k)),19d,14d);
					g.fill(bgc);
					g.setColor(ccolors[i][k]);

					Rectangle2D.Double fc=new Rectangle2D.Double(bbox.x+30d+onew*(double)i,legpos+(ext>0?(20*scnl-20*k):(-20*scnl+20*k)),15d,10d);
					g.fill(fc);
					g.setColor(Color.black);
				
					String subcn=subcnames[i][k];
					// Labels are cut to 8 characters to fit beside the swatch.
					if (subcn.length()>8)
						subcn=subcn.substring(0,8);
					 textTl = new TextLayout(subcn, _SMALLERFONT, frc);
					outline = textTl.getOutline(null);
					at = AffineTransform.getTranslateInstance(bbox.x+50d+onew*(double)i,legpos+9d+(ext>0?(20*scnl-20*k):(-20*scnl+20*k))); //(posx, posy) is the location of text in the canvas
					toutline = at.createTransformedShape(outline);
					g.setColor(Color.white);
					g.setStroke(new BasicStroke(4f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
					g.draw(toutline);
					
					g.setColor(Color.black);
					g.drawString(subcn, (int)(bbox.x+50d+onew*(double)i),
                        (int)(legpos+9d+(ext>0?(20*scnl-20*k):(-20*scnl+20*k))));
				}			
			}

            // The code uses stats as maximum, minimum, average and standard deviation, scaled and
            // clamped like the bars; std1 and std2 lie one deviation above and below the average.
            double[] stats=dataSeries[i].getStats();
            double max=stats[0];
            max=sanitize(max/YRANGE);

            double min=stats[1];
            min=sanitize(min/YRANGE);

            double avg=stats[2];
            avg=sanitize(avg/YRANGE);

            double std1=sanitize(avg+stats[3]/YRANGE);
            double std2=sanitize(avg-stats[3]/YRANGE);

            // draw stats bar

            g.setColor(Color.LIGHT_GRAY);
            g.setStroke(ONESTROKE);

            // Grey leader lines join each marker to the text row at the top: the maximum to y+32
            // with a short tick, the average and deviation markers to y+40.
            g.draw(new Line2D.Double(bbox.x+onew-10d+onew*(double)i,center-max*sh,bbox.x+onew-10d+onew*(double)i,bbox.y+32d));
            g.draw(new Line2D.Double(bbox.x+onew-20d+onew*(double)i,bbox.y+32d,bbox.x+onew-10d+onew*(double)i,bbox.y+32d));

            g.draw(new Line2D.Double(bbox.x+16d+onew*(double)i,center-6d-std1*sh,bbox.x+16d+onew*(double)i,bbox.y+40d));
            g.draw(new Line2D.Double(bbox.x+12d+onew*(double)i,center-6d-avg*sh,bbox.x+12d+onew*(double)i,bbox.y+40d));
            g.draw(new Line2D.Double(bbox.x+8d+onew*(double)i,center-6d-std2*sh,bbox.x+8d+onew*(double)i,bbox.y+40d));
            g.draw(new Line2D.Double(bbox.x+22d+onew*(double)i,bbox.y+40d,bbox.x+8d+onew*(double)i,bbox.y+40d));

            g.setColor(Color.black);
            g.setStroke(new BasicStroke(2f));
            
            // Bracket near the right edge of the column spanning minimum to maximum.
            GeneralPath minmaxbar=new GeneralPath();
            minmaxbar.moveTo(bbox.x+onew-15d+onew*(double)i,center-max*sh);
            minmaxbar.lineTo(bbox.x+onew-7d+onew*(double)i,center-max*sh);
            minmaxbar.lineTo(bbox.x+onew-7d+onew*(double)i,center-min*sh);
            minmaxbar.lineTo(bbox.x+onew-15d+onew*(double)i,center-min*sh);
            g.draw(minmaxbar);

            // Red triangle at the average and blue ones at average ± deviation, each pointing
            // right toward the bars.
            GeneralPath avgtri=new GeneralPath();
            avgtri.moveTo(bbox.x+19d+onew*(double)i,center-avg*sh);
            avgtri.lineTo(bbox.x+11d+onew*(double)i,center-6d-avg*sh);
            avgtri.lineTo(bbox.x+11d+onew*(double)i,center+6d-avg*sh);
            avgtri.closePath();
            g.setColor(Color.red);
            g.fill(avgtri);
            
            GeneralPath stdtri1=new GeneralPath();
            stdtri1.moveTo(bbox.x+23d+onew*(double)i,center-std1*sh);
            stdtri1.lineTo(bbox.x+15d+onew*(double)i,center-6d-std1*sh);
            stdtri1.lineTo(bbox.x+15d+onew*(double)i,center+6d-std1*sh);
            stdtri1.closePath();
            g.setColor(Color.blue);
            g.fill(stdtri1);

            GeneralPath stdtri2=new GeneralPath();
            stdtri2.moveTo(bbox.x+15d+onew*(double)i,center-std2*sh);
            stdtri2.lineTo(bbox.x+7d+onew*(double)i,center-6d-std2*sh);
            stdtri2.lineTo(bbox.x+7d+onew*(double)i,center+6d-std2*sh);
            stdtri2.closePath();
            g.fill(stdtri2);

            g.setColor(Color.black);
            g.setFont(_TINYFONT);
            // The printed statistics are the unscaled values, so a maximum of 12.345 prints
            // "max=12.3".
            g.drawString("max="+new DecimalFormat("0.0").format(stats[0])+"  min="+new DecimalFormat("0.0").format(stats[1]),
                    (int)(bbox.x+9d+onew*(double)i),(int)bbox.y+35);
            g.drawString("avg="+new DecimalFormat("0.0").format(stats[2])+"  std="+new DecimalFormat("0.0").format(stats[3]),
                    (int)(bbox.x+25d+onew*(double)i),(int)bbox.y+43);

		}
	}

    /**
     * Maps NaN to 0 and clamps to [-1, 1]: 45/30 = 1.5 becomes 1, while -0.2 stays.
     */
    private double sanitize(double s)
    {
        if (Double.isNaN(s))
            s=0d;
        if (s>1d) s=1d;
        if (s<-1d) s=-1d;
        return s;
    }

    //-----------------------------------
}
