/*
 * Starts a fixed table of named agents, each with a longitude and latitude, in one local JADE main
 * container, one agent every two seconds and in random or table order. startup shortens the local
 * hostname, passes the first agent's name and that host to FindOtherGeoCANAgentBehaviour, then
 * builds each GeoCANAgent's argument table and starts it through AgentRunner, which owns the
 * runtime, profile and container. forPositionsScript and distanceTable only print values derived
 * from the same table.
 */
package zallaro.syslab.control.agent.geocan;

import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Random;
import java.util.logging.LogManager;

/**
 * Starts a list of GeoCANAgents in a local main container.
 *
 */
public class StandAloneMain {

	/**
	 * When true, startup picks agents from the table at random instead of in table order.
	 */
	private static boolean random = true;

	private static class AgentInfo {
		public String name;
		public double longitude;
		public double latitude;

		public AgentInfo(String name, double longitude, double latitude) {
			this.name = name;
			this.longitude = longitude;
			this.latitude = latitude;
		}
	}

	private AgentInfo agentInfos[] = { new AgentInfo("A", 55.68761, 12.09756),
			new AgentInfo("B", 55.68765, 12.097545),
			new AgentInfo("C", 55.68618, 12.09763),
			new AgentInfo("D", 55.68886, 12.09841),
			new AgentInfo("E", 55.68769, 12.0977),
			new AgentInfo("F", 55.68762, 12.09774),
			new AgentInfo("G", 55.68759, 12.09751),
			new AgentInfo("H", 55.68682, 12.0982),
			new AgentInfo("I", 55.68679, 12.09834),
			new AgentInfo("J", 55.68678, 12.09838),
			new AgentInfo("K", 55.69250, 12.09747),
			new AgentInfo("L", 55.69246, 12.09748),
			new AgentInfo("M", 55.69255, 12.09747),
			new AgentInfo("N", 55.69259, 12.09759) };

	private AgentRunner runner;

	public StandAloneMain() {
		runner = new AgentRunner();
	}

	public void startup() throws ControllerException {
		String hostname;
		try {
			String fullHostname = InetAddress.getLocalHost()
					.getCanonicalHostName();
			// Keeps only the part before the first dot, so "host.example.org" becomes "host"; a
			// name with no dot is used whole.
			int idx = fullHostname.indexOf('.');
			if (idx >= 0) {
				hostname = fullHostname.substring(0, idx);
			} else
				hostname = fullHostname;
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}

		Random generator = new Random();
		boolean firstAgent = true;
		// nthAgent counts the table entries not yet started, from the table length down to 1.
		for (int nthAgent = agentInfos.length; nthAgent > 0; --nthAgent) {
			AgentInfo info = null;
			if (random) {
				// Picks one of the first nthAgent slots and refills it with the last of those
				// slots, so the picked entry cannot be drawn again. With 14 entries and a draw of
				// 3, D starts and slot 3 now holds N.
				int rNumber = generator.nextInt(nthAgent);
				info = agentInfos[rNumber];
				agentInfos[rNumber] = agentInfos[nthAgent - 1];
			} else {
				// In table order: with 14 entries, nthAgent 14 gives index 0, then 1, and so on.
				info = agentInfos[agentInfos.length - nthAgent];
			}

			/* Is the first agent in this chain? */
			if (firstAgent) {
				// Only the first agent started is registered here, under its own name and the
				// shortened hostname.
				FindOtherGeoCANAgentBehaviour.setOtherAgent(info.name, hostname);
			}

			Hashtable<String, Object> attrs = new Hashtable<String, Object>();
			attrs.put("name", info.name);
			// All attribute values except the name are stored as strings, built by concatenating
			// with "".
			attrs.put("lon", "" + info.longitude);
			attrs.put("lat", "" + info.latitude);
			attrs.put("first", "" + firstAgent);
			attrs.put("idle", "false");
			GeoCANAgent agent = new GeoCANAgent();
			agent.setArguments(new Object[] { attrs });
			agent.setVisHostname("localhost");
			firstAgent = false;
			runner.addAndStartAgent(info.name, agent);

			/*
			 * Wait two seconds before starting the next agent
			 */
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns without calling runner.startup, so no
				// agents after this one are started.
				Thread.currentThread().interrupt();
				return;
			}
		}

		runner.startup();
	}

	/**
	 * Starts the agents with {@link GeoCANAgent#LocalExecution} set to
	 * <code>true</code>.
	 * 
	 * @param args
	 *            Unused command line parameters.
	 */
	public static void main(String args[]) {
		try {
			GeoCANAgent.LocalExecution = true;
			StandAloneMain main = new StandAloneMain();
			main.startup();
		} catch (ControllerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs in loop through all GeoCANAgent and coordinates formatted as agent
	 * point used for the the createPositionScript.
	 */
	public void forPositionsScript() {
		for (AgentInfo info : agentInfos) {
			// Scales degrees by one million and subtracts fixed offsets; A at 55.68761 and
			// 12.09756 prints about 1610 and 560.
			System.out.println("point " + info.name + " "
					+ (info.longitude * 1000000 - 55686000) + " "
					+ (info.latitude * 1000000 - 12097000));
		}
	}

	/**
	 * Prints out list to command line of each Agent and their distances to all
	 * other agents.
	 */
	public void distanceTable() {
		for (AgentInfo origin : agentInfos) {
			StringBuilder sb = new StringBuilder("==== " + origin.name + ": ");
			Position originPos = new Position(origin.longitude, origin.latitude);
			double bestV = Double.MAX_VALUE;
			// Starts with the first entry's name so bestN is never null, even if no other agent is
			// closer than Double.MAX_VALUE.
			String bestN = agentInfos[0].name;
			for (AgentInfo target : agentInfos) {
				Position targetPos = new Position(target.longitude,
						target.latitude);
				// Comparing names keeps an agent from counting itself as its own nearest.
				if (!target.name.equals(origin.name)
						&& originPos.distance(targetPos) < bestV) {
					bestV = originPos.distance(targetPos);
					bestN = target.name;
				}
			}

			for (AgentInfo target : agentInfos) {
				Position targetPos = new Position(target.longitude,
						target.latitude);
				// The nearest agent found in the first pass is wrapped in underscores; every other
				// entry is padded with spaces.
				if (bestN.equals(target.name))
					sb.append(String.format("_%s:%.6f_ ", target.name,
							originPos.distance(targetPos)));
				else
					sb.append(String.format(" %s:%.6f  ", target.name,
							originPos.distance(targetPos)));
			}

			System.out.println(sb.toString());
		}
	}

	public AgentRunner getRunner() {
		return runner;
	}

	/**
	 * Creates a JADE main container and starts agents in it.
	 */
	private static class AgentRunner {
		private jade.core.Runtime runtime;
		private Profile profile;
		private AgentContainer container;

		public AgentRunner() {
			// The logging configuration file is set and read before the JADE runtime is created.
			System.setProperty("java.util.logging.config.file",
					"conf/logging.properties");
			try {
				LogManager.getLogManager().readConfiguration();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			runtime = jade.core.Runtime.instance();
			profile = new ProfileImpl();
			container = runtime.createMainContainer(profile);
		}

		public void startup() throws ControllerException {
			container.start();
		}

		public AgentController addAndStartAgent(String nickname, Agent agent)
				throws StaleProxyException {
			// The agent object is handed to the container under the given nickname and started at
			// once.
			AgentController ac = container.acceptNewAgent(nickname, agent);
			ac.start();
			return ac;
		}
	}
}
