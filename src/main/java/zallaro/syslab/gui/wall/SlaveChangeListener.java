/*
 * Callback that RemoteSlaveManager invokes with the rebuilt list of screen names.
 */
package zallaro.syslab.gui.wall;

public interface SlaveChangeListener {
	public void slaveChange(RemoteSlaveManager manager, String[] screenNames);
}
