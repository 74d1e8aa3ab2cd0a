package zallaro.syslab.control.demo.blackboarddmpc;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * DMPC Blackboard state machine implementation. Companion FSM class to DMPCBlackboard.
 * 
 */
public class DMPCBlackboardStateMachine implements Runnable {
	/** Logging. */
	private static final Logger log = LogManager.getLogger(DMPCBlackboardStateMachine.class);

	/** Unknown state. */
	private static final int STATE_UNKNOWN = -1;
	
	/** Init blackboard. */
	private static final int STATE_INIT = 0;
	
	/** Wait for client activity. */
	private static final int STATE_WAIT = 1;
	
	/** Send ready message to initiating client. */
	private static final int STATE_SENDREADY = 2;
	
	/** Async busy operation. */
	private static final int STATE_BUSY = 3;
	
	/** Open new connection while busy => send BUSY message. */
	private static final int STATE_SENDBUSY = 4;
	
	/** Send GETPLANS response. */
	private static final int STATE_SENDPLANS = 5;
	
	/** Update blackboard plan. */
	private static final int STATE_UPDATEPLANS = 6;
	
	/** Send a queue entering request to client. */
	private static final int STATE_CALLUNIT = 7;
	
	/** Send fail message response to client. */
	private static final int STATE_SENDFAIL = 8;
	
	/** Erase blackboard plan entry. */
	private static final int STATE_ERASEPLAN = 9;
	
	/** Look for outdated blackboard entries and purge them. */
	private static final int STATE_CLEANBOARD = 10;
	
	/** State names. */
	private static final String[] STATENAMES = {
		"Unknown",
		"Init",
		"Wait",
		"SendReady",
		"Busy",
		"SendBusy",
		"SendPlans",
		"UpdatePlans",
		"CallUnit",
		"SendFail",
		"ErasePlan",
		"CleanBoard"
	};
	
	/** State machine timing. */
	private static final long MSGPOLLTIMEOUT = 500L;
	
	/** Heartbeat timeout. */
	private static final long HEARTBEATTIMEOUT = 1000L;
	
	/** Busy state action timeout */
	private static final long BUSYACTIONTIMEOUT = 2000L;
	
	/** Board cleanup interval in milliseconds */
	private static final long BOARDCLEANUPINTERVAL = 100000L;
	
	/** Board entry timeout, in milliseconds. */
	private static final long BOARDOUTDATEINTERVAL = 300000L;
	
	/* Undirected communication state machine */
	// Self thread
	private Thread thr;
	
	// State machine state
	private int state = STATE_UNKNOWN;

	// Last know blackboard cleanup time
	private long lastBoardCleanup;
	
	// Last known client activity in busy state
	private long lastBusyAction;
	
	// Time at entered unit call
	private long enterCall;
	
	// Incoming message queue where the state machine can pick up unit messages.
	private LinkedBlockingQueue<DMPCUnitMessage> msgQueue;
		
	// Blackboard data index, keyed on the clientID string field of each message.
	private Hashtable<String, DMPCBlackboardEntry> board;
		
	// Last known message from client
	private DMPCUnitMessage lastClientMessage;
	
	// Last known probe message, that will possibly be handled as soon as we get one
	private DMPCUnitMessage lastProbeMessage;
	
	// Socket for communication
	private DatagramSocket sock;
	
	/** Constructor. */
	protected DMPCBlackboardStateMachine(
			LinkedBlockingQueue<DMPCUnitMessage> msgQueue, 
			Hashtable<String, DMPCBlackboardEntry> board,
			DatagramSocket sock) {
		this.msgQueue = msgQueue;
		this.board = board;
		this.sock = sock;
	}
	
	// Start machine
	protected void start() {
		thr = new Thread(this);
		thr.start();
	}
	
	/** Stop machine. */
	protected void stop() {
		// Interrupt, join and nullify
		thr.interrupt();
		try {
			thr.join();
		} catch (InterruptedException ie) {
			
		}
		thr = null;
	}
	
