package zallaro.syslab.hw.pollserver;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * A price poll server providing current and forecasted power price data.
 *
 */
public abstract class PricePollServer extends AbstractPollServer {

    /**
     * Returns the configuration description of this device.
     *
     * @return Device configuration description
     */
    public abstract CommonDeviceConfig _getNodeConfiguration();

    /**
     * This method returns a CompositeMeasurement of current price and
     * forecasted prices at increasing times ahead.
     *
     * @return Current and forecasted prices
     */
    public abstract CompositeMeasurement _getCurrentPrice();

    /**
     * This method returns the energy unit used by the script.
     *
     * @return Energy unit used by the script
     */
    public abstract String _getEnergyUnit();

    /**
     * This method returns the monetary unit used by the script.
     *
     * @return Monetary unit used by the script
     */
    public abstract String _getMonetaryUnit();

    /**
     * This method returns the name of the script.
     *
     * @return Script name
     */
    public abstract String _getScriptName();

    /**
     * Returns the update interval of the pollserver
     *
     * @return update interval in seconds
     */
    public abstract double _getUpdateInterval();
}
