/*
 * Logs readings from a remote RMI service to daily CSV files, one row per interval. main builds
 * the client, which looks up the remote object, then starts a thread. That thread's run loop waits
 * for each scheduled tick. It then lets dbCheck roll to a new file when a UTC day boundary passes,
 * and lets dbWrite fetch four temperatures and one current and append them with the tick's
 * timestamp. The file handle, its day boundaries and the last readings are instance state used by
 * that single thread; dbOpen must run before the first dbCheck because dbCheck reads
 * nextStartOfDay.
 */
package test.phoenix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class VRBTempAndDCClient implements Runnable {

  /**
   * Host, port and name are joined by the constructor into the URL //host:port/name; RMIPORT and
   * SVCNAME equal the port and name the reader binds under.
   */
  public static String RMIHOST = "rmi-host.example";
  public static int RMIPORT = 1099;
  public static String SVCNAME = "Phoenix";
  public static int INTERVAL = 1000; // ms
  
  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  private static final String FILESUFFIX = ".csv";
  
  private Thread myThread;
  /**
   * Last fetched readings, four temperatures and one current; NaN until a fetch succeeds and again
   * whenever one fails.
   */
  private double[] temp;
  private double curr;
  private VRBTempAndDCInterface vti;
  
  /**
   * UTC midnights that start the open file's day and the next day; reaching nextStartOfDay makes
   * dbCheck roll to a new file.
   */
  private Calendar currentStartOfDay;
  private Calendar nextStartOfDay;
  private File writeFile;
  private PrintStream output;
  
  /**
   * t0 is the start time, t1 the clock at the current round and td the target time of the next
   * round.
   */
  private long t0;
  private long t1;
  private long td;
  
  /**
   * The main thread only sleeps to keep the process up; all logging runs on the thread started by
   * start(), and an interrupt here just ends main.
   */
  public static void main(String[] args) {
    VRBTempAndDCClient cli = new VRBTempAndDCClient();
    cli.start();
    try {
      while (true) {
        Thread.sleep(100000);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return;
    }
  }
  
  /**
   * Any lookup failure prints the trace and exits with status 1, so a constructed client always
   * holds the remote stub.
   */
  private VRBTempAndDCClient() {
    String rmiName = "//"+RMIHOST+":"+RMIPORT+"/"+SVCNAME;
    Object o = null;
    temp = new double[4];
    java.util.Arrays.fill(temp,Double.NaN);
    curr = Double.NaN;
    try {
      o = Naming.lookup(rmiName);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
    this.vti = (VRBTempAndDCInterface)o;
  }
  
  private void start() {
    this.myThread = new Thread(this);
    this.myThread.start();
  }
  
  public void run() {
    
    this.t0 = System.currentTimeMillis();
    
    try {
      // An unwritable first file is fatal, while file errors inside the loop are only printed.
      dbOpen(t0);
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      System.exit(1);
    }
    
    // Rounds follow a fixed grid from t0, not from the end of the previous round: with t0 = 10000
    // and INTERVAL 1000 the targets are 11000, 12000 and so on. If a round ends late, say at 12500
    // with td = 12000, the wait is skipped and rounds run back to back until td is ahead of the
    // clock again.
    td = t0 + INTERVAL;
    t1 = t0;
    
    while (!Thread.interrupted()) {
      
      t1 = System.currentTimeMillis();
      
      // Wait until time has passed the time designated for the
      // next round. Wait at least 0 ms.
      while (td>t1) {
        try {
          Thread.sleep((td>t1)?(td-t1):0);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          // After this break the current round still writes once, then the outer
          // Thread.interrupted() check sees the restored flag and ends run.
          break;
        }
        t1 = System.currentTimeMillis();
      }
      
      try {
        // Checking the day boundary before writing puts a row stamped after midnight into the new
        // day's file.
        dbCheck(t1);
        dbWrite(t1);
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
      
      // Increment designated time of the next round.
      td += INTERVAL;
    }
  }

  /**
   * Takes the UTC calendar day of time, sets that day's and the next day's midnight, and opens
   * that day's file. An existing non-empty file is appended to, so a restart on the same day
   * continues it without a second header; otherwise the file is created or truncated and gets the
   * two header lines.
   */
  private void dbOpen(long time) throws IOException {
    Calendar c = new GregorianCalendar(UTC);
    c.setTimeInMillis(time);
    currentStartOfDay = new GregorianCalendar(UTC);
    currentStartOfDay.set(c.get(Calendar.YEAR),
                          c.get(Calendar.MONTH),
                          c.get(Calendar.DAY_OF_MONTH),
                          0,0,0);
    nextStartOfDay = new GregorianCalendar(UTC);
    nextStartOfDay.set(c.get(Calendar.YEAR),
                       c.get(Calendar.MONTH),
                       c.get(Calendar.DAY_OF_MONTH),
                       0,0,0);
    nextStartOfDay.add(Calendar.DAY_OF_MONTH,1);
    writeFile = new File(makeFileName(new File(""),currentStartOfDay));
    
    if (writeFile.exists() && writeFile.length()>0) {
      output = new PrintStream(new BufferedOutputStream(
          new FileOutputStream(writeFile,true)
      ));
    }
    else {
      output = new PrintStream(new BufferedOutputStream(
          new FileOutputStream(writeFile,false)
      ));
      output.println("Data file written by VRBTempAndDCClient.");
      output.println("TIMESTAMP,Temp1[degC],Temp2[degC],Temp3[degC],Temp4[degC],IDC[A]");
    }
  }
  
  /**
   * Does nothing until time reaches nextStartOfDay; then closes the open file, moves both
   * boundaries forward by one day from the old next midnight, and opens the new day's file with
   * the same append-or-header rule as dbOpen.
   */
  private void dbCheck(long time) throws IOException {
    if (time>=nextStartOfDay.getTimeInMillis()) {
      if (output!=null) {
        output.close();
        output = null;
      }
      writeFile = null;
      
      currentStartOfDay = nextStartOfDay;
      nextStartOfDay = new GregorianCalendar(UTC);
      nextStartOfDay.set(currentStartOfDay.get(Calendar.YEAR),
                         currentStartOfDay.get(Calendar.MONTH),
                         currentStartOfDay.get(Calendar.DAY_OF_MONTH),
                         0,0,0);
      nextStartOfDay.add(Calendar.DAY_OF_MONTH,1);
      
      writeFile = new File(makeFileName(new File(""),currentStartOfDay));
      
      if (writeFile.exists() && writeFile.length()>0) {
        output = new PrintStream(new BufferedOutputStream(
            new FileOutputStream(writeFile,true)
        ));
      }
      else {
        output = new PrintStream(new BufferedOutputStream(
            new FileOutputStream(writeFile,false)
        ));
        output.println("Data file written by VRBTempAndDCClient.");
        output.println("TIMESTAMP,Temp1[degC],Temp2[degC],Temp3[degC],Temp4[degC],IDC[A]");
      }
    }
  }
  
  private void dbWrite(long time) {
    if (output!=null)
      writeLine(time, output);
  }

  /**
   * If either remote call throws, all five values become NaN, so a row never mixes fresh and stale
   * readings. Flushing after each row pushes it through the buffered stream at once.
   */
  private void writeLine(long timestamp, PrintStream w) {
    try {
      this.temp = this.vti.getTemperatures();
      this.curr = this.vti.getDCCurrent();
    } catch (Exception e) {
      e.printStackTrace();
      java.util.Arrays.fill(this.temp,Double.NaN);
      this.curr = Double.NaN;
    }
    w.println(timestamp+","+this.temp[0]+","+
        this.temp[1]+","+this.temp[2]+","+
        this.temp[3]+","+this.curr);
    w.flush();
  }
  
  /**
   * Builds <canonical directory>/phoenix-YYYYMMDD.csv; callers pass new File(""), whose canonical
   * path is the working directory. Calendar months start at 0, hence the +1, and month and day are
   * padded to two digits: month index 2 and day 5 give 0305.
   */
  private String makeFileName(File path, Calendar date)
  throws IOException {
    String pn = path.getCanonicalPath();
    StringBuffer fn = new StringBuffer(pn);
    if (!pn.endsWith("/")) { fn.append('/'); }
    fn.append("phoenix-");
    int year = date.get(Calendar.YEAR);
    fn.append(year);
    int month = 1+date.get(Calendar.MONTH);
    fn.append((month<10)?"0":""); //ensures zero padding
    fn.append(month);
    int day = date.get(Calendar.DAY_OF_MONTH);
    fn.append((day<10)?"0":""); //ensures zero padding
    fn.append(day);
    fn.append(FILESUFFIX);
    return fn.toString();
  }
  
}
