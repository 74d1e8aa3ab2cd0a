/*
 * Bridges CAN traffic between two gateways. Telegrams arriving on the inherited reader connection
 * are cut down to a four-byte ID plus data and matched against source IDs 1 to 5. Each match is
 * re-addressed to 0x0100–0x0104, patched for the chosen BMS type, forwarded through a second
 * AnaGate sender and shown in the GUI. The constructor runs setupCAN, which configures the sender
 * and then the reader; until both succeed, ready stays false and dataDecoder drops everything. The
 * frame, id and add fields are overwritten on every telegram, so they hold only the last
 * translated message.
 */
package test.bmsemulator.CAN2CANTranslator;

import java.io.PrintStream;

import test.bmsemulator.AnaGate;
import test.bmsemulator.AnaGateLibrary;

public class BMS2SiemensCAN extends AnaGateLibrary {

    /**
     * Both gateway addresses come from system properties and fall back to the fixed defaults when
     * a property is unset.
     */
    private static final String READHOSTNAME = System.getProperty("bmsemulator.siemens.host", "192.168.1.254");
    private static final String SENDHOSTNAME = System.getProperty("bmsemulator.anagate.host", "192.168.1.253");
    private AnaGate send;
    /**
     * frame holds the CAN data bytes that follow the four ID bytes, id holds the outgoing ID as
     * high and low byte, and add is that ID as an int.
     */
    private byte[] frame;
    private byte[] CANMessage;
    private byte[] id;
    private int add;
    /**
     * Stays false until both sender and reader report a completed setup, and dataDecoder ignores
     * telegrams while it is false.
     */
    private boolean ready;
    /**
     * 0 selects LiBa handling and 1 selects BYD, as the usage text in main states; parseNewCAN
     * patches some data bytes depending on it.
     */
    private int bms;
    private CANTranslatorGUI gui;

    /**
     * The superclass connects to the reader address and the sender is created next. setupCAN runs
     * last because it needs both connections, and it blocks for about three seconds.
     */
    public BMS2SiemensCAN(int bms) throws InterruptedException {
        super(READHOSTNAME);
        this.bms = bms;
        gui = new CANTranslatorGUI();
        send = new AnaGate(SENDHOSTNAME);
        ready = false;
        setupCAN();
    }

    @Override
    public void dataDecoder(byte[] telegram) {

        // Bytes 6–9 of the telegram are taken as the four ID bytes, byte 10 and the final byte are
        // skipped, and bytes 11 to length-2 are data. A 20-byte telegram gives a 12-byte
        // CANMessage: 4 ID bytes, then telegram[11..18] at indices 4..11. Telegrams shorter than
        // 12 bytes fail with an index exception.
        if (ready) {
            CANMessage = new byte[telegram.length - 8];
            CANMessage[0] = telegram[6];
            CANMessage[1] = telegram[7];
            CANMessage[2] = telegram[8];
            CANMessage[3] = telegram[9];
            for (int i = 11; i < telegram.length - 1; i++)
                CANMessage[i - 7] = telegram[i];
            parseNewCAN(CANMessage);
        }
    }

