package zallaro.syslab.gui.wall.displets.battery;

/**
 * An interface that gives access to data needed by the battery widgets.
 */
public interface BatteryControlSource {
	  public int getPlotHorizon(); // Time span for the plots, in seconds
	  
	  // Used to indicate what data that should be plotted
	  public enum PlotType {
		  SoC,N_Temp,P_Temp,A_Temp,P_AC
	  }
	  
	  /**
	   * Selects which series the plot shows; one of the PlotType constants.
	   */
	  public PlotType getWhatToPlot();
	  
	  // Control y-axis maximums and minimums
	  public int[] getYMins();
	  /**
	   * Both arrays are read by plot index, so they must have one entry per plot.
	   */
	  public int[] getYMaxs();
}
