package zallaro.syslab.comm.shared;

/**
 * Thrown by a client when the call reached the server but the device behind it failed.
 * Servers mark such failures with {@link AbstractServerAPI#InternalServerExceptionMarker}.
 */
public class InternalServerException extends Exception {

	private static final long serialVersionUID = -4410960432283364705L;

	public InternalServerException(String message) {
		super(message);
	}

	/**
	 * RMIClientBase passes the marked RemoteException as the cause, so the server-side message
	 * stays available.
	 */
	public InternalServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
