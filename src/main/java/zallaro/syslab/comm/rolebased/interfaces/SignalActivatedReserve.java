/*
 * Declares a reserve that a device offers upward, downward or both, with the maximum and current
 * reserve and the response time reported as composite measurements. Signal responses are managed
 * by name: addResponse stores one under a name, activateResponse, deactivateResponse and
 * removeResponse take that same name, and getActiveResponseSet returns an array of them.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.SignalResponse;

/** Interface that allows a device to supply a reserve, activated
 * by a signal.
 *
 */
public interface SignalActivatedReserve {

	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	public boolean isUpReserve() throws Exception;
	public boolean isDownReserve() throws Exception;
	
	public CompositeMeasurement getMaxUpReserve() throws Exception;
	public CompositeMeasurement getMaxDownReserve() throws Exception;
	public CompositeMeasurement getUpReserve() throws Exception;
	public CompositeMeasurement getDownReserve() throws Exception;
	public CompositeMeasurement getResponseTime() throws Exception;
	public SignalResponse[] getActiveResponseSet() throws Exception;

	/**
	 * The name given here is the key that the other three response calls take.
	 */
	public void addResponse(String name, SignalResponse response) throws Exception;
	public void activateResponse(String name) throws Exception;
	public void deactivateResponse(String name) throws Exception;
	public void removeResponse(String name) throws Exception;
}
