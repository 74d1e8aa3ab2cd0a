package zallaro.syslab.gui.wall.selectlets;

import zallaro.syslab.gui.wall.AbstractDisplet;

/**
 * Selectlet of the data plot displets: channel choice, update rate, history length, legend and
 * mean periods, sent to the displet's {@link DataPlotSelectletStub}. Same panel as
 * {@link QDataPlotSelectlet}.
 */
public class DataPlotSelectlet extends QDataPlotSelectlet {

	private static final long serialVersionUID = 1L;

	/**
	 * This adds nothing to QDataPlotSelectlet; the displet and its stub are handled entirely by
	 * the parent.
	 */
	public DataPlotSelectlet(AbstractDisplet displet) {
		super(displet);
	}
}
