/*
 * Supervises a flow battery in one of two modes chosen from the config: simulated, where getters
 * return random or fixed values, or real, where getters read named register values from a
 * FlowBatteryPollServerThread and setters queue coil commands or hand analog set-points to a
 * FlowBatteryPollServerAnalogThread. start() runs this object's run() on its own supervisor thread
 * and, in real mode, also creates and starts the two worker threads that the getters and setters
 * depend on. In real mode the supervisor loop reads the raw SOC about once a second and keeps a
 * moving average over at most 60 samples. From that average it moves the charge and discharge
 * power limits with latched hysteresis and re-clamps the last requested P. The supervisor thread
 * and callers of setP share currentPSetpoint and the two limits.
 */
package zallaro.syslab.hw.pollserver.battery;

import zallaro.syslab.config.device.BatteryServerConfig;
import zallaro.syslab.config.device.VRBVanadiumBatteryConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.VRBBatteryVirtualDevice;
import zallaro.syslab.util.RichStatus;

/**
 * Poll server for a flow battery. In simulated mode only the supervisor thread runs, getters
 * return random or fixed values and the P and Q set-points are kept and read back as the AC power;
 * otherwise a register thread and an analog thread are also started.
 */
public class FlowBatteryPollServer extends AbstractPollServer implements Runnable  {
	/**
	 * Hysteresis margin in SOC units: a latched low trigger clears only once the average reaches
	 * lowSOCThreshold + DELTA, for example 22 when the threshold is 20.
	 */
	private static final double DELTA = 2.0;
	
	private FlowBatteryPollServerThread threadImpl;
	private FlowBatteryPollServerAnalogThread anaThreadImpl;
	private Thread myThreadObj;
	private Thread threadObj;
	private Thread anaThreadObj;
	private boolean running;
	private boolean simulate;
	private VRBVanadiumBatteryConfig configObj;
	/**
	 * Sliding window of raw SOC samples, oldest at index 0; it is allocated only in runReality.
	 */
	private double [] SOCaverage;
	/**
	 * Stays NaN until the first valid sample is averaged, so getSOC in real mode can return NaN
	 * shortly after start.
	 */
	private double avgSOC;
	/**
	 * Upper bound applied to P by setCheckedP; it can become negative to force charging.
	 */
	private double dischPLim;
	/**
	 * Lower bound applied to P by setCheckedP; it can become positive to force discharging.
	 */
	private double chargPLim;
	/**
	 * Last P requested through setP, kept unclamped so it can be clamped again whenever the limits
	 * change.
	 */
	private double currentPSetpoint;
	private double simP;
	private double simQ;
	private double lowSOCThreshold;
	private double highSOCThreshold;
	/**
	 * Latched flags that keep the restricted limits in force after the average moves back inside
	 * the thresholds.
	 */
	private boolean lowSOCTrigger;
	private boolean highSOCTrigger;
	
	public FlowBatteryPollServer(String configFile) {
		super();
		configObj = VRBVanadiumBatteryConfig.readConfig(configFile);
		simulate = configObj.hasSimulatedData();
		running = false;
		lowSOCTrigger = false;
		highSOCTrigger = false;
		avgSOC = Double.NaN;
		currentPSetpoint = 0.0;
		// Until the first SOC average exists the limits span twice the rated power each way, e.g.
		// rated 10 allows P in [-20, 20].
		dischPLim = configObj.getRatedP()*2;
		chargPLim = -configObj.getRatedP()*2;
		lowSOCThreshold = configObj.getLowSOC();
		highSOCThreshold = configObj.getHighSOC();
		
		// Register the virtual device for this battery on port 0
		VRBBatteryVirtualDevice obj = new VRBBatteryVirtualDevice(this,configObj.getBatteryName(),0);
		
	}

