/*
 * Provides assertions for solar server configurations: a check of the single inverter's ratings
 * and nameplate, a check of its module and communication settings, and checks of PV string and
 * module data. checkSolarServerConfig compares the same expected helper object against two views,
 * the index-0 accessors on the server configuration and the SolarInverterData object returned by
 * getInverter(0), so both views must agree for it to pass. Array size, string power and string
 * size allow a tolerance of 0.1. Most other numeric fields must match exactly.
 */
package zallaro.syslab.test.unit.config.device.base;

import org.junit.Assert;

import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.config.device.solar.PVModuleData;
import zallaro.syslab.config.device.solar.PVStringData;
import zallaro.syslab.config.device.solar.PowerLynxCommInterfaceData;
import zallaro.syslab.config.device.solar.SMACommInterfaceData;
import zallaro.syslab.config.device.solar.SolarInverterData;

public class BaseSolarConfigTest extends BaseConfigTest {
	protected void checkSolarServerConfig(SolarServerConfig config, 
			SolarInverterDataHelper sid,
			double phaseA, double phaseB, double phaseC) {

		// Exactly one inverter is required, and only index 0 is checked below.
		Assert.assertEquals(1L, config.getNumInverters());
		Assert.assertEquals(sid.name, config.getInverterName(0));
		Assert.assertEquals(sid.manufacturer, config.getNameplate(0).getVendor());
		Assert.assertEquals(sid.type, config.getNameplate(0).getModel());
		Assert.assertEquals(sid.serial, config.getNameplate(0).getSerialNumber());
		Assert.assertEquals(sid.location, config.getNameplate(0).getLocation());
		Assert.assertEquals(sid.latitude, config.getLatitude(0), 0.0);
		Assert.assertEquals(sid.longitude, config.getLongitude(0), 0.0);
		Assert.assertEquals(sid.altitude, config.getAltitude(0), 0.0);
		Assert.assertEquals(sid.ratedPac, config.getRatedACPower(0), 0.0);
		Assert.assertEquals(sid.ratedQ, config.getRatedACReactivePower(0), 0.0);
		Assert.assertEquals(sid.ratedS, config.getRatedACApparentPower(0), 0.0);
		Assert.assertEquals(sid.ratedU, config.getRatedACVoltage(0), 0.0);
		Assert.assertEquals(sid.ratedf, config.getRatedACFrequency(0), 0.0);
		Assert.assertEquals(sid.maxPac, config.getMaxACPower(0), 0.0);
		Assert.assertEquals(sid.name, config.getInverterName(0));
		checkPMatrix(config.getPMatrix(0), phaseA, phaseB, phaseC);

		// Repeats the same expectations through the inverter object, so a difference between the
		// indexed getters and the object's own getters fails the test.
		SolarInverterData sidActual = config.getInverter(0);
		Assert.assertEquals(sid.name, sidActual.getInverterName());
		Assert.assertEquals(sid.manufacturer, sidActual.getNameplate().getVendor());
		Assert.assertEquals(sid.type, sidActual.getNameplate().getModel());
		Assert.assertEquals(sid.serial, sidActual.getNameplate().getSerialNumber());
		Assert.assertEquals(sid.location, sidActual.getNameplate().getLocation());
		Assert.assertEquals(sid.latitude, sidActual.getLatitude(), 0.0);
		Assert.assertEquals(sid.longitude, sidActual.getLongitude(), 0.0);
		Assert.assertEquals(sid.altitude, sidActual.getAltitude(), 0.0);
		Assert.assertEquals(sid.ratedPac, sidActual.getRatedPower(), 0.0);
		Assert.assertEquals(sid.ratedQ, sidActual.getRatedReactivePower(), 0.0);
		Assert.assertEquals(sid.ratedS, sidActual.getRatedApparentPower(), 0.0);
		Assert.assertEquals(sid.ratedU, sidActual.getRatedACVoltage(), 0.0);
		Assert.assertEquals(sid.ratedf, sidActual.getRatedACFrequency(), 0.0);
		Assert.assertEquals(sid.maxPac, sidActual.getMaxPower(), 0.0);
		checkPMatrix(sidActual.getPMatrix(), phaseA, phaseB, phaseC);
	}
	
