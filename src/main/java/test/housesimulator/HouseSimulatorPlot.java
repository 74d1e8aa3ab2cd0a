package test.housesimulator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Arrays;

import javax.swing.JPanel;

public class HouseSimulatorPlot extends JPanel {
	
	private double[][] data;
	private int writePtr;
	

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(1000, 1000);
	}

	public HouseSimulatorPlot(int rooms){
		data = new double[rooms][]; //1000 data points per profile
		for(int i = 0; i < rooms; i++){
			data[i] = new double[1000];
			// NaN marks unwritten slots; paint only draws up to writePtr.
			Arrays.fill(data[i], Double.NaN);
		}
		writePtr = 0;
	}
	
	/**
	 * Appends a number of datapoints to the profiles.
	 * 
	 * @param set	the new datapoints
	 */
	public void appendData(double[] set){
		// Once 1000 points are held, each profile shifts left by one so the newest stays at index
		// 999. Only the first set.length profiles shift; a longer set throws.
		if(writePtr == 1000){ //update set is full -> move everything back,
			for(int i = 0; i < set.length; i++)
				System.arraycopy(data[i], 1, data[i], 0, 999);
			writePtr--;
		}
		for(int i = 0; i < set.length; i++){
			data[i][writePtr] = set[i];
		}
		writePtr++;
	}

	@Override
	public void paint(Graphics g2) {
		Graphics2D g = (Graphics2D)g2;
		for(int i = 0; i < data.length; i++){
			//draw y=0 line
			g.drawLine(0, 100*(i+1), 1000, 100*(i+1));

			//draw temperature line
			for(int j = 1; j < writePtr; j++){
				// Each profile gets a 100-pixel band, one pixel per sample, 3 pixels per degree
				// upwards from the band's zero line.
				g.drawLine(j-1, 100+(int)(i*100-3*data[i][j-1]), j, 100+(int)(i*100-3*data[i][j]));
			}
		}
	}
	
	
}
