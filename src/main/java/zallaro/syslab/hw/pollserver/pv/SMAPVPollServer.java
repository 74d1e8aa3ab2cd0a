package zallaro.syslab.hw.pollserver.pv;

import java.util.Vector;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.config.device.SMASolarConfig;
import zallaro.syslab.config.device.SolarServerConfig;
import zallaro.syslab.hw.pollserver.AbstractPollServer;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.util.RichStatus;

public class SMAPVPollServer extends AbstractPollServer implements PVPollServer, Runnable {

	private SMASolarConfig configObj;
	private boolean simulate;
	private Vector<String> _DEVICENAMES;
	private PVVirtualDevice[] virtualdevs;  // one per inverter
	private SMAPVPollServerThread thread = null;
	private Thread javaThread = null;
	private Thread myThreadObj;
	private double pv_state;
	private double previous_state;
	private boolean known_pvstate = false;
	private BroadcastLogSender blog;
	private String LOGID;

	
	
	/**
	 * Each row is a {previous status, new status} pair that runReality reports as a transition.
	 * The row index selects the message in STATETRMSGS, so both arrays must keep the same length
	 * and order.
	 */
	private static final long[][] STATETRTABLE = {{0, 1},
		{2, 1},
		{1, 2},
		{1, 0}};
	
	/**
	 * Row i of this array is the log text for row i of STATETRTABLE.
	 */
	private static final String[] STATETRMSGS = {"Waking up (good morning!) into powered standby state",
		"Switching back to powered standby",
		"Starting normal operation, MPP tracking active",
		"Going to sleep (good night!)"};

	// settings for simulation below:
	// measurement variables:
	private double[] s_Pac; // - simulated AC power
	private double[] s_PFac; // - simulated AC power factor
	private double[] s_fac; // - simulated AC frequency
	private double[] s_Vac; // - simulated AC voltage
	private double[] s_Iac; // - simulated total AC current
	private double[] s_Vdc; // - simulated DC voltage
	private double[] s_Idc; // - simulated DC current
	private double[] s_Pdc; // - simulated DC power
	private double[] s_maxP; // - simulated maximum Ppv based on datasheets
	private double[] s_currentRT; // - simulated running time in hours
	private double[] s_energyTot; // - simulated total power produced in unit KWh
	private double[] s_energyDay; // - simulated power produced for day in unit KWh
	// internally set variables - actuator settings:
	private double[] s_setlimitp; // - simulated setting for active power limit
	private double[] s_setfixedq; // - simulated setting for fixed reactive power
	private double s_allP;
	
	// reference value for Q setpoint, currently set to 10kVAr
	private static final double QNOMREF = 10.0;
	// time between simulated updates in ms:
	private static final long SIMSTEP = 500;
	// internal error messages:
	private static final String _SINGLE_INV = "Poll server thread currently only supports "
			+ "a single inverter.";
	private static final String _PHASENUM = "Phase number must be in range [1-3]";
	private static final String _STRINGNUM = "String number must be in range [1-3]";
	
	
	/**
	 * Boolean to enable periodic polling to stop.
	 */
	private boolean running;


	// constructor
	public SMAPVPollServer(String configFile) {
		
		// NaN means the inverter state is unknown. This way the first successful poll logs
		// "established connection" instead of a state transition.
		pv_state=Double.NaN;
		previous_state=Double.NaN;
		
		configObj = SMASolarConfig.readConfig(configFile);

		LOGID=configObj.getDeviceName();
		blog=new BroadcastLogSender(LOGID, new String[]{"SYSLAB"});
		
		simulate = configObj.hasSimulatedData();
		int numInv = configObj.getNumInverters();
		_DEVICENAMES = new Vector<String>();
		virtualdevs = new PVVirtualDevice[numInv];
		// The inverter index i is both the array position and the id given to the virtual device.
		for (int i=0; i< numInv; i++) {
			String in = configObj.getInverterName(i);
			virtualdevs[i] = new PVVirtualDevice(this, in, i);
			_DEVICENAMES.add(in);
		}
		if (simulate) {
			initSimulation();
		} else {
			initReality();
		}
	}
	
