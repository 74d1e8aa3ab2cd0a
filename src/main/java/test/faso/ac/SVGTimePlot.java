package test.faso.ac;

import java.util.ArrayList;

import zallaro.syslab.gui.wall.displets.flexhouse.Measurement;
import zallaro.syslab.gui.wall.displets.flexhouse.TimeSeries;

public class SVGTimePlot {
	
	float height_px, width_px;
	float x_0, y_0;
	
	/**
	 * Window of 5*60*60 = 18000, which is 5 hours if its unit is seconds.
	 */
	TimeSeries data = new TimeSeries(5*60*60); // holds the data to be plot
	ArrayList<float[]> pos = new ArrayList<float[]>(); // positions of the data measurements in the plot
	
	public SVGTimePlot(){
	}
	
	public void addRawPoint(){
		
	}
	public void draw(){
		
		//Scaling: 
		//width and height of the canvas are known; data may variate 
		//in larger interval than the (heigth,witdh) provided. Thus, a
		//method in TimeSeries is required to return the min and max 
		//values in the measurement so as to define a scaling factor.
		
		// All measurements are stored in pos to draw
		pos.clear();
		
		// the time variable needs to be "zeroed"
		float t0 = data.getFirstMeasurement().getTime();
		for( Measurement m : data.getAll() ){
			pos.add( new float[]{ m.getTime() - t0, m.getData() } );
		}
		
		//find maximum
		float max_x = data.getMaxValue();
		//find minimum
		float min_x = data.getMinValue();
		//height in pixels divided by range sets scale factor 
		float x_scale = height_px / Math.abs(max_x-min_x); //(pixels/unit)
		
		//find maximum
		float max_y = (float)data.length;
		// this zero could be left in code to follow the same
		// scaling methodology; but no time to check for efficiency
		float min_y = 0;
		//width in pixels divided by range sets second scale factor 
		float y_scale = width_px / Math.abs(max_y-min_y); //(pixels/unit)
		
		//transform data to fit the pixel scale
		for(int i=0; i<pos.size(); i++){
			pos.get(i)[0] = pos.get(i)[0]*y_scale;
			pos.get(i)[1] = pos.get(i)[1]*x_scale;
		}
		
		//shift vertically by the scaled minimum
		for(int i=0; i<pos.size(); i++){
			// Every point is offset by the scaled minimum, the same amount for
			// all.
			pos.get(i)[1] = pos.get(i)[1] - min_x*x_scale;
		}
		
		//shift the new data into place by adding the window's position
		for(int i=0; i<pos.size(); i++){
			pos.get(i)[0] = pos.get(i)[0] +x_0;
			pos.get(i)[1] = pos.get(i)[1] + y_0;
		}
	}
}
