package zallaro.syslab.control.controllabledemand;

/**
 * A very stupid virtual battery that implements the ControllableDemandAPIPlain.
 * Important: this class does not deal with the consequences of issuing
 * a setpoint (i.e. it will simply move to the setpoint); it's the client's
 * responsibility to ensure that it does not issue a stupid setpoint.
 * 
 * It operates according to a simple algorithm: when the state of charge (SoC) 
 * is above 50%, it always discharges; when the SoC is below 50%, it always
 * charges. The power used depends on whether or not there is an active 
 * ControllableDemandSignal (CDD): with an active CDD, the battery uses the
 * power specified by the CDD; otherwise it uses its maximum power.
 * 
 *
 */
public class CDVirtualBattery implements ControllableDemandAPIPlain, Runnable {
	/**
	 * The hysteresis. E.g. with a hysteresis of 2.5, if our SoC is 50%, we 
	 * only switch to charging when SoC dips under 45%, and we only switch to
	 * discharging when SoC rises above 55%. 
	 */
	private static double HYSTERESIS = 2.5;
	
	/**
	 * The RMI name under which this VB will be published.
	 */
	private String rmiName;
	
	/**
	 * The address of the aggregator to which this VB subscribes.
	 */
	private String aggregatorAddress;
	
	/**
	 * The capacity in Wh.
	 */
	private double capacity;
		
	/**
	 * The maximum power absorbed/released when charging/discharging 
	 * (in W).
	 */
	private double maxPower;
	
	/**
	 * The current state of charge as a percentage. 
	 */
	private double stateOfCharge;
	
	/**
	 * The current state of the battery.
	 */
	private BatteryState state = BatteryState.IDLE;
	
	/**
	 * True iff the CD received a CDD that is still active.
	 */
	private boolean ctrlblDemandSignalActive;
	
	/**
	 * The power specified by the active CDD.
	 */
	private double ctrlblDemandSignalPower;
	
	/**
	 * The timestamp at which the CDD expires.
	 */
	private long ctrlblDemandSignalExpirationTimestamp;
	
	private enum BatteryState {
		CHARGING, DISCHARGING, IDLE
	}
	
	
	/**
	 * The only constructor for this class.
	 * 
	 * @param rmiName The RMI name under which this VB will be published.
	 * @param capacity The battery capacity in Wh.
	 * @param maxPower The battery maximum power in W.
	 * @param stateOfCharge The initial state of charge. 
	 * @param aggregatorAddress The address of the aggregator to which this VB
	 * 		  subscribes.
	 */
	public CDVirtualBattery(String rmiName, double capacity, double maxPower, double stateOfCharge, 
			 String aggregatorAddress) {
		this.rmiName = rmiName;
		this.capacity = capacity;
		this.maxPower = maxPower;
		this.stateOfCharge = stateOfCharge;
		this.aggregatorAddress = aggregatorAddress;
	}
	
