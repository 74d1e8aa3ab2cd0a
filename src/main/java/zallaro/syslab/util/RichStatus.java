package zallaro.syslab.util;

/**
 * This is a RichStatus object which consist of a state (red, yellow, green), a
 * message and a stacktrace (can be null).
 * 
 *
 */
public class RichStatus {

	public static final int STATE_UNKNOWN = -1;
	public static final int STATE_OK = 0;
	public static final int STATE_WARN = 1;
	public static final int STATE_WARNACK = 2;//warning and has been acknowledged
	public static final int STATE_ERROR = 3;
	public static final int STATE_ERRORACK = 4;//error and has been acknowledged

	/**
	 * This array matches an integer with a string. The point is so that
	 * additional RichStatus states can be introduced (at the end of the list)
	 * with a string describing the state.
	 */
	public static final RichStatusElement[] states = { 
		new RichStatusElement(STATE_UNKNOWN, "UNKNOWN"), 
		new RichStatusElement(STATE_OK, "OK"), 
		new RichStatusElement(STATE_WARN, "WARNING"),
		new RichStatusElement(STATE_WARNACK, "WARNING_ACK"),
		new RichStatusElement(STATE_ERROR, "ERROR"),
		new RichStatusElement(STATE_ERRORACK, "ERROR_ACK") };

	private RichStatusElement state = null;

	private String message;

	private String source;

	private StackTraceElement[] stackTrace;

	/**
	 * Creates the RichStatus object
	 * 
	 * @param state
	 *            is an int with the state of the message. Should be one of the
	 *            STATE_ definitions in the RichStatus class
	 */
	public RichStatus(int state) {
		this(state, null, null, null);
	}

	/**
	 * Creates the RichStatus object
	 * 
	 * @param state
	 *            is an int with the state of the message. Should be one of the
	 *            STATE_ definitions in the RichStatus class
	 * @param message
	 *            is a string with some human readable content describing the
	 *            problem
	 */
	public RichStatus(int state, String message) {
		this(state, message, null, null);
	}

	/**
	 * Creates the RichStatus object
	 * 
	 * @param state
	 *            is an int with the state of the message. Should be one of the
	 *            STATE_ definitions in the RichStatus class
	 * @param message
	 *            is a string with some human readable content describing the
	 *            problem
	 * @param source
	 *            is a string with the source of the problem
	 */
	public RichStatus(int state, String message, String source) {
		this(state, message, source, null);
	}

	/**
	 * Creates the RichStatus object
	 * 
	 * @param state
	 *            is an int with the state of the message. Should be one of the
	 *            STATE_ definitions in the RichStatus class
	 * @param message
	 *            is a string with some human readable content describing the
	 *            problem
	 * @param stackTrace
	 *            a stacktrace to use
	 */
	public RichStatus(int state, String message, StackTraceElement[] stackTrace) {
		this(state, message, null, stackTrace);
	}

	/**
	 * Creates the RichStatus object
	 * 
	 * @param st
	 *            is an int with the state of the message. Should be one of the
	 *            STATE_ definitions in the RichStatus class
	 * @param message
	 *            is a string with some human readable content describing the
	 *            problem
	 * @param source
	 *            is a string with the source of the problem
	 * @param stackTrace
	 *            a stacktrace to use
	 */
	public RichStatus(int st, String message, String source, StackTraceElement[] stackTrace) {

		// States are matched by value, not by array position, so the order of states does not
		// matter here.
		for(RichStatusElement rse : states){
			if (st == rse.state){
				state = rse;
			}
		}
		
		// Any value not listed in states is rejected, so state is never null after construction.
		if (state == null){
			throw new IllegalArgumentException("State argument out of range!");
		}
		
		// message, source and stackTrace may each be null; the shorter constructors pass null for
		// what they omit.
		this.message = message;
		this.source = source;
		this.stackTrace = stackTrace;
	}

	public int getState() {
		return state.state;
	}

	public String getMessage() {
		return message;
	}

	public String getSource() {
		return source;
	}

	public StackTraceElement[] getStackTrace() {
		return stackTrace;
	}

	/**
	 * Returns the status as a string (an element of the array RichStatus.states)
	 * 
	 * @return the state string
	 */
	public String getStateString() {
		return state.stateString;
	}
}
