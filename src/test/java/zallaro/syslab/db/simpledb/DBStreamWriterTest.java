/*
 * Streams rows from SimWriter through DataStreamerWrapper to an AMQP broker and checks the first
 * message. The test binds a server-named queue to amq.topic under the unit key before starting the
 * wrapper, so no row is missed. The message body is Thrift binary, decoded into
 * CompositeDataWrapper. Its unit, name, headers, values and whole-second time are checked. Then
 * its signature is verified over a string rebuilt from the same fields. The finally block stops
 * the wrapper, closes the connection and clears the security manager.
 */
package zallaro.syslab.db.simpledb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.Assume;
import org.junit.Test;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import zallaro.syslab.comm.datastream.SignatureHandler;
import zallaro.syslab.comm.datastream.thrift.CompositeDataWrapper;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.platform.apps.DataStreamerWrapper;
import zallaro.syslab.util.xml.XmlError;

/**
 * DataStreamerWrapper streams signed rows of a device writer to the AMQP broker on
 * 127.0.0.1:6001 (vhost simpledb, user syslab/syslab, set up by .ci/run). Skipped when no broker
 * answers there.
 */
public class DBStreamWriterTest {

	private static final String UNIT = "streamsim1";

	/** A simulated device writer, loaded by the wrapper through its (configFile, unit) constructor. */
	public static class SimWriter extends AbstractDBWriter implements DBWriterInterface {
		private final String unit;

		/**
		 * configFile is ignored, but the wrapper needs this two-argument constructor to load the
		 * class.
		 */
		public SimWriter(String configFile, String unit) { this.unit = unit; }

		public String[] getHeaderFields() { return new String[] { "P[kW]", "Q[kVAr]" }; }
		public DecimalFormat[] getColumnFormats() { return new DecimalFormat[] { TWODECIMALS, TWODECIMALS }; }
		public CompositeData[] getData() { return new CompositeData[] { new CompositeMeasurement(4.5), new CompositeMeasurement(-1.25) }; }
		public String getUnit() { return unit; }
		public GPSL getGPSLocation() { return new GPSL(12.1, 55.7, 10.0); }
	}

	/** The wrapper as ApplicationServer runs it, with its steps callable. */
	private static class StreamerApp extends DataStreamerWrapper {
		/**
		 * validateConfiguration must run before setupAndStartApp, and both report into the same
		 * XmlError.
		 */
		void start(XmlError error) { validateConfiguration(error); setupAndStartApp(error); }
		void stop(XmlError error) { stopApp(error); }
	}

	@Test(timeout = 20000)
	public void wrapperPublishesSignedRowsUnderTheUnitKey() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		factory.setPort(6001);
		factory.setVirtualHost("simpledb");
		factory.setUsername("syslab");
		factory.setPassword("syslab");
		factory.setConnectionTimeout(2000);
		Connection conn;
		try {
			conn = factory.newConnection();
		} catch (Exception e) {
			Assume.assumeNoException("no AMQP broker on 127.0.0.1:6001", e);
			// The assumption throws, but the compiler cannot know that, so this return keeps conn
			// definitely assigned.
			return;
		}
		StreamerApp app = new StreamerApp();
		XmlError error = new XmlError();
		try {
			Channel ch = conn.createChannel();
			// A queue declared without arguments gets a broker-generated name and exists only for
			// this connection.
			String queue = ch.queueDeclare().getQueue();
			ch.queueBind(queue, "amq.topic", UNIT);

			app.setUnit(UNIT);
			// The binary name of the nested class, written with $.
			app.setDbStreamingWriterClass("DBStreamWriterTest$SimWriter");
			app.setFriendlyName("Simulated PV");
			app.setBrokerAddress("127.0.0.1");
			app.setBrokerUsername("syslab");
			app.setBrokerPassword("syslab");
			app.start(error);
			assertFalse(error.getErrorString(), error.getHasError());

			// one row per second (the wrapper's fixed interval)
			GetResponse msg = null;
			// autoAck true removes each fetched message. The loop polls every 100 ms until a row
			// arrives or the timeout ends the test.
			while ((msg = ch.basicGet(queue, true)) == null)
				Thread.sleep(100);
			assertEquals(UNIT, msg.getEnvelope().getRoutingKey());
			CompositeDataWrapper cdw = new CompositeDataWrapper();
			new TDeserializer(new TBinaryProtocol.Factory()).deserialize(cdw, msg.getBody());
			assertEquals(UNIT, cdw.getUnit());
			assertEquals("Simulated PV", cdw.getFriendlyName());
			assertEquals(Arrays.asList("P[kW]", "Q[kVAr]"), cdw.getHeaders());
			assertEquals(Arrays.asList("4.5", "-1.25"), cdw.getValues());
			assertEquals("rows at whole seconds", 0, cdw.getTime() % 1000);
			assertNotNull(cdw.getSignature());

			// what a consumer verifies: UUID, time, values and unit, signed with the project key
			StringBuilder signed = new StringBuilder(cdw.getUuid()).append(cdw.getTime());
			for (String v : cdw.getValues())
				signed.append(v);
			signed.append(cdw.getUnit());
			assertTrue(SignatureHandler.verifySignature(cdw.getSignature(), signed.toString().getBytes(StandardCharsets.UTF_8)));
			// A single appended character must make verification fail.
			assertFalse(SignatureHandler.verifySignature(cdw.getSignature(), (signed + "x").getBytes(StandardCharsets.UTF_8)));
		} finally {
			// Runs even after a failed assertion, so the wrapper's publishing stops before the
			// connection closes.
			app.stop(error);
			conn.close();
			// the wrapper installs a permit-all security manager for the whole JVM
			System.setSecurityManager(null);
		}
	}
}