	// State machine code.
	public void run() {
		lastClientMessage = null;
		lastProbeMessage = null;
		lastBoardCleanup = -1L;
		enterCall = -1L;
		// prevState starts as UNKNOWN and state as INIT, so the first pass always prints the
		// state.
		int prevState = STATE_UNKNOWN;
		state = STATE_INIT;
		
		// Temp variables
		DMPCUnitMessage pm, pb, px;
		long dT;
		
		while (!Thread.interrupted()) {
			if (state != prevState) {
				// Prints milliseconds since UTC midnight (3661000 is 01:01:01). STATENAMES is
				// indexed by state+1 because STATE_UNKNOWN is -1, so STATE_WAIT (1) prints "Wait"
				// from index 2.
				System.out.println(System.currentTimeMillis() % (1000*60*60*24)
						+ " | State: " + STATENAMES[(state + 1)]);
				prevState = state;
			}
			switch (state) {
				// INIT is entered once per run and never again, so the board is cleared only at
				// start-up.
				case STATE_INIT: 
					// Make sure we work on a clean board. 
					initBoard();
					
					// Advance state
					state = STATE_WAIT;
				break;
				// lastBoardCleanup starts at -1, so the first pass through WAIT cleans the board
				// at once. After that, cleanup runs every 100000 ms, checked between polls, so it
				// can lag by up to 500 ms.
				case STATE_WAIT: 
					// Clean board?
					if (System.currentTimeMillis() > lastBoardCleanup + BOARDCLEANUPINTERVAL) {
						// Advance state
						state = STATE_CLEANBOARD;
					} else {
						// Fetch message from blocking queue.
						// Poll times out and returns null on prolonged inactivity.
						pm = null;
						try {
							pm = msgQueue.poll(MSGPOLLTIMEOUT, TimeUnit.MILLISECONDS);
						} catch (InterruptedException ie) {
							// Loop again
						}
						
						// Only type 1 (unit call) opens a session. Any other type gets a protocol
						// error and the board stays in WAIT.
						if (pm != null) {
							// Get message type (1: unit call).
							if (pm.getMessageType() == 1) {
								// Store message and advance
								lastClientMessage = pm;
								
								// Advance state
								state = STATE_SENDREADY;
							} else {
								// Send protocol error
								sendProtocolError(pm, "WAIT: only UNITCALL messages accepted.");
							}
						}
					}
				break;
				case STATE_SENDREADY: 
					// Send ready message to client on known origin
					sendReady(lastClientMessage);
					
					// Advance state
					state = STATE_BUSY;
					// Starts the 2000 ms inactivity window for the client whose call opened the
					// session.
					lastBusyAction = System.currentTimeMillis();
				break;
				case STATE_BUSY: 
					// Client inactive for too long?
					if (System.currentTimeMillis() > lastBusyAction + BUSYACTIONTIMEOUT) {
						// Advance state
						enterCall = System.currentTimeMillis();
						// enterCall is set only here, so the 1000 ms heartbeat budget in CALLUNIT
						// runs from this moment and not from each resend of the call.
						state = STATE_CALLUNIT;
					} else {
						// Fetch message, or continue if no message
						pb = null;
						try {
							pb = msgQueue.poll(MSGPOLLTIMEOUT, TimeUnit.MILLISECONDS);
						} catch (InterruptedException ie) {
							// Loop again
						}
						
						// Non-call messages from any origin other than the session client are
						// dropped without reply. A RELEASE (type 2) returns to WAIT and leaves the
						// client's plan on the board; only ERASEPLAN or cleanup removes it.
						if (pb != null) {
							// A unit call is tested before origin, so even the session client's
							// own repeated call goes to SENDBUSY, where it ends the session.
							if (pb.getMessageType() == 1) {
								// Store and advance
								lastProbeMessage = pb;
								
								// Advance
								state = STATE_SENDBUSY;
							} else if (pb.hasSameOrigin(lastClientMessage)) {
								// We only accept messages from the client we started working with
								if (pb.getMessageType() == 4) {
									// Get plans: store and advance
									lastClientMessage = pb;
									
									// Advance
									state = STATE_SENDPLANS;
								} else if (pb.getMessageType() == 3) {
									// Send plans: store and advance
									lastClientMessage = pb;
									
									// Advance
									state = STATE_UPDATEPLANS;
								} else if (pb.getMessageType() == 2) {
									// Release: store and advance
									lastClientMessage = pb;
									
									// Advance
									state = STATE_WAIT;
								} else {
									// Send protocol error
									sendProtocolError(pb, "BUSY: Only GETPLANS, SENDPLANS OR RELEASE accepted.");
								}
							} 
						}
					}
				break;
				case STATE_SENDBUSY:
					// A second call from the session client is answered with a protocol error, and
					// its plan is erased. Calls from other origins get BUSY and the session
					// continues. lastBusyAction is not touched, so probes never extend the
					// session.
					if (lastProbeMessage.hasSameOrigin(lastClientMessage)) {
						sendProtocolError(lastProbeMessage, "BUSY: Client tried to open more than one connection.");
						
						// Advance
						state = STATE_ERASEPLAN;
					} else {
						// Send busy
						sendBusy(lastProbeMessage);
						
						// Advance
						state = STATE_BUSY;
					}
				break;
				case STATE_SENDPLANS: 
					// Send the plan collect
					sendPlans(lastClientMessage);
					// Serving GETPLANS counts as client activity and restarts the 2000 ms window.
					lastBusyAction = System.currentTimeMillis();

					// Advance
					state = STATE_BUSY;
				break;
				case STATE_UPDATEPLANS: 
					// Only type 3 messages reach this state, so updatePlans succeeds on every path
					// shown here. A false result leads to SENDFAIL, and the plan is erased.
					boolean success = updatePlans(lastClientMessage);
					
					if (success) {
						// An accepted plan restarts the 2000 ms window before ACCEPTED is sent.
						lastBusyAction = System.currentTimeMillis();
						sendAccepted(lastClientMessage);
						state = STATE_BUSY;
					} else {
						// Advance
						state = STATE_SENDFAIL;
					}
					
				break;
				case STATE_CALLUNIT:
					// Send call to client in public space
					px = null;
					// The call is sent again on every pass through this state.
					sendCallUnit(lastClientMessage);
					
					// Wait for acceptance
					try {
						// Make sure we devote some time to the client message if it comes in.
						dT = Math.max(0, enterCall + HEARTBEATTIMEOUT - System.currentTimeMillis());
						px = msgQueue.poll(dT, TimeUnit.MILLISECONDS);
					} catch (InterruptedException ie) {
						
					}
					
					// A message that is neither a call nor an entry from the session client leaves
					// the state at CALLUNIT, so the call is resent within the remaining budget.
					// With no message at all, the client gets FAIL and its plan is erased.
					if (px != null) {
						// Reentry (type 5) is matched on client ID alone, not on source origin as
						// in BUSY.
						if (px.getMessageType() == 1) {
							// Handle as new probe message
							lastProbeMessage = px;
							
							// Advance as on probe message in busy state
							state = STATE_SENDBUSY;
						} else if (px.getMessageType() == 5 
								   && px.getClientID().equals(lastClientMessage.getClientID())) {
							// Client entered the blackboard again
							lastBusyAction = System.currentTimeMillis();
							
							// Advance
							state = STATE_BUSY;
						}
					} else {
						// No reply from client
						sendFail(lastClientMessage);
						
						// Advance
						state = STATE_ERASEPLAN;
					}
				break;
				case STATE_SENDFAIL:
					sendFail(lastClientMessage);				
					
					// Advance
					state = STATE_ERASEPLAN;
				break;
				case STATE_ERASEPLAN:
					// Removes the entry keyed by the session client's ID; a missing entry is a
					// no-op.
					erasePlan(lastClientMessage);
					
					// Advance
					state = STATE_WAIT;
				break;
				case STATE_CLEANBOARD:
					// Go through board and remove blackboard entries
					cleanBoard();
					
					// Note board cleaned
					lastBoardCleanup = System.currentTimeMillis();
					
					// Advance
					state = STATE_WAIT;
				break;
			}
		}
	}
	
