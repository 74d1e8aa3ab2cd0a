package zallaro.syslab.platform.jxta;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidObjectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.jxta.discovery.DiscoveryEvent;
import net.jxta.document.AdvertisementFactory;
import net.jxta.endpoint.ByteArrayMessageElement;
import net.jxta.endpoint.Message;
import net.jxta.endpoint.MessageElement;
import net.jxta.endpoint.StringMessageElement;
import net.jxta.exception.PeerGroupException;
import net.jxta.id.IDFactory;
import net.jxta.peer.PeerID;
import net.jxta.peergroup.PeerGroup;
import net.jxta.pipe.InputPipe;
import net.jxta.pipe.OutputPipe;
import net.jxta.pipe.PipeID;
import net.jxta.pipe.PipeMsgEvent;
import net.jxta.pipe.PipeMsgListener;
import net.jxta.pipe.PipeService;
import net.jxta.platform.NetworkManager;
import net.jxta.protocol.PipeAdvertisement;
import net.jxta.socket.JxtaServerSocket;
import net.jxta.socket.JxtaSocket;

import zallaro.syslab.platform.jxta.api.DiscoveredNode;
import zallaro.syslab.platform.jxta.api.DiscoveryListener;
import zallaro.syslab.platform.jxta.api.GroupChange;
import zallaro.syslab.platform.jxta.api.GroupChangeListener;
import zallaro.syslab.platform.jxta.api.Heartbeat;
import zallaro.syslab.platform.jxta.api.HeartbeatObserver;
import zallaro.syslab.platform.jxta.api.PlatformServices;
import zallaro.syslab.platform.jxta.api.TimeSource;

/**
 * The constructor builds every helper and, when no peer group is passed, starts the JXTA network;
 * heartbeat sockets, the server socket and the periodic tasks are only opened or scheduled by
 * start().
 */
public class PlatformServicesImpl implements PlatformServices {	
	
	/**
	 * Destination and bind port for heartbeats; when null, Heartbeater opens no send socket and
	 * SocketHeartbeatListener does not start.
	 */
	public InetSocketAddress multicastAddress;
	/**
	 * Optional TTL and traffic class for the heartbeat send socket; null leaves the socket
	 * defaults.
	 */
	public Integer multicastTtl;
	public Integer multicastTc;
		
	/**
	 * Lazily created by getDefaultExecutorService and shared by every instance built without an
	 * executor; stop() never shuts it down.
	 */
	protected static ScheduledExecutorService defaultExecutorService;
	
	protected ScheduledExecutorService executor;
	protected TimeSource timeSource;
	protected SocketHeartbeatListener socketHeartbeatListener;
	protected Heartbeater heartbeater;
	protected StateKeeper stateKeeper;
	protected DiscoveryDriver discoveryDriver;
	/**
	 * start() and stop() treat a non-null value as started; volatile lets getServerSocket read it
	 * without holding the instance lock.
	 */
	protected volatile JxtaServerSocket serverSocket;
	/**
	 * Random pipe ID created per instance; it identifies this node in getId, in heartbeats and in
	 * group messages, so a new instance gets a new node id.
	 */
	protected PipeID inputPipeId;
	/**
	 * Set only when this instance created the network itself, so only then does stop() stop it and
	 * start() restart it.
	 */
	protected NetworkManager networkManager;
		
	
	public PlatformServicesImpl(String serviceName) {
		this(null, serviceName);
	}
	public PlatformServicesImpl(PeerGroup netPeerGroup, String serviceName) {
		this(netPeerGroup, serviceName, null, null);
	}
	/**
	 * Null arguments get defaults: the local host name, a new EDGE network, the global time source
	 * and the shared executor. peerGroup must be assigned before Groups is created, because Groups
	 * reads the peer group ID in a field initializer.
	 */
	public PlatformServicesImpl(PeerGroup netPeerGroup, String serviceName, TimeSource ts, ScheduledExecutorService exe) {
		
		if (serviceName == null) {
			try {
				// Two instances on one host that pass no name share the same service name and
				// therefore the same .jxta store directory.
				serviceName = InetAddress.getLocalHost().getCanonicalHostName();
			} catch (UnknownHostException e1) {
				//Should be rather irrelevant for this case
				serviceName = "<unknown>";
			}
		}
		
		if (netPeerGroup == null) {
			System.setProperty ("net.jxta.logging.Logging", "SEVERE");
			NetworkManager nm;
			// The JXTA configuration store lives in the working directory, one directory per
			// service name.
			File store = new File(".jxta#" + serviceName);	
			try {
								
				nm = new NetworkManager(NetworkManager.ConfigMode.EDGE, serviceName, store.toURI());				
				nm.startNetwork();
				
			}
			catch (Exception ex) {
				throw new RuntimeException("Unable to establish network, try establishing it and invoke with a peerGroup", ex);
			}
			
			networkManager = nm;
			netPeerGroup = nm.getNetPeerGroup();
		}
		
		// Reached when the caller passed null and the network manager also yielded no group.
		if (netPeerGroup == null) {
			throw new IllegalArgumentException("netPeerGroup cannot be null");
		}
		
		if (ts == null) {
			ts = TimeSource.global;
		}
		
		if (exe == null) {
			exe = getDefaultExecutorService();
		}
		
		this.executor = exe;
		this.timeSource = ts;
		this.serviceName = serviceName;
		this.peerGroup = netPeerGroup;
		this.inputPipeId = IDFactory.newPipeID(netPeerGroup.getPeerGroupID()); 
		
		try {
			// Fixed default heartbeat group and port; reassign multicastAddress before start() to
			// use another.
			this.multicastAddress = new InetSocketAddress(InetAddress.getByName("239.192.1.2"),1200);
		}
		catch (UnknownHostException e) {
			throw new RuntimeException("inet address failed lookup", e);
		}
		
		this.heartbeater = new Heartbeater();
		this.stateKeeper = new StateKeeper();
		this.socketHeartbeatListener = new SocketHeartbeatListener();
		this.groups = new Groups();
	}

	
	@Override
	public Socket connect(String nodeId, int connectTimeoutMilliseconds,
			boolean reliable) throws IOException {
		// The node id is split into its peer and pipe parts, and the advertisement is built
		// locally from the remote pipe ID rather than fetched.
		JxtaInetSocketAddress sa = JxtaInetSocketAddress.parse(nodeId);
		PipeAdvertisement pa = makeServerAdvertisement(sa.getPipeID(), "JxtaUnicast", serviceName);
		return new JxtaSocket(peerGroup, sa.getPeerID(), pa, connectTimeoutMilliseconds, reliable);
	}
	
	@Override
	public Socket connect(SocketAddress a, int connectTimeoutMilliseconds,
			boolean reliable) throws IOException {
		// Round-trips through the string form, so any SocketAddress whose toString is a valid node
		// id is accepted.
		JxtaInetSocketAddress jisa = JxtaInetSocketAddress.parse(a.toString());		
		return connect(jisa.toString(), connectTimeoutMilliseconds, reliable);
	}


