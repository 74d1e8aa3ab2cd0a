package zallaro.syslab.comm.shared;

/**
 * Thrown by a virtual device for a function it does not (yet) support.
 * Unchecked, so devices may throw it from any interface method.
 */
public class FunctionNotSupportedException extends RuntimeException {

	private static final long serialVersionUID = 6013567213594287766L;

	/**
	 * With no message, only the stack trace shows which function was called.
	 */
	public FunctionNotSupportedException() {
		super();
	}

	public FunctionNotSupportedException(String message) {
		super(message);
	}
}
