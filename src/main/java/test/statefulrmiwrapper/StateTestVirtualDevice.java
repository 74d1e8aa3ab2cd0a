/*
 * Server-side device that always reports 42 as its test value and null for its subtype, ID and
 * type.
 */
package test.statefulrmiwrapper;

import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * The virtual device implementation of our service.
 */
public class StateTestVirtualDevice extends VirtualDevice {
		
	@Override
	public String getDeviceSubType() {
		return null;
	}

	@Override
	public String getDeviceID() {
		return null;
	}

	@Override
	public String getDeviceType() {
		return null;
	}
	
	
	public int getTestValue() {
		return 42;
	}
}
