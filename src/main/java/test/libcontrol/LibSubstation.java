/*
 * Declares eight breaker operations that open or close a breaker, some with an added wait or
 * condition in their names. Every one of them returns null.
 */
package test.libcontrol;

public class LibSubstation {

	public Result openBreaker() {
		return null;
	}

	public Result closeBreaker() {
		return null;
	}

	public Result openBreakerWhenZeroPower() {
		return null;
	}

	public Result openBreakerWhenZeroVoltage() {
		return null;
	}

	public Result openBreakerAndWaitForConfirmation() {
		return null;
	}

	public Result closeBreakerAndWaitForConfirmation() {
		return null;
	}

	public Result openBreakerAndWaitForVoltageAndFrequency() {
		return null;
	}

	public Result closeBreakerAndWaitForVoltageAndFrequency() {
		return null;
	}
}
