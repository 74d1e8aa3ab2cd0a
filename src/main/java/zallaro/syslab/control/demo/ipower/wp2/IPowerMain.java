package zallaro.syslab.control.demo.ipower.wp2;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Random;

import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

/**
 * Controller for one activation window read from the whiteboard. It runs one loop thread per
 * restart and exits the process once the window has passed.
 */
public class IPowerMain implements Runnable {
	
	private static final long UPDATE_FREQUENCY_ms = 60000L; // Update rate is once every minute, i.e. once every 60000 mili seconds (60 sec)
	
	// Whiteboard Client IO Keys
	private static final String WB_FLEXHOUSE_CONSUMPTION = "flexHousePower_kW";
	private static final String WB_FEEDER_CONCUMPTION_PCC = "feeder_consumption_pcc_kW";
	private static final String WB_AGGREGATOR_CONSUMPTION = "aggregator_consumption_kW";
	private static final String WB_DIESEL_GENERATION = "diesel_generation_kW"; // Virtual generator output
	private static final String WB_NON_FLEX_LOAD = "non_flexible_load_kW";
	private static final String WB_ACTIVATION_START_TIME = "TactUTC";
	private static final String WB_ACTIVATION_DELTA_TIME = "Dacts";
	
	// Bay Numbers
	private static final int GRID_BAY_NO = 0;
	private static final int DIESEL_BAY_NO = 1; // Actually refers to the virtual generator 
	private static final int DUMPLOAD_BAY_NO = 2;
	/**
	 * Shares bay 2 with the dumpload, but it is read from substation_715, not substation_319.
	 */
	private static final int FLEXHOUSE_BAY_NO = 2;
	
	/**
	 * 
	 * Simulated values
	 * 
	 */
	
	// Simulated diesel generation profile, one value per minute of the activation.
	private static final double[] DIESEL_SIMULATED = {29.3987934700000,29.0013457300000,30.5327705800000,29.0053947500000,29.2381170100000,
		30.5836171400000,30.1359441800000,30.5967473600000,30.2047320300000,29.2991028600000,
		29.1861519900000,30.4963676000000,29.0288098400000,30.8866590400000,30.4907019700000,
		29.9877214900000,29.7032261100000,30.0656171900000,33.2266778200000,29.5875633400000,
		29.8434060700000,33.3151023000000,32.0098460500000,30.7520883800000,34.0173349100000,
		31.9509504200000,31.6942036800000,30.6221562000000,30.3350699000000,29.6315859700000,
		30.9770804600000,30.3468975700000,32.0477552400000,31.0823718100000,33.1689915700000,
		32.9105824000000,31.5640103200000,31.1172362900000,32.5521658100000,30.2534923700000,
		28.7736987000000,27.4308870000000,27.6996773000000,27.4281975700000,28.6756290200000,
		27.3219064800000,27.0364388000000,28.6529783000000,27.6765711600000,28.4615871600000,
		27.7481107600000,28.3695407100000,25.5355506400000,28.5658641300000,29.9535609400000,
		29.1392893400000,29.0108965800000,27.8602687100000,28.2809980800000,28.3442495500000,
		31.4963928800000,30.5695315000000,31.0477478100000,31.2252249600000,30.9193465800000,
		32.2368367100000,33.9383493400000,30.0766657500000,31.5283402600000,29.9576208500000,
		32.7025082100000,32.8099115000000,29.7374570300000,33.3436844800000,30.3153015500000,
		31.6268189800000,32.4989292000000,31.5471887500000,33.6956658100000,34.1525578800000,
		31.5383177200000,29.4929337900000,31.0350070100000,30.5518899900000,30.6352466400000,
		30.2723051900000,31.4781889000000,33.5066296600000,30.6841526100000,31.1194843400000,
		32.5664750000000,32.6128214200000,31.8855409900000,32.4260164900000,32.2707260200000,
		31.0182421200000,31.8288930300000,31.1008694800000,30.5001314800000,32.0347454600000,
		31.4674535900000,31.2128794600000,31.6917274600000,32.3876946900000,31.7929345700000,
		31.5945513700000,31.6797849600000,31.4512203100000,30.6255337600000,32.1867817100000,
		32.8089069500000,30.8659014200000,33.3277584300000,31.2237524500000,31.1562496400000,
		30.5023993400000,30.6076631300000,30.4470253100000,31.7539054500000,32.9970263200000};
	
