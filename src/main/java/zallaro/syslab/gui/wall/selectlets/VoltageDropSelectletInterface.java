/*
 * Declares a single query that returns a list of Path values.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.util.List;

import zallaro.syslab.util.Path;

public interface VoltageDropSelectletInterface {
    List<Path> getShortestPaths();
}
