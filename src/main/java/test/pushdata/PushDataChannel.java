/*
 * Base for a value channel: it holds a window length and a thread-safe queue of (value, timestamp)
 * pairs. Subclasses choose which pairs to keep and how to reduce them to one value.
 */
package test.pushdata;

import java.util.concurrent.ConcurrentLinkedQueue;

import zallaro.syslab.util.GenericPair;

public abstract class PushDataChannel {
	protected long interval;
	protected ConcurrentLinkedQueue<GenericPair<Double, Long>> data;
	protected PushDataChannel(long interval) {
		this.interval = interval;
		data = new ConcurrentLinkedQueue<GenericPair<Double, Long>>();
	}
	public abstract void addElement(double value, long timestamp);
	public abstract double getValue();
}
