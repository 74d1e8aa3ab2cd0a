/*
 * Console monitor for one lithium battery. The constructor sets RMI transport details, exits with
 * status 1 if that fails, and starts a thread. Every 500 ms that thread reads DC voltage, state of
 * charge, DC power, DC current and min and max cell voltage, and prints them on one line.
 */
package zallaro.syslab.control.demo.derlab;

import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;

public class EDbatteryReader implements Runnable {
	private static final String BATTSERVER = "lithium-host.example";
	private static final String BATTUNIT = "edison1";

	private boolean running;
	private Thread myThread;
	private LithiumBatteryRMIClient batt;
	private boolean connected;

	public static void main(String[] args) {
		new EDbatteryReader(BATTUNIT, BATTSERVER);
	}

	private EDbatteryReader(String batunit, String batserver) {
		String interfaceName = "typebased_RMI_LithiumBattery";
		int port = 1099;
		String svrname = batunit;
		RMITransportDetails rmiTrD = new RMITransportDetails(batserver, port, interfaceName, svrname);
		batt = new LithiumBatteryRMIClient();
		try {
			batt.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			connected = false;
		}

		if (!connected) {
			System.out.println("No connection. Exiting.");
			System.exit(1);
		}

		System.out.println("Running.");
		running = true;
		myThread = new Thread(this);
		myThread.start();

	}

	@Override
	public void run() {
		int run = 0;
		while (running) {
			try {
				double Udc, SoC, Pdc,Idc,cVmin,cVmax;
				Udc = batt.getDCVoltage().value;
				SoC = batt.getSOC().value;
				Pdc = batt.getDCPower().value;
				Idc = batt.getDCCurrent().value;
				cVmin = batt.getMinCellVoltage().value;
				cVmax = batt.getMaxCellVoltage().value;

				// run goes from 0 to 1 and is reset each time, so a line is printed on every pass;
				// the trailing carriage return makes each line overwrite the last.
				if (++run >= 1) {
					run = 0;
					
					System.out.print(String.format("%s: Pdc=%.2f SoC=%.2f Udc=%.2f Idc=%.2f cVmin=%.2f cVmax=%.2f \r",
							new Date().toString(), Pdc, SoC, Udc, Idc, cVmin, cVmax));
				}
			} catch (InternalServerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}

			// The sleep also runs after a failed read, so errors are retried at the same pace; an
			// interrupt restores the flag and ends the loop.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}

}
