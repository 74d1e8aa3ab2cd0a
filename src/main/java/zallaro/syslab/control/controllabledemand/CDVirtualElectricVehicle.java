package zallaro.syslab.control.controllabledemand;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;

/**
 * This class implements a dumb virtual electric vehicle for controllable 
 * demand. 
 * 
 * When it is started, it charges its battery with the power needed to reach
 * its energy goal by its departure time (limited to its maximum charging
 * power). This behaviour is modified by setpoints issued by the aggregator,
 * which force the EV to shift its charge in time. When a setpoint expires,
 * the EV goes back to the power needed to finish its charge before its
 * departure time.
 * 
 * Usage:
 * 
 *  mvn exec:java -Dexec.mainClass=zallaro.syslab.control.controllabledemand.CDVirtualElectricVehicle
 * 
 */
public class CDVirtualElectricVehicle implements Runnable, ControllableDemandAPIPlain {
	private static Logger logger = LogManager.getLogger(CDVirtualElectricVehicle.class);
	
	/**
	 * This is a double so that divisions by it give fractional hours.
	 */
	private static final double MILLIS_PER_HOUR = 60*60*1000;
	
	/**
	 * The RMI name under which this EV will be published.
	 */
	private String rmiName;
	
	/**
	 * The address of the aggregator to which this EV subscribes.
	 */
	private String aggregatorAddress;
	
	/**
	 * The line that the EV is connected to.
	 */
	private MultiplexedVanadiumBattery mvb;
	
	/**
	 * The maximum charging power in W.
	 */
	private double maxChargingPower;
	
	/**
	 * The energy that must be reached at the end of charging.
	 */
	private double energyTarget;
	
	/**
	 * The departure time in milliseconds.
	 */
	private long endTimestamp;
	
	/**
	 * The energy tracker.
	 */
	private EnergyTracker energyTracker;
	
	/**
	 * The timer used to cancel active setpoints (go back to normal operation).
	 */
	private Timer activeTimer = null;

	public CDVirtualElectricVehicle(String rmiName, String aggregatorAddress,
			MultiplexedVanadiumBattery mvb, double maxChargingPower,
			double energyCurrent, double energyTarget, long duration) {
		this.rmiName = rmiName;
		this.aggregatorAddress = aggregatorAddress;
		this.mvb = mvb;
		this.maxChargingPower = maxChargingPower;
		this.energyTarget = energyTarget;
		// duration is in seconds. The departure time is fixed here, at construction, not when run
		// starts.
		this.endTimestamp = System.currentTimeMillis() + (duration * 1000);
		this.energyTracker = new EnergyTracker(energyCurrent);
	}
	
	/**
	 * Calculate the power required to reach eTarget = eCurrent + diff at time stop,
	 * assuming that we were at eCurrent at time start. If the required power 
	 * is above maxChargingPower, then maxChargingPower is returned.
	 * 
	 * @param eCurrent The current energy.
	 * @param eTarget The target energy.
	 * @param start The time at which eCurrent was reached.
	 * @param stop The time at which eTarget is required.
	 * @return The power required to go from eCurrent to eTarget between time 
	 * 		start and time stop.
	 */
	private double calculateRequiredPower(double eCurrent, double eTarget, long start, long stop) {
		// The target check comes before the time check, so a deadline that has passed throws only
		// while charging is still needed. Example: 15000 Wh over 6 h gives 2500 W, then capped at
		// maxChargingPower.
		if (eTarget <= eCurrent) {
			// No more charging is required.
			return 0;
		}
		
		if (start >= stop) {
			throw new IllegalArgumentException("Please ensure that start < stop");
		}
		
		double diff = eTarget - eCurrent;
		double duration = (stop - start) / MILLIS_PER_HOUR;
		double power = diff / duration;
		
		if (power > maxChargingPower) {
			power = maxChargingPower;
		}
		
		return power;
	}
	
	/**
	 * Helper method that sets the power for the line to which this EV is 
	 * connected.
	 * 
	 * @param power The power in W that this EV intends to consume.
	 */
	private synchronized void setPower(double power) {
		// The tracker is switched first, so energy at the old power is credited and the tracker
		// holds the new power even if mvb.setPower throws. The line gets the negated value.
		energyTracker.setPower(power);
		try {
			mvb.setPower(rmiName, -1 * power);
		} catch (InternalServerException e) {
			throw new CDVirtualElectricVehicleException(e);
		} catch (CommunicationException e) {
			throw new CDVirtualElectricVehicleException(e);
		}
	}

