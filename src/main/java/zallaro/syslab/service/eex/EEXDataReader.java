package zallaro.syslab.service.eex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.joda.time.DateTime;

/**
 * 
 * This class retrieves data about power output from wind turbines and solar farms aggregated
 * by the transparency.eex website. The data covers the areas of the four major power grid
 * operators in Germany, and the data frequency is 15 minutes. 
 *  
 *
 */
public class EEXDataReader {

	static private final org.apache.logging.log4j.Logger log=org.apache.logging.log4j.LogManager.getLogger(EEXDataReader.class);

	
	/** Select solar data */
	public static final String SOLAR="solar";

	/** URL for requesting solar data; expects date (yyyy-mm-dd) to be added to string. */
	public static final String SOLAR_URL="http://www.transparency.eex.com/de/ajax/TransparencyData/xlsdl/render-boxes/list,xlsview/7,solar/timepoint/";

	/** Referer header sent with solar data requests. */
	public static final String SOLAR_REFERER="http://www.transparency.eex.com/de/daten_uebertragungsnetzbetreiber/stromerzeugung/tatsaechliche-produktion-solar";

	/** Select wind data */
	public static final String WIND="wind";

	/** URL for requesting wind data; expects date (yyyy-mm-dd) to be added to string*/
	public static final String WIND_URL="http://www.transparency.eex.com/de/ajax/TransparencyData/xlsdl/render-boxes/list,xlsview/7,wind/timepoint/";

	/** Referer header sent with wind data requests. */
	public static final String WIND_REFERER="http://www.transparency.eex.com/de/daten_uebertragungsnetzbetreiber/stromerzeugung/tatsaechliche-produktion-wind";
	
	/**
	 * 	Read data for a single day from transparency.eex.com. Only the year, month and day
	 * of the given DateTime are used for the request.
	 *  
	 * The returned array holds the spreadsheet values without the first row and column,
	 * one row per interval and one column per grid operator.
	 *
	 * @param gc Year, month, day are relevant.
	 * @param source Select either WIND or SOLAR
	 * @return Aggregated data about the selected production, or null on failure.
	 */
	public static double[][] read(DateTime gc, String source) {
		// The source must be exactly "solar" or "wind"; anything else throws, and a null source
		// throws NullPointerException.
		String sourceurl; 
		String referer; 
		if (source.equals(SOLAR)) {
			sourceurl=SOLAR_URL; 
			referer=SOLAR_REFERER;
		}
		else if (source.equals(WIND)) {
			sourceurl=WIND_URL; 
			referer=WIND_REFERER; 
		}
		else {
			throw new IllegalArgumentException("source argument must be one of {solar,wind}");
		}
		
		int y=gc.getYear(); 
		int m=gc.getMonthOfYear(); 
		int d=gc.getDayOfMonth(); 
		
		StringBuffer request=new StringBuffer();
		request.append(sourceurl);
		// Month and day are zero-padded to two digits, so 2013-3-5 becomes "2013-03-05".
		request.append(Integer.toString(y)+"-"+(m<10?"0":"")+Integer.toString(m)+"-"+(d<10?"0":"")+Integer.toString(d));
		request.append("/-,-,-/view-page,/0/4405");
		
		double[][] rv=null; 		
		
		URL url=null; 
		
		try {
			url=new URL(request.toString());    
		} catch (MalformedURLException e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
			// A malformed URL here comes only from the constant prefixes, so the whole process
			// exits instead of returning null.
			System.exit(1);
		}
         
		try { 
                 
			URLConnection conn=url.openConnection(); 
			// The request carries browser-like headers and the page Referer; the server is queried
			// as if from its own download page.
			conn.setRequestProperty("User-Agent","Mozilla/5.0 (X11; Linux i686; rv:10.0.7) Gecko/20100101 Firefox/10.0.7"); 
			conn.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"); 
			conn.setRequestProperty("Accept-Language","en-us,en;q=0.5"); 
			conn.setRequestProperty("Connection","keep-alive"); 
			conn.setRequestProperty("Referer",referer); 

			BufferedInputStream bis=new BufferedInputStream(conn.getInputStream()); 

			Workbook w=Workbook.getWorkbook(bis); 
			Sheet sheet=w.getSheet(0); 

			// skip the header row and the first column
			rv=new double[sheet.getRows()-1][sheet.getColumns()-1]; 
			for (int i=0;i<sheet.getRows()-1;i++) {
				for (int j=0;j<sheet.getColumns()-1;j++) {
					Cell cell=sheet.getCell(j+1,i+1);         
					// Every data cell is cast to NumberCell; an empty or text cell throws
					// ClassCastException, which makes the method return null.
					rv[i][j]=((NumberCell)cell).getValue(); 
				} 
			} 
         
		} catch (IOException e) { 
			e.printStackTrace(); 
			log.error(e.getMessage(),e);
		} catch (BiffException e) { 
			e.printStackTrace();
			log.error(e.getMessage(),e);
		} catch (ClassCastException e) { 
			log.error(e.getMessage(),e);
			rv=null; 
		} 
		// Still null if the download or spreadsheet parsing failed; callers must check before
		// indexing.
		return rv; 		
    }
	
}
