/*
 * Prints the spot price table with one row per hour and one column per day, as NordPoolParser.main
 * does, but always from this fixed URL, ignoring the nordpool.url property and any arguments.
 */
package zallaro.syslab.service.nordpool;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

public class ReadSpotPrice
{

  /**
   * Test program: read the Nordpool spot price
   */
  public static void main(String[] args)
  {

    try
    {
      PrintStream out= System.out;
      URL u= new URL("http://www.nordpoolspot.com/api/marketdata/page/17?currency=EUR");
      NordPoolParser npp= new NordPoolParser(u);

      out.println("System prices in [" + npp.getUnit() + "]");

      SimpleDateFormat dt1= new SimpleDateFormat("dd/MM/yyyy");
      for(int i= 0; i<8; i++)
        out.print("\t" + dt1.format(npp.getData()[i][0].getDate()));
      out.println();

      for(int i= 0; i<24; i++)
      {
        // Labels hour i as an interval, e.g. i=9 gives "09-10".
        out.print((i<10 ? "0" : "") + i + "-" + (i<9 ? "0" : "") + (i+1));
        for(int j= 0; j<8; j++)
          out.print("\t" + npp.getData()[j][i].getValue() + "\t");
        out.println();
      }
    }
    catch(MalformedURLException e)
    {
      e.printStackTrace();
    }
  }

}