	@Override
	public ServerSocket getServerSocket() {
		return this.serverSocket;
	}
	
	@Override
	synchronized public void start() throws IOException {
		// A second start() while running does nothing.
		if (serverSocket != null) return;
		
		// If the owned network has no peer group it is started again, which is what lets start()
		// follow stop().
		if (networkManager != null) {				
			if (networkManager.getNetPeerGroup() == null) {
				try {
					networkManager.startNetwork();
				}
				catch (PeerGroupException e) {
					throw new IOException("Unable to establish PeerGroup");
				}
			}
		}
		
		PipeAdvertisement inputPipeAdv = makeServerAdvertisement(inputPipeId, "JxtaUnicast", serviceName);		
		// Accepts up to 10 pending connections.
		serverSocket = new JxtaServerSocket(peerGroup, inputPipeAdv, 10);
		
		
		// Publishing the advertisement lets remote peers find this input pipe through JXTA
		// discovery.
		peerGroup.getDiscoveryService().publish(inputPipeAdv);
		
		
		// StateKeeper registers itself with the heartbeat listener in its own start(), so
		// heartbeats arriving before that have no observer and are dropped.
		if (discoveryDriver != null) discoveryDriver.start();		
		if (socketHeartbeatListener != null) socketHeartbeatListener.start();
		heartbeater.start();		
		stateKeeper.start();
		groups.start();
	}
	
	@Override
	synchronized public void stop() throws IOException {
		// Nothing to do unless started.
		if (serverSocket == null) return;
		
		serverSocket.close();
		serverSocket = null;
		
		// Periodic tasks are cancelled before the peer group and network are stopped, so no task
		// runs against a stopped group.
		stateKeeper.stop();
		heartbeater.stop();
		
		if (socketHeartbeatListener != null) socketHeartbeatListener.stop();
		if (discoveryDriver != null) discoveryDriver.stop();				
		
		// Stops the peer group application even when the group was supplied by the caller.
		peerGroup.stopApp();
		
		if (networkManager != null) {
			networkManager.stopNetwork();
		}
		
		// Only cancels the group maintenance task; joined groups keep their pipes and stay in the
		// map.
		groups.stop();
		// A caller-supplied executor is shut down here, so it cannot be reused by a later start();
		// the shared default stays alive for other instances.
		if (executor != defaultExecutorService) executor.shutdownNow();
	}


	@Override
	public void addDiscoveryListener(DiscoveryListener d) {
		// StateKeeper iterates this set under the same lock when it raises events.
		synchronized(discoveryListeners) {
			discoveryListeners.add(d);
		}
		
	}


	@Override
	public void removeDiscoveryListener(DiscoveryListener d) {
		synchronized(discoveryListeners) {
			discoveryListeners.remove(d);
		}
	}


	@Override
	public DiscoveredNode[] getAllNodesSeenSince(long timestamp) {
		// Includes nodes already signalled dead but not yet discarded, as long as their last
		// heartbeat came at or after timestamp.
		return stateKeeper.seenAfter(timestamp).values().toArray(new DiscoveredNode[0]);
	}


	@Override
	public String getId() {
		// Built from the same pipe and peer URI strings that heartbeats and group messages carry,
		// so other nodes know this node by exactly this value.
		return JxtaInetSocketAddress.toString(inputPipeId.toURI().toString(), peerGroup.getPeerID().toURI().toString(), null);
	}


	@Override
	public String getName() {		
		return serviceName;
	}
	
	
	
	@Override
	public long getAliveTime() {
		// NaN marks a disabled timeout and reads as 0; the default 1.0 s reads as 1000.
		double assumeDeadTime = stateKeeper.assumeDeadSeconds;
		if (Double.isNaN(assumeDeadTime)) return 0;
		
		return (long)(assumeDeadTime * 1000);
	}

	@Override
	public void setAliveTime(long milliseconds) {
		// The StateKeeper schedule is derived from this value once, in start(), which is why
		// changing it after start is refused.
		synchronized (stateKeeper) {
			if (stateKeeper.pending != null) {
				throw new IllegalStateException("aliveTime cannot be changed on start()'ed PlatformServices");
			}
		}
		
		double assumeDeadTime;
		
		// Zero disables death detection: NaN makes every comparison in checkAndNotifyDead false
		// and gives a check interval of 0, so the checker is never scheduled. Otherwise, e.g.,
		// 2500 ms becomes 2.5 s.
		if (milliseconds == 0) {
			assumeDeadTime = Double.NaN;
		}
		else {
			assumeDeadTime = milliseconds/1000.0;
		}
		
		stateKeeper.assumeDeadSeconds = assumeDeadTime;
	}	

	@Override
	public long getHeartbeatInterval() {
		double interval = heartbeatIntervalSeconds;
		if (Double.isNaN(interval)) return 0;
		
		return (long)(interval * 1000);
	}

	@Override
	public void setHeartbeatInterval(long milliseconds) {
		synchronized (heartbeater) {
			if (heartbeater.pending != null) {
				throw new IllegalStateException("heartbeatInterval cannot be changed on start()'ed PlatformServices");
			}
		}
		
		double interval;
		
		// Zero disables sending: (long)(NaN * 1000) is 0, so Heartbeater.start schedules nothing;
		// 250 ms becomes 0.25 s.
		if (milliseconds == 0) {
			interval = Double.NaN;
		}
		else {
			interval = milliseconds/1000.0;
		}
		
		this.heartbeatIntervalSeconds = interval;
	}

	
	
	
	/**
	 * Gets the default executor service used by PlatformServices instances if 
	 * none is specified at construction. 
	 */
	protected static ScheduledExecutorService getDefaultExecutorService() {
		// The class lock makes the lazy creation happen once across threads.
		synchronized (PlatformServicesImpl.class) {
			if (PlatformServicesImpl.defaultExecutorService == null) {
				// Five daemon threads, so queued tasks never keep the JVM alive; thread names are
				// numbered 0, 1, 2 and so on by the counter guarded below.
				PlatformServicesImpl.defaultExecutorService = Executors.newScheduledThreadPool(5, new ThreadFactory() {
					public int i;
					@Override
					public Thread newThread(Runnable r) {
						Thread t;
						synchronized (this) {
							t = new Thread(r, "PlatformService Executor: " + i++);
						}
						
						t.setDaemon(true);
						return t;
					}
				});
			}
		}
		return PlatformServicesImpl.defaultExecutorService;
	}
	
	/**
	 * Requires exactly one slash: for "a/b" the peer ID comes from "a"; a URI that is not a peer
	 * ID fails the cast with ClassCastException.
	 */
	protected PeerID extractPeerID(String id) {
		String[] idparts = id.split("/");
		if (idparts.length != 2)
			throw new IllegalArgumentException("id must be peerIdUri/pipeIdUri");
		try {
			return (PeerID) IDFactory.fromURI(new URI(idparts[0]));
		}
		catch (URISyntaxException ex) {
			throw new IllegalArgumentException("peerIdUri part invalid", ex);
		}
	}
	
