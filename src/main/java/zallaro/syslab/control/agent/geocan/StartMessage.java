package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * Indicates that the node must now start to do its stuff
 */
public class StartMessage extends GeoCANMessage {

	public static final String MSG_CONTENT = "(start-agent)";

	/**
	 * Creates a new message telling the specified agent to start.
	 * 
	 * @param receiverId
	 *            The AID of the agent that must start.
	 */
	public StartMessage(AID receiverId) {
		super(ACLMessage.REQUEST);
		addReceiver(receiverId);
		setContent(MSG_CONTENT);
	}

	/**
	 * Matches this content of the specified ACLMessage.
	 * 
	 * @param msg
	 *            The ACLMessage to compare with.
	 * @return true if the specified message equals a start message, false
	 *         otherwise.
	 */
	public static boolean match(ACLMessage msg) {
		// This compares against a literal rather than MSG_CONTENT, so both must be kept the same.
		if (msg != null && msg.getContent() != null && msg.getContent().equals("(start-agent)"))
			return true;
		return false;
	}
}
