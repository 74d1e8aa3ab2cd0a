/*
 * Holds assertion helpers shared by the device config tests. The helpers compare common device
 * fields, tag lists, nameplates, GPS positions, three-phase matrices and analog input channels
 * against expected values. Nameplates and positions are compared by building an expected model
 * object and relying on its equals method.
 */
package zallaro.syslab.test.unit.config.device.base;

import org.junit.Assert;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.common.AnalogInputChannel;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

public abstract class BaseConfigTest {
	/**
	 * With no tags passed, the varargs array is empty, so the configuration must return an empty
	 * tag list; assertArrayEquals fails on a null list.
	 */
	protected void checkCommonDeviceConfig(CommonDeviceConfig config, String deviceName, String pollServerType, String... tags)
	{
		Assert.assertEquals(deviceName, config.getDeviceName());
		checkTags(tags, config.getTagList());
		Assert.assertEquals(pollServerType, config.getPollServerType());
		// Every configuration checked through this helper must report that it has no simulated
		// data.
		Assert.assertEquals(Boolean.valueOf(false), Boolean.valueOf(config.hasSimulatedData()));
	}
	protected void checkTags(String[] expected, String[] actual)
	{
		Assert.assertArrayEquals(expected, actual);
	}
	protected void checkPhysicalNameplate(
			PNPL nameplate, String vendor, String serNum, String model, String location) {
		Assert.assertEquals(new PNPL(vendor, serNum, model, location), nameplate);
	}
	protected void checkPosition(GPSL position, double longitude, double latitude, double altitude) {
		Assert.assertEquals(new GPSL(longitude, latitude, altitude), position);
	}
	/**
	 * Each phase may differ from the expected value by up to 0.1.
	 */
	protected void checkPMatrix(COMX pMatrix, double phaseA, double phaseB, double phaseC) {
		Assert.assertEquals(phaseA, pMatrix.getPhaseA(), 0.1);
		Assert.assertEquals(phaseB, pMatrix.getPhaseB(), 0.1);
		Assert.assertEquals(phaseC, pMatrix.getPhaseC(), 0.1);
	}
	/**
	 * The factor and offset must match exactly, with a delta of 0.0.
	 */
	protected void checkAnalogInputChannel(AnalogInputChannel aic, String name, int index, double factor, double offset) {
		Assert.assertEquals(name, aic.getChannelName());
		Assert.assertEquals(index, aic.getChannelIndex());
		Assert.assertEquals(factor, aic.getChannelFactor(), 0.0);
		Assert.assertEquals(offset, aic.getChannelOffset(), 0.0);
	}
}
