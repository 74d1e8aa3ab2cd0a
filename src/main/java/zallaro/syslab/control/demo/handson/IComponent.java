/*
 * Declares a lifecycle of start, stop and a running check.
 */
package zallaro.syslab.control.demo.handson;

public interface IComponent {
	void start();
	void stop();
	boolean isRunning();
}
