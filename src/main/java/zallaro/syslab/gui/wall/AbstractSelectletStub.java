package zallaro.syslab.gui.wall;

/**
 * Displet side of a selectlet: a remote object the displet creates and which is bound in the
 * local RMI registry while the displet is shown, so that its selectlet can reach it.
 */
public interface AbstractSelectletStub {
	/**
	 * Binds the stub for the given screen.
	 * @param screen Screen showing the displet.
	 * @return RMI name under which the stub is bound.
	 */
	public String activate(SecondaryDisplay screen);

	/**
	 * Unbinds the stub.
	 */
	public void deactivate();
}
