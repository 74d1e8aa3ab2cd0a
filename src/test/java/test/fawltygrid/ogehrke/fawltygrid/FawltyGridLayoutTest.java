/*
 * Exercises the communications-graph view end to end. Nodes and links read from an XML file go
 * both into a Graph and into local lists. The panel lays out the graph and paints it into an
 * offscreen image. The first test then checks the layout geometry, and that clicking a link flips
 * its state and fires exactly one listener event. The second test checks that a link naming an
 * absent node is refused, with that node's name in the message.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import test.fawltygrid.royere.cwi.layout.Coordinates;
import test.fawltygrid.royere.cwi.layout.EnclosingBox;
import test.fawltygrid.royere.cwi.structure.Graph;

/**
 * Builds the communications graph from conf/test/input.xml as FawltyGrid does, lets the
 * panel lay it out with GEM and paint it headless, then clicks a link.
 */
public class FawltyGridLayoutTest {

	@Test
	public void commGraphIsLaidOutPaintedAndToggled() throws Exception {
		org.w3c.dom.Document doc = new DomParser("conf/test/input.xml").getDocument();
		Vector<NetworkNode> nodes = new Vector<NetworkNode>();
		Graph graph = new Graph();
		// Each node element becomes one NetworkNode; the Vector of them is later handed to
		// makeCommLink together with each link's end names.
		NodeList nl = doc.getElementsByTagName("node");
		for (int i = 0; i < nl.getLength(); i++) {
			NetworkNode nn = new NetworkNode(((Element) nl.item(i)).getAttribute("name"));
			nodes.add(nn);
			graph.add(nn);
		}
		List<CommLink> links = new ArrayList<CommLink>();
		nl = doc.getElementsByTagName("comm-link");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			CommLink cl = CommLink.makeCommLink(e.getAttribute("from"), e.getAttribute("to"), e.getAttribute("active"), nodes);
			links.add(cl);
			graph.add(cl);
		}
		// These counts pin the input file's contents; edgeMap is later checked against the same
		// seven links.
		assertEquals(9, graph.getNumberOfNodes());
		assertEquals(7, graph.getNumberOfEdges());

		CommLinkViewPanel panel = new CommLinkViewPanel(graph);
		JPanel parent = new JPanel();
		parent.add(panel);
		panel.setSize(500, 500);
		BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// Painting into a BufferedImage needs no screen; the clip spans the whole 500 × 500 area.
		g.setClip(0, 0, 500, 500);
		panel.paint(g);
		g.dispose();

		// every link was drawn and registered for hit tests; node centres lie in the box, apart
		EnclosingBox box = panel.myLayout.getEnclosingBox(graph);
		assertEquals(7, panel.edgeMap.size());
		for (CommLink cl : links) {
			Coordinates a = panel.myLayout.getCoordinates(cl.getFromNode(), graph);
			Coordinates b = panel.myLayout.getCoordinates(cl.getToNode(), graph);
			double len = a.distance(b);
			// The bounds of 40 and 1000 layout units reject nodes stacked on one another or flung
			// far apart.
			assertTrue("edge length in layout units " + len, len > 40 && len < 1000);
			assertTrue(a.getX() > box.getXmin() && a.getX() < box.getXmin() + box.getXsize());
			assertTrue(a.getY() > box.getYmin() && a.getY() < box.getYmin() + box.getYsize());
		}

		// clicking an active link deactivates it and tells the listeners
		final List<Object> events = new ArrayList<Object>();
		panel.addEdgeStatusListener(new EdgeStatusListener() {
			public void edgeActivated(EdgeActivationEvent e) {
				events.add(e);
			}

			public void edgeDeactivated(EdgeDeactivationEvent e) {
				events.add(e);
			}
		});
		CommLink first = links.get(0);
		assertTrue(first.isActive());
		// Calls the click handler directly, with no mouse event or on-screen hit test.
		panel.clickedOnEdge(first);
		assertFalse(first.isActive());
		assertEquals(1, events.size());
		assertTrue(events.get(0) instanceof EdgeDeactivationEvent);
		assertEquals(first, ((EdgeDeactivationEvent) events.get(0)).getEdge());
	}

	@Test
	public void linkToUnknownNodeIsRejected() {
		Vector<NetworkNode> nodes = new Vector<NetworkNode>();
		nodes.add(new NetworkNode("A"));
		try {
			// Only A exists, so end B cannot be matched, and the message must quote it as 'B'.
			ElLink.makeElLink("A", "B", "1", nodes);
			fail("link to unknown node accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("'B'"));
		}
	}
}