	@Override
	public void run() {
		CDHelper cdHelper = new CDHelper(this, rmiName, aggregatorAddress);
		new Thread(cdHelper).start();
		
		while (true) {
			double power = maxPower;
			// An active signal overrides the hysteresis rules. Power comes from the signal, and
			// state is whatever setControllableDemandSignal chose.
			if (ctrlblDemandSignalActive) {
				power = ctrlblDemandSignalPower;
				
				// The expiry check runs after power is taken from the signal. The state is forced
				// to IDLE, so the expiring tick moves no energy, and the next tick resumes the
				// hysteresis rules from IDLE.
				if (System.currentTimeMillis() >= ctrlblDemandSignalExpirationTimestamp) {
					ctrlblDemandSignalActive = false; 
					System.out.println("CDVirtualBattery: ControllableDemandSignal expired; going back to standard operation");
					state = BatteryState.IDLE;
				}
			}
			else {
				// With HYSTERESIS 2.5, the battery goes idle when SoC is strictly between 47.5 and
				// 52.5. It charges below 45 and discharges above 55. Between these bands the
				// current state is kept.
				if ((state != BatteryState.IDLE) && 
						((stateOfCharge > (50 - HYSTERESIS)) && (stateOfCharge < (50 + HYSTERESIS)))) {
					state = BatteryState.IDLE;
				}
				if ((state != BatteryState.CHARGING) && (stateOfCharge < (50 - 2 * HYSTERESIS))) {
					state = BatteryState.CHARGING;
				}
				if ((state != BatteryState.DISCHARGING) && (stateOfCharge > (50 + 2 * HYSTERESIS))) {
					state = BatteryState.DISCHARGING;
				}
			}
			
			// Calculate the new energy and state of charge as a function of our state (charging, discharging, idle). 
			double energy = capacity * stateOfCharge / 100;
			// Each tick covers 10 s, so the energy step is power * 10/3600 Wh. With 1000 W and a
			// capacity of 10 Wh, that is 2.78 Wh, or 27.8 % SoC per tick.
			switch (state) {
			case CHARGING:
				// + because we're charging.
				energy += power * ((double)10 / 3600); 
				break;
			case DISCHARGING:
				// - because we're discharging.
				energy -= power * ((double)10 / 3600); 
				break;
			case IDLE:
				break;
			}
			stateOfCharge = (energy / capacity) * 100;
			// SoC is clamped to 0..100, so a step past full or empty is cut off.
			if (stateOfCharge > 100) { stateOfCharge = 100; }
			if (stateOfCharge < 0) { stateOfCharge = 0; }
			
			System.out.println("CDVirtualBattery: State is " + state 
					+ "; SoC is " + stateOfCharge + " %; power is " + power + " W");
			
			try {
				// This 10 s must match the 10/3600 factor used above.
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override
	public synchronized ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) {
		// The duration is in seconds and the result is in Wh. For example, 900 s at 1000 W gives
		// 250 Wh.
		double durationInHours = cddr.getDuration() / (double)3600;
		double maxConsumption = maxPower * durationInHours;
		
		// Above 90 % only full-power discharging is offered, with min = max = expected. Below 10 %
		// only full-power charging is offered.
		if (stateOfCharge > 90) {
			return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(),
					-1 * maxConsumption, // expected consumption 
					-1 * maxConsumption, // max energy
					-1 * maxConsumption, // min energy
					false, 0,  // environment not flexible
					-1 * maxConsumption, // production
					0, // preference
					1 // status
					);
		}
		
		if (stateOfCharge < 10) {
			return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(),
					maxConsumption, // expected consumption 
					maxConsumption, // max energy
					maxConsumption, // min energy
					false, 0,  // environment not flexible
					-1 * maxConsumption, // production
					0, // preference
					1 // status
					);
		}
		
		// Between 10 % and 90 % the range is -maxConsumption..+maxConsumption. The expected value
		// follows the current state, and IDLE gives 0.
		double expectedConsumption = 0;
		switch (state) {
		case CHARGING:
			expectedConsumption = maxConsumption;
			break;
		case DISCHARGING:
			expectedConsumption = -1 * maxConsumption;
			break;
		case IDLE:
			break;
		}

		// My flexibility is very stupid: the only value that is good is the one
		// that charges or discharges my battery at maxPower.
		return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(),
				expectedConsumption, // expected consumption 
				maxConsumption, // max energy
				-1 * maxConsumption, // min energy
				true, 0,  // environment flexible
				expectedConsumption, // production
				0, // preference
				1 // status
				);
	}

	@Override
	public synchronized void setControllableDemandSignal(ControllableDemandSignal cds) {
		double durationInHours = cds.getDuration() / (double)3600;
		long durationInMillis = cds.getDuration() * 1000;
		
		System.out.println("CDVirtualBattery: New energy consumption goal of " 
				+ cds.getEnergyConsumptionGoal() + " Wh");
		
		// The goal in Wh is spread over the signal's duration. For example, -125 Wh over 900 s
		// gives 500 W, discharging. The sign picks the state, and the power is stored as a
		// magnitude. A goal of 0 keeps the battery idle until expiry.
		double power = cds.getEnergyConsumptionGoal() / durationInHours;
		
		if (power > 0) {
			state = BatteryState.CHARGING;
		}
		else if (power < 0) {
			power *= -1;
			state = BatteryState.DISCHARGING;
		}
		else {
			state = BatteryState.IDLE;
		}
	
		ctrlblDemandSignalActive = true;
		ctrlblDemandSignalPower = power;
		// The expiry is counted from the signal's own timestamp, not from when it arrived.
		ctrlblDemandSignalExpirationTimestamp = cds.getTimestamp() + durationInMillis;
	}
	
	/**
	 * Start a virtual battery with capacity 10 Wh, maxPower 1000 W and initial
	 * state of charge 50%.
	 * 
	 * Usage:
	 * 
	 *  mvn exec:java -Dexec.mainClass=zallaro.syslab.control.controllabledemand.CDVirtualBattery \
	 *                  -Dexec.args="battery aggregator"
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.out.println("Usage: CDDummyClient <rmi name> <aggregator rmi name>");
			System.exit(1);
		}
		
		CDVirtualBattery battery = new CDVirtualBattery(args[0], 10, 1000, 50, args[1]);
		new Thread(battery).start();
	}
}