	@Override
	public void run() {
		CDHelper cdHelper = new CDHelper(this, rmiName, aggregatorAddress);
		new Thread(cdHelper).start();

		// Charge with the power needed to reach the target by the departure time.
		long now = System.currentTimeMillis();
		// Throws IllegalArgumentException if run starts at or after the departure time while the
		// target is still unmet.
		double power = calculateRequiredPower(energyTracker.getEnergy(), energyTarget, now, endTimestamp);
		setPower(power);

		// The loop only logs and checks the deadline. Energy accrues lazily in the tracker
		// whenever getEnergy is called.
		while (true) {
			now = System.currentTimeMillis();

			// If the battery has reached the specified end time...
			if (now >= endTimestamp) {
				setPower(0);

				logger.info("End of charging period reached; battery at " + energyTracker.getEnergy() + " Wh");
				return;
			} else {
				logger.info("Battery at " + energyTracker.getEnergy() + " Wh; charging with " + energyTracker.getPower() + " W");
			}

			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				// An interrupt ends the thread without setting the power to 0.
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) {
		long cddrEndTimestamp = cddr.getTimestamp() + (cddr.getDuration() * 1000);
		double durationInHours = cddr.getDuration() / (double)3600;
		double power = energyTracker.getPower();
		double energy = energyTracker.getEnergy();
		
		// Don't flex if we are beyond the departure time.
		if (cddrEndTimestamp >= endTimestamp) {
			return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), 
					power  * durationInHours, // expected
					power  * durationInHours, // max
					power  * durationInHours, // min
					false, 0, // flexible
					power  * durationInHours, // production
					0, // preference
					1 // status
					);
		}
		
		// The upper bound is the power that reaches the full target by the end of the window,
		// capped at maxChargingPower.
		double powerMax = calculateRequiredPower(energy, energyTarget, cddr.getTimestamp(), cddrEndTimestamp);

		long timeAvailable = endTimestamp - cddrEndTimestamp;
		// This is the least energy at the window end from which full-power charging still reaches
		// the target by departure. Example: a 20000 Wh target at 5000 W with 2 h left gives 10000
		// Wh. If energy is already above that, the minimum power becomes 0.
		double energyMinimum = (energyTarget - (maxChargingPower * (timeAvailable / MILLIS_PER_HOUR)));
		if (energyMinimum < energy) {
			energyMinimum = energy;
		}
		
		double powerMin = calculateRequiredPower(energy, energyMinimum, cddr.getTimestamp(), cddrEndTimestamp);
		
		if (powerMax < power) {
			// We're already pulling harder than needed, so we give away our 
			// energy gain.
			powerMax = power;
		}
		if (powerMin > power) {
			// We're already pulling softer than specified, so we give away our
			// energy decrease.
			powerMin = power;
		}
		
