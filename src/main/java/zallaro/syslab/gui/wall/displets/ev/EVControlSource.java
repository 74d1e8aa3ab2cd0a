/*
 * Contract for a plot settings source: time horizon, which quantity to plot, and per-series y-axis
 * limits.
 */
package zallaro.syslab.gui.wall.displets.ev;

public interface EVControlSource 
{
	public int getPlotHorizon();
	public PlotType getWhatToPlot();
	public int[] getYMins();
	public int [] getYMaxs();
	
	public enum PlotType
	{
		SoC,
		N_Temp,
		P_Temp,
		A_Temp,
		P_AC,
	};
}
