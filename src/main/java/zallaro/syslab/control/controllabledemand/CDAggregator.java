package zallaro.syslab.control.controllabledemand;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Aggregates a set of controllable demands behind one RMI name: data requests sum the units' data,
 * control signals are split back across the units.
 */
public class CDAggregator implements ControllableDemandAPIPlain, ControllableDemandAggregatorAPIPlain, Runnable
{
	/**
	 * Shared by all instances because it is static.
	 */
	private static Logger logger = LogManager.getLogger(CDAggregator.class);

	//the controllable demands to aggregate control for
	private Map<String, ControllableDemandAPI> controllableDemands = new TreeMap<String, ControllableDemandAPI>();
	
	//the data of the controllable demands
	private Map<String, ControllableDemandData> controllableDemandsData = new TreeMap<String, ControllableDemandData>();

	//aggregated controllable demand data
	private ControllableDemandData cddTotal = new ControllableDemandData(0, 0, 0, 0, 0, false, 0.0, 0, 0, 0);
	
	//new controllable demands to aggregate control for; these are stored here until
	//the next data request moves them into controllableDemands
	private Map<String, ControllableDemandAPI> newControllableDemands = new TreeMap<String, ControllableDemandAPI>();

	//RMI name of this aggregator
	private String rmiName;
	
	//true if we are to start the RMI registry
	private boolean startRegistry = false;
	
	//hierarchy: address of the parent node
	private String parentAggregatorAddress;
	
	public CDAggregator(String rmiName, String parentAggregatorAddress, boolean startRegistry)
	{
		this.rmiName = rmiName;
		this.parentAggregatorAddress = parentAggregatorAddress;
		this.startRegistry = startRegistry;
	}

	public void run()
	{
		//start a RMI registry if requested
		if (startRegistry)
		{
			CDUtils.initControllableDemandRMIRegistry();
		}

		//start the aggregator helper, which publishes itself with the registry
		//and forwards calls to this object
		CDAggregatorHelper cdAggregatorHelper = new CDAggregatorHelper(this, rmiName, parentAggregatorAddress);
		
		//invoke the thread
		new Thread(cdAggregatorHelper).start();
	}

	//SHARED METHODS
	
	public boolean checkAvailability()
	{
		//will always be available
		return true;
	}

	/**
	 * Not added to controllableDemands directly, so the set of units only changes at the start of
	 * a data request; a signal is thus always split over units whose data was just fetched. A
	 * repeat subscription under the same address replaces the earlier stub.
	 */
	public synchronized void subscribeToAggregation(String address)
	{
		//lookup the controllable demand at the address
		ControllableDemandAPI controllableDemand = (ControllableDemandAPI) CDUtils.lookupObjectWithRetry(address);

		//add it to the newControllableDemands map
		newControllableDemands.put(address, controllableDemand);
	}
	
