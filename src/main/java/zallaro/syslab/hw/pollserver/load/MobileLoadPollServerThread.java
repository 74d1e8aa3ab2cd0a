/*
 * Polls a LabJack every 200 ms to switch a load, set its power and read back its state. Callers
 * set the on/off flag and an active power setpoint, which setActivePower converts at once to a raw
 * analog output voltage. The poll loop pushes both to the device, reads digital status plus two
 * differential analog inputs, and turns the inputs into P and Q through lookup tables. When a
 * device call fails, the loop marks itself disconnected and reopens the device on the next pass.
 */
package zallaro.syslab.hw.pollserver.load;

import java.io.IOException;
import java.util.MissingResourceException;

import zallaro.syslab.config.device.MobileLoadConfig;
import zallaro.syslab.hw.nativelib.labjack.LabjackNative;
import zallaro.syslab.util.General1DLUT;

/**
 * Worker thread for the MobileLoad.
 */
public class MobileLoadPollServerThread implements Runnable
{
	// State
	private boolean running;
	private boolean[] do_D = new boolean[16];
	private boolean[] do_IO = new boolean[4];
	private boolean[] di_IO = new boolean[4];
	private double PSetpoint = 0.0;
	private double aoRawSetpoint = 0.0;
	private boolean onOffSet;
	private boolean hasError;
	private boolean isRunning;
	private boolean isConnected;
	private double uRawFeedback = 0.0;
	private double iRawFeedback = 0.0;
	private double PFeedback = 0.0;
	private double QFeedback = 0.0;
	
	// LabJack wrapper
	private LabjackNative ljack = new LabjackNative(false);
	
	// LUTs
	private General1DLUT setp_LUT;
	private General1DLUT rawUToP_LUT;
	private General1DLUT rawIToI_LUT;
	
	// DIO config
	private static final boolean[] DDIRECTIONS =
	{
		false, // DI0
		true,true,true,true,true,true,true,true, // UIO #1
		true,true,true,true,true,true,true,true, // UIO #2
	};
	// IO config
	private static final boolean[] IODIRECTIONS =
	{
		true,true,true,true,
	};
	// Calibration info
	private static final double[][] RAWITOI_CALIB = new double[][]
	{
		{0.23, 0.49},
		{0.76, 3.08},
		{1.11, 5.02},
		{1.32, 6.61},
		{1.54, 7.97},
		{1.71, 9.28},
		{1.87, 10.55},
		{2.00, 11.51},
		{2.14, 12.67},
		{2.26, 13.72},
		{2.38, 14.86},
		{2.48, 15.79},
		{2.59, 16.68},
		{2.70, 17.72},
		{2.79, 18.37},
		{2.89, 19.1},
		{2.97, 19.95},
		{3.06, 20.76},
		{3.15, 21.55},
		{3.24, 22.26},
		{3.33, 22.75},
		{3.41, 23.42},
		{3.50, 24.38},
		{3.55, 24.67},
		{3.63, 25.45},
		{3.69, 26.01},
		{3.76, 26.63},
		{3.87, 27.31},
		{3.90, 27.85},
		{3.98, 28.42},
		{4.06, 29.17},
		{4.11, 29.76},
		{4.18, 30.44},
		{4.22, 31.01},
		{4.29, 31.84},
		{4.34, 32.64},
		{4.40, 33.05},
	};
	// DIO port config
	private static final boolean[] dChannelCfg = {true, false, false, false, false};

	/**
	 * Constructs a new MobileLoadPollServerThread for the given configuration object.
	 * 
	 * @param configObj Configuration object.
	 */
	public MobileLoadPollServerThread(MobileLoadConfig configObj)
	{
		// Make setpoint LUT.
		setp_LUT = new General1DLUT();
		// Each row of the configured scaling is a pair added as one table entry; the same pattern
		// builds the measurement table below from the configuration and the current table from the
		// fixed calibration array.
		double[][] SETP_CALIB = configObj.getActivePowerSetpointScaling();
		for (int i = 0; i < SETP_CALIB.length; i++)
		{
			double[] k = SETP_CALIB[i];
			setp_LUT.addEntry(k[0], k[1]);
		}
		
		// Make Feeback-U LUT.
		rawUToP_LUT = new General1DLUT();
		double[][] RAWUTOP_CALIB = configObj.getActivePowerMeasurementScaling();
		for (int i = 0; i < RAWUTOP_CALIB.length; i++)
		{
			double[] k = RAWUTOP_CALIB[i];
			rawUToP_LUT.addEntry(k[0], k[1]);
		}	
		
		// Make Feedback-I LUT
		rawIToI_LUT = new General1DLUT();
		for (int i = 0; i < RAWITOI_CALIB.length; i++)
		{
			double[] k = RAWITOI_CALIB[i];
			rawIToI_LUT.addEntry(k[0], k[1]);
		}	

	}
	
