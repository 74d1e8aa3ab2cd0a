/*
 * Looks up register's address in parallel name and address arrays (0 if absent, last match on
 * duplicates) and always returns command word 1.
 */
package zallaro.syslab.hw.pollserver.battery;

class Battery0fCommand implements BatteryCommand {
	
	private int nreg;
	
	public Battery0fCommand(String register, String[] _WRITE0FREGISTERNAMES, int[] _WRITE0FREGISTERADDRS) {
		for (int i=0 ; i<_WRITE0FREGISTERNAMES.length ; i++) {
			if (register.equals(_WRITE0FREGISTERNAMES[i]))
				nreg = _WRITE0FREGISTERADDRS[i];
		}
		
	}
	
	public int getRegister() {
		return nreg;
	}
	
	public int getCommandWord() {
		return 1;
	}
}
