package test.bully;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import zallaro.syslab.platform.jxta.PlatformServicesImpl;
import zallaro.syslab.platform.jxta.api.DiscoveryEvent;
import zallaro.syslab.platform.jxta.api.DiscoveryListener;
import zallaro.syslab.platform.jxta.api.GroupChange;
import zallaro.syslab.platform.jxta.api.GroupChangeListener;
import zallaro.syslab.platform.jxta.api.PlatformServices;

/**
 * Bully election state machine: nodes compare class, then rank, then hardware address; the higher
 * one wins and announces victory.
 */
public class BullyTest implements Runnable,DiscoveryListener,GroupChangeListener,MessageListener {
	private static PrintStream out=System.out;

	private static final long UNASSIGNED=0;

	private int nodeRank;
	private int nodeClass;
	private long macAddress;
	private String hostName;

	public static final int CLASS_SUBSTATION=10;
	public static final int CLASS_SCHED_GEN=8;
	public static final int CLASS_LOAD=6;
	public static final int CLASS_INTERM_GEN=4;

	// bully states
	private static final int STATE_INIT=0;
	private static final int STATE_NO_COORDINATOR=1;
	private static final int STATE_ELECTION=2;
	private static final int STATE_WAIT=3;
	private static final int STATE_NO_RESPONSE=4;
	private static final int STATE_CHECK=5;
	private static final int STATE_COORDINATOR=6;
	private static final int STATE_REGULAR=7;

	private static final long TIMEOUT_ELECTION=1000;
	private static final long TIMEOUT_CHECK=1000;
	private static final long TIMEOUT_CHECKFAIL=1000;
	private static final long TIMEOUT_INIT=2000;
	private static final long LONGSLEEP=1000000;

	private int state;
	private Thread thread;
	private boolean running;
	private PlatformServices platform;
	private BullyReceiver receiver;

	private static final String DEFAULTGROUP="Bully";

	private static final String[] STATESTR={
		"Init",
		"No_Coord",
		"Election",
		"Wait",
		"No_Response",
		"Check",
		"Coordinator",
		"Regular"
	}; // end of STATESTR
	
	private boolean enterRegular;
	private String leader;

	public BullyTest(PlatformServices ps, int nc, int nr, String n) {
		platform=ps;
		nodeClass=nc;
		nodeRank=nr;
		hostName=n;
		macAddress=UNASSIGNED; 
		try {
			// Address bytes of every 6-byte interface are added into one value without a reset, so
			// with several interfaces the result mixes them; the mask below keeps 48 bits.
			Enumeration nics=NetworkInterface.getNetworkInterfaces();
			while (nics.hasMoreElements()) {
				NetworkInterface ni=(NetworkInterface)nics.nextElement();
				byte hwaddr[]=ni.getHardwareAddress();
				if (hwaddr!=null && hwaddr.length==6) {
					for (int i=0; i<6; i++) {
						macAddress+=(long)(hwaddr[i]&0xff);
						if (i!=5)
							macAddress<<=8;
					} // end of for (int i=0; i<6; i++)
				} // end of if (hwaddr!=null && hwaddr.length==6)
			} // end of while (nics.hasMoreElements())
		} catch (SocketException e) {
			e.printStackTrace();
		} // end of try-catch
		// Zero doubles as "none found"; an all-zero hardware address would also be rejected.
		if (macAddress==UNASSIGNED)
			throw(new IllegalArgumentException("Could not determine network address."));	
		macAddress&=0xffffffffffffL;
		state=STATE_INIT;
		thread=new Thread(this);
		thread.start();
	} // end of BullyTest(PlatformServices, int, int, String)

	/**
	 * Strict ordering by class, then rank, then address; equal triples are neither higher nor
	 * lower.
	 */
	public boolean isHigherThan(int nc, double nr, long ia) {
		if (nodeClass>nc) {
			return true;
		} // end of if (nodeClass>nc)
		if (nodeClass==nc && nodeRank>nr) {
			return true;
		}
		if (nodeClass==nc && nodeRank==nr && macAddress>ia) {
			return true;
		} // end of if (nodeClass==nc && nodeRank==nr && macAddress>ia)
		return false;
	} // end of isHigherThan(int, double, long)

	public boolean isLowerThan(int nc, double nr, long ia) {
		if (nodeClass<nc) {
			return true;
		} // end of if (nodeClass<nc)
		if (nodeClass==nc && nodeRank<nr) {
			return true;
		}
		if (nodeClass==nc && nodeRank==nr && macAddress<ia) {
			return true;
		} // end of if (nodeClass==nc && nodeRank==nr && macAddress<ia)
		return false;
	} // end of isLowerThan(int, double, long)