	/**
	 * Translates the given active power setpoint in kW to a raw voltage setpoint
	 * in Volts.
	 * 
	 * @param p Active power setpoint.
	 * @return Raw AO setpoint.
	 */
	private double translateAO(double p)
	{
		// The input is clamped to 0..36 before lookup and the result to 0..5 V, so a setpoint of
		// 50 is treated as 36 and a negative one as 0.
		if (p < 0) p = 0.0;
		if (p > 36.0) p = 36.0;
		double pi = setp_LUT.lookUp(p, 1);
		if (pi < 0) pi = 0.0;
		if (pi > 5.0) pi = 5.0;
		return pi;
	}

	/**
	 * Analyzes the current raw analog reading and sets P and Q.
	 */
	private void translateFeedback()
	{
		if (!this.isRunning)
		{
			PFeedback = 0.0;
			QFeedback = 0.0;
		}
		else
		{
			PFeedback = rawUToP_LUT.lookUp(uRawFeedback, 1);
			double i = rawIToI_LUT.lookUp(iRawFeedback, 1);
			// The current value is used as the apparent magnitude in the units of P, so Q =
			// sqrt(i^2 - P^2): i = 5 and P = 3 give Q = 4. When P exceeds i the root is NaN, and Q
			// is reported as 0.
			QFeedback = Math.sqrt(i*i - PFeedback*PFeedback);
			if (Double.isNaN(QFeedback)) QFeedback = 0.0;
		}
	}

	public void run()
	{
		// Poll loop
		running = true;
		isConnected = false;
		while (running)
		{
			// DIO block
			// First check opening.
			if (!isConnected)
			{
				try
				{
					ljack.open();
					isConnected = true;
				} catch (IOException e){isConnected = false;}
			}
			// Written data
			if (isConnected)
			{
				// Digital output 0 carries the latest on/off request; the running and error flags
				// are read back from bits 2 and 3 of the fourth returned array.
				do_D[0] = this.onOffSet;
				try
				{
					boolean[][] iov = ljack.readWriteDIOs(DDIRECTIONS, do_D, IODIRECTIONS, do_IO);
					this.di_IO = iov[3];
					this.isRunning = di_IO[2];
					this.hasError = di_IO[3];
				} catch (MissingResourceException e){isConnected = false;};
			}
			
			// AOs written data
			if (isConnected)
			{
				try
				{
					// The raw voltage was computed in setActivePower, so a new setpoint reaches
					// the device on the next cycle.
					ljack.writeAOs(this.aoRawSetpoint, 0);
				} catch (MissingResourceException e){isConnected = false;};
			}
			
			// Reading requested data.
			if (isConnected)
			{
				try
				{
					double[] aiv = ljack.readDiffAIs();
					uRawFeedback = aiv[0];
					iRawFeedback = aiv[1];
					translateFeedback();
				} catch (MissingResourceException e){isConnected = false;};
			}
			
			// Wait for 200ms.
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException e)
			{
				// Signal a shutdown of the thread.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
		try
		{
			// Runs once the loop ends through interruption; close errors are ignored.
			ljack.close();
		} catch (Exception e){};
	}
	
	public void setActivePower(double P)
	{
		this.PSetpoint = P;
		this.aoRawSetpoint = this.translateAO(this.PSetpoint);
	}
	
	public double getActivePowerSetpoint()
	{
		return PSetpoint;
	}
	
	public double getP()
	{
		// NaN signals that no valid reading exists while the device is not connected.
		if (!isConnected) return Double.NaN;
		return PFeedback;
	}
	
	public double getQ()
	{
		if (!isConnected) return Double.NaN;
		return QFeedback;
	}
	
	public void switchOn()
	{
		// Only stores the request; the poll loop writes it on its next cycle, and isRunning()
		// changes only after the device reports the new state.
		this.onOffSet = true;
	}
	
	public void switchOff()
	{
		this.onOffSet = false;
	}
	
	public boolean isRunning()
	{
		return this.isRunning;
	}
	
	public boolean hasError()
	{
		return this.hasError;
	}


}
