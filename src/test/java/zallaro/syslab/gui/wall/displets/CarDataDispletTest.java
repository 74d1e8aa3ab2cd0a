package zallaro.syslab.gui.wall.displets;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import zallaro.syslab.gui.widgets.Gauge2;

/**
 * The car data displet reads the car's key=value page over HTTP (a server on 127.0.0.1 in
 * place of cardata-host.example, set by -Dcardata.url) and shows it on its three gauges.
 */
public class CarDataDispletTest {

	@Test(timeout = 10000)
	public void gaugesShowServedCarData() throws Exception {
		// Port 0 lets the system pick a free port; the URL below reads it back.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/cgi-bin/prius-data.sh", ex -> {
			// Three key=value lines, one per gauge, sent as ISO-8859-1.
			byte[] body = "car.battery.voltage=231.5\ncar.battery.soc=64\ncharger.charger.target.soc=80\n"
					.getBytes(StandardCharsets.ISO_8859_1);
			// The body length is announced up front, and close ends the exchange so the reader
			// sees the end of the page.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			// Set before the displet is built, and cleared in finally so later tests do not read
			// it.
			System.setProperty("cardata.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/cgi-bin/prius-data.sh");
			CarDataDisplet d = new CarDataDisplet();
			// One update cycle of the displet's thread, without its 10 s wait.
			Method recalculate = CarDataDisplet.class.getDeclaredMethod("recalculate");
			recalculate.setAccessible(true);
			recalculate.invoke(d);
			// Gauges in the order the displet adds them: charge, voltage, setpoint.
			assertEquals(64f, value(d, 0), 0f);
			assertEquals(231.5f, value(d, 1), 0f);
			assertEquals(80f, value(d, 2), 0f);
		} finally {
			System.clearProperty("cardata.url");
			http.stop(0);
		}
	}

	private static float value(CarDataDisplet d, int i) throws Exception {
		// Gauge2's private field; the component at index i must be a Gauge2, or getFloat throws.
		Field f = Gauge2.class.getDeclaredField("value");
		f.setAccessible(true);
		return f.getFloat(d.getComponent(i));
	}
}
