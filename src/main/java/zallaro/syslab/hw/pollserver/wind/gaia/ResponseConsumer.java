/*
 * Receives each finished GaiaTransaction through transactionArrived, plus a separate
 * signalOtherRunning notification.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

public interface ResponseConsumer {
	public void transactionArrived(GaiaTransaction gt);
	public void signalOtherRunning();
}
