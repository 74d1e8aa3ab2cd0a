package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Getting prediction information for stationary spacius-temporal stochastic
 * processes.
 * 
 */
public enum StochasticResourceEnum {
	/**
	 * Prediction, autocorrelation, mean, standard deviation and inversion function entries for the
	 * P and Q quantities.
	 */
	getNodeConfiguration,
	hasPrediction,
	getPPrediction,
	getQPrediction,
	getPAutocorrelation,
	getPMeanValue,
	getPStdDev,
	getPInversionFunction,
	getQAutocorrelation,
	getQMeanValue,
	getQStdDev,
	getQInversionFunction
}