	/**
	 * Holds one value per minute of the activation, like DIESEL_SIMULATED. Both arrays are indexed
	 * by the same iteration, so they must keep the same length.
	 */
	private static final double[] NON_FLEX_LOAD_SIMULATED = {15.6922492600000,14.9686366000000,15.2244605600000,14.8183707600000,14.4897083000000,
		13.4635057300000,15.3131395000000,14.8566577300000,14.9013285500000,15.2028026900000,
		14.2903257700000,14.6352773800000,15.5736639200000,15.2989323200000,14.3593593700000,
		13.8983678800000,14.7143768400000,15.1069982400000,15.4711884700000,15.0468627500000,
		14.4388441400000,15.1530789100000,14.4138325700000,14.5195167200000,14.6731324900000,
		14.3853031800000,14.8645174400000,14.5500249700000,14.8571569300000,14.7687892300000,
		14.7951073900000,14.7482305100000,15.6166485600000,15.3051526100000,15.0295360800000,
		14.2665266300000,14.1870983700000,14.0176237900000,16.3025978800000,15.4861874100000,
		15.1284904800000,14.5128797700000,14.4268178100000,15.2738197500000,15.7825419900000,
		14.1533281700000,14.7753013200000,14.9578539600000,14.0040014100000,15.4206228300000,
		14.7926705400000,15.9560904200000,14.8045506300000,15.2045910400000,14.4287859200000,
		14.6875681100000,14.4156385800000,15.1962876400000,15.6509197500000,14.7031791200000,
		15.2181877000000,14.7478187600000,15.0510538600000,15.5981252700000,15.0601414100000,
		14.4815783000000,14.5714483800000,14.9150628500000,14.9041658600000,14.5670924000000,
		15.0903320700000,15.6332642400000,14.8744153600000,14.8977149700000,13.8992390500000,
		14.6127434500000,14.3033637100000,14.8068826700000,15.2627931800000,15.7616346400000,
		15.8992472300000,14.9415578700000,14.8399019100000,15.4087581400000,15.2450795900000,
		15.3826255800000,15.3891395200000,14.2598474100000,15.2701819800000,14.9542304900000,
		14.6198738100000,14.6532022800000,15.6407288800000,14.5951311900000,14.3815908200000,
		15.1073432200000,16.0053858800000,15.0127772200000,15.1541497200000,14.5308763900000,
		15.8371079800000,15.0624940900000,15.2650506300000,14.5239658900000,15.4270214100000,
		15.1945728700000,14.4219994600000,15.0198700600000,14.7747007000000,15.0546239700000,
		14.8747235800000,14.9050491700000,14.4835432400000,14.8383540400000,15.3832634300000,
		15.8723365900000,14.4197400400000,16.1887059300000,15.7630389800000,15.0842537500000};
	
	private boolean isRunning = false;
	private boolean simulate = false;
	private DEIFDieselGensetRMIClient diesel = null;
	private GenericLoadRMIClient dumpload = null;
	private StandardSubstationRMIClient substation_319 = null;
	private StandardSubstationRMIClient substation_715 = null;