	@Override
	public void start() {
		// The supervisor thread runs in both modes; in simulation it is the only thread started.
		myThreadObj = new Thread(this);
		myThreadObj.start();
		
		if (!simulate) {
			if (threadObj != null && threadObj.isAlive()); {
				threadObj = null;
				threadImpl = null;
			}
			// In real mode every register getter dereferences threadImpl, so calling them before
			// start() would hit a null reference.
			threadImpl = new FlowBatteryPollServerThread();
			threadObj = new Thread(threadImpl);
			threadObj.start();
			if (anaThreadObj != null && anaThreadObj.isAlive()); {
				anaThreadObj = null;
				anaThreadImpl = null;
			}
			// The analog worker's constructor loads the native library and scans /dev, and it
			// throws a RuntimeException out of start() if either card is missing.
			anaThreadImpl = new FlowBatteryPollServerAnalogThread();
			anaThreadObj = new Thread(anaThreadImpl);
			anaThreadObj.start();
		}
	}

	@Override
	public void stop() {
		// Each thread is stopped by interrupt; the supervisor loop here ends when the interrupt
		// reaches its sleep.
		if (threadObj != null)
			threadObj.interrupt();
		if (anaThreadObj != null)
			anaThreadObj.interrupt();
		if (myThreadObj != null)
			myThreadObj.interrupt();
	}
	
	@Override
	public void run() {
		// running is set on the supervisor thread itself, and in this class only an
		// InterruptedException sets it back to false.
		running = true;
		
		if (simulate)
			runSimulation();
		else
			runReality();
	}
	
	/**
	 * The simulation loop does no work; it only keeps the supervisor thread alive until it is
	 * interrupted.
	 */
	private void runSimulation() {
		while (running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	private void runReality() {
		int AVLEN = 60;
		SOCaverage = new double[AVLEN];
		int sactr = 0;
		
		while (running) {
			// NaN marks a failed read, so that cycle leaves the average, the limits and the
			// set-point untouched and only sleeps.
			double s = Double.NaN;
			
			try {
				s = getRawSOC();
			} catch (Exception ex) {
				// Catch exception during read but wait to report it
			}
			
			if (!Double.isNaN(s)) {
				/* Filter */
				if (sactr == AVLEN) {
					// When the window is full the oldest sample is dropped by shifting left, and
					// sactr steps back so the new sample lands in the last slot: at 60 it goes to
					// 59, the sample is written there, and sactr returns to 60.
					System.arraycopy(SOCaverage, 1, SOCaverage, 0, AVLEN - 1);
					sactr--;
				}
				SOCaverage[sactr] = s;
				// The average covers the last AVLEN samples, the newest included. After the first
				// sample sactr is 1, so the divisor is never zero.
				sactr++;
				
				double sum = 0;
				for (int i=0; i < sactr; i++) {
					sum = sum + SOCaverage[i];
				}
				// During the first minute the divisor is the number of samples collected so far,
				// not 60.
				avgSOC = sum / sactr;
				
				/* Do state change of P limits */
				if (avgSOC <= lowSOCThreshold) {
					dischPLim = -configObj.getRatedP()*0.2;
					chargPLim = -configObj.getRatedP()*2;
					lowSOCTrigger = true;
					highSOCTrigger = false;
				} else if (avgSOC > highSOCThreshold) {
					dischPLim = configObj.getRatedP()*2;
					chargPLim = configObj.getRatedP()*0.2;
					lowSOCTrigger = false;
					highSOCTrigger = true;
				} else {
					// Inside the thresholds a latched trigger keeps its restricted limits until
					// the average has moved DELTA away; with a high threshold of 80, a trigger set
					// at 81 holds until the average is 78 or less.
					if (lowSOCTrigger) {
						dischPLim = -configObj.getRatedP()*0.2;
						chargPLim = -configObj.getRatedP()*2;
						
						if (avgSOC >= lowSOCThreshold + DELTA)
							lowSOCTrigger = false;
					} else if (highSOCTrigger) {
						dischPLim = configObj.getRatedP()*2;
						chargPLim = configObj.getRatedP()*0.2;
						
						if (avgSOC <= highSOCThreshold - DELTA)
							highSOCTrigger = false;
					} else {
						// With neither trigger latched the full symmetric range of twice the rated
						// power is restored.
						dischPLim = configObj.getRatedP()*2;
						chargPLim = -configObj.getRatedP()*2;
					}					
				}
				
				/* Set P if current setpoint is now outside bounds */
				try {
					// Re-applying the stored request on every valid sample pushes the output back
					// toward the original request once the limits relax, not only when they
					// tighten.
					setCheckedP();
				} catch (Exception ex) {
					// Nothing to do but wait to report error
				}
			}
			try {
				// One sample per second makes the 60-entry window cover roughly the last minute.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}		
	}

	public void resetAlarms() {
		// Nothing to do
	}
	
	public double getACActivePower() {
		// In simulation this reads back the clamped P stored by setCheckedP, so it shows the
		// effect of the SOC limits.
		if (simulate)
			return simP;
		else
			return threadImpl.getValue("P");
	}

	public double getACFrequency() {
		if (simulate)
			return 48 + Math.random()*4;
		else
			return threadImpl.getValue("f");
	}

	@Override
	public String getDERName(int index) {
		// Not used
		return null;
	}
	
	public double getACReactivePower() {
		if (simulate)
			return simQ;
		else
			return threadImpl.getValue("Q");
	}

	@Override
	public RichStatus[] getDERState() {
		// Not used
		return null;
	}

	public double getACVoltage() {
		if (simulate)
			return 390 + Math.random()*20;
		else
			return Math.sqrt(3) * threadImpl.getValue("UACavg");
	}

	public boolean isAutoMode() {
		if (simulate)
			return true;
		else {
			// Register values arrive as doubles and are cast to int so that single status bits can
			// be masked; here bit 9 of the mode word is tested.
			int temp = (int) threadImpl.getValue("Mode30151");
			return (temp & 0x200) != 0;
		}
	}

	public boolean isAutoSubMode1() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30152");
			return (temp & 0x2) != 0;
		}
	}

	public boolean isAutoSubMode2() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30152");
			return (temp & 0x4) != 0;
		}
	}

