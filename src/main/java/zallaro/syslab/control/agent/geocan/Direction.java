/*
 * Names the four compass directions; each has a lowercase toString and a reverse giving its
 * opposite, NORTH with SOUTH and EAST with WEST.
 */
package zallaro.syslab.control.agent.geocan;

public enum Direction {
	NORTH {
		@Override
		public String toString() {
			return "north";
		}
		@Override
		public Direction reverse() {
			return SOUTH;	
		}		
	}, 
	SOUTH {
		@Override
		public String toString() {
			return "south";
		}
		@Override
		public Direction reverse() {
			return NORTH;
		}
	}, 
	EAST {
		@Override
		public String toString() {
			return "east";
		}
		@Override
		public Direction reverse() {
			return WEST;
		}
	}, 
	WEST { 
		@Override
		public String toString() {
			return "west";
		}
		@Override
		public Direction reverse() {
			return EAST;
		}	
	};
	public abstract Direction reverse();
	/**
	 * Maps 0 to 3 to NORTH, SOUTH, EAST, WEST in that order, e.g. 2 gives EAST; any other number
	 * throws AssertionError.
	 */
	public static Direction valueOf(int dir) {
		switch (dir){
		case 0: return NORTH;
		case 1: return SOUTH;
		case 2: return EAST;
		case 3: return WEST;
		}
		throw new AssertionError("unknown direction number"); 
	}
	
}