	public void run() {
		running=true;
		enterRegular=true;
		long ct=0;
		long waitEnd=0;
		BullyMessage rm=null;
		BullyElectionMessage lpm=null;
		BullyCheckAckMessage cam=null;
		BullyVictoryMessage vm=null;
		while (running) {
			switch (state) {
			case STATE_INIT:
				try {
					platform.start();
					platform.joinGroup(DEFAULTGROUP);
					platform.addGroupChangeListener(this);
					platform.addDiscoveryListener(this);
					receiver=new BullyReceiver(platform.getMulticastSocket(DEFAULTGROUP),this,macAddress);
					// sleep TIMEOUT_INIT while listening for election messages
					// if an election message is received, answer with own election message
					// when ranked higher, and go on to state STATE_NO_COORDINATOR.
					ct=System.currentTimeMillis();
					waitEnd=ct+TIMEOUT_INIT;
					// Each sleep waits out the remaining time; an interrupt means a message
					// arrived, after which the remaining time is recomputed.
					while (state==STATE_INIT && ct<waitEnd) {
						try {
							Thread.sleep(waitEnd-ct);						
						} catch (InterruptedException e) {
							// received message
							if (receiver.hasMessage()) {
								rm=receiver.getNextMessage();
								if (rm instanceof BullyElectionMessage) {
									lpm=(BullyElectionMessage)rm;
									if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
										receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
									} // end of if (isHigherThan(lpm.getNodeClass()))
									state=STATE_NO_COORDINATOR;
								} // end of if (rm instanceof BullyElectionMessage)	
							} // end of if (receiver.hasMessage())
						} // end of try-catch
						ct=System.currentTimeMillis();
					} // end of while (ct<waitEnd)
				} catch (Exception e) {
					e.printStackTrace();
					running=false;
				} // end of try-catch
				// Whatever happens in init, including a failure, the node continues with no
				// coordinator.
				state=STATE_NO_COORDINATOR;
				break;
//---------------------------------------- STATE_NO_COORDINATOR -----------------------------------
			case STATE_NO_COORDINATOR:
				leader="";
				out.println(System.currentTimeMillis()+" | Lost leader.");
				boolean hadMessage=false;
				// Drains every queued message; the last election message decides between ELECTION
				// and WAIT.
				while (receiver.hasMessage()) {
					hadMessage=true;					
					rm=receiver.getNextMessage();
					if (rm instanceof BullyElectionMessage) {
						lpm=(BullyElectionMessage)rm;
						if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
							receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
							state=STATE_ELECTION;
						} else {
							state=STATE_WAIT;
						} // end of if (isHigherThan(lpm.getNodeClass()))
					} else if (rm instanceof BullyCheckMessage) {
					}	else if (rm instanceof BullyCheckAckMessage) {
					} // end of if (rm instanceof BullyCheckMessage)
				} // end of while (receiver.hasMessage())
				// With nothing queued, this node starts an election itself.
				if (!hadMessage) {
					state=STATE_ELECTION;
					receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
				} // end of if (!hadMessage)
				break;
//---------------------------------------- STATE_ELECTION -----------------------------------------
			case STATE_ELECTION:
				leader="";
				out.println(System.currentTimeMillis()+" | Electing...");
				ct=System.currentTimeMillis();
				waitEnd=ct+TIMEOUT_ELECTION;
				while (state==STATE_ELECTION && ct<waitEnd) {
					try {
						Thread.sleep(waitEnd-ct);						
					} catch (InterruptedException e) {
						// received message
						while (state==STATE_ELECTION && receiver.hasMessage()) {
							rm=receiver.getNextMessage();
							if (rm instanceof BullyElectionMessage) {
								lpm=(BullyElectionMessage)rm;
								if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
									receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
								} else {
									state=STATE_WAIT;
								} // end of if (isHigherThan(lpm.getNodeClass()))
							} else if (rm instanceof BullyVictoryMessage) {
								vm=(BullyVictoryMessage)rm;
								if (isLowerThan(vm.getNodeClass(), vm.getNodeRank(), vm.getAddress())) {
									enterRegular=true;
									leader=vm.getPeer();
									state=STATE_REGULAR;
								} else {
									// A victory from a lower-ranked node is challenged, and the
									// election window restarts so the challenge gets a full
									// timeout.
									receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
									ct=System.currentTimeMillis();
									waitEnd=ct+TIMEOUT_ELECTION;
								} // end of if (isLowerThan(vm.getNodeClass(), vm.getNodeRank(), vm.getAddress))
							} // end of if (rm instanceof BullyElectionMessage) else if (rm instanceof BullyVictoryMessage)
						} // end of if (receiver.hasMessage())
					} // end of try-catch
					ct=System.currentTimeMillis();
				} // end of while (ct<waitEnd)
				// Reaching the deadline without a higher node answering makes this node the
				// winner.
				if (state==STATE_ELECTION && ct>=waitEnd) {
					state=STATE_NO_RESPONSE;
				} // end of if (ct>=waitEnd)
				break;
//---------------------------------------- STATE_WAIT ---------------------------------------------
			case STATE_WAIT:
				ct=System.currentTimeMillis();
				// Waits twice the election timeout for a higher node to announce victory before
				// starting over.
				waitEnd=ct+2*TIMEOUT_ELECTION;
				while (state==STATE_WAIT && ct<waitEnd) {
					try {
						Thread.sleep(waitEnd-ct);						
					} catch (InterruptedException e) {
						// received message
						while (state==STATE_WAIT && receiver.hasMessage()) {
							rm=receiver.getNextMessage();
							if (rm instanceof BullyElectionMessage) {
								lpm=(BullyElectionMessage)rm;
								if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
									receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
								} // end of if (isHigherThan(lpm.getNodeClass()))
							} else if (rm instanceof BullyVictoryMessage) {
								vm=(BullyVictoryMessage)rm;
								if (isLowerThan(vm.getNodeClass(), vm.getNodeRank(), vm.getAddress())) {
									enterRegular=true;
									leader=vm.getPeer();
									state=STATE_REGULAR;
								} else {
									out.println("Ignoring victory message, because supposed victor is lower ranked.");
									state=STATE_NO_COORDINATOR;
								} // end of if (isLowerThan(vm.getNodeClass(), vm.getNodeRank(), vm.getAddress))
							} // end of if (rm instanceof BullyElectionMessage) else if (rm instanceof BullyVictoryMessage)
						} // end of if (receiver.hasMessage())
					} // end of try-catch
					ct=System.currentTimeMillis();
				} // end of while (ct<waitEnd)
				if (state==STATE_WAIT && ct>=waitEnd) {
					state=STATE_NO_COORDINATOR;
				} // end of if (ct>=waitEnd)
				break;
