/*
 * Reads a VRB battery over RMI by pairing each measurement with the name of a battery client
 * getter. A static template list, built once at class load, holds every measurement with blank
 * server and component. The constructor stores both values and calls connect. On success, connect
 * creates the RMI client and copies each template into allItems with the real server and component
 * filled in. getClient and getAllItems expose that client and list, while connect sets the
 * inherited connected flag and retry time.
 */
package zallaro.syslab.db.datareader;

import java.util.ArrayList;
import java.util.List;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.VRBBattery;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;

public class VRBBatteryDataReader extends DataReader {
	/**
	 * Template list shared by every instance; each Item pairs a MeasurementName with empty server
	 * and component and a null part with a client method name such as getRatedP.
	 */
	private static ArrayList<Item> items = new ArrayList<DataReader.Item>();
	private String server, component;
	private VRBBattery client;
	private List<Item> allItems = new ArrayList<Item>();
	
	static {
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "P"), "getRatedP"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "Q"), "getRatedQ"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "S"), "getRatedS"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "U"), "getRatedU"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Rated, "f"), "getRatedf"));
		// sub chains a second method name onto an item: the mode comes from
		// getCurrentOperatingMode followed by getMode, the same pair BatteryDBWriter calls.
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.RunMode, null), "getCurrentOperatingMode").sub("getMode"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "charge_blocked"), "isChargeBlocked"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "discharge_blocked"), "isDischargeBlocked"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "p_setpoint_enabled"), "isPSetpointEnabled"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "q_setpoint_enabled"), "isQSetpointEnabled"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "u_setpoint_enabled"), "isUSetpointEnabled"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "f_setpoint_enabled"), "isfSetpointEnabled"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "operating_state"), "getCurrentOperatingState").sub("getStatus"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.DCVoltage, null), "getDCVoltage"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.DCPower, null), "getDCPower"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.BreakerState, "dc_contactor"), "isDCContactorClosed"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.ActiveACPower, null), "getACActivePower"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.ReactivePower, null), "getACReactivePower"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Frequency, "AC"), "getACFrequency"));
		// The three phase voltages share one client method, getACVoltages, and differ only in the
		// sub method that picks phase AB, BC or CA.
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseAB, null), "getACVoltages").sub("getPhaseAB"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseBC, null), "getACVoltages").sub("getPhaseBC"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.VoltagePhaseCA, null), "getACVoltages").sub("getPhaseCA"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Other, "soc"), "getSOC"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "pos_tank_valve"), "isPosTankValveOpen"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "neg_tank_valve"), "isNegTankValveOpen"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Temperature, "ambient"), "getAmbientTemperature"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Temperature, "pos_tank"), "getPosTankTemperature"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Temperature, "neg_tank"), "getNegTankTemperature"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Voltage, "reference_cell"), "getReferenceCellVoltage"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Duration, "remaining_flood_time"), "getRemainingFloodTime"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Duration, "remaining_drain_time"), "getRemainingDrainTime"));
		items.add(new Item(new MeasurementName("", "", null, MeasurementType.Status, "pump_state"), "getCurrentPumpState").sub("getStatus"));
		
		checkItems(items);
	}

	public VRBBatteryDataReader(String server, String component) {
		this.server = server;
		this.component = component;
		// Connecting at construction means a new reader either has its server-specific items or is
		// marked disconnected with a retry time.
		connect();
	}

	@Override
	protected void connect() {
		try {
			// Targets the service typebased_RMI_Battery on the given server at RMI registry port
			// 1099, with the component as the unit name.
			RMITransportDetails rtd = new RMITransportDetails(server, 1099,
					"typebased_RMI_Battery", component);
			client = new VRBBatteryRMIClient();
			((VRBBatteryRMIClient)client).setTransportDetails(rtd);
			connected = true;
		} catch (Exception e) {
			connected = false;
			nextConnected = System.currentTimeMillis() + BACKOFF;
		}

		if (connected) {
			// A fresh list on each successful connect keeps a reconnect from appending a second
			// copy of every item.
			allItems = new ArrayList<DataReader.Item>();
			for (Item item : items) {
				// Each template is copied rather than changed, so the static list stays blank;
				// with server localhost and component vrb1 the SOC item gets those two values,
				// type Other and name soc.
				MeasurementName name = new MeasurementName(server, component, item.name.getPart(), item.name.getType(), item.name.getName());
				allItems.add(new Item(name, item.methodName).sub(item.subMethodName));
			}
		}
	}

	@Override
	public List<TypedPart> getAllParts() {
		ArrayList<TypedPart> result = new ArrayList<TypedPart>();
		// No parts for this client / RMI server
		result.add(new TypedPart("",  PartType.MainType));
		return result;
	}

	@Override
	public String getComponent() {
		// Server and component joined by a dot, e.g. localhost and vrb1 give localhost.vrb1.
		return server+"."+component;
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
