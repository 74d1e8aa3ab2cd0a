/*
 * Tests the price sources against local data instead of the internet services. The Nord Pool JSON
 * table is written to a temporary file and parsed through its file URL. The Energinet SOAP answer
 * comes from a loopback NanoHTTPD on port 18090, which is reached through the energinet.ws.url
 * system property. The Energinet price is checked twice: once read over a GenericPriceRMIClient,
 * and once from the device that PollServerWrapper's hosted poll server registers. Both Energinet
 * tests bind port 18090 and stop the HTTP server in their finally blocks.
 */
package zallaro.syslab.service.pricesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIServer;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.platform.HostedApp.Status;
import zallaro.syslab.platform.apps.PollServerWrapper;
import zallaro.syslab.service.nordpool.NordPoolParser;
import zallaro.syslab.service.nordpool.PriceForecastData;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.util.NanoHTTPD;

/**
 * Market data from local copies instead of the internet services: the Nord Pool price table
 * from a file: URL, and the Energinet system state from a loopback HTTP server
 * (setting energinet.ws.url), served as a price signal over RMI.
 */
public class MarketDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nordPoolTableIsParsedFromJson() throws Exception {
		StringBuilder rows = new StringBuilder();
		// Each row is one hour. The first day's value is the hour plus one half, with a decimal
		// comma, so hour 3 gives "3,50". The second day's value is 100 plus the hour plus one
		// quarter, so hour 23 gives "123,25", except hour 5, which holds "-".
		for (int h = 0; h < 24; h++) {
			rows.append(h == 0 ? "" : ",").append("{\"Columns\":[")
				.append("{\"Name\":\"12-12-2026\",\"Value\":\"").append(h).append(",50\"},")
				.append("{\"Name\":\"13-12-2026\",\"Value\":\"").append(h == 5 ? "-" : 100 + h + ",25").append("\"},")
				.append("{\"Name\":\"Min\",\"Value\":\"0,00\"}]}");
		}
		File json = tmp.newFile("page17.json");
		Files.write(json.toPath(), ("{\"data\":{\"Units\":[\"EUR/MWh\"],\"Rows\":[" + rows + "]}}").getBytes(StandardCharsets.UTF_8));

		NordPoolParser p = new NordPoolParser(json.toURI().toURL());
		assertEquals("EUR/MWh", p.getUnit());
		PriceForecastData[][] data = p.getData();
		// The data is indexed by day column, then hour, and the decimal comma is read as a point:
		// [0][3] becomes 3.5.
		assertEquals(3.5, data[0][3].getValue(), 1e-9);
		assertEquals(123.25, data[1][23].getValue(), 1e-9);
		assertNull("no price given", data[1][5]);
		// The array has a slot for a third day, which stays null because the table has only two
		// day columns.
		assertNull("only two days", data[2][0]);
		// The date is read back in the default time zone, as the second day's hour 7.
		Calendar c = new GregorianCalendar();
		c.setTime(data[1][7].getDate());
		assertEquals(13, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
	}

	/** A loopback Energinet service whose state gives the price 60 (wind covers half the consumption). */
	private static NanoHTTPD energinet() throws Exception {
		// Wind production (Vindmoeller) of 1500 against consumption (Elforbrug) of 3000 is the
		// half share that the assertion below turns into 60.
		final String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
				+ "<rows><row Timestamp=\"12. december 2026 14:00\" Centrale_kraftvaerker=\"1000\" Decentrale_kraftvaerker=\"500\""
				+ " Vindmoeller=\"1500\" Solcelle_Produktion=\"0\" Udveksling=\"100\" Elforbrug=\"3000\"/></rows></soap:Body></soap:Envelope>";
		return new NanoHTTPD(18090) {
			@Override
			public Response serve(String uri, String method, Properties header, Properties parms) {
				// Every request gets the same document, whatever its path or method, so only the
				// port in energinet.ws.url matters.
				return new Response("200 OK", "text/xml", soap);
			}
		};
	}

	@Test(timeout = 20000)
	public void energinetStateGivesPriceSignalOverRmi() throws Exception {
		NanoHTTPD energinet = energinet();
		// The earlier value is kept so that the finally block can put it back for later tests in
		// the same JVM.
		String old = System.getProperty("energinet.ws.url");
		EnerginetWSPricePollServer ps = new EnerginetWSPricePollServer();
		GenericPriceRMIServer server = null;
		try {
			// The property is set inside the try, so the finally block restores it even when
			// building the device or the RMI server throws.
			System.setProperty("energinet.ws.url", "http://127.0.0.1:18090/_layouts/FlashProxy.asmx");
			EnerginetWSPriceVirtualDevice vd = new EnerginetWSPriceVirtualDevice(ps);
			server = new GenericPriceRMIServer(vd, "typebased_RMI_price", "energinetws", 10990);

			GenericPriceRMIClient client = new GenericPriceRMIClient();
			client.setTransportDetails(new RMITransportDetails("127.0.0.1", 10990, "typebased_RMI_price", "energinetws"));
			double price = Double.NaN;
			// The price reads NaN until the first state has been fetched. Up to 100 polls, 100 ms
			// apart, wait about 10 s at most, inside the 20 s timeout.
			for (int i = 0; i < 100 && Double.isNaN(price); i++) {
				Thread.sleep(100);
				price = client.getCurrentPrice().value;
			}
			// wind covers half of the consumption: 40 + 40 * (1 - 0.5)
			assertEquals(60.0, price, 1e-9);
			assertEquals("EUR", client.getMonetaryUnit());
			assertTrue(client.getEnergyUnit().equals("MWh"));
		} finally {
			// The server is null when its constructor threw. The poll server and the HTTP server
			// are stopped in every case.
			if (server != null)
				server.stop();
			ps.stop();
			energinet.stop();
			if (old == null)
				System.clearProperty("energinet.ws.url");
			else
				System.setProperty("energinet.ws.url", old);
		}
	}

	/** PollServerWrapper starts the price poll server, which registers the device its clients look up. */
	@Test(timeout = 20000)
	public void pollServerWrapperStartsPriceDevice() throws Exception {
		// The proxy is the one the poll server registers its device with, and it is needed at the
		// end to unregister that device.
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		NanoHTTPD energinet = energinet();
		System.setProperty("energinet.ws.url", "http://127.0.0.1:18090/_layouts/FlashProxy.asmx");
		PollServerWrapper w = new PollServerWrapper();
		// Setting Starting makes the wrapper start the named poll server class with this
		// configuration. The loop below waits until the wrapper reports Running.
		w.setServerClass(EnerginetWSPricePollServer.class.getName());
		w.setConfigFile("conf/syslab-03/hardware.xml");
		w.setStatus(Status.Starting);
		try {
			while (w.getStatus() != Status.Running)
				Thread.sleep(50);
			// find takes the device registered last under energinetws, so a device left in the
			// service locator by an earlier test is passed over.
			PriceSignalVirtualDevice vd = SimulatedUnits.find(PriceSignalVirtualDevice.class, "energinetws");
			while (Double.isNaN(vd.getCurrentPrice().value))
				Thread.sleep(50);
			assertEquals(60.0, vd.getCurrentPrice().value, 1e-9);
			// The device is removed from the shared proxy so that later tests do not find it.
			proxy.unregisterVirtualDevice(vd);
		} finally {
			w.setStatus(Status.Stopping);
			energinet.stop();
			System.clearProperty("energinet.ws.url");
		}
	}
}
