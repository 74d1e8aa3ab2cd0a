package zallaro.syslab.hw.pollserver.substation;

import java.util.Hashtable;
import java.util.Vector;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.InstrumentBus;
import zallaro.syslab.config.device.substation.Interlock;
import zallaro.syslab.config.device.substation.PLC;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.pollserver.instrument.deif.DEIFInstrumentPollServerThread;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.util.RichStatus;

/**
 * Poll server for one substation: in simulation mode breaker states live in simStatus and
 * measurements are random, otherwise breakers are read and commanded through the PLC worker and
 * measurements come from one DEIF instrument thread per instrument bus.
 */
public class StandardSubstationPollServer extends AbstractPollServer implements SubstationPollServer, Runnable {
	private StandardSubstationConfig configObj;
	private boolean simulate;
	private boolean running;
	
	private static final long SIMSTEP = 500;
	
	/**
	 * Simulated breaker state, keyed by Breaker; filled only when simulate is true, so it stays
	 * null in live mode.
	 */
	private Hashtable<Breaker, Integer> simStatus;
	/**
	 * SIM_CLOSED and SIM_OPEN are compared with ==, which works only because every stored value is
	 * one of these two shared instances.
	 */
	private static final Integer SIM_CLOSED=Integer.valueOf(1);
	private static final Integer SIM_OPEN=Integer.valueOf(2);

	private static final String _LOGID = "Substn ";
	private PLC plc;
	private InstrumentBus ibuses[];
	
	// control PLC thread
	private SwitchboardPollServerWorker plcThreadImpl;
	private Thread plcThreadObj;
	
	// control instrument threads
	private DEIFInstrumentPollServerThread instrThreadImpl[];
	/**
	 * Parallel to instrThreadImpl and to ibuses: index i in all three refers to the same
	 * instrument bus.
	 */
	private Thread instrThreadObj[]; // TODO: Don't hardcode instrument types here.
	// TODO: Implement heartbeats!

	private BroadcastLogSender blog=new BroadcastLogSender(_LOGID, new String[]{"SYSLAB"});
	
	private int numSwitchboards; // Number of virtual devices to create.
	private SubstationVirtualDevice virtualdevs[]; // Distribute simulated / real device data on these virtual devices. Each represents one switchboard.
	
	public StandardSubstationPollServer(String configFile) {
		configObj = StandardSubstationConfig.readConfig(configFile);
		simulate = configObj.hasSimulatedData();
		
		// initialize virtual devices
		numSwitchboards = configObj.getNumSwitchboards();
		// ibuses is read here already, before the simulate check, because the virtual devices
		// below need the bus indices in both modes.
		ibuses = configObj.getInstrumentBuses();		
		virtualdevs = new SubstationVirtualDevice[numSwitchboards];
		// Each switchboard's virtual device gets the indices into ibuses of the buses that belong
		// to it; those indices must match getBusIndex, so ibuses must keep this order.
		for (int i=0; i<virtualdevs.length; ++i) {			
			Vector<Integer> ib = new Vector<Integer>();
			for (int j=0; j<ibuses.length; ++j)
				if (ibuses[j].getSwitchboard().equals(configObj.getSwitchboard(i)))
					ib.add(Integer.valueOf(j));
			
			// The empty branch only documents that a live switchboard with no instrument bus still
			// gets a virtual device, with an empty index list.
			if (!simulate && ib.isEmpty()) {
				// A switchboard without instrument bus is tolerated
			}
			virtualdevs[i] = new SubstationVirtualDevice(this, configObj.getSwitchboardName(i), i, ib);
		}
		
		if (simulate) {
			simStatus = new Hashtable<Breaker, Integer>();
		} // prepare data structures
		
		// Allocate resources for the various devices
		if (!simulate) {
			plc = configObj.getPLC();
			ibuses = configObj.getInstrumentBuses();
		} else {
			// In simulation mode all breakers start open
			for (int switchboardIndex=0; switchboardIndex<numSwitchboards; ++switchboardIndex) {
				Switchboard swb = configObj.getSwitchboard(switchboardIndex);
				Bay[] bys = swb.getBays();
				for (int bayIndex=0; bayIndex<bys.length; ++bayIndex) {					
					Breaker[] qbk = bys[bayIndex].getBreakers();
					for (int breakerIndex=0; breakerIndex<qbk.length; ++breakerIndex) {
						simStatus.put(qbk[breakerIndex], SIM_OPEN);
					}
				}
			}
		}
	}

