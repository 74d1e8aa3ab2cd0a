/*
 * Builds a record with CompositeDataHandler.parseData, signs it, serializes it, and reads it back
 * with Thrift's binary protocol to check that every field and the signature survive. roundTrip
 * holds the serialize-then-decode step that both tests share. The first test also changes a
 * decoded value and checks that the signature no longer verifies. The second passes a null
 * location and expects NaN coordinates in a record that still verifies.
 */
package zallaro.syslab.comm.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.Test;

import zallaro.syslab.comm.datastream.thrift.CompositeDataWrapper;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

/**
 * The record path of DBStreamWriter.write() and its sending loop (parseData, sign, serialize),
 * without a broker.
 */
public class CompositeDataHandlerTest {

	/**
	 * Decodes with TBinaryProtocol, so the round trip only succeeds while serialize writes that
	 * protocol's bytes.
	 */
	private static CompositeDataWrapper roundTrip(CompositeDataWrapper cdw) throws Exception {
		byte[] bytes = CompositeDataHandler.serialize(cdw);
		assertNotNull(bytes);
		CompositeDataWrapper decoded = new CompositeDataWrapper();
		new TDeserializer(new TBinaryProtocol.Factory()).deserialize(decoded, bytes);
		return decoded;
	}

	@Test
	public void signedRecordSurvivesSerializationAndVerifies() throws Exception {
		// The doubles 1.5 and -2.0 come back as the strings "1.5" and "-2.0", so parseData stores
		// each value as its text.
		CompositeData[] data = { new CompositeMeasurement(1.5, 1600000000000000L), new CompositeMeasurement(-2.0, 1600000000000001L) };
		CompositeDataWrapper cdw = CompositeDataHandler.parseData(1600000000000L, new String[] { "P[kW]", "Q[kVAr]" }, data,
				"PV 117", "pv117", new GPSL(12.1, 55.7, 10.0));
		// sign's result replaces cdw, and that signed wrapper is the one serialized and compared.
		cdw = CompositeDataHandler.sign(cdw);

		CompositeDataWrapper decoded = roundTrip(cdw);
		// Wrapper equality covers every field, the signature included, so nothing is lost in the
		// round trip.
		assertEquals(cdw, decoded);
		assertEquals(Arrays.asList("P[kW]", "Q[kVAr]"), decoded.getHeaders());
		assertEquals(Arrays.asList("1.5", "-2.0"), decoded.getValues());
		assertEquals(Arrays.asList(1600000000000000L, 1600000000000001L), decoded.getTimestamps());
		// 55.7 is the second GPSL argument.
		assertEquals(55.7, decoded.getLatitude(), 0);
		assertTrue(SignatureHandler.verifySignature(decoded.getSignature(), CompositeDataHandler.getSignedContent(decoded)));

		// a changed value or unit no longer matches the signature
		decoded.getValues().set(0, "1.6");
		// getSignedContent is rebuilt from the edited wrapper, so the value changed from "1.5" to
		// "1.6" makes the old signature fail.
		assertFalse(SignatureHandler.verifySignature(decoded.getSignature(), CompositeDataHandler.getSignedContent(decoded)));
		assertFalse(SignatureHandler.verifySignature(cdw.getSignature(), "something else".getBytes("UTF-8")));
	}

	@Test
	public void recordOfDisconnectedWriterHasNoLocation() throws Exception {
		// the DB writers return a null location while their device is not connected
		CompositeData[] data = { CompositeMeasurement.INVALID };
		// parseData accepts a null location. The decoded longitude and altitude are then NaN, and
		// a signature over those NaN fields still verifies.
		CompositeDataWrapper cdw = CompositeDataHandler.sign(CompositeDataHandler.parseData(1L, new String[] { "P" }, data, "x", "u", null));
		CompositeDataWrapper decoded = roundTrip(cdw);
		assertTrue(Double.isNaN(decoded.getLongitude()) && Double.isNaN(decoded.getAltitude()));
		assertTrue(SignatureHandler.verifySignature(decoded.getSignature(), CompositeDataHandler.getSignedContent(decoded)));
	}
}
