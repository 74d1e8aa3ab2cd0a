/*
 * Constructs one instance of each role-based RMI client, the BMS cell-level client, each
 * type-based RMI client and the topology client. The instances are built one after another and
 * stored into the same field. Each assignment replaces the previous one, so only construction
 * matters, and at the end the last client has equals called on it. Only the BMS client is guarded:
 * a failure prints its message and the run continues. An exception from any other constructor ends
 * checkAPI and main.
 */
package test.core;

import zallaro.syslab.comm.rolebased.rmi.ACInstrumentRMIClient;
import zallaro.syslab.comm.rolebased.rmi.ConstantResourceRMIClient;
import zallaro.syslab.comm.rolebased.rmi.DeferrableLoadRMIClient;
import zallaro.syslab.comm.rolebased.rmi.DirectlyConnectedACBusRMIClient;
import zallaro.syslab.comm.rolebased.rmi.ElectricalInterconnectionRMIClient;
import zallaro.syslab.comm.rolebased.rmi.ElectroChemicalDeviceRMIClient;
import zallaro.syslab.comm.rolebased.rmi.EnergyCounterRMIClient;
import zallaro.syslab.comm.rolebased.rmi.EnergyResourceRMIClient;
import zallaro.syslab.comm.rolebased.rmi.EnergyStorageRMIClient;
import zallaro.syslab.comm.rolebased.rmi.FlowBatteryRMIClient;
import zallaro.syslab.comm.rolebased.rmi.FuelConsumerRMIClient;
import zallaro.syslab.comm.rolebased.rmi.GridComponentRMIClient;
import zallaro.syslab.comm.rolebased.rmi.InverterConnectedDCBusRMIClient;
import zallaro.syslab.comm.rolebased.rmi.MeteorologyStationRMIClient;
import zallaro.syslab.comm.rolebased.rmi.PowerConsumerRMIClient;
import zallaro.syslab.comm.rolebased.rmi.PowerGeneratorRMIClient;
import zallaro.syslab.comm.rolebased.rmi.SignalActivatedReserveRMIClient;
import zallaro.syslab.comm.rolebased.rmi.StochasticResourceRMIClient;
import zallaro.syslab.comm.rolebased.rmi.ThermalGenerationPlantRMIClient;
import zallaro.syslab.comm.rolebased.rmi.WindTurbineRMIClient;
import zallaro.syslab.comm.topo.TopologyRMIClient;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.comm.typebased.rmi.DEIFPanelInstrumentRMIClient;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIClient;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.ModiconSwitchboardRMIClient;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

import test.bmscellreader.BMSCellLevelRMIClient;

public class CheckSyslabAPI {
	/**
	 * Passed only to the BMS cell-level client; never reassigned.
	 */
	private String unit = "";
	/**
	 * Typed as Object so clients of any class can be stored in it in turn.
	 */
	private Object client;
	/**
	 * Never assigned, so the BMS client receives the int default of 0.
	 */
	private int port;

	public void checkAPI() {
        // Role-based clients, built with their no-argument constructors, run from here through
        // WindTurbineRMIClient.
        client = new ACInstrumentRMIClient();
        client = new ConstantResourceRMIClient();
        client = new DeferrableLoadRMIClient();
        client = new DirectlyConnectedACBusRMIClient();
        client = new ElectricalInterconnectionRMIClient();
        client = new ElectroChemicalDeviceRMIClient();
        client = new EnergyCounterRMIClient();
        client = new EnergyResourceRMIClient();
        client = new EnergyStorageRMIClient();
        client = new FlowBatteryRMIClient();
        client = new FuelConsumerRMIClient();
        client = new GridComponentRMIClient();
        client = new InverterConnectedDCBusRMIClient();
        client = new MeteorologyStationRMIClient();
        client = new PowerConsumerRMIClient();
        client = new PowerGeneratorRMIClient();
        client = new SignalActivatedReserveRMIClient();
        client = new StochasticResourceRMIClient();
        client = new ThermalGenerationPlantRMIClient();
        client = new WindTurbineRMIClient();
        try {
            // The only constructor that takes arguments and the only one wrapped in a try; on
            // failure the field keeps the WindTurbineRMIClient instance.
            client = new BMSCellLevelRMIClient(unit, port);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // Type-based clients follow, with TopologyRMIClient from the topo package placed among
        // them.
        client = new DEIFDieselGensetRMIClient();
        client = new DEIFPanelInstrumentRMIClient();
        client = new FlexHouseRMIClient();
        client = new GaiaWindTurbineRMIClient();
        client = new GenericLoadRMIClient();
        client = new GenericPriceRMIClient();
        client = new LithiumBatteryRMIClient();
        client = new ModiconSwitchboardRMIClient();
        client = new PVSystemRMIClient();
        client = new StandardSubstationRMIClient();
        client = new SteppedDumploadRMIClient();
        client = new TopologyRMIClient();
        client = new VRBBatteryRMIClient();
		// Uses the last instance, a VRBBatteryRMIClient, comparing it to a fresh Object and
		// discarding the result.
		client.equals(new Object());
	}

	public static void main(String[] args) {
		// Command-line arguments are ignored; one full pass of checkAPI runs.
		new CheckSyslabAPI().checkAPI();
	}
}
