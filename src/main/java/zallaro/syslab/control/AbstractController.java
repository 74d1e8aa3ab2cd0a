/*
 * Calls the subclass's control step repeatedly on its own thread from start until stop or an
 * interrupt; an InterruptedException ends the loop and restores the interrupt flag.
 */
package zallaro.syslab.control;

public abstract class AbstractController implements Runnable {
	private Thread myThread;
	private boolean running = false;

	protected AbstractController() {
	}

	public void start() {
		myThread = new Thread(this);
		myThread.start();
	}

	public void stop() {
		running = false;
		myThread.interrupt();
		myThread = null;
	}

	public void run() {
		running = true;

		while (running) {
			try {
				control();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}

	protected abstract void control() throws InterruptedException;
}
