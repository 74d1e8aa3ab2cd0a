package zallaro.syslab.control.demo.blackboarddmpc;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * State machine implementation for client.
 *
 * See comments in DMPCServerStateMachine for details (or possibly error attributions...)
 * Do note that in this implementation, the clientName is used to identify the client,
 * as opposed to the symbolic host name of the machine that hosts the client or its IP
 * address. Therefore, for this implementation of the class to be successful, the
 * clientName must be kept unique. If client-hostname or client-IP optimisation is
 * required, this must be implemented here.
 */
public class DMPCClientStateMachine implements Runnable {
	/**
	 * The log records send failures, which are also printed to stderr.
	 */
	private static final Logger log = LogManager.getLogger(DMPCClientStateMachine.class);

	// Set of all possible states the client can be in
	private static final int STATE_UNKNOWN		= -1;
	private static final int STATE_READY		= 0;
	private static final int STATE_CALLBOARD	= 1;
	private static final int STATE_WAITBOARD 	= 2;
	private static final int STATE_PULLPLANS	= 3;
	private static final int STATE_DOMPC		= 4;
	private static final int STATE_ERROR		= 5;
	private static final int STATE_CHECKPLAN	= 6;
	private static final int STATE_PUSHPLANS	= 7;
	private static final int STATE_RELEASEBOARD	= 8; 
	// State names for debugging output
	private static final String[] STATENAMES = {"Unknown","Ready","CallBoard","WaitBoard","PullPlans","DoMPC","Error","CheckPlan","PushPlans","ReleaseBoard"};

	// Timeout values
	private static final long MSGPOLLTIMEOUT		= 2000L;
	private static final long BOARDBUSYWAITTIME		= 3000L;
	private static final long DATAPOLLTIMEOUT		= 5000L;
	private static final long PUSHPLANTIMEOUT		= 5000L;
	
	/**
	 * How often DoMPC wakes up to answer board messages while the computation runs.
	 */
	private static final long HEARTBEATCHECKINTERVAL= 100L;		// Heartbeat check interval in ms
	
	// Thread that runs the FSM
	private Thread	thr;	
	// Current state
	private int state = STATE_UNKNOWN;
	// Lists giving new information available to FSM
	private LinkedBlockingQueue<DMPCExternalData> 	dataQueue;
	private LinkedBlockingQueue<DMPCBoardMessage>	msgQueue;
	private DMPCBoardMessage lastBoardMessage;				// Last message surfaced by board
	// Networking
	private DatagramSocket sock;					// Main socket associated with main new-data callback mechanism
	private Inet4Address boardaddr;					// The board IP - currently only contemplates one board...
	private Inet4Address ownip;						// Own IP address
	private String hostname;						// Host name
	private String clientName;						// Client name
	
	// Data contained in various state transitions
	// Current external data
	private DMPCExternalData currentExtData;
	
	// Data containers for computations
	// Main ExecutorService to run MPC process
	private ExecutorService mpcthread = null;		// The thread that is used to run the MPC computation
	private double[] mpcresult = null;				// Result cache for solving the MPC problem
	/**
	 * Set true only once the MPC executor has terminated, meaning mpcresult is ready to read.
	 */
	boolean term;
	// Result values valid after successful MPC run
	private double[] opplan;						// Optimal plan set
		
	
	
	/**
	 * Creates a new state machine with the given link to the network.
	 * 
	 * @param ownip IP of own machine
	 * @param dataQueue Outstanding external variable change requests
	 * @param msgQueue Outstanding network messages for unit
	 */
	protected DMPCClientStateMachine(String clientName, Inet4Address ownip, LinkedBlockingQueue<DMPCBoardMessage> msgQueue, LinkedBlockingQueue<DMPCExternalData> dataQueue, DatagramSocket sock, Inet4Address boardaddr) {	
		this.ownip				= ownip;
		this.dataQueue			= dataQueue;
		this.msgQueue			= msgQueue;
		this.sock				= sock;
		this.boardaddr			= boardaddr;
		this.clientName			= clientName;
		hostname		= ownip.getHostName();
	}
	
	protected void start() {
		thr = new Thread(this);
		thr.start();
	}
	
	protected void stop() {
		thr.interrupt();
		try {
			thr.join();
		} catch (InterruptedException e) {
			// Don't care that much...
		}
		thr = null;
	}
	