	//get the data for controllable demand and storage units controlled in aggregate by this object
	public synchronized ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr)
	{
		//transfer new controllable demand subscriptions into the controllable demands map
		controllableDemands.putAll(newControllableDemands);
		
		//delete the new controllable demand subscriptions
		newControllableDemands.clear();
		
		//reset the aggregated data and initialize with duration and timestamp
		cddTotal = new ControllableDemandData(cddr.getTimestamp(),
	              cddr.getDuration(),
	              0,
	              0,
	              0,
	              false,
	              0.0,
	              0,
	              0,
	              0);

		//loop over the controllable demands being aggregated and add
		//to the 'cddTotal' aggregated data; note: we count instances
		//where the individual units have continuous control, such that
		//the aggregated data only gets the property if at least half
		//of the units have it
		int unitsWithContinuousControl = 0;
		
		//list of client RMI names that do not seem to be available anymore; they'll
		//be removed from controllableDemands and controllableDemandsData at the end
		List<String> unavailableClients = new ArrayList<String>();
		
		// Units whose call throws RemoteException are only collected here and removed after the
		// loop, because removing from the TreeMap while iterating its key set would break the
		// iteration.
		for (String clientRMIName : controllableDemands.keySet())
		{
			try
			{
				//lookup the individual controllable demand
				ControllableDemandAPI cd = controllableDemands.get(clientRMIName);
		
				//get its data
				ControllableDemandData cddSingle = cd.getControllableDemandData(cddr);
				
				//store it in controllableDemandsData for later use
				controllableDemandsData.put(clientRMIName, cddSingle);
		
				//adjust the aggregated consumption data according to the single consumption data
				cddTotal.adjustOptimalEnergyConsumption(cddSingle.getOptimalEnergyConsumption());
				// The totals start from zero in the fresh cddTotal, so each unit's values are
				// added once per request; e.g. units with maximum 3 Wh and 5 Wh give a total
				// maximum of 8 Wh.
				cddTotal.adjustMaximumEnergyConsumption(cddSingle.getMaximumEnergyConsumption());
				cddTotal.adjustMinimumEnergyConsumption(cddSingle.getMinimumEnergyConsumption());
				cddTotal.adjustContinuousControlDeviation(cddSingle.getContinuousControlDeviation());
				cddTotal.adjustExpectedEnergyConsumption(cddSingle.getExpectedEnergyConsumption());
				cddTotal.adjustExpectedEnergyConsumptionDeviation(cddSingle.getExpectedEnergyConsumptionDeviation());
				//keep track of the number of devices
				cddTotal.adjustNumberOfDevices(cddSingle.getNumberOfDevices());
				
				//keep track of the number of units that have continuous control
				if (cddSingle.hasContinuousControl())
				{
					unitsWithContinuousControl++;
				}
			} catch (RemoteException e)
			{
				// A single failed call drops the unit for good; it only returns by subscribing
				// again.
				logger.info("Problem calling getControllableDemandData() on " + clientRMIName + "; ignoring device from now on");
				unavailableClients.add(clientRMIName);
			}
		}
		
		//remove unavailable clients
		for (String unavailableClient : unavailableClients)
		{
			controllableDemands.remove(unavailableClient);
			controllableDemandsData.remove(unavailableClient);
		}
		
		//do we have 1/2+ of all units that can have their continuous control property set true?
		if (unitsWithContinuousControl * 2 >= controllableDemands.size())
		{
			//yes, set the continuous control property of the aggregated data to true
			cddTotal.setHasContinuousControl(true);
		}
		
		// The same object is kept as cddTotal, and setControllableDemandSignal later splits its
		// goal relative to this optimal total, so a data request should come before each signal.
		return cddTotal;
	}

	//distribute the received consumption goal among the attached units: units without
	//flexibility in the required direction get their optimal consumption, the remaining
	//difference is split among the flexible units in proportion to their available
	//deviation; units that cannot be reached are dropped
	public synchronized void setControllableDemandSignal(ControllableDemandSignal cds)
	{
		//the desired energy consumption
		double energyConsumptionGoal = cds.getEnergyConsumptionGoal();

		//map containing the individual consumption goals after distribution among the
		//attached units
		Map<String, Double> individualGoals = new TreeMap<String, Double>();
		
		//the difference between the desired consumption and the calculated optimal 
		//consumption
		double remainingConsumptionGoal = energyConsumptionGoal - cddTotal.getOptimalEnergyConsumption();
		
		//data for remaining units' available energy consumption deviations relative to optimal values
		List<FlexibleUnitData> flexibleUnitsData = new ArrayList<FlexibleUnitData>();
		
		//establish adjustment potential and allocate optimal consumption goals for the
		//devices that don't have flexibility
		for (String clientRMIName : controllableDemands.keySet())
		{
			// Relies on every unit in controllableDemands having data from the last data request;
			// a unit added without that request would give a null here.
			ControllableDemandData cddSingle = controllableDemandsData.get(clientRMIName);
			double expConsumption = cddSingle.getOptimalEnergyConsumption();

			// The sign of the overall difference picks the direction for all units: with a goal
			// above the optimal total only headroom up to maximum counts, below it only headroom
			// down to minimum.
			if (remainingConsumptionGoal >= 0.0)
			{
				//add available adjustment of flexible unit taking maximumEnergyConsumption into account
				if (cddSingle.getMaximumEnergyConsumption() > cddSingle.getOptimalEnergyConsumption())
				{
					FlexibleUnitData fud = new FlexibleUnitData(clientRMIName, cddSingle.getMaximumEnergyConsumption() - cddSingle.getOptimalEnergyConsumption());
					flexibleUnitsData.add(fud);
				} else
				{
					// A unit without headroom in the required direction is held at its optimal
					// consumption.
					individualGoals.put(clientRMIName, expConsumption);
				}
			} else
			{
				//add available adjustment of flexible unit taking minimumEnergyConsumption into account
				if (cddSingle.getMinimumEnergyConsumption() < cddSingle.getOptimalEnergyConsumption())
				{
					FlexibleUnitData fud = new FlexibleUnitData(clientRMIName, cddSingle.getOptimalEnergyConsumption() - cddSingle.getMinimumEnergyConsumption());
					flexibleUnitsData.add(fud);
				} else
				{
					individualGoals.put(clientRMIName, expConsumption);
				}
			}
		}
		
		//create the final goal adjustments that remainingConsumptionGoal will be broken down in
		Map<String, Double> goalAdjustments = calculateGoalAdjustments(Math.abs(remainingConsumptionGoal), flexibleUnitsData);

		//generate the control goal for the flexible units
		for (String clientRMIName : goalAdjustments.keySet())
		{
			ControllableDemandData cddSingle = controllableDemandsData.get(clientRMIName);
			if (remainingConsumptionGoal >= 0.0)
			{
				// For an upward goal the share is added to the optimal value; with the shares
				// computed from absolute values, the sign is applied here.
				double goal = cddSingle.getOptimalEnergyConsumption() + (double)goalAdjustments.get(clientRMIName);
				individualGoals.put(clientRMIName, goal);
			} else
			{
				double goal = cddSingle.getOptimalEnergyConsumption() - (double)goalAdjustments.get(clientRMIName);
				individualGoals.put(clientRMIName, goal);
			}
		}
		
		logger.info(rmiName + ": Received control signal to distribute " + energyConsumptionGoal + " Wh");
		
		//we'll use this for checking how much we allocated in total
		double consumptionGoalCheck = 0.0;

		//calculate new control signals
		Map<String, ControllableDemandSignal> signals = new TreeMap<String, ControllableDemandSignal>();
		// Every unit needs an entry in individualGoals here, either its fixed optimum or optimum
		// plus or minus its share; a missing entry would fail on unboxing.
		for (String clientRMIName : controllableDemands.keySet())
		{
			//get the single control demand data
			ControllableDemandData cddSingle = controllableDemandsData.get(clientRMIName);
			
			//the goal allocated to this unit
			double goal = individualGoals.get(clientRMIName);
			//increment consumptionGoalCheck so we can see in the end whether we've allocated more or less than what was requested
			consumptionGoalCheck += goal;
				
			logger.info("\tallocating " + goal + " Wh to unit " + clientRMIName + " (opt: " + cddSingle.getOptimalEnergyConsumption() + " Wh" + " / max: " + cddSingle.getMaximumEnergyConsumption() + " Wh" + " / min: " + cddSingle.getMinimumEnergyConsumption() + " Wh)");

			//set new control signal
			signals.put(clientRMIName, new ControllableDemandSignal(goal, cds.getTimestamp(), cds.getDuration()));
		}
		
		// The total differs from the requested goal whenever the requested difference exceeds the
		// units' combined headroom, since shares are capped at each unit's deviation.
		logger.info("\ttotal allocation: " + consumptionGoalCheck + " Wh");
		
		//send control signals to subordinate units
		List<String> unavailableClients = new ArrayList<String>();
		// Signals are all computed before any is sent, so a failing unit does not change what the
		// others receive in this round.
		for (String clientRMIName : signals.keySet())
		{
			ControllableDemandAPI cd = controllableDemands.get(clientRMIName);
			ControllableDemandSignal signal = signals.get(clientRMIName);
			try
			{
				cd.setControllableDemandSignal(signal);
			} catch (RemoteException e)
			{
				logger.info("Problem calling setControllableDemandSignal() on " + clientRMIName + "; ignoring device from now on");
				unavailableClients.add(clientRMIName);
			}						
		}
		
		//remove unavailable clients
		for (String unavailableClient : unavailableClients)
		{
			controllableDemands.remove(unavailableClient);
			controllableDemandsData.remove(unavailableClient);
		}
	}
	
	//for each FlexibleUnitData, determine how much the unit will
	//have to adjust its consumption; when done, return the list
	//of adjustments to make
	private Map<String, Double> calculateGoalAdjustments(double requestedAdjustment, List<FlexibleUnitData> flexibleUnitsData)
	{
		//check how much total adjustment is possible
		double totalAvailableAdjustment = 0.0;
		// With no flexible units the total stays 0 and the ratio below is a division by zero; the
		// adjustment loop then runs over an empty list, so the result is an empty map.
		for (FlexibleUnitData fud : flexibleUnitsData)
		{
			totalAvailableAdjustment += fud.getMaximumDeviation();
		}
		
		//now calculate how much each unit can consider its own adjustment
		//in relation to available power control
		double ratio = Math.min(1.0, requestedAdjustment/totalAvailableAdjustment);
		
		//create map containing handed out adjustments and return it
		Map<String, Double> adjustments = new TreeMap<String, Double>();
		for (FlexibleUnitData fud : flexibleUnitsData)
		{
			// Share proportional to headroom: requesting 6 Wh from units with deviations 2 and 4
			// gives ratio 1.0 and adjustments 2 and 4; requesting 12 caps the ratio at 1.0, so
			// still 2 and 4, each unit's full deviation.
			double adjustment = ratio * fud.getMaximumDeviation();
			adjustments.put(fud.getName(), adjustment);
		}
		
		return adjustments;
	}
	
	/**
	 * Name of a unit paired with how far it can move from its optimal consumption in the current
	 * direction.
	 */
	protected class FlexibleUnitData
	{
		private String name;
		private double maximumDeviation;
		
		public FlexibleUnitData(String name, double maximumDeviation) 
		{
			this.name = name;
			this.maximumDeviation = maximumDeviation;
			
			// Only units with headroom are built here, so a positive deviation keeps the ratio
			// above free of a zero or negative divisor; the setter does not recheck this.
			if (maximumDeviation <= 0.0)
			{
				throw new IllegalArgumentException("maximumDeviation must be > 0");
			} 
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double getMaximumDeviation() {
			return maximumDeviation;
		}

		public void setMaximumDeviation(double maximumDeviation) {
			this.maximumDeviation = maximumDeviation;
		}
	}
	
	/**
	 * Arguments: RMI name, whether to start the registry, and an optional parent aggregator
	 * address under which this node subscribes.
	 */
	public static void main(String[] args)
	{
		//we need the RMI name of this node
		if (args.length < 2)
		{
			PrintStream out = System.out;
			out.println("Usage: CDAggregator <rmi name> <start registry: true|false> [<parent registry>]");
			System.exit(1);
		}
		
		//should we start the registry?
		boolean startRegistry = args[1].equalsIgnoreCase("true") ? true : false;
		
		//parent aggregator address?
		String parentAggregatorAddress = null;
		if (args.length >= 3)
		{
			parentAggregatorAddress = args[2];
		}
		
		//create aggregator
		CDAggregator aggregator = new CDAggregator(args[0], parentAggregatorAddress, startRegistry);
		
		//run the aggregator
		new Thread(aggregator).start();
	}
}
