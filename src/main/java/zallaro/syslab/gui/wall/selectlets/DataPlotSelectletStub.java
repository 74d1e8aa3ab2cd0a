package zallaro.syslab.gui.wall.selectlets;

import java.rmi.RemoteException;

/**
 * Stub of the data plot displets, bound as "DataPlotSelectlet-&lt;screen hash&gt;"; turns the
 * selectlet's calls into change events for the displet. Same as {@link QDataPlotSelectletStub}.
 */
public class DataPlotSelectletStub extends QDataPlotSelectletStub {

	private static final long serialVersionUID = 1L;

	/**
	 * @param channels Names of the displet's channels.
	 */
	public DataPlotSelectletStub(String[] channels) throws RemoteException {
		// This adds nothing to QDataPlotSelectletStub; the channel names are passed on unchanged,
		// in the same order.
		super(channels);
	}
}