	public void run() {
		int prevState = STATE_UNKNOWN;
		state = STATE_UNKNOWN;
		while (!Thread.interrupted()) {
			if (state!=prevState) {
				// Time of day in ms since midnight UTC, e.g. 3600000 means 01:00.
				System.out.println((System.currentTimeMillis() % 86400000)+" | State: "+STATENAMES[state+1]);
				prevState=state;
			}
			switch(state) {
			case STATE_UNKNOWN:
				// Initialize caches, prepare to run
				initClient();
				state=STATE_READY;
				break;
			case STATE_READY:
				// Wait for external data change. The STATE_READY state is the only sleep
				// state of the state machine
				if (waitForNewData())
					state=STATE_CALLBOARD;
				break;
			case STATE_CALLBOARD:
				// New data has arrived, send call message to board and
				// wait for acceptance message.
				sendCallMessage();
				DMPCBoardMessage pm=null;
				try {
					// Every board reply must arrive within MSGPOLLTIMEOUT (2 s); silence counts as
					// a protocol error.
					pm=msgQueue.poll(MSGPOLLTIMEOUT,TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				if (pm!=null) {
					System.out.println("pm.type="+pm.getMessageTypeString());
					if (pm.getMessageType()==2) {			// Board busy
						lastBoardMessage=pm;
						state=STATE_WAITBOARD;	// Wait a bit below before reposting
					} else if (pm.getMessageType()==1) {	// Board call accepted
						lastBoardMessage=pm;
						state=STATE_PULLPLANS;
					} else if (pm.getMessageType()==5) {	// Protocol error reported by board
						// A protocol error reported by the board is not answered with another
						// error, so the two sides do not keep replying to each other.
						state=STATE_ERROR;
					} else {
						sendProtocolError(pm);
						state=STATE_ERROR;
					}
				} else {
					// Timed out (which is protocol error)
					state=STATE_ERROR;
				}
				break;
			case STATE_WAITBOARD:
				// Board is busy, sleep a while, then try again from beginning
				try {
					Thread.sleep(BOARDBUSYWAITTIME);
				} catch (InterruptedException e) {}
				state=STATE_CALLBOARD;
				break;
			case STATE_PULLPLANS:
				// Request plans from board computation
				sendPullMessage();
				DMPCBoardMessage um=null;
				try {
					um=msgQueue.poll(MSGPOLLTIMEOUT,TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {}
				if (um!=null) {
					if (um.getMessageType()==3) {			// Plans sent by board
						lastBoardMessage=um;
						state=STATE_DOMPC;
					} else {
						sendProtocolError(um);
						state=STATE_ERROR;
					}
				} else {
					// Timed out pulling plans
					state=STATE_ERROR;
				}
				break;
			case STATE_CHECKPLAN:
				// All is good so far, but we really need to check that the plan is valid
				if (planAvailable()) {
					state=STATE_PUSHPLANS;
				} else {
					state=STATE_ERROR;
				}
				break;
			case STATE_DOMPC:
				// Start the MPC computation once, then check on it every heartbeat interval
				// Terminate = true => computation done (need to wait for result then)
				term=false;
				// The executor is created on the first pass of a round; later passes just wait on
				// it. It is dropped once terminated, so the next round starts a new computation.
				if (mpcthread==null) {
					mpcthread = Executors.newSingleThreadExecutor();
					mpcthread.execute(new Runnable() {
						public void run() {
							// Do MPC, then terminate
							mpcresult = doMPC();
						}
					});
					// shutdown lets the single queued task finish, so awaitTermination returns
					// true exactly when doMPC has returned.
					mpcthread.shutdown();
				}

				// Wait for computation to terminate by itself (normal case) or if we find out that there are messages.
				try {
					term = mpcthread.awaitTermination(HEARTBEATCHECKINTERVAL, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					
				}
				
				// After each heartbeat interval, handle the messages that arrived in the meantime
				while(!msgQueue.isEmpty()) {
					DMPCBoardMessage mm = msgQueue.poll();
					// Only alive checks (type 7) are allowed while the computation runs; any other
					// message aborts the round.
					if (mm.getMessageType()==7) {			// Board alive check
						// We are just checking on our friend here. Reply with alive message.
						sendAliveMessage();
					} else {
						// Protocol error
						sendProtocolError(mm);
						state=STATE_ERROR;
						mpcthread=null;
						// This break leaves only the message loop, so a term that turns true in
						// the same pass can still move the state to CheckPlan.
						break;
					}
				}
				
				// Good - get out of here
				if (term) {
					// mpcresult is written by the executor thread; awaitTermination returning true
					// makes that write visible here.
					opplan=mpcresult;
					mpcthread=null;
					state=STATE_CHECKPLAN;
				}
				break;
			case STATE_ERROR:
				System.out.println("STATE_ERROR");
				setFallbackMode();
				state=STATE_READY;
				break;
			case STATE_PUSHPLANS:
				// Push plans back to board
				pushPlans();
				DMPCBoardMessage bm=null;
				try {
					// The plan push gets a longer window (5 s) than other replies.
					bm=msgQueue.poll(PUSHPLANTIMEOUT,TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {}
				if (bm==null) {
					// Did not get reply to plan-push in time
					state=STATE_ERROR;	// Same as STATE_CHECKPLAN after failed MPC
				} else {
					if (bm.getMessageType()==6) {
						// Plans are accepted by board - proceed
						state=STATE_RELEASEBOARD;
					} else if (bm.getMessageType()==4) {
						//  Board has rejected - reset to ready and try again
						state=STATE_ERROR;
					} else {
						sendProtocolError(bm);
						state=STATE_ERROR;
					}
				}
				break;
			// Release board to continue other tasks
			case STATE_RELEASEBOARD:
				releaseBoard();
				state=STATE_READY;
				break;
			default:
			}
		}
	}
	
	private void sendCallMessage() {
		DMPCUnitMessage m = DMPCUnitMessage.makeUnitCallMessage(clientName, ownip, hostname);
		if (sock!=null)
			try {
				sock.send(DMPCUnitMessage.makeDatagram(m, boardaddr));
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
	}
	
	// Fallback operation when no valid plan is available; does nothing here
	private void setFallbackMode() {
		
	}
	
	private void pushPlans() {
		DMPCUnitMessage m = DMPCUnitMessage.makeUnitSendPlansMessage(clientName, ownip, hostname, opplan);
		if (sock!=null)
			try {
				sock.send(DMPCUnitMessage.makeDatagram(m, boardaddr));
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
	}
	
	private boolean planAvailable() {
		return opplan!=null;
	}
	
	private double[] doMPC() {
		return new double[] {10,11,12,11,10,9,9,9,8,8,9,10,12,13,14,14,14,13,12,12,10,8,6,7};
	}
	
	/**
	 * Leftover messages and data from earlier rounds are discarded so they cannot be taken as
	 * replies to the new round.
	 */
	private void initClient() {
		opplan					= null;
		lastBoardMessage		= null;
		msgQueue.clear();
		dataQueue.clear();
		currentExtData			= null;
		mpcthread				= null;
	}
	
	/* Wait for new external data on the data queue, keeping only the newest entry.
	 * The data is thereafter stored in currentExtData
	 */
	private boolean waitForNewData() {
		// If records are already queued, all but the newest are dropped without waiting; otherwise
		// the method waits up to DATAPOLLTIMEOUT for one.
		Object o=null;
		if (dataQueue.isEmpty())
			try {
				o=dataQueue.poll(DATAPOLLTIMEOUT, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
		else
			while(!dataQueue.isEmpty())
				o=dataQueue.poll();
		if (o==null)
			return false;
		currentExtData = (DMPCExternalData)o;
		return true;
	}
	
	private void sendProtocolError(DMPCBoardMessage pm) {
		DMPCUnitMessage m = DMPCUnitMessage.makeUnitProtocolErrorMessage(clientName, ownip, hostname);
		if (sock!=null)
			try {
				sock.send(DMPCUnitMessage.makeDatagram(m, boardaddr));
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
	}
	
	private void releaseBoard() {
		DMPCUnitMessage m = DMPCUnitMessage.makeUnitReleaseMessage(clientName, ownip, hostname);
		if (sock!=null)
			try {
				sock.send(DMPCUnitMessage.makeDatagram(m, boardaddr));
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
	}
	
	private void sendPullMessage() {
		DMPCUnitMessage m = DMPCUnitMessage.makeUnitGetPlansMessage(clientName, ownip, hostname);
		if (sock!=null)
			try {
				sock.send(DMPCUnitMessage.makeDatagram(m, boardaddr));
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
	}
	
	private void sendAliveMessage() {
		DMPCUnitMessage m = DMPCUnitMessage.makeUnitAliveMessage(clientName, ownip, hostname);
		if (sock!=null)
			try {
				sock.send(DMPCUnitMessage.makeDatagram(m, boardaddr));
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
	}
}
