/*
 * Contract for load mode panels: presetP hands a panel a power value.
 */
package zallaro.syslab.gui.onepanel.load;

public interface GenericLoadModePanel {
	public void presetP(double p);
}
