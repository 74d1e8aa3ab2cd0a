/*
 * Turns a diesel genset's remote getters into named measurements. A static table of Items pairs
 * each measurement type and name with the getter, and optionally a sub-getter, to call on the
 * genset client, and checkItems validates that table once when the class loads. Each instance
 * creates an RMI client for one server and component. When that succeeds, it copies the table into
 * its own items, whose names carry that server and component. The base class then answers
 * measurement requests by matching those names and invoking the getters reflectively on the
 * client.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.DEIFDieselGenset;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

public class DEIFDieselGensetDataReader extends DataReader {

	/**
	 * Template list shared by every instance: its names have empty server and component and a null
	 * part, and connect() fills in the real server and component in per-instance copies.
	 */
	private static ArrayList<Item> items = new ArrayList<Item>();

	static {
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "p"), "getRatedP"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "q"), "getRatedQ"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "s"), "getRatedS"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "u"), "getRatedU"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "f"), "getRatedf"));

		// With sub("getMode"), the object returned by getCurrentGensetMode is not the value
		// itself; Item.call invokes getMode on it and converts that result.
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.RunMode, "genset_mode"), "getCurrentGensetMode").sub("getMode"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "genset_synchronized"), "isGensetSynchronized"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.BreakerState, "generator"), "isGeneratorBreakerClosed"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.RunMode, "run_mode"), "getCurrentRunningMode").sub("getMode"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "angular_difference"), "getAngularDifference"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "fuel_level"), "getFuelLevel"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Duration, "engine_runtime"), "getEngineRuntime"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.RoundsPerMinute, "engine"), "getEngineRPM"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "genset_running"), "isGensetRunning"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "supply_voltage"), "getSupplyVoltage"));

		// Active and reactive power leave the name null, and so do the busbar voltages below; they
		// differ from other entries only by type or by the missing name.
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null), "getActivePower"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePower, null), "getReactivePower"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, "genset"), "getGensetFrequency"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, "busbar"), "getBusbarFrequency"));
		// The three phase voltages share one getter, and only the sub-getter tells them apart.
		// That keeps the checkItems keys unique, e.g. getGensetInterphaseVoltages/getPhaseAB/None
		// versus getGensetInterphaseVoltages/getPhaseBC/None.
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, "genset"), "getGensetInterphaseVoltages").sub("getPhaseAB"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, "genset"), "getGensetInterphaseVoltages").sub("getPhaseBC"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, "genset"), "getGensetInterphaseVoltages").sub("getPhaseCA"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, null), "getBusbarInterphaseVoltages").sub("getPhaseAB"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, null), "getBusbarInterphaseVoltages").sub("getPhaseBC"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, null), "getBusbarInterphaseVoltages").sub("getPhaseCA"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseA, null), "getGensetPhaseCurrents").sub("getPhaseA"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseB, null), "getGensetPhaseCurrents").sub("getPhaseB"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.CurrentPhaseC, null), "getGensetPhaseCurrents").sub("getPhaseC"));

		items.add(new Item(new MeasurementName("", "", null, MeasurementType.DB, "f"), "getFrequencyControllerDB"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Kp, "f"), "getFrequencyControllerKp"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Ki, "f"), "getFrequencyControllerKi"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Setpoint, "f"), "getFrequencyControllerSetpoint"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.DB, "p"), "getPowerControllerDB"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Kp, "p"), "getPowerControllerKp"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Ki, "p"), "getPowerControllerKi"));
		
		// Runs during class initialisation, so a duplicate name, a duplicate invocation key or a
		// malformed method name throws here, and the class fails to initialise with
		// ExceptionInInitializerError.
		checkItems(items);
	}

	private String server;
	private String component;
	private DEIFDieselGenset client;
	/**
	 * Starts empty, so before the first successful connect getAllItems returns an empty list
	 * rather than null.
	 */
	private List<Item> allItems = new ArrayList<Item>();

	/**
	 * Connects at once; a failure does not throw but leaves connected false with a retry deadline
	 * BACKOFF ms ahead, which the base getMeasurement honours.
	 */
	public DEIFDieselGensetDataReader(String server, String component) {
		this.server = server;
		this.component = component;

		connect();
	}

	@Override
	protected void connect() {
		RMITransportDetails td;
		try {
			// 1099 is the standard RMI registry port.
			td = new RMITransportDetails(server, 1099, "typebased_RMI_Diesel", component);
			client = new DEIFDieselGensetRMIClient();
			((DEIFDieselGensetRMIClient) client).setTransportDetails(td);
			connected = true;
		} catch (Exception e) {
			connected = false;
			nextConnected = System.currentTimeMillis() + BACKOFF;
		}
		if (connected) {
			// Rebuilt on each successful connect, so the fresh Items start without cached
			// reflective Methods.
			allItems = new ArrayList<DataReader.Item>();
			for (Item item : items) {
				// E.g. the template ("", "", null, Rated, "p") becomes (server, component, null,
				// Rated, "p"). Only the getter and sub-getter names are copied over, which is all
				// this table sets.
				MeasurementName name = new MeasurementName(server, component, item.name.getPart(), item.name.getType(), item.name.getName());
				allItems.add(new Item(name, item.methodName).sub(item.subMethodName));
			}
		}
	}

	@Override
	public List<TypedPart> getAllParts() {
		ArrayList<TypedPart> result = new ArrayList<TypedPart>();
		// Reports a single part with an empty name, matching the null part every item here uses.
		result.add(new TypedPart("", PartType.MainType));
		return result;
	}

	@Override
	public String getComponent() {
		// E.g. server "s1" and component "g1" give "s1.g1", a different form from the "s1::g1" key
		// the manager uses.
		return server + "." + component;
	}

	@Override
	protected Object getClient() {
		return client;
	}

	@Override
	protected List<Item> getAllItems() {
		return allItems;
	}

}
