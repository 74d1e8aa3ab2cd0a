/*
 * Command-line monitor that starts the temperature poll server for the host in the edam.host
 * system property. Once a second it prints all current, maximum and minimum RTD readings and the
 * average on one timestamped line. It also appends that line to a log file when one was given.
 */
package test.edam;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class TempTest implements Runnable {
	
	private static String EDAM_IP = System.getProperty("edam.host", "10.0.0.40");
	private static int REFRESH_TIME = 1000; // ms
	
	private TempSensorsPollServer cli;
	private boolean running;
	
	private PrintWriter owr;
	private DecimalFormat df = new DecimalFormat("###.#");

	private double t0 = Double.NaN;
	private double t1 = Double.NaN;
	private double t2 = Double.NaN;
	
	
	
	/**
	 * If the log file can't be opened, the error is printed and owr stays null, so output goes
	 * only to stdout; the poll server starts polling here, before run() begins.
	 */
	private TempTest(String ip, String filename) {
		owr = null;
		if (filename != null) {
			try {
				owr = new PrintWriter(new FileWriter(filename));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// init connection to edam device
		cli = new TempSensorsPollServer(ip, owr);
		cli.start();
	}
	
	
	public void run() {
		running = true;

		while (running) {
			recalculate();
			
			try {
				Thread.sleep(REFRESH_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	/**
	 * Each getter returns NaN when its register hasn't been refreshed within 15 seconds, so lines
	 * printed before the first poll or after the sensor drops show DecimalFormat's NaN symbol.
	 */
	public void recalculate() {
		t0 = cli.getTemperature0();
		t1 = cli.getTemperature1();
		t2 = cli.getTemperature2();
		
		
		// write status to stdout
		StringBuffer line = new StringBuffer();
		line.append(System.currentTimeMillis() + ": ");
		line.append("t0="+df.format(cli.getTemperature0()));
		line.append(", t1="+df.format(cli.getTemperature1()));
		line.append(", t2="+df.format(cli.getTemperature2()));
		
		line.append(" t3="+df.format(cli.getTemperature3()));
		line.append(", t4="+df.format(cli.getTemperature4()));
		line.append(", t5="+df.format(cli.getTemperature5()));
		
		line.append(" t6="+df.format(cli.getTemperature6()));
		line.append(", tavg="+df.format(cli.getTemperatureAverage()));
		
		line.append(" tmax0="+df.format(cli.getMaxTemperature0()));
		line.append(", tmax1="+df.format(cli.getMaxTemperature1()));
		line.append(", tmax2="+df.format(cli.getMaxTemperature2()));
		
		line.append(" tmax3="+df.format(cli.getMaxTemperature3()));
		line.append(", tmax4="+df.format(cli.getMaxTemperature4()));
		line.append(", tmax5="+df.format(cli.getMaxTemperature5()));

		line.append(" tmax6="+df.format(cli.getMaxTemperature6()));

		line.append(" tmin0="+df.format(cli.getMinTemperature0()));
		line.append(", tmin1="+df.format(cli.getMinTemperature1()));
		line.append(", tmin2="+df.format(cli.getMinTemperature2()));
		
		line.append(" tmin3="+df.format(cli.getMinTemperature3()));
		line.append(", tmin4="+df.format(cli.getMinTemperature4()));
		line.append(", tmin5="+df.format(cli.getMinTemperature5()));

		line.append(" tmin6="+df.format(cli.getMinTemperature6()));

		PrintStream out = System.out;
		out.println(line.toString());

		
		// Flushing each line keeps the log complete up to the last reading if the process is
		// killed.
		if (owr != null) { owr.println(line.toString()); owr.flush(); }
		
	}
	 
	public static void main(String args[]) {
		TempTest htest;
		
		// Exactly one argument names the log file; any other count, including zero, runs without a
		// log.
		if (args.length == 1) { // the argument can be a log filename
			htest = new TempTest(EDAM_IP, args[0]);
		} else {
			htest = new TempTest(EDAM_IP, null);
		}
		new Thread(htest).start();
	}
}
