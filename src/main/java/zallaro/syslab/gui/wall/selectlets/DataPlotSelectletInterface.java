package zallaro.syslab.gui.wall.selectlets;

/**
 * Remote interface between the data plot selectlets and the stubs of the data plot displets; the
 * same methods as {@link QDataPlotSelectletInterface}.
 */
public interface DataPlotSelectletInterface extends QDataPlotSelectletInterface {
}
