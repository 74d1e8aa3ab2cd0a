/*
 * Keeps a sliding time window of samples and reports their plain mean, dropping samples from the
 * head of the queue once they are more than interval older than the newest one.
 */
package test.pushdata;

import java.util.Iterator;

import zallaro.syslab.util.GenericPair;

public class PushDataAveragingChannel extends PushDataChannel {
	public PushDataAveragingChannel(long interval) {
		super(interval);
	}
	
	@Override
	public void addElement(double value, long timestamp) {
		data.add(new GenericPair<Double, Long>(value, timestamp));
		// drop samples that are older than the averaging interval
		while(!data.isEmpty()) {
			GenericPair<Double, Long> gp = data.peek();
			// Pruning stops at the first sample still inside the window, so timestamps must arrive
			// in non-decreasing order. With interval 60000 and samples at 0, 30000 and 61000, only
			// the sample at 0 is dropped.
			if (timestamp - gp.getSecond() > interval)
				data.remove();
			else break;
		}
	}

	@Override
	public double getValue() {
		// An empty queue gives 0/0, so the result is NaN.
		double sum = 0, div = 0;
		Iterator<GenericPair<Double, Long>> it = data.iterator();
		while (it.hasNext()) {
			sum += it.next().getFirst();
			div += 1;
		}
		return sum / div;
	}

}
