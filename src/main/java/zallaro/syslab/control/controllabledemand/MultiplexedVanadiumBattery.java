/*
 * Combines power requests from several named clients into one battery setpoint. Each call to
 * setPower stores that client's latest request in a map keyed by client name, replacing any
 * earlier one. sendCommand then sums all stored requests, clips the sum to ±15000 W and sends it
 * to the battery in kilowatts. The RMI client is set up once in the constructor and is used by
 * every later command.
 */
package zallaro.syslab.control.controllabledemand;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

/**
 * The MultiplexedVanadiumBattery allows to set the power output of the VRB
 * from multiple clients. The different requests are summed before being sent
 * to the battery.
 */
public class MultiplexedVanadiumBattery {
    private static Logger logger = LogManager.getLogger(MultiplexedVanadiumBattery.class);
    
    private static final String VRBBATTERY_HOST = "battery-host.example";
    private static final int VRBBATTERY_PORT = 1099;
    private static final String VRBBATTERY_INTERFACE_NAME = "typebased_RMI_Battery";
    private static final String VRBBATTERY_SERVER_NAME = "batt1";
    
    private static final double MAX_BATTERY_POWER =  15000.0;
    private static final double MIN_BATTERY_POWER = -15000.0;
    
    private VRBBatteryRMIClient battery;
    /**
     * Latest request per client in watts. Entries are never removed, so a client withdraws its
     * share by setting 0.
     */
    private Map<String, Double> powerSettings = new TreeMap<String, Double>();
    
    public MultiplexedVanadiumBattery() throws CommunicationException {
	RMITransportDetails rmiTrD = new RMITransportDetails(VRBBATTERY_HOST, VRBBATTERY_PORT,
		VRBBATTERY_INTERFACE_NAME, VRBBATTERY_SERVER_NAME);
	battery = new VRBBatteryRMIClient();
	battery.setTransportDetails(rmiTrD);
    }
    
    /**
     * Synchronized so that updating the map and sending the new sum happen as one step when
     * clients call from different threads.
     */
    public synchronized void setPower(String client, double power)
		throws InternalServerException, CommunicationException {
	    
	logger.info("Client " + client + " changed power to " + power + " W");
	
	powerSettings.put(client, power);
	sendCommand();
    }
    
    private void sendCommand() throws InternalServerException, CommunicationException {
	double powerTotal = 0;
	for (double power: powerSettings.values()) {
	    powerTotal += power;
	}
	
	// Example: requests of 10000 W and 8000 W sum to 18000 W, which is clipped to 15000 W and sent
	// as 15.0 kW.
	if (powerTotal > MAX_BATTERY_POWER || powerTotal < MIN_BATTERY_POWER) {
	    logger.warn("Sum of client requests is out of range; clipping");
	    if (powerTotal > MAX_BATTERY_POWER) powerTotal = MAX_BATTERY_POWER;
	    if (powerTotal < MIN_BATTERY_POWER) powerTotal = MIN_BATTERY_POWER;
	}
	
	logger.info("Sending setpoint of " + powerTotal + " W");
	battery.setP(Watt2KiloWatt(powerTotal));
    }
    
    private double Watt2KiloWatt(double watts) {
	return watts / 1000.0;
    }
    
    public static void main(String[] args)
	    throws InterruptedException, InternalServerException, CommunicationException {
	
	MultiplexedVanadiumBattery mvb = new MultiplexedVanadiumBattery();
	mvb.setPower("client1", -1000);
	Thread.sleep(3000);
	// With both requests stored the total is 2000 W, sent as 2.0 kW. Setting client1 to 0
	// afterwards leaves 3000 W.
	mvb.setPower("client2", 3000);
	Thread.sleep(3000);
	mvb.setPower("client1", 0);
    }
}
