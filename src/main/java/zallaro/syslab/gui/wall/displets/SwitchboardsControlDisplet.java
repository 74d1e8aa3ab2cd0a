/*
 * Reuses the switchboards overview displet, passing true to its constructor, under its own name.
 */
package zallaro.syslab.gui.wall.displets;

public class SwitchboardsControlDisplet extends SwitchboardsOverviewDisplet {
	
	public SwitchboardsControlDisplet() {
		super(true);
	}

	@Override
	public String getDispletName() {
		return "Switchboards control";
	}

}