	/* PollServer and Runnable methods */
	
	@Override
	public void start() {
		// In simulation mode no threads are created, so plcThreadImpl and instrThreadImpl stay
		// null; the live branches of the breaker and measurement methods depend on start() having
		// run first.
		if (!simulate) {
			// Destroy old one
			if (plcThreadObj != null) {
				// A thread that is still alive is only dropped here, not stopped, so calling
				// start() twice can leave an old poller running.
				if (plcThreadObj.isAlive()) {
					// TODO Stop? bugger
				}
				plcThreadObj = null;
				plcThreadImpl = null;
			}
			if (plc != null) {
				// Create new thread for the PLC controller
				plcThreadImpl = new SwitchboardPollServerWorker(plc);
				plcThreadImpl.start(); // polling of all breakers - done in same thread for the time being
				// Keep internal thread management here
			}
			
			// Destroy old ones
			instrThreadObj = new Thread[ibuses.length];
			instrThreadImpl = new DEIFInstrumentPollServerThread[ibuses.length];
			for (int i=0; i<ibuses.length; ++i) {
				if (instrThreadObj[i] != null) {
					if (instrThreadObj[i].isAlive()) {
						// Stop? bugger
					}
					
					instrThreadObj[i] = null;
					instrThreadImpl[i] = null;
				}
			}
			
			// Create instrument thread(s) for the instrument buses
			for (int i=0; i<ibuses.length; ++i) {
				instrThreadImpl[i] = new DEIFInstrumentPollServerThread(ibuses[i]);
				instrThreadObj[i] = new Thread(instrThreadImpl[i]);
				instrThreadObj[i].start();
			}
		}// Simulate. Note: nothing to do here for simulation
	}

	@Override
	public void stop() {
		// Threads are only interrupted, never joined, so they may still be running when stop()
		// returns.
		if (!simulate) {
			if (plcThreadObj != null) {
				plcThreadObj.interrupt();
			}
			if (plcThreadImpl != null) {
				plcThreadImpl.stop();
			}

			plcThreadObj = null;
			plcThreadImpl = null;
			
			// For all instruments, send them each an interrupt (as appropriate)
			for (int i=0; i<ibuses.length; ++i) {
				if (instrThreadObj[i] != null) {
					instrThreadObj[i].interrupt();
				}
				instrThreadObj[i] = null;
				instrThreadImpl[i] = null;
			}
		}
		// Simulate. Note: nothing to do here for simulation
	}

	@Override
	public StandardSubstationConfig getConfig() {
		return configObj;
	}
	
