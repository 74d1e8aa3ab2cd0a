package zallaro.syslab.control.demo.blackboarddmpc;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Client class that relies on DMPCClientStateMachine to take care of calling board,
 * solving problem, pushing results etc. I wish that there was a way around having to
 * have the UDP packets received here, that way I could keep the receive loop in the
 * state machine (as that would have made more sense - the client really does very little).
 * This is probably due to sub-optimal application of the "State" software design pattern.
 */
public class DMPCClient implements Runnable {
	/**
	 * Upper bound for every datagram, both the receive buffer here and the send buffer built by
	 * DMPCUnitMessage.makeDatagram.
	 */
	public static final int			MAXMSGLENGTH=1200;
	/**
	 * Ports are tried upward from here until one binds; the board itself listens one below this
	 * value.
	 */
	public static final int			CLIENT_BASE_PORT = 29615;		// First port to try binding to
	public static final int			CLIENT_MAX_PORT = 29714;		// Max port to try binding to
	
	// Timings
	private static final long SLEEP_TIME				= 5;	
	// Networking stuff...	
	private DMPCClientStateMachine	fsm;
	private DMPCClientPollData		poll;
	private LinkedBlockingQueue<DMPCBoardMessage> 	msgQueue;
	private LinkedBlockingQueue<DMPCExternalData> 	dataQueue;
	/**
	 * Static, so every instance shares the one receive buffer; each new instance replaces it.
	 */
	private static byte[] sbuf;
	private DatagramSocket ds;
	/**
	 * Main thread
	 */
	private Thread	thr;
	
	/**
	 * Any failure here (no free port, unknown or IPv6 board host, no route found) ends the process
	 * with exit code 1 rather than throwing.
	 */
	private DMPCClient(String clientname, String boardhost) {
		sbuf = new byte[MAXMSGLENGTH];
		msgQueue			= new LinkedBlockingQueue<DMPCBoardMessage>();
		dataQueue			= new LinkedBlockingQueue<DMPCExternalData>();
		// Try to obtain an available port to bind to. Note that this is potentially subject to a race condition...
		ds = null;
		int port=CLIENT_BASE_PORT;
		// Only a BindException moves on to the next port; any other socket error exits at once.
		while(ds==null && port<=CLIENT_MAX_PORT) {
			try {
				ds = new DatagramSocket(port);
			} catch (BindException e) {
				System.out.println("Trying to bind to port "+port+"... Already in use.");
				port++;
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
		if (ds==null) {
			System.out.println("Could not find available port to bind in range ["+CLIENT_BASE_PORT+"..."+CLIENT_MAX_PORT+"]. Shutting down.");
			System.exit(1);
		}
		System.out.println("Client bound to port "+port);
		
		
		// Determine the board address; the Inet4Address cast rejects IPv6 addresses
		Inet4Address boardaddr = null;
		try {
			boardaddr = (Inet4Address)Inet4Address.getByName(boardhost);
		} catch (UnknownHostException e) {
			System.out.println("Unknown blackboard host '"+boardhost+"'. Cannot continue.");
			System.exit(1);
		} catch (java.lang.ClassCastException e) {
			System.out.println("DMPCClient does not work with IPv6 addresses.");
			System.exit(1);
		}
		
		// Now try to determine the 'best' route to the callback address.
		System.out.println("Trying to determine route...");
		Inet4Address ownip = null;
		try {	
			Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
			while(nics.hasMoreElements()) {
				NetworkInterface nic = nics.nextElement();
				System.out.println("testing NIC '"+nic.getDisplayName()+"'");
				// Only non-loopback interfaces from which the board answers within 1000 ms are
				// considered.
				if (!nic.isLoopback() && boardaddr.isReachable(nic, 255, 1000)) { // TTL=255 - we don't really want to limit it
					Enumeration<InetAddress> ines = nic.getInetAddresses();
					while (ines.hasMoreElements()) {
						InetAddress ine=ines.nextElement();
						/*
						 * Right now, this does not handle IPv6 - it just takes the last
						 * IPv4 address of the interface and skips all others.
						 */
						if (ine.getAddress().length==4) {
							// If several interfaces qualify, the last IPv4 address seen on the
							// last reachable interface wins.
							ownip=(Inet4Address)ine;
						}
					}
				}
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (ownip==null) {
			System.out.println("Could not determine route / callback IP. Exiting.");
			System.exit(1);
		}
		// The state machine and this receive loop share msgQueue: this thread produces board
		// messages, the state machine consumes them.
		fsm = new DMPCClientStateMachine(clientname, ownip, msgQueue, dataQueue, ds, boardaddr);
		poll = new DMPCClientPollData(clientname, dataQueue);
		// Start client
		thr = new Thread(this);
		// The receive thread is started before the state machine, so replies to its first call are
		// not missed.
		thr.start();
		fsm.start();
	}
	
	public void run() {	
		while(!Thread.interrupted()) {
			try {
				// The packet wraps the shared buffer, so each receive overwrites the data of the
				// previous one; parseDatagram must finish with it before the next receive.
				DatagramPacket pack = new DatagramPacket(sbuf, sbuf.length);
				ds.receive(pack);
				try {
					// Messages that parse to null are dropped silently, while parse exceptions are
					// only printed, so a bad datagram never stops the loop.
					DMPCBoardMessage msg = DMPCBoardMessage.parseDatagram(pack);
					if (msg!=null) {
						System.out.println("got msg, type="+msg.getMessageTypeString());
						msgQueue.put(msg);
					}
				} catch (Exception e) {
					// Spurious message - print error
					System.out.println(e.getMessage());
				}
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the loop condition sees it and the thread
				// ends.
				Thread.currentThread().interrupt();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		if (args.length!=2) {
			printUsage();
			System.exit(1);
		}
		new DMPCClient(args[0],args[1]);
	}
	
	private static void printUsage() {
		System.out.println("Usage: DMPCClient <clientname> <blackboard_hostname>");
	}
}
