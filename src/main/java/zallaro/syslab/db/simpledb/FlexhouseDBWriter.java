/*
 * Polls a building server over RMI and hands one row of measurements per call to the database
 * writer framework. The columns are discovered at run time from the building state: for each room,
 * its actuators first and then its sensors. The same walk fills the values, so column i and value
 * i match only while the server reports the rooms and their devices in the same order each time. A
 * failed connection or poll does not throw. It marks the writer disconnected, and `getData`
 * retries the transport setup after a back-off delay that grows with each further failure.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.iec61850.GPSL;

public class FlexhouseDBWriter extends AbstractDBWriter implements DBWriterInterface {
	private static final Logger log = LogManager.getLogger(FlexhouseDBWriter.class);
	private FlexHouseRMIClient fhc;
	private RMITransportDetails trd;
	private static final String FILEPREFIX = "flexhouse-";
	private boolean connected = false;
	/**
	 * Reconnect schedule shared by the constructor and `getData`: `nextConnected` is the earliest
	 * time in milliseconds for the next `setTransportDetails` attempt, and `backOffStep` is the
	 * delay added after each failed attempt.
	 */
	private long lastConnected, nextConnected, backOffStep;
	private String[] colHeaders;
	private DecimalFormat[] colFormats;
	/**
	 * One array reused for every call to `getData`, so the array a caller received is overwritten
	 * by the next call.
	 */
	private CompositeData[] rv;
	private String svrname;
	private static final long MAX_BACKOFF = 60000;
	
	
	/**
	 * The host, port and interface name are fixed here; only the unit name is passed in, and the
	 * `configFile` argument is not read. If the first transport setup fails, the instance is still
	 * built, disconnected, with a retry due one second later.
	 */
	public FlexhouseDBWriter(String configFile, String unit) {
		String server = "localhost";
		int port = 1099; 
		String cifname = "typebased_RMI_Building";
		svrname = unit;
		trd = new RMITransportDetails(server, port, cifname, svrname);
		
		fhc = new FlexHouseRMIClient();
		try {
			fhc.setTransportDetails(trd);
			connected = true;			
		} catch (CommunicationException e) {
			connected = false;
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000; // initial offset of one second for reconnection attempt
			nextConnected = lastConnected + backOffStep;
		}		
	}
	
	@Override
	public String[] getHeaderFields() {
		if (colHeaders == null) buildHeaders();
		return colHeaders;
	}

	@Override
	public DecimalFormat[] getColumnFormats() {
		if (colFormats == null) buildHeaders();
		return colFormats;
	}

	/**
	 * Fetches the full building state once and derives one column per actuator and sensor, all
	 * with three decimals. Both arrays are assigned together, so the lazy checks in either getter
	 * build both.
	 */
	private void buildHeaders() {
		Vector<String> columns = new Vector<>();
		Vector<DecimalFormat> formats = new Vector<>();
		
		try {
		FlexHouseState house = fhc.getFlexhouseState();
		for(FlexHouseRoom room : house.getRooms()) {
			for(AbstractActuator act : room.getActuators()) {
				columns.add(act.getName());
				formats.add(AbstractDBWriter.THREEDECIMALS);
			}
			for(AbstractSensor sen : room.getSensors()) {
				columns.add(sen.getName());
				formats.add(AbstractDBWriter.THREEDECIMALS);	
			}			
		}
		colHeaders = new String[columns.size()];
		colHeaders = columns.toArray(colHeaders);
		
		colFormats = new DecimalFormat[formats.size()];
		colFormats = formats.toArray(colFormats);
		
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (CommunicationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Each call returns the same array, sized on first use from the discovered columns.
	 */
	@Override
	public CompositeData[] getData() {
		// Get the data from the server, or if we are disconnected then just insert NaNs and invalid STQ triplets
		if (rv == null) {
			// Sizing rv needs the columns; a data file that is appended to gets no header line, so
			// they are built here if no getter has built them yet. While they cannot be, the row
			// is empty.
			if (getColumnFormats() == null)
				return new CompositeData[0];
			rv = new CompositeData[colFormats.length];
			System.out.println("Number of available measurements: "+colFormats.length);
		}
		// The first call fills every slot with the shared `INVALID` marker. On later calls, each
		// value kept from the previous poll gets source 0, quality 16, validity 2 and unknown time
		// precision before polling. A slot the new poll does not reach therefore carries these
		// fixed fields rather than its old ones.
		for (int i=0; i<rv.length; i++) {
			if (rv[i] == null) {
				rv[i] = CompositeMeasurement.INVALID;
			} else if (rv[i] != CompositeMeasurement.INVALID) {
				rv[i].source = 0;
				rv[i].quality = 16;
				rv[i].validity = 2;
				rv[i].timePrecision = TimePrecision.UNKNOWN;				
			}
		}
		int writeptr = 0;
		// The retry runs only once the scheduled time has passed. Each failure grows the step by
		// half, using integer arithmetic, and adds it to the schedule: 1000 becomes 1500, then
		// 2250, then 3375, capped at 60000 ms.
		if (!connected && System.currentTimeMillis() >= nextConnected) {
				try {
					fhc.setTransportDetails(trd);
					connected = true;
				} catch (CommunicationException e) {
					backOffStep = Math.min(MAX_BACKOFF, backOffStep * 3 / 2);
					nextConnected += backOffStep;
				}
		}
		if (connected) {
			try {
				FlexHouseState house = fhc.getFlexhouseState();
				
				int numMeas = 0;
				
				for(FlexHouseRoom room : house.getRooms()) {
					Vector<AbstractActuator> actuators = room.getActuators();
					Vector<AbstractSensor> sensors = room.getSensors();
					numMeas += actuators.size() + sensors.size();
				}
				// A count mismatch is only printed, and filling goes on regardless.
				if (numMeas != rv.length) System.out.println("ERROR: wrong number of measurements available: "+numMeas + " != "+rv.length);
				
				
				// Uses the same room, actuator and sensor order as `buildHeaders`, so each value
				// lands under its header.
				for(FlexHouseRoom room : house.getRooms()) {
					
					Vector<AbstractActuator> actuators = room.getActuators();
					Vector<AbstractSensor> sensors = room.getSensors();
					
					for(AbstractActuator act : actuators) {
						rv[writeptr++] = act.getValue();
					}
					for(AbstractSensor sen : sensors) {
						rv[writeptr++] = sen.getValue();	
					}			
				}			
			} catch (InternalServerException e) {
				// An exception partway through the walk leaves earlier slots freshly written and
				// later slots with their reset previous values. The retry is scheduled one second
				// ahead and the back-off step starts over.
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // initial offset of one second for reconnection attempt
				nextConnected = lastConnected + backOffStep;
			} catch (CommunicationException | MissingResourceException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				backOffStep = 1000; // initial offset of one second for reconnection attempt
				nextConnected = lastConnected + backOffStep;
			}		
		}
		
		return rv;
	}

	public String getPrefix() {
		return FILEPREFIX;
	}

	@Override
	public String getUnit() {
		return svrname;
	}

	@Override
	public GPSL getGPSLocation() {
		// Returns null when disconnected or when the call fails; a failure here is only logged and
		// does not change `connected`.
		if (connected) {
			try {
				return fhc.getGPSLocation();
			} catch (CommunicationException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			} catch (InternalServerException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			
		}
		return null;
	}
	
}
