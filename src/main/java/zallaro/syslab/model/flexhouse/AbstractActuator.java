/*
 * Actuator contract giving a name, a device type and a current value.
 */
package zallaro.syslab.model.flexhouse;

import zallaro.syslab.model.CompositeMeasurement;

public interface AbstractActuator
{
	public String getName();
	public FlexhouseDeviceType getType();
	public CompositeMeasurement getValue();
}
