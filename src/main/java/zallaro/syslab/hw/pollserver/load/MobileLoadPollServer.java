/*
 * Drives a mobile load in one of two modes chosen from the configuration at construction. In
 * hardware mode, start() launches a MobileLoadPollServerThread and the control and feedback
 * methods forward to it. In simulation mode this object is itself the Runnable, and its loop
 * derives P and Q feedback from the fields that switchOn, switchOff and setP write. Reactive power
 * setpoints, raw step settings, response times and mode changes throw
 * FunctionNotSupportedException, and only the fixed-value operating mode is reported. In hardware
 * mode start() must run before any forwarding method, since the worker field stays null until
 * then.
 */
package zallaro.syslab.hw.pollserver.load;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.config.device.MobileLoadConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.MobileLoadVirtualDevice;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.util.RichStatus;

/**
 * A load poller for a mobile load.
 */
public class MobileLoadPollServer extends AbstractPollServer implements GenericLoadPollServer, Runnable
{
	private MobileLoadPollServerThread thread;
	private Thread threadObj;
	private MobileLoadConfig configObj;
	/**
	 * Read once in the constructor; every forwarding method branches on it, so it must not change
	 * after start().
	 */
	private boolean simulate;
	
	private MobileLoadVirtualDevice virtualdev;
	
	// Values for simulation mode.
	private double _pset, _p;
	private double _q;
	private boolean _active;
	
	/**
	 * Creates a new MobileLoadPoller instance for the given configuration file.
	 * 
	 * @param configfile Configuration file.
	 */
	public MobileLoadPollServer(String configfile)
	{
		configObj = MobileLoadConfig.readConfig(configfile);
		this.simulate = configObj.hasSimulatedData();
		virtualdev = new MobileLoadVirtualDevice(this, configObj.getLoadName(), 0);
	}

	@Override
	public void start()
	{
		if (!simulate)
		{
			thread = new MobileLoadPollServerThread(configObj);
			threadObj = new Thread(thread);
			threadObj.start();
		}
		else
		{
			// Simulated state is reset each time the server starts, before its loop runs, so the
			// load always begins switched off at zero power and a switchOn or setP right after
			// start() is kept.
			_p = 0; _pset = 0; _q = 0; _active = false;
			threadObj = new Thread(this);
			threadObj.start();
		}
	}
	
	@Override
	public void stop()
	{
		// Interrupting wakes the running loop out of its sleep, which ends it; in hardware mode
		// the worker then closes its LabJack connection. A call before start() does nothing.
		if (threadObj != null)
			threadObj.interrupt();
	}


	@Override
	public double getRatedP()
	{
		return configObj.getRatedACPower();
	}


	@Override
	public double getPStep()
	{
		// NaN marks that this load has no discrete steps, matching isPStepped() returning false.
		return Double.NaN;
	}


	@Override
	public double getQStep()
	{
		return Double.NaN;
	}


	@Override
	public LoadServerConfig getConfig()
	{
		return configObj;
	}

