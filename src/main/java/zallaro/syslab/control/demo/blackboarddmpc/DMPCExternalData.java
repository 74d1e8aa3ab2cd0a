/*
 * Holds the forecast and price arrays exactly as passed in; each getter returns that same array
 * reference.
 */
package zallaro.syslab.control.demo.blackboarddmpc;

/**
 * Container for signal data and new forecasts.
 *
 */
public class DMPCExternalData {
	private double[] forecast, price;
	
	public DMPCExternalData(double[] forecast, double[] price) {
		this.forecast=forecast;
		this.price=price;
	}
	
	public double[] getForecast() {
		return forecast;
	}
	
	public double[] getPrice() {
		return price;
	}
}
