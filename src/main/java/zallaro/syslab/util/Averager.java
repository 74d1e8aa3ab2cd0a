package zallaro.syslab.util;

/**
 * This class runs continously in a loop, getting and averaging a certain quantity. The idea is that
 * this class can run in its own thread and read the current average values
 * using the {@link #getAverage()}-method.
 * 
 * <p>
 * One can set a frequency for updating the average value. If this interval is set to 20ms, the value
 * will be updated at a rate of 50Hz.
 * 
 * <p>
 * One can also set the number of values for the average calculation performed. If "m" values are
 * used for averaging, the current value "x" will be the average of the last "m" values obtained. If 
 * not specified, "m" will be set to 10.
 * 
 *
 */
public abstract class Averager implements Runnable
{
	/**
	 * The waiting time between readouts of the average result.
	 */
	private int waitMs = 1000;

	/**
	 * The current average.
	 */
	private double average = Double.NaN;

	/**
	 * Number of values measured before being averaged.
	 */
	private int windowSize = 10;

	/**
	 * The current index in the arrays.
	 */
	private int index = 0;

	/**
	 * The measured values.
	 */
	private double[] measuredValues;

	/**
	 * Constructor for the Averager.
	 * 
	 */
	protected Averager()
	{
		measuredValues = new double[windowSize];
		for (int i = 0; i < measuredValues.length; i++)
		{
			measuredValues[i] = Double.NaN;
		}
	}

	/**
	 * Constructor for the Averager.
	 * 
	 * @param windowSize
	 *            The size of the averaging FIFO-window.
	 */
	protected Averager(int windowSize)
	{
		this.windowSize = windowSize;
		measuredValues = new double[windowSize];
		for (int i = 0; i < measuredValues.length; i++)
		{
			measuredValues[i] = Double.NaN;
		}
	}

	/**
	 * The method that does the continuous running of the Averager.
	 */
	@Override
	public final void run()
	{
		// A NaN reading skips the update and also skips the sleep, so a getValue that keeps
		// returning NaN makes this loop spin without pause.
		while (!Thread.currentThread().isInterrupted())
		{
			// update current last value
			double dValue = getValue();
			if (Double.isNaN(dValue))
			{
				continue;
			}
			double average;
			int numValues;
			// update index and the value index by that index
			synchronized (this)
			{
				// Only the write and the index move are locked; the averaging below reads the
				// array unlocked, which only this thread writes.
				measuredValues[index] = dValue;
				// increment index, and wrap from 0 to windowSize-1, using a modulo.
				index = (index + 1) % windowSize;
				average = 0.0;
				numValues = 0;
			}
			// find the average value
			for (int i = 0; i < measuredValues.length; i++)
			{
				// Slots still NaN from construction are skipped, so before the window fills the
				// average covers only the values seen so far, e.g. 3 readings in a 10-slot window
				// are averaged over 3.
				if (!Double.isNaN(measuredValues[i]))
				{
					average += measuredValues[i];
					numValues++;
				}
			}
			// take the average of the numbers obtained
			average /= numValues;
			// update the average variable
			synchronized (this)
			{
				this.average = average;
			}
			// sleep some
			try
			{
				Thread.sleep(waitMs);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag that sleep cleared, so the while condition sees it
				// and the loop ends.
				Thread.currentThread().interrupt();
				continue;
			}
		}
	}

	/**
	 * In order for {@link #run()} to work, getValue needs to return a valid value.
	 * 
	 * @return A current reading
	 */
	public abstract double getValue();

	/**
	 * @return The current average of the Average object.
	 */
	public final synchronized double getAverage()
	{
		return average;
	}

	/**
	 * @return The last obtained value.
	 */
	public final synchronized double getLastValue()
	{
		// Adding windowSize keeps the operand non-negative when index is 0, so this picks slot
		// windowSize-1; it is NaN until the first value is stored.
		return measuredValues[(windowSize + index - 1) % windowSize];
	}

	/**
	 * Sets the update frequency of the averager.
	 * 
	 * @param ms
	 *            The value to update with.
	 */
	public final void setFrequency(int ms)
	{
		// Despite the name this sets the pause in milliseconds between updates, not a frequency;
		// 20 gives about 50 updates per second.
		this.waitMs = ms;
	}
}