	/**
	 * Same format as extractPeerID, taking the pipe ID from the part after the slash.
	 */
	protected PipeID extractPipeID(String id) {
		String[] idparts = id.split("/");
		if (idparts.length != 2)
			throw new IllegalArgumentException("id must be peerIdUri/pipeIdUri");
		try {
			return (PipeID) IDFactory.fromURI(new URI(idparts[1]));
		}
		catch (URISyntaxException ex) {
			throw new IllegalArgumentException("peerIdUri part invalid", ex);
		}
	}
	

	/**
	 * The default 0.4 s gives a 400 ms send period; NaN disables sending.
	 */
	protected double heartbeatIntervalSeconds = 0.4;


	protected String serviceName;
	protected Logger logger = Logger.getLogger(getClass().getName());
	protected Set<DiscoveryListener> discoveryListeners = new HashSet<DiscoveryListener>();
	protected PeerGroup peerGroup;
	
	protected static final Charset utf8 = Charset.forName("UTF8");

	protected HeartbeatMessageFactory heartbeatFactory = new HeartbeatMessageFactory();
	





	/**
	 * Used only to derive repeatable pipe IDs from group names in makePipeID.
	 */
	protected static final String HASH_ALGORITHM = "MD5";

	protected Groups groups;

	/**
	 * A new digest per call, since a MessageDigest keeps internal state and is not meant for
	 * concurrent use.
	 */
	protected static final MessageDigest getHash() {
		try {
			return MessageDigest.getInstance(HASH_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			throw new UnsupportedOperationException("Hash algorithm not supported: "
					+ HASH_ALGORITHM);
		}
	}


	/**
	 * Every peer hashing the same group name in the same peer group gets the same pipe ID, which
	 * is how members of a group meet on one propagate pipe.
	 */
	protected PipeID makePipeID(String name) {
		MessageDigest md = getHash();

		return IDFactory.newPipeID(peerGroup.getPeerGroupID(), md.digest(utf8.encode(name).array()));
	}	
	
	
	/**
	 * pipeType is "JxtaUnicast" for the point-to-point server and client sockets and
	 * "JxtaPropagate" for groups.
	 */
	protected PipeAdvertisement makeServerAdvertisement(PipeID pipeID, String pipeType, String name) {
		
		PipeAdvertisement advertisement = (PipeAdvertisement) AdvertisementFactory
			.newAdvertisement(PipeAdvertisement.getAdvertisementType());
	
	
		advertisement.setPipeID(pipeID);
		advertisement.setType(pipeType);
		advertisement.setName(name);
	
		return advertisement;
	}	
	
	
	

	
	
	/**
	 * Writes heartbeats in DataOutput format: magic int, sequence counter, send time, service name
	 * and node id, the order ParsedHeartbeatMessage reads back.
	 */
	protected class HeartbeatMessageFactory {
		public long  counter = 0;
		/**
		 * Receivers check this first and drop datagrams on the same group and port that do not
		 * start with it.
		 */
		public static final int magic = 0xbea1face;

		public byte[] make(Date now) {
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(s);
			try {
				writeTo(now, o);
				o.flush();
			} catch (IOException ex) {
				// Writing to a byte array fails only in writeUTF, when a string exceeds 65535
				// encoded bytes; that case surfaces here as OutOfMemoryError.
				throw new OutOfMemoryError();
			}
			
			return s.toByteArray();
		}
		
		/**
		 * The whole message must fit the 1024-byte receive buffer: 4 + 8 + 8 bytes plus two
		 * strings, each with a 2-byte length prefix.
		 */
		public void writeTo(Date now, DataOutput o) throws IOException {					
			o.writeInt(magic);
			// Incremented under the factory lock so concurrent callers get distinct sequence
			// numbers.
			synchronized(this) {
				o.writeLong(counter++);
			}
			o.writeLong(now.getTime());
			o.writeUTF(serviceName);
			o.writeUTF(getId());
		}	

	};
	
	
	/**
	 * A parsed heartbeat; timeStamp is the local receive time passed in by the caller, not the
	 * sender's clock.
	 */
	protected static class ParsedHeartbeatMessage implements Heartbeat {
		
		public long timeStamp;
		public long remoteCounter;
		public long remoteTime;
		public String remoteName;
		public String remoteId;
		public String remotePeerID;
		
		
		/**
		 * For callers that have already read and checked the magic int themselves.
		 */
		public static ParsedHeartbeatMessage parseWithoutMagic(long now, DataInput s) throws IOException {
			return new ParsedHeartbeatMessage(now, s);
		}
		
		public static ParsedHeartbeatMessage parse(long now, DataInput s) throws IOException {
			int magic = s.readInt();

			// Rejects data that does not start with the heartbeat magic.
			if (magic != HeartbeatMessageFactory.magic) {
				throw new InvalidObjectException(String.format("invalid magic, got: %1$X, expected %2$X", 
						magic, HeartbeatMessageFactory.magic));
			}

			return new ParsedHeartbeatMessage(now, s);
		}

		protected ParsedHeartbeatMessage(long now, DataInput s) throws IOException {
			timeStamp = now;
			remoteCounter = s.readLong();
			remoteTime = s.readLong();
			this.remoteName = s.readUTF();
			this.remoteId = s.readUTF();			
		}
		
		@Override
		public String getRemoteAddress() {
			return remoteId;
		}
		@Override
		public Date getRemoteDate() {			
			// Returns the local receive time; the sender's clock value is kept only in remoteTime.
			return new Date(timeStamp);
		}
		@Override
		public String getRemoteName() {			
			return remoteName;
		}
		
	}
	
	
	
	/**
	 * Blocks on the multicast socket in a dedicated thread and hands parsing and observer
	 * callbacks to the executor, so a slow observer never delays the next receive.
	 */
	protected class SocketHeartbeatListener implements Runnable {
		public Thread listenThread;
		public DatagramSocket heartbeatSocket;
		
		/**
		 * Guarded by its own lock; StateKeeper adds itself here when it starts.
		 */
		Collection<HeartbeatObserver> observers = new HashSet<HeartbeatObserver>();
		
		public void addListener(HeartbeatObserver o) {
			synchronized (observers) {
				observers.add(o);
			}
		}
		
		public void removeListener(HeartbeatObserver o) {
			synchronized (observers) {
				observers.remove(o);
			}
		}
		
		public void notifyListeners(final Heartbeat b) {
			synchronized (observers) {
				
				// Each observer is called in its own executor task, so callbacks for one heartbeat
				// may run concurrently and in any order.
				for(final HeartbeatObserver o : observers) {
					PlatformServicesImpl.this.executor.execute(new Runnable() {										
						@Override
						public void run() {
							o.notifyReceived(b);							
						}
					});
				}
			}			
		}
		
					
		public void recvNext() throws IOException {
			// A new buffer per packet, because the packet is parsed later on another thread and
			// must not be overwritten by the next receive; datagrams longer than 1024 bytes are
			// truncated and then fail to parse.
			byte[] buf = new byte[1024];
			final DatagramPacket p = new DatagramPacket(buf, buf.length);
			
			heartbeatSocket.receive(p);
			
			executor.execute(new Runnable() {			
				@Override
				public void run() {
					
					byte[] bytes = p.getData();
					
					DataInputStream s = new DataInputStream(
						new ByteArrayInputStream(bytes, p.getOffset(), p.getLength())
					);
					
					try {
						// Datagrams with another magic are dropped silently; short or malformed
						// ones raise IOException and are only logged.
						int magic = s.readInt();
						if (magic == HeartbeatMessageFactory.magic) {
							notifyListeners(
								ParsedHeartbeatMessage.parseWithoutMagic(timeSource.now().getTime(), s)
							);
						}
					}
					catch (IOException ex) {
						/* invalid heartbeat from network, discard */
						logger.finest("Invalid heartbeat received");
					}						
				}
			});				
		}
		
		public synchronized void start() throws IOException {
			// Does nothing while a listener thread is still registered or when no multicast
			// address is set.
			if (listenThread != null) return;
			if (multicastAddress == null) return;
			
			heartbeatSocket = multicastReceiveSocket(multicastAddress);
			
			Thread t = new Thread(this, "HeartbeatListener " + JxtaInetSocketAddress.toString(inputPipeId, peerGroup.getPeerID(), null));
			t.start();			
						
			listenThread = t;
		}
		
		public synchronized void stop() {
			// Closing the socket makes the blocked receive throw, which ends run(); listenThread
			// is cleared only when that thread exits, so a start() before then has no effect.
			if (listenThread == null) return;
			
			heartbeatSocket.close();
			listenThread.interrupt();
			
		}

		@Override
		public void run() {
			try {
				// DatagramSocket.receive does not return on interrupt, so the socket close in
				// stop() is what actually ends this loop.
				while (!Thread.interrupted()) {
					try {
						recvNext();
					}
					catch (IOException e) {
						/* the socket is closed by stop(), which ends the listener */
						break;
					}
				}
			}
			finally {
				synchronized (this) {					
					//reset this to allow for restart
					listenThread = null;
					notifyAll();
				}
			}
		}
	}
	
	
	/**
	 * Sends one heartbeat datagram to the multicast address at each tick of a fixed-rate executor
	 * task.
	 */
	protected class Heartbeater implements Runnable {
		
		public DatagramSocket heartbeatSocket;
		public ScheduledFuture<?> pending;
		
		public synchronized void start() throws IOException {
			if (pending != null) return;
			
			if (multicastAddress != null) {
				// The send socket is opened once per start() and closed in stop().
				heartbeatSocket = multicastSendSocket(multicastAddress, multicastTtl, multicastTc);
			}
			
			// Period in ms: 0.4 s gives 400; 0 or NaN gives 0, so no task is scheduled, although
			// the socket above is still opened.
			long period = (long)(heartbeatIntervalSeconds * 1000);
			if (period > 0)
				pending = executor.scheduleAtFixedRate(this, 0, period, TimeUnit.MILLISECONDS);			
		}
		
		public synchronized void stop() {
			if (pending != null) {
				// cancel(true) may interrupt a send already in progress.
				pending.cancel(true);
			}
			
			try {
				if (heartbeatSocket != null) 
					heartbeatSocket.close();
			} finally {
				// Cleared in finally so start() can run again even if closing the socket throws.
				pending = null;
			}
		}	
	
		public void sendSocketHeartbeat(byte[] message) throws IOException {			
			// Uses multicastAddress as currently set, not the value at start().
			heartbeatSocket.send(new DatagramPacket(message, message.length, multicastAddress));			
		}
		
					
		/**
		 * Synchronized with start() and stop(), so a send never overlaps the socket being closed.
		 */
		@Override
		synchronized public void run() {
			try {
				byte[] heartbeat = heartbeatFactory.make(timeSource.now());
				
				if (heartbeatSocket != null) 
					sendSocketHeartbeat(heartbeat);				
			}
			catch (Throwable t) {
				// Any failure stops the heartbeater; the rethrown exception also ends the
				// fixed-rate schedule, as ScheduledExecutorService does not repeat a task that
				// throws.
				stop();
				throw new RuntimeException("Stopped PipeHeartbeater", t);
			}			
		}
	}	

	
	/**
	 * Keeps track of the last heartbeat received from hosts and signals hosts appearing and disappearing.
	 *
	 */
	protected class StateKeeper implements HeartbeatObserver, Runnable {
		/**
		 * Default 1 s; NaN disables death detection.
		 */
		public double assumeDeadSeconds = 1;
		/**
		 * Entries older than this are dropped from seen, but only in the check that first signals
		 * their death.
		 */
		public double discardSeconds = 60 * 60; // 1 hour
		/**
		 * Checks per timeout period: with the defaults the checker runs every 1000 * 1 / 2 = 500
		 * ms.
		 */
		public double checkTimesPrAssumeDeadSeconds = 2.0;
		
		ScheduledFuture<?> pending;
		
		/**
		 * NaN or 0 yields 0, which start() takes as "do not schedule".
		 */
		public long getCheckIntervalMilliSeconds() {
			return (long)(1000 * assumeDeadSeconds / checkTimesPrAssumeDeadSeconds);
		}
				
		
		
		/**
		 * Class for tracking of host state in terms of which heartbeats have been received
		 *
		 */
		class HeartbeatState implements DiscoveredNode {
			Heartbeat lastHeartbeat;
			long lastSeen;
			
			/**
			 * Whether death has already been signalled, ensures at most one death signal is send
			 */
			boolean deathSignalled;
			
			public HeartbeatState(Heartbeat lastHeartbeat, long lastSeen) {
				this.lastHeartbeat = lastHeartbeat;
				this.lastSeen = lastSeen;
			}
			
			/**
			 * The heartbeat address, currently a Jxta address but should in general not be assumed to be
			 */
			@Override
			public String getHostId() {
				return lastHeartbeat.getRemoteAddress();
			}

			@Override
			public long getLastSeenTimestamp() {
				return lastSeen;
			}

			@Override
			public String getName() {
				return lastHeartbeat.getRemoteName();
			}
		}
		
		/**
		 * Keyed by the sender's node id from the heartbeat; guarded by its own lock, not the
		 * StateKeeper lock.
		 */
		Map<String, HeartbeatState> seen = new HashMap<String, HeartbeatState>();
		
		/**
		 * Registers as an observer even when the checker is not scheduled, so seen still fills
		 * while death detection is disabled.
		 */
		public synchronized void start() {
			if (pending == null) {
				if (socketHeartbeatListener != null) {
					socketHeartbeatListener.addListener(this);					
				}
				
				long check = getCheckIntervalMilliSeconds();
				if (check > 0)
					pending = executor.scheduleAtFixedRate(this, 0, 
						check, TimeUnit.MILLISECONDS);
			}
		}
		
		public synchronized void stop() {
			if (pending != null) {
				pending.cancel(true);				
				pending = null;
			}
		}
		

		/**
		 * With defaults, now = 10500 gives consider_dead_after = 9500, so a node last seen at 9000
		 * is signalled dead once; it is removed in that same pass only if it is also older than
		 * discard_before, i.e. one hour.
		 */
		public void checkAndNotifyDead(long now) {			
			double consider_dead_after = now - assumeDeadSeconds * 1000;
			double discard_before = now - discardSeconds * 1000;
			
			synchronized (seen) {				
				Iterator<Entry<String, HeartbeatState>> it = seen.entrySet().iterator();
				while (it.hasNext()) {					
					Entry<String, HeartbeatState> e = it.next();					
					HeartbeatState state = e.getValue();					
					
					long lastSeen = state.lastSeen;
										
					if (lastSeen < consider_dead_after) {
						if (!state.deathSignalled) {
							notifyDown(now, state);						
							
							if (lastSeen < discard_before) {
								it.remove();								
							}
						}						
					}							
				}
			}
		}

		
		/**
		 * Unlike notifyUp, calls listeners directly on the checker thread while holding the seen
		 * and listener locks, so a slow listener delays the rest of the check.
		 */
		private void notifyDown(long now, final HeartbeatState state) {
			// Set first so the node is signalled at most once, until a new heartbeat replaces its
			// state.
			state.deathSignalled = true;
			
			synchronized (discoveryListeners) {
				if (discoveryListeners.size() > 0) {
					
					zallaro.syslab.platform.jxta.api.DiscoveryEvent e = new zallaro.syslab.platform.jxta.api.DiscoveryEvent() {
						
						@Override
						public zallaro.syslab.platform.jxta.api.DiscoveryEvent.EventType getEventType() {
							return zallaro.syslab.platform.jxta.api.DiscoveryEvent.NODE_DISAPPEARED;
						}
						
						@Override
						public Object getMetaInformation() {
							return state;
						}
						
						@Override
						public DiscoveredNode getNode() {
							return state;
						}						
					};
					
					for (DiscoveryListener l : discoveryListeners) {
						l.nodeStatusChanged(e);
					}
				}
			}
			
		}
		
		/**
		 * Each listener receives the event in its own executor task, outside the locks held here.
		 */
		private void notifyUp(long now, final HeartbeatState h) {										
			synchronized (discoveryListeners) {
				
				if (discoveryListeners.size() > 0) {
					
					final zallaro.syslab.platform.jxta.api.DiscoveryEvent e = new zallaro.syslab.platform.jxta.api.DiscoveryEvent() {						
						@Override
						public zallaro.syslab.platform.jxta.api.DiscoveryEvent.EventType getEventType() {
							return zallaro.syslab.platform.jxta.api.DiscoveryEvent.NODE_APPEARED;
						
						}
						@Override
						public Object getMetaInformation() {
							return h;
						}
						
						@Override
						public DiscoveredNode getNode() {
							return h;
						}						
					};
					
					for (final DiscoveryListener l : discoveryListeners) {
						executor.execute(new Runnable() {							
							@Override
							public void run() {
								l.nodeStatusChanged(e);								
							}
						});
					}
				}
			}
		}
		 
		
		/**
		 * The parameter is a lower bound on lastSeen, not the current time; the result is a
		 * snapshot copied under the lock.
		 */
		public Map<String, HeartbeatState> seenAfter(long now) {
			Map<String, HeartbeatState> after = new LinkedHashMap<String, HeartbeatState>();
			synchronized (seen) {
				for(Entry<String,HeartbeatState> e : seen.entrySet()) {
					if (now <= e.getValue().lastSeen) {
						after.put(e.getKey(), e.getValue());
					}
				}
			}
			
			return after;
		}
		
		/**
		 * Each heartbeat replaces the node's state with a fresh one whose deathSignalled is false,
		 * stamped with local time.
		 */
		@Override
		public void notifyReceived(Heartbeat p) {
			long now = timeSource.now().getTime();
			String id = p.getRemoteAddress();
			
			HeartbeatState new_state = new HeartbeatState(p, now);
			HeartbeatState old_state;
			
			synchronized (seen) {				
				old_state = seen.get(id);
				seen.put(id, new_state);
			}
			
			// Appearance is signalled for a new id or one already declared dead; regular
			// heartbeats from a live node raise no event.
			if (old_state == null || old_state.deathSignalled) {
				notifyUp(now, new_state);
			}
		}

		@Override
		public void run() {
			checkAndNotifyDead(timeSource.now().getTime());
		}
	}
	
	
	/**
	 * Periodically requests remote advertisements from the peer group
	 *
	 */
	protected class DiscoveryDriver implements Runnable, net.jxta.discovery.DiscoveryListener {		
		ScheduledFuture<Object> pending;
		
		public synchronized void start() {
			if (pending != null) {
				return;
			}
			
			peerGroup.getDiscoveryService().addDiscoveryListener(this);
			
			// Queries remote advertisements once per discoveryIntervalSeconds, every 1000 ms by
			// default.
			executor.scheduleAtFixedRate(this, 0, (long)(discoveryIntervalSeconds * 1000), TimeUnit.MILLISECONDS);
		}
		
		public synchronized void stop() {
			if (pending == null) {
				return;
			}
			pending.cancel(true);
			pending = null;
			
			peerGroup.getDiscoveryService().removeDiscoveryListener(this);
		}

		public double discoveryIntervalSeconds = 1.0;
		 
		@Override
		public void discoveryEvent(DiscoveryEvent event) {			
		}

		@Override
		public void run() {
			synchronized (this) {
				peerGroup.getDiscoveryService().getRemoteAdvertisements(null, 2, null, null, 1);
			}			
		}		
	}
	
	
	protected static DatagramSocket multicastReceiveSocket(InetSocketAddress sa) throws IOException {
		InetAddress a = sa.getAddress();
		if (!a.isMulticastAddress()) 
			throw new IllegalArgumentException("not a multicast host");

		MulticastSocket s = new MulticastSocket(sa.getPort());
		s.setReuseAddress(true);
		
		
		s.joinGroup(a);
		
		// Passing false to setLoopbackMode asks to keep loopback on, since the Java parameter
		// means "disable", so heartbeats sent from this host can be received here too.
		s.setLoopbackMode(false);
		return s;
	}

	
	/**
	 * Binds the destination port too but does not join the group; here it is used only for
	 * sending.
	 */
	protected static DatagramSocket multicastSendSocket(InetSocketAddress a, Integer ttl, Integer tc) throws IOException {
		InetAddress destination_address = a.getAddress();
		if (!destination_address.isMulticastAddress()) 
			throw new IllegalArgumentException("not a multicast host");
		int destination_port = a.getPort();

		MulticastSocket s = new MulticastSocket(destination_port);

		s.setReuseAddress(true);
		s.setLoopbackMode(false);
		
		if (ttl != null) { 
			s.setTimeToLive(ttl);
		}
		
		if (tc != null) {
			s.setTrafficClass(tc);
		}
		
		return s;
	}
	
	
	/**
	 *
	 * A group set is a membership state for a set of hosts connected to Pipes which are being sent on.
	 * Hosts joining and leaving a group are signalled to the group change listeners.
	 * Each group is exposed as a "MulticastSocket" in the sense that messages are sent and received on the socket,
	 * where the messages are delivered to the hosts in the group through a propagate pipe.
	 *
	 */
	protected class Groups implements Runnable {
		
		/**
		 * Cleanup and announcement task; non-null while scheduled.
		 */
		public ScheduledFuture<?> pending;
		
		// Set this to either 0 or a small value compared to groupDeadInterval (preferably less than half)
		public long groupHeartbeatInterval = 1000;       
		
		/**
		 * Computed once from the 1000 ms heartbeat default, giving 3500 ms; changing
		 * groupHeartbeatInterval later does not update it.
		 */
		public long groupDeadInterval      = (long) (3.5*groupHeartbeatInterval);
		/**
		 * Reads peerGroup in a field initializer, so Groups must be created after the outer
		 * peerGroup is set.
		 */
		public String peerGroupIDString = peerGroup.getPeerGroupID().toURI().toString();
		
		/**
		 * Limit on queued, not yet received datagrams per group.
		 */
		protected int backlog = 10;
		
		/**
		 * One joined group: sending and receiving go through a propagate pipe named after the
		 * group, and the Set view exposes the current member ids held in members.
		 */
		class GroupData extends MulticastSocket implements PipeMsgListener, Set<String> {
		
			static final String NAMESPACE = "syslab";
			static final String DATA_TAG = "data";
			static final String PEERID_TAG = "peer";
			static final String PIPEID_TAG = "pipe";
			static final String LEAVE_TAG = "leave";						
			
			/**
			 * Member id to local time of its last message; any message from that member refreshes
			 * it.
			 */
			protected Map<String, Long> members = new HashMap<String, Long>();
			
			public String name;
			public PipeAdvertisement pipeAdv;
			public InputPipe inputPipe;
			public OutputPipe outputPipe;
			/**
			 * Timeout read by receive(); set it directly, as setSoTimeout does not change this
			 * field. 0 or negative waits without limit.
			 */
			public int soTimeout;			
			/**
			 * Once set, receive() still returns queued data and then fails with
			 * SocketTimeoutException.
			 */
			protected boolean closed;
			
			public String getPeerGroupIDString() {
				return peerGroupIDString;
			}
			
			/**
			 * Announces leaving before closing the pipes so peers drop this node at once rather
			 * than after groupDeadInterval; errors are ignored so both pipes are always closed.
			 */
			public synchronized void close() {				
				closed = true;
				try {
					if (outputPipe != null) {
						try {
							sendLeaving();
						}
						catch (Throwable t) {
							//We will not even look at a status if we
							//are closing
						}
						try {
							outputPipe.close();
						}
						catch (Throwable t) {
							//We will not even look at a status if we
							//are closing
						}
					}
					
					if (inputPipe != null) {
						try {
							inputPipe.close();
						}
						catch (Throwable t) {
							//We will not even look at a status if we
							//are closing
						}
					}
				} 
				finally {
					// Wakes threads blocked in receive so they see closed and return.
					notifyAll();
					synchronized (inputBuffer) {
						inputBuffer.notifyAll();
					}
				}
			}
			
			
			class InputBuffer {
				class RecvData {
					public String remotePipe;
					public String remotePeer;
					public byte[] data;
					
					public RecvData(String remotePipe, String remotePeer, byte[] data) {
						this.remotePipe = remotePipe;
						this.remotePeer = remotePeer;
						this.data = data;
					}
					
					public JxtaInetSocketAddress getSocketAddress() {
						return new JxtaInetSocketAddress(remotePipe, remotePeer, null);
					}
				}
				
				/**
				 * FIFO of received datagrams, guarded by the InputBuffer lock.
				 */
				List<RecvData> queue = new LinkedList<RecvData>();
			
				
				public synchronized boolean tryEnqueue(String remotePipe, String remotePeer, byte[] bytes) {
					// Accepts while at most backlog entries are queued, so with backlog 10 the
					// queue can hold 11.
					boolean ok = queue.size() <= backlog;
					if (ok) {
						queue.add(new RecvData(remotePipe, remotePeer, bytes));
						notifyAll();
					}
					return ok;
				}
				
				/* 
				 * Waits up to timeoutMillis (no limit if not positive) until a packet is queued.
				 * Packets already queued are still delivered after the socket is closed.
				 */
				public synchronized boolean tryReceive(DatagramPacket p, int timeoutMillis) throws IOException {
					long now = timeSource.now().getTime();
					// Non-positive timeouts use Long.MAX_VALUE, so the loop then ends only on data
					// or close.
					long until = timeoutMillis <= 0 ? Long.MAX_VALUE : timeSource.now().getTime() + timeoutMillis;
					
					do {
						if (queue.size() > 0) {
							RecvData d = queue.remove(0);
							p.setSocketAddress(d.getSocketAddress());
							p.setData(d.data);
							
							return true;
						}
						else if (closed) {
							return false;
						}
						else {
							now = timeSource.now().getTime();														
							if (now < until) {
								try {									
									// wait releases the buffer lock so pipeMsgEvent can enqueue
									// and close can notify; spurious wake-ups just go round the
									// loop.
									wait(until - now);									
								} catch (InterruptedException e) {
									throw new InterruptedIOException();
								}
							}
							
						}
					}
					while (!(timeoutMillis != 0 && now > until));
					
					return false;
				}
			}
			
			InputBuffer inputBuffer = new InputBuffer();
						
			/**
			 * The implicit super() creates a real MulticastSocket, but send and receive are
			 * overridden to use the pipes. Both pipes must exist before the join announcement is
			 * sent.
			 */
			protected GroupData(String name) throws IOException {
				this.pipeAdv = makeServerAdvertisement(makePipeID(name), "JxtaPropagate", name);
				PipeService psv = peerGroup.getPipeService();
				this.outputPipe = psv.createOutputPipe(pipeAdv, 1000);
				this.inputPipe = psv.createInputPipe(pipeAdv, this);
				this.name = name;
				
				sendJoined();				
			}
			
			/**
			 * Ids arrive as UTF-8 text.
			 */
			protected String readId(MessageElement me) throws IOException {
				return new String(me.getBytes(false), "UTF8");
			}
			
			/**
			 * Messages without sender pipe and peer ids are ignored; the pair, in the form getId()
			 * uses, is the member's id. A valid message refreshes membership and queues any data;
			 * a leave tag then removes the member, so a leave from an unknown sender raises join
			 * and then leave.
			 */
			public void pipeMsgEvent(PipeMsgEvent ev) {
				Message m = ev.getMessage();
				MessageElement pipe_tag = m.getMessageElement(NAMESPACE, PIPEID_TAG);
				
				if (pipe_tag == null) {
					return;
				}
				
				MessageElement peer_tag = m.getMessageElement(NAMESPACE, PEERID_TAG);
				
				if (peer_tag == null) {
					return;
				}
				
				MessageElement data_tag = m.getMessageElement(NAMESPACE, DATA_TAG);
				
				String pipe_id, peer_id;
				try {
					pipe_id = readId(pipe_tag);
					peer_id = readId(peer_tag);
				}
				catch (IOException ex) {
					return;
				}
				
				String id = JxtaInetSocketAddress.toString(pipe_id, peer_id, null);				
				updateSeen(id, timeSource.now().getTime());
				
				if (data_tag != null) {					
					byte[] bytes = data_tag.getBytes(false);
					synchronized (inputBuffer) {
						if (!inputBuffer.tryEnqueue(pipe_id, peer_id, bytes)) {
							// A full queue makes the pipe listener throw instead of waiting; that
							// datagram is not queued.
							throw new BufferOverflowException();
						}
					}
				}
				
				if (m.getMessageElement(NAMESPACE, LEAVE_TAG) != null) {
					updateLeave(id);
				}			

			}
			
			
			private void updateLeave(String id) {
				// Only a known member triggers a leave event, so repeated leaves are signalled
				// once.
				synchronized (members) {
					if (members.remove(id) != null) {						
						notifyLeft(id);						
					}
				}			
			}


			private void notifyLeft(final String id) {
				final GroupChange c = new GroupChange() {
					
					@Override
					public Change getChange() {						
						return Change.LEAVE;
					}
					
					@Override
					public String getGroupId() {
						// Built from the group's propagate pipe ID and the local peer ID, not the
						// sender's.
						return JxtaInetSocketAddress.toString(
								(PipeID) inputPipe.getPipeID(), peerGroup.getPeerID(), null);
					}
					
					@Override
					public String getNodeId() {
						return id;
					}
					
					@Override
					public String getGroupName() {
						return GroupData.this.name;
					}
				};
				
				// Listeners run on the executor via submit, so exceptions they throw end up in the
				// discarded Future and are not logged.
				synchronized (groupChangeListeners) {
					for(final GroupChangeListener l : groupChangeListeners) {
						executor.submit(new Runnable() {							
							@Override
							public void run() {
								l.groupChanged(c);								
							}
						});
					}
				}
			}


			private void updateSeen(String id, long now) {
				synchronized (members) {
					// put returns null only for a new member, so a join is signalled once per
					// appearance.
					if (members.put(id, now) == null) {
						notifyJoined(id);
					}					
				}		
			}

			
			private void notifyJoined(final String id) {
				final GroupChange c = new GroupChange() {
					
					@Override
					public Change getChange() {						
						return Change.JOIN;
					}
					
					@Override
					public String getGroupId() {
						return JxtaInetSocketAddress.toString((PipeID) inputPipe.getPipeID(), peerGroup.getPeerID(), null);
					}
					
					@Override
					public String getNodeId() {
						return id;
					}
					
					@Override
					public String getGroupName() {
						return GroupData.this.name;
					}
				};
				
				synchronized (groupChangeListeners) {
					for(final GroupChangeListener l : groupChangeListeners) {
						executor.submit(new Runnable() {
							
							@Override
							public void run() {
								l.groupChanged(c);								
							}
						});
					}
				}				
			}
			
			@Override
			public void receive(DatagramPacket p) throws IOException {
				// Same lock tryReceive waits on; wait releases it while blocked.
				synchronized (inputBuffer) {
					// tryReceive returns false on timeout and also when closed with an empty
					// queue; both surface as SocketTimeoutException.
					if (!inputBuffer.tryReceive(p, soTimeout))
						throw new SocketTimeoutException();
					
					
				}				
			}
	
	
			@Override
			public void send(DatagramPacket p) throws IOException {
				Message msg = new Message();
				
				// The destination must be unset, as the message goes to the group pipe rather than
				// one address.
				if (p.getAddress() != null) 
					throw new UnsupportedOperationException("Cannot pass destination to multicast socket");
				
				
				// Sender ids let receivers track membership; the data element carries only the
				// offset and length slice of the packet buffer.
				msg.addMessageElement(NAMESPACE, new StringMessageElement(PIPEID_TAG, inputPipeId.toURI().toString(), null));
				msg.addMessageElement(NAMESPACE, new StringMessageElement(PEERID_TAG, peerGroup.getPeerID().toURI().toString(), null));
				msg.addMessageElement(NAMESPACE, new ByteArrayMessageElement(DATA_TAG, null, p.getData(), p.getOffset(), p.getLength(), null));						
							
				outputPipe.send(msg);
			}
			
			/**
			 * Carries no data, so receivers only refresh membership; sent at creation and by each
			 * cleanUp pass when announcements are on.
			 */
			public void sendJoined() throws IOException {
				Message msg = new Message();
				
				
				msg.addMessageElement(NAMESPACE, new StringMessageElement(PIPEID_TAG, inputPipeId.toURI().toString(), null));
				msg.addMessageElement(NAMESPACE, new StringMessageElement(PEERID_TAG, peerGroup.getPeerID().toURI().toString(), null));				
							
				outputPipe.send(msg);
			}
			
			/**
			 * The leave element has an empty value; receivers only test whether it is present.
			 */
			public void sendLeaving() throws IOException {
				Message msg = new Message();
				
				
				msg.addMessageElement(NAMESPACE, new StringMessageElement(PIPEID_TAG, inputPipeId.toURI().toString(), null));
				msg.addMessageElement(NAMESPACE, new StringMessageElement(PEERID_TAG, peerGroup.getPeerID().toURI().toString(), null));
				msg.addMessageElement(NAMESPACE, new StringMessageElement(LEAVE_TAG, "", null));								
							
				outputPipe.send(msg);
			}

			/*
			 * 
			 * Hosts cannot be manually added or removed. - size can be found by size() method.
			 * 
			 */
			@Override
			public boolean	add(String e) {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public boolean	addAll(Collection<? extends String> c) {
				throw new UnsupportedOperationException();
			}
						
			@Override
			public void clear() {
				throw new UnsupportedOperationException();			
			}

			@Override
			public boolean	contains(Object o) {
				// The Set view methods read members without taking its lock.
				return members.containsKey(o);				
			}
			
			@Override
			public boolean	containsAll(Collection<?> c) {
				return members.keySet().containsAll(c);
			}
						
			@Override
			public boolean	isEmpty() {
				return members.isEmpty();
			}
						 
			@Override
			public Iterator<String> iterator() {
				return members.keySet().iterator();				
			}
			
			@Override
			public boolean	remove(Object o) {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public boolean	removeAll(Collection<?> c) {
				throw new UnsupportedOperationException();
			}
				
			@Override
			public boolean	retainAll(Collection<?> c) {
				throw new UnsupportedOperationException();				
			}
			
			@Override
			public int size() {				
				return members.size();
			}
						
			@Override
			public Object[]	toArray() {
				return members.keySet().toArray();				
			}
			
			@Override
			public <T> T[]	toArray(T[] a) {
				return members.keySet().toArray(a);
			}
		}
		
		/**
		 * Returns the live map; join and leave guard it with its own lock.
		 */
		public Map<String, ? extends Set<String>> getGroups() {
			return groups;
		}
		

		/**
		 * At most one GroupData per name; creation opens the pipes and announces the join, and if
		 * it throws the map is left unchanged.
		 */
		public void join(String name) throws IOException {
			synchronized(groups) {
				if (!groups.containsKey(name)) {
					GroupData g = new GroupData(name);
					groups.put(name, g);
				}
			}
		}
	
		/**
		 * Closing announces the leave before the entry is removed; unknown names are ignored.
		 */
		public void leave(String name) {
			synchronized(groups) {
				GroupData d = groups.get(name);
				
				if (d != null) {
					d.close();
					groups.remove(name);
				}				
			}
		}
		
		/**
		 * 
		 * @param name
		 * @return null if there is no such group
		 */
		public MulticastSocket getMulticastSocket(String name) {
			MulticastSocket socket;
			
			synchronized(groups) {
				socket = groups.get(name);				
			}
			
			return socket;
		}
		
		public Map<String, GroupData> groups = new HashMap<String, GroupData>();
		
		/**
		 * Example: now = 10000 and groupDeadInterval = 3500 give cleanup = 6500, so a member last
		 * seen at 6000 gets a leave event and is removed. Each pass also re-announces this node in
		 * every group when announcements are on.
		 */
		public void cleanUp() throws IOException {
			long now = timeSource.now().getTime();			
			
			synchronized(this) {
				long cleanup = now - groupDeadInterval;
				
				for(GroupData gd : groups.values()) {
					if (groupHeartbeatInterval > 0) {
						gd.sendJoined();
					}
					
					if (groupDeadInterval > 0) {
						synchronized(gd.members) {
							Iterator<Entry<String, Long>> it = gd.members.entrySet().iterator();
							
							while(it.hasNext()) {
								Entry<String,Long> e = it.next();
								long last = e.getValue();
								
								if (last < cleanup) {
									gd.notifyLeft(e.getKey());
									
									it.remove();
								}
							}
						}
					}					
				}
			}
		}
		
		@Override
		public void run() {
			// Failures are logged and swallowed so the fixed-rate task keeps running; an escaped
			// exception would end the schedule.
			try {
				cleanUp();
			}
			catch (Throwable t) {
				logger.warning(t.toString());
			}			
		}
		
		/**
		 * With the defaults the task runs every 1000 ms; with groupHeartbeatInterval 0 it runs
		 * every 3500 / 2 = 1750 ms; if both are 0 nothing is scheduled.
		 */
		public synchronized void start() {
			long interval = groupHeartbeatInterval;
			
			if (groupHeartbeatInterval == 0)
				interval = groupDeadInterval / 2;
			
			if (pending == null && interval > 0) {
				pending = executor.scheduleAtFixedRate(this, 0, 
						interval, 
						TimeUnit.MILLISECONDS);
			}			
		}
		
		public synchronized void stop() {
			if (pending != null) {
				pending.cancel(true);
				pending = null;
			}
		}
	}	
	
	
	/**
	 * Guarded by its own lock, which notifyJoined and notifyLeft hold while submitting events.
	 */
	protected Set<GroupChangeListener> groupChangeListeners = new HashSet<GroupChangeListener>();
	
	
	@Override
	public void addGroupChangeListener(GroupChangeListener l) {
		synchronized(this.groupChangeListeners) {
			this.groupChangeListeners.add(l);
		}
		
	}
	
	@Override
	public void removeGroupChangeListener(GroupChangeListener l) {
		synchronized(this.groupChangeListeners) {
			this.groupChangeListeners.remove(l);
		}		 
	}
	
	
	@Override
	public Map<String, ? extends Set<String>> getGroups() {
		return groups.getGroups();
	}
	
	
	/**
	 * Maps member ids to names via heartbeat state; members without a heartbeat record are
	 * skipped, and an unknown group gives null.
	 */
	public Vector<String> getMembersOfGroup(String groupName) {
		 Vector<String> retval = new Vector<String>();
		 
		 Map<String, ? extends Set<String>>grpobj = this.getGroups();
		 
		 synchronized (grpobj) {
			Set<String> grp = grpobj.get(groupName);
			if (grp == null)
				return null;
			
			Iterator<String> it = grp.iterator();
			while (it.hasNext ()) {				
				// Member ids and heartbeat ids have the same form, both built from pipe and peer
				// URI strings, so the lookup matches.
				DiscoveredNode dn = stateKeeper.seen.get (it.next ());				
				if (dn != null) {					
					retval.add (dn.getName());										
				} 
			}
			return retval;
		}
	 } 	
	
	@Override
	public void joinGroup(String group) throws IOException {
		groups.join(group);
	}

	@Override
	public void leaveGroup(String group) {
		groups.leave(group);
		
	}

	@Override
	public MulticastSocket getMulticastSocket(String group) {
		return groups.getMulticastSocket(group);
	}
	
	public long getGroupHeartbeatIntervalMilliseconds() {
		return groups.groupHeartbeatInterval;
	}

	/**
	 * The new value takes effect at once by rescheduling when running; groupDeadInterval keeps its
	 * old value.
	 */
	public void setGroupHeartbeatIntervalMilliseconds(long intervalMilliseconds) {
		groups.groupHeartbeatInterval = intervalMilliseconds;
		synchronized (groups) {
			if (groups.pending != null) {
				groups.stop();
				groups.start();
			}
		}
	}

	public long getGroupDeadIntervalMilliseconds() {
		return groups.groupDeadInterval;
	}

	public void setGroupDeadIntervalMilliseconds(long intervalMilliseconds) {
		// Read on each cleanUp pass, so no restart is needed; when groupHeartbeatInterval is 0 the
		// schedule keeps the period derived from the old value until restarted.
		groups.groupDeadInterval = intervalMilliseconds;
	}
	
	/**
	 * Stops the instance if it is still started when the object is collected.
	 */
	@Override
	public void finalize() throws IOException {
		stop();
	}
}
