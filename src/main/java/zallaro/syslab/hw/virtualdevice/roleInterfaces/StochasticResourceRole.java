/*
 * Describes a resource whose active (P) and reactive (Q) output is treated as random. For P and
 * for Q it gives a predicted time series and the statistics autocorrelation, mean value, standard
 * deviation and an inversion function, in matching getter pairs.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;

public interface StochasticResourceRole {
    public static final String SUBTYPE_STOCHASTICRESOURCE = "StochasticResource";

    public CommonDeviceConfig getNodeConfiguration();

    /**
     * Tells whether a prediction is offered; a caller can test it before reading getPPrediction or
     * getQPrediction.
     */
    public boolean hasPrediction();

    public CompositeTimeseries getPPrediction();

    public CompositeTimeseries getQPrediction();

    public CompositeMeasurement getPAutocorrelation();

    public CompositeMeasurement getPMeanValue();

    public CompositeMeasurement getPStdDev();

    public InversionFunction getPInversionFunction();

    public CompositeMeasurement getQAutocorrelation();

    public CompositeMeasurement getQMeanValue();

    public CompositeMeasurement getQStdDev();

    public InversionFunction getQInversionFunction();
}
