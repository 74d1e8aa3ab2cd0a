/*
 * Prints a live readout from one power meter. main starts a thread for DEIFInstrument, whose
 * constructor runs on the main thread, configures the poll server for a single meter and starts it
 * on its own thread. The readout thread then queries fourteen named quantities once per second and
 * prints them on one line. When it ends, it interrupts the poll server thread.
 */
package test.pollserver;

import java.io.PrintStream;
import java.util.Vector;

import zallaro.syslab.hw.pollserver.instrument.deif.DEIFInstrumentPollServerThread;

public class DEIFInstrumentTest {
  public static void main(String[] args) {
    Thread t = new Thread(new DEIFInstrument());
    t.start();   
  }
  
  private static class DEIFInstrument implements Runnable {
      private static final String FLEXHOUSE_METER = "Flexhouse";
      private DEIFInstrumentPollServerThread pollServer = null;
      private Thread pollServerThread = null;
      
      /**
       * The four vectors each hold one entry and are passed side by side for the single meter: its
       * name, type string, Modbus id 1 and CT factor 100. The host comes from the deif.host system
       * property, with a built-in default.
       */
      public DEIFInstrument() {
    	  
    	  Vector<String> meternames = new Vector<String>();
          meternames.add(FLEXHOUSE_METER);
          Vector<String> metertypes = new Vector<String>();
          metertypes.add("DEIF MIC");
          Vector<Integer> modbusids = new Vector<Integer>();
          modbusids.add(1);
          Vector<Double> ctfactors = new Vector<Double>();
          ctfactors.add(100.0);

          pollServer = new DEIFInstrumentPollServerThread(
        	  System.getProperty("deif.host", "192.168.2.60"), true,
              meternames,
              metertypes,
              modbusids,
              ctfactors
          );

          pollServerThread = new Thread(pollServer);
          pollServerThread.setName("DEIFInstrumentPollServerThread");
          pollServerThread.start();
      }

      /**
       * Each round fetches every value before printing any, then writes them on one line with a
       * short label and two decimals each, for example p: 12.34;.
       */
      public void run() {
        Thread.currentThread().setName("DEIFInstrument Thread");
        PrintStream out = System.out;
        try {
          while (!Thread.interrupted()) {
        	  double power = pollServer.getValue(FLEXHOUSE_METER,"Psum").value;
              double q = pollServer.getValue(FLEXHOUSE_METER,"Qsum").value;
              double frequency = pollServer.getValue(FLEXHOUSE_METER,"Freq").value;
              double voltage = pollServer.getValue(FLEXHOUSE_METER,"Voltavg").value;
              double current = pollServer.getValue(FLEXHOUSE_METER,"Ampavg").value;
              double currentNeutral = pollServer.getValue(FLEXHOUSE_METER,"AmpN").value;
              double p1 = pollServer.getValue(FLEXHOUSE_METER,"P1").value;
              double p2 = pollServer.getValue(FLEXHOUSE_METER,"P2").value;
              double p3 = pollServer.getValue(FLEXHOUSE_METER,"P3").value;
              double q1 = pollServer.getValue(FLEXHOUSE_METER,"Q1").value;
              double q2 = pollServer.getValue(FLEXHOUSE_METER,"Q2").value;
              double q3 = pollServer.getValue(FLEXHOUSE_METER,"Q3").value;
              double importCounter = pollServer.getValue(FLEXHOUSE_METER,"kW-imp").value;
              double exportCounter = pollServer.getValue(FLEXHOUSE_METER,"kW-exp").value;
              out.print(String.format("p: %.2f; ",power));
              out.print(String.format("q: %.2f; ",q));
              out.print(String.format("f: %.2f; ",frequency));
              out.print(String.format("v: %.2f; ",voltage));
              out.print(String.format("i: %.2f; ",current));
              out.print(String.format("in: %.2f; ",currentNeutral));
              out.print(String.format("p1: %.2f; ",p1));
              out.print(String.format("p2: %.2f; ",p2));
              out.print(String.format("p3: %.2f; ",p3));
              out.print(String.format("q1: %.2f; ",q1));
              out.print(String.format("q2: %.2f; ",q2));
              out.print(String.format("q3: %.2f; ",q3));
              out.print(String.format("ci: %.2f; ",importCounter));
              out.print(String.format("ce: %.2f; ",exportCounter));
              out.println();
              
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restoring the flag and returning ends the loop; the finally block then stops the
                // poll server thread.
                Thread.currentThread().interrupt();
                return;
            }

          }
        } finally {
          // Runs on any exit from the loop, including an exception from getValue, so the poll
          // server thread is interrupted whenever this thread stops.
          pollServerThread.interrupt();
        }
      }
    }
}