//---------------------------------------- STATE_NO_RESPONSE --------------------------------------
			case STATE_NO_RESPONSE:
				// broadcast victory message
				// go to STATE_COORDINATOR
				receiver.send(new BullyVictoryMessage(nodeClass,nodeRank,macAddress,hostName));
				state=STATE_COORDINATOR;
				break;
//---------------------------------------- STATE_CHECK --------------------------------------------
			case STATE_CHECK:
				receiver.send(new BullyCheckMessage(nodeClass,nodeRank,macAddress,hostName));
				ct=System.currentTimeMillis();
				waitEnd=ct+TIMEOUT_CHECK;
				while (state==STATE_CHECK && ct<waitEnd) {
					try {
						Thread.sleep(waitEnd-ct);						
					} catch (InterruptedException e) {
						// received message
						while (state==STATE_CHECK && receiver.hasMessage()) {
							rm=receiver.getNextMessage();
							if (rm instanceof BullyCheckAckMessage) {
								cam=(BullyCheckAckMessage)rm;
								// Any ack from a node not below this one confirms a leader; a
								// lower node's ack extends the wait from the current time.
								if (!isHigherThan(cam.getNodeClass(), cam.getNodeRank(), cam.getAddress())) {
									state=STATE_REGULAR;
								} else {
									waitEnd=ct+TIMEOUT_CHECK;
								} // end of isHigherThan(cam.getNodeClass(), cam.getNodeRank(), cam.getAddress())
							} else if (rm instanceof BullyElectionMessage) {
								lpm=(BullyElectionMessage)rm;
								if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
									receiver.send(new BullyElectionMessage(nodeClass,nodeRank,macAddress,hostName));
									state=STATE_ELECTION;
								} else {
									// could bother with VictoryMessages, but don't
									state=STATE_WAIT;
								} // end of if (isHigherThan(lpm.getNodeClass()))
							} // end of check type of message
						} // end of if (receiver.hasMessage()) 
					} // end of try-catch
					ct=System.currentTimeMillis();
				} // end of while (ct<waitEnd)
				if (state==STATE_CHECK && ct>=waitEnd) {
					state=STATE_NO_COORDINATOR;
				} // end of if (ct>=waitEnd)
				break;
