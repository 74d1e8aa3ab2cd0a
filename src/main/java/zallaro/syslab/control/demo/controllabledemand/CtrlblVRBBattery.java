/*
 * Exposes the battery as controllable demand. run opens the RMI client, starts a CDHelper on its
 * own thread with this instance and the aggregator address, and then sends a default -7500 W
 * setpoint. getControllableDemandData turns the measured power and state of charge into energy
 * figures for a requested window. setControllableDemandSignal turns an energy goal into a clamped
 * power setpoint, and a timer reverts it to -7500 W when the window ends. Both API methods use the
 * shared battery client, so run must connect it first, and every setpoint is sent in kW after
 * conversion from W.
 */
package zallaro.syslab.control.demo.controllabledemand;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;
import zallaro.syslab.control.controllabledemand.CDHelper;
import zallaro.syslab.control.controllabledemand.ControllableDemandAPIPlain;
import zallaro.syslab.control.controllabledemand.ControllableDemandData;
import zallaro.syslab.control.controllabledemand.ControllableDemandDataRequest;
import zallaro.syslab.control.controllabledemand.ControllableDemandSignal;

/**
 * Controllable Demand implementation for the vanadium redox battery.
 */
public class CtrlblVRBBattery implements Runnable, ControllableDemandAPIPlain {

	private static Logger logger = LogManager.getLogger(CtrlblVRBBattery.class);

	private static final String VRBBATTERY_RMI_NAME = "vrbbattery";
	private static final String VRBBATTERY_HOST = "battery-host.example";
	private static final int VRBBATTERY_PORT = 1099;
	private static final String VRBBATTERY_INTERFACE_NAME = "typebased_RMI_Battery";
	private static final String VRBBATTERY_SERVER_NAME = "batt1";
	/**
	 * Setpoint limits in watts, ±15 kW after conversion; setControllableDemandSignal clamps to
	 * them, and the data reply scales the maximum by the window length.
	 */
	private static final double MAX_BATTERY_POWER = 15000;
	private static final double MIN_BATTERY_POWER = -15000;
	private static final double TYPICAL_DEVIATION = 0.1;

	/**
	 * Connection to the battery.
	 */
	private VRBBatteryRMIClient battery;

	private String aggregatorAddress;

	/**
	 * Timer that restores the default setpoint when a signal's window ends; each new signal
	 * cancels the previous timer, so only the latest reversion is pending.
	 */
	private Timer activeTimer = null;

	/**
	 * Instantiates a new Ctrlbl VRBBattery that talks to the aggregator instance at
	 * the argument address
	 */
	public CtrlblVRBBattery(String aggregatorAddress) {
		this.aggregatorAddress = aggregatorAddress;
	}

	private void initBatteryConnection() {
		RMITransportDetails rmiTrD = new RMITransportDetails(VRBBATTERY_HOST, VRBBATTERY_PORT,
				VRBBATTERY_INTERFACE_NAME, VRBBATTERY_SERVER_NAME);
		battery = new VRBBatteryRMIClient();
		try {
			battery.setTransportDetails(rmiTrD);
		} catch (CommunicationException e) {
			throw new CtrlblVRBBatteryException(e);
		}

	}

	@Override
	public void run() {
		// Connects before the helper starts, because the helper receives this instance and the API
		// methods it may call dereference battery.
		initBatteryConnection();
		CDHelper cdHelper = new CDHelper(this, VRBBATTERY_RMI_NAME,
				aggregatorAddress);

		new Thread(cdHelper).start();
		
		try {
			double p = -7500d;
			logger.info("Sending setpoint of " + p + " W");
			battery.setP(Watt2KiloWatt(p));
		} catch (InternalServerException e) {
			throw new CtrlblVRBBatteryException(e);
		} catch (CommunicationException e) {
			throw new CtrlblVRBBatteryException(e);
		}

	}

	private double Watt2KiloWatt(double Watt) {
		return Watt / 1000;
	}

	@Override
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) {
		double power = 0;
		double stateOfCharge = 0;
		// Duration is in seconds, so 900 s gives 0.25 h; a 4000 W reading then reports 1000 Wh,
		// and the maximum reports 3750 Wh.
		double durationInHours = cddr.getDuration() / 3600d;
		
		try {
			// Scaled by 1000 into watts and negated, the same sign flip the setpoint undergoes in
			// setControllableDemandSignal.
			power = -1 * battery.getACActivePower().value * 1000;
			stateOfCharge = battery.getSOC().value;

		} catch (InternalServerException e) {
			throw new CtrlblVRBBatteryException(e);
		} catch (CommunicationException e) {
			throw new CtrlblVRBBatteryException(e);
		}

		//If the SOC is below 100% allow more loading
		if (stateOfCharge < 100) {
			return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), 
					power * durationInHours,
					MAX_BATTERY_POWER * durationInHours, 
					0, 
					true,
					TYPICAL_DEVIATION, 
					power * durationInHours, 
					TYPICAL_DEVIATION,
					1);
		} 
		
		//The SOC is at 100%, do not allow more loading
		else {
			return new ControllableDemandData(cddr.getTimestamp(), 
					cddr.getDuration(), 
					0,
					0,
					0, 
					false, 
					0, 
					0,
					0, 
					1);
		}
	}

	@Override
	public void setControllableDemandSignal(ControllableDemandSignal cds) {
		double durationInHours = cds.getDuration() / 3600d;
		long durationInMillis = cds.getDuration() * 1000;
		// Energy divided by hours gives watts, then negated: a goal of 1000 Wh over 900 s yields
		// -4000 W, sent as -4.0 kW, while 5000 Wh would give -20000 W and clamp to -15000 W.
		double p = -1 * cds.getEnergyConsumptionGoal() / durationInHours;
		if (p > MAX_BATTERY_POWER) {
			p = MAX_BATTERY_POWER;
		}

		if (p < MIN_BATTERY_POWER) {
			p = MIN_BATTERY_POWER;
		}

		try {
			logger.info("Received consumption goal; sending setpoint of " + p + " W");
			battery.setP(Watt2KiloWatt(p));
		} catch (InternalServerException e) {
			throw new CtrlblVRBBatteryException(e);
		} catch (CommunicationException e) {
			throw new CtrlblVRBBatteryException(e);
		}
		if (activeTimer != null) {
			activeTimer.cancel();
		}
		activeTimer = new Timer();
		// Fires once after the signal's duration in milliseconds, for example 900000 ms for 900 s,
		// and returns the battery to the default -7500 W.
		activeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					double p = -7500d;
					logger.info("Going back to standard operation; sending setpoint of " + p + " W");
					battery.setP(Watt2KiloWatt(p));
				} catch (InternalServerException e) {
					throw new CtrlblVRBBatteryException(e);
				} catch (CommunicationException e) {
					throw new CtrlblVRBBatteryException(e);
				}
			}
		}, durationInMillis);
	}

	/**
	 * Unchecked wrapper that lets server and communication errors leave run, the interface methods
	 * and the timer task, none of which declare them.
	 */
	public class CtrlblVRBBatteryException extends RuntimeException {
		private static final long serialVersionUID = -3319166881216035588L;

		public CtrlblVRBBatteryException(Throwable cause) {
			super(cause);
		}
	}

	public static void main(String[] args) {
		// Expects exactly the aggregator address; otherwise it prints usage and exits with status
		// 1.
		if (args.length != 1) {
			System.out.println("Usage: VRBBattery <aggregator rmi name>");
			System.exit(1);
		}

		CtrlblVRBBattery cb = new CtrlblVRBBattery(args[0]);
		new Thread(cb).start();
	}

}
