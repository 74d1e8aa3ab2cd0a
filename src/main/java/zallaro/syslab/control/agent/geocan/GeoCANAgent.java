package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.SearchConstraints;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The GeoCAN agent is created with a Hashtable, containing name, longitude (lon), latitude (lat), idle state and
 * optionally whether it is the first agent.
 */

public class GeoCANAgent extends Agent {

	private static final Logger log = LogManager.getLogger(GeoCANAgent.class);
	
	public static final String FIRST_ATTR = "first";
	public static final String LAT_ATTR = "lat";
	public static final String LON_ATTR = "lon";
	public static final String NAME_ATTR = "name";
	public static final String IDLE_ATTR = "idle";
	public static String SERVICE_NAME = "geoCAN";
	public static boolean LocalExecution = false;

	private String geoName; // the name of the node
	private Position pos; // the position of the node
	private Area area; // the area of this node (a non-overlapping area of all other nodes is always assigned to a node)
	
	
	private DatagramSocket socket; 

	/** 
	 * the list of neighbours to this node are stored per geographic direction,
	 * indexed by the ordinal of the Direction.
	 */
	private Vector<Vector<NeighbourData>> neighbours; 

	private AID firstAgentToAsk = null; // the first known agent from which a node
												// knows the topology. Note that the
												// node should not always try to contact
												// the first agent, but rather follow
												// the points of the topology

	private String visHostname = System.getProperty("geocan.vis.host", "10.42.243.1");
	private boolean firstAgent;

	public static final String[] knownAgentHostnames = {
			"host-01.example",
			"host-05.example",
			"host-06.example",
			"host-09.example",
			"host-12.example",
	}; 

	public GeoCANAgent() {
		super();
		this.neighbours = new Vector<Vector<NeighbourData>>(4);
		for (int i = 0; i < 4; i++)
			this.neighbours.add(new Vector<NeighbourData>());
		try {
			this.socket = new DatagramSocket();
		} catch (SocketException e) {
			throw new AssertionError("socket could not be created"); // This should not happen on local host
		}
	}