	@Override
	public void run() {
		// This loop only sleeps in SIMSTEP steps; nothing in the class sets running back to false,
		// so run() never returns.
		running=true; // TODO Do we even need a while(true)/sleep loop?
		while (running) {
			try {
				Thread.sleep(SIMSTEP);
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/* Status enquiry */	
	
	public boolean isBreakerClosed(Breaker breaker) {
		// TODO implement closed, open and tripped status on top of this
		if (simulate)
			return simStatus.get(breaker)==SIM_CLOSED;
		else {
			// Live breaker status is a bit test on the PLC register for this breaker; this throws
			// NullPointerException if start() has not run or stop() has cleared plcThreadImpl.
			int value = plcThreadImpl.getValue(breaker.getRegister());
			return (value & breaker.getBitconfig().getReadClosed())!=0;
		}
	}

	public boolean isBreakerOpen(Breaker breaker) {
		// TODO implement closed, open and tripped status on top of this
		if (simulate)
			return simStatus.get(breaker) == SIM_OPEN;
		else {
			int value = plcThreadImpl.getValue(breaker.getRegister());
			return (value & breaker.getBitconfig().getReadOpen())!=0;
		}
	}
	
	public boolean hasBreakerTripped(Breaker breaker) {
		if (simulate)
			return false;
		else {
			int value = plcThreadImpl.getValue(breaker.getRegister());
			return (value & breaker.getBitconfig().getReadTripped())!=0;
		}
	}
	
	/* Command execution */
	
	public void openBreaker(Breaker breaker) {
		if (simulate) {
			simStatus.put(breaker, SIM_OPEN);
		} else {
			// The open command is sent only when the closed bit is set; otherwise nothing is sent
			// and nothing is logged.
			int value = plcThreadImpl.getValue(breaker.getRegister());
			if ((value & breaker.getBitconfig().getReadClosed()) != 0) {
				plcThreadImpl.pushCommand(breaker.getBitconfig().getWriteOpen(), breaker);
				// write a message to the log
				Switchboard swb = configObj.getSwitchboardForBreaker(breaker);
				// If the breaker belongs to no switchboard, the log source is just _LOGID.
				String swbname = swb == null ? "" : swb.getSwitchboardName();
				this.blog.send(_LOGID + swbname, "Opening breaker <" + breaker.getName() + ">", 20);
			}
		}
	}

	public void closeBreaker(Breaker breaker) {
		// The interlock check applies in both modes.
		if (canBreakerClose(breaker)) {
			if (simulate)
				simStatus.put(breaker, SIM_CLOSED);
			else
				plcThreadImpl.pushCommand(breaker.getBitconfig().getWriteClose(), breaker);
			// write a message to the log
			Switchboard swb = configObj.getSwitchboardForBreaker(breaker);
			String swbname = swb == null ? "" : swb.getSwitchboardName();
			this.blog.send(_LOGID + swbname, "Closing breaker <" + breaker.getName() + ">", 20);
		}
	}

	public boolean canBreakerOpen(Breaker breaker) {
		// TODO implement nice decision logic
		return isBreakerClosed(breaker);
	}

	public boolean canBreakerClose(Breaker breaker) {
		// TODO implement nice decision logic
		if (simulate) {
			// Closing is allowed only while this breaker is open and its two-way interlock
			// partner, if it has one, is not closed.
			if (simStatus.get(breaker)==SIM_OPEN) {
				boolean otherClosed=false;
				Breaker otherBreaker = findCorrespondingBreaker(breaker);
				if (otherBreaker != null)
					otherClosed |= (simStatus.get(otherBreaker) == SIM_CLOSED);
				
				return !otherClosed;
			} else return false;
		} else {
			int value = plcThreadImpl.getValue(breaker.getRegister());
			if ((value & breaker.getBitconfig().getReadOpen()) != 0) {
				boolean otherClosed=false;
				Breaker otherBreaker = findCorrespondingBreaker(breaker);
				if (otherBreaker != null)
					otherClosed |= ((plcThreadImpl.getValue(otherBreaker.getRegister()) & otherBreaker.getBitconfig().getReadClosed()) != 0);
				
				return !otherClosed;
			} else return false;
		}
	}

	/**
	 * Finds the breaker that is two-way interlocked with the given one.
	 * @param breaker the breaker to look up
	 * @return the opposite breaker of the interlock, or null if the breaker has no interlock
	 */
	private Breaker findCorrespondingBreaker(Breaker breaker) {
		// If the breaker has an interlock, try and check it
		if (breaker.hasInterlock()) {
			Interlock interlock = breaker.getInterlock();
			return interlock.getTwoWayOpposite(breaker);
		}
		
		return null;
	}

	private int getBusIndex(InstrumentBus bus) {
		// Buses are matched by name, not by identity; the index returned is the one that selects
		// the instrument thread.
		for (int i = 0; i < ibuses.length; i++)
			if (bus.getName().equals(ibuses[i].getName())) {
				return i;
			}
		
		// The message names the bus's own switchboard, not a switchboard this server searched.
		throw new IllegalArgumentException("No instrument bus named '"+bus.getName()+"' in switchboard '"+bus.getSwitchboard().getSwitchboardName()+"'.");
	}

	/**
	 * Returns total active power.
	 */
	public CompositeMeasurement getP(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-10, 10)
			// Simulated values are drawn without any state, so two calls in a row return unrelated
			// values. The three byte arguments are the same in every simulated measurement.
			return new CompositeMeasurement(Math.random()*20 - 10, (byte) 0, (byte) 1, (byte) 2);
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Psum");
	}
	
	// FIXME Document what happens if these methods are called twice - does the virtual device retrieve the same value?

	public CompositeMeasurement getP1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-3, 3)
			return new CompositeMeasurement(Math.random()*6 - 3, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "P1");
	}

