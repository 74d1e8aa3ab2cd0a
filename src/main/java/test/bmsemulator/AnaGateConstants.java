/*
 * Fixed protocol values shared with AnaGateLibrary: command codes for each request and its
 * confirmation, the TCP port the reader thread connects to, and the baud rates anagateSetGlobals
 * accepts.
 */
package test.bmsemulator;

/**
 * Command codes, port and supported baud rates of the AnaGate CAN gateway protocol.
 *
 **/
public interface AnaGateConstants {
	public static final int OP_ANAGATE_CAN_OPEN_REQ=0x0201;
	/**
	 * Each confirmation code is its request code with 0x8000 set, so decodeCANMessage recognises
	 * confirmations by a high byte of 0x82.
	 */
	public static final int OP_ANAGATE_CAN_OPEN_CNF=0x8201;
	public static final int OP_ANAGATE_CAN_CLOSE_REQ=0x0202;
	public static final int OP_ANAGATE_CAN_CLOSE_CNF=0x8202;
	public static final int OP_ANAGATE_CAN_DATA_REQ=0x0203;
	/**
	 * Has the same value as the data request, so incoming data indications and outgoing data
	 * frames carry one command code.
	 */
	public static final int OP_ANAGATE_CAN_DATA_IND=0x0203;
	public static final int OP_ANAGATE_CAN_DATA_CNF=0x8203;
	public static final int OP_ANAGATE_CAN_SET_CONFIG_REQ=0x0205;
	public static final int OP_ANAGATE_CAN_SET_CONFIG_CNF=0x8205;
	public static final int OP_ANAGATE_CAN_GET_CONFIG_REQ=0x0206;
	public static final int OP_ANAGATE_CAN_GET_CONFIG_CNF=0x8206;
	public static final int OP_ANAGATE_CAN_SET_GLOBALS_REQ=0x0207;
	public static final int OP_ANAGATE_CAN_SET_GLOBALS_CNF=0x8207;
	public static final int OP_ANAGATE_CAN_GET_GLOBALS_REQ=0x0208;
	public static final int OP_ANAGATE_CAN_GET_GLOBALS_CNF=0x8208;
	public static final int OP_ANAGATE_CAN_GET_INFO_REQ=0x0209;
	public static final int OP_ANAGATE_CAN_GET_INFO_CNF=0x8209;
	public static final int OP_ANAGATE_CAN_SET_TIME_REQ=0x020b;
	public static final int OP_ANAGATE_CAN_SET_TIME_CNF=0x820b;
	public static final int OP_ANAGATE_CAN_RESTART_REQ=0x020c;
	public static final int OP_ANAGATE_CAN_RESTART_CNF=0x820c;
	public static final int OP_ANAGATE_CAN_SET_FILTER_REQ=0x0220;
	public static final int OP_ANAGATE_CAN_SET_FILTER_CNF=0x8220;
	public static final int OP_ANAGATE_CAN_GET_FILTER_REQ=0x0221;
	public static final int OP_ANAGATE_CAN_GET_FILTER_CNF=0x8221;
	public static final int OP_ANAGATE_CAN_DIO_WRITE_REQ=0x0241;
	public static final int OP_ANAGATE_CAN_DIO_WRITE_CNF=0x8241;
	public static final int OP_ANAGATE_CAN_DIO_READ_REQ=0x0240;
	public static final int OP_ANAGATE_CAN_DIO_READ_CNF=0x8240;
	/**
	 * Port that run connects to when it opens the TCP socket.
	 */
	public static final int CAN_PORT=5001;
	/**
	 * anagateSetGlobals rejects any baud rate that does not exactly match one of these entries.
	 */
	public static final int[] BAUDRATES= new int[]{10000, 20000,
		   50000, 62500, 100000, 125000, 250000, 500000, 800000, 1000000};
}
