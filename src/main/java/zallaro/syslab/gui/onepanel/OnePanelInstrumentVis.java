/*
 * Draws a bold title and, for each parameter, its label and latest value, showing "----" for NaN.
 * setData stores a value at an index and the next paint reads it; the fonts for each row are built
 * once in the constructor from the sizes array.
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
 * Panel showing a name and a list of labelled values.
 */

public class OnePanelInstrumentVis extends JPanel {
	private String name;
	private String[] params;
	private Font[] bfonts;
	private Font[] pfonts;
	private double[] data;
	
	public Dimension getPreferredSize() {
		return new Dimension(150, 80);
	}
	public Dimension getMinimumSize() {
		return new Dimension(80, 80);
	}
	/**
	 * sizes needs at least as many entries as params, and each size is truncated to a whole point
	 * size. Values start at 0.0, not NaN.
	 */
	public OnePanelInstrumentVis(String name, String[] params, float[] sizes) {
		super();
		this.name = name;
		this.params = params;
		int num = params.length;
		bfonts = new Font[num];
		pfonts = new Font[num];
		for (int i = 0; i < num; i++) {
			bfonts[i] = new Font("Arial", Font.BOLD, (int)sizes[i]);
			pfonts[i] = new Font("Arial", Font.PLAIN, (int)sizes[i]);
		}
		data = new double[num];
	}
	/**
	 * index must be below params.length, or the array store throws.
	 */
	public void setData(int index, double data) {
		this.data[index] = data;
	}
	
	public void paint(Graphics g2) {
		Graphics2D g = (Graphics2D)g2;
		Rectangle r = g.getClipBounds();
		g.setColor(Color.lightGray.brighter());
		g.fillRect(r.x, r.y, r.x + r.width, r.y + r.height);
		g.setColor(Color.black);
		g.setFont(new Font("Arial", Font.BOLD, 18));
		g.drawString(name, 2, 18);
		for (int i = 0; i < params.length; i++) {
			g.setFont(pfonts[i]);
			// Row baselines start at 50 and step 20 pixels, so row i=2 sits at y=90, with its
			// value drawn from x=60.
			g.drawString(params[i], 15, 50 + 20 * i);
			g.setFont(bfonts[i]);
			g.drawString(Double.isNaN(data[i]) ? "----" : Double.toString(data[i]), 60, 50 + 20 * i);
		}
	}
}