	/**
	 * Starts PV polling.
	 */
	@Override
	public void start() {
		// This Runnable's run() enters runSimulation or runReality, depending on the mode.
		myThreadObj = new Thread(this);
		myThreadObj.start();
		// start real or simulated polling in sub-thread:
		if (!simulate) {
			// In real mode every getter reads through this object, so they depend on start()
			// having created it.
			thread = new SMAPVPollServerThread(configObj);
			javaThread = new Thread(thread);
			// start polling server thread:
			javaThread.start();
		} else {
			// the simulation thread is the one started above from this Runnable:
			javaThread = myThreadObj;
		}
	}

	/**
	 * Stops PV polling.
	 */
	@Override
	public void stop() {
		// Clearing the flag ends each loop after its current sleep. Only javaThread is
		// interrupted, which wakes it early.
		running = false;
		// if thread used, stop it:
		if (javaThread != null) {
			javaThread.interrupt();
			javaThread = null;
			thread = null;
		}
	}
	
	/**
	 * Real mode only allocates the setpoint arrays. The measurement arrays exist only when
	 * simulating, and only simulated getters read them.
	 */
	private void initReality() {
		int num = configObj.getNumInverters();
		s_setlimitp = new double[num];
		s_setfixedq = new double[num];
		for (int i=0; i<num; i++) {
			// initially set limit to max rated power:
			s_setlimitp[i] = configObj.getRatedACPower(i);
			// initially set fixed Q setting to zero
			// (nothing to advertise):
			s_setfixedq[i] = 0.0;
		}
	}

	private void initSimulation() {
		int num = configObj.getNumInverters();
		s_Pac = new double[num];
		s_PFac = new double[num];
		s_fac = new double[num];
		s_Vac = new double[num];
		s_Iac = new double[num];
		s_Vdc = new double[num];
		s_Idc = new double[num];
		s_Pdc = new double[num];
		s_maxP = new double[num];
		s_currentRT = new double[num];
		s_energyTot = new double[num];
		s_energyDay = new double[num];
		s_setlimitp = new double[num];
		s_setfixedq = new double[num];
		// fraction of Ppv in total to be set by server:
		s_allP = 0.5;
		// initial assignment of values:
		for (int i=0; i<num; i++) {
			s_PFac[i] = 1.0;
			s_fac[i] = 50.0;
			s_Vac[i] = 230.0;
			s_Iac[i] = 0.0;
			s_Vdc[i] = 0.0;
			s_Idc[i] = 0.0;
			s_Pdc[i] = 0.0;
			s_maxP[i] = configObj.getRatedACPower(i);
			s_currentRT[i] = 0.0;
			s_energyTot[i] = 0.0;
			s_energyDay[i] = 0.0;
			// initially set limit to max rated power:
			s_setlimitp[i] = configObj.getRatedACPower(i);
			// initially set fixed Q setting to zero
			// (nothing to advertise):
			s_setfixedq[i] = 0.0;
			// Simulated output starts at half of rated power.
			s_Pac[i] = s_maxP[i] * s_allP;
		}
	}

	
	@Override
	public SolarServerConfig getConfig() {
		return configObj;
	}


	@Override
	public int getNumberOfInverters() {
		return configObj.getNumInverters();
	}

