/*
 * Reads a text file with one number per line into a double array, in file order. On an I/O error
 * it logs the exception and returns null instead of a partial array.
 */
package zallaro.syslab.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Is used to read data file (CSV) files.
 * 
 *
 */
public class DataFileReader{
		
	private static final Logger log = LogManager.getLogger(DataFileReader.class);

	public static double[] readCSV(String file){
		Vector<Double> v = new Vector<Double>();
		String line = "";
		BufferedReader isr = null;
		
		try{
			isr = new BufferedReader(new FileReader(file));
			
			while (line != null){
				line = isr.readLine();
				if (line != null){
					// Every line must parse as a double. A non-numeric or blank line throws
					// NumberFormatException, which the IOException handler below does not catch.
					v.add(Double.valueOf(line));
				}
			}
			isr.close();
		}catch(IOException e){
			try{
				isr.close();
			}catch(Exception ee){}
			
			e.printStackTrace();
			
			log.error(e.getMessage(), e);
			
			return null;
		}
		
		double[] rv = new double[v.size()];
		Iterator<Double> it = v.iterator();
		int wi = 0;
		while (it.hasNext()){
			rv[wi++] = it.next();
		}
		return rv;
	}
}
