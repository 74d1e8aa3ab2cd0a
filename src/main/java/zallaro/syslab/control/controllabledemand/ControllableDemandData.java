package zallaro.syslab.control.controllabledemand;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ControllableDemandData represents the controllable demand of a group of devices
 * for a given period of time.
 * 
 */
public class ControllableDemandData implements Serializable {

    /**
     * Only the constructor checks the ordering maximum >= optimal >= minimum. The setters and
     * adjust methods store values as given and never re-check it.
     */
    private static final long serialVersionUID = 4686630609193549280L;
    private long timestamp;
    private int duration;
    private double optimalEnergyConsumption;
    private double maximumEnergyConsumption;
    private double minimumEnergyConsumption;
    private boolean hasContinuousControl;
    private double continuousControlDeviation;
    private double expectedEnergyConsumption;
    private double expectedEnergyConsumptionDeviation;
    private int numberOfDevices;

    /**
     * The energy values are in Wh and duration is in seconds, matching the units toString prints.
     * The ordering check runs after all fields are assigned, but a failing check throws before the
     * caller receives the object.
     */
    public ControllableDemandData(long timestamp, int duration,
            double optimalEnergyConsumption, double maximumEnergyConsumption,
            double minimumEnergyConsumption, boolean hasContinuousControl,
            double continuousControlDeviation, double expectedEnergyConsumption,
            double expectedEnergyConsumptionDeviation, int numberOfDevices) {
        super();
        this.timestamp = timestamp;
        this.duration = duration;
        this.optimalEnergyConsumption = optimalEnergyConsumption;
        this.maximumEnergyConsumption = maximumEnergyConsumption;
        this.minimumEnergyConsumption = minimumEnergyConsumption;
        this.hasContinuousControl = hasContinuousControl;
        this.continuousControlDeviation = continuousControlDeviation;
        this.expectedEnergyConsumption = expectedEnergyConsumption;
        this.expectedEnergyConsumptionDeviation = expectedEnergyConsumptionDeviation;
        this.numberOfDevices = numberOfDevices;
        
        // Check constraint maximumEnergyConsumption >= optimalEnergyConsumption >= minimumEnergyConsumption
        if (!(maximumEnergyConsumption >= optimalEnergyConsumption && optimalEnergyConsumption >= minimumEnergyConsumption)) {
            // This is unchecked, so callers building objects from external data must catch it
            // themselves.
            throw new IllegalArgumentException("Invalid ControllableDemandData: Make sure that maximumEnergyConsumption >= optimalEnergyConsumption >= minimumEnergyConsumption");
        }
    }

    /**
     * @return the approximate time at which the data is valid (milliseconds since the epoch)
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp
     *            the approximate time at which the data is valid (milliseconds since the epoch)
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the time/duration for which this data is valid
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @param duration
     *            the time for which this data is valid
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @return the efficient energy consumption
     */
    public double getOptimalEnergyConsumption() {
        return optimalEnergyConsumption;
    }

    /**
     * @param optimalEnergyConsumption
     *            the efficient energy consumption
     */
    public void setOptimalEnergyConsumption(double optimalEnergyConsumption) {
        this.optimalEnergyConsumption = optimalEnergyConsumption;
    }

    /**
     * This adds delta to the current value, and a negative delta lowers it. It does not check
     * against the maximum or minimum, so repeated adjustments can break the ordering the
     * constructor enforced.
     */
    public void adjustOptimalEnergyConsumption(double delta) {
	optimalEnergyConsumption += delta;
    }

    /**
     * @return the maximum energy consumption
     */
    public double getMaximumEnergyConsumption() {
        return maximumEnergyConsumption;
    }

    /**
     * @param maximumEnergyConsumption
     *            the maximum energy consumption
     */
    public void setMaximumEnergyConsumption(double maximumEnergyConsumption) {
        this.maximumEnergyConsumption = maximumEnergyConsumption;
    }

    /**
     * Lowering the maximum below the optimal value is not prevented here.
     */
    public void adjustMaximumEnergyConsumption(double delta) {
	maximumEnergyConsumption += delta;
    }

    /**
     * @return the minimum/standby energy consumption
     */
    public double getMinimumEnergyConsumption() {
        return minimumEnergyConsumption;
    }

    /**
     * @param minimumEnergyConsumption
     *            the minimum/standby energy consumption
     */
    public void setMinimumEnergyConsumption(double minimumEnergyConsumption) {
        this.minimumEnergyConsumption = minimumEnergyConsumption;
    }

    /**
     * Raising the minimum above the optimal value is not prevented here.
     */
    public void adjustMinimumEnergyConsumption(double delta) {
	minimumEnergyConsumption += delta;
    }

