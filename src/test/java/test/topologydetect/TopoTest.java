package test.topologydetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;

import test.topologydetect.graph.SystemContainer;

/**
 * Topo's start-up and Update path without the window: the parser classes are found on the
 * class path, conf/test/syslab-01.xml and syslab-05.xml are parsed into the system container and
 * rendered to a Graphviz graph.
 */
public class TopoTest {

	private static UnitContainer parse(String file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return new UnitParser(in).getContainer();
		}
	}

	@Test
	public void unitsAreParsedJoinedAndRendered() throws Exception {
		// loadModules is static, so it is invoked with a null receiver. It finds the parser
		// classes on the class path and must run before any parsing.
		Method load = Topo.class.getDeclaredMethod("loadModules");
		load.setAccessible(true);
		load.invoke(null);

		// Both the unit and its interconnect are named syslab01.
		UnitContainer uc1 = parse("conf/test/syslab-01.xml");
		assertEquals("syslab01", uc1.getName());
		assertEquals("syslab01", uc1.getInterconnect().getName());
		SystemContainer syscon = new SystemContainer();
		syscon.addUnit(uc1);
		syscon.addUnit(parse("conf/test/syslab-05.xml"));

		// renderDot writes /tmp/test.dot, which is read back next, and returns the rendered image.
		java.awt.Image img = syscon.renderDot();
		String dot = new String(Files.readAllBytes(new File("/tmp/test.dot").toPath()), "UTF-8");
		assertTrue(dot.contains("sub01_busA -- sub01_cbAB -- sub01_busB;"));
		assertTrue(dot.contains("dg01_term -- dg01_genset;"));
		assertTrue(dot.contains("sub01_feeder1 -- dg01_join;"));
		assertTrue(dot.contains("sub01_busA -- load05_rail;"));
		// The image is expected only where fdp is installed.
		if (new File("/usr/bin/fdp").canExecute()) {
			assertNotNull(img);
		}

		// a unit read twice would define its compounds twice
		try {
			syscon.addUnit(parse("conf/test/syslab-01.xml"));
			fail("compound defined twice");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("sub01"));
		}
	}
}
