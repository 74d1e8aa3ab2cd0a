package zallaro.syslab.service.nordpool;

import java.io.Serializable;
import java.util.Date;

/**
 * One price forecast value: the price for the hour starting at the given date.
 */
public class PriceForecastData implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Date date;
  private final double value;

  public PriceForecastData(Date date, double value)
  {
    this.date= date;
    this.value= value;
  }

  /** Start of the hour the price applies to. */
  public Date getDate()
  {
    return date;
  }

  /** The price, in the unit of the source. */
  public double getValue()
  {
    return value;
  }

  @Override
  public String toString()
  {
    // Date.toString renders in the JVM's default time zone.
    return date + " = " + value;
  }
}
