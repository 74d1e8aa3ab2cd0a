package zallaro.syslab.control.agent.geocan;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

/**
 * Tells the agent that this network cannot communicate any more,
 * so reset yourself.
 */
public class ResetMessage extends ACLMessage {

	/**
	 * Creates a new ResetMessage to tell a specified agent to reset.
	 * 
	 * @param receiverId
	 *            The agent to tell to reset.
	 */
	public ResetMessage(AID receiverId) {
		// Has no content; it is recognised by its class or some other check.
		super(ACLMessage.REQUEST);
		addReceiver(receiverId);
	}
}
