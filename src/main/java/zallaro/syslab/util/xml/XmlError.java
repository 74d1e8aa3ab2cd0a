package zallaro.syslab.util.xml;

/**
 * Collects an error found while reading or applying an XML configuration,
 * together with the stack trace of its cause (if any).
 */
public class XmlError
{
	private boolean hasError = false;
	private String errorString = "";
	private StackTraceElement[] stackTrace = null;

	public void setError(String error) {
		setError(error, null);
	}

	/**
	 * Records an error. Several errors are joined into one error string.
	 */
	public void setError(String error, Throwable cause) {
		// Errors accumulate: "A" followed by "B" gives "A; B".
		if (hasError)
			errorString = errorString + "; " + error;
		else
			errorString = error;
		hasError = true;
		// A cause's trace replaces any earlier one; without a cause, the current thread's trace is
		// taken only if none was recorded yet.
		if (cause != null)
			stackTrace = cause.getStackTrace();
		else if (stackTrace == null)
			stackTrace = Thread.currentThread().getStackTrace();
	}

	public boolean getHasError() { return hasError; }

	public String getErrorString() { return errorString; }

	public StackTraceElement[] getStackTrace() { return stackTrace; }
}