	@Override
	public double getACActivePower(int inverter) {
		if (simulate) {
			return s_Pac[inverter]; // total Pac
		} else {
			// Real polling supports only inverter 0; any other index throws.
			if (inverter == 0) {
				return thread.getNumValue("Pac");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getACActivePower(int inverter, int phase) {
		if (simulate) {
			// The simulated total is split evenly across the three phases.
			return (s_Pac[inverter] / 3.0); // total Pac for now - just divide by 3 for phases
		} else {
			if (inverter == 0) {
				switch(phase) {
				case 1:
					return thread.getNumValue("GridMs.W.phsA");
				case 2:
					return thread.getNumValue("GridMs.W.phsB");
				case 3:
					return thread.getNumValue("GridMs.W.phsC");
				default:
					throw new IllegalArgumentException(_PHASENUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}
	
	@Override
	public double getACReactivePower(int inverter) {
		if (simulate) {
			return 0.0; // simulated apparent power equals the active power
		}
		// return total reactive power across all phases:
		return Math.sqrt(Math.pow(getACApparentPower(inverter), 2.0) 
				- Math.pow(getACActivePower(inverter), 2.0));
	}

	@Override
	public double getACReactivePower(int inverter, int phase) {
		if (simulate) {
			return (s_Iac[inverter] / 3.0);
		} else {
			if (inverter == 0) {
				// now calculated per phase:
				return Math.sqrt(Math.pow(getACApparentPower(inverter, phase), 2.0) 
						- Math.pow(getACActivePower(inverter, phase), 2.0));
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}

	}

	@Override
	public double getACApparentPower(int inverter) {
		// for now let's aggregate the phases:
		return getACApparentPower(inverter, 1) +
				getACApparentPower(inverter, 2) +
				getACApparentPower(inverter, 3);
	}

	@Override
	public double getACApparentPower(int inverter, int phase) {
		if (simulate) {
			return (s_Pac[inverter] / 3.0); // total Pac split evenly over the phases
		} else {
			if (inverter == 0) {
				// multiply by 0.001 to get value in kVA from SMA value in VA:
				switch(phase) {
				case 1:
					// Phase current times phase voltage, scaled to kVA. For example, 10 A at 230 V
					// gives 2.3.
					return (0.001 * thread.getNumValue("GridMs.A.phsA") * thread.getNumValue("GridMs.PhV.phsA"));
				case 2:
					return (0.001 * thread.getNumValue("GridMs.A.phsB") * thread.getNumValue("GridMs.PhV.phsB"));
				case 3:
					return (0.001 * thread.getNumValue("GridMs.A.phsC") * thread.getNumValue("GridMs.PhV.phsC"));
				default:
					throw new IllegalArgumentException(_PHASENUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getACFrequency(int inverter) {
		if (simulate) {
			return s_fac[inverter];
		} else {
			if (inverter == 0) {
				return thread.getNumValue("GridMs.Hz");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getACVoltage(int inverter) {
		// returning average values from [V] / 3:
		return (getACVoltage(inverter, 1) +
				getACVoltage(inverter, 2) +
				getACVoltage(inverter, 3))/3.0;
	}

	@Override
	public double getACVoltage(int inverter, int phase) {
		if (simulate) {
			return s_Vac[inverter];
		} else {
			if (inverter == 0) {
				switch(phase) {
				case 1:
					return thread.getNumValue("GridMs.PhV.phsA");
				case 2:
					return thread.getNumValue("GridMs.PhV.phsB");
				case 3:
					return thread.getNumValue("GridMs.PhV.phsC");
				default:
					throw new IllegalArgumentException(_PHASENUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getACCurrent(int inverter) {
		// returning average values from [A] / 3:
		return (getACCurrent(inverter, 1) +
				getACCurrent(inverter, 2) +
				getACCurrent(inverter, 3))/3.0;
	}
	
	@Override
	public double getACCurrent(int inverter, int phase) {
		if (simulate) {
			return (s_Iac[inverter] / 3.0); // total Iac for now - just divide by 3 for phases
		} else {
			if (inverter == 0) {
				switch(phase) {
				case 1:
					return thread.getNumValue("GridMs.A.phsA");
				case 2:
					return thread.getNumValue("GridMs.A.phsB");
				case 3:
					return thread.getNumValue("GridMs.A.phsC");
				default:
					throw new IllegalArgumentException(_PHASENUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getACPowerFactor(int inverter) {
		if (simulate) {
			return s_PFac[inverter];
		} else {
			if (inverter == 0) {
				return thread.getNumValue("GridMs.TotPFPrc");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getACPowerFactor(int inverter, int phase) {
		// The inverter doesn't really have this feature right - let's
		// return same result for all phases:
		if (simulate) {
			return s_PFac[inverter];
		} else {
			if (inverter == 0) {
				return thread.getNumValue("GridMs.TotPFPrc");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public int getNumberOfStrings(int inverter) {
		if (simulate) {
			// The simulation reports 3 strings for every inverter.
			return 3; // faking with 3 for debugging...
		} else {
			if (inverter == 0) {
				return configObj.getInverter(0).getNumStrings();
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getDCVoltage(int inverter, int string) {
		if (simulate) {
			return s_Vdc[inverter]; // total Vdc for now
		} else {
			// get num strings:
			int ns = configObj.getInverter(0).getNumStrings();
			if (inverter == 0) {
				// Only inverters configured with 3 or 4 strings are supported. Any other count
				// throws, whatever string number is given.
				switch(ns) {
				case 3:
					switch(string) {
					case 1:
						return thread.getNumValue("A.Ms.Vol");
					case 2:
						return thread.getNumValue("A.Ms.Vol");
					case 3:
						// TODO might be replaced with real 3rd string
						// measurement some day...
						return thread.getNumValue("B.Ms.Vol");
					default:
						throw new IllegalArgumentException(_STRINGNUM);
					}
				case 4:
					switch(string) {
					case 1:
						return thread.getNumValue("A.Ms.Vol");
					case 2:
						return thread.getNumValue("A.Ms.Vol");
					case 3:
						return thread.getNumValue("A.Ms.Vol");
					case 4:
						// TODO might be replaced with real 4th string
						// measurement some day...
						return thread.getNumValue("B.Ms.Vol");
					default:
						throw new IllegalArgumentException(_STRINGNUM);
					}
				default:
					throw new IllegalArgumentException(_STRINGNUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}
	

	@Override
	public double getDCCurrent(int inverter, int string) {
		if (simulate) {
			return (s_Idc[inverter]);
		} else {
			// get num strings:
			int ns = configObj.getInverter(0).getNumStrings();
			if (inverter == 0) {
				switch(ns) {
				case 3:
					switch(string) {
					case 1:
						return thread.getNumValue("A1.Ms.Amp");
					case 2:
						return thread.getNumValue("A2.Ms.Amp");
					case 3:
						return thread.getNumValue("B1.Ms.Amp");
					default:
						throw new IllegalArgumentException(_STRINGNUM);
					}
				case 4:
					switch(string) {
					case 1:
						return thread.getNumValue("A1.Ms.Amp");
					case 2:
						return thread.getNumValue("A2.Ms.Amp");
					case 3:
						return thread.getNumValue("A3.Ms.Amp");
					case 4:
						return thread.getNumValue("B1.Ms.Amp");
					default:
						throw new IllegalArgumentException(_STRINGNUM);
					}
				default:
					throw new IllegalArgumentException(_STRINGNUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getDCPower(int inverter) {
		if (simulate) {
			return s_Pdc[inverter]; // total Pdc for now
		} else {
			if (inverter == 0) {
				// for the 2 DC inputs TODO has to deal with this
				// better when 3 will arise...
				return thread.getNumValue("A.Ms.Watt") 
						+ thread.getNumValue("B.Ms.Watt");
				
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getDCPower(int inverter, int string) {
		if (simulate) {
			return s_Pdc[inverter]; // total Pdc for now
		} else {
			// get num strings:
			int ns = configObj.getInverter(0).getNumStrings();
			if (inverter == 0) {
				switch(ns) {
				case 3:
					switch(string) {
					case 1:
						// TODO might be replaced with real 1st string
						// measurement some day...
						return thread.getNumValue("A.Ms.Watt")/2;
					case 2:
						// TODO might be replaced with real 2nd string
						// measurement some day...
						return thread.getNumValue("A.Ms.Watt")/2;
					case 3:
						// TODO might be replaced with real 3rd string
						// measurement some day...
						return thread.getNumValue("B.Ms.Watt");
					default:
						throw new IllegalArgumentException(_STRINGNUM);
					}
				case 4:
					switch(string) {
					case 1:
						// TODO might be replaced with real 1st string
						// measurement some day...
						return thread.getNumValue("A.Ms.Watt")/3;
					case 2:
						// TODO might be replaced with real 2nd string
						// measurement some day...
						return thread.getNumValue("A.Ms.Watt")/3;
					case 3:
						// TODO might be replaced with real 3rd string
						// measurement some day...
						return thread.getNumValue("A.Ms.Watt")/3;
					case 4:
						// TODO might be replaced with real 4th string
						// measurement some day...
						return thread.getNumValue("B.Ms.Watt");
					default:
						throw new IllegalArgumentException(_STRINGNUM);
					}
				default:
					throw new IllegalArgumentException(_STRINGNUM);
				}
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getOperatingTime(int inverter) {
		if (simulate) {
			return 100.1;
		} else {
			if (inverter == 0) {
				return thread.getNumValue("Mt.TotTmh");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getFeedInTime(int inverter) {
		if (simulate) {
			return 100.1;
		} else {
			if (inverter == 0) {
				return thread.getNumValue("Mt.TotOpTmh");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getActivePowerLimit(int inverter) {
		// not implemented for SMA devices.
		return 0.0;
	}

	@Override
	public double getFaultCurrent(int inverter) {
		if (simulate) {
			return 0.01;
		} else {
			if (inverter == 0) {
				return thread.getNumValue("Iso.FltA");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public int getNumberOfGridSwitchOns(int inverter) {
		if (simulate) {
			return 174;
		} else {
			if (inverter == 0) {
				return (int)thread.getNumValue("Op.GriSwCnt");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public int getGridRelayStatus(int inverter) {
		if (simulate) {
			return 1;
		} else {
			if (inverter == 0) {
				// Only the exact text "Cls" reports closed (1). Null or any other value gives 0.
				String s = thread.getStringValue("Op.GriSwStt");
				if (s != null) {
					if (s.equals("Cls")) {
						// grid relay closed
						return 1;
					}
				}
				// default to 0:
				return 0;
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getIsolationResistance(int inverter) {
		if (simulate) {
			return 3000.0;
		} else {
			if (inverter == 0) {
				return thread.getNumValue("Riso");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getTotalkWh(int inverter) {
		if (simulate) {
			return s_energyTot[inverter];
		} else {
			if (inverter == 0) {
				return thread.getNumValue("E-total");
			} else {
				throw new IllegalArgumentException(_SINGLE_INV);
			}
		}
	}

	@Override
	public double getDaykWh(int inverter) {
		// not implemented for SMA devices.
		return 0.0;
	}

	  @Override
	  public void run()
	  {
	  	running = true;
	  	if (simulate) {
	  		// if simulated data is used, run that:
	  		runSimulation();
	  	} else {
	  		// else just some safe polling:
	  		runReality();
	  	}
	  }

	/**
	 * Run simulation loop
	 */
	private void runSimulation() {
	  	while (running) {
	  		// not polling too often so a sleep(500) should do it:
	  	  // pause some time, then continue:
	  		try {
	          // On interrupt the flag is restored and the loop is told to stop. The update below
	          // still runs once more before the loop exits.
	          Thread.sleep(SIMSTEP);
	        } catch (InterruptedException e) {
	          // restore the interrupted status
	          Thread.currentThread().interrupt();
	          running = false;
	        }
	        // update dampened system base setpoint:
	        s_allP = s_allP + (Math.random() - 0.5 - (0.1*s_allP-0.05)) / 10;
	        for (int i=0; i<configObj.getNumInverters(); i++) {
	        	// time is passing - add increment in hours:
	    		double time_in_hours = ((double)SIMSTEP) / (60.0*60.0*1000.0);
	    		s_currentRT[i] += time_in_hours;
	    		// Energy is accumulated from the Pac of the previous step, before this step
	    		// adjusts it.
	    		s_energyTot[i] += s_Pac[i] * time_in_hours;
	    		s_energyDay[i] += s_Pac[i] * time_in_hours;
	        	// distribute power over inverters by letting setpoints depend
	        	// on inverter max power rating:
	        	double s_diff = s_allP*s_maxP[i] - s_Pac[i];
	    		s_Pac[i] += 0.1*s_diff;
	    		// The noise is at most ±2.5% of the inverter's rated power.
	    		s_Pac[i] += 0.05 * (Math.random() - 0.5) * s_maxP[i];
	    		// Pac kept between 0 and max power:
	    		s_Pac[i] = Math.max(0.0, Math.min(s_maxP[i], s_Pac[i]));
	    		
	        }
	  	}
	}

	/**
	 * Regularly poll state from inverter and log if changed, report
	 * connection changes...
	 */
	private void runReality() {
		while (running) {
			previous_state=pv_state; // move current state to previous state storage
			try {
				// Any exception while reading the mode is treated as an unknown state. The next
				// check then counts it as lost connection.
				pv_state=getInverterState(0).getStatus().status; // get new state
			} catch (Exception e) {
				pv_state=Double.NaN;
			}
			// connected if known PV state:
			known_pvstate=!Double.isNaN(pv_state);

			if (known_pvstate) {
				if (Double.isNaN(previous_state)) {
					blog.send("Poll server established connection to inverter",20);
				} else {
					// Statuses are small whole numbers from getInverterState, so comparing the
					// doubles exactly is reliable here.
					if (previous_state != pv_state) {
						int i=0;
						for (i=0;i<STATETRTABLE.length;i++) {
							if (
									(previous_state==STATETRTABLE[i][0]
											||
											previous_state==-9223372036854775808l
											)
									&&
									(pv_state==STATETRTABLE[i][1])
									)
								blog.send(STATETRMSGS[i],20);
						}
					}
				}
			} else {
				if (!Double.isNaN(previous_state))
					blog.send("Poll server lost connection to inverter",30);
			}

			previous_state=pv_state;
			
			// pause some time, then continue:
			try {
				// This sets the poll and log rate of the state check to about once per second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// restore the interrupted status
				Thread.currentThread().interrupt();
				// The interrupt status is restored so callers up the stack still see it, and the
				// loop ends.
				running = false;
			}
		}
	}

	/**
	 * Get PV Operating Mode
	 * @return Operating Mode
	 */				
	@Override
	public PVOpMode getOpMode() {
		// not implemented for SMA units
		return null;
	}

	@Override
	public PVInverterState getInverterState(int inverter) {
		if (simulate) {
			// assume MPP tracking representing energy producing state.
			return new PVInverterState(2);
		} else {
			String mo = thread.getStringValue("Mode");
			int mv = 0;
			if (mo!=null) {
				// "MPP" maps to 2, "Warten" maps to 1, and null or any other text maps to 0. These
				// are the values that STATETRTABLE matches on.
				if (mo.equalsIgnoreCase("MPP")) mv = mv | 2;
				if (mo.equalsIgnoreCase("Warten")) mv = mv | 1;
			}
			return new PVInverterState(mv);
		}
	}

	/**
	 * Demand AC active power limit setting
	 * @param d - the demanded value in units [W]
	 */					
	@Override
	public void setPacLimit(double d) {
		// TODO limits?
		s_setlimitp[0] = d;
		// The setting is always stored for inverter 0, so getPacLimit returns it in both modes.
		// The device is written only in real mode.
		if (!simulate) {
			thread.setChannelValue("P-W", d);
		}
	}

	/**
	 * Demand a fixed reference reactive power {@code Q}.
	 * @param d fixed reactive power in units of kVAr.
	 */
	@Override
	public void setFixedQ(double d) {
		// 100 units here corresponds to 10kVAr, actual setpoint is a percentage
		// of nominal Q reference
		s_setfixedq[0] = d;
		if (!simulate) {
			// The channel takes a percentage of QNOMREF. For example, d = 5 kVAr sends 50.0 and d
			// = -10 sends -100.0.
			thread.setChannelValue("Q-VArNom", 100.0 * (d / QNOMREF));
		}
	}
	
	@Override
	public double getPacLimit(int inverter) {
		// Only index 0 holds a stored setpoint; any other index throws.
		if (inverter == 0) {
			// only one inverter:
			return s_setlimitp[0];
		} else {
			throw new IllegalArgumentException(_SINGLE_INV);
		}
	}
	
	@Override
	public double getQSetpoint(int inverter) {
		if (inverter == 0) {
			// only one inverter:
			return s_setfixedq[0];
		} else {
			throw new IllegalArgumentException(_SINGLE_INV);
		}
	}

	
	
	@Override
	public String getDERName(int i) {
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		return null;
	}

	@Override
	public String getPollServerName() {
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		return null;
	}
}
