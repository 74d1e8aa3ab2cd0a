/*
 * Declares a client for a price feed: its node configuration, the name of its script, the monetary
 * and energy units of its prices, an update interval, and the current and daily average prices as
 * CompositeMeasurement values. Every method declares throws Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

public interface GenericPriceServer {
    public CommonDeviceConfig getNodeConfiguration() throws Exception;
    /**script name*/
    public String getScriptName() throws Exception;
    /**price data*/
    public String getMonetaryUnit() throws Exception;
    public String getEnergyUnit() throws Exception;
    /**
     * The update interval is a plain double whose unit the signature does not state.
     */
    public double getUpdateInterval() throws Exception;
    public CompositeMeasurement getCurrentPrice() throws Exception;
    public CompositeMeasurement getDailyPriceAverage() throws Exception;//per day    
}
