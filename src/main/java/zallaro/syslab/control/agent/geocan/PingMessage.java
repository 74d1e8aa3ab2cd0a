package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * Ping message sent from agent to agent.
 * 
 */
public class PingMessage extends ACLMessage {

	/** Identifies the start of the message content */
	public static final String PING = "PING ";

	/**
	 * Creates a new Ping message sending the specified message
	 * 
	 * @param receiverId
	 *            AID of the agent that should receive the message
	 * @param message
	 *            Message send for displaying information etc.
	 */
	public PingMessage(AID receiverId, String message) {
		super(ACLMessage.REQUEST);
		addReceiver(receiverId);
		// A null message becomes empty, so the content always starts with PING and still matches.
		if (message == null)
			message = "";
		setContent(PING + message);
	}

	/**
	 * Checks whether the specified content is a ping message.
	 * 
	 * @param content
	 *            The content to check for the ping message.
	 * @return true if the content is recognized as a ping message, false
	 *         otherwise.
	 */
	public static boolean match(String content) {
		// Prefix match, including the trailing space, so "PING" on its own does not match.
		return content != null && content.startsWith(PING);
	}
}
