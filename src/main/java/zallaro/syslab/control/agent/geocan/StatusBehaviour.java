package zallaro.syslab.control.agent.geocan;

import jade.core.behaviours.TickerBehaviour;

/**
 * Transmits the status of the agent to the visualization
 */
public class StatusBehaviour extends TickerBehaviour {
	public StatusBehaviour() {
		// The ticker is created without an agent and ticks every five seconds.
		super(null, 5000);
	}

	/**
	 * Sends the current node status once the agent has an area
	 */
	protected void onTick() {
		GeoCANAgent agent = (GeoCANAgent) myAgent;
		// No status is sent until this node has an area, meaning it has joined.
		if (agent.getArea() != null)
			agent.sendNodeMoved(0, false);
	}
}