		return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), 
				power  * durationInHours, // expected
				powerMax  * durationInHours, // max
				powerMin  * durationInHours, // min
				true, 0, // flexible
				power  * durationInHours, // production
				0, // preference
				1 // status
				);
	}

	@Override
	public void setControllableDemandSignal(ControllableDemandSignal cds) {
		double durationInHours = cds.getDuration() / (double)3600;
		long durationInMillis = cds.getDuration() * 1000;
		
		// Calculate the power required to move the energy gain/loss (too high 
		// means we're a bit faster) in the specified duration.
		double power = cds.getEnergyConsumptionGoal() / durationInHours;
		// The goal is clamped to 0..maxChargingPower, so a signal never makes the EV discharge.
		if (power > maxChargingPower) {
			power = maxChargingPower;
		}
		if (power < 0) {
			power = 0;
		}
		
		logger.info("Received consumption goal; sending setpoint of " + power + " W");
		setPower(power);
		
		// Cancel our active timer.
		if (activeTimer != null) {
			// Only the latest signal's expiry restores normal operation. Each signal gets a new
			// Timer with its own thread.
			activeTimer.cancel();
		}
		
		// Reschedule our task.
		activeTimer = new Timer();
		// The delay runs from when the signal arrives, not from the signal's timestamp.
		activeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				double power = 0;
				// Before departure, the required power is recalculated from the current energy, so
				// charge shifted by the signal is made up. After departure the power is 0.
				if (now < endTimestamp) {
					power = calculateRequiredPower(energyTracker.getEnergy(), energyTarget, now, endTimestamp);
				}
				
				logger.info("Going back to standard operation; sending setpoint of " + power + " W");
				setPower(power);
			}			
		}, durationInMillis);
	}
	
	/**
	 * Wraps the checked exceptions from the line so that setPower can be called from run and from
	 * timer tasks.
	 */
	public class CDVirtualElectricVehicleException extends RuntimeException {
		private static final long serialVersionUID = 8077658866953179626L;

		public CDVirtualElectricVehicleException(Throwable cause) {
			super(cause);
		}
	}

    /**
     * A quick and dirty helper class to track energy.
     */
    private class EnergyTracker {
        /**
         * Energy is integrated only when read. Reading moves timestamp forward, and Math.max
         * ignores a clock that steps backward.
         */
        private double energy;
        private double power;
        private long timestamp;

        public EnergyTracker(double energy) {
            this.energy = energy;
            this.power = 0;
            this.timestamp = System.currentTimeMillis();
        }

        public synchronized double getEnergy() {
            long now = System.currentTimeMillis();

            long duration = Math.max(0, now - timestamp);
            energy += power * (duration / MILLIS_PER_HOUR);
            timestamp = now;

            return energy;
        }

        public synchronized void setPower(double power) {
            // update
            getEnergy();
            this.power = power;
        }

        public double getPower() {
            return power;
        }
    }	
	
	/**
	 * Start one of the predefined EV setups selected by the setup number.
	 * 
	 * Usage:
	 * 
	 *  mvn exec:java -Dexec.mainClass=zallaro.syslab.control.controllabledemand.CDVirtualElectricVehicle
	 */
	public static void main(String[] args) throws InterruptedException {
		if (args.length != 1) {
			System.out.println("Usage: CDVirtualElectricVehicle <setup number>");
			System.out.println("  setup 1: debug EV");
			System.out.println("  setup 2: one EV (5 kW, charging from 5 kWh to 20 kWh in 6 hours)");
			System.out.println("  setup 3: three EVs (5 kW, charging from 3/5/7 kWh to 20 kWh in 6 hours)");
			System.out.println("             + ev_aggregator (connects to aggregator 'aggregator')");
			System.exit(1);
		}
		
		MultiplexedVanadiumBattery mvb = null;
		try {
			mvb = new MultiplexedVanadiumBattery();
		} catch (CommunicationException e) {
			e.printStackTrace();
			System.exit(1);
		}

		if (args[0].equals("1")) {		
			// Going from 13 to 55 Wh in 60 s needs 42 / (1/60) = 2520 W, which is under the 5000 W
			// cap.
			CDVirtualElectricVehicle ev = new CDVirtualElectricVehicle("ev_debug", "aggregator", 
					mvb, 
					5000, 13, 55, 60);
			
			new Thread(ev).start();
		}
		else if (args[0].equals("2")) {
			// Going from 5000 to 20000 Wh in 6 h needs 2500 W.
			CDVirtualElectricVehicle ev = new CDVirtualElectricVehicle("ev", "aggregator", 
					mvb, 
					5000, 5000, 20000, 6 * 60 * 60);
			
			new Thread(ev).start();
		}
		else if (args[0].equals("3")) {
			CDAggregator aggregator = new CDAggregator("ev_aggregator", "aggregator", false);
			new Thread(aggregator).start();
			
			int minutesToWait = 0;
			Thread.sleep(minutesToWait * 60 * 1000);
			
			// The required powers are 3000 W, about 2333 W and about 1833 W. These EVs subscribe
			// to ev_aggregator, not directly to aggregator.
			CDVirtualElectricVehicle ev1 = new CDVirtualElectricVehicle("ev1", "ev_aggregator", 
					mvb, 
					5000, 2000, 20000, 6 * 60 * 60);
			CDVirtualElectricVehicle ev2 = new CDVirtualElectricVehicle("ev2", "ev_aggregator", 
					mvb, 
					5000, 6000, 20000, 6 * 60 * 60);
			CDVirtualElectricVehicle ev3 = new CDVirtualElectricVehicle("ev3", "ev_aggregator", 
					mvb, 
					5000, 9000, 20000, 6 * 60 * 60);
			new Thread(ev1).start();
			new Thread(ev2).start();
			new Thread(ev3).start();
		}
	}
}
