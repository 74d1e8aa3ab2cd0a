package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;

/** Interface for a cyber power node that provides data from a stochastic source.
 * An example of this is a wind turbine or a campus consumption.
 *
 */
public interface StochasticResource {

	/**
	 * Describes a stochastic source through P and Q statistics, plus optional forecasts.
	 */
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
	 * Check this before calling the prediction getters, which depend on a forecast being present.
	 */
	public boolean hasPrediction() throws Exception;
	
	public CompositeTimeseries getPPrediction() throws Exception;
	public CompositeTimeseries getQPrediction() throws Exception;

	/**
	 * P and Q are described by the same set of statistics, so a change to one group should be made
	 * to the other as well.
	 */
	public CompositeMeasurement getPAutocorrelation() throws Exception;
	public CompositeMeasurement getPMeanValue() throws Exception;
	public CompositeMeasurement getPStdDev() throws Exception;
	public InversionFunction getPInversionFunction() throws Exception;
	
	public CompositeMeasurement getQAutocorrelation() throws Exception;
	public CompositeMeasurement getQMeanValue() throws Exception;
	public CompositeMeasurement getQStdDev() throws Exception;	
	public InversionFunction getQInversionFunction() throws Exception;
	
}
