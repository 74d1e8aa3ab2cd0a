/*
 * Polls a measurement host about once a second on a background thread, keeping the latest readings
 * and an hour of history for each measurement whose name ends in ".P", ".Q", ".U", ".I" or ".f".
 * run connects and authenticates when there is no client, discovers the matching names once, then
 * on each cycle fetches their readings, replaces lastValues and appends to per-name histories.
 * Other threads read the results through getProvidedValues, getLastValues and getHistoryValues.
 * lastValues and historicalData are each guarded by synchronizing on the collection itself, and
 * lastValues is kept in the same order as interesting.
 */
package zallaro.syslab.db.current;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.model.CompositeMeasurement;

public class SyslabCurrentValues implements Runnable {
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000); history entries older than this are
     * trimmed.
     */
    private static final long KEEP        = 60 * 60 * 1000;
    private String hostName;
    private Thread thread;
    private GenericNodeAccessXMLRPCClient client;
    /**
     * Written only by the polling thread and read by the getters, hence volatile; it stays null
     * until discovery succeeds.
     */
    private volatile ArrayList<String> interesting                     = null;
    /**
     * Entry i holds the reading for interesting.get(i); the whole list is replaced on each cycle.
     */
    private ArrayList<CompositeMeasurement> lastValues                 = new ArrayList<CompositeMeasurement>();
    /**
     * Each list is in arrival order, oldest first, so expired entries are always at index 0.
     */
    private HashMap<String, ArrayList<CompositeMeasurement>> historicalData = new HashMap<String, ArrayList<CompositeMeasurement>>();
    /**
     * Compared against the last two characters of each measurement name.
     */
    private HashSet<String> interestingEndings                         = new HashSet<String>();

    public SyslabCurrentValues(String hostName) {
        this.interestingEndings.add(".P");
        this.interestingEndings.add(".Q");
        this.interestingEndings.add(".U");
        this.interestingEndings.add(".I");
        this.interestingEndings.add(".f");

        this.hostName = hostName;
        // Polling begins as soon as the object is built; interrupting the thread is the only way
        // the loop ends.
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    public void run() {
        Thread.currentThread().setName(this.getClass().getName());
        
        int loopCount = 0;
        long t1 = System.currentTimeMillis();
        // Stays true until a connection succeeds, so failed attempts print no stack trace during
        // the first 60 cycles.
        boolean firstConnection = true;
        
        while (true) {
            loopCount++;
            
            if (this.client == null) {
                try {
                    this.client = new GenericNodeAccessXMLRPCClient(this.hostName);
                    // Turning a refused login into an exception sends it to the catch, which
                    // discards the client so the next cycle retries.
                    if (!this.client.authenticateFrom("conf/xmlrpc-client.properties")) {
                        throw new IllegalArgumentException("Could not authenticate");
                    }
                    firstConnection = false;
                } catch (Exception e) {
                    this.client = null;
                    if (!firstConnection || loopCount>60) {
                        e.printStackTrace();
                    }
                }
            }

            if (this.client != null) {                
                // Discovery runs once: after it succeeds the name list is fixed, and after it
                // fails it is retried on the next cycle.
                if (this.interesting == null) {
                    try {
                        ArrayList<String> names = new ArrayList<String>();
                        for (String comp : this.client.getAllComponents()) {
                            List<String> measNames = this.client.getAllMeasurementsForComponent(comp);
                            for (String measName : measNames) {
                                // For example, "G1.P" yields ".P".
                                String ending = measName.substring(measName.length() - 2);
                                if (this.interestingEndings.contains(ending)) {
                                    names.add(measName);
                                }
                            }
                        }
                        // Assigned only after the list is complete, so readers never see a partial
                        // list.
                        this.interesting = names;
                    } catch (Exception e) {
                        this.interesting = null;
                        e.printStackTrace();
                    }
                }
                if (this.interesting != null) {
                    try {
                        // The code pairs data.get(i) with interesting.get(i), both in lastValues
                        // and in the history loop below.
                        ArrayList<CompositeMeasurement> data = this.client.getMeasurements(this.interesting);
                        
                        synchronized (this.lastValues) {
                            lastValues.clear();
                            lastValues.addAll(data);
                        }
                        
                        int hCount = 0;
                        synchronized (this.historicalData) {
                            for (int i=0; i<this.interesting.size(); i++) {
                                String n = this.interesting.get(i);
                                CompositeMeasurement d = data.get(i);
                                // A null reading is still stored in lastValues, but it is not
                                // added to the history.
                                if (d != null) {
                                    ArrayList<CompositeMeasurement> history = this.historicalData.get(n);
                                    if (history == null) {
                                        history = new ArrayList<CompositeMeasurement>();
                                        this.historicalData.put(n, history);
                                    }
                                    // The timestamp is in microseconds, so it is divided by 1000
                                    // for milliseconds; at time T, entries older than T -
                                    // 3,600,000 ms are dropped.
                                    while (history.size()>0 && history.get(0).timestampMicros / 1000 < System.currentTimeMillis() - SyslabCurrentValues.KEEP) {
                                        history.remove(0);
                                    }
                                    history.add(d);
                                    hCount += history.size();
                                }
                            }
                        }
                        // With one-second cycles this logs about once a minute.
                        if (loopCount % 60 == 0) {
                            System.out.println("SyslabCurrentValues: " + new Date() + ": " + data.size() + ", " + hCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // t1 marks the start of the current one-second slot. A cycle that ends 300 ms into the
            // slot sleeps 700 ms and moves t1 forward by 1000. One that ends 1,500 ms in skips the
            // sleep, and t1 is set to now + 1000, so the next cycle sleeps until roughly 2,000 ms
            // after that point.
            try {
                long t2 = System.currentTimeMillis();
                if (t2 - t1 <1000) {
                    Thread.sleep(1000 - (t2 - t1));
                    t1 += 1000;
                } else {
                    t1 = System.currentTimeMillis() + 1000;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before leaving the loop.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public List<String> getProvidedValues() {
        // Returns a read-only view, which is empty before discovery.
        return this.interesting == null ? Collections.<String>emptyList() : Collections.unmodifiableList(this.interesting);
    }
    
    /**
     * The result has the same size and order as measurementNames, with null for names that have no
     * current reading.
     */
    public List<CompositeMeasurement> getLastValues(List<String> measurementNames) {
        ArrayList<CompositeMeasurement> result = new ArrayList<CompositeMeasurement>();
        
        for (String name : measurementNames) {
            boolean found = false;
            synchronized (this.lastValues) {
                for (int i=0; i<this.lastValues.size(); i++) {
                    // Relies on lastValues and interesting being in the same order.
                    if (this.interesting.get(i).equals(name)) {
                        result.add(this.lastValues.get(i));
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                result.add(null);
            }
        }
        
        return result;
    }
    
    /**
     * Each history is copied while the lock is held; a name with no history gets an empty list.
     */
    public List<? extends List<CompositeMeasurement>> getHistoryValues(List<String> measurementNames) {
        ArrayList<List<CompositeMeasurement>> result = new ArrayList<List<CompositeMeasurement>>();
        
        for (String name : measurementNames) {
            synchronized (this.historicalData) {
                ArrayList<CompositeMeasurement> data = this.historicalData.get(name);
                if (data == null) {
                    result.add(new ArrayList<CompositeMeasurement>());
                } else {
                    // Copy so callers can iterate while the polling thread keeps updating the history
                    result.add(Collections.unmodifiableList(new ArrayList<CompositeMeasurement>(data)));
                }
            }
        }

        return result;
    }

    public static void main(String[] args) {
        GenericNodeAccessXMLRPCClient.ignoreSSLErrors();
        // The polling thread is not a daemon thread, so it keeps the JVM running after main
        // returns.
        new SyslabCurrentValues("measurement-host.example");
    }
}
