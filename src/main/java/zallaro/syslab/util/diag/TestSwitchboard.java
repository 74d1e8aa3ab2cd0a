/*
 * Runs a live check of one switchboard over RMI. main picks a board from the static table by name,
 * and runTest connects, stores the client in the shared static cli, then runs a base-configuration
 * breaker test and slow and fast pairwise interlock tests. openAndConfirm and closeAndConfirm each
 * send one command, wait WAIT ms and read the state back; testInterlock does the same for a pair
 * of breakers in both closing orders. Every helper resolves breaker names through findBreaker,
 * which queries cli, so cli must be set before any of them runs. Any mismatch prints a message and
 * ends the JVM with status 1, so the first failed check stops the whole run.
 */
package zallaro.syslab.util.diag;

import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.util.GenericPair;

public class TestSwitchboard {

    /**
     * Assigned once in runTest, only after setTransportDetails and authenticate succeed; every
     * helper reads it.
     */
    private static StandardSubstationAccessAPI cli;

    /**
     * Each board's spec pair supplies the name matched against the first command-line argument
     * (getFirst) and the value passed as the first RMI transport argument (getSecond).
     */
    public static final SwbType[] boards = { new Swb1172(), new Swb1174(),
                                             new Swb1175(), new Swb3193(),
                                             new Swb3192(), new Swb7152(),
                                             new Swb1176() };

    /**
     * Order matters: runTest maps the entry at index i to selector i + 1, so "breakers" is 1,
     * "interlock-slow" 2 and "interlock-fast" 3. Reordering the array changes which blocks a name
     * runs.
     */
    public static final String tests[] = { "breakers", "interlock-slow",
                                           "interlock-fast" };

    /**
     * Settle time in milliseconds after each command before the state is read back. SHORTWAIT is
     * 3000 / 3 = 1000 ms, the gap between the two close commands in the slow interlock test.
     */
    private static final long WAIT = 3000;
    private static final long SHORTWAIT = WAIT / 3;

    public static void main(String[] args) {
        // Accepts only a board name, optionally followed by one test name.
        if(args.length < 1 || args.length > 2) { printUsage(); System.exit(1); }

        SwbType board = null;

        // The loop does not break, so if two boards shared a name the later one in the table would
        // be used.
        for(int i = 0; i < boards.length; i++) {
            if(boards[i].getSwbSpecs().getFirst().equals(args[0])) {
                board = boards[i];
            }
        }

        if(board == null) {
            printUsage();
            System.exit(1);
        } else {
            if(args.length == 1) {
                runTest(board);
            } else {
                runTest(board, args[1]);
            }
        }
    }
    
    private static void printUsage() {
        PrintStream s = System.out;
        
        s.println("Usage: TestSwitchboard <switchboardname> [testname]");
        s.println("where <switchboardname> is one of");
        for(int i = 0; i < boards.length; i++) {
            s.print("\"" + boards[i].getSwbSpecs().getFirst() + "\" ");
        }
        s.println();
        s.println("and [testname] may be one of");
        for(int i = 0; i < tests.length; i++) {
            s.print("\"" + tests[i] + "\" ");
        }
        s.println();
    }

    /**
     * A null spec leaves the selector at 0, which runs every test block.
     */
    private static void runTest(SwbType b) { runTest(b, null); }

