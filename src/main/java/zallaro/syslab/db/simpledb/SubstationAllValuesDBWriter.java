/*
 * Reads the layout of one substation switchboard from a configuration file, connects to that
 * unit's substation server over RMI, and turns each poll into one row of values for a database
 * writer. The constructor fixes the column layout: one status column per breaker, then 21
 * measurement columns for each bay that has panel instruments, with a parallel array of number
 * formats. getData walks the bays in the same order and fills a reused array slot by slot, so
 * write order must follow column order. A shared connected flag and a retry time gate the server
 * calls, and a lost connection is retried after a three-second back-off.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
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
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * ONEDECIMAL and THREEDECIMALS are not declared here, so they are inherited from the supertypes.
 */
public class SubstationAllValuesDBWriter extends AbstractDBWriter implements DBWriterInterface {

    private static final Logger log = LogManager.getLogger(SubstationAllValuesDBWriter.class);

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
     * Earliest time in milliseconds at which getData retries the connection; set to failure time
     * plus BACKOFF, then moved forward by BACKOFF after each failed retry.
     */
    private long nextConnected;
    /**
     * Parallel to colFormats: index n of both arrays describes column n and slot n of rv.
     */
    private String[] colHeaders;
    private DecimalFormat[] colFormats;
    /**
     * Retry delay in milliseconds, since it is added to System.currentTimeMillis values.
     */
    private static final long BACKOFF = 3000;
    /**
     * Bays are visited in index order 0 to NUMBAYS-1, both when columns are built and when rv is
     * filled.
     */
    private int NUMBAYS;
    private StandardSubstationConfig configObj;
    private Switchboard swb = null;
    private String unit;
    /**
     * One slot per column, allocated once; every getData call returns this same array, so the next
     * poll overwrites what callers hold.
     */
    private CompositeData[] rv;