    /**
     * @return whether the energy consumption of the devices can be continuously adjusted between
     *         the optimal energy consumption and the minimum/standby energy consumption.
     *         Note that even if the devices cannot be adjusted continuously, it may still be
     *         possible to activate/deactivate each device separately to control the overall energy
     *         consumption.
     */
    public boolean hasContinuousControl() {
        return hasContinuousControl;
    }

    /**
     * @param hasContinuousControl
     *            whether the energy consumption of the devices can be continuously adjusted between
     *            the optimal energy consumption and the minimum/standby energy consumption.
     *            Note that even if the devices cannot be adjusted continuously, it may still be
     *            possible to activate/deactivate each device separately to control the overall
     *            energy consumption.
     */
    public void setHasContinuousControl(boolean hasContinuousControl) {
        this.hasContinuousControl = hasContinuousControl;
    }

    /**
     * @return how much the devices can be loaded above or below their optimal energy consumption
     */
    public double getContinuousControlDeviation() {
        return continuousControlDeviation;
    }

    /**
     * @param continuousControlDeviation
     *            how much the devices can be loaded above or below their optimal energy consumption
     */
    public void setContinuousControlDeviation(double continuousControlDeviation) {
        this.continuousControlDeviation = continuousControlDeviation;
    }

    /**
     * This does not clamp, so a negative delta larger than the current value leaves a negative
     * deviation.
     */
    public void adjustContinuousControlDeviation(double delta) {
	continuousControlDeviation += delta;
    }

    /**
     * @return the expected energy consumption
     */
    public double getExpectedEnergyConsumption() {
        return expectedEnergyConsumption;
    }

    /**
     * @param expectedEnergyConsumption
     *            the expected energy consumption
     */
    public void setExpectedEnergyConsumption(double expectedEnergyConsumption) {
        this.expectedEnergyConsumption = expectedEnergyConsumption;
    }

    /**
     * The expected consumption is not tied to the min/max ordering, either here or in the
     * constructor.
     */
    public void adjustExpectedEnergyConsumption(double delta) {
	expectedEnergyConsumption += delta;
    }
    
    /**
     * @return how much the expected consumption may exceed or be below the given value due to
     *         forecast uncertainty
     */
    public double getExpectedEnergyConsumptionDeviation() {
        return expectedEnergyConsumptionDeviation;
    }

    /**
     * @param expectedEnergyConsumptionDeviation
     *            how much the expected consumption may exceed or be below the given value due to
     *            forecast uncertainty
     */
    public void setExpectedEnergyConsumptionDeviation(
            double expectedEnergyConsumptionDeviation) {
        this.expectedEnergyConsumptionDeviation = expectedEnergyConsumptionDeviation;
    }

    /**
     * This does not clamp, so the result can become negative.
     */
    public void adjustExpectedEnergyConsumptionDeviation(double delta) {
	expectedEnergyConsumptionDeviation += delta;
    }

    /**
     * @return the number of devices included in this data object
     */
    public int getNumberOfDevices() {
        return numberOfDevices;
    }

    /**
     * @param numberOfDevices
     *            the number of devices included in this data object
     */
    public void setNumberOfDevices(int numberOfDevices) {
        this.numberOfDevices = numberOfDevices;
    }

    /**
     * An int sum, so a delta past Integer.MAX_VALUE wraps around. A negative delta can leave a
     * negative device count.
     */
    public void adjustNumberOfDevices(int delta) {
	numberOfDevices += delta;
    }

    /**
     * @return string representation of object
     */
    @Override
    public String toString() {

        // create formatted timestamp
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        // Formats in the JVM's default time zone, and the zone is printed via "z". A new
        // SimpleDateFormat is built on each call, which keeps toString free of shared formatter
        // state.
        String formattedTs = format.format(new Date(timestamp));

        // The labels state Wh for energies and seconds for duration. Deviations are printed as
        // symmetric +/- bands around their base value.
        return "optimalEnergyConsumption=" + optimalEnergyConsumption +
                " Wh, maximumEnergyConsumption=" + maximumEnergyConsumption +
                " Wh, minimumEnergyConsumption=" + minimumEnergyConsumption +
                " Wh, hasContinuousControl=" + hasContinuousControl +
                ", continuousControlDeviation=+/-" + continuousControlDeviation +
                " Wh, expectedEnergyConsumption=" + expectedEnergyConsumption +
                " Wh, expectedEnergyConsumptionDeviation=+/-" + expectedEnergyConsumptionDeviation +
                " Wh, numberOfDevices=" + numberOfDevices +
                " [" + formattedTs + "; " + duration + "s]";
    }
}
