/*
 * Lets non-agent code send GeoCAN commands through a JADE gateway. The static methods pass
 * prefixed text commands to JadeGateway.execute. The gateway agent running this class receives
 * each one in processCommand, maps its prefix to a GeoCAN message, addresses it to the node's
 * agent and sends it. A ping also adds a behaviour that waits for a reply starting with "PING "
 * and prints it. initializeGateway registers this class and a profile with JadeGateway, and the
 * static command methods go through that gateway.
 */
package zallaro.syslab.control.agent;

import jade.core.AID;
import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.util.leap.Properties;
import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;
import jade.wrapper.gateway.GatewayAgent;
import jade.wrapper.gateway.JadeGateway;

import zallaro.syslab.control.agent.geocan.GeoCANAgent;
import zallaro.syslab.control.agent.geocan.LeaveMessage;
import zallaro.syslab.control.agent.geocan.PingMessage;
import zallaro.syslab.control.agent.geocan.ResetMessage;
import zallaro.syslab.control.agent.geocan.StartMessage;

@SuppressWarnings("nls")
public class SyslabGatewayAgent extends GatewayAgent {
	private static final String START_MESSAGE_PREFIX = "START_GEOCAN ";
	private static final String STOP_MESSAGE_PREFIX = "STOP_GEOCAN ";
	private static final String RESET_MESSAGE_PREFIX = "RESET_GEOCAN ";
	private static final String PING_MESSAGE_PREFIX = "PING_GEOCAN ";
	
	/**
	 * Initializes the JADE gateway with this agent class and the given
	 * profile.
	 */
	public static void initializeGateway(Properties jadeProfile) {
		JadeGateway.init(SyslabGatewayAgent.class.getName(), jadeProfile);
	}
	
	public static void startupGeoCANAgent(String nodeNumber) 
		throws StaleProxyException, 
			ControllerException, 
			InterruptedException {
		// The command is the prefix plus the node text, for example "START_GEOCAN 3";
		// processCommand strips the prefix to get back "3".
		JadeGateway.execute(START_MESSAGE_PREFIX + nodeNumber);
		
	}

	public static void stopGeoCANAgent(String nodeNumber) 
	throws StaleProxyException, 
		ControllerException, 
		InterruptedException {
		JadeGateway.execute(STOP_MESSAGE_PREFIX + nodeNumber);
	}
	
	public static void resetGeoCANNetwork(String nodeNumber)
	throws StaleProxyException, 
		ControllerException, 
		InterruptedException {
	
		JadeGateway.execute(RESET_MESSAGE_PREFIX + nodeNumber);
	}
	
	public static void ping(String nodeNumber)
		throws StaleProxyException, 
			ControllerException, 
			InterruptedException {

		JadeGateway.execute(PING_MESSAGE_PREFIX + nodeNumber);
	}
	
	protected void setup() {
		super.setup();
	}

	protected void processCommand(Object command) {
		// Behaviour commands are left to GatewayAgent's default handling.
		if (command instanceof Behaviour) {
			super.processCommand(command);
		}
		else if (command instanceof String) {
			String sCommand = (String) command;
			if (sCommand.startsWith(START_MESSAGE_PREFIX)) {
				String nodeNumber = sCommand.substring(START_MESSAGE_PREFIX.length());
				// For node "3", the name passed is "GeoCAN 3" and the other two arguments are both
				// "syslab-3". A null result means no message is sent, but the command is still
				// released below.
				AID receiverId = GeoCANAgent.createAID("GeoCAN " + nodeNumber, 
					"syslab-" + nodeNumber, "syslab-" + nodeNumber);
				if (receiverId != null) {
					StartMessage msg = new StartMessage(receiverId);
					send(msg);
				}
			}
			else if (sCommand.startsWith(RESET_MESSAGE_PREFIX)) {
				String nodeNumber = sCommand.substring(RESET_MESSAGE_PREFIX.length());
				AID receiverId = GeoCANAgent.createAID("GeoCAN " + nodeNumber, 
					"syslab-" + nodeNumber, "syslab-" + nodeNumber);
				if (receiverId != null) {
					ResetMessage msg = new ResetMessage(receiverId);
					send(msg);
				}
			}
			else if (sCommand.startsWith(PING_MESSAGE_PREFIX)) {
				String nodeNumber = sCommand.substring(PING_MESSAGE_PREFIX.length());
				AID receiverId = GeoCANAgent.createAID("GeoCAN " + nodeNumber, 
					"syslab-" + nodeNumber, "syslab-" + nodeNumber);
				if (receiverId != null) {
					PingMessage msg = new PingMessage(receiverId, null);
					send(msg);
					// The reply watcher is added only after the ping has been sent.
					addBehaviour(new PingBehaviour());
				}
				
			}
			else if (sCommand.startsWith(STOP_MESSAGE_PREFIX)) {
				String nodeNumber = sCommand.substring(STOP_MESSAGE_PREFIX.length());
				AID receiverId = GeoCANAgent.createAID("GeoCAN " + nodeNumber, 
					"syslab-" + nodeNumber, "syslab-" + nodeNumber);
				if (receiverId != null) {
					LeaveMessage msg = new LeaveMessage(receiverId);
					send(msg);
				}
			}
			else 
				throw new AssertionError("SyslabGatewayAgent.processCommand(): Unknown String command: " + command);
			// Releasing the command lets the matching JadeGateway.execute call return. An unknown
			// string command throws before this line, so it is never released.
			releaseCommand(command);
		}
		else
			throw new AssertionError("SyslabGatewayAgent.processCommand(): Unknown Object command: " + command);
	}

	// Waits for the reply to a ping and prints it
	class PingBehaviour extends Behaviour {
		/**
		 * Set once a matching reply arrives; until then done() returns false and JADE keeps
		 * calling action.
		 */
		private boolean done;

		public void action() {
			// receive() does not block and returns null when the queue is empty. Any message taken
			// here whose content does not start with "PING " is removed from the queue and
			// ignored.
			ACLMessage msg = receive();
			if (msg != null &&
				msg.getContent() != null &&
				msg.getContent().startsWith("PING ")) {

				System.out.println("pong: " + msg.getContent());

				done = true;

			}
		}

		public boolean done() {
			return done;
		}
	
	}
	
}
