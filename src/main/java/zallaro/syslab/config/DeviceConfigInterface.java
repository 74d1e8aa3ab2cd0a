/*
 * Marker type with no members that makes device configurations Serializable.
 */
package zallaro.syslab.config;

import java.io.Serializable;

public interface DeviceConfigInterface extends Serializable
{
}
