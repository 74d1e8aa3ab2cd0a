/*
 * Supplies price forecasts by downloading the table through NordPoolParser on every call and
 * flattening its day-by-hour grid into one array from a given time onward. The no-argument form
 * uses the start of the current hour as that time. The main method prints the result as
 * month-day-hour and price.
 */
package zallaro.syslab.service.nordpool;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NordpoolPriceForecastServer implements PriceForecastServer
{
  @Override
  public PriceForecastData[] retrieveForecast()
  {
    Calendar cal= new GregorianCalendar();
    // Zeroing minute, second and millisecond truncates now to the hour, so the current hour's own
    // price is included.
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    Date startOfHour= cal.getTime();
    return retrieveForecast(startOfHour);
  }

  @Override
  public PriceForecastData[] retrieveForecast(Date date)
  {
    try
    {
      NordPoolParser parser= new NordPoolParser(new URL(NordPoolParser.SYSTEM_PRICE_URL));
      PriceForecastData[][] fcData= parser.getData();
      ArrayList<PriceForecastData> resultList= new ArrayList<PriceForecastData>();
      // Days are walked from last to first while hours go forward, so the array holds the latest
      // day first, each day in hour order.
      for(int dateIndex= fcData.length - 1; dateIndex >= 0; dateIndex--)
        for(int hourIndex= 0; hourIndex < fcData[dateIndex].length; hourIndex++)
        {
          PriceForecastData data= fcData[dateIndex][hourIndex];
          // Null cells and cells without a date are logged to stderr and dropped; cells dated
          // before date are dropped silently.
          if(data == null)
            System.err.println("PriceForecastServer: no data (" + dateIndex + "," + hourIndex + ")");
          else if(data.getDate() == null)
            System.err.println("PriceForecastServer: no date in " + data.getDate() + " " + data.getValue());
          else if(data.getDate().before(date))
          {}
          else resultList.add(data);
        }
      PriceForecastData[] result= new PriceForecastData[resultList.size()];
      resultList.toArray(result);
      return result;
    }
    catch(MalformedURLException e)
    {
      // A malformed configured URL surfaces as an unchecked IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
  }

  public static void main(String[] args)
  {
    PriceForecastServer s= new NordpoolPriceForecastServer();
    PriceForecastData data[]= s.retrieveForecast();
    PrintStream out= System.out;
    for(int i= 0; i < data.length; i++)
    {
      Calendar cal= new GregorianCalendar();
      cal.setTime(data[i].getDate());
      // Calendar.MONTH counts from zero, hence the +1.
      out.println(cal.get(Calendar.MONTH) + 1 + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.HOUR_OF_DAY) + " = " + data[i].getValue());
    }
  }
}