    /**
     * sp stays 0 when spec is null or matches no entry in tests, and 0 enables every block, so a
     * misspelled test name runs all tests rather than failing.
     */
    private static void runTest(SwbType b, String spec) {
        int sp = 0;
        if(spec != null) {
            for(int i = 0; i < tests.length; i++) {
                if(tests[i].equals(spec)) {
                    sp = i + 1;
                    break;
                }
            }
        }
        
        String interfaceName = "typebased_RMI_Substation";

        // 1099 is the standard RMI registry port.
        int port = 1099;
        RMITransportDetails rmiTrD = new RMITransportDetails( b.getSwbSpecs().getSecond(), port, interfaceName, b.getSwbSpecs().getFirst() );        
        
        StandardSubstationRMIClient rmiSwC = new StandardSubstationRMIClient();

        try {
            rmiSwC.setTransportDetails(rmiTrD);
            rmiSwC.authenticate( "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER" );
            cli = rmiSwC;

            // Base configuration test.
            final String[] bconf = b.getBaseConfigs();

            // Runs for selector 0 or 1. Each base configuration is checked from a state where all
            // tested breakers have first been opened.
            if(sp == 0 || sp == 1) {
                for(int i = 0; i < bconf.length; i++) {
                    System.out.println("Testing baseconfig " + i + ": " + bconf[i]);
                    StringTokenizer st;

                    // Disconnect all the tested breakers.
                    final String[] tbrk = b.getTestedBreakers();

                    System.out.println("Disconnecting all tested breakers...");

                    Vector<String> testbkr = new Vector<String>();
                
                    // expect false skips the pre-check, so breakers that are already open are fine
                    // here; only the read-back after the command must show them open.
                    for(int j = 0; j < tbrk.length; j++) {
                        String bk = tbrk[j];

                        // Remember the breaker to be tested, so that we know
                        // not to consider it in the base configuration later
                        testbkr.add(bk);
                    
                        System.out.println("  - " + bk);

                        openAndConfirm(bk, false);
                    }
                
                    // Connect the breakers in the base configuration.
                    st = new StringTokenizer(bconf[i], "|", false);

                    System.out.println("Connecting all breakers belonging to baseconfig...");
                
                    while(st.hasMoreTokens()) {
                        String bk = st.nextToken();

                        System.out.println("  - " + bk);

                        closeAndConfirm(bk, true);
                    }

                    // Get rid of any breaker from the vector which is part
                    // of the base configuration
                    st = new StringTokenizer(bconf[i], "|", false);

                    // Example: tested breakers {A, B, C} and base config "A|X" leave testbkr as
                    // {B, C}, because A is now held closed as part of the base.
                    while(st.hasMoreTokens()) {
                        String x = st.nextToken();
                    
                        if(testbkr.contains(x)) { testbkr.remove(x); }
                    }

                    // In some base configurations, certain breakers are
                    // forcefully open (interlocked, or disconnector closing
                    // for breaker is disallowed). Because of this,
                    // these breakers should not be considered for testing.

                    // It is expected that baseconfig contains a valid
                    // configuration (i.e. A does not have to be shown as a
                    // barlock-peer of B even if B is already configured
                    // and a barlock for A exists that prevents it to be
                    // closed). The method used here simply throws the
                    // barlock-peer breakers out of the test vector,
                    // assuming that they cannot be used in the current
                    // configuration.
                    //
                    // This might cause a baseconfig to pass, although a failure
                    // would be expected in the real world. Note, however, that
                    // the latter is also dependent on the order in which
                    // the breakers are opened/closed.

                    String[] ils = b.getTestedInterlocks();

                    Vector<String> ilob = new Vector<String>();
            
                    // Only "|" entries (interlocked pairs) matter here. If one side is in the base
                    // configuration, the other side is collected in ilob. Example: "B|X" with X in
                    // the base adds B, so testbkr {B, C} becomes {C}.
                    for(int j = 0; j < ils.length; j++) {
                        if(ils[j].indexOf("|") != -1) {
                            String bi1 = ils[j].substring(0, ils[j].indexOf("|"));
                            String bi2 = ils[j].substring(ils[j].indexOf("|")+1);

                            st = new StringTokenizer(bconf[i], "|", false);

                            while(st.hasMoreTokens()) {
                                String x = st.nextToken();

                                if(bi1.equals(x)) { ilob.add(bi2); }
                                else if(bi2.equals(x)) { ilob.add(bi1); }
                            }
                        }

                        // Remove all potential interlocking, i.e. get rid
                        // of any barlock-peer breakers belonging to the test
                        // vector.
                        for(String x : ilob) {
                            if(testbkr.contains(x)) { testbkr.remove(x); }
                        }
                    }
                
                    System.out.println("On/off testing all breakers against baseconfig...");
                    // Test all the breakers against the current base
                    // configuration, ignoring the ones that are part of it.
                    for(String txb : testbkr) {
                        // Each remaining breaker must read open before it is closed and closed
                        // before it is reopened (expect true), so it ends open and does not
                        // disturb the next breaker's test.
                        System.out.println("  - Closing " + txb);
                        closeAndConfirm(txb, true);

                        System.out.println("  - Opening " + txb);
                        openAndConfirm(txb, true);
                    }
                }
            }

            // Both interlock tests start from all tested breakers open, whatever state the
            // base-configuration test left behind.
            if(sp == 0 || sp == 2 || sp == 3) {
                System.out.println("Disconnecting all breakers for interlock test...");
                String[] tbrk = b.getTestedBreakers();
            
                for(int j = 0; j < tbrk.length; j++) {
                    String bk = tbrk[j];
                
                    System.out.println("  - " + bk);
                
                    openAndConfirm(bk, false);
                }
            }
        
            // Slow pairwise interlock testing.
            if(sp == 0 || sp == 2) {
                System.out.println("Slow interlock testing (" + SHORTWAIT + "ms between switches)...");

                String[] ils = b.getTestedInterlocks();

                // Each entry is split at its first separator. "A|B" means the second breaker
                // closed must stay open, and "A&B" means both may close. An entry containing
                // neither is skipped, and one containing both is treated as "|".
                for(String ilx : ils) {
                    if(ilx.contains("|")) {
                        String bi1 = ilx.substring(0, ilx.indexOf("|"));
                        String bi2 = ilx.substring(ilx.indexOf("|")+1);

                        testInterlock(bi1, bi2, true, SHORTWAIT);
                    } else if(ilx.contains("&")) {
                        String bi1 = ilx.substring(0, ilx.indexOf("&"));
                        String bi2 = ilx.substring(ilx.indexOf("&")+1);

                        testInterlock(bi1, bi2, false, SHORTWAIT);
                    }
                }
            }

            // Fast pairwise interlock testing.
            if(sp == 0 || sp == 3) {
                System.out.println("Fast interlock testing...");

                String[] ils = b.getTestedInterlocks();

                // Same pairs as the slow test, but with xwait 0 the second close command is sent
                // right after the first.
                for(String ilx : ils) {
                    if(ilx.contains("|")) {
                        String bi1 = ilx.substring(0, ilx.indexOf("|"));
                        String bi2 = ilx.substring(ilx.indexOf("|")+1);

                        testInterlock(bi1, bi2, true, 0);
                    } else if(ilx.contains("&")) {
                        String bi1 = ilx.substring(0, ilx.indexOf("&"));
                        String bi2 = ilx.substring(ilx.indexOf("&")+1);

                        testInterlock(bi1, bi2, false, 0);
                    }
                }
            }


        } catch(CommunicationException e) {
            // Communication failures are reported with their own message before the stack trace;
            // any other exception only prints its trace.
            System.out.println("Caught Exception - communication problem with the server.");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Printed even after a caught exception, but never after a failed check, since those end
        // the JVM first.
        System.out.println("Test completed.");
    }

    /**
     * Opens a breaker by name and confirms it is open after WAIT ms. With expect true, the breaker
     * must read closed beforehand or the run exits. Returns false only when interrupted during the
     * wait, and runTest ignores the result.
     */
    private static boolean openAndConfirm(String bkrname, boolean expect) throws Exception {
        GenericPair<Integer,Integer> byb = findBreaker(bkrname);
    
        if(expect && !cli.isBreakerClosed(byb.getFirst(), byb.getSecond()).value) {
            System.out.println("Expecting breaker " + bkrname + " to be open instead of closed.");

            System.exit(1);
        }

        cli.openBreaker(byb.getFirst(), byb.getSecond());
    
        try {
            Thread.sleep(WAIT);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and skips the read-back.
            Thread.currentThread().interrupt();
            return false;
        }

        if(cli.isBreakerClosed(byb.getFirst(), byb.getSecond()).value) {
            System.out.println("Trying to open breaker " + bkrname + ", but without success.");

            System.exit(1);
        }

        return true;
    }

    /**
     * Mirror of openAndConfirm: with expect true the breaker must read open first, and after WAIT
     * ms it must read closed or the run exits.
     */
    private static boolean closeAndConfirm(String bkrname, boolean expect) throws Exception {
        GenericPair<Integer,Integer> byb = findBreaker(bkrname);
    
        if(expect && cli.isBreakerClosed(byb.getFirst(), byb.getSecond()).value) {
            System.out.println("Expecting breaker " + bkrname + " to be closed instead of open.");

            System.exit(1);
        }

        cli.closeBreaker(byb.getFirst(), byb.getSecond());
    
        try {
            Thread.sleep(WAIT);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }

        if(!cli.isBreakerClosed(byb.getFirst(), byb.getSecond()).value) {
            System.out.println("Trying to close breaker " + bkrname + ", but without success.");

            System.exit(1);
        }

        return true;
    }

    private static void printError(String bn1, boolean es1, boolean s1,
                                   String bn2, boolean es2, boolean s2) {
        printError(null, bn1, es1, s1, bn2, es2, s2);
    }

    /**
     * Prints the expected and actual state of both breakers. Example: es1 true, s1 false gives
     * "Breaker X should be closed but it is open"; a matching pair reads "and it is". The
     * conclusion line appears only when cs is non-null.
     */
    private static void printError(String cs,
                                   String bn1, boolean es1, boolean s1,
                                   String bn2, boolean es2, boolean s2) {
        System.out.println("*** Expected outcome:");
        System.out.println("***   - Breaker " + bn1 + " should be " +
                           (es1 ? "closed" : "open" ) + 
                           (es1 != s1 ? " but it is " : " and it is " ) +
                           (s1  ? "closed" : "open" ) );
        System.out.println("***   - Breaker " + bn2 + " should be " +
                           (es2 ? "closed" : "open" ) +
                           (es2 != s2 ? " but it is " : " and it is " ) +
                           (s2  ? "closed" : "open" ) );
    
        if(cs != null) {
            System.out.println("*** Conclusion:");
            System.out.println("*** " + cs);
        }
    }

    /**
     * Checks a pair of breakers in both closing orders. Both start open, one is closed, the other
     * is closed xwait ms later, and after WAIT ms the states are compared; both are then reopened
     * and confirmed open before the next step. ilock true expects only the first-closed breaker to
     * close, while false expects both to close.
     */
    private static void testInterlock(String bk1, String bk2, boolean ilock, long xwait) throws Exception {
        System.out.println("  - " + bk1 + " against " + bk2 +
                           ": Closing " + bk1 + ", then closing " +
                           bk2 + " after a " + xwait + "ms delay.");
        
        GenericPair<Integer, Integer> byb1 = findBreaker(bk1);
        GenericPair<Integer, Integer> byb2 = findBreaker(bk2);
        
        // Make sure that both of them are open in the beginning.
        cli.openBreaker(byb1.getFirst(), byb1.getSecond());
        cli.openBreaker(byb2.getFirst(), byb2.getSecond());

        try { Thread.sleep(WAIT); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }

        boolean c1 = cli.isBreakerClosed(byb1.getFirst(), byb1.getSecond()).value;
        boolean c2 = cli.isBreakerClosed(byb2.getFirst(), byb2.getSecond()).value;

        // Opening must succeed for both breakers before the test begins, or the run exits.
        if(c1 || c2) {
            printError(bk1, false, c1, bk2, false, c2);

            System.exit(1);
        }

        // Closing bk1 first.
        cli.closeBreaker(byb1.getFirst(), byb1.getSecond());
        try { Thread.sleep(xwait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        cli.closeBreaker(byb2.getFirst(), byb2.getSecond());
        try { Thread.sleep(WAIT); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }

        c1 = cli.isBreakerClosed(byb1.getFirst(), byb1.getSecond()).value;
        c2 = cli.isBreakerClosed(byb2.getFirst(), byb2.getSecond()).value;

        if(ilock) {
            // With bk1 closed first, an interlock must leave bk1 closed and bk2 open.
            if(!c1 || c2) { printError(bk1, true, c1, bk2, false, c2); System.exit(1); }
        } else {
            if(!c1 || !c2) { printError(bk1, true, c1, bk2, true, c2); System.exit(1); }
        }
        
        // Both switched off again.
        cli.openBreaker(byb1.getFirst(), byb1.getSecond());
        cli.openBreaker(byb2.getFirst(), byb2.getSecond());

        try { Thread.sleep(WAIT); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }

        c1 = cli.isBreakerClosed(byb1.getFirst(), byb1.getSecond()).value;
        c2 = cli.isBreakerClosed(byb2.getFirst(), byb2.getSecond()).value;

        if(c1 || c2) { printError(bk1, false, c1, bk2, false, c2); System.exit(1); }

        // Closing bk2 first.
        cli.closeBreaker(byb2.getFirst(), byb2.getSecond());
        try { Thread.sleep(xwait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        cli.closeBreaker(byb1.getFirst(), byb1.getSecond());
        try { Thread.sleep(WAIT); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }

        c1 = cli.isBreakerClosed(byb1.getFirst(), byb1.getSecond()).value;
        c2 = cli.isBreakerClosed(byb2.getFirst(), byb2.getSecond()).value;

        if(ilock) {
            // Reversed order: now bk2 must end closed and bk1 open under an interlock.
            if(c1 || !c2) { printError(bk1, false, c1, bk2, true, c2); System.exit(1); }
        } else {
            if(!c1 || !c2) { printError(bk1, true, c1, bk2, true, c2); System.exit(1); }
        }

        // Both switched off again.
        cli.openBreaker(byb1.getFirst(), byb1.getSecond());
        cli.openBreaker(byb2.getFirst(), byb2.getSecond());

        try { Thread.sleep(WAIT); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }

        c1 = cli.isBreakerClosed(byb1.getFirst(), byb1.getSecond()).value;
        c2 = cli.isBreakerClosed(byb2.getFirst(), byb2.getSecond()).value;

        // Leaves both breakers open, so the next pair starts from the same state.
        if(c1 || c2) { printError(bk1, false, c1, bk2, false, c2); System.exit(1); }
    }


    /**
     * Scans busbar index i and bay index j and returns the first (i, j) whose breaker name equals
     * name. The counts are re-queried through cli on each loop test, so one lookup can cost many
     * remote calls. An unknown name ends the run.
     */
    private static GenericPair<Integer, Integer> findBreaker(String name) throws Exception {
        for(int i = 0; i < cli.getNumBusbars(); i++) {
            for(int j = 0; j < cli.getNumBays(); j++) {
                if(name.equals(cli.getBreakerName(i, j))) {
                    return new GenericPair<Integer,Integer>(i, j);
                }
            }
        }

        System.out.println("Unknown breaker: " + name);

        System.exit(1);

        // System.exit does not return normally, so this null is never seen by callers; Java still
        // needs a return statement here.
        return null;
    }

}