    /**
     * This method reads the incoming message, and write it in a suitable format in frame and id arrays.
     * Moreover it sets up the new address, adjusts the data for the selected BMS where needed,
     * forwards the frame to the sender and shows it in the GUI.
     * 
     * @param telegram
     */
    private void parseNewCAN(byte[] telegram) {

        // frame receives telegram[4..], the data part, and id is rebuilt on every call.
        frame = new byte[telegram.length - 4];
        id = new byte[2];

        for (int i = 0; i < telegram.length; i++) {
            if (i > 3)
                frame[i - 4] = telegram[i];
        }

        // Each branch accepts source ID N in one of two layouts. Either N is in byte 1 with bytes
        // 2 and 3 zero (byte 0 unchecked), or N is in byte 0 with bytes 1–3 zero. IDs that match
        // no branch are neither sent nor shown.
        if ((telegram[1] == 1 && telegram[2] == 0 && telegram[3] == 0)
                || (telegram[0] == 1 && telegram[1] == 0 && telegram[2] == 0 && telegram[3] == 0)) {
            id[0] = 1;
            id[1] = 2;
            // add combines the two id bytes high byte first: (1 << 8) + 2 = 258 = 0x0102, so
            // source ID 1 is forwarded as 0x0102.
            add = ((id[0] & 255) << 8) + (id[1] & 255);
            send.anagateSendCANData(add & 0xFFFF, false, false, frame);
            // The GUI is keyed by the low id byte only, here 2.
            gui.updateValues(id[1], frame);

        } else if ((telegram[1] == 2 && telegram[2] == 0 && telegram[3] == 0)
                || (telegram[0] == 2 && telegram[1] == 0 && telegram[2] == 0 && telegram[3] == 0)) {
            id[0] = 1;
            id[1] = 1;
            // Source 2 goes out as 0x0101. Across all branches the mapping is 1→0x0102, 2→0x0101,
            // 3→0x0100, 4→0x0103 and 5→0x0104.
            add = ((id[0] & 255) << 8) + (id[1] & 255);

            // For bms 0 and 1 alike, only bits 0, 2 and 3 of data byte 1 survive, so 0xFF becomes
            // 0x0D. Any other bms value leaves the byte unchanged.
            if (bms == 0) {
                frame[1] = (byte) (frame[1] & 0x0D);
            }
            if (bms == 1) {
                frame[1] = (byte) (frame[1] & 0x0D);
            }
            send.anagateSendCANData(add & 0xFFFF, false, false, frame);
            gui.updateValues(id[1], frame);

        } else if ((telegram[1] == 3 && telegram[2] == 0 && telegram[3] == 0)
                || (telegram[0] == 3 && telegram[1] == 0 && telegram[2] == 0 && telegram[3] == 0)) {
            // For source 3, data byte 1 is always forced to 230. With bms 0, byte 0 also becomes
            // 7, and byte 1 is written with 230 again.
            frame[1] = (byte) 230;
            id[0] = 1;
            id[1] = 0;
            add = ((id[0] & 255) << 8) + (id[1] & 255);

            if (bms == 0) {
                frame[0] = (byte) 7;
                frame[1] = (byte) 230;
            }
            send.anagateSendCANData(add & 0xFFFF, false, false, frame);
            gui.updateValues(id[1], frame);

        } else if ((telegram[1] == 4 && telegram[2] == 0 && telegram[3] == 0)
                || (telegram[0] == 4 && telegram[1] == 0 && telegram[2] == 0 && telegram[3] == 0)) {
            id[0] = 1;
            id[1] = 3;
            add = ((id[0] & 255) << 8) + (id[1] & 255);

            // For sources 4 and 5, bytes 0 and 1 are replaced with 7 and 230 only when bms is 0;
            // with bms 1 the data pass through unchanged.
            if (bms == 0) {
                frame[0] = (byte) 7;
                frame[1] = (byte) 230;
            }
            send.anagateSendCANData(add & 0xFFFF, false, false, frame);
            gui.updateValues(id[1], frame);

        } else if ((telegram[1] == 5 && telegram[2] == 0 && telegram[3] == 0)
                || (telegram[0] == 5 && telegram[1] == 0 && telegram[2] == 0 && telegram[3] == 0)) {
            id[0] = 1;
            id[1] = 4;
            add = ((id[0] & 255) << 8) + (id[1] & 255);

            if (bms == 0) {
                frame[0] = (byte) 7;
                frame[1] = (byte) 230;
            }
            send.anagateSendCANData(add & 0xFFFF, false, false, frame);
            gui.updateValues(id[1], frame);
        }
    }

