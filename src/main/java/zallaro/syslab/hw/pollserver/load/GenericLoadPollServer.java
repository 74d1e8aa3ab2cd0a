package zallaro.syslab.hw.pollserver.load;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;

/**
 * Common interface for all LoadPollServer implementations.
 */
public interface GenericLoadPollServer 
{
	/**
	 * Switches the load on (unless an error occurs).
	 */
	void switchOn();
	
	/**
	 * Switches the load off.
	 */
	void switchOff();
	
	/**
	 * Returns true if the load is turned on.
	 * 
	 * @return true if the relay is engaged.
	 */
	CompositeBoolean isRunning();
	
	/**
	 * Gives a new active power setpoint to the load.
	 * 
	 * @param p Active power setpoint.
	 */
	void setP(double p);
	
	/**
	 * Gives a new reactive power setpoint to the load.
	 * 
	 * @param q Reactive power setpoint.
	 */
	void setQ(double q);
	
	/**
	 * Returns the load's current active power setpoint.
	 * 
	 * @return Active power setpoint.
	 */
	CompositeMeasurement getPSetpoint();
	
	/**
	 * Returns the load's current reactive power setpoint.
	 * 
	 * @return Reactive power setpoint.
	 */
	CompositeMeasurement getQSetpoint();
	
	/**
	 * Returns the load's current reactive power feedback.
	 * 
	 * @return Reactive power feedback.
	 */
	CompositeMeasurement getQFeedback();
	
	/**
	 * Returns the active power response time of the device.
	 * 
	 * @return Active power response time.
	 */
	double getPResponseTime();

	/**
	 * Returns all available operating modes this load is able to run on.
	 * 
	 * @return All operating modes.
	 */
	LoadOpMode[] getOperatingModes();
	
	/**
	 * Returns the token of the active operating mode the load is running on.
	 * 
	 * @return Active operating mode.
	 */
	LoadOpMode getActiveOperatingMode();
	
	/**
	 * Shuts down the poll server components and frees all associated hardware resources.
	 */
	void stop();

	/**
	 * Returns the current load's active power feedback.
	 * 
	 * @return Active power feedback.
	 */
	CompositeMeasurement getPFeedback();
	
	/**
	 * Returns the number of fine discrete steps to increase the load's active power.
	 * 
	 * @return Number of steps for active power increase.
	 */
	double getPStep();
	
	/**
	 * Returns the number of fine discrete steps to increase the load's reactive power.
	 * 
	 * @return Number of steps for reactive power increase.
	 */
	double getQStep();
	
	/**
	 * Returns the load's rated reactive power.
	 * 
	 * @return Rated reactive power.
	 */
	double getRatedQ();
	
	/**
	 * Returns the load's rated active power.
	 * 
	 * @return Rated active power.
	 */
	double getRatedP();
	
	/**
	 * Returns the load's rated apparent power.
	 * 
	 * @return Rated apparent power.
	 */
	double getRatedS();
	
	/**
	 * Returns the load's rated AC voltage.
	 * 
	 * @return Rated voltage
	 */
	double getRatedU();
	
	/**
	 * Returns the load's rated AC frequency.
	 * 
	 * @return Rated frequency.
	 */
	double getRatedf();
	
	/**
	 * Returns true if the load offers reactive power feedback.
	 * 
	 * @return True if reactive power feedback is available.
	 */
	boolean hasQFeedback();
	
	/**
	 * Returns the reactive power response time of the device.
	 * 
	 * @return Reactive power response time.
	 */
	double getQResponseTime();
	
	/**
	 * Returns true if the load supports closed-loop operation.
	 * 
	 * @return	True if load is closed-loop-capable.
	 */
	boolean hasPFeedback();
	
	/**
	 * Returns true if the load is closed-loop-capable.
	 * 
	 * @return True if load is closed-loop-capable.
	 */
	boolean isPControllable();
	
	/**
	 * Returns true if the active power setpoint can only adopt discrete values.
	 * 
	 * @return True if power steps exist.
	 */
	boolean isPStepped();
	
	/**
	 * Returns true if the load is closed-loop on reactive-power-capable.
	 * 
	 * @return True if load supports Q-closed loop control.
	 */
	boolean isQControllable();
	
	/**
	 * Returns true if the reactive power setpoint can only adopt discrete values.
	 * 
	 * @return True if reactive power steps exist.
	 */
	boolean isQStepped();
	
	/**
	 * Returns true if the load supports reactive power.
	 * 
	 * @return True if inductive or capacitive load is selectable.
	 */
	boolean isReactiveLoad();
	
	/**
	 * Returns true if the load is resistive load.
	 * 
	 * @return True if simple resistive load is present.
	 */
	boolean isResistiveLoad();
	
	/**
	 * Sets the new active operating mode for the load hardware.
	 * 
	 * @param mode Operating mode to activate.
	 */
	boolean setActiveOperatingMode(LoadOpMode mode);
	
	/**
	 * Returns the DER's configuration object 
	 *
	 * @return The configuration object of this device.
	 */
	CommonDeviceConfig getConfig();
	
	/**
	 * Returns true if the device has a fan inside.
	 * 
	 * @return True if the device has a fan inside.
	 */
	boolean hasFan();
	
}
