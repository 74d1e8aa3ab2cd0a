package zallaro.syslab.service.eex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Simple test program: Java program reading in data for a given year from
 * transparency.eex.com.
 *  
 *
 */
public class EEXGrabData {

	public static void main(String[] args) {
		// Run through one year and save data to a file <type>_<year>_eex.csv
		DateTime gc;
		DateTime gcend;
		
		DateTimeZone tz=DateTimeZone.forID("Europe/Berlin"); // eex data is based on this time zone
		PrintStream out=System.out; 
		DateTimeZone utz=DateTimeZone.forID("UTC");
		int year=new GregorianCalendar().get(Calendar.YEAR); // default year is current year.
		String directory="."+File.separator; // default output directory is current directory

		if (args.length<1 || (!args[0].equals("solar") && !args[0].equals("wind"))) {
			System.out.println("Usage: EEXGrabData <solar|wind> [<outputdir>] [<year_4digits>]");
			System.exit(1);
		}
		String type=args[0]; // wind or solar
		if (args.length>=2) directory=args[1]+File.separator; 
		if (args.length>=3) year = Integer.parseInt(args[2]);

		gc=new DateTime(year,1,1,0,0,0,0,tz); 
		// The end is 02:00 on January 1 of the next year, so the loop also fetches that day and
		// the file runs slightly past the year.
		gcend=new DateTime(year+1,1,1,2,0,0,0,tz);
		DateTimeFormatter fmt=DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

		try {
			PrintStream output=new PrintStream(new BufferedOutputStream(new FileOutputStream(directory+type+"_"+year+"_eex.csv",false)));
			output.println("Time,50Hertz,Amprion,TenneT,TransnetBW");

			while(gc.isBefore(gcend)) {
				out.println("Reading "+gc.toString());
				// A day whose read fails (null) gets no rows; the run goes on with the next day.
				double[][] data=EEXDataReader.read(gc,type);
				
				// print to csv file
				DateTime dt2=new DateTime(gc);
				for (int i=0;data!=null && i<data.length;i++) {
					// Times are written in UTC although the day boundaries are taken in
					// Europe/Berlin.
					DateTime ut=new DateTime(dt2.getMillis(),utz);
					output.print(fmt.print(ut));
					dt2=dt2.plusMinutes(15);
					// The column count is taken from row 0, which assumes every row has the same
					// width and at least one row exists.
					for (int j=0;j<data[0].length;j++) output.print(","+data[i][j]);
					output.println();
					output.flush(); // So we get data directly in case user kills program
				}

				// step to next day.
				gc=gc.plusDays(1);

				// Wait a random time of up to 60 seconds between requests.
				try {
					// The random pause of 0 to 60 seconds spaces out requests to the server.
					long wt=(long)(Math.random()*60000);
					out.println("Waiting "+wt/1000+" seconds.");
					Thread.sleep(wt);
				} catch (InterruptedException e) {
					// The interrupt flag is restored and the loop stops, so the file is still
					// closed below.
					Thread.currentThread().interrupt();
					break;
				}
			}
			output.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

}
