/*
 * Runs generic node access over HTTPS XML-RPC against one GnaTestNode, which is built once before
 * all tests and stopped after them. The three tests share it: the client example's printout,
 * values and info read by an authenticated client, and the ACL limiting a user to its own
 * prefixes. pv-test gives the fixed values GnaTestNode.P, Q and F. genset-test is listed but has
 * no measurements.
 */
package zallaro.syslab.comm.gna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import test.components.gna.GenericNodeAccessXMLRPCClientExample;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

/**
 * Generic node access over HTTPS XML-RPC with its ACL (conf/gna-acl-conf.xml), answering from
 * a live device through the typebased RMI server.
 */
public class GenericNodeAccessXMLRPCServerTest {

	private static final String PV = "localhost.pv-test", GENSET = "localhost.genset-test";
	private static GnaTestNode node;

	@BeforeClass
	public static void setUp() throws Exception {
		node = new GnaTestNode();
	}

	@AfterClass
	public static void tearDown() {
		node.stop();
	}

	@Test
	public void clientExampleReadsTheDevice() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The PrintStream flushes on each line so the example's output reaches buf. The finally
		// block restores the old stream even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			GenericNodeAccessXMLRPCClientExample.main(new String[] { "localhost" });
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out, out.contains("== " + GENSET));
		// With P = 12.5 the expected line reads "localhost.pv-test.P: CompositeMeasurement
		// [v=12.5,".
		assertTrue(out, out.contains(PV + ".P: CompositeMeasurement [v=" + GnaTestNode.P + ","));
	}

	@Test
	public void valuesAndInfoComeFromTheDevice() {
		GenericNodeAccessXMLRPCClient c = new GenericNodeAccessXMLRPCClient("localhost");
		// Credentials come from the properties file. genset-test gives an empty list because no
		// server stands behind it.
		assertTrue(c.authenticateFrom("conf/xmlrpc-client.properties"));
		assertTrue(c.getAllMeasurementsForComponent(GENSET).isEmpty());

		List<String> names = c.getAllMeasurementsForComponent(PV);
		assertTrue(names.toString(), names.containsAll(Arrays.asList(PV + ".P", PV + ".Q", PV + ".f")));
		assertEquals(GnaTestNode.P, c.getMeasurement(PV + ".P").value, 0);

		// one entry per name and in order; nothing for a name no device has
		List<CompositeMeasurement> values = c.getMeasurements(Arrays.asList(PV + ".f", "localhost.pv-test.Temp", PV + ".Q"));
		assertEquals(GnaTestNode.F, values.get(0).value, 0);
		assertNull(values.get(1));
		assertEquals(GnaTestNode.Q, values.get(2).value, 0);

		// P maps to host "localhost", device "pv-test" and the type ActiveACPower, with the other
		// parts null.
		assertEquals(new MeasurementName("localhost", "pv-test", null, MeasurementType.ActiveACPower, null), c.getMeasurementInfo(PV + ".P"));
	}

	@Test
	public void aclLimitsUsersToTheirPrefixes() {
		GenericNodeAccessXMLRPCClient c = new GenericNodeAccessXMLRPCClient("localhost");
		// A wrong password is refused first. The same client then logs in as pvtest and keeps that
		// identity for the calls below.
		assertFalse(c.authenticate("pvtest", "wrong"));
		assertTrue(c.authenticate("pvtest", "pvtest-gna"));
		assertEquals(Arrays.asList(PV), c.getAllComponents());
		assertEquals(GnaTestNode.P, c.getMeasurement(PV + ".P").value, 0);
		// fail() throws an AssertionError, which is not a RuntimeException, so a missing refusal
		// is not swallowed by the catch.
		try {
			c.getAllMeasurementsForComponent(GENSET);
			fail("component outside the user's prefixes");
		} catch (RuntimeException e) {
			// expected
		}
		try {
			c.getMeasurement(GENSET + ".P");
			fail("measurement outside the user's prefixes");
		} catch (RuntimeException e) {
			// expected
		}
	}
}
