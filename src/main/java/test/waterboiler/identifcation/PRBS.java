package test.waterboiler.identifcation;

public class PRBS {

	// Random switching fraction for each period
	private double[] rands = {};
	private double Ts;
	
	public PRBS(int period_s) {
		
		Ts = period_s;
	}
	
	public boolean getValue(int time_seconds) {
		// time in seconds
		double sec = time_seconds;
		// Period number, truncated toward zero: at Ts = 60, time 150 gives index 2, and rands must
		// hold an entry for it.
		int index = (int) (sec/Ts);
		// Relative time within the current period
		double rel_time_s = (sec % Ts)/Ts;
		// Output is on for the first rands[index] fraction of each period, off for the rest.
		if (rel_time_s <= rands[index]) {
			return true;
		} 
		return false;
	}
	
	public static void main(String[] args) {
		
	}

}
