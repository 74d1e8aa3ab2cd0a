package zallaro.syslab.comm.datastream;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;

import zallaro.syslab.comm.datastream.thrift.CompositeDataWrapper;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.iec61850.GPSL;

/**
 * Builds, signs and serializes the Thrift records that the data streamer sends to the broker.
 */
public class CompositeDataHandler {

	private static final Logger logger = LogManager.getLogger(CompositeDataHandler.class);

	/**
	 * Wraps one logger row: a new UUID, the snapshot time, the column headers, each column's value
	 * and timestamp, the names and the location (NaN when there is none). The record is not signed.
	 */
	public static CompositeDataWrapper parseData(long time, String[] headers, CompositeData[] data, String friendlyName,
			String unit, GPSL gps) {
		CompositeDataWrapper cdw = new CompositeDataWrapper();
		// A fresh UUID per record, so records with equal data still get different signatures.
		cdw.setUuid(UUID.randomUUID().toString());
		cdw.setTime(time);
		cdw.setFriendlyName(friendlyName);
		cdw.setUnit(unit);
		// Arrays.asList is fixed-size and backed by headers; the copy is a separate growable list.
		cdw.setHeaders(new ArrayList<String>(Arrays.asList(headers)));

		List<String> values = new ArrayList<String>();
		List<Long> timestamps = new ArrayList<Long>();
		// values and timestamps follow the order of data. Their length is not checked against
		// headers.
		for (CompositeData cd : data) {
			values.add(cd.getValue());
			timestamps.add(cd.timestampMicros);
		}
		cdw.setValues(values);
		cdw.setTimestamps(timestamps);

		if (gps != null) {
			cdw.setLongitude(gps.getLongitude());
			cdw.setLatitude(gps.getLatitude());
			cdw.setAltitude(gps.getAltitude());
		} else {
			// NaN marks a missing location; coordinates are never null.
			cdw.setLongitude(Double.NaN);
			cdw.setLatitude(Double.NaN);
			cdw.setAltitude(Double.NaN);
		}
		return cdw;
	}

	/**
	 * Sets the signature of the record over its UUID, time, values and unit.
	 */
	public static CompositeDataWrapper sign(CompositeDataWrapper cdw) {
		// A failed signing leaves the signature null.
		cdw.setSignature(SignatureHandler.getSignature(getSignedContent(cdw)));
		return cdw;
	}

	/**
	 * The bytes the signature covers: UUID, time, all values and the unit, concatenated as UTF-8.
	 */
	static byte[] getSignedContent(CompositeDataWrapper cdw) {
		StringBuilder sb = new StringBuilder();
		// The time is appended as decimal text, with no separators between the fields.
		sb.append(cdw.getUuid()).append(cdw.getTime());
		for (String value : cdw.getValues()) {
			sb.append(value);
		}
		// A null UUID or unit adds the text "null". Verification must rebuild the bytes in exactly
		// this order; headers, timestamps, names and location are not covered.
		sb.append(cdw.getUnit());
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Serializes the record with the Thrift binary protocol.
	 * 
	 * @return the bytes, or null on failure
	 */
	public static byte[] serialize(CompositeDataWrapper cdw) {
		try {
			// A new serializer per call, since a TSerializer is not meant to be shared between
			// threads.
			return new TSerializer(new TBinaryProtocol.Factory()).serialize(cdw);
		} catch (TException e) {
			logger.error("Could not serialize " + cdw, e);
			// Callers must handle null.
			return null;
		}
	}
}
