/*
 * Holds the settings of a bit-mapped command: an enable map, an inversion flag, on and off
 * exclusion maps and a flank duration, all set by the constructor and only read afterwards through
 * getters.
 */
package zallaro.syslab.hw.pollserver.battery;

class BitMappedCommand {
	
	private int flankDuration;
	private int enableMap;
	private boolean inverted;
	private int excludeOnMap;
	private int excludeOffMap;
	
	/**
	 * The constructor takes excludeOnMap before excludeOffMap, so callers must keep that order.
	 */
	public BitMappedCommand(int enableMap, boolean inverted, int excludeOnMap, int excludeOffMap, int flankDuration)  {
		this.flankDuration = flankDuration;
		this.enableMap = enableMap;
		this.inverted = inverted;
		this.excludeOffMap = excludeOffMap;
		this.excludeOnMap = excludeOnMap;
	}
	
	public int getFlankDuration() {
		return flankDuration;
	}
	
	public int getEnableMap() {
		return enableMap;
	}
	
	public boolean isInverted() {
		return inverted;
	}
	
	public int getExcludeOnMap() {
		return excludeOnMap;
	}
	
	public int getExcludeOffMap() {
		return excludeOffMap;
	}
}
