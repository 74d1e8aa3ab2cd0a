package zallaro.syslab.gui.wall.displets.evbattery;

/**
 * Interface, that allows for different plot information in the {@link zallaro.syslab.gui.wall.displets.evbattery.EVBatteryPanel}.
 * 
 */
public interface EVBatteryControlSource {
	/**
	 * 
	 * The different plots.
	 * 
	 */
	enum PlotType {
		/**
		 * State of charge.
		 */
		SoC,
		/**
		 * Cell temperature.
		 */
		N_Temp,
		/**
		 * Power on the DC side.
		 */
		P_Temp,
		/**
		 * Battery temperature.
		 */
		A_Temp,
		/**
		 * Power on the AC side.
		 */
		P_AC
	}

	/**
	 * Returns the type of visualization. The visualization can be the cell
	 * voltage or temperature, the battery voltage or temperature, the battery
	 * power, the AC power or the State of Charge (SoC).
	 *
	 * @return the whatToPlot
	 */
	PlotType getWhatToPlot();

	/**
	 * @return the minimum values.
	 */
	int[] getYMins();

	/**
	 * @return the maximum values.
	 */
	int[] getYMaxs();

	/**
	 * Returns the length of time in minutes, that is plotted.
	 *
	 * @return the time horizon, i.e. the time that is plotted in minutes
	 */
	int getPlotHorizon();
}
