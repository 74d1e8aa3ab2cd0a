/*
 * Serves a photovoltaic virtual device's data through the PVSystemServerAPI over XML-RPC. The
 * constructor casts the supplied device via checkForward and passes this object to register with
 * the web server, interface name, the "PVSystemServer" URI tail, server name and port. It then
 * requires the device configuration to be a SolarServerConfig. Getters read values straight from
 * that device, converting composite measurements and nameplates to IEC-style types through
 * DataTranslatorVDToIEC; stop delegates to stopServerImpl.
 */
package zallaro.syslab.comm.flexcomm.xmlrpc;

import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.api.PVSystemServerAPI;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.Quality;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.Timestamp;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;
import zallaro.syslab.comm.flexcomm.translators.DataTranslatorVDToIEC;
import zallaro.syslab.comm.shared.XMLRPCServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

public class PVSystemXMLRPCServer extends XMLRPCServerBase implements PVSystemServerAPI {

	public static final String serverURITail = "PVSystemServer";
	private PVVirtualDevice forward;

	public PVSystemXMLRPCServer(VirtualDevice fwd, WebServer server, String cifname, String serverName, int wsPort) {
		// checkForward's result is cast to PVVirtualDevice and kept in forward, the field that
		// every device-backed getter below reads from.
		forward = (PVVirtualDevice) checkForward(fwd, PVVirtualDevice.class);
		
		register(server, cifname, serverURITail, serverName, wsPort, this);
		
		CommonDeviceConfig cdc = forward.getNodeConfiguration();
		// Any configuration class other than SolarServerConfig or a subclass of it makes
		// construction fail with an IllegalArgumentException naming the actual class. A null
		// configuration fails the instanceof test too, and then throws NullPointerException at
		// getClass.
		if (!(cdc instanceof SolarServerConfig)) {
			throw new IllegalArgumentException("Tried to instantiate " +
				"PVSystemXMLRPCServer with the wrong type of device configuration: " +
				cdc.getClass().getCanonicalName());
		}
	}

	public void stop() {
		stopServerImpl();
	}

	@Override
	public String[] getLNInstances(String LNName) {
		return null;
	}

	@Override
	public String[] getListOfLNs() {
		return null;
	}
	
	@Override
	public DPL getArrayPhysicalNameplate() {
		return null;
	}

	@Override
	public double getArraySize() {
		return forward.getArraySize();
	}

	@Override
	public double getArrayPowerRating() {
		// The array power rating is taken from the device's rated P value.
		return forward.getRatedP();
	}

	@Override
	public double getArrayTilt() {
		return forward.getArrayTilt();
	}

	@Override
	public int getModuleMaterial() {
		return forward.getModuleMaterial();
	}

	@Override
	public int getModuleType() {
		return forward.getModuleType();
	}

	@Override
	public int getModuleConfiguration() {
		return forward.getModuleConfiguration();
	}

	@Override
	public int getModulesPerString() {
		return forward.getModulesPerString();
	}

	@Override
	public int getNumberOfStrings() {
		return forward.getNumberOfStrings();
	}

	@Override
	public double getModuleTempDerating() {
		return forward.getModuleTempDerating();
	}

	@Override
	public DPL getInverterPhysicalNameplate() {
		// The inverter nameplate comes from the device as a PNPL and is converted to a DPL by
		// PNPLToDPL.
		return DataTranslatorVDToIEC.PNPLToDPL(forward.getInverterPhysicalNameplate());
	}

	@Override
	public int getOperatingHours() {
		// Runtime is read as a double and rounded to the nearest whole number with halves going
		// up, so 12.5 becomes 13 and 12.49 becomes 12. Math.round yields a long, which the cast
		// then narrows to int.
		double rv = forward.getInverterRuntime().value;
		return (int) Math.round(rv);
	}

	@Override
	public double getSwitchingPeriod() {
		return -1.0;
	}

	@Override
	public int getGridControlMode() {
		return -1;
	}

	@Override
	public DPL getUnitControllerPhysicalNameplate() {
		return null;
	}

	@Override
	public SPS isAutoMode() {
		Quality Q = new Quality(2, 16);
		Timestamp T = new Timestamp();
		return new SPS(false, Q, T);
	}

	@Override
	public SPS isOnAndConnected() {
		Quality Q = new Quality(2, 16);
		Timestamp T = new Timestamp();
		return new SPS(false, Q, T);		
	}

	@Override
	public SPS isOnAndAvailable() {
		Quality Q = new Quality(2, 16);
		Timestamp T = new Timestamp();
		return new SPS(false, Q, T);
	}

	@Override
	public SPS isOff() {
		Quality Q = new Quality(2, 16);
		Timestamp T = new Timestamp();
		return new SPS(false, Q, T);
	}

	@Override
	public DPL getGridBreakerPhysicalNameplate() {
		return null;
	}

	@Override
	public MV getTotalActivePower() {
		
		System.out.println("getTotalActivePower.ts=" + forward.getACActivePower().timestampMicros);
		
		// CompositeMeasurementToMV converts the device's AC active-power composite measurement to
		// an MV.
		return DataTranslatorVDToIEC.CompositeMeasurementToMV(
			forward.getACActivePower());
	}

	@Override
	public WYE getPhaseActivePower() {
		// CompositeMeasurementToWYE3 combines the AC active power with the device's P matrix to
		// produce the three-phase WYE.
		return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(
			forward.getACActivePower(), forward.getPMatrix());		
	}

	@Override
	public MV getWindDirection() {
		return null;
	}

	@Override
	public MV getWindSpeed() {
		return null;
	}

	@Override
	public MV getAmbientTemperature() {
		return null;
	}

	@Override
	public MV getSolarIrradiation() {
		return null;
	}

	@Override
	public double getSensorAltitude() {
		return -1;
	}

	@Override
	public BCR getTotalWattHours() {
		// The device's active energy counter is reported as a BCR through
		// CompositeMeasurementToBCR.
		return DataTranslatorVDToIEC.CompositeMeasurementToBCR(
			forward.getActiveEnergyCounter());		
	}
}
