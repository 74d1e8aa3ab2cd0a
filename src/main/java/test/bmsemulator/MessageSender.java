package test.bmsemulator;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Embodies the point at which messages are sent out.
 * Functionality is implemented by real message sending and dummies.
 * 
 */
public abstract class MessageSender implements Runnable {
	/**
	 * Creates a MessageSender. The dynamically sending thread is started
	 * by start, once the subclass fields are initialised.
	 */
	public MessageSender() {
		myThread = new Thread(this);
	}

	/** Starts the sending thread */
	public void start() {
		myThread.start();
	}

	/** How to send a frame */
	protected abstract void frameSendImpl(int addr, byte[] msg);
	/** Whether sending of frames is to be handled at all */
	protected abstract boolean canSend();
	/** Once-off initialisation */
	protected abstract void initSenderImpl();
	
	/**
	 * Sends the specified frame. Messages that have to be sent are
	 * buffered and sent when the interface indicates that it can.
	 * 
	 * @param msg			The CAN frame to be sent
	 */
	public void send(byte[] msg) {
		// The queue is unbounded; frames pile up while sending is not possible.
		lbq.add(msg);
	}
	
	private LinkedBlockingQueue<byte[]> lbq = new LinkedBlockingQueue<byte[]>();
	
	private Thread myThread;
	private boolean running = true;
	
	/**
	 * Run function for the thread that actually does the sending. If it can
	 * send and there are messages to be sent, it will do so.
	 * When starting, also prepares the adaptation to be able to send out 
	 * messages.
	 */
	public void run() {
		initSenderImpl();
		while(running) {
			try {
				// The timeout lets the loop recheck running at least once a second.
				byte[] send = lbq.poll(1000, TimeUnit.MILLISECONDS);
				//poll returns null when nothing arrived within the timeout
				if (send != null && canSend()) {
					byte c1 = send[0];
					byte c2 = send[1];
					// Example: header bytes 1, 2 give address 0x0102 = 258.
					int addr = ((c1 & 0xFF) << 8) + (c2 & 0xFF); 
					byte[] frm = new byte[send.length - 2];
					System.arraycopy(send, 2, frm, 0, send.length - 2);
					frameSendImpl(addr, frm);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
}
