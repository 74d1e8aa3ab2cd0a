package zallaro.syslab.comm.shared;

/**
 * Thrown by a client when the call could not be transported to the server or the server
 * could not be found (lookup, network or protocol failure).
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 2839136870624791763L;

	/**
	 * Used when there is no underlying exception, such as when a stub has the wrong type.
	 */
	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
