/*
 * Adds one load-specific assertion on top of the base config checks: name, nameplate, position, AC
 * ratings, phase matrix and stepped-power settings of a load server configuration.
 */
package zallaro.syslab.test.unit.config.device.base;

import org.junit.Assert;

import zallaro.syslab.config.device.LoadServerConfig;

public class BaseLoadConfigTest extends BaseConfigTest {
	protected void checkLoadServerConfig(LoadServerConfig config, 
			String name, String vendor, String serNum, String model, String location,
			double longitude, double latitude, double altitude, 
			double ratedPower, double ratedReactivePower, double ratedVoltage, double ratedFrequency,
			boolean isSteppedP) {
		Assert.assertEquals(name, config.getLoadName());
		checkPhysicalNameplate(config.getNameplate(), vendor, serNum, model, location);
		checkPosition(config.getPosition(), longitude, latitude, altitude);
		Assert.assertEquals(ratedPower, config.getRatedACPower(), 0.0);
		Assert.assertEquals(ratedReactivePower, config.getRatedACReactivePower(), 0.0);
		Assert.assertEquals(ratedVoltage, config.getRatedACVoltage(), 0.0);
		Assert.assertEquals(ratedFrequency, config.getRatedACFrequency(), 0.0);
		// The phase matrix is expected to be all zeros for every load checked here.
		checkPMatrix(config.getPMatrix(), 0.0, 0.0, 0.0);
		Assert.assertEquals(Boolean.valueOf(isSteppedP), Boolean.valueOf(config.isSteppedP()));
		// The step count must be 0 whatever isSteppedP is.
		Assert.assertEquals(0L, config.getNumSteps());
	}
}
