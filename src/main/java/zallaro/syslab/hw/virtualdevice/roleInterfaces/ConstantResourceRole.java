package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Role for a resource controlled towards a constant setpoint, with deadband and proportional and
 * integral gains for each controlled quantity.
 */
public interface ConstantResourceRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_CONSTANTRESOURCE = "ConstantResource";
    
    /**
     * Each controlled quantity (P, Q, U, f, cosPhi) has five matching members: an enabled check, a
     * setpoint getter and setter, a deadband getter and setter, and proportional and integral gain
     * getters and setters. Adding a quantity means adding the whole set.
     */
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Check if the device is able to control active power
     * @return true if able to control P, otherwise false
     */
    public boolean isPSetpointEnabled();
    
    /**
     * Check if the device is able to control reactive power
     * @return true if able to control Q, otherwise false
     */
    public boolean isQSetpointEnabled();
    
    /**
     * Check if the device is able to control AC voltage
     * @return true if able to control U, otherwise false
     */
    public boolean isUSetpointEnabled();
    
    /**
     * Check if the device is able to control AC frequency
     * @return true if able to control f, otherwise false
     */
    public boolean isfSetpointEnabled();
    
    /**
     * Check if the device is able to control the power factor
     * @return true if able to control PF, otherwise false
     */
    public boolean isCosPhiSetpointEnabled();

    /**
     * Get the present active power setpoint
     * @return the present active power setpoint
     */
    public CompositeMeasurement getPSetpoint();
    
    /**
     * Get the present reactive power setpoint
     * @return the present reactive power setpoint
     */
    public CompositeMeasurement getQSetpoint();

    /**
     * Get the present AC voltage setpoint
     * @return the present AC voltage setpoint
     */
    public CompositeMeasurement getUSetpoint();

    /**
     * Get the present AC frequency setpoint
     * @return the present AC frequency setpoint
     */
    public CompositeMeasurement getfSetpoint();

    /**
     * Get the present power factor setpoint
     * @return the present power factor setpoint
     */
    public CompositeMeasurement getCosPhiSetpoint();
    
    /**
     * Set the active power setpoint
     * @param value the active power to be set
     */
    public void setP(double value);

    /**
     * Set the reactive power setpoint
     * @param value the reactive power to be set
     */
    public void setQ(double value);

    /**
     * Set the AC voltage setpoint
     * @param value the AC voltage to be set
     */
    public void setU(double value);

    /**
     * Set the AC frequency setpoint
     * @param value the AC frequency to be set
     */
    public void setf(double value);

    /**
     * Set the power factor setpoint
     * @param value the power factor to be set
     */
    public void setCosPhi(double value);
    
    /**
     * Get the deadband around the active power setpoint
     * @return the deadband around the present active power setpoint
     */
    public CompositeMeasurement getPDeadband();
    
    /**
     * Get the deadband around the reactive power setpoint
     * @return the deadband around the present reactive power setpoint
     */
    public CompositeMeasurement getQDeadband();

    /**
     * Get the deadband around the AC voltage setpoint
     * @return the deadband around the present AC voltage setpoint
     */
    public CompositeMeasurement getUDeadband();

    /**
     * Get the deadband around the AC frequency setpoint
     * @return the deadband around the present AC frequency setpoint
     */
    public CompositeMeasurement getfDeadband();

    /**
     * Get the deadband around the power factor setpoint
     * @return the deadband around the present power factor setpoint
     */
    public CompositeMeasurement getCosPhiDeadband();
    
    /**
     * Set the active power deadband
     * @param value the active power deadband to be set
     */
    public void setPDeadband(double value);

    /**
     * Set the reactive power deadband
     * @param value the reactive power deadband to be set
     */
    public void setQDeadband(double value);

    /**
     * Set the AC voltage deadband
     * @param value the AC voltage deadband to be set
     */
    public void setUDeadband(double value);

    /**
     * Set the AC frequency deadband
     * @param value the AC frequency deadband to be set
     */
    public void setfDeadband(double value);

    /**
     * Set the power factor deadband
     * @param value the power factor deadband to be set
     */
    public void setCosPhiDeadband(double value);
    
    /**
     * Get the proportional P part of the active power control
     * @return the proportional P part of the active power control
     */
    public CompositeMeasurement getProportionalP();

    /**
     * Get the proportional Q part of the reactive power control
     * @return the proportional Q part of the reactive power control
     */
    public CompositeMeasurement getProportionalQ();

    /**
     * Get the proportional U part of the AC voltage control
     * @return the proportional U part of the AC voltage control
     */
    public CompositeMeasurement getProportionalU();

    /**
     * Get the proportional f part of the AC frequency control
     * @return the proportional f part of the AC frequency control
     */
    public CompositeMeasurement getProportionalf();

    /**
     * Get the proportional cosPhi part of the power factor control
     * @return the proportional cosPhi part of the power factor control
     */
    public CompositeMeasurement getProportionalCosPhi();

    /**
     * Set the proportional P term of the active power control
     * @param value the proportional gain to be set
     */
    public void setProportionalP(double value);

    /**
     * Set the proportional Q term of the reactive power control
     * @param value the proportional gain to be set
     */
    public void setProportionalQ(double value);

    /**
     * Set the proportional U term of the AC voltage control
     * @param value the proportional gain to be set
     */
    public void setProportionalU(double value);

    /**
     * Set the proportional f term of the AC frequency control
     * @param value the proportional gain to be set
     */
    public void setProportionalf(double value);

    /**
     * Set the proportional cosPhi term of the power factor control
     * @param value the proportional gain to be set
     */
    public void setProportionalCosPhi(double value);
    
    /**
     * Get the integral P part of the active power control
     * @return the integral P part of the active power control
     */
    public CompositeMeasurement getIntegralP();

    /**
     * Get the integral Q part of the reactive power control
     * @return the integral Q part of the reactive power control
     */
    public CompositeMeasurement getIntegralQ();

    /**
     * Get the integral U part of the AC voltage control
     * @return the integral U part of the AC voltage control
     */
    public CompositeMeasurement getIntegralU();

    /**
     * Get the integral f part of the AC frequency control
     * @return the integral f part of the AC frequency control
     */
    public CompositeMeasurement getIntegralf();

    /**
     * Get the integral cosPhi part of the power factor control
     * @return the integral cosPhi part of the power factor control
     */
    public CompositeMeasurement getIntegralCosPhi();

    /**
     * Set the integral P term of the active power control
     * @param value the integral gain to be set
     */
    public void setIntegralP(double value);

    /**
     * Set the integral Q term of the reactive power control
     * @param value the integral gain to be set
     */
    public void setIntegralQ(double value);

    /**
     * Set the integral U term of the AC voltage control
     * @param value the integral gain to be set
     */
    public void setIntegralU(double value);

    /**
     * Set the integral f term of the AC frequency control
     * @param value the integral gain to be set
     */
    public void setIntegralf(double value);

    /**
     * Set the integral cosPhi term of the power factor control
     * @param value the integral gain to be set
     */
    public void setIntegralCosPhi(double value);

}