    /**
     * Throws IllegalArgumentException through readConfig if no switchboard has the given name; a
     * failed first connection does not throw, it only schedules a retry.
     */
    public SubstationAllValuesDBWriter(String configFile, String unit) {
        this.unit = unit;
        String server = "localhost";
        // Must run before anything reads swb.
        readConfig(configFile);
        NUMBAYS = swb.getBays().length;
        String interfaceName = "typebased_RMI_Substation";
        int port = 1099;
        // The unit name picks both the switchboard in the configuration and the RMI service looked
        // up on localhost port 1099.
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
            // Each bay resets connected and makes a new client and connection attempt, without
            // logging failures, so after construction scl, client and connected come from the last
            // bay's attempt; the attempt before the loop only counts when the switchboard has no
            // bays.
            connected = false;
            String o = "_" + swb.getBays()[i].getName();
            for (int j = 0; j < brk.length; j++) {
                // register a column for this breaker
                columns.add("BRK" + o + "_" + brk[j].getBusbar().getName());
                // Breaker columns get no number format; getData fills them with CompositeStatus
                // codes.
                formats.add(null);
            }
            // A bay with instruments gets exactly 21 measurement columns, a count that getData
            // hard-codes when it realigns its write position.
            if (pi.length > 0) {
                // immediate registrations
                columns.add("P" + o + "[kW]");
                // Names join the quantity, an underscore, the bay name and the unit, e.g. a bay
                // named B1 yields P_B1[kW].
                columns.add("P1" + o + "[kW]");
                columns.add("P2" + o + "[kW]");
                columns.add("P3" + o + "[kW]");
                columns.add("Q" + o + "[kVAr]");
                columns.add("Q1" + o + "[kVAr]");
                columns.add("Q2" + o + "[kVAr]");
                columns.add("Q3" + o + "[kVAr]");
                columns.add("f" + o + "[Hz]");
                columns.add("U" + o + "[V]");
                // getData fills U with the phase average and U1 to U3 with the AB, BC and CA
                // interphase voltages.
                columns.add("U1" + o + "[V]");
                columns.add("U2" + o + "[V]");
                columns.add("U3" + o + "[V]");
                columns.add("Epimp" + o + "[kWh]");
                columns.add("Epexp" + o + "[kWh]");
                columns.add("Eqimp" + o + "[kVArh]");
                columns.add("Eqexp" + o + "[kVArh]");
                columns.add("ThdI" + o + "[%]");
                columns.add("ThdU" + o + "[%]");
                columns.add("ImbI" + o + "[%]");
                columns.add("ImbU" + o + "[%]");
                // Formats follow the column order above: ONEDECIMAL for the four voltage columns,
                // THREEDECIMALS for the other 17.
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(ONEDECIMAL);
                formats.add(ONEDECIMAL);
                formats.add(ONEDECIMAL);
                formats.add(ONEDECIMAL);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
                formats.add(THREEDECIMALS);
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
        // All slots start null; the first getData call points any slot it does not write at
        // INVALID.
        rv = new CompositeData[colHeaders.length];
    }// ctor

    /**
     * Picks the switchboard whose name equals unit, so unit must be set first; the loop does not
     * stop at a match, so with duplicate names the last one wins.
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
     * Produces one row matching getHeaderFields. After a CommunicationException in one bay, later
     * bays of the same call are left unpolled unless the back-off has already run out.
     */
    @Override
    public CompositeData[] getData() {
        // preset return values
        for (int i = 0; i < rv.length; i++) {
            // Entries are mutated in place, including objects handed out by the client, but not
            // the shared INVALID instance. A slot that is not rewritten this pass keeps its old value
            // with its flags reset.
            if (rv[i] == null) {
                // A null slot has never been written; pointing it at the shared INVALID object
                // keeps the else branch from changing it on later passes.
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
        // iidx counts panel instruments across bays and indexes the measurement calls, while
        // breaker calls use the bay index i. Example: bays with 1, 0 and 2 instruments give iidx
        // 0, 1 and 1, so the third bay queries instrument index 1 and only the first instrument of
        // each bay is read.
        int iidx = 0;
        // Next free slot in rv; it must advance by exactly each bay's column count so slots stay
        // matched to the headers.
        int writeptr = 0;
        for (int i = 0; i < NUMBAYS; i++) {
            Bay bay = bays[i];
            Breaker[] brk = bay.getBreakers();
            PanelInstrument[] pi = bay.getInstruments();
            int[] brkState = new int[brk.length];
            // Kept so the write position can be realigned after a bay that stopped partway.
            int bayStart = writeptr;
            if (!connected) {
                // The retry reuses the existing client and transport details.
                if (System.currentTimeMillis() >= nextConnected) {
                    try {
                        scl.setTransportDetails(trd);
                        connected = true;
                    } catch (CommunicationException e) {
                        // Moves on from the previous due time, not from now: with nextConnected at
                        // 1000 and a failure at 10000 it becomes 4000, which is still due, so the
                        // next bay retries at once.
                        nextConnected = nextConnected + BACKOFF;
                    } catch (Exception e) {
                        // Other failures leave connected false and nextConnected unchanged, so the
                        // next bay retries as well.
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
                        // Finds the position of the breaker's busbar in the switchboard's busbar
                        // list by name; the k == -1 condition stops the search at the first match.
                        for (int l = 0; l < bars.length && k == -1; l++) {
                            if (jbb.getName().equals(bars[l].getName())) {
                                k = l;
                            }
                        }
                        if (k == -1) {
                            // Status codes: 1 closed, 0 open, -1 busbar name not found in the
                            // switchboard, -2 indices rejected by the server call.
                            brkState[j] = -1;
                        } else {
                            try {
                                // The call takes the busbar position and the bay index i.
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
                        WYEV Pph;
                        CompositeData Q;
                        WYEV Qph;
                        CompositeData f;
                        DELV Us;
                        CompositeData Pim;
                        CompositeData Pex;
                        CompositeData Qim;
                        CompositeData Qex;
                        CompositeData ThdI;
                        CompositeData ThdU;
                        CompositeData ImbI;
                        CompositeData ImbU;
                        try {
                            P = client.getActivePower(iidx);
                            Pph = client.getPhaseActivePower(iidx);
                            Q = client.getReactivePower(iidx);
                            Qph = client.getPhaseReactivePower(iidx);
                            f = client.getFrequency(iidx);
                            Us = client.getInterphaseVoltages(iidx);
                            Pim = client.getActiveEnergyImport(iidx);
                            Pex = client.getActiveEnergyExport(iidx);
                            Qim = client.getReactiveEnergyImport(iidx);
                            Qex = client.getReactiveEnergyExport(iidx);
                            // Harmonic distortion is not read from the server, so these two
                            // columns hold NaN whenever the bay is polled successfully.
                            ThdI = new CompositeMeasurement(Double.NaN);
                            ThdU = new CompositeMeasurement(Double.NaN);
                            ImbI = client.getCurrentImbalance(iidx);
                            ImbU = client.getVoltageImbalance(iidx);
                        } catch (IllegalArgumentException e) {
                            // bay id was illegal
                            P = CompositeMeasurement.INVALID;
                            // The phase and voltage holders wrap INVALID so the writes below can
                            // read their parts without a separate path.
                            Pph = new WYEV(CompositeMeasurement.INVALID);
                            Q = CompositeMeasurement.INVALID;
                            Qph = new WYEV(CompositeMeasurement.INVALID);
                            f = CompositeMeasurement.INVALID;
                            Us = new DELV(CompositeMeasurement.INVALID);
                            Pim = CompositeMeasurement.INVALID;
                            Pex = CompositeMeasurement.INVALID;
                            Qim = CompositeMeasurement.INVALID;
                            Qex = CompositeMeasurement.INVALID;
                            ThdI = CompositeMeasurement.INVALID;
                            ThdU = CompositeMeasurement.INVALID;
                            ImbI = CompositeMeasurement.INVALID;
                            ImbU = CompositeMeasurement.INVALID;
                        }
                        // These 21 writes must match the column order built in the constructor.
                        rv[writeptr++] = P;
                        rv[writeptr++] = Pph.getPhaseA();
                        rv[writeptr++] = Pph.getPhaseB();
                        rv[writeptr++] = Pph.getPhaseC();
                        rv[writeptr++] = Q;
                        rv[writeptr++] = Qph.getPhaseA();
                        rv[writeptr++] = Qph.getPhaseB();
                        rv[writeptr++] = Qph.getPhaseC();
                        rv[writeptr++] = f;
                        rv[writeptr++] = Us.getPhaseAverage();
                        rv[writeptr++] = Us.getPhaseAB();
                        rv[writeptr++] = Us.getPhaseBC();
                        rv[writeptr++] = Us.getPhaseCA();
                        rv[writeptr++] = Pim;
                        rv[writeptr++] = Pex;
                        rv[writeptr++] = Qim;
                        rv[writeptr++] = Qex;
                        rv[writeptr++] = ThdI;
                        rv[writeptr++] = ThdU;
                        rv[writeptr++] = ImbI;
                        rv[writeptr++] = ImbU;
                    }// if-has-panelinstruments
                } catch (CommunicationException e) {
                    // Slots of this bay written before the failure keep their new values, and the
                    // rest keep their preset values.
                    connected = false;
                    lastConnected = System.currentTimeMillis();
                    nextConnected = lastConnected + BACKOFF;
                } catch (Exception e) {
                    // Any other exception is logged and the connection is kept; the bay's
                    // remaining slots keep their preset values.
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                }
                // Realigns to the end of this bay wherever the exception left off, e.g. a bay with
                // 2 breakers that starts at slot 5 always ends at 5 + 2 + 21 = 28.
                writeptr = bayStart + brkState.length + (pi.length > 0 ? 21 : 0);
                iidx += pi.length;
            } else {
                // not connected, but must keep counters going anyway
                iidx += pi.length;
                // Skipped slots keep the values preset at the top of the call.
                writeptr += brkState.length;
                if (pi.length > 0) {
                    writeptr += 21;
                }
            }
        }
        return rv;
    }// getData

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public GPSL getGPSLocation() {
        // Uses the last known connection state and never retries; returns null when disconnected
        // or when the call fails.
        if (connected) {
            try {
                return scl.getGPSLocation();
            } catch (CommunicationException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            } catch (InternalServerException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }
        return null; // default if server not connected
    }
}// class