	public boolean isAutoSubMode3() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30152");
			return (temp & 0x8) != 0;
		}
	}

	public boolean isBattRunning() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30170");
			return (temp & 0x8000) != 0;
		}
	}
	
	public boolean isBattStarting() {
		if (simulate)
			return true;
		else {
			int temp1 = (int) threadImpl.getValue("Mode30163");
			int temp2 = (int) threadImpl.getValue("Mode30164");
			
			// Starting is reported when either status word has any bit set.
			if ((temp1 == 0) && (temp2 == 0))
				return false;
			else
				return true;
		}
	}

	public boolean isBattFlooding() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30164");
			// Flooding requires bit 12 set and bit 13 clear in the same word.
			if (((temp & 0x1000) != 0) && ((temp & 0x2000) == 0))
				return true;
			else
				return false;
		}
	}
	
	public boolean isBattStopping() {
		// Checks if any pumps are running or starting up, or any valves are opening or closing.
		if (simulate)
			return true;
		else {
			int temp1 = (int) threadImpl.getValue("Mode30165");
			int temp2 = (int) threadImpl.getValue("Mode30166");
			if ((temp1 == 0) && (temp2 == 0)) {  // We need to also sustain unused bits (11-0) at zero
				return false;
			} else {
				// As an int, -4096 has its low 12 bits clear and all higher bits set, and 3840 is
				// 0x0F00; only this exact pair or two zero words count as not stopping.
				if ((temp1 == -4096) && (temp2 == 3840))   // All sustained bits are one.
					return false;
				else
					return true;
			}
		}
	}

	public boolean isBattDraining() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30165");
			if (((temp & 0x4000) != 0) && ((temp & 0x8000) == 0))
				return true;
			else
				return false;
		}
	}
	
	public boolean isBattStopped() {
		// In simulation all three checks return true, so this returns false there.
		if (!isBattRunning() && !isBattStopping() && !isBattStarting())
			return true;
		else
			return false;
	}
	
	public boolean isChargeBlocked() {
		// There is no charge block
		return false;
	}

	public boolean isDCBreakerOn() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30143");
			// Either bit 8 or bit 9 is enough to report the breaker on.
			return (temp & 0x300) != 0;
		}
	}

	public boolean isDCContactorClosed() {
		// Not used
		return false;
	}

	public boolean isDischargeBlocked() {
		// There is no discharge block
		return false;
	}

	public boolean hasAlarms() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30162");
			// Alarms are reported if bit 13 or bit 15 is set.
			return (temp & 0xA000) != 0;
		}
	}

	public boolean isESDTriggered() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30167");
			return (temp & 0x1000) != 0;
		}
	}

	public boolean arePumpsStopped() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30155");
			if ((temp & 0x2000) != 0)
				return true;
			else
				return false;
		}
	}
	
	public boolean arePumpsRunning() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30155");
			// All three bits 9 to 11 must be set, not just one of them.
			if ((temp & 0x0E00) == 0x0E00)
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsAtFloodSpeed() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30155");
			if ((temp & 0x4000) != 0)
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsAtLowSpeed() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30155");
			if ((temp & 0x8000) != 0)
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsAtHighSpeed() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30156");
			if ((temp & 0x1) != 0)
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsRampingToZero() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30156");
			if ((temp & 0x400) != 0)
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsRampingToFlood() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30156");
			if ((temp & 0x40) != 0)
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsRampingToLow() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30156");
			// Either of two bits, 7 or 9, counts as ramping to low speed.
			if (((temp & 0x80) != 0) || ((temp & 0x200) != 0))
				return true;
			else
				return false;
		}
	}

	public boolean arePumpsRampingToHigh() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30156");
			if ((temp & 0x100) != 0)
				return true;
			else
				return false;
		}
	}

	public boolean areTankValvesOperating() {
		if (simulate)
			return true;
		else {
			int temp1 = (int) threadImpl.getValue("Mode30163");
			int temp2 = (int) threadImpl.getValue("Mode30164");
			int temp3 = (int) threadImpl.getValue("Mode30165");
			int temp4 = (int) threadImpl.getValue("Mode30166");
			
			// Each check pairs a set bit in one word with a group of bits that must be clear in
			// the next word: bit 13 of 30163 with bits 9 to 14 of 30164, then bit 15 of 30165 with
			// bit 11 of 30166.
			if (((temp1 & 0x2000) != 0) && ((temp2 & 0x7E00) == 0)) {
				return true;
			}
			if (((temp3 & 0x8000) != 0) && ((temp4 & 0x800) == 0)) {
				return true;
			}
			return false;
		}
	}

	public boolean isManualMode() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30151");
			return (temp & 0x400) != 0;
		}
	}

	public boolean isManualRunMode() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30151");
			return (temp & 0x8000) != 0;
		}
	}

	public boolean isNegTankValveOpen() {
		// Not used
		return false;
	}

	public boolean isOffMode() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("Mode30151");
			return (temp & 0x800) != 0;
		}
	}

	public boolean isPCSReady() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("PCSStatus12");
			// Ready is one exact status code, while running accepts any code from 12 to 15
			// inclusive.
			return temp == 9;
		}
	}

	public boolean isPCSRunning() {
		if (simulate)
			return true;
		else {
			int temp = (int) threadImpl.getValue("PCSStatus12");
			if ((temp >= 12) && (temp <= 15))
				return true;
			else
				return false;
		}
	}

	public boolean isPSetpointEnabled() {
		// Not used
		return false;
	}

	public boolean isPosTankValveOpen() {
		// Not used
		return false;
	}

	public boolean isQSetpointEnabled() {
		// Not used
		return false;
	}

	public boolean isUSetpointEnabled() {
		// Not used
		return false;
	}

	public boolean isfSetpointEnabled() {
		// Not used
		return false;
	}

	public double getDCPower() {
		if (simulate)
			return Math.random()*200 - 100;
		else {
			double UDC = threadImpl.getValue("UDC");
			double IDC = threadImpl.getValue("IDC");
			// Multiplies the two DC readings and divides by 1000, so 200 and 50 give 10.
			return UDC * IDC / 1000;
		}
	}

	public double getDCVoltage() {
		if (simulate)
			return 140 + Math.random()*50;
		else
			return threadImpl.getValue("UDC");
	}

	public double getNegTankTemperature() {
		if (simulate)
			return 15 + Math.random()*10;
		else
			return threadImpl.getValue("tempNeg");
	}

	public double getPosTankTemperature() {
		if (simulate)
			return 15 + Math.random()*10;
		else
			return threadImpl.getValue("tempPos");
	}

	public double getAmbientTemperature() {
		if (simulate)
			return 15 + Math.random()*10;
		else
			return threadImpl.getValue("tAir");
	}

	public int getRemainingDrainTime() {
		if (simulate)
			return (int) Math.round(Math.random()*300);
		else
			return (int) Math.round(threadImpl.getValue("tDrain"));
	}

	public int getRemainingFloodTime() {
		if (simulate)
			return (int) Math.round(Math.random()*300);
		else
			return (int) Math.round(threadImpl.getValue("tFlood"));
	}

	public double getSOC() {
		if (simulate)
			return Math.random()*100;
		else {
			// Returns the filtered average kept by runReality, not a fresh register read.
			return avgSOC;
		}
	}

	public double getRawSOC() {
		/* Decode SOC as a single-precision float split over two 16-bit registers */
		if (simulate)
			return Math.random()*100;
		else {
			int soc_1 = (int) threadImpl.getValue("SOC");
			int soc_2 = (int) threadImpl.getValue("%SOC_WORD2");
			// The high word holds the sign in bit 15, the exponent in bits 14 to 7 and the top 7
			// mantissa bits; the low word holds the remaining 16. For a high word of 0x4248 and a
			// low word of 0, the exponent is 132, the fraction is 0.5625, and the result is 1.5625
			// times 2^5, which is 50.0.
			int exponent = (soc_2 & 0x7F80) >> 7;
			int mantissa = (soc_2 & 0x7F) << 16 | (soc_1 & 0xFFFF);
			boolean sign = (soc_2 & 0x8000) != 0;
			double rv = (1 + (double)mantissa / (1 << 23)) * Math.pow(2, exponent - 127.0);
			rv = sign ? -rv : rv;
			return rv;
		}
	}
	
	public double getURefCell() {
		if (simulate)
			return 1.2 + Math.random()*0.5;
		else
			return threadImpl.getValue("Ucell");
	}

	public void setP(double P) {
		// The request is stored before clamping, so later limit changes in runReality can re-apply
		// it.
		currentPSetpoint = P;
		setCheckedP();
	}
	
	private void setCheckedP() {
		double p = currentPSetpoint;
		// The lower limit is applied first and then the upper one.
		if (p < chargPLim)
			p = chargPLim;
		if (p > dischPLim)
			p = dischPLim;
		if (simulate)
			simP = p;
		else
			anaThreadImpl.setAnalogSetpoint("P", p);
	}

	public void setQ(double Q) {
		// Q, U and f bypass the SOC limits entirely; in simulation U and f are ignored.
		if (simulate)
			simQ = Q;
		else
			anaThreadImpl.setAnalogSetpoint("Q", Q);
	}

	public void setU(double U) {
		if (!simulate)
			anaThreadImpl.setAnalogSetpoint("U", U);
	}

	public void setf(double f) {
		if (!simulate)
			anaThreadImpl.setAnalogSetpoint("f", f);
	}

	public void startBattery() {
		// Real-mode commands are queued by name on the register thread; in simulation they do
		// nothing.
		if (!simulate)
			threadImpl.insertCoilCommand("Start");
	}
	
	public void stopBattery() {
		if (!simulate)
			threadImpl.insertCoilCommand("Stop");
	}

	public void setOffMode() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeOff");
	}

	public void setAutoMode() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeAuto");
	}

	public void setAutoModeOff() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeAutoOff");
	}

	public void setManualMode() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeManual");
	}

	public void setManualRunMode() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeManualRun");
	}

	public void setAutoSubMode1() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeAuto1");
	}

	public void setAutoSubMode2() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeAuto2");
	}

	public void setAutoSubMode3() {
		if (!simulate)
			threadImpl.insertCoilCommand("ModeAuto3");
	}

	public BatteryServerConfig getConfig() {
		return configObj;
	}

	@Override
	public String getPollServerName() {
		// Not used
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		// Not used
		return null;
	}
}
