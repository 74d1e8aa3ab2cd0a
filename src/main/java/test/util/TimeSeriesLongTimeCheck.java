/*
 * Load-tests ten time series of 86400 slots each by adding one random sample to every series each
 * second. After each round it prints, on one line, the mean of all samples each series currently
 * holds.
 */
package test.util;

import java.io.PrintStream;
import java.util.Random;

import zallaro.syslab.gui.wall.displets.flexhouse.Measurement;
import zallaro.syslab.gui.wall.displets.flexhouse.TimeSeries;

public class TimeSeriesLongTimeCheck {
	private void run() {
		PrintStream out = System.out;
		int tsNum = 10;
		int tsLength = 86400;
		
		TimeSeries[] ts = new TimeSeries[tsNum];
		for (int i=0; i <tsNum; ++i) {
			ts[i] = new TimeSeries(tsLength);
		}
		
		out.println(tsNum + " of " + tsLength);
		
		Random r = new Random();
		
		while (true) {
			

			
			for (int i=0; i <tsNum; ++i) {
				ts[i].addMeasurement(new Measurement(r.nextDouble()));
			}
			
			double average;
			
			for (TimeSeries t : ts) {
				average = 0;
				Measurement[] all = t.getAll();
				for (Measurement m : all) {
					average += ((double)m.getData());
				}
				// Samples are uniform in [0, 1), so each mean should settle near 0.5 as the series
				// fill.
				average /= all.length;
				
				out.print(" " + average);
			}
			
			out.println();
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}

	}
	
	public static void main(String[] args) {
		new TimeSeriesLongTimeCheck().run();
	}
}
