/*
 * Command-line check for one named lab device. It connects through the generic connect method and
 * prints the concrete client class. For each client type it recognizes, it connects again through
 * the type-specific method, makes one read on that second client and prints one reading from the
 * first. Any exception, including an unknown device name or a failed connection, is printed and
 * the program ends.
 */
package test.devices;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.comm.typebased.rmi.MeteoStationRMIClient;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.labs.syslab.SyslabRMI;

public class TestSyslabComponents {
	public static void main(String[] args) {
		PrintStream out = System.out;
		// With no argument it prints usage and every known component name, then exits with status
		// 1; arguments after the first are ignored.
		if (args.length == 0) {
			out.println("Usage: ./scripts/shell/runClass.sh "
					+ TestSyslabComponents.class.getName()+" <device-name>");
			out.println("Known devices: ");
			for (SyslabComponent device: SyslabComponent.values()) {
				out.println(" "+device);
			}
			System.exit(1);
		}
		
		try {
			// valueOf needs the exact constant name and throws IllegalArgumentException otherwise,
			// which the catch below prints.
			SyslabComponent device = SyslabComponent.valueOf(args[0]);
			SyslabRMI syslab = new SyslabRMI();
			RMIClientBase client = syslab.connectTo(device);
			out.println("client: "+client.getClass().getName());
			// The type checks are independent ifs, not else-ifs, so a client that matches several
			// types runs every matching block.
			if (client instanceof StandardSubstationRMIClient) {
				StandardSubstationRMIClient cli = (StandardSubstationRMIClient)client;
				int numBays = cli.getNumBays();
				out.println("Bays:");
				for (int i=0; i<numBays; i++) {
					out.println("- "+cli.getBayName(i));
				}
			}
			if (client instanceof PVSystemRMIClient) {
				PVSystemRMIClient cli = (PVSystemRMIClient)client;
				// The second connection's read result is discarded; it only exercises the typed
				// connect method, and an exception from that path ends the run through the catch
				// below.
				PVSystemRMIClient cli2 = syslab.connectToPV(device);
				cli2.getACVoltages();
				out.println("voltage: "+cli.getACVoltages().getPhaseAverage().value);
			}
			if (client instanceof DEIFDieselGensetRMIClient) {
				DEIFDieselGensetRMIClient cli = (DEIFDieselGensetRMIClient)client;
				DEIFDieselGensetRMIClient cli2 = syslab.connectToDiesel(device);
				cli2.getSupplyVoltage();
				out.println("genset name: "+cli.getGensetName());
				out.println("supply voltage: "+cli.getSupplyVoltage().value);
			}
			if (client instanceof VRBBatteryRMIClient) {
				VRBBatteryRMIClient cli = (VRBBatteryRMIClient)client;
				VRBBatteryRMIClient cli2 = syslab.connectToVRBattery(device);
				cli2.getACVoltages();
				out.println("voltage: "+cli.getACVoltages().getPhaseAverage().value);
			}
			if (client instanceof GaiaWindTurbineRMIClient) {
				GaiaWindTurbineRMIClient cli = (GaiaWindTurbineRMIClient)client;
				GaiaWindTurbineRMIClient cli2 = syslab.connectToGaia(device);
				cli2.getInterphaseVoltages();
				out.println("voltage: "+cli.getInterphaseVoltages().getPhaseAverage().value);
			}
			if (client instanceof SteppedDumploadRMIClient) {
				SteppedDumploadRMIClient cli = (SteppedDumploadRMIClient)client;
				SteppedDumploadRMIClient cli2 = syslab.connectToDumpload(device);
				cli2.getActivePower();
				out.println("active power: "+cli.getActivePower().value);
			}
			if (client instanceof SmartBuildingRMIClient) {
				SmartBuildingRMIClient cli = (SmartBuildingRMIClient)client;
				SmartBuildingRMIClient cli2 = syslab.connectToSmartBuilding(device);
				cli2.getFrequency(0);
				// Unlike the other blocks, this prints the whole return value of getFrequency(0)
				// rather than its value field.
				out.println("frequency: "+cli.getFrequency(0));
			}
			if (client instanceof MeteoStationRMIClient) {
				MeteoStationRMIClient cli = (MeteoStationRMIClient)client;
				MeteoStationRMIClient cli2 = syslab.connectToMeteo(device);
				cli2.getAirTemperature(0);
				out.println("temperature: "+cli.getAirTemperature(0).value);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