	/**
	 * CTOR
	 */
	public IPowerMain() {
		try {
			// Starts the loop thread from inside the constructor. A RemoteException here leaves no
			// loop running, but the shutdown hook is still installed.
			restart();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Insert shutdown hook that runs the shutdown procedure
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					shutdown();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	private void restart() throws RemoteException {
		// Cleared before the new thread sets it true, so a running loop and a new one do not both
		// see it as set.
		isRunning = false;

		// Find out whether an activation is upcoming, if not stop the control
		try {
			long now = System.currentTimeMillis();
			// Whiteboard times are in seconds, so they are scaled to milliseconds to compare with
			// System.currentTimeMillis().
			long activationStartTime = 1000*WhiteboardIO.readLongValue(WB_ACTIVATION_START_TIME);
			long activationDeltaTime_ms = 1000*WhiteboardIO.readLongValue(WB_ACTIVATION_DELTA_TIME);
			
			// The window end is start plus delta. If a read fails, the check is skipped and the
			// loop starts anyway.
			if (now > (activationStartTime + activationDeltaTime_ms)) {
				System.out.println("No upcoming activation. Controller has finished ... Closing down");
				System.exit(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// With simulate false, startup() runs, but it connects nothing, so every device client
		// stays null.
		if (!simulate) {
			startup();
		}
		
		// Start on this instance
		new Thread(this).start();
	}

	private void startup() throws RemoteException {
		// No clients are connected here; the device clients stay unset
	}

	private void shutdown() throws RemoteException {
		System.out.println("Shutting down ...");
		System.out.println("Done!");
	}

	/**
	 * This is the control main loop. Different values from the FlexHouse, Dumpload, General Consumption etc. come in. And the appropriate values are calculated. 
	 */
	@Override
	public void run() {
		// Only restart() sets it false again. The loop returns once the window has passed and
		// restart() has been called.
		isRunning = true;
		Random rand = new Random();
		// These should be initialised.
		long now = 0L;
		long activationStartTime = 0L;
		long activationDeltaTime_ms = 0L;
		float diesel_generation_kW = 0.0f;
		float non_flexible_load_kW = 0f;
		float feeder_consumption_pcc_kW = 0.0f;
		float aggregator_consumption_kW = 0.0f; // From the consumer units present at the PCC (K17)
		float flexhouseLoad_kW = 0.0f;
		float dumpload_power_kW = 0f;
		boolean isActivated = false; // Initialised to false;
		int iteration = 0;
		// Milliseconds already spent sleeping in this cycle, taken off the final sleep so each
		// cycle stays about UPDATE_FREQUENCY_ms long.
		long update_time_shift = 0;

		// Main loop
		while (isRunning) {
			try {
				now = System.currentTimeMillis();
				// Get the activation time from the whiteboard
				activationStartTime = (1000* WhiteboardIO.readLongValue(WB_ACTIVATION_START_TIME));
				activationDeltaTime_ms = (1000* WhiteboardIO.readLongValue(WB_ACTIVATION_DELTA_TIME));

				// Both ends are inclusive. Outside the window, iteration keeps its last value and
				// isActivated is false.
				if (now >= activationStartTime && now <= (activationStartTime + activationDeltaTime_ms)) {	
					System.out.println("Activation");
					isActivated = true;
					// During activation read the consumption of K17, K12, and K13 (as well as FlexHouse consumption)
					aggregator_consumption_kW = WhiteboardIO.readFloatValue(WB_AGGREGATOR_CONSUMPTION);
					// The value from the FlexHouse token meter is -1.0*... because it is negative in this data set.
					if (substation_715 != null) {
						// The sign is flipped because this meter reports consumption as a negative
						// value.
						flexhouseLoad_kW = (float) (-1.0 * substation_715.getActivePower(FLEXHOUSE_BAY_NO).value);
					} else {
						flexhouseLoad_kW = WhiteboardIO.readFloatValue(WB_FLEXHOUSE_CONSUMPTION);
					}
					
					/**
					 * Simulated part
					 * 
					 * Messages sent:
					 * - Diesel setpoint
					 * - Dumpload Power
					 */
					// Determine what point in the dataset.
					iteration = (int) ((now - activationStartTime)/UPDATE_FREQUENCY_ms );
					System.out.println("Iteration: "+iteration);
					
					// Set diesel message is sent. Convert the requested power to a setpoint.
					if (diesel != null) {
						float requested_diesel_power_kW = (float) DIESEL_SIMULATED[iteration];
						// Linear map from kW to a percentage setpoint. For example, 30 kW gives
						// (30 + 0.4106) / 0.4764, about 63.8.
						float power_percentage = (requested_diesel_power_kW + 0.4106f)/0.4764f;
						diesel.setTargetActivePower(power_percentage);
					}
						
					// Set dumpload set point
					if (dumpload != null) {
						// Pdumpload = non-flexible load - FlexHouse + aggregator consumption
						non_flexible_load_kW = (float) NON_FLEX_LOAD_SIMULATED[iteration];
						// For real dispatches the flexhouse consumption has to be subtracted otherwise it will be shaved in the process. \i.e. set at exactly the same level
						float requested_dumpload_kW = non_flexible_load_kW-flexhouseLoad_kW + aggregator_consumption_kW;
						dumpload.setConstantP(requested_dumpload_kW);
					}
					update_time_shift = 3000;
					// Waits 3 s after the setpoints are sent so the measurements below reflect
					// them.
					Thread.sleep(update_time_shift); // Time shift before the measurements are read
				} else if (now > (activationStartTime + activationDeltaTime_ms)) {
					// Activation completed.
					isActivated = false;
					update_time_shift = 0;
					System.out.println("No upcoming activation.");
					restart();
					return;
				} else {
					isActivated = false;
					update_time_shift = 0;
					System.out.println("No activation! Activation at: "+ new Date(activationStartTime));
				}
		
				/** 
				 * Read the measurements from the grid and blackbox into the control system.
				 */
				if (diesel != null && substation_319 != null) {
					diesel_generation_kW = (float) substation_319.getActivePower(DIESEL_BAY_NO).value;
					System.out.println("Measured diesel generation: "+diesel_generation_kW);
				} else if (isActivated){
					// Without a live measurement, the profile value plus unit Gaussian noise
					// stands in for generation during activation.
					diesel_generation_kW = (float) (DIESEL_SIMULATED[iteration]+rand.nextGaussian()); 
				} else {
					diesel_generation_kW = 0;
				}
				
				if (substation_715 != null) {
					// Measured FlexHouse consumption. Note that -1.0*... could depend on the actual data in the dataset.
					flexhouseLoad_kW = (float) (-1.0 * substation_715.getActivePower(FLEXHOUSE_BAY_NO).value);
					System.out.println("Measured FlexHouse load: "+ flexhouseLoad_kW);
				} else {
					flexhouseLoad_kW = WhiteboardIO.readFloatValue(WB_FLEXHOUSE_CONSUMPTION);
				}
				
				// Measured Dumpload consumption
				if (dumpload != null && substation_319 != null) {
					dumpload_power_kW = (float) (-1.0 * substation_319.getActivePower(DUMPLOAD_BAY_NO).value);
					// This inverts the dumpload setpoint formula to recover the non-flexible load
					// from the measured dumpload power.
					non_flexible_load_kW = dumpload_power_kW - aggregator_consumption_kW + flexhouseLoad_kW;
					System.out.println("Measured dumpload load: "+ dumpload_power_kW);
				} else if (isActivated) {
					// Fallback if the dumpload is not available: use the simulated profile with noise.
					non_flexible_load_kW = (float) (NON_FLEX_LOAD_SIMULATED[iteration]+rand.nextGaussian()); // If activated this value will be set
				} else {
					// Outside activation, aggregator_consumption_kW keeps its last value from the
					// last activation.
					non_flexible_load_kW = 0f; // When not activated the Myrhoej consumption can not be determined, so this is set to zero
				}
				
				// Calculate the load at the PCC
				feeder_consumption_pcc_kW = non_flexible_load_kW+aggregator_consumption_kW-diesel_generation_kW;
				System.out.println("Calculated load at PCC: "+feeder_consumption_pcc_kW);
				// Read PCC measurement from the grid
				if (substation_319 != null) {
					// A real PCC measurement, when available, overrides the calculated value.
					feeder_consumption_pcc_kW = (float) substation_319.getActivePower(GRID_BAY_NO).value;
					System.out.println("Measured load at PCC: "+feeder_consumption_pcc_kW);
				}
				
				// Write the measurements to the WB
				WhiteboardIO.writeFloatValue(WB_DIESEL_GENERATION, diesel_generation_kW);
				WhiteboardIO.writeFloatValue(WB_NON_FLEX_LOAD, non_flexible_load_kW);
				WhiteboardIO.writeFloatValue(WB_FEEDER_CONCUMPTION_PCC, feeder_consumption_pcc_kW);
				
				// Pause 
				Thread.sleep(UPDATE_FREQUENCY_ms-update_time_shift); // Sleep execution for the remaining time
				System.out.println("-----------------------------------------------------------------------");
				System.out.println("Diesel: "+diesel_generation_kW);
				System.out.println("Dumpload: "+dumpload_power_kW);	
				System.out.println("FlexHouse: "+flexhouseLoad_kW);
				System.out.println("Non-flexible load: "+non_flexible_load_kW);
				System.out.println("Measured load at PCC: "+feeder_consumption_pcc_kW);
				System.out.println("-----------------------------------------------------------------------");
			} catch (IOException e) {
				e.printStackTrace();
				try {
					Thread.sleep(UPDATE_FREQUENCY_ms);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		new IPowerMain();
	}

}