	/**
	 * Simulation loop: updates the simulated P and Q every 250 ms.
	 */
	@Override
	public void run()
	{
		boolean running = true;
		while (running)
		{
			if (this._active)
			{
				// Clamps the setpoint to [0, rated P], and Q then follows a half sine of P over
				// rated P that peaks at half rating. With rated P 30 and a setpoint of 15,
				// sin(pi/2) = 1 gives the full rated Q, while 0 or 30 give Q = 0. A setpoint of 40
				// is held at 30.
				_p = Math.max(Math.min(_pset, configObj.getRatedACPower()),
						0);
				_q = configObj.getRatedACReactivePower()*Math.sin(
						Math.PI*(_p/configObj.getRatedACPower()));
			}
			else
			{
				_p = 0;
				_q = 0;
			}

			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag and leaves the loop, so stop() ends the simulation
				// within one 250 ms sleep.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}


	@Override
	public double getRatedQ()
	{
		return configObj.getRatedACReactivePower();
	}


	@Override
	public LoadOpMode getActiveOperatingMode()
	{
		return LoadOpMode.FIXEDVALUE;
	}


	@Override
	public LoadOpMode[] getOperatingModes()
	{
		return new LoadOpMode[]{LoadOpMode.FIXEDVALUE};
	}


	@Override
	public CompositeMeasurement getPFeedback()
	{
		if (simulate) return new CompositeMeasurement(_p);
		// Without simulation the worker returns NaN while its hardware link is down.
		return new CompositeMeasurement(thread.getP());
	}


	@Override
	public double getPResponseTime()
	{
		throw new FunctionNotSupportedException("This function is not supported yet.");
	}


	@Override
	public CompositeMeasurement getPSetpoint()
	{
		if (simulate) return new CompositeMeasurement(_pset);
		return new CompositeMeasurement(thread.getActivePowerSetpoint());
	}


	@Override
	public CompositeMeasurement getQFeedback()
	{
		if (simulate) return new CompositeMeasurement(_q);
		return new CompositeMeasurement(thread.getQ());
	}


	@Override
	public double getQResponseTime()
	{
		throw new FunctionNotSupportedException("This load does not offer reactive power control.");
	}


	@Override
	public CompositeMeasurement getQSetpoint()
	{
		throw new FunctionNotSupportedException("This load does not offer reactive power control.");
	}


	@Override
	public double getRatedS()
	{
		// The apparent power rating is taken as the rated active power.
		return configObj.getRatedACPower();
	}


	@Override
	public double getRatedU()
	{
		return configObj.getRatedACVoltage();
	}


	@Override
	public double getRatedf()
	{
		return configObj.getRatedACFrequency();
	}
	
	public int getRawPMaxValue()
	{
		throw new FunctionNotSupportedException("This load is not stepped. Raw setting is not available.");
	}
	
	public int getRawPMinValue()
	{
		throw new FunctionNotSupportedException("This load is not stepped. Raw setting is not available.");
	}
	
	public int getRawQMaxValue()
	{
		throw new FunctionNotSupportedException("This load does not offer reactive power control.");
	}
	
	public int getRawQMinValue()
	{
		throw new FunctionNotSupportedException("This load does not offer reactive power control.");
	}


	@Override
	public boolean hasPFeedback()
	{
		return true;
	}


	@Override
	public boolean hasQFeedback()
	{
		return true;
	}


	@Override
	public boolean isPControllable()
	{
		return true;
	}


	@Override
	public boolean isPStepped()
	{
		return false;
	}


	@Override
	public boolean isQControllable()
	{
		return false;
	}


	@Override
	public boolean isQStepped()
	{
		return false;
	}


	@Override
	public boolean isReactiveLoad()
	{
		return true;
	}


	@Override
	public boolean isResistiveLoad()
	{
		return true;
	}


	@Override
	public boolean setActiveOperatingMode(LoadOpMode l)
	{
		throw new FunctionNotSupportedException("This function is not supported yet.");
	}


	@Override
	public void setP(double p)
	{
		if (simulate)
		{
			_pset = p;
			// While switched on, the feedback jumps to the raw setpoint at once; the loop clamps
			// it to the rated range on its next pass, within 250 ms.
			if (_active) _p = p;
		}
		else thread.setActivePower(p);
	}
	
	public void setPRaw(int p)
	{
		throw new FunctionNotSupportedException("This load is not stepped. Raw setting is not available.");
	}


	@Override
	public void setQ(double q)
	{
		throw new FunctionNotSupportedException("This load does not offer reactive power control.");
	}
	
	public void setQRaw(int q)
	{
		throw new FunctionNotSupportedException("This load does not offer reactive power control.");
	}


	@Override
	public CompositeBoolean isRunning()
	{
		if (simulate) return new CompositeBoolean(_active);
		return new CompositeBoolean(thread.isRunning());
	}


	@Override
	public void switchOff()
	{
		if (simulate)
		{
			// Only the flag changes here; the loop zeroes P and Q on its next pass.
			_active = false;
		}
		else thread.switchOff();
	}


	@Override
	public void switchOn()
	{
		if (simulate)
		{
			_active = true;
		}
		else thread.switchOn();
	}

	@Override
	public boolean hasFan()
	{
		return true;
	}

	@Override
	public RichStatus getPollServerState()
	{
		return null;
	}

	@Override
	public RichStatus[] getDERState()
	{
		return null;
	}

	@Override
	public String getPollServerName()
	{
		return null;
	}

	@Override
	public String getDERName(int iDER)
	{
		return null;
	}
}
