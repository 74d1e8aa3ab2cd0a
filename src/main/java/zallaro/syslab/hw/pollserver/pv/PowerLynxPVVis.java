/*
 * Swing panel that paints one device's name as a title above a column of labelled values, one row
 * per parameter. The constructor fixes the labels and builds a plain and a bold font per row,
 * setData fills the value slots by row index, and paint draws them.
 */
package zallaro.syslab.hw.pollserver.pv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class PowerLynxPVVis extends JPanel {

	private static final long serialVersionUID = -1539168090184021707L;
	
	private String name;
	private String[] params;
	private Font[] bfonts;
	private Font[] pfonts;
	private double[] data;
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(150, 200);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name The name of the device
	 * @param params The parameters to display
	 * @param sizes The font size of the parameters
	 */
	public PowerLynxPVVis(String name, String[] params, float[] sizes) {
		this.name = name;
		this.params = params;
		int num = params.length;

		bfonts = new Font[num];
		pfonts = new Font[num];
		// sizes needs at least as many entries as params, and fractional sizes are truncated to
		// whole points.
		for (int i = 0; i < num; i++) {
			bfonts[i] = new Font("Arial", Font.BOLD, (int) (sizes[i]));
			pfonts[i] = new Font("Arial", Font.PLAIN, (int) (sizes[i]));
		}

		data = new double[num];

	}

	public void setData(int index, double data) {
		this.data[index] = data;
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		Rectangle r = g.getClipBounds();

		g.setColor(Color.gray);
		g.fillRect(r.x, r.y, r.x + r.width, r.y + r.height);

		g.setColor(Color.black);

		// Draw the title
		g.setFont(new Font("Arial", Font.BOLD, 18));
		g.drawString(name, 2, 18);

		// Rows start at y=60 and step 25 pixels, so row 2 sits at y=110, and NaN values print as
		// dashes.
		for (int i = 0; i < params.length; i++) {
			g.setFont(pfonts[i]);
			g.drawString(params[i], 15, 60 + 25 * i);
			g.setFont(bfonts[i]);
			g.drawString((Double.isNaN(data[i]) ? "----" : Double.toString(data[i])), 80, 60 + 25 * i);
		}
	}
	
}