	/**
	 * Which arguments are used depends on the runtime type of the comm interface: an SMA interface
	 * checks only the TTY port, a PowerLynx interface also checks the network, subnet and node
	 * IDs, and any other type fails the test.
	 */
	protected void checkSolarInverterData(
			SolarInverterData sid, 
			int numStrings, double arraySize, int arrayTilt,
            int moduleMaterial, int moduleType,
            int moduleConf, double moduleTempDerating, int modulesPerString, 
            String ttyPort, int networkId, int subnetId, int nodeId) {
		Assert.assertEquals(numStrings, sid.getNumStrings());
		// Array size is compared with a tolerance of 0.1, while tilt and temperature derating must
		// match exactly.
		Assert.assertEquals(arraySize, sid.getArraySize(), 0.1);
		Assert.assertEquals(arrayTilt, sid.getArrayTilt(), 0.0);
		Assert.assertEquals(moduleMaterial, sid.getModuleMaterial());
		Assert.assertEquals(moduleType, sid.getModuleType());
		Assert.assertEquals(moduleConf, sid.getModuleConfiguration());
		Assert.assertEquals(moduleTempDerating, sid.getModuleTempDerating(), 0.0);
		Assert.assertEquals(modulesPerString, sid.getModulesPerString());
		if (sid.getCommInterface() instanceof SMACommInterfaceData)
			Assert.assertEquals(ttyPort,((SMACommInterfaceData)sid.getCommInterface()).getTTYPort());
		else if (sid.getCommInterface() instanceof PowerLynxCommInterfaceData) {
			Assert.assertEquals(ttyPort,((PowerLynxCommInterfaceData)sid.getCommInterface()).getTTYPort());
			Assert.assertEquals(networkId, ((PowerLynxCommInterfaceData)sid.getCommInterface()).getNetworkID());
			Assert.assertEquals(subnetId, ((PowerLynxCommInterfaceData)sid.getCommInterface()).getSubnetID());
			Assert.assertEquals(nodeId, ((PowerLynxCommInterfaceData)sid.getCommInterface()).getNodeID());
		} else
			Assert.fail("Not Comm Interface Data");
	}
	
	protected void checkPVStringData(PVStringData pvStringData, String name,
			int numModules, double phaseA, double phaseB, double phaseC,
			int arrayTilt, int moduleMaterial, int moduleType, 
			int moduleConfiguration, double moduleTempDerating, double stringPower, 
			double stringSize) {
		// The phase factors are compared exactly, but string power and string size allow a
		// difference of up to 0.1.
		Assert.assertEquals(name, pvStringData.getName());
		Assert.assertEquals(numModules, pvStringData.getNumModules());
		Assert.assertEquals(phaseA, pvStringData.getPhaseFactorA(), 0.0);
		Assert.assertEquals(phaseB, pvStringData.getPhaseFactorB(), 0.0);
		Assert.assertEquals(phaseC, pvStringData.getPhaseFactorC(), 0.0);
		Assert.assertEquals(arrayTilt, pvStringData.getArrayTilt(), 0.0);
		Assert.assertEquals(moduleMaterial, pvStringData.getModuleMaterial());
		Assert.assertEquals(moduleType, pvStringData.getModuleType());
		Assert.assertEquals(moduleConfiguration, pvStringData.getModuleConfiguration());
		Assert.assertEquals(moduleTempDerating ,pvStringData.getModuleTempDerating(), 0.0);
		Assert.assertEquals(stringPower ,pvStringData.getStringPower(), 0.1);
		Assert.assertEquals(stringSize ,pvStringData.getStringSize(), 0.1);		
	}
	
	protected void checkPVModuleData(PVModuleData pvModuleData, double area, double ratedPower,
			int material, int type, int conf, double tempDerating) {
		// Every module field is compared exactly, including the floating-point area, rated power
		// and derating.
		Assert.assertEquals(area, pvModuleData.getModuleArea(), 0.0);
		Assert.assertEquals(ratedPower, pvModuleData.getRatedModulePower(), 0.0);
		Assert.assertEquals(material, pvModuleData.getModuleMaterial());
		Assert.assertEquals(type, pvModuleData.getModuleType());
		Assert.assertEquals(conf, pvModuleData.getModuleConfiguration());
		Assert.assertEquals(tempDerating, pvModuleData.getTemperatureDerating(), 0.0);		
	}

	// Helper class
	protected class SolarInverterDataHelper {
		public final String name;
		public final String manufacturer;
		public final String type;
		public final String serial;
		public final String location;
		public final double latitude;
		public final double longitude;
		public final double altitude;
		public final double ratedPac;
		public final double ratedQ;
		public final double ratedS;
		public final double ratedU;
		public final double ratedf;
		public final double maxPac;

		/**
		 * Stores the expected values for checkSolarServerConfig in final fields. Latitude comes
		 * before longitude here, which is the reverse of the position helpers in BaseConfigTest.
		 * Because the class is an inner, non-static class, it can only be created from a test
		 * instance.
		 */
		public SolarInverterDataHelper(String name, String manufacturer, String type,
				String serial, String location, double latitude, double longitude, double altitude,
				double ratedPac, double ratedQ, double ratedS, double ratedU, double ratedf, double maxPac) {
			this.name = name;
			this.manufacturer = manufacturer;
			this.type = type;
			this.serial = serial;
			this.location = location;
			this.latitude = latitude;
			this.longitude = longitude;
			this.altitude = altitude;
			this.ratedPac = ratedPac;
			this.ratedQ = ratedQ;
			this.ratedS = ratedS;
			this.ratedU = ratedU;
			this.ratedf = ratedf;
			this.maxPac = maxPac;
		}
	}
}
