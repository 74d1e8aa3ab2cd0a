package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * Indicates that the network node must leave the network.
 */
public class LeaveMessage extends ACLMessage {

	/**
	 * Recognised by exact content match, so any other content is not treated as a leave.
	 */
	public static final String MSG_CONTENT = "(leave-network)";

	/**
	 * The sender of this message will be used as the leaver.
	 * 
	 * @param receiverId
	 *            The AID of the agent that must leave the network.
	 */
	public LeaveMessage(AID receiverId) {
		super(ACLMessage.REQUEST);
		addReceiver(receiverId);
		setContent(MSG_CONTENT);
	}

	/**
	 * Matches this content of the specified ACLMessage.
	 * 
	 * @param msg
	 *            The ACLMessage to compare with.
	 * @return true if the specified message equals a leave message, false
	 *         otherwise.
	 */
	public static boolean match(ACLMessage msg) {
		// A null message or null content never matches.
		if (msg != null)
			return match(msg.getContent());
		return false;
	}

	/**
	 * Gets a value indicating whether the specified message is a leave message.
	 * 
	 * @param msgContent
	 *            The content of an ACLMessage to compared with the MSG_CONTENT.
	 * @return true if the specified content is {@link #MSG_CONTENT}, false
	 *         otherwise.
	 */
	public static boolean match(String msgContent) {
		// Exact, case-sensitive comparison; extra whitespace stops a match.
		if (msgContent != null && msgContent.equals(MSG_CONTENT))
			return true;
		return false;
	}
}
