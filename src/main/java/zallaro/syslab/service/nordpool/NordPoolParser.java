/*
 * Downloads a JSON price table from a URL and rearranges it into an 8-day by 24-hour grid of dated
 * prices, along with the price unit. The constructor reads the document and hands it to parseData,
 * which fills the data and unit fields; the getters then expose them. Both fields stay null if
 * reading or parsing fails. The main method fetches the table from the default URL or a given one
 * and prints it as hours by days.
 */
package zallaro.syslab.service.nordpool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NordPoolParser
{
  /** URL for retrieving the 'system price'. */
  public static final String SYSTEM_PRICE_URL= System.getProperty("nordpool.url", "http://www.nordpoolspot.com/api/marketdata/page/17?currency=EUR");

  // Data fields:

  private PriceForecastData[][] data= null;
  private String unit= null;

  /**
   * Matches a column name made of a two-digit day, a two-digit month and a four-digit year,
   * separated by dashes.
   */
  private static Pattern datePattern= Pattern.compile("(\\d\\d)[-](\\d\\d)[-](\\d\\d\\d\\d)");
  /**
   * Requires exactly one comma. A value without a comma, or with any other character such as a
   * sign, does not match, and its cell stays null.
   */
  private static Pattern valuePattern= Pattern.compile("(\\d*)[,](\\d*)");

  /** Read the JSON document from the URL and parse it into 'this'. */
  public NordPoolParser(URL url)
  {
    try
    {
      BufferedReader in= new BufferedReader(new InputStreamReader(url.openStream()));
      // Only the first line is read, so the whole JSON document must arrive on one line. An empty
      // response leaves data and unit null.
      String inputLine= in.readLine();
      if(inputLine != null)
      {
        JSONObject jso= new JSONObject(inputLine);
        parseData(jso);
      }
      in.close();
    }
    catch(Exception e)
    {
      // Any failure, including a malformed document, is only printed, so callers must cope with
      // null from getData and getUnit.
      e.printStackTrace();
    }
  }

  /** Parse the price data in the JSON document. */
  private void parseData(JSONObject jso)
  {
    Vector<GregorianCalendar> dates= new Vector<GregorianCalendar>();
    Vector<Integer> dateIndices= new Vector<Integer>();

    JSONObject data= jso.getJSONObject("data");
    JSONArray units= data.getJSONArray("Units");
    unit= units.getString(0);

    JSONArray rows= data.getJSONArray("Rows");
    // The first index is the day and the second is the hour. Cells whose column name or value does
    // not match stay null.
    this.data= new PriceForecastData[8][24];
    for(int i= 0; i<Math.min(rows.length(), 24); i++)
    { // Over HOURS of the DAY

      JSONObject row= rows.getJSONObject(i);
      JSONArray cols= row.getJSONArray("Columns");

      for(int j= 0; j<Math.min(cols.length(), 8); j++)
      { // Over DAYS

        JSONObject jo= cols.getJSONObject(j);

        String colname= jo.getString("Name");        
        Matcher dateMatch= datePattern.matcher(colname.trim());
        // Columns whose name is not a date are skipped entirely.
        if(dateMatch.matches())
        {
          int day= Integer.valueOf(dateMatch.group(1));
          int month= Integer.valueOf(dateMatch.group(2));
          int year= Integer.valueOf(dateMatch.group(3));

          GregorianCalendar gc= new GregorianCalendar(year, month - 1, day);
          // Only the first row registers the day columns. Later rows look up their day by column
          // index j, so a date column missing from row 0 is ignored in every later row.
          if(i == 0)
          {
            dates.add(gc);
            dateIndices.add(new Integer(j));
          }

          String value= jo.getString("Value");
          Matcher valMat= valuePattern.matcher(value.trim());

          if(valMat.matches())
          {
            // group(0) is the whole match, so "12,5" becomes 12.5.
            double val= Double.valueOf(valMat.group(0).replace(",", "."));

            // Update the value in the corresponding table cell

            GregorianCalendar gc2= null;
            // Find column index for changing the values:
            for(int k= 0; gc2 == null & k < dateIndices.size(); k++)
            {
              // k is the position among the first row's date columns, not the raw column index. If
              // column 0 is not a date, columns 1 to 7 map to days 0 to 6 and day 7 stays null.
              if(dateIndices.elementAt(k).intValue() == j)
              { // Here is the matching column
                gc2= (GregorianCalendar)dates.elementAt(k).clone();
                // The cell time is midnight of the column's date plus i hours, so row 13 is 13:00
                // of that day.
                gc2.add(GregorianCalendar.HOUR_OF_DAY, i);

                this.data[k][i]= new PriceForecastData(gc2.getTime(), val);
              }
            } // found column and changed data
          }
        } // intended cell
      } // loop over columns
    } // loop over rows
  }

  /** [dates[0..7]][hours[0..23]] with prices */
  public PriceForecastData[][] getData()
  {
    return data;
  }

  /** Unit of price data. */
  public String getUnit()
  {
    return unit;
  }

  public static void main(String[] args)
  {
    try
    {
      URL url= new URL(SYSTEM_PRICE_URL);
      if(args.length > 0)
      {
        url= new URL(args[0]);
      }
      PrintStream out= System.out;
      NordPoolParser p= new NordPoolParser(url);

      out.println("System prices in [" + p.getUnit() + "]");

      SimpleDateFormat dt1= new SimpleDateFormat("dd/MM/yyyy");
      for(int i= 0; i<8; i++)
      {
        // Prints the header of day columns, taken from the hour-0 cell of each day.
        out.print("\t" + dt1.format(p.getData()[i][0].getDate()));
      }
      out.println();

      for(int i= 0; i<24; i++)
      {
        // Labels hour i as its interval, e.g. i=8 gives "08-09" and i=9 gives "09-10".
        out.print((i < 10 ? "0" : "") + i + "-" + (i < 9 ? "0" : "") + (i + 1));
        for(int j= 0; j < 8; j++)
        {
          out.print("\t" + p.getData()[j][i].getValue() + "\t");
        }
        out.println();
      }
    }
    catch(MalformedURLException e)
    {
      e.printStackTrace();
    }
  }
}