	/**
	 * Initialize essential fields on agent startup
	 */
	protected void setup() {
		super.setup();  // just to make sure

		Hashtable<String, String> args = null;
		try {
			args = (Hashtable<String, String>) this.getArguments()[0];

		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		geoName = args.get(GeoCANAgent.NAME_ATTR);
		double lon = Double.valueOf(args.get(GeoCANAgent.LON_ATTR));
		double lat = Double.valueOf(args.get(GeoCANAgent.LAT_ATTR));
		boolean idle = Boolean.valueOf(args.get(GeoCANAgent.IDLE_ATTR));
		if (args.get(GeoCANAgent.FIRST_ATTR) == null) {
			firstAgent = false;
		} else {
			firstAgent = Boolean.valueOf(args.get(GeoCANAgent.FIRST_ATTR));
			if (firstAgent) {
				/* The first agent is special, the Area it spans does not have a splitline, starting in (0, 0)*/
				// TODO: why is the first agent special anyway, why not just the idle and rest?
				area = new Area(0,0, 1.0,1.0);
			}
		}

		this.pos = new Position(lon,lat);

		if (firstAgent) {
			makeAccept();
		} else if (idle) {
			Behaviour idleBehaviour = new IdleBehaviour();
			this.addBehaviour(idleBehaviour);
		} else {
			// Make a join behaviour for this agent
			Behaviour startBehaviour = new FindOtherGeoCANAgentBehaviour();
			this.addBehaviour(startBehaviour);	
		}
		this.addBehaviour(new StatusBehaviour());
		System.out.println("Agent " + getAID() + " started");
	}

	public void registerGeoCANService(){

		DFAgentDescription dfd = new DFAgentDescription();
		dfd.setName(this.getAID());
		ServiceDescription svd = new ServiceDescription();
		svd.setName(SERVICE_NAME);
		svd.setType(SERVICE_NAME);		// The service type should have the same ID for every agent who registers the service (as to be found as a directory service)
		dfd.addServices(svd);
		try {
			DFService.register(this, dfd);
		} catch (FIPAException e) {
			// TODO change to a log
			throw new AssertionError("GeoCAN Service could not be registered: "+e.getMessage());
		}
	}

	public DFAgentDescription[] searchForGeoCANService(String host) throws FIPAException {
		AID dfAgentId = GeoCANAgent.createAID("df", host, host);
		DFAgentDescription dfd = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();
		sd.setType(GeoCANAgent.SERVICE_NAME);
		dfd.addServices(sd);
		SearchConstraints constraints = new SearchConstraints();
		constraints.setMaxResults((long) -1);
		ACLMessage request = DFService.createRequestMessage(this, dfAgentId,
				"search", dfd, constraints);
		ACLMessage inform = DFService.doFipaRequestClient(this, request);
		if (inform == null) {
			throw new FIPAException("Missing reply");
		}
		return DFService.decodeResult(inform.getContent());
	}

	void makeAccept() {
		// We can safely add the AcceptJoinBehaviour on this agent, because we are the only agent
		this.addBehaviour(new AcceptJoinBehaviour());
		// The accepting agent should begin serving service requests by registering the service on the directory facilitator (DF)
		this.registerGeoCANService();
		// Report the area and position of this node to the visualization
		this.sendNodeMoved(0, false);
	}

	public void makeJoin(AID firstAgent) {
		this.setFirstAgentToAsk(firstAgent);
		this.addBehaviour(new JoinBehaviour());
	}

	void insertThisNode(AID acceptor, Area area, Vector<Vector<NeighbourData>> neighbours) {
		this.neighbours = neighbours;
		this.area = area;
		this.sendNodeMoved(0, false);
		// Notify old neighbours about the changing topology
		for (int d = 0; d < 4; d++) {
			Vector<NeighbourData> neighbourList = neighbours.elementAt(d);
			for (NeighbourData neighbour : neighbourList) {
				if (!neighbour.getAgentId().equals(acceptor)) {
					this.sendMessage(new AddNeighbourMessage(neighbour.getAgentId(), area, pos, Direction.valueOf(d)));
				}
			}
		}
	}

	public void sendMessage(ACLMessage msg) {
		try {
			msg.setContentObject(msg);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			throw new AssertionError("Could not invoke ACLMessage.setContentObject(Serializable): " + e.getMessage());
		}
		this.send(msg);
	}

	public ACLMessage receiveMessage(final MessageTemplate template) {
		MessageTemplate.MatchExpression expr = new MessageTemplate.MatchExpression() {
			public boolean match(ACLMessage msg) {
				if (template == null) {
					return true;
				}
				if (template.match(msg)) {
					return true;
				}
				try {
					Object obj = msg.getContentObject();
					if (!(obj instanceof ACLMessage)) {
						return false;
					}
					return template.match((ACLMessage) obj);
				} catch (UnreadableException e) {
					log.error(e.getMessage(), e);
					return false;
				}
			}
		};
		MessageTemplate wrapped = new MessageTemplate(expr);
		ACLMessage result = blockingReceive(wrapped, 1000);
		if (result != null) {
			try {
				Object obj = result.getContentObject();
				if (obj instanceof ACLMessage)
					result = (ACLMessage) obj;
			} catch (UnreadableException e) {
				log.error(e.getMessage(), e);
			}
		}
		return result;
	}

	public static String ln(AID aid) {
		String localName = aid.getLocalName();
		int index = localName.indexOf('@');
		if (index > 0)
			return localName.substring(0, index);
		else
			return localName;
	}

	protected Vector<Vector<NeighbourData>> insertOtherNode(AID agentId, Position otherPosition, Area splitarea) {
		debug("insert " + ln(agentId) + " at " + splitarea);
		Vector<Vector<NeighbourData>> result = new Vector<Vector<NeighbourData>>();
		Area remainder = getSplitRemainder(otherPosition);
		for (Vector<NeighbourData> neighbourList : neighbours) {
			Vector<NeighbourData> newNeighbours = new Vector<NeighbourData>();
			result.add(newNeighbours);
			// Remove neighbours that no longer are direct neighbours to this node
			Vector<NeighbourData> toRemove = new Vector<NeighbourData>();
			toRemove.clear();
			for (NeighbourData neighbour : neighbourList) {
				Border border = getBorderLine(splitarea, neighbour
						.getArea());
				if (border != null) {
					NeighbourData copy = new NeighbourData(neighbour.getAgentId(), neighbour.getPos(), neighbour.getArea(), border);
					newNeighbours.add(copy);
				}
				border = getBorderLine(remainder, neighbour.getArea());
				debug("border " + getGeoName() + '-' + neighbour.getAgentId().getName() + " is "
						+ (border != null ? border.toString() : "null"));
				if (border == null) {
					// the inserted node took all of the border with neighbour, so
					// mark him for removal
					toRemove.add(neighbour);
				} else {
					// the border with this neighbour has shrunk, so change the
					// shared border
					neighbour.setShared(border);
				}
			}
			for (NeighbourData removed : toRemove) {
				neighbourList.remove(removed);
				// notify the removed neighbour
				this.sendMessage(new RemoveNeighbourMessage(removed.getAgentId(), this.getAID()));
			}
		}
		// The direction from this node to the other node
		Direction dir = getDirVector(pos, otherPosition);
		NeighbourData self = new NeighbourData(getAID(), getPos(), remainder, getBorderLine(remainder, splitarea));
		result.elementAt(dir.ordinal()).add(self);

		NeighbourData other = new NeighbourData(agentId, otherPosition, splitarea, getBorderLine(remainder, splitarea));
		// The direction from other node to this node
		Direction otherDir = getDirVector(otherPosition, this.pos);

		neighbours.elementAt(otherDir.ordinal()).add(other);
		area = remainder;

		// notify the new node's neighbours about the area change
		for (Vector<NeighbourData> vector : result) {
			for (NeighbourData neighbourData : vector) {
				AreaChangedMessage areaChangedMessage = new AreaChangedMessage(neighbourData.getAgentId(), area);
				this.sendMessage(areaChangedMessage);
			}
		}
		return result;
	}

	protected void addNeighbour(AID agentId, Position pos, Area splitarea,
			Direction dir) {
		Border border = getBorderLine(area, splitarea);
		if (!containsNode(agentId, neighbours.elementAt(dir.reverse()
				.ordinal()))) {
			NeighbourData neighbour = new NeighbourData(agentId, pos, splitarea, border);
			neighbours.elementAt(dir.reverse().ordinal()).add(neighbour);
		}
	}

	public void removeNeighbour(AID agentId) {
		for (Vector<NeighbourData> neighbourList : neighbours) {
			Iterator<NeighbourData> iterator = neighbourList.iterator();
			while (iterator.hasNext()) {
				NeighbourData neighbour = iterator.next();
				if (neighbour.getAgentId().equals(agentId)) {
					iterator.remove();
				}
			}
		}
	}

	public void joinAgent(AID agentId, Position position, boolean forceJoin) {
		/* Unless the join is forced, forward the new node to the neighbours that lie in the same
		   direction from the new node as this node does */
		if (!forceJoin) {
			Vector<JoinOtherMessage.Data> candidates = new Vector<JoinOtherMessage.Data>();
			Direction newAgentAndMeDir = getDirVector(position, this.getPos());
			int dirInt = 0;
			for (Vector<NeighbourData> neighbourList : neighbours) {
				Direction dir = Direction.valueOf(dirInt);
				for (NeighbourData neighbour : neighbourList) {
					Direction newAndNeighbourDir = getDirVector(position, neighbour.getPos());
					Direction neighbourAndMeDir = dir;
					if ((newAgentAndMeDir == newAndNeighbourDir) 
							&& (newAgentAndMeDir == neighbourAndMeDir)) {
						candidates.add(new JoinOtherMessage.Data(neighbour.getAgentId(), neighbour.getPos()));
					}
				}
				dirInt++; // TODO: Could this be replaced by direction =  Direction.values()[dirInt] instead?  I guess it relies on the "guaranteed" order of the array returned by Direction.values()
			}
			if (candidates.size() > 0) {
				this.sendMessage(new JoinOtherMessage(agentId, candidates));
				return;
			}
		}
		// no neighbours with direct connection, insert node here
		Area splitarea = getSplitArea(position);
		debug("Split area for " + ln(agentId) + " and " + ln(getAID()) + " is " + splitarea);
		Vector<Vector<NeighbourData>> otherNeighbours = this.insertOtherNode(agentId, position, splitarea);
		this.sendMessage(new JoinedMessage(agentId, splitarea, otherNeighbours));
		this.sendNodeMoved(0, false);
	}

	public boolean shouldReset(final Behaviour behaviour) {
		if (this.firstAgent) {return false;}; // The first agent does not reset after 
		// receiving a reset message
		// TODO: consider whether this is always the best approach, the whole cluster could reach a 
		// serious consensus on how to do things, perhaps a reset should be allowed then? 

		class ResetMessage_MatchExpression implements MessageTemplate.MatchExpression {
			private static final long serialVersionUID = 8904761065982758291L;
			public boolean match(ACLMessage msg) {
				return (msg instanceof ResetMessage);
			}
		}
		MessageTemplate template = new MessageTemplate(new ResetMessage_MatchExpression());
		ACLMessage msg = receiveMessage(template);
		if (msg != null) {
			for (Vector<NeighbourData> neighbourList : neighbours) {
				for (NeighbourData neighbour : neighbourList) {
					// send reset message to all neighbours
					this.sendMessage(new ResetMessage(neighbour.getAgentId()));
				}
			}
			for (Vector<NeighbourData> neighbourList : neighbours) {
				neighbourList.removeAllElements();
			}
			area = null;
			firstAgentToAsk = null;
			this.addBehaviour(new IdleBehaviour());
			this.removeBehaviour(behaviour);
			return true;
		}
		return false;
	}

	public void checkForPing(final Behaviour behaviour) {
		class Ping_MatchExpression implements MessageTemplate.MatchExpression {
			public boolean match(ACLMessage msg) {
				return PingMessage.match(msg.getContent());
			}
		}
		MessageTemplate template = new MessageTemplate(new Ping_MatchExpression());
		ACLMessage msg = this.receive(template);
		if (msg != null) {
			debug(ln(this.getAID()) + " PING received from " + msg.getSender());
			// reply and inform the sender of this agent state
			ACLMessage returnMsg = new PingMessage(msg.getSender(), behaviour.getClass().getName());
			this.send(returnMsg);
		}
	}

	public boolean checkForLeave(final Behaviour behaviour) {
		class Leave_MatchExpression implements MessageTemplate.MatchExpression {
			public boolean match(ACLMessage msg) {
				return LeaveMessage.match(msg.getContent());
			}
		}
		MessageTemplate template = new MessageTemplate(new Leave_MatchExpression());
		ACLMessage msg = this.receive(template);
		if (msg != null) {
			this.sendNodeLeft(this.getGeoName(), 0, false);
			this.removeBehaviour(behaviour);
			for (Vector<NeighbourData> neighbourList : neighbours) {
				neighbourList.removeAllElements();
			}
			area = null;
			firstAgentToAsk = null;
			this.addBehaviour(new IdleBehaviour());
			return true;
		}
		return false;
	}

	/**
	 * neighbouArea: the new area of the neighbouring agent (after splitting for examples)
	 */
	public void changeArea(AID neighbourId, Area neighbouArea) {
		for (Vector<NeighbourData> vector : neighbours) {
			for (NeighbourData neighbourData : vector) {
				if (neighbourData.getAgentId().equals(neighbourId)) {
					neighbourData.setArea(neighbouArea);
				}
			}
		}
	}

	private boolean containsNode(AID agentId, Vector<NeighbourData> vector) {
		for (NeighbourData neighbour : vector) {
			if (neighbour.getAgentId().equals(agentId))
				return true;
		}
		return false;
	}

	/**
	 * Returns the half of this node's area that is handed over to a new node at otherPosition.
	 * The area is split in the middle, across the direction in which the new node lies.
	 */
	private Area getSplitArea(Position otherPosition) {
		Direction dir = getDirVector(pos, otherPosition);
		Area result = null;
		switch (dir) {
		case WEST:
			result = new Area(getArea().x, getArea().y,
					getArea().width / 2, getArea().height);
			break;
		case EAST:
			result = new Area(getArea().x + (getArea().width / 2), getArea().y,
					getArea().width / 2, getArea().height);
			break;
		case SOUTH:
			result = new Area(getArea().x, getArea().y,
					getArea().width, getArea().height / 2);
			break;
		case NORTH:
			result = new Area(getArea().x,
					getArea().y + getArea().height / 2, getArea().width,
					getArea().height / 2);
			break;
		}
		return result;
	}

	/**
	 * Returns the half of this node's area that this node keeps when a new node at otherPosition joins.
	 */
	private Area getSplitRemainder(Position otherPosition) {
		Direction direction = getDirVector(pos, otherPosition);
		Area result = null;
		switch (direction) {
		case WEST:
			result = new Area(getArea().x + getArea().width / 2,
					getArea().y, getArea().width / 2, getArea().height);
			break;
		case EAST:
			result = new Area(getArea().x, getArea().y,
					getArea().width / 2, getArea().height);
			break;
		case SOUTH:
			result = new Area(getArea().x,
					getArea().y + getArea().height / 2, getArea().width,
					getArea().height / 2);
			break;
		case NORTH:
			result = new Area(getArea().x, getArea().y,
					getArea().width, getArea().height / 2);
			break;
		}
		return result;
	}

	/**
	 * Returns the shared border line between area1 and area2 or null if not existing
	 * 
	 */
	private static Border getBorderLine(Area area1, Area area2) {
		Area intersection = area1.createIntersection(area2);

		if (intersection.width < 0 || intersection.height < 0) {
			return null;
		} else if (intersection.width == 0 ) {
			if (intersection.height == 0) {
				// The two areas intersect in only one point, not in the shared border line!
				// Thus we return null
				return null;
			} else {
				return new Border(intersection.x, intersection.y, intersection.x, intersection.y + intersection.height);
			}
		} else if (intersection.height == 0 ) {
				return new Border(intersection.x, intersection.y, intersection.x + intersection.width, intersection.y);
		} else {
			debug("%%%%%%% Non-zero area overlap: " + intersection);
			return null;
		}
	}

	/**
	 *     Gets the direction in which otherPos is located with respect to pos.
	 *  Returns NORTH, SOUTH, EAST, or WEST
	 *  // TODO When the neighbour position is exactly "diagonal" do we want the neighbour to be in the direction of interest or not, e.g. from (0.5,0.5) to (0.6,0.6), should the neighbour be in the north or the east? 
	 */
	private static Direction getDirVector(Position pos, Position otherPos) {
		double ang = Math.toDegrees(Math.atan2(otherPos.y - pos.y, otherPos.x
				- pos.x));
		if (Math.abs(ang) < 45.0) {
			return Direction.EAST;
		} else if (Math.abs(ang) > 135.0) {
			return Direction.WEST;
		} else if (ang < 0.0) {
			return Direction.SOUTH;
		} else {
			return Direction.NORTH;
		}
	}

	void sendNodeMoved(long atomicID, boolean endAtomic) {
		// Visualization program should be aware of this message change, if protocol is altered
		final int NODEMOVED_LENGTH = 4 + 33 + 8 + 8 + 8 + 8 + 8 + 8 + 8 + 1 + 4;
		ByteBuffer buf = ByteBuffer.allocate(NODEMOVED_LENGTH);
		buf.putInt(GeoCANConstants.NODEMOVED_PKGID);
		// name
		buf.put(this.getGeoName().substring(0, Math.min(32, this.getGeoName().length())).getBytes()); // the name is truncated to 32 characters
		buf.put((byte) 0); // zero-terminate string
		// areax
		buf.putDouble(37, this.area.x);
		// areay
		buf.putDouble(45, this.area.y);
		// areawidth
		buf.putDouble(53, this.area.width);
		// areaheight
		buf.putDouble(61, this.area.height);
		// lon
		buf.putDouble(69, this.pos.x);
		// lat
		buf.putDouble(77, this.pos.y);
		// atomicID
		buf.putLong(85, atomicID);
		// endAtomic
		buf.put(93, (byte) (endAtomic ? 1 : 0));
		// checksum
		CRC32 crc = new CRC32();
		crc.update(buf.array(), 0, 94);
		buf.putInt(94, (int) (crc.getValue() & 0xffffffffL));
		SocketAddress add = new InetSocketAddress(this.visHostname, GeoCANConstants.GEOCAN_UDP_PORT);
		try {
			DatagramPacket p = new DatagramPacket(buf.array(), 0, NODEMOVED_LENGTH, add);
			this.socket.send(p);
			debug("moved " + this.getGeoName() + " to " + this.area);
		} catch (IOException e) {
			// TODO replace with throw new AssertionError
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	public void sendNodeLeft(String name, long atomicID, boolean endAtomic) {
		// Visualization program should be aware of this message change, if protocol is altered
		final int NODELEFT_LENGTH = 4 + 33 + 8 + 1 + 4;
		ByteBuffer buf = ByteBuffer.allocate(NODELEFT_LENGTH);
		buf.putInt(GeoCANConstants.NODELEFT_PKGID);
		// name
		buf.put(name.substring(0, Math.min(32, name.length())).getBytes()); // the name is truncated to 32 characters
		buf.put((byte) 0); // zero-terminate string
		// atomicID
		buf.putLong(37, atomicID);
		// endAtomic
		buf.put(45, (byte) (endAtomic ? 1 : 0));
		// checksum
		CRC32 crc = new CRC32();
		crc.update(buf.array(), 0, 46);
		buf.putInt(46, (int) (crc.getValue() & 0xffffffffL));
		SocketAddress add = new InetSocketAddress(this.visHostname, GeoCANConstants.GEOCAN_UDP_PORT);
		try {
			DatagramPacket p = new DatagramPacket(buf.array(), 0, NODELEFT_LENGTH, add);
			this.socket.send(p);
		} catch (IOException e) {
			// TODO replace with throw new AssertionError
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	Area getArea() {
		return area;
	}

	void setArea(Area area) {
		this.area = area;
	}

	public AID getFirstAgentToAsk() {
		return firstAgentToAsk;
	}

	public void setFirstAgentToAsk(AID agent) {
		this.firstAgentToAsk = agent;
	}

	public String getGeoName() {
		return geoName;
	}

	public Position getPos() {
		return pos;
	}

	public Vector<Vector<NeighbourData>> getNeighbours() {
		return neighbours;
	}

	public DatagramSocket getSocket() {
		return socket;
	}

	static void debug(String msg) {
	}

	public static AID createAID(String name, String container, String host) {
		if (LocalExecution) {
			// test to run on localhost
			AID result = new AID(name + '@' + container + ":1099/JADE", true);
			result.addAddresses("http://" + host + ":7778/acc");
			return result;
		} else {
			// test to run on real computers
			AID result = new AID(name + '@' + container, true);
			result.addAddresses("http://" + host + ":7778/acc");
			return result;
		}

	}

	public static AID parseAID(String aid) {
		int index = aid.indexOf('@');
		String agentName = aid.substring(0, index);
		String agentHost = aid.substring(index + 1);
		return GeoCANAgent.createAID(agentName, agentHost, agentHost);
	}

	public void setVisHostname(String visHostname) {
		this.visHostname = visHostname;
	}

}
