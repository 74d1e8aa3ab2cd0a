package zallaro.syslab.control.demo.blackboarddmpc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * DMPCBlackboard instantiates an object for managing plan information in DMPC applications. It 
 * is modeled after the blackboard coordination principle, where different clients can post their
 * control plans and receive current plans posted by other participants in the DMPC application.
 * 
 * The function of the blackboard is governed by a state machine model.
 * 
 * @see DMPCBlackboardEntry 
 * @see DMPCBlackboardStateMachine
 *   
 */
public class DMPCBlackboard implements Runnable {
	/** Static max msg len. */
	public static final int MAXMSGLENGTH = 1200;
	
	/** Default UDP port. */
	public static final int BLACKBOARD_PORT = 29614;
	
	/** Time to sleep between each read. */
	private static final long SLEEP_TIME = 5L;
	
	/* Instance variables */
	// State machine
	private DMPCBlackboardStateMachine fsm;
	
	// Incoming message queue where the state machine can pick up unit messages.
	private LinkedBlockingQueue<DMPCUnitMessage> msgQueue;
	
	// Blackboard data index, keyed on the clientID string field of each message.
	private Hashtable<String, DMPCBlackboardEntry> board;

	// Incoming datagram buffer
	private static byte[] sbuf;
	
	// Incoming management datagram socket where messages are directed to
	private DatagramSocket ds;
	
	// Self thread
	private Thread thr;
	
	/** Constructor. */
	private DMPCBlackboard() {
		// Instantiate static msg buffer
		sbuf = new byte[MAXMSGLENGTH];
		
		// Message queue
		msgQueue = new LinkedBlockingQueue<DMPCUnitMessage>();
		
		// Instantiate management datagram socket
		try {
			// Binds the fixed port 29614. If binding fails, the error is only printed and ds stays
			// null; the state machine then gets a null socket and skips every send.
			ds = new DatagramSocket(BLACKBOARD_PORT);
		} catch (Exception ie) {
			ie.printStackTrace();
		}
		
		// Blackboard data
		board = new Hashtable<String, DMPCBlackboardEntry>();
		
		// State machine
		fsm = new DMPCBlackboardStateMachine(msgQueue, board, ds);
		// The state machine thread starts before the receive thread, so it is already polling
		// msgQueue when the first message is queued.
		fsm.start();
		
		// Self thread
		thr = new Thread(this);
		thr.start();
		
	}
	
	/* Implement threading */
	public void run() {
		boolean run = true;
		
		while (run && !Thread.interrupted()) {
            try {
            	// sbuf is one shared buffer reused for every packet, so each packet must be parsed
            	// into a message before the next receive overwrites it.
            	DatagramPacket pack = new DatagramPacket(sbuf, sbuf.length);
    			ds.receive(pack);
    			DMPCUnitMessage msg = null;
    			try {
    				msg = DMPCUnitMessage.parseDatagram(pack);
    				if (msg != null) {
    					System.out.println("got msg, type=" + msg.getMessageTypeString() + ", from " + msg.getClientID());
    					// Pass the message on to the state machine.
    					msgQueue.put(msg);
    				}
    			} catch (Exception e) {
    				// A packet that fails to parse is dropped after its reason is printed, and the
    				// loop keeps receiving.
    				System.out.println(e.getMessage());
    			}
    			
                // Sleep for a bit
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
            	Thread.currentThread().interrupt(); // preserve interrupt status
            	run = false;
            } catch (IOException e) {
            	// An I/O error skips the sleep, and the receive is retried at once.
            	e.printStackTrace();
			}
        }
	}
	
	/** Main closure. */
	public static void main(String[] args) {
		// Instantiate and run
		new DMPCBlackboard();
	}
}
