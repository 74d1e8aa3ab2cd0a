/*
 * Shows one instrument as a gray panel. A bold title is drawn at the top, and below it each
 * parameter gets a row with its name and current value. setData stores values by index, and paint
 * draws them, printing NaN as "----".
 */
package zallaro.syslab.hw.pollserver.instrument.deif;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class InstrumentVis extends JPanel {
	private static final long serialVersionUID = -1822270089390573980L;
	private String name;
	private String[] params;
	private Font[] bfonts;
	private Font[] pfonts;
	private double[] data;
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(150, 300);
	}
	
	/**
	 * sizes needs at least params.length entries, and each one is cut to an int point size. Values
	 * start at 0.0, not NaN.
	 */
	public InstrumentVis(String name, String[] params, float[] sizes) {
		this.name = name;
		this.params = params;
		int num = params.length;
		bfonts = new Font[num];
		pfonts = new Font[num];
		for (int i = 0; i < num; i++) {
			bfonts[i] = new Font("Arial", Font.BOLD, (int) sizes[i]);
			pfonts[i] = new Font("Arial", Font.PLAIN, (int) sizes[i]);
		}
		data = new double[num];
	}
	
	/**
	 * index must be below params.length. Storing a value does not redraw the panel.
	 */
	public void setData(int index, double data) {
		this.data[index] = data;
	}
	
	@Override
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		Rectangle r = g.getClipBounds();
		g.setColor(Color.gray);
		g.fillRect(r.x, r.y, r.x + r.width, r.y + r.height);
		g.setColor(Color.black);
		g.setFont(new Font("Arial", Font.BOLD, 18));
		g.drawString(name, 2, 18);
		
		// Row i sits at y = 60 + 25*i, so row 2 is at y 110. The name starts at x 15 and the value
		// at x 80.
		for (int i = 0; i < params.length; i++) {
			g.setFont(pfonts[i]);
			g.drawString(params[i], 15, 60 + 25 * i);
			g.setFont(bfonts[i]);
			g.drawString((Double.isNaN(data[i])) ? "----" : Double.toString(data[i]), 80, 60 + 25 * i);
		}
	}
}
