package test.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * LoggingTest sets up java.util.logging from conf/logging-conf.properties through
 * Logging.setup() and logs one message per level. Its log file is syslab.log renamed after the
 * calling class, in the temp dir, and holds INFO and above only.
 */
public class LoggingTestTest {

	@Test(timeout = 10000)
	public void logsInfoAndAboveToItsOwnFile() throws Exception {
		// LoggingTest writes its log file into java.io.tmpdir, so pointing that at a fresh
		// directory keeps the file apart from any other run. The old value is restored in the
		// finally block.
		String oldTmp = System.getProperty("java.io.tmpdir");
		File dir = Files.createTempDirectory("logtest").toFile();
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			LoggingTest.main(new String[0]);
		} finally {
			// closes the file handler, then returns to the JDK's default set-up
			java.util.logging.LogManager.getLogManager().reset();
			System.setProperty("java.io.tmpdir", oldTmp);
			java.util.logging.LogManager.getLogManager().readConfiguration();
		}
		// The file name is syslab.log with the simple name of the calling class put in before the
		// extension.
		File log = new File(dir, "syslab-LoggingTest.log");
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The directory is emptied and removed before the asserts, so a failing assert still
		// leaves no temp files behind.
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		assertTrue(out, out.contains("Starting to log from test.core.LoggingTest"));
		assertTrue(out, out.contains("SEVERE test message"));
		assertTrue(out, out.contains("WARNING test message"));
		assertTrue(out, out.contains("INFO test message"));
		// .level=INFO: CONFIG and finer are dropped although the file handler takes ALL
		assertFalse(out, out.contains("CONFIG test message"));
		assertFalse(out, out.contains("FINE"));
	}
}
