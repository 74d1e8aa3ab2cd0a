package zallaro.syslab.service.nordpool;

import java.util.Date;

/**
 * Source of hourly price forecasts.
 */
public interface PriceForecastServer
{
  /** Retrieve price forecast from the start of the current hour.
   * @return Array of forecast data.
   */
  public PriceForecastData[] retrieveForecast();

  /** Retrieve price forecast.
   * @param fromDate Data are returned from this point on.
   * @return Array of forecast data.
   */
  public PriceForecastData[] retrieveForecast(Date fromDate);
}
