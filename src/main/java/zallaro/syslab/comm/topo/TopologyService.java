/*
 * Runs a background thread that sleeps in 10-second steps until stopped, and creates a server
 * object bound to itself when started. Stop ends the loop, stops that server and interrupts the
 * thread.
 */
package zallaro.syslab.comm.topo;

public class TopologyService implements Runnable {

	private boolean running;
	private Thread thread = null;
	private TopologyRMIServer rmiSvr;
	
	public TopologyService(String configFile) {
		this.running = false;
	}
	
	public String start(){
//		Starting the "own" thread
		thread = new Thread(this);
		thread.start();
		
		rmiSvr = new TopologyRMIServer(this);
		
		return null;
	}
	
	public void stop(){
		this.running = false;
		
//		Stopping the RMI server
		rmiSvr.stop();
		rmiSvr=null;

		if (thread!=null){
			thread.interrupt();
		}
		thread = null;
	}

//	Idles until stopped or interrupted
	@Override
	public void run() {
		running = true;
		while(running){
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before leaving the loop.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
}
