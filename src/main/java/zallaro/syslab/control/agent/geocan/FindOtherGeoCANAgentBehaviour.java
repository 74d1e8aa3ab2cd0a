/*
 * Makes one attempt to join the network through a configured agent: after handling a ping it stops
 * on reset, or else sends a join request built from the stored name and host and marks itself
 * done.
 */
package zallaro.syslab.control.agent.geocan;

public class FindOtherGeoCANAgentBehaviour extends GeoCANBehaviour {
	private static String otherAgentName = "GeoCAN 01";
	private static String otherAgentHost = "host-01.example";
	int index = 0;
	@Override
	public void action() {
		getAgent().checkForPing(this);
		if (getAgent().shouldReset(this)) {
			done = true;
			return;
		}
		getAgent().makeJoin(GeoCANAgent.createAID(otherAgentName, otherAgentHost, otherAgentHost));
		done = true;
		System.out.println(GeoCANAgent.ln(getAgent().getAID()) + ": asking to join network");
	}
	/**
	 * Changes the shared static target, so it affects only joins started after this call.
	 */
	public static void setOtherAgent(String agentName, String agentHost) {
		otherAgentName = agentName;
		otherAgentHost = agentHost;
	}	
}
