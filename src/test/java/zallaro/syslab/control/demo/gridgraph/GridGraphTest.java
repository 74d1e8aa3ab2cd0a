/*
 * Tests GridGraph in two ways: offline, from a structure file this class writes itself, and
 * online, against simulated switchboards in a child JVM. structure() and paths() form the offline
 * chain. One writes the file, and the other reads it, builds the graph and returns all shortest
 * paths. The online test starts four poll servers and one RMI server per default switchboard, all
 * on port 1099. It then checks the child's log and the structure file the child writes, and
 * finally reads that file back offline.
 */
package zallaro.syslab.control.demo.gridgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.test.LoopbackHostsJvm;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.util.Path;

/**
 * GridGraph offline from a structure file (-off -rs f): two switchboards joined by cable B1,
 * one component on each; and its default online scan of the lab's seven switchboards, simulated
 * from conf/syslab-01/09/11/26 behind the type-based RMI server on 127.0.0.1:1099.
 */
public class GridGraphTest {

	/**
	 * Only the last breaker, Q2 of 715-2, takes the given status, so "false" opens the single
	 * breaker on the far side of cable B1 and leaves the other three closed.
	 */
	private static File structure(String lastBreakerStatus) throws Exception {
		File f = File.createTempFile("gridgraph", ".csv");
		f.deleteOnExit();
		Files.write(f.toPath(), ("SWB;syslab-01;1099;319-2\n"
				+ "SWB;syslab-09;1099;715-2\n"
				+ "BUSBAR;319-2;Busbar 1;0\n"
				+ "BUSBAR;715-2;Busbar 1;0\n"
				+ "COMPONENT;319-2;Gaia;0\n"
				+ "COMPONENT;715-2;PV;0\n"
				+ "CABLE;B1;319-2;715-2\n"
				+ "CABLECONNECTOR;319-2;B1;1\n"
				+ "CABLECONNECTOR;715-2;B1;1\n"
				+ "BREAKER;319-2;Q1;0;0;true\n"
				+ "BREAKER;319-2;Q2;1;0;true\n"
				+ "BREAKER;715-2;Q1;0;0;true\n"
				+ "BREAKER;715-2;Q2;1;0;" + lastBreakerStatus + "\n").getBytes("UTF-8"));
		return f;
	}

	/**
	 * Sets both flags before readStructure, then runs buildGraph before allShortestPaths.
	 * useBreakerStatus decides whether breaker states in the file can cut a route.
	 */
	private static List<Path> paths(File f, boolean useBreakerStatus) {
		GridGraph gg = new GridGraph();
		gg.setOffline(true);
		gg.setUseBreakerStatus(useBreakerStatus);
		gg.readStructure(f.getPath());
		gg.buildGraph();
		return gg.allShortestPaths();
	}

	@Test
	public void offlineStructureGivesThePathOverTheCableWithItsLength() throws Exception {
		File in = structure("true");
		GridGraph gg = new GridGraph();
		gg.setOffline(true);
		gg.readStructure(in.getPath());
		// the structure written back reads in to the same graph
		File out = File.createTempFile("gridgraph-out", ".csv");
		out.deleteOnExit();
		// The saved copy, not the hand-written file, feeds paths(), so this assertion also covers
		// saveStructure.
		gg.saveStructure(out.getPath());
		List<Path> result = paths(out, false);
		assertEquals(1, result.size());
		Path path = result.get(0);
		assertEquals(300.0, path.getLength(), 0.0);
		assertEquals(5, path.getPath().size());
		// The expected cable is built with a null first argument and only the name B1.
		assertTrue(path.getPath().contains(new Cable(null, "B1")));
		Component gaia = new Component(new Switchboard("syslab-01", "319-2"), "Gaia", 0);
		// Either end may be Gaia, because the test does not fix the direction of the path.
		assertTrue(path.getVertex1().equals(gaia) || path.getVertex2().equals(gaia));
	}

	@Test
	public void openBreakerCutsThePathOnlyWhenBreakerStatusIsUsed() throws Exception {
		File in = structure("false");
		// With breaker status ignored, the open Q2 changes nothing. With it used, Q2 cuts the only
		// route over B1, which leaves zero paths.
		assertEquals(1, paths(in, false).size());
		assertEquals(0, paths(in, true).size());
	}

	@Test(timeout = 90000)
	public void onlineScanFindsPathsThrough715AndWritesTheStructure() throws Exception {
		SimulatedUnits.proxy();
		List<StandardSubstationPollServer> polls = new ArrayList<>();
		List<StandardSubstationRMIServer> servers = new ArrayList<>();
		// Together, the four node configs must supply a substation device for every default
		// switchboard unit that find() looks up below.
		for (String node : new String[] { "01", "09", "11", "26" }) {
			StandardSubstationPollServer ps = new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-" + node + "/hardware.xml"));
			ps.start();
			polls.add(ps);
		}
		for (Switchboard swb : GridGraph.getDefaultSwitchboards()) {
			SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, swb.getUnit());
			// Every server binds the same service name on port 1099, so the servers differ only by
			// unit.
			servers.add(new StandardSubstationRMIServer(vd, "typebased_RMI_Substation", swb.getUnit(), 1099));
		}
		File out = File.createTempFile("gridgraph-scan", ".csv");
		out.deleteOnExit();
		try {
			// The child's hosts file maps the four node names to loopback. Reading all output
			// before waitFor keeps the child from blocking on a full pipe.
			Process p = LoopbackHostsJvm.builder("syslab-01 syslab-09 syslab-11 syslab-26", new String[0], GridGraph.class,
					"-fsp", "-os", out.getPath()).redirectErrorStream(true).start();
			String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(log, 0, p.waitFor());
			assertTrue(log, log.contains("Gaia:715-2"));
			List<String> lines = Files.readAllLines(out.toPath());
			// Cable B1 may be written with its two switchboards in either order.
			assertTrue(lines.toString(), lines.contains("CABLE;B1;319-3;715-2") || lines.contains("CABLE;B1;715-2;319-3"));
			GridGraph gg = new GridGraph();
			gg.setOffline(true);
			gg.readStructure(out.getPath());
			gg.buildGraph();
			assertTrue(gg.allShortestPaths().toString(), gg.allShortestPaths().toString().contains("Gaia:715-2"));
		} finally {
			// Runs even when an assertion fails, so port 1099 and the poll servers are freed for
			// later tests.
			for (StandardSubstationRMIServer server : servers)
				server.shutdown();
			for (StandardSubstationPollServer ps : polls)
				ps.stop();
		}
	}
}
