/*
 * Reads the command-line arguments and starts one of two battery controllers. Mode 1 with three
 * arguments starts the constant-current cycling controller, and mode 2 with four arguments starts
 * the EV-model controller. Each constructor only creates its delegate and keeps no reference to
 * it.
 */
package test.siemensinverter.cycle;

import java.io.PrintStream;

import test.siemensinverter.evmodel.EVModelBatteryController;

public class BatteryCyclingController {

	/**
	 * current becomes the cycling controller's C value, which it multiplies by capacity (50 for
	 * batteries 1 and 2, 75 for battery 3); it is not clamped to 0–3 here.
	 */
	public BatteryCyclingController(int bat, double current){
		new BatteryCCCyclingController(bat, current); 
	}
	
	public BatteryCyclingController(int bat, String EVModelParameters, String drivingPatternFile){
		new EVModelBatteryController(bat, EVModelParameters, drivingPatternFile); 
	}
	
	public static void main(String args[]) {
		
		PrintStream out = System.out;
		
		if(args.length!=1 && args.length!=2 && args.length!=3 && args.length!=4){
			out.println("Wrong number of parameters! Usage: \n"+BatteryCyclingController.class.getName()+ " Battery(1/2/3) DischargeMode(1/2) Current/EVModelParameters drivingPatternFile");
			System.exit(1);
		}
		int bat = Integer.parseInt(args[0]);
		int mode = Integer.parseInt(args[1]);
		
		if((bat >=1) && (bat <=3)){
			
		} else {
			out.println("Select a correct battery (1/2/3)");
			System.exit(1);
		}
		if((mode >=1) && (mode <=2)){
				
		} else {
			out.println("Select a correct mode (1 for constant discharge/2 for EVModel discharge)");
			System.exit(1);
		}
		BatteryCyclingController cycle = null;
		// If the argument count does not match the mode, for example mode 1 with four arguments,
		// neither branch runs and nothing starts.
		if((args.length==3)&&(mode==1)){
			double current = Double.parseDouble(args[2]);
			if(bat==1){
				cycle = new BatteryCyclingController(1,current);
			}else if(bat==2){
				cycle = new BatteryCyclingController(2,current);
			}else if(bat==3){
				cycle = new BatteryCyclingController(3,current);
			}
		} else if((args.length==4)&&(mode==2)){
			String parameter = args[2];
			String pattern = args[3];
			// Only the exact text "1", "2" or "3" matches here, so "01" passes the numeric check
			// above but starts nothing.
			if(args[0].compareTo("1")==0){
				cycle = new BatteryCyclingController(1,parameter,pattern);
			}
			if(args[0].compareTo("2")==0){
				cycle = new BatteryCyclingController(2,parameter,pattern);
			}
			if(args[0].compareTo("3")==0){
				cycle = new BatteryCyclingController(3,parameter,pattern);
			}
		}
		
		
	}
	
	
}
