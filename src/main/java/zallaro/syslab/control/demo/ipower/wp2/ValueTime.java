/*
 * Pairs a string value with its time, parsed from text into a long.
 */
package zallaro.syslab.control.demo.ipower.wp2;

public class ValueTime {
	
	public long time;
	public String value;
	
	public ValueTime(String value, String time) {
		this.value = value;
		this.time = Long.parseLong(time);
	} 
}
