/*
 * Adds one shared assertion to the base config tests that checks a battery server configuration
 * field by field against expected values. Nameplate and position are delegated to the base class
 * checks.
 */
package zallaro.syslab.test.unit.config.device.base;

import org.junit.Assert;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.device.BatteryServerConfig;

public class BaseBatteryConfigTest extends BaseConfigTest {
	/**
	 * Each int expectation is widened to double and compared with a delta of 0.0, so the
	 * configured values must match exactly.
	 */
	protected void checkBatteryServerConfig(
			BatteryServerConfig config, 
			String name, String vendor, String serNum, String model, String location,
			int ratedP, int ratedQ, int ratedS, int ratedU, int ratedf, int maxPac, int ratedCap,
			int maxPChrg, int maxPDischrg, int lowSOC, int highSOC, double longitude, double latitude, double altitude) {
		Assert.assertEquals(name, config.getBatteryName());
		checkPhysicalNameplate(config.getPhysicalNameplate(), vendor, serNum, model, location);
		checkPosition(config.getGPSLocation(), longitude, latitude, altitude);
		Assert.assertEquals(ratedP, config.getRatedP(), 0.0);
		Assert.assertEquals(ratedQ, config.getRatedQ(), 0.0);
		Assert.assertEquals(ratedS, config.getRatedS(), 0.0);
		Assert.assertEquals(ratedU, config.getRatedU(), 0.0);
		Assert.assertEquals(ratedf, config.getRatedf(), 0.0);
		// Each of these four getters may throw FunctionNotSupportedException when its value is
		// absent; the check then passes only if the message matches, and the expected argument is
		// ignored.
		try {
			Assert.assertEquals(maxPac, config.getMaxPac(), 0.0);
		} catch (FunctionNotSupportedException ex) {
			Assert.assertEquals("Max power: Value unknown.", ex.getMessage());
		}
		try {
			Assert.assertEquals(ratedCap, config.getRatedCapacity(), 0.0);
		} catch (FunctionNotSupportedException ex) {
			Assert.assertEquals("Rated capacity: Value unknown.", ex.getMessage());
		}
		try {
			Assert.assertEquals(maxPChrg, config.getMaxPChrg(), 0.0);
		} catch (FunctionNotSupportedException ex) {
			Assert.assertEquals("Max power charge: Value unknown.", ex.getMessage());
		}
		try {
			Assert.assertEquals(maxPDischrg, config.getMaxPDischrg(), 0.0);
		} catch (FunctionNotSupportedException ex) {
			Assert.assertEquals("Max power discharge: Value unknown.", ex.getMessage());
		}
		Assert.assertEquals(lowSOC, config.getLowSOC(), 0.0);
		Assert.assertEquals(highSOC, config.getHighSOC(), 0.0);
	}
}
