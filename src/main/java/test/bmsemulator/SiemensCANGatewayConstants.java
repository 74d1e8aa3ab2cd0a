package test.bmsemulator;

/**
 * Command strings for a text-based gateway link; each command is one letter followed by its
 * argument.
 */
public interface SiemensCANGatewayConstants {
	/** Siemens Gateway link commands */
	/** Sets the bitrate of the CAN bus. Single character following is a number representing the speed */
    public static final String BIT_RATE_COMMAND = "b";
    /** Tells the CAN gateway board that data are in base 10 format */
    public static final String DEC_DATA_FORMAT_COMMAND = "d";
    /** Tells the CAN gateway board that data are in base 16 format*/
    public static final String HEX_DATA_FORMAT_COMMAND = "h";
    /** Command send to the bus to send a message on the bus */
    public static final String SEND_COMMAND_BASE_FRAME_FORMAT = "w";
    /** Command send to the bus to send also the CAN arbitration ID */
    public static final String SEND_COMMAND_EXTENDED_FRAME_FORMAT = "W";
    /** Default port for the CAN gateway board */
    public static final int CAN_PORT = 7235;
    /** Supported bitrates */
    public static final int[] BAUDRATES = {10, 20, 50, 100, 125, 250, 500, 800, 1000};
}
