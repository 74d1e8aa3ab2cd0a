/*
 * Declares a read-only price source: configuration, script name, monetary and energy unit Strings,
 * an update interval as a double, and current and daily-average prices as CompositeMeasurement.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

public interface GenericPriceServerType {

    CommonDeviceConfig getNodeConfiguration() throws Exception;

    String getScriptName() throws Exception;

    String getMonetaryUnit() throws Exception;

    String getEnergyUnit() throws Exception;

    double getUpdateInterval() throws Exception;

    CompositeMeasurement getCurrentPrice() throws Exception;

    CompositeMeasurement getDailyPriceAverage() throws Exception;

}
