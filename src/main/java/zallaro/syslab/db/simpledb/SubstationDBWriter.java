/*
 * Reads the layout of one substation switchboard from a configuration file, connects to that
 * unit's substation server over RMI, and turns each poll into one row of values for a database
 * writer. The constructor fixes the columns: one status column per breaker, then eight measurement
 * columns for each bay with panel instruments, with a parallel array of number formats. getData
 * walks the bays in the same order and fills a reused array slot by slot, so write order must
 * follow column order. A shared connected flag and a retry time gate the server calls, and a lost
 * connection is retried after a three-second back-off.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Busbar;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.TimePrecision;
import zallaro.syslab.model.iec61850.GPSL;

public class SubstationDBWriter extends AbstractDBWriter implements DBWriterInterface {

    private static final Logger log = LogManager.getLogger(SubstationDBWriter.class);

    private StandardSubstationRMIClient scl;
    private RMITransportDetails trd;
    private StandardSubstationAccessAPI client;
    /**
     * Cleared when a server call throws CommunicationException; while false, getData skips bays
     * and getGPSLocation returns null.
     */
    private boolean connected;
    private long lastConnected;
    /**
     * Earliest time in milliseconds for the next connection retry in getData.
     */
    private long nextConnected;
    /**
     * Parallel to colFormats: index n of both arrays describes column n and slot n of rv.
     */
    private String[] colHeaders;
    private DecimalFormat[] colFormats;
    private static final long BACKOFF = 3000;
    private int NUMBAYS;
    private StandardSubstationConfig configObj;
    private Switchboard swb = null;
    private String unit;
    /**
     * Allocated once and returned by every getData call, so each poll overwrites the array callers
     * already hold.
     */
    private CompositeData[] rv;

    /**
     * Throws IllegalArgumentException through readConfig if no switchboard has the given name; a
     * failed first connection only schedules a retry.
     */
    public SubstationDBWriter(String configFile, String unit) {
        this.unit = unit;
        String server = "localhost";
        readConfig(configFile);
        NUMBAYS = swb.getBays().length;
        String interfaceName = "typebased_RMI_Substation";
        int port = 1099;
        // The unit name picks both the switchboard in the configuration and the RMI service on
        // localhost port 1099.
        String svrname = unit;
        trd = new RMITransportDetails(server, port, interfaceName, svrname);
        scl = new StandardSubstationRMIClient();
        try {
            scl.setTransportDetails(trd);
            connected = true;
        } catch (CommunicationException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            connected = false;
            lastConnected = System.currentTimeMillis();
            nextConnected = lastConnected + BACKOFF;
        }
        client = scl;
        Vector<String> columns = new Vector<String>();
        Vector<DecimalFormat> formats = new Vector<DecimalFormat>();
        Bay[] bays = swb.getBays();
        for (int i = 0; i < NUMBAYS; i++) {
            Bay bay = bays[i];
            Breaker[] brk = bay.getBreakers();
            PanelInstrument[] pi = bay.getInstruments();
            // Each bay resets connected and retries with a new client, without logging failures,
            // so after construction the connection state comes from the last bay's attempt.
            connected = false;
            String o = "_" + swb.getBays()[i].getName();
            for (int j = 0; j < brk.length; j++) {
                // register a column for this breaker
                columns.add("BRK" + o + "_" + brk[j].getBusbar().getName());
                // Breaker columns get no number format; getData fills them with CompositeStatus
                // codes.
                formats.add(null);
            }
            // A bay with instruments gets exactly 8 measurement columns, a count that getData
            // hard-codes.
            if (pi.length > 0) {
                // immediate registrations
                columns.add("P" + o + "[kW]");
                // Names join the quantity, an underscore, the bay name and the unit, e.g. a bay
                // named B1 yields Q_B1[kVAr].
                columns.add("Q" + o + "[kVAr]");
                columns.add("f" + o + "[Hz]");
                // This column holds only the AB interphase voltage, see getData.
                columns.add("U" + o + "[V]");
                columns.add("Epimp" + o + "[kWh]");
                columns.add("Epexp" + o + "[kWh]");
                columns.add("Eqimp" + o + "[kVArh]");
                columns.add("Eqexp" + o + "[kVArh]");
                // ONEDECIMAL applies only to the voltage column; the other seven use
                // THREEDECIMALS.
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(ONEDECIMAL);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
            }
            // reconnect stuff
            trd = new RMITransportDetails(server, port, interfaceName, svrname);
            scl = new StandardSubstationRMIClient();
            try {
                scl.setTransportDetails(trd);
                connected = true;
            } catch (CommunicationException e) {
                connected = false;
                lastConnected = System.currentTimeMillis();
                nextConnected = lastConnected + BACKOFF;
            }
            client = scl;
        }
        // done determining these columns
        colHeaders = new String[columns.size()];
        colHeaders = columns.toArray(colHeaders);
        colFormats = new DecimalFormat[formats.size()];
        colFormats = formats.toArray(colFormats);
        rv = new CompositeData[colHeaders.length];
    }// ctor

    /**
     * Picks the switchboard whose name equals unit, so unit must be set first; with duplicate
     * names the last one wins because the loop does not stop at a match.
     */
    private void readConfig(String configfile) {
        configObj = StandardSubstationConfig.readConfig(configfile);
        for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
            Switchboard s = configObj.getSwitchboard(i);
            if (s.getSwitchboardName().equals(unit)) {
                swb = configObj.getSwitchboard(i);
            }
        }
        if (swb == null) {
            throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
        }
    }

    @Override
    public String[] getHeaderFields() {
        // Returns the internal array itself.
        return colHeaders;
    }

    @Override
    public DecimalFormat[] getColumnFormats() {
        return colFormats;
    }

    /**
     * Produces one row matching getHeaderFields. After a CommunicationException, later bays of the
     * same call stay unpolled unless the back-off has already run out.
     */
    @Override
    public CompositeData[] getData() {
        // preset return values
        for (int i = 0; i < rv.length; i++) {
            // Existing entries, but not the shared INVALID object, are mutated in place. Slots
            // that are not written this pass keep their stale values with reset flags.
            if (rv[i] == null) {
                // A never-written slot points at the shared INVALID object, which later passes
                // leave unchanged.
                rv[i] = CompositeMeasurement.INVALID;
            } else if (rv[i] != CompositeMeasurement.INVALID) {
                // re-set valid flag
                rv[i].source = 0;
                rv[i].quality = 16;
                rv[i].validity = 2;
                rv[i].timePrecision = TimePrecision.UNKNOWN;
            }
        }
        Busbar[] bars = swb.getBusbars();
        Bay[] bays = swb.getBays();
        // Instrument counter across bays used for measurement calls, while breaker calls use the
        // bay index i; with bays of 1, 0 and 2 instruments the third bay queries index 1.
        int iidx = 0;
        int writeptr = 0;
        for (int i = 0; i < NUMBAYS; i++) {
            Bay bay = bays[i];
            Breaker[] brk = bay.getBreakers();
            PanelInstrument[] pi = bay.getInstruments();
            int[] brkState = new int[brk.length];
            // Kept so the write position can be realigned after a bay that stopped partway.
            int bayStart = writeptr;
            if (!connected) {
                if (System.currentTimeMillis() >= nextConnected) {
                    try {
                        scl.setTransportDetails(trd);
                        connected = true;
                    } catch (CommunicationException e) {
                        // Moves on from the old due time, so after a long outage it may still be
                        // due and the next bay retries at once.
                        nextConnected = nextConnected + BACKOFF;
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                    }
                }
            }
            if (connected) {
                try {
                    for (int j = 0; j < brkState.length; j++) {
                        Busbar jbb = brk[j].getBusbar();
                        int k = -1;
                        // Finds the position of the breaker's busbar by name; the k == -1
                        // condition stops at the first match.
                        for (int l = 0; l < bars.length && k == -1; l++) {
                            if (jbb.getName().equals(bars[l].getName())) {
                                k = l;
                            }
                        }
                        if (k == -1) {
                            // Status codes: 1 closed, 0 open, -1 busbar name not found, -2 indices
                            // rejected by the server call.
                            brkState[j] = -1;
                        } else {
                            try {
                                brkState[j] = client.isBreakerClosed(k, i).value ? 1 : 0;
                            } catch (IllegalArgumentException e) {
                                // either of the two arguments was illegal
                                brkState[j] = -2;
                            }
                        }
                        rv[writeptr++] = new CompositeStatus(brkState[j]); // track
                        // writeptr
                    }
                    if (pi.length > 0) {
                        CompositeData P;
                        CompositeData Q;
                        CompositeData f;
                        CompositeData U;
                        CompositeData Pim;
                        CompositeData Pex;
                        CompositeData Qim;
                        CompositeData Qex;
                        try {
                            P = client.getActivePower(iidx);
                            Q = client.getReactivePower(iidx);
                            f = client.getFrequency(iidx);
                            // Only the AB part of the interphase voltages is kept.
                            U = client.getInterphaseVoltages(iidx).getPhaseAB();
                            Pim = client.getActiveEnergyImport(iidx);
                            Pex = client.getActiveEnergyExport(iidx);
                            Qim = client.getReactiveEnergyImport(iidx);
                            Qex = client.getReactiveEnergyExport(iidx);
                        } catch (IllegalArgumentException e) {
                            // bay id was illegal
                            P = CompositeMeasurement.INVALID;
                            Q = CompositeMeasurement.INVALID;
                            f = CompositeMeasurement.INVALID;
                            U = CompositeMeasurement.INVALID;
                            Pim = CompositeMeasurement.INVALID;
                            Pex = CompositeMeasurement.INVALID;
                            Qim = CompositeMeasurement.INVALID;
                            Qex = CompositeMeasurement.INVALID;
                        }
                        // These 8 writes must follow the column order built in the constructor.
                        rv[writeptr++] = P;
                        rv[writeptr++] = Q;
                        rv[writeptr++] = f;
                        rv[writeptr++] = U;
                        rv[writeptr++] = Pim;
                        rv[writeptr++] = Pex;
                        rv[writeptr++] = Qim;
                        rv[writeptr++] = Qex;
                    }// if-has-panelinstruments
                } catch (CommunicationException e) {
                    // Slots written before the failure keep their new values; the rest keep their
                    // preset values.
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    nextConnected = lastConnected + BACKOFF;
                } catch (Exception e) {
                    // Other exceptions are logged and the connection is kept.
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                }
                // Realigns to the end of this bay wherever an exception left off, e.g. a bay with
                // 2 breakers starting at slot 5 ends at 5 + 2 + 8 = 15.
                writeptr = bayStart + brkState.length + (pi.length > 0 ? 8 : 0);
                iidx += pi.length;
            } else {
                // not connected, but must keep counters going anyway
                iidx += pi.length;
                // Skipped slots keep the values preset at the top of the call.
                writeptr += brkState.length;
                if (pi.length > 0) {
                    writeptr += 8;
                }
            }
        }
        return rv;
    }// getData

    @Override
    public GPSL getGPSLocation() {
        // Uses the last known connection state and never retries; returns null when disconnected
        // or when the call fails.
        if (connected) {
            try {
                // client and scl are always assigned together, so this reaches the same client
                // that getData uses.
                return client.getGPSLocation();
            } catch (CommunicationException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }
        return null; // default if server not connected
    }

    @Override
    public String getUnit() {
        return unit;
    }
}// class