	public CompositeMeasurement getP2(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-3, 3)
			return new CompositeMeasurement(Math.random()*6 - 3, (byte) 0, (byte) 1, (byte) 2); 			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "P2");
	}

	public CompositeMeasurement getP3(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-3, 3)
			return new CompositeMeasurement(Math.random()*6 - 3, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "P3");
	}

	public CompositeMeasurement getQ(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-10, 10)
			return new CompositeMeasurement(Math.random()*20 - 10, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Qsum");
	}

	public CompositeMeasurement getQ1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-3, 3)
			return new CompositeMeasurement(Math.random()*6 - 3, (byte) 0, (byte) 1, (byte) 2); 			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Q1");
	}

	public CompositeMeasurement getQ2(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-3, 3)
			return new CompositeMeasurement(Math.random()*6 - 3, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Q2");
	}

	public CompositeMeasurement getQ3(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-3, 3)
			return new CompositeMeasurement(Math.random()*6 - 3, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Q3");
	}

	public CompositeMeasurement getS(InstrumentBus bus, PanelInstrument ins) {
		if (simulate)  // Simulated: random value in (-14, 14)
			return new CompositeMeasurement(Math.random()*28 - 14, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Ssum");
	}

	public CompositeMeasurement getS1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-4.5, 4.5)
			return new CompositeMeasurement(Math.random()*9 - 4.5, (byte) 0, (byte) 1, (byte) 2); 			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "S1");
	}

	public CompositeMeasurement getS2(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-4.5, 4.5)
			return new CompositeMeasurement(Math.random()*9 - 4.5, (byte) 0, (byte) 1, (byte) 2);
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "S2");
	}

	public CompositeMeasurement getS3(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-4.5, 4.5)
			return new CompositeMeasurement(Math.random()*9 - 4.5, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "S3");
	}

	public CompositeMeasurement getPF(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: random value in (-1, 1)
			return new CompositeMeasurement(Math.random()*2-1, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "PFavg");		
	}

	public CompositeMeasurement getPF1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: around zero (-.5, .5)
			return new CompositeMeasurement(Math.random()-.5, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "PF1");
	}

	public CompositeMeasurement getPF2(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: around zero (-.5, .5)
			return new CompositeMeasurement(Math.random()-.5, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "PF2");
	}

	public CompositeMeasurement getPF3(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) { // Simulated: around zero (-.5, .5)
			return new CompositeMeasurement(Math.random()-.5, (byte) 0, (byte) 1, (byte) 2);			
		}
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "PF3");
	}

	public CompositeMeasurement getPhaseU2U1(InstrumentBus bus, PanelInstrument ins) {
		// Simulated value spread: Math.random()*2 + 119 gives values in [119, 121).
		if (simulate) // Simulated: around 120 degrees
			return new CompositeMeasurement(Math.random()*2 + 119, (byte) 0, (byte) 1, (byte) 2);			
		else
			// Phase U2U1 is a factor not a measurement -- so just model as constant
			return new CompositeMeasurement(120.0);
	}

	public CompositeMeasurement getPhaseU3U1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 240 degrees
			return new CompositeMeasurement(Math.random()*2 + 239, (byte) 0, (byte) 1, (byte) 2);			
		else
			// Phase U3U1 is a factor not a measurement -- so just model as constant
			return new CompositeMeasurement(240.0);
	}

	public CompositeMeasurement getF(InstrumentBus bus, PanelInstrument ins) {
		if (simulate)  // Simulated: around 50 in range (48,52)
			return new CompositeMeasurement(Math.random()*4 + 48, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Freq");
	}

	public CompositeMeasurement getU12(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 400 in range (370,430)
			return new CompositeMeasurement(Math.random()*60 + 370, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Volt12");
	}

	public CompositeMeasurement getU23(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 400 in range (370,430)
			return new CompositeMeasurement(Math.random()*60 + 370, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Volt23");
	}

	public CompositeMeasurement getU31(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 400 in range (370,430)
			return new CompositeMeasurement(Math.random()*60 + 370, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Volt31");
	}

	public CompositeMeasurement getPImport(InstrumentBus bus, PanelInstrument ins) {
		// Simulated energy counter: Math.random()*10000 + 1000000 gives values in [1000000,
		// 1010000) that do not grow over time.
		if (simulate) // Simulated: range (1000000, 1010000)
			return new CompositeMeasurement(Math.random()*10000 + 1000000, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "kW-imp");
	}

	public CompositeMeasurement getQImport(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range (1000000, 1010000)
			return new CompositeMeasurement(Math.random()*10000 + 1000000, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "kVAr-imp");
	}

	public CompositeMeasurement getPExport(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range (1000000, 1010000)
			return new CompositeMeasurement(Math.random()*10000 + 1000000, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "kW-exp");
	}

	public CompositeMeasurement getQExport(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range (1000000, 1010000)
			return new CompositeMeasurement(Math.random()*10000 + 1000000, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "kVAr-exp");
	}

	// currents: mean is 0, amplitude is 100
	public CompositeMeasurement getI1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 0 in (-100, 100)
			return new CompositeMeasurement(Math.random()*200 - 100, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Amp1");
	}

	public CompositeMeasurement getI2(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 0 in (-100, 100)
			return new CompositeMeasurement(Math.random()*200 - 100, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Amp2");
	}

	public CompositeMeasurement getI3(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 0 in (-100, 100)
			return new CompositeMeasurement(Math.random()*200 - 100, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Amp3");
	}

	public CompositeMeasurement getIavg(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 0 in (-100, 100)
			return new CompositeMeasurement(Math.random()*200 - 100, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Ampavg");
	}

	public CompositeMeasurement getIN(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 0 in (-25, 25)
			return new CompositeMeasurement(Math.random()*50 - 25, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "AmpN");
	}

	// phase voltages: simulated in (220, 240)
	public CompositeMeasurement getU1(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 230 in (220, 240)
			return new CompositeMeasurement(Math.random()*20 + 220, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Volt1");
	}

	public CompositeMeasurement getU2(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 230 in (220, 240)
			return new CompositeMeasurement(Math.random()*20 + 220, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Volt2");
	}

	public CompositeMeasurement getU3(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 230 in (220, 240)
			return new CompositeMeasurement(Math.random()*20 + 220, (byte) 0, (byte) 1, (byte) 2);			
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Volt3");
	}

	public CompositeMeasurement getUphavg(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 230 in (220, 240)
			return new CompositeMeasurement(Math.random()*20 + 220, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Voltphavg");
	}

	public CompositeMeasurement getUavg(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: around 400 in (370, 430)
			return new CompositeMeasurement(Math.random()*60 + 370, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Voltavg");
	}

	public CompositeMeasurement getUTHD(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range 0.1 to 0.3
			return new CompositeMeasurement(Math.random()*.2 + .1, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Uthd");
	}

	public CompositeMeasurement getITHD(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range 0.2 to 0.6
			return new CompositeMeasurement(Math.random()*.4 + .2, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Ithd");
	}

	public CompositeMeasurement getUImb(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range 0.1 to 0.3
			return new CompositeMeasurement(Math.random()*.2 + .1, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Uimb");
	}

	public CompositeMeasurement getIImb(InstrumentBus bus, PanelInstrument ins) {
		if (simulate) // Simulated: range 0.1 to 0.3
			return new CompositeMeasurement(Math.random()*.2 + .1, (byte) 0, (byte) 1, (byte) 2);
		else
			return instrThreadImpl[getBusIndex(bus)].getValue(ins, "Iimb");
	}

	/**
	 * Returns null always, so callers must check for null.
	 */
	@Override
	public String getDERName(int i) {
		// No DER interfacing
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		// No DER interfacing
		return null;
	}

	@Override
	public String getPollServerName() {
		// TODO Who knows what this is?
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		// TODO And what's this?
		return null;
	}

}
