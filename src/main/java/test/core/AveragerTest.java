/*
 * JUnit tests that run an Averager on its own thread for one second and then check getAverage.
 * Each test overrides getValue to return a constant, a random value, or NaN. After the check the
 * thread is stopped by interrupting it.
 */
package test.core;

import java.util.Random;

import junit.framework.TestCase;

import zallaro.syslab.util.Averager;

public class AveragerTest extends TestCase {
	/**
	 * Tolerance for the floating comparisons; each pair of asserts brackets the expected value
	 * within plus or minus EPS.
	 */
	private static final double EPS = 1e-12;

	/**
	 * Source of the random samples in test03.
	 */
	private Random r = new Random();
	/**
	 * A field, not a local, because the anonymous Averager subclass increments it and Java lets
	 * inner classes change only fields, not captured locals.
	 */
	private int speedCounter;

	public void test01() throws Exception {
		Averager a = new Averager(10) {
			public double getValue() {
				return 2.1;
			}
		};

		a.setFrequency(800);
		Thread t = new Thread(a);
		t.start();

		Thread.sleep(1000);
		assertTrue(2.1 - EPS < a.getAverage());
		assertTrue(2.1 + EPS > a.getAverage());
		t.interrupt();
	}

	public void test02() throws Exception {
		Averager a = new Averager(10) {
			public double getValue() {
				return 2.1;
			}
		};

		a.setFrequency(10);
		Thread t = new Thread(a);
		t.start();

		Thread.sleep(1000);
		assertTrue(2.1 - EPS < a.getAverage());
		assertTrue(2.1 + EPS > a.getAverage());
		t.interrupt();
	}

	public void test03() throws Exception {
		Averager a = new Averager(10) {
			public double getValue() {
				// Samples fall in the range 23 up to 42, excluding 42, so any average of them lies
				// between 23 and 42, which is what the asserts check.
				return 23.0 + 19.0 * r.nextDouble();
			}
		};

		a.setFrequency(10);
		Thread t = new Thread(a);
		t.start();

		Thread.sleep(1000);
		assertTrue(a.getAverage() >= (23));
		assertTrue(a.getAverage() <= (23 + 19));
		t.interrupt();
	}

	public void testSubClassing() throws Exception {
		Averager a = new Averager(10) {
			public double getValue() {
				return 25.0;
			}
		};

		a.setFrequency(10);
		Thread t = new Thread(a);
		t.start();

		Thread.sleep(1000);
		assertTrue(25 - EPS < a.getAverage());
		assertTrue(25 + EPS > a.getAverage());
		t.interrupt();
	}

	public void testSubClassingNan() throws Exception {
		Averager a = new Averager(10) {
			public double getValue() {
				return Double.NaN;
			}
		};

		a.setFrequency(10);
		Thread t = new Thread(a);
		t.start();

		Thread.sleep(1000);
		// A single NaN sample makes an arithmetic average NaN, so only NaN is accepted here.
		assertTrue(Double.isNaN(a.getAverage()));
		t.interrupt();
	}

	public void testSpeed() throws Exception {
		speedCounter = 0;

		Averager a = new Averager(10) {
			public double getValue() {
				speedCounter++;
				return 8.1;
			}
		};

		a.setFrequency(5);
		Thread t = new Thread(a);
		t.start();

		Thread.sleep(1000);
		// Unlike the other tests, the thread is interrupted before the checks rather than after.
		t.interrupt();
		assertTrue(8.1 - EPS < a.getAverage());
		assertTrue(8.1 + EPS > a.getAverage());
		// Requires more than 175 getValue calls during the one-second sleep with frequency set to
		// 5.
		assertTrue("speedCounter should be over 175, but is " + speedCounter,
				speedCounter > 175);
	}
}
