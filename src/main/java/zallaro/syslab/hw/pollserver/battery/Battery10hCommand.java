/*
 * Same name-to-address lookup and value holder as Battery10Command, but not declared as a
 * BatteryCommand; the address stays 0 when register is absent.
 */
package zallaro.syslab.hw.pollserver.battery;

class Battery10hCommand {
	
	private int nreg;
	private int value;
	
	
	public Battery10hCommand(String register, String[] _WRITE10REGISTERNAMES, int[] _WRITE10REGISTERADDRS, int value) {
		for (int i=0 ; i<_WRITE10REGISTERNAMES.length ; i++) {
			if (register.equals(_WRITE10REGISTERNAMES[i]))
				nreg = _WRITE10REGISTERADDRS[i];
		}
		this.value = value;
	}
	
	public int getRegister() {
		return nreg;
	}
	
	public int getCommandWord() {
		return value;
	}
}
