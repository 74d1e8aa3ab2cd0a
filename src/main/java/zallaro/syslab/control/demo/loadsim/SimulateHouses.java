/*
 * Creates six simulated house RMI servers in sequence, named "house2" to "house7" with 10, 3, 4,
 * 7, 5 and 9 rooms, all on port 1099 under "Flexhouse". An exception stops creation of the
 * remaining houses and is only printed.
 */
package zallaro.syslab.control.demo.loadsim;

public class SimulateHouses {

	public static void main(String[] args) {
		String cifn = "Flexhouse";
		try{
			new SimulatedHouseRMIServer(null, cifn, "house2", 1099, 10, true);
			new SimulatedHouseRMIServer(null, cifn, "house3", 1099, 3, true);
			new SimulatedHouseRMIServer(null, cifn, "house4", 1099, 4, true);
			new SimulatedHouseRMIServer(null, cifn, "house5", 1099, 7, true);
			new SimulatedHouseRMIServer(null, cifn, "house6", 1099, 5, true);
			new SimulatedHouseRMIServer(null, cifn, "house7", 1099, 9, true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