    /**
     * This method configures the sender and reader connections, and marks the translator ready
     * when both were set up.
     * 
     * @throws InterruptedException
     */
    private void setupCAN() throws InterruptedException {

        //CAN SENDER SETUP
        System.out.println("\n**********CAN sender setup**********");
        // The sender is configured before the reader. Each step sets a value and then reads it
        // back, and setup is marked completed only on a connection whose open was acknowledged.
        if (!ready) {
            if (send.getOpenAck() == true) {
                System.out.println("Reader SetConfig.");
                send.anagateSetConfig(true, true);
                send.anagateGetConfig();

                System.out.println("Sender SetGlobals.");
                send.anagateSetGlobals(0, 125000, true, true, false);
                send.anagateGetGlobals();

                System.out.println("Sender Initialize filters.");
                send.anagateSetFilters(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                send.anagateGetFilters();

                send.setSetupCompleted(true);

            } else {
                System.out.println("WARNING!: Check the connection or the sender AnaGate IP settings.\n");
            }

            //wait before setting up the reader.
            Thread.sleep(3000);

            // An interrupt during the three-second pause propagates out of the constructor, and
            // main handles it.
            System.out.println("\n**********CAN reader setup**********");
            if (getOpenAck() == true) {
                System.out.println("Reader SetConfig.");
                anagateSetConfig(true, true);
                anagateGetConfig();

                System.out.println("Reader SetGlobals.");
                anagateSetGlobals(0, 125000, true, true, false);
                anagateGetGlobals();

                System.out.println("Reader Initialize filters.");
                anagateSetFilters(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                anagateGetFilters();

                setSetupCompleted(true);

            } else {
                System.out.println("WARNING!: Check the connection or the reader AnaGate IP settings.\n");
            }

            // ready requires both sides. setupCAN is private and runs only from the constructor,
            // so if either open was not acknowledged, no telegram is ever translated.
            if (getSetupCompleted() && send.getSetupCompleted()) {
                ready = true;
            } else {
                ready = false;
            }
        }
    }

    public void close() {
        anagateClose();
        send.anagateClose();
    }

    /**
     * This method translate an array of bytes in a int value.
     * 
     * @param hexArray
     * @return
     */
    public static int byteArrayToInt(byte[] hexArray) {

        // Reads the bytes big-endian, so {0x01, 0x02} gives (1 << 8) + 2 = 258, and an empty array
        // gives 0. Each byte is masked to 0..255 first so that negative bytes do not sign-extend.
        int value = 0;
        for (int i = 0; i < hexArray.length; i++) {
            int shift = (hexArray.length - 1 - i) * 8;
            value += (hexArray[i] & 0x000000FF) << shift;
        }
        return value;
    }

    public static void main(String[] args) {

        try {
            PrintStream out = System.out;
            // First of all check whether one parameter was specified
            if (args.length == 1) {
                String bms = args[0];

                // Only the exact strings "0" and "1" are accepted. Any other value, like any
                // argument count other than one, prints the usage text and exits with status 1.
                if (bms.compareTo("0") == 0) {
                    new BMS2SiemensCAN(0);

                } else if (bms.compareTo("1") == 0) {
                    new BMS2SiemensCAN(1);

                } else {
                    out.println("WRONG NUMBER OF PARAMETERS!! Usage:\n " + BMS2SiemensCAN.class.getName()
                            + " (Choose 0 for  LiBa or 1 for BYD)");
                    System.exit(1);
                } //end if compareTo

            } else { //if args.lenght
                out.println("WRONG NUMBER OF PARAMETERS!! Usage:\n " + BMS2SiemensCAN.class.getName()
                        + " (Choose 0 for  LiBa or 1 for BYD)");
                System.exit(1);
            }
            //end if args.lenght

        } catch (InterruptedException e) {
            // An interrupt during setup ends main after restoring the thread's interrupt flag.
            Thread.currentThread().interrupt();
        }
    }
}
