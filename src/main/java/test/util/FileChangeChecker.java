/*
 * Watches one fixed file path on a background thread that the constructor starts, and prints the
 * file's modification time whenever it changes, checking every 30 seconds.
 */
package test.util;

import java.io.File;

public class FileChangeChecker implements Runnable {
	private final static String file = "/home/user/devel/changeme.txt";
	private boolean running;
	private long lastMod;
	private Thread myThread;
	private static final long POLLCYCLE = 30000;
	
	private FileChangeChecker () {
		myThread = new Thread(this);
		myThread.start();
	}
	
	@Override
	public void run() {
		running = true;
		// Starting at -1 forces a print on the first poll; File.lastModified returns 0 for a
		// missing file, so a deletion also prints.
		lastMod = -1;
		File f = new File(file);
		
		while (running) {
			long lm = f.lastModified();
			if (lm != lastMod) {
				System.out.println("last mod="+lm);
				lastMod = lm;
			}
			
			try {
				Thread.sleep(POLLCYCLE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	public static void main(String[] args) {
		new FileChangeChecker();
	}

}
