/*
 * Immutable pair of an epoch second and the column string that AsciiGraph draws for that second.
 */
package zallaro.syslab.control.arbitrator.data;

public class AsciiGraphData {
	
	private long second;
	private String data;
	
	public AsciiGraphData(long second, String data) {
		this.second = second;
		this.data = data;
	}

	public long getSecond() {
		return second;
	}

	public String getData() {
		return data;
	}

}
