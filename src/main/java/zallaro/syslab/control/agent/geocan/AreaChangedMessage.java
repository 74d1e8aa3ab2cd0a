/*
 * Tells one receiver a new area, which AcceptJoinBehaviour passes with the sender to the agent's
 * changeArea.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.AID;

public class AreaChangedMessage extends GeoCANMessage {
	private Area area;
	public AreaChangedMessage(AID receiverId, Area area) {
		super(7);
		this.addReceiver(receiverId);
		this.area = area;
	}
	public Area getArea() { return area; }
}
