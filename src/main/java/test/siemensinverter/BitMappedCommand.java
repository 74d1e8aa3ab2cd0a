/*
 * Holds the settings of one bit-mapped command as fields that do not change: an enable mask, an
 * inversion flag, two exclusion masks and a flank duration, all stored unchanged with no
 * validation.
 */
package test.siemensinverter;

class BitMappedCommand {
	private int flankDuration;
	private int enableMap;
	private boolean inverted;
	private int excludeOnMap;
	private int excludeOffMap;
	
	/**
	 * In the argument order excludeOnMap comes before excludeOffMap, and flankDuration comes last.
	 */
	public BitMappedCommand(int enableMap, boolean inverted, int excludeOnMap, int excludeOffMap, int flankDuration)
	{
		this.flankDuration=flankDuration;
		this.enableMap=enableMap;
		this.inverted=inverted;
		this.excludeOffMap=excludeOffMap;
		this.excludeOnMap=excludeOnMap;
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
