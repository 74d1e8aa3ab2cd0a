/*
 * Polls a price RMI service once a minute on the host given as the only argument, and prints the
 * current price and the daily average with a millisecond timestamp.
 */
package test.util;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIClient;

public class EnerginetWSPriceTest {

	public static void main(String[] args) {
		if (args.length != 1 ) {
			System.out.println("Usage: java PriceTest <hostname>");
			System.exit(1);
		}
		GenericPriceRMIClient client = new GenericPriceRMIClient();
		
		RMITransportDetails rtd = new RMITransportDetails(args[0], 1099, "typebased_RMI_price", "energinetws");
		
		
		while (true) {
			try {
				// The transport details are applied again on every pass. An exception skips the
				// sleep, so the next attempt follows at once.
				client.setTransportDetails(rtd);
				
				double p = client.getCurrentPrice().value;
				double a = client.getDailyPriceAverage().value;
				
				System.out.format("epoch=%d, price=%.2f, average=%.2f\n", System.currentTimeMillis(), p, a);
				Thread.sleep(60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
