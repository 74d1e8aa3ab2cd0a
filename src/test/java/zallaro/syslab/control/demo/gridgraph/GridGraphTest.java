package zallaro.syslab.control.demo.gridgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import zallaro.syslab.util.Path;

/**
 * J36: GridGraph offline from a structure file (-off -rs f): two switchboards joined by cable B1,
 * one component on each.
 */
public class GridGraphTest {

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
		gg.saveStructure(out.getPath());
		List<Path> result = paths(out, false);
		assertEquals(1, result.size());
		Path path = result.get(0);
		assertEquals(300.0, path.getLength(), 0.0);
		assertEquals(5, path.getPath().size());
		assertTrue(path.getPath().contains(new Cable(null, "B1")));
		Component gaia = new Component(new Switchboard("syslab-01", "319-2"), "Gaia", 0);
		assertTrue(path.getVertex1().equals(gaia) || path.getVertex2().equals(gaia));
	}

	@Test
	public void openBreakerCutsThePathOnlyWhenBreakerStatusIsUsed() throws Exception {
		File in = structure("false");
		assertEquals(1, paths(in, false).size());
		assertEquals(0, paths(in, true).size());
	}
}
