/*
 * Reads a grid description from an XML file and builds three graphs over one shared set of nodes:
 * every node goes into all three, communication links only into the comm graph, electrical links
 * only into the electrical graph. The combined graph holds only the active links of both kinds and
 * is rebuilt from the two link vectors whenever the frame reports an edge activation or
 * deactivation. Nodes must be parsed before links because the link factories look up node names in
 * the nodes vector.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import test.fawltygrid.royere.cwi.structure.Edge;
import test.fawltygrid.royere.cwi.structure.Graph;

/**
 *
 * Main Fawlty Grid program.
 */
public class FawltyGrid implements EdgeStatusListener {

	private MainFrame myFrame;
	private Document gridRoot;
	private DomParser myParser;

	private Vector<NetworkNode> nodes;
	private Vector<CommLink> commLinks;
	private Vector<ElLink> elLinks;

	private Graph myElGraph = new Graph();
	private Graph myCommGraph = new Graph();
	private Graph myCombinedGraph = new Graph();
	
	private static final String filename = "conf/test/input.xml";
	private static final String NODE_TAG = "node";
	private static final String COMM_TAG = "comm-link";
	private static final String EL_TAG = "el-link";
	private static final String NAME_ATTR = "name";
	private static final String FROM_ATTR = "from";
	private static final String TO_ATTR = "to";
	private static final String ACTIVE_ATTR = "active";

	private FawltyGrid(String filename) throws Exception {

		// Initialise DomParser
		myParser = new DomParser(filename);
		
		// Get the root document
		gridRoot = myParser.getDocument();

		// Parse the XML document and build the objects
		// -- Nodes
		NodeList elements = gridRoot.getElementsByTagName(NODE_TAG);
		if(elements != null) {
			int elementCount = elements.getLength();
			nodes = new Vector<NetworkNode>(elementCount);
			for (int i = 0; i < elementCount; i++) {
				// Elements found by tag name are always Element nodes, so the cast holds.
				Element element = (Element) elements.item(i);
				NetworkNode nn = new NetworkNode(element.getAttribute(NAME_ATTR));
				nodes.add(nn);
				myElGraph.add(nn);
				myCommGraph.add(nn);
				myCombinedGraph.add(nn);
			}
		}

		// -- Comm links
		elements = gridRoot.getElementsByTagName(COMM_TAG);
		if(elements != null) {
			int elementCount = elements.getLength();
			commLinks = new Vector<CommLink>(elementCount);
			for (int i = 0; i < elementCount; i++) {
				Element element = (Element) elements.item(i);
				// The factory throws for an unknown node name; that exception leaves the
				// constructor before the GUI exists.
				CommLink cl = CommLink.makeCommLink(element.getAttribute(FROM_ATTR),element.getAttribute(TO_ATTR),
											 element.getAttribute(ACTIVE_ATTR),nodes);
				commLinks.add(cl);
				// Every comm link goes into the comm graph whatever its flag, so inactive links
				// are still drawn there; only the combined graph filters by state.
				myCommGraph.add(cl);
			}
		}

		// Electrical links 
		elements = gridRoot.getElementsByTagName(EL_TAG);
		if(elements != null) {
			int elementCount = elements.getLength();
			elLinks = new Vector<ElLink>(elementCount);
			for (int i = 0; i < elementCount; i++) {
				Element element = (Element) elements.item(i);
				ElLink el = ElLink.makeElLink(element.getAttribute(FROM_ATTR),element.getAttribute(TO_ATTR),
										 element.getAttribute(ACTIVE_ATTR),nodes);
				elLinks.add(el);
				myElGraph.add(el);
			}
		}
		
		// Build the combined graph
		buildCombinedGraph();

		// Construct the GUI
		myFrame = new MainFrame(gridRoot, myCommGraph, myElGraph, myCombinedGraph);
		// Registered after the frame is built, so later link toggles in the panels drive
		// buildCombinedGraph through this listener.
		myFrame.addEdgeStatusListener(this);
	}

	public static void main(String[] args) {
		try {
			// The constructor does all setup; any parse or lookup error is printed and main
			// returns.
			new FawltyGrid(filename);
		} catch (Exception e) {
			e.printStackTrace();
	    }
	}
	
	/**
	 * Keeps the nodes and replaces all edges. The loop calls removeAllEdges until the edge count
	 * reads zero, then adds active comm links followed by active electrical links. Example: comm
	 * links A active and B inactive, electrical link C active, so the combined graph ends with
	 * edges A and C.
	 */
	private void buildCombinedGraph() throws Exception {
		// Re-build the combined graph from its constituent Edges in the graph
		while ( myCombinedGraph.getNumberOfEdges() > 0 ) {
			myCombinedGraph.removeAllEdges();
		}

		int commSize = commLinks.size();
		for (int i = 0; i < commSize; i++) {
			CommLink cl = commLinks.elementAt(i);
			if ( cl.isActive() ) {
				myCombinedGraph.add(cl);
			}
		}
		int elSize = elLinks.size();
		for (int i = 0; i < elSize; i++) {
			ElLink el = elLinks.elementAt(i);
			if ( el.isActive() ) {
				myCombinedGraph.add(el);
			}
		}

	}

	@Override
	public void edgeActivated(EdgeActivationEvent e) {
		try {
			// The rebuild reads each link's isActive flag, so a newly activated link is picked up
			// with no extra step.
			buildCombinedGraph();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public void edgeDeactivated(EdgeDeactivationEvent e) {

		try {
			buildCombinedGraph();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

    	// Remove the inactive edges from the combined graph
		Iterator<?> i = myCombinedGraph.getEdgeTraversal().iterator();
    	while ( i.hasNext() ) {
    		Edge ed = (Edge) i.next();
    		GenericLink g = (GenericLink) ed;
    		if ( !g.isActive() ) {
    			myCombinedGraph.remove(ed);
    		}
    	}
	}

}
