/*
 * Exercises DBFileWriter with a two-column writer and with FlexhouseDBWriter reading an RMI
 * building proxy, DataLogger driving a writer at a fixed interval, EventLogger's daily files, and
 * a substation writer with one failing meter. A file writer is used in the order initialize,
 * start, any number of writes, stop, and a fresh writer on the same directory appends to the files
 * already there. The building proxy is bound in a single RMI registry on port 1099 that the
 * class's tests share.
 */
package zallaro.syslab.db.simpledb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallaro.syslab.comm.typebased.api.rmi.FlexHouseRMIServerAPI;
import zallaro.syslab.control.demo.battbalance.FakeSubstation;
import zallaro.syslab.db.events.EventLogger;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SimpleSensor;
import zallaro.syslab.model.iec61850.GPSL;

/** The file data logger (rows, rotation, appending, the logging thread) and the event logger. */
public class DBFileWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A writer with two columns, like the *DBWriter classes but without RMI. */
	static class FakeDBWriter extends AbstractDBWriter implements DBWriterInterface {
		/**
		 * It can be changed so that a later row carries another power; TWODECIMALS prints 1.234 as
		 * 1.23 and 2 as 2.00.
		 */
		double p = 1.234;

		public String[] getHeaderFields() { return new String[] { "P[kW]", "Mode[-]" }; }
		/**
		 * The status column has no format, so its 7 is written as it is.
		 */
		public DecimalFormat[] getColumnFormats() { return new DecimalFormat[] { TWODECIMALS, null }; }
		public CompositeData[] getData() { return new CompositeData[] { new CompositeMeasurement(p), new CompositeStatus(7) }; }
		public String getUnit() { return "unit1"; }
		public GPSL getGPSLocation() { return null; }
	}

	/**
	 * This is exactly one second before a UTC day boundary, so with a period of 86400 s the rows
	 * at T0 and T0 + 1000 fall into different daily files.
	 */
	private static final long T0 = 1767225599000L; // 2025-12-31 23:59:59 UTC

	@Test
	public void rowsGoToOneFilePerPeriodAndAreAppendedAfterRestart() throws Exception {
		File dir = tmp.getRoot();
		FakeDBWriter writer = new FakeDBWriter();
		DBFileWriter fw = new DBFileWriter();
		// initialize returns null on success and a non-null message otherwise.
		assertNull(fw.initialize(writer, 86400, dir.getPath()));
		fw.start(T0);
		fw.write(T0);
		fw.write(T0 + 1000);
		fw.stop();
		fw = new DBFileWriter();
		assertNull(fw.initialize(writer, 86400, dir.getPath()));
		fw.start(T0 + 2000);
		writer.p = 2;
		fw.write(T0 + 2000);
		fw.stop();

		// Day one has the header and the T0 row only; day two has the header, the T0 + 1000 row
		// from the first writer and the T0 + 2000 row appended by the second, so each file gets
		// one header.
		List<String> day1 = Files.readAllLines(new File(dir, "fake-unit1-20251231.csv").toPath());
		List<String> day2 = Files.readAllLines(new File(dir, "fake-unit1-20260101.csv").toPath());
		String meta = new CompositeMeasurement(0).getMetaAsBase64();
		assertEquals(Arrays.asList("timestamp;P[kW];P[kW].flags;Mode[-];Mode[-].flags",
				T0 + ";1.23;" + meta + ";7;" + meta), day1);
		assertEquals(3, day2.size());
		assertEquals(day1.get(0), day2.get(0));
		assertEquals((T0 + 2000) + ";2.00;" + meta + ";7;" + meta, day2.get(2));
	}

	@Test
	public void initializeReportsBadSettings() throws Exception {
		// Rejected in turn: a period of 0, a plain file given as the directory, and a null data
		// source.
		assertNotNull(new DBFileWriter().initialize(new FakeDBWriter(), 0, tmp.getRoot().getPath()));
		assertNotNull(new DBFileWriter().initialize(new FakeDBWriter(), 86400, tmp.newFile("notadir").getPath()));
		assertNotNull(new DBFileWriter().initialize(null, 86400, tmp.getRoot().getPath()));
	}

	@Test(timeout = 10000)
	public void dataLoggerWritesOneRowPerIntervalUntilStopped() throws Exception {
		DBFileWriter fw = new DBFileWriter();
		assertNull(fw.initialize(new FakeDBWriter(), 3600, tmp.getRoot().getPath()));
		DataLogger logger = new DataLogger();
		// Rows are written every 100 ms, and a second start on a running logger is refused with a
		// message.
		assertNull(logger.start(fw, 100));
		assertNotNull("second start refused", logger.start(fw, 100));
		// About five intervals pass before stop, and the bound of 3 to 6 rows allows for where the
		// start and the stop fall between ticks.
		Thread.sleep(550);
		logger.stop();
		File[] files = tmp.getRoot().listFiles();
		List<String> lines = Files.readAllLines(files[files.length - 1].toPath());
		int rows = 0;
		// Rows are counted over all files, less one header line each, because an hourly file
		// boundary can fall inside the run.
		for (File f : files)
			rows += Files.readAllLines(f.toPath()).size() - 1;
		assertTrue("rows: " + rows, rows >= 3 && rows <= 6);
		long t = Long.parseLong(lines.get(lines.size() - 1).split(";")[0]);
		// A last timestamp that is a multiple of 100 shows that rows are aligned to the interval,
		// not to the time of start.
		assertEquals("rows at multiples of the interval", 0, t % 100);
		long size = files[files.length - 1].length();
		// The last file's size must not change over a further 250 ms, which is two and a half
		// intervals.
		Thread.sleep(250);
		assertEquals("no rows after stop", size, files[files.length - 1].length());
	}

	@Test
	public void eventLoggerAppendsEventsToTheFileOfTheDay() throws Exception {
		// Two loggers with the same prefix append to one file for the day, and its header line
		// appears only once.
		new EventLogger(tmp.getRoot().getPath(), "ev").logEvent("swb1", "breakerOpen", "B1", 2);
		new EventLogger(tmp.getRoot().getPath(), "ev").logEvent("swb1", "breakerClose", "B1");
		File[] files = tmp.getRoot().listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("ev-\\d{8}\\.csv"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals(3, lines.size());
		assertEquals("timestamp;timestamp precision;source;type;values..", lines.get(0));
		// A row is a 13-digit millisecond timestamp, the source, the type, then each value
		// followed by a semicolon.
		assertTrue(lines.get(1), lines.get(1).matches("\\d{13};swb1;breakerOpen;B1;2;"));
		assertTrue(lines.get(2), lines.get(2).matches("\\d{13};swb1;breakerClose;B1;"));
	}

	@Test
	public void eventAfterQuietDaysGoesToTheFileOfItsDay() throws Exception {
		EventLogger logger = new EventLogger(tmp.getRoot().getPath(), "ev");
		// the logger's day ended two days ago, with no event since
		Field next = EventLogger.class.getDeclaredField("startOfNextDay");
		next.setAccessible(true);
		((Calendar) next.get(logger)).add(Calendar.DAY_OF_MONTH, -3);
		logger.logEvent("swb1", "breakerOpen", "B1");
		File[] files = tmp.getRoot().listFiles();
		assertEquals(1, files.length);
		assertEquals(2, Files.readAllLines(files[0].toPath()).size());
	}

	@Test(timeout = 20000)
	public void substationValuesStayInTheirBaysColumnsWhenOneMeterFails() throws Exception {
		FakeSubstation swb = FakeSubstation.serve("syslab-09", "715-2");
		try {
			swb.power = 4.5;
			// The Grid meter fails while the power is 4.5; the P_Gaia column, found by its header
			// name, must still hold 4.5, so the failure doesn't shift later values into other
			// columns.
			swb.failing = "Grid";
			SubstationAllValuesDBWriter w = new SubstationAllValuesDBWriter("conf/syslab-09/hardware.xml", "715-2");
			CompositeData p = w.getData()[Arrays.asList(w.getHeaderFields()).indexOf("P_Gaia[kW]")];
			assertTrue(String.valueOf(p), p instanceof CompositeMeasurement && ((CompositeMeasurement) p).value == 4.5);
		} finally {
			swb.close();
		}
	}

	/** A building of one room with sensor t1, which reads t1[0]; bind it as house1 on 127.0.0.1:1099. */
	private static FlexHouseRMIServerAPI house(double[] t1) {
		return (FlexHouseRMIServerAPI) Proxy.newProxyInstance(DBFileWriterTest.class.getClassLoader(),
				new Class<?>[] { FlexHouseRMIServerAPI.class }, (proxy, m, args) -> {
					// hashCode gets a real int because the handler can't return null for a
					// primitive result.
					if (m.getName().equals("hashCode"))
						return System.identityHashCode(proxy);
					if (!m.getName().equals("getFlexhouseState"))
						return null;
					// A fresh state is built on each call and reads t1[0] at that moment, so
					// changing the array changes what later reads see.
					FlexHouseState state = new FlexHouseState();
					FlexHouseRoom room = new FlexHouseRoom("room1");
					room.addSensor(new SimpleSensor("t1", FlexhouseDeviceType.IndoorTemperatureSensor, new CompositeMeasurement(t1[0])));
					state.addRoom(room);
					return state;
				});
	}

	private static final String HOUSE1 = "typebased_RMI_Building::FlexHouseRMIServer::house1";
	private static Registry registry;

	/** The registry on 1099, made once for the test class. */
	private static synchronized Registry registry() throws Exception {
		// A registry can be created on port 1099 only once in the JVM, so the one made here is
		// kept for all the tests.
		if (registry == null)
			registry = LocateRegistry.createRegistry(1099);
		return registry;
	}

	@Test(timeout = 20000)
	public void flexhouseRowsAreAppendedToTheFileOfTheDayAfterRestart() throws Exception {
		FlexHouseRMIServerAPI house = house(new double[] { 21.5 });
		registry().rebind(HOUSE1, UnicastRemoteObject.exportObject(house, 0));
		try {
			// Ten seconds before T0, both rows stay in the same day's file.
			long t = T0 - 10000;
			DBFileWriter fw = new DBFileWriter();
			assertNull(fw.initialize(new FlexhouseDBWriter(null, "house1"), 86400, tmp.getRoot().getPath()));
			fw.start(t);
			fw.write(t);
			fw.stop();
			// a new writer, as after a restart of the logger, appends to the file without a header line
			fw = new DBFileWriter();
			assertNull(fw.initialize(new FlexhouseDBWriter(null, "house1"), 86400, tmp.getRoot().getPath()));
			fw.start(t + 1000);
			fw.write(t + 1000);
			fw.stop();
			List<String> lines = Files.readAllLines(fw.getFile(t).toPath());
			assertEquals(3, lines.size());
			assertEquals("timestamp;t1;t1.flags", lines.get(0));
			// Only the text before the last semicolon is compared, which leaves the flags value
			// out; the temperature is printed with three decimals.
			assertEquals((t + 1000) + ";21.500", lines.get(2).substring(0, lines.get(2).lastIndexOf(';')));
		} finally {
			UnicastRemoteObject.unexportObject(house, true);
		}
	}

	@Test(timeout = 30000)
	public void flexhouseValuesComeBackAfterTheBuildingServerWasAway() throws Exception {
		double[] t1 = { 21.5 };
		FlexHouseRMIServerAPI house = house(t1);
		registry().rebind(HOUSE1, UnicastRemoteObject.exportObject(house, 0));
		try {
			FlexhouseDBWriter w = new FlexhouseDBWriter(null, "house1");
			assertEquals(1, w.getColumnFormats().length);
			assertEquals("21.5", w.getData()[0].getValue());
			// the building's server is away for longer than the client's 5 s check
			registry().unbind(HOUSE1);
			// 5.5 s is longer than the client's 5 s check, and the getData call after it runs
			// while the house is unbound.
			Thread.sleep(5500);
			w.getData();
			t1[0] = 22.5;
			registry().rebind(HOUSE1, house);
			// After the house is bound again, 1.5 s is allowed before the new value of 22.5 must
			// be read.
			Thread.sleep(1500);
			assertEquals("22.5", w.getData()[0].getValue());
		} finally {
			UnicastRemoteObject.unexportObject(house, true);
		}
	}
}
