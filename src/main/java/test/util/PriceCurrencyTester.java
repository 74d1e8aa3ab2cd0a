/*
 * Parses a price page every second, from a default URL or the first argument, and prints the time
 * and unit whenever the reported unit changes. The printed counter is the number of parses since
 * the previous change, including the one that found the new unit, so the first line shows 1.
 */
package test.util;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import zallaro.syslab.service.nordpool.NordPoolParser;

public class PriceCurrencyTester {
	public static void main(String[] args) {
		PrintStream out = System.out;
		try {
			URL url = new URL("http://www.nordpoolspot.com/api/marketdata/page/17?currency=EUR");
			if (args.length > 0) {
				url = new URL(args[0]);
			}
			String unit = null;
			int counter = 0;
			while (true) {
				counter++;
				NordPoolParser p = new NordPoolParser(url);
				
				if (unit == null || !unit.equals(p.getUnit())) {
					unit = p.getUnit();
					out.println(new Date() + " " + unit + " " + counter);
					counter = 0;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
