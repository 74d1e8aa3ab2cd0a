/*
 * Manages named signal responses for a reserve that can move up, down or both. Responses are
 * stored with addResponse under a name, switched on or off with activateResponse and
 * deactivateResponse, and dropped with removeResponse. getActiveResponseSet returns the active
 * ones, and the getters report maximum and present reserve and response time.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.SignalResponse;

public interface SignalActivatedReserveRole {
    public static final String SUBTYPE_SIGNALACTIVATEDRESERVE = "SignalActivatedReserve";

    public CommonDeviceConfig getNodeConfiguration();
    
    public boolean isUpReserve();

    public boolean isDownReserve();

    public CompositeMeasurement getMaxUpReserve();

    public CompositeMeasurement getMaxDownReserve();

    public CompositeMeasurement getUpReserve();

    public CompositeMeasurement getDownReserve();

    public CompositeMeasurement getResponseTime();

    public SignalResponse[] getActiveResponseSet();

    public void addResponse(String name, SignalResponse signalResponse);

    public void activateResponse(String name);

    public void deactivateResponse(String name);

    public void removeResponse(String name);

}
