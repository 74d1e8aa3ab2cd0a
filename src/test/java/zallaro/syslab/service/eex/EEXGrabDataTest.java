package zallaro.syslab.service.eex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import zallaro.syslab.test.LoopbackHostsJvm;

/**
 * EEXGrabData, in a child JVM whose hosts file maps www.transparency.eex.com to 127.0.0.1,
 * asks a loopback HTTP peer on port 80 for January 1: a plain request line, and the day's 96 rows
 * in the CSV; a day answered with an empty body or with a text cell among the numbers does not
 * end the run.
 */
public class EEXGrabDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void grabsDayAndGoesOnAfterEmptyAnswer() throws Exception {
		// Header plus 96 rows. Column 0 is text and columns 1 to 4 hold i * 10 + c, so row 1 has
		// 11, 12, 13, 14 and row 96 has 961 to 964.
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		WritableSheet sheet = wb.createSheet("s", 0);
		sheet.addCell(new Label(0, 0, "Datum/Uhrzeit"));
		for (int i = 1; i <= 96; i++)
			for (int c = 0; c <= 4; c++)
				sheet.addCell(c == 0 ? new Label(0, i, "t") : new Number(c, i, i * 10 + c));
		wb.write();
		wb.close();
		// One number, then a text cell where a number is expected.
		ByteArrayOutputStream gap = new ByteArrayOutputStream();
		wb = Workbook.createWorkbook(gap);
		sheet = wb.createSheet("s", 0);
		sheet.addCell(new Label(0, 0, "Datum/Uhrzeit"));
		sheet.addCell(new Number(1, 1, 11));
		sheet.addCell(new Label(1, 2, "-")); // not yet published
		wb.write();
		wb.close();
		File dir = tmp.getRoot();
		try (ServerSocket ss = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"))) {
			// accept gives up after 20 s instead of waiting for the test timeout.
			ss.setSoTimeout(20000);
			// 2013 gets the full day, 2014 an empty body and 2015 the sheet with a gap. Each year
			// runs in its own child JVM.
			for (int year : new int[] { 2013, 2014, 2015 }) {
				Process p = LoopbackHostsJvm.builder("www.transparency.eex.com", new String[0], EEXGrabData.class, "wind",
						dir.getPath(), "" + year).redirectErrorStream(true).start();
				try (Socket s = ss.accept(); OutputStream out = s.getOutputStream()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					assertEquals("GET /de/ajax/TransparencyData/xlsdl/render-boxes/list,xlsview/7,wind/timepoint/" + year
							+ "-01-01/-,-,-/view-page,/0/4405 HTTP/1.1", in.readLine());
					// Skips the request headers up to the blank line that ends them.
					while (!in.readLine().isEmpty())
						;
					byte[] body = year == 2013 ? xls.toByteArray() : year == 2014 ? new byte[0] : gap.toByteArray();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(body);
				}
				// the day is done once the program waits for the next one
				BufferedReader log = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = "";
				StringBuilder all = new StringBuilder();
				// Reads until a line starting with "Waiting" or until the output ends. A null line
				// means the program stopped without waiting, and the assertion then shows its log.
				while (line != null && !line.startsWith("Waiting"))
					all.append(line = log.readLine()).append('\n');
				p.destroy();
				p.waitFor();
				assertNotNull(all.toString(), line);
			}
		}
		// Only the full day is checked: header plus 96 rows. They run in quarter hours from 23:00
		// the day before to 22:45.
		List<String> csv = Files.readAllLines(new File(dir, "wind_2013_eex.csv").toPath());
		assertEquals(97, csv.size());
		assertEquals("2012-12-31 23:00,11.0,12.0,13.0,14.0", csv.get(1));
		assertEquals("2013-01-01 22:45,961.0,962.0,963.0,964.0", csv.get(96));
	}
}
