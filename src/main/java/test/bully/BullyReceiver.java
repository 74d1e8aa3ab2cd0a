package test.bully;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Stack;

public class BullyReceiver implements Runnable {
	private boolean running;
	private MulticastSocket sock;
	private Stack<BullyMessage> stack;
	private Thread thread;
	private MessageListener listener;
	private long selfMAC;

	/**
	 * Starts its own receive thread at once, so the listener may be called before the
	 * constructor's caller continues.
	 */
	public BullyReceiver(MulticastSocket s, MessageListener m, long selfMAC) {
		this.stack=new Stack<BullyMessage>();
		this.sock=s;
		this.selfMAC=selfMAC;
		try {
			// A timeout of 0 makes receive block indefinitely.
			sock.setSoTimeout(0);
		} catch (SocketException e) {
			e.printStackTrace();
		} // end of try-catch
		this.listener=m;
		thread=new Thread(this);
		thread.start();
	} // end of BullyReceiver(MulticastSocket, MessageListener, long)

	public void send(BullyMessage b) {
		byte[] a=b.getByteArray();
		DatagramPacket d=new DatagramPacket(a,a.length);
		try {
			sock.send(d);
		} catch (IOException e) {
			e.printStackTrace();
		} // end of try-catch
	} // end of send(BullyMessage)

	public void run() {
		running=true;
		// large enough for messages carrying a host name
		byte buf[]=new byte[64];
		DatagramPacket p=new DatagramPacket(buf,buf.length);
		while (running) {
			try {
				
				sock.receive(p);
				
				BullyMessage b=BullyMessage.makeBullyMessage(p.getData());
				// Messages carrying this node's own address are dropped, since multicast sends are
				// also received locally.
				if (b!=null && b.getAddress()!=selfMAC) {
					// A stack, so the newest message is taken first; a burst of messages can be
					// handled out of order.
					stack.push(b);
					System.out.println(System.currentTimeMillis()+" | Received: '"+b.toString()+"' from '"+b.getPeer()+"'.");
					// Wakes the state machine, which processes messages only when interrupted.
					listener.messageReceived();
				} // end of if (b!=null)
			} catch (SocketTimeoutException e) {
				// do nothing
			} catch (IndexOutOfBoundsException e) {
				// malformed datagram, ignore
			} catch (IOException e) {
				e.printStackTrace();
			} // end of try-catch
		} // end of while (running)
	} // end of run()
	
	public boolean hasMessage() {
		return !(stack.empty());
	} // end of hasMessage()
	
	public BullyMessage getNextMessage() {
		return stack.pop();
	} // end of getNextMessage()
	
} // end of class BullyReceiver
