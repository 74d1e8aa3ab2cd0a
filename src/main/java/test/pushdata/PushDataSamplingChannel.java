/*
 * Channel that keeps only the most recent sample and reports its value. The interval passed to its
 * constructor is not used by either method.
 */
package test.pushdata;

import zallaro.syslab.util.GenericPair;

public class PushDataSamplingChannel extends PushDataChannel {
	public PushDataSamplingChannel(long interval) {
		super(interval);
	}
	
	@Override
	public void addElement(double value, long timestamp) {
		data.add(new GenericPair<Double, Long>(value, timestamp));
		// Removes the oldest pairs until only the one just added is left.
		while(data.size() > 1) {
			data.remove();
		}
	}

	@Override
	public double getValue() {
		return data.peek().getFirst();
	}
 
}