//---------------------------------------- STATE_COORDINATOR --------------------------------------
			case STATE_COORDINATOR:
				out.println(System.currentTimeMillis()+" | I'm leader.");
				// LONGSLEEP is effectively forever; the coordinator acts only on interrupts from
				// incoming messages.
				while (state==STATE_COORDINATOR) {
					try {
						Thread.sleep(LONGSLEEP);
					} catch (InterruptedException e) {
						// received message
						while (state==STATE_COORDINATOR && receiver.hasMessage()) {
							rm=receiver.getNextMessage();
							if (rm instanceof BullyCheckMessage) {
								receiver.send(new BullyCheckAckMessage(nodeClass, nodeRank, macAddress, hostName));
							} else if (rm instanceof BullyElectionMessage) {
								lpm=(BullyElectionMessage)rm;
								if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
									state=STATE_NO_COORDINATOR;
									// These breaks leave the inner while, not the switch; the
									// state change also ends the loop.
									break;
								} else {
									state=STATE_WAIT;
									break;
								} // end of if (isHigherThan(lpm.getNodeClass()))
							} else if (rm instanceof BullyVictoryMessage) {
								if (isLowerThan(rm.getNodeClass(), rm.getNodeRank(), rm.getAddress())) {
									enterRegular=true;
									leader=rm.getPeer();
									state=STATE_REGULAR;
								} // end of if (isLowerThan(rm.getNodeClass(), rm.getNodeRank(), rm.getAddress()))
							} // end of if (rm instanceof BullyElectionMessage) else if (rm instanceof BullyVictoryMessage)
						} // end of if (receiver.hasMessage())
					} // end of try-catch
				} // end of while
				break;
//---------------------------------------- STATE_REGULAR ------------------------------------------
			case STATE_REGULAR:
				// Prints the leader only on entry, since this state repeats once per check period.
				if (enterRegular) {
					out.println(System.currentTimeMillis()+" | I'm regular. "+leader+" is leader.");
					enterRegular=false;
				} // end of if (enterRegular)
				ct=System.currentTimeMillis();
				waitEnd=ct+TIMEOUT_CHECKFAIL;
				while (state==STATE_REGULAR && ct<waitEnd) {
					try {
						Thread.sleep(waitEnd-ct);
					} catch (InterruptedException e) {
						while (state==STATE_REGULAR && receiver.hasMessage()) {
							rm=receiver.getNextMessage();
							if (rm instanceof BullyElectionMessage) {
								lpm=(BullyElectionMessage)rm;
								if (isHigherThan(lpm.getNodeClass(),lpm.getNodeRank(),lpm.getAddress())) {
									state=STATE_NO_COORDINATOR;
								} else {
									// could bother with VictoryMessages, but don't
									state=STATE_WAIT;
								} // end of if (isHigherThan(lpm.getNodeClass()))
							} // end of if (rm instanceof BullyElectionMessage)
						} // end of if (receiver.hasMessage())
					} // end of try-catch
					ct=System.currentTimeMillis();
				} // end of while (ct<waitEnd)
				if (state==STATE_REGULAR && ct>=waitEnd) {
					// Without disturbance, each period ends in a check that the leader is still
					// alive.
					state=STATE_CHECK;
				} // end of if (ct>=waitEnd)
				break;
			} // end of switch (state)
			out.println("state="+STATESTR[state]);
		} // end of while (running)
	} // end of run()

	public static void main(String[] args) {
		String name=null;
		try {
			InetAddress localMachine=InetAddress.getLocalHost();
			name=localMachine.getHostName();
		} catch (Exception e) {
			name=null;
		} // end of try-catch
		PlatformServices ps=new PlatformServicesImpl(name);
		// Class and rank are fixed at 1, so ties are broken by hardware address.
		new BullyTest(ps,1,1,name);
	} // end of main(String[])

	public void nodeStatusChanged( DiscoveryEvent e) {
	} // end of nodeStatusChanged( DiscoveryEvent)
	
	public void groupChanged ( GroupChange g ) {
	} // end of groupChanged( GroupChange)
	
	public void messageReceived() {
		thread.interrupt();
	} // end of messageReceived()
	
} // end of class BullyTest
