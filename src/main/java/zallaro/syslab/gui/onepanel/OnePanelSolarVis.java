/*
 * Swing panel that paints a filled bar for data[0] scaled against data[4], then text rows for the
 * other values. Callers store values with setData and repaint. paint rounds each shown value to
 * two decimals and writes the rounded value back into data.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel which visualizes a value as a simple vertical bar whose height is set
 * by the ratio of the first value to the fifth, with further parameters listed below it.
 */
public class OnePanelSolarVis extends JPanel{

  // fields
  private String name;
  private String[] params;
  private String[] units;
  private Font[] bfonts; /*For Bold*/
  private Font[] pfonts; /*For Plain*/
  private double[] data;
  private Color barcolor;

  public Dimension getPreferredSize(){
    return new Dimension(150,150);
  }
  public Dimension getMinimumSize(){
    return new Dimension(80,130);
  }

  /**
   * Makes one bold and one plain Arial font per parameter from sizes, so sizes needs at least as
   * many entries as params.
   */
  public OnePanelSolarVis(String name, String[] params, String[] units, float[] sizes, Color col){
        super();
        this.name = name;
        barcolor=col;
        this.params=params;
        this.units=units;
	int num=params.length;
        bfonts=new Font[num];
        pfonts=new Font[num];
        for(int i=0;i<num;i++){
          bfonts[i]=new Font("Arial",Font.BOLD,(int) sizes[i]);
          pfonts[i]=new Font("Arial",Font.PLAIN,(int) sizes[i]);
        }
	data = new double[num];
  }

  public void setData(int indx,double valu){
     data[indx]=valu;
  }

  public void paint(Graphics g2){
     Graphics2D g = (Graphics2D)g2;
     Rectangle r = g.getClipBounds();
     g.setColor(Color.lightGray.brighter());
     g.fillRect(r.x,r.y,r.x+r.width,r.y+r.height);
     g.setColor(barcolor);
     // Bar height leaves 69 px for text, e.g. a 150-px panel gives 81 px. data[0]=5 with
     // data[4]=10 then fills round(40.5) = 41 px.
     int rsize=r.height-69;
     g.drawRect(r.x+5,r.y+5,r.width-10,r.height-65);
     double pvalue = Double.isNaN(data[0])?0:data[0];
     // A NaN reference becomes 1e100, so the bar shrinks to zero height instead of dividing by
     // NaN.
     double prvalue= Double.isNaN(data[4])?1e100:data[4];
     int pheight = Math.min(rsize,(int)Math.round(rsize*pvalue/prvalue));
     g.fillRect(r.x+7,r.y+7+(rsize-pheight),r.width-14,pheight);
     g.setXORMode(Color.white);
     g.setFont(bfonts[0]);
     if(!Double.isNaN(data[0])) data[0] = Math.round(data[0]*100)/100.0;
     g.drawString((Double.isNaN(data[0])?"----":Double.toString(data[0]))+" "+units[0],15,r.y+rsize-20);
     g.setFont(new Font("Arial",Font.BOLD,18));
     g.drawString(name,10,25);
     g.setPaintMode();
     g.setColor(Color.black);
     // Draws text rows for indices 1 through params.length-2, each 20 px below the previous one.
     for(int i=1,k=params.length-1;i<k;i++){
       g.setFont(pfonts[i]);
       g.drawString(params[i],15,r.y+r.height-65+20*i);
       g.setFont(bfonts[i]);
       if(!Double.isNaN(data[i])) data[i] = Math.round(data[i]*100) / 100.0;
       g.drawString((Double.isNaN(data[i])?"----":Double.toString(data[i]))+" "+units[i],60,r.y+r.height-65+20*i);
     }
  }
}