	/* Blackboard manipulation */
	
	/** Clean board. */
	private void cleanBoard() {
		// Find timeout threshold
		long outdateTime = System.currentTimeMillis() - BOARDOUTDATEINTERVAL;
		
		// Go through board looking for outdated entries
		Set<Map.Entry<String, DMPCBlackboardEntry>> bset = board.entrySet();
		// An entry is purged when its last update is more than 300000 ms old. At now=1000000 the
		// threshold is 700000, so an entry updated at 699999 goes. Removal uses the iterator,
		// because removing from the Hashtable while iterating would throw
		// ConcurrentModificationException.
		Iterator<Map.Entry<String, DMPCBlackboardEntry>> bit = bset.iterator();
		Map.Entry<String, DMPCBlackboardEntry> ent;
		while (bit.hasNext()) {
			ent = bit.next();
			if (ent.getValue().isOutdated(outdateTime)) {
				// Remove outdated entry
				bit.remove();
			}
		}
	}
	
	/** Erase specified plan. */
	private void erasePlan(DMPCUnitMessage climsg) {
		board.remove(climsg.getClientID());
	}
	
	/** Send fail message back to client. */
	private void sendFail(DMPCUnitMessage climsg) {
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardPlanRejectedMessage();
		
		// Get the datagram packet
		if (sock != null) {
			try {
				// Replies go to the source address and port of the given message. A failed send is
				// logged, and the state machine advances as if it had been sent.
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
	}
	
	/** Send accepted message back to client. */
	private void sendAccepted(DMPCUnitMessage climsg) {
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardPlanAcceptedMessage();
		
		// Get the datagram packet
		if (sock != null) {
			try {
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
		
	}
	
	/** Update plans. */
	private boolean updatePlans(DMPCUnitMessage climsg) {
		// Only send-plans messages (type 3) carry plans
		if (climsg.getMessageType() == 3) {
			String clid = climsg.getClientID();
			DMPCBlackboardEntry dbe = board.get(clid);
			// A client's first SENDPLANS creates its entry with that message's source address and
			// port. Later updates keep the address stored at creation.
			if (dbe == null) {
				// New client
				dbe = new DMPCBlackboardEntry(clid, climsg.getSourceAddress(), climsg.getSourcePort());
				board.put(clid, dbe);
			}
			// Update blackboard entry
			dbe.update(climsg.getPlans());
			
			return true;
		} else {
			return false;
		}
	}
	
	/** Send stored plans to client. */
	private void sendPlans(DMPCUnitMessage climsg) {
		// Build vector of plans to send
		Vector<DMPCBlackboardEntry> env = new Vector<DMPCBlackboardEntry>();

		Enumeration<String> ken = board.keys();
		String k;
		DMPCBlackboardEntry v;
		
		// The requester's own entry is left out, so the list is empty when only the requester has
		// posted.
		while (ken.hasMoreElements()) {
			k = ken.nextElement();
			// Only send plans that do not belong to requesting agent 
			if (!k.equals(climsg.getClientID())) {
				v = board.get(k);
				if (v != null) {
					env.add(v);
				}
			}
		}
		
		DMPCBlackboardEntry[] entries = new DMPCBlackboardEntry[env.size()];
		
		entries = env.toArray(entries);
		
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardSendPlansMessage(entries);
		
		// Get the datagram packet and send
		if (sock != null) {
			try {
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
	}	
	
	/** Send message that blackboard is busy working. */
	private void sendBusy(DMPCUnitMessage climsg) {
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardBusyMessage();
		
		// Get the datagram packet and send
		if (sock != null) {
			try {
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
	}

	/** Initiate call back on agent to bring it away from public space. */
	private void sendCallUnit(DMPCUnitMessage climsg) {
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardCheckUnitMessage();

		// Get the datagram packet and send
		if (sock != null) {
			try {
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
	}
	
	/** Send ready message to client. */
	private void sendReady(DMPCUnitMessage climsg) {
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardReadyMessage();

		// Get the datagram packet and send
		if (sock != null) {
			try {
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
	}
	
	/** Send ProtocolError message back to client. */
	private void sendProtocolError(DMPCUnitMessage climsg, String error) {
		// Make protocol error
		DMPCBoardMessage m = DMPCBoardMessage.makeBoardProtocolErrorMessage(error);
		
		// Get the datagram packet
		if (sock != null) {
			try {
				sock.send(DMPCBoardMessage.makeDatagram(m, climsg.getSourceAddress(), climsg.getSourcePort()));
			} catch (IOException ie) {
				// Print error;
				ie.printStackTrace();
				log.error(ie.getMessage(), ie);
			}
		}
	}
	
	/** Initialize blackboard resources. */
	private void initBoard() {
		// Clear blackboard
		board.clear();
	}
}
