/*
 * Builds an undirected weighted graph of switchboard busbars, bays and cables, and searches it for
 * shortest paths between components. The layout comes either from live substation RMI clients, one
 * per switchboard (add), or from a semicolon-separated file written by saveStructure
 * (readStructure). Breaker states come from the same source. buildGraph turns components, cable
 * connectors and busbars into vertices, breakers into zero-weight busbar-to-bay edges, and cables
 * into edges weighted from a fixed length table. The lists and maps are shared instance state that
 * must be filled before buildGraph reads them, and main runs the steps in that order.
 */
package zallaro.syslab.control.demo.gridgraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.WeightedGraph;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.SimpleWeightedGraph;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.interfaces.StandardSubstation;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.util.Path;

/**
 * Internal structure of grid.
 *
 * If no structure file is read ('-rs file'), it connects to all known SYSLAB switchboards.
 */
public class GridGraph {

	/**
	 * Used when no -rs file is given; getDefaultSwitchboards returns this same list, so changes by
	 * a caller affect every later use.
	 */
	private static final List<Switchboard> defaultSwitchboards = new ArrayList<>();
	/**
	 * Keys are the normalised names produced in add; for example "Cable1" on unit 319-2 becomes
	 * "A1". buildGraph takes each cable's weight from here, so every cable that gets two
	 * connectors needs an entry.
	 */
	private static final Map<String,Double> cableLengths = new HashMap<>();

	/**
	 * When true, readStructure registers switchboards with a null client, and main skips the
	 * voltage refresh.
	 */
	private boolean offline;
	/**
	 * When true, buildGraph adds only breakers whose stored status is closed.
	 */
	private boolean useBreakerStatus;
	/**
	 * Its key set also serves as the registry of known switchboards for lookupSwitchboard and
	 * saveStructure.
	 */
	private Map<Switchboard,StandardSubstation> clients;
	/**
	 * A missing or null entry means the status is unknown, and buildGraph then leaves that breaker
	 * out entirely.
	 */
	private Map<Breaker, Boolean> breakerStatus;
	/**
	 * Keyed by the breaker's bay, so two breakers in one bay share a single entry.
	 */
	private Map<Bay, Double> voltages;
	private List<Breaker> breakers;
	private List<Busbar> busbars;
	private List<Cable> cables;
	private List<Component> components;
	private List<CableConnector> cableConnectors;
	private WeightedGraph<GridVertex, GridEdge> graph;

	static {
		defaultSwitchboards.add(new Switchboard("syslab-01","319-2"));
		defaultSwitchboards.add(new Switchboard("syslab-01","319-3"));
		defaultSwitchboards.add(new Switchboard("syslab-09","715-2"));
		defaultSwitchboards.add(new Switchboard("syslab-11","117-2"));
		defaultSwitchboards.add(new Switchboard("syslab-11","117-4"));
		defaultSwitchboards.add(new Switchboard("syslab-11","117-5"));
		defaultSwitchboards.add(new Switchboard("syslab-26","117-6"));

		cableLengths.put("A1", 30.0);
		cableLengths.put("A2", 30.0);
		cableLengths.put("B1", 300.0);
		cableLengths.put("B2", 300.0);
		cableLengths.put("C1", 650.0);
		cableLengths.put("C2", 650.0);
		cableLengths.put("D1", 2.0);
		cableLengths.put("NEVIC", 30.0);
		cableLengths.put("Chg post", 30.0);
	}

	public static void main(String[] args) {
		try {
			PrintStream out = System.out;

			String structureOut = null;
			String dotOut = null;
			String structureIn = null;

			boolean debugStructure = false;
			boolean debugGraph = false;
			// Cleared by -rs, so a structure file replaces scanning the default switchboards.
			boolean swiAll = true;
			boolean findShortestPaths = false;

			GridGraph gg = new GridGraph();

			// command line parsing
			for (int i = 0; i < args.length; i++) {
				// Arguments that do not start with "-" are ignored.
				if (args[i].startsWith("-")) {
					if (args[i].equals("-h")) {
						usage();
						System.exit(1);
					}
					else if (args[i].equals("-ds")) { debugStructure = true; }
					else if (args[i].equals("-dg")) { debugGraph = true; }
					else if (args[i].equals("-dg")) { debugGraph = true; }
					else if (args[i].equals("-off")) { gg.setOffline(true); }
					else if (args[i].equals("-bs")) { gg.setUseBreakerStatus(true); }
					else if (args[i].equals("-fsp")) { findShortestPaths = true; }
					else if (args[i].equals("-os")) {
						// Options that take a value read the next argument, and the i += 1 keeps
						// the loop from treating that value as an option.
						if ((i+1) >= args.length) throw new IllegalArgumentException("Argument "+args[i]+" expects a parameter");
						structureOut = args[i+1];
						i += 1;
					}
					else if (args[i].equals("-od")) {
						if ((i+1) >= args.length) throw new IllegalArgumentException("Argument "+args[i]+" expects a parameter");
						dotOut = args[i+1];
						i += 1;
					}
					else if (args[i].equals("-rs")) {
						if ((i+1) >= args.length) throw new IllegalArgumentException("Argument "+args[i]+" expects a parameter");
						structureIn = args[i+1];
						swiAll = false;
						i += 1;
					}
					else throw new IllegalArgumentException("Unknown argument: "+args[i]);
				}
			}

			if (swiAll) {
				gg.add(GridGraph.getDefaultSwitchboards());
			}
			// Status is either read from the file or queried live; the live query relies on the
			// clients registered by add above.
			if (structureIn != null) gg.readStructure(structureIn); else gg.updateBreakerStatus();
			// This runs after a file read too, as long as the program is not offline.
			if (!gg.isOffline()) { gg.updateVoltageStatus(); }
			if (debugStructure) gg.debugStructure();
			// Saved before buildGraph, so the file holds the raw structure and statuses.
			if (structureOut != null) gg.saveStructure(structureOut);
			gg.buildGraph();
			if (debugGraph) gg.debugGraph();
			if (dotOut != null) gg.saveGraph(dotOut);

			if (findShortestPaths) {
				List<Path> result = gg.allShortestPaths();
				// Prints at most the first ten paths in sorted order.
				for (Path path : result.subList(0, Math.min(10,result.size()))) {
					out.println(path.toString());
				}
				if (result.size() > 0) {
					out.println("== Longest Path: ");
					// Reports the first element of the sorted list under this heading.
					Path longest = result.get(0);
					double runningLength = longest.getLength();
					out.println("Path: "+longest);
					out.println("=> total length: "+runningLength);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	// ======================================================================================
	// =========================================================================== CONSTANTS
	// ======================================================================================

	public static List<Switchboard> getDefaultSwitchboards() { return defaultSwitchboards; }

	// ======================================================================================
	// ======================================================================= MAIN FUNCTIONS
	// ======================================================================================

	/**
	 * Construct grid graph.
	 */
	public GridGraph() {
		this.offline = false;
		this.useBreakerStatus = false;
		this.clients = new HashMap<>();
		this.breakerStatus = new HashMap<Breaker, Boolean>();
		this.voltages = new HashMap<Bay, Double>();
		this.breakers = new ArrayList<Breaker>();
		this.busbars = new ArrayList<Busbar>();
		this.cables = new ArrayList<Cable>();
		this.components = new ArrayList<Component>();
		this.cableConnectors = new ArrayList<CableConnector>();
		// Edges are always added with explicit edge objects, so no edge class is given; a simple
		// graph allows no self-loops and no parallel edges.
		this.graph = new SimpleWeightedGraph<GridVertex, GridEdge>((Class<? extends GridEdge>) null);
	}

	/**
	 * Scan specified switchboards and add their components.
	 */
	public void add(List<Switchboard> switchboards) throws Exception {
		// Prints each switchboard and then scans it; an exception stops the remaining
		// switchboards.
		for (Switchboard switchboard : switchboards) {
			System.out.println("add " + switchboard);
			add(switchboard);
		}
	}
	public void add(Switchboard switchboard) throws Exception {
		//connect to the switchboard
		StandardSubstationRMIClient client = new StandardSubstationRMIClient();
		// Every client uses the same service name, and the unit selects the substation.
		RMITransportDetails rtd = new RMITransportDetails(switchboard.getServer(), switchboard.getPort(), "typebased_RMI_Substation", switchboard.getUnit());
		client.setTransportDetails(rtd);
		// The client is registered before any query, so the switchboard stays known even if a
		// later query throws.
		clients.put(switchboard, client);

		int numBays = client.getNumBays();
		int numBusbars = client.getNumBusbars();

		//add busbars
		for (int busbarNo = 0; busbarNo < numBusbars; busbarNo++) {
			busbars.add(new Busbar(switchboard, client.getBusbarName(busbarNo), busbarNo));
			//add corresponding breaker for a certain bay
			for (int bayNo = 0; bayNo < numBays; bayNo++) {
				String breakerName = client.getBreakerName(busbarNo,bayNo);
				// A null name means this busbar/bay position has no breaker.
				if (breakerName != null) {
					breakers.add(new Breaker(switchboard, breakerName, bayNo, busbarNo));
				}
			}
		}
		//add components, cables and cable connectors
		for (int bayNo = 0; bayNo < numBays; bayNo++) {
			// Bays with cable-like names become cable connectors, and all other bays become
			// components.
			String bayName = client.getBayName(bayNo);
			//basic check if bay is a cable
			if (bayName.startsWith("Cable")
				|| bayName.contains(" to ")
				|| bayName.equals("NEVIC")
				|| bayName.equals("Chg post")
				|| bayName.equals("D1")
				) {
				//normalize cable names, to ABC1 (cable numbers 1-2)
				if (bayName.startsWith("Cable")) {
					// For example, "Cable2" on unit 715-2 gives suffix "2" and the name "B2".
					String suffix = bayName.substring("Cable".length());
					if (switchboard.getUnit().equals("319-2")) {
						bayName = "A"+suffix;
					}
					else if (switchboard.getUnit().equals("715-2")) {
						bayName = "B"+suffix;
					}
					else if (switchboard.getUnit().equals("117-2")) {
						bayName = "C"+suffix;
					}
					else {
						throw new IllegalArgumentException("Unknown cable "+bayName+" in swb "+switchboard.getUnit());
					}
				}
				else if (bayName.contains(" to ")) {
					// Keeps the text before the first space, so "X to Y" becomes "X".
					int index = bayName.indexOf(" ");
					bayName = bayName.substring(0, index);
				}
				//lookup if that cable already exists
				boolean found = false;
				// A cable seen again on another switchboard reuses the same Cable, so both ends
				// share it and each end gets its own connector.
				for (Cable cable : cables) {
					if (cable.getCableName().equals(bayName)) {
						cable.addSwitchboard(switchboard);
						cableConnectors.add(new CableConnector(switchboard, cable, bayNo));
						found = true;
						break;
					}
				}
				if (!found) {
					Cable cable = new Cable(switchboard, bayName);
					cables.add(cable);
					cableConnectors.add(new CableConnector(switchboard, cable, bayNo));
				}
			}
			else {
				components.add(new Component(switchboard, bayName, bayNo));
			}
		}
	}

	/**
	 * Refreshes breaker status.
	 */
	public void updateBreakerStatus() throws Exception {
		// An ArrayIndexOutOfBoundsException is skipped. A CommunicationException is printed and
		// the loop goes on, leaving that status unknown. Any other exception ends the refresh.
		for (Breaker breaker : breakers) {
			try {
				// Reads the boolean from the returned wrapper's value field.
				boolean status = clients.get(breaker.getSwitchboard()).isBreakerClosed(breaker.getBusbarNo(), breaker.getBayNo()).value;
				breakerStatus.put(breaker, status);
			} catch (ArrayIndexOutOfBoundsException e) {
				//ignore: means there's no breaker in the specified bay
			} catch (Exception e) {
				if (e instanceof CommunicationException) e.printStackTrace();
				else throw e;
			}
		}
	}
	
	/**
	 * Refreshes voltages across grid.
	 */
	public void updateVoltageStatus() throws Exception {
		// Error handling matches updateBreakerStatus; a bay with breakers on several busbars is
		// queried once per breaker and keeps the last value.
		for (Breaker breaker : breakers) {
			try {
				double voltage = clients.get(breaker.getSwitchboard()).getPhaseVoltage(breaker.getBayNo()).value;
				voltages.put(breaker.getBay(), voltage);
			} catch (ArrayIndexOutOfBoundsException e) {
				//ignore: means there's no breaker/voltage in the specified bay
			} catch (Exception e) {
				if (e instanceof CommunicationException) e.printStackTrace();
				else throw e;
			}
		}
	}

	/**
	 * Vertices are added first because addEdge needs both endpoints to be in the graph already.
	 */
	public void buildGraph() {
		//add all components as vertices
		for (Component component : components) {
			graph.addVertex(component);
		}
		//add all cable connectors as vertices
		for (CableConnector cc : cableConnectors) {
			graph.addVertex(cc);
		}
		//add all busbars as vertices
		for (Busbar busbar : busbars) {
			graph.addVertex(busbar);
		}
		
		//add all breakers as edges
		for (Breaker breaker : breakers) {
			if (breakerStatus.get(breaker) == null) {
				System.out.println(breaker+" does not have a status");
				continue;
			}
			// Without useBreakerStatus, every breaker with a known status becomes an edge; with
			// it, only closed ones do.
			if (!useBreakerStatus || breakerStatus.get(breaker)) {
				// Joins the breaker's busbar to its bay, which is either a component or a cable
				// connector.
				graph.addEdge(getBusbar(breaker), getBay(breaker), breaker);
			}
			// Zero weight means breakers add nothing to a path's length, so only cables count.
			graph.setEdgeWeight(breaker, 0.0);
		}

		//add all cables as edges (with weights!)
		for (Cable cable : cables) {
			CableConnector[] connectors = getConnectors(cable);
			// An empty second slot means only one end of the cable was found, so there is nothing
			// to connect.
			if (connectors[1] == null) {
				continue; // cable is probably set off or unused?
			}
			graph.addEdge(connectors[0], connectors[1], cable);
			graph.setEdgeWeight(cable, cableLengths.get(cable.getCableName()));
		}
	}

	/**
	 * Each unordered pair is computed once. For the component at index i, the inner loop stops
	 * after indices 0 to i-1; with three components that gives the pairs (1,0), (2,0) and (2,1).
	 */
	public List<Path> allShortestPaths() {
		List<Path> result = new ArrayList<Path>();
		int maxIndex = 0;
		for (Component c1 : components) {
			int index2 = 0;
			inner: for (Component c2 : components) {
				if (index2 >= maxIndex) { break inner; } // already done
				// The indices always differ, so this is reached only if two list entries are
				// equal.
				if (c1.equals(c2)) { throw new IllegalStateException("Should not happen"); }
				// Returns null when the two components are not connected.
				List<GridEdge> path = DijkstraShortestPath.findPathBetween(graph, c1, c2);
				// Paths under four edges are dropped; for example, two components on one busbar
				// are joined by just two breaker edges.
				if (path != null && path.size() >= 4) { //only add paths of length 4 and up
					result.add(new Path(path, makeVertices(c1, c2, path), calculateLength(path)));
				}
				index2 += 1;
			}
			maxIndex += 1;
		}
		// Sorted by Path's natural ordering, which main relies on for what it prints first.
		Collections.sort(result);
		return result;
	}

	public void saveStructure(String fileName) {
		try {
			PrintWriter pw = new PrintWriter(new File(fileName));
			
			// The file order matters: readStructure resolves SWB lines before the lines that name
			// them, and CABLE lines before CABLECONNECTOR lines.
			for (Switchboard swi : clients.keySet()) {
				// Written as server, port and unit. Later lines refer to the switchboard by
				// display name, which lookupSwitchboard matches on.
				pw.printf("SWB;%s;%d;%s\n", swi.getServer(), swi.getPort(), swi.getUnit());
			}

			for (Busbar busbar : busbars) {
				pw.printf("BUSBAR;%s;%s;%d\n", busbar.getSwitchboard().getDisplayName(), busbar.getBusbarName(), busbar.getBusbarNo());
			}
	
			for (Component component : components) {
				pw.printf("COMPONENT;%s;%s;%d\n", component.getSwitchboard().getDisplayName(), component.getComponentName(), component.getBayNo());
			}
	
			for (Cable cable : cables) {
				// A cable seen on only one switchboard names it twice; readStructure reads it back
				// as the same one-ended cable, which buildGraph skips.
				Iterator<Switchboard> swi = cable.getSwitchboards().iterator();
				// A Cable is built with one switchboard, so the first next() has an element.
				Switchboard swi1 = swi.next();
				Switchboard swi2 = swi.hasNext() ? swi.next() : swi1;
				if (swi.hasNext()) throw new IllegalArgumentException("cable with more than two switchboards? "+cable);
				pw.printf("CABLE;%s;%s;%s\n", cable.getCableName(), swi1.getDisplayName(), swi2.getDisplayName());
			}
	
			for (CableConnector cc : cableConnectors) {
				pw.printf("CABLECONNECTOR;%s;%s;%d\n", cc.getSwitchboard().getDisplayName(), cc.getCable().getDisplayName(), cc.getBayNo());
			}
	
			for (Breaker breaker : breakers) {
				// An unknown status is written as the text "null", which readStructure reads back
				// as unknown.
				pw.printf("BREAKER;%s;%s;%d;%d;%s\n", breaker.getSwitchboard().getDisplayName(), breaker.getBreakerName(), breaker.getBayNo(), breaker.getBusbarNo(), ""+breakerStatus.get(breaker));
			}
	
			pw.close();
		} catch (Exception e) {
			// Errors are printed rather than thrown, so main goes on to build the graph.
			e.printStackTrace();
		}

	}

	public void readStructure(String fileName) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Fields are positional per tag; for example, a BREAKER line carries switchboard,
				// name, bay number, busbar number and status.
				String[] items = line.split(";");
				if (items[0].equals("SWB")) {
					Switchboard switchboard = new Switchboard(items[1], Integer.parseInt(items[2]), items[3]);
					// Offline mode still puts the switchboard in the map, so later lookups by name
					// succeed.
					if (!offline) {
						StandardSubstationRMIClient client = new StandardSubstationRMIClient();
						RMITransportDetails rtd = new RMITransportDetails(switchboard.getServer(), switchboard.getPort(), "typebased_RMI_Substation", switchboard.getUnit());
						client.setTransportDetails(rtd);
						clients.put(switchboard, client);
					}
					else {
						clients.put(switchboard, null);
					}
				}
				else if (items[0].equals("BUSBAR")) {
					Switchboard switchboard = lookupSwitchboard(items[1]);
					busbars.add(new Busbar(switchboard, items[2], Integer.parseInt(items[3])));
				}
				else if (items[0].equals("COMPONENT")) {
					Switchboard switchboard = lookupSwitchboard(items[1]);
					components.add(new Component(switchboard, items[2], Integer.parseInt(items[3])));
				}
				else if (items[0].equals("CABLE")) {
					// The first switchboard creates the cable, and the second is then added to it.
					Switchboard switchboard = lookupSwitchboard(items[2]);
					Cable cable = new Cable(switchboard, items[1]);
					cable.addSwitchboard(lookupSwitchboard(items[3]));
					cables.add(cable);
				}
				else if (items[0].equals("CABLECONNECTOR")) {
					Switchboard switchboard = lookupSwitchboard(items[1]);
					Cable cable = lookupCable(items[2]);
					cableConnectors.add(new CableConnector(switchboard, cable, Integer.parseInt(items[3])));
				}
				else if (items[0].equals("BREAKER")) {
					Switchboard switchboard = lookupSwitchboard(items[1]);
					Breaker breaker = new Breaker(switchboard, items[2], Integer.parseInt(items[3]), Integer.parseInt(items[4]));
					breakers.add(breaker);
					Boolean status = null;
					// An empty or "null" field leaves the status null, so buildGraph skips that
					// breaker.
					if (!items[5].equals("") && !items[5].equals("null")) {
						status = Boolean.parseBoolean(items[5]);
					}
					breakerStatus.put(breaker, status);
				}
				else {
					// An unknown tag ends reading; the catch below prints it, and lines read
					// before it stay loaded.
					throw new IllegalArgumentException("Illegal line: "+line);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes the graph in GraphViz DOT format and prints commands for rendering it.
	 */
	public void saveGraph(String fileName) {
		try {
			PrintWriter pw = new PrintWriter(new File(fileName));
	
			pw.print("graph {\n");
			
			//global settings
			pw.print("node [\n");
			pw.print("  shape = box\n");
			pw.print("];\n");
	
			// Each edge is met once from each endpoint. The first meeting stores that endpoint,
			// and the second writes the edge, so each edge appears once.
			HashMap<GridEdge, GridVertex> partialEdges = new HashMap<GridEdge, GridVertex>();
	
			//first print all vertices
			for (GridVertex vertex : graph.vertexSet()) {
				//print only connected
				if (graph.edgesOf(vertex).size() > 0) {
					pw.print("\""+vertex.getDisplayName()+"\";\n");
				}
			}
			
			for (GridVertex vertex : graph.vertexSet()) {
				Set<GridEdge> edges = graph.edgesOf(vertex);
				for (GridEdge edge : edges) {
					if (partialEdges.containsKey(edge)) {
						pw.print("\""+vertex.getDisplayName()+"\" -- \""+partialEdges.get(edge).getDisplayName()+"\" [\n");
						pw.print(" label = \""+edge.getDisplayName()+"\"\n");
						pw.print("];\n");
					}
					else {
						partialEdges.put(edge, vertex);
					}
				}
			}
			
			pw.print("}\n");
			pw.close();

			PrintStream out = System.out;
			int index = fileName.lastIndexOf('.');
			// For example, "grid.dot" gives "grid", so the first command writes "grid-dot.png".
			String baseName = index >= 0 ? fileName.substring(0, index) : fileName;
			out.println("Now run: ");
			out.println(String.format(" dot -Tpng -o%s-dot.png %s", baseName, fileName));
			out.println(String.format(" neato -Tpng -o%s-neato.png %s", baseName, fileName));
			out.println(String.format(" twopi -Tpng -o%s-twopi.png %s", baseName, fileName));
			out.println(String.format(" circo -Tpng -o%s-circo.png %s", baseName, fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void debugStructure() {
		PrintStream out = System.out;
		out.println("== Breakers ==");
		for (Breaker e : breakers) {
			out.println(e.toString());
		}
		out.println("== Busbars ==");
		for (Busbar e : busbars) {
			out.println(e.toString());
		}
		out.println("== Cables ==");
		for (Cable e : cables) {
			out.println(e.toString());
		}
		out.println("== Components ==");
		for (Component e : components) {
			out.println(e.toString());
		}
		out.println("== Cable connectors ==");
		for (CableConnector e : cableConnectors) {
			out.println(e.toString());
		}
	}

	public void debugGraph() {
		PrintStream out = System.out;

		// The column width is the longest vertex name plus two. The header "Vertices" takes eight
		// characters, so with a 10-character name the width is 12 and four spaces follow it.
		int widthCol1 = 0;
		for (GridVertex vertex : graph.vertexSet()) {
			widthCol1 = Math.max(widthCol1, vertex.getDisplayName().length());
		}
		widthCol1 += 2;
		
		out.print("Vertices");
		for (int i = 8; i < widthCol1; i++) { out.print(" "); }
		out.println(": Edges");
		for (GridVertex vertex : graph.vertexSet()) {
			out.print(vertex.getDisplayName());
			for (int i = vertex.getDisplayName().length(); i < widthCol1; i++) { out.print(" "); }
			out.print(": ");
			for (GridEdge edge : graph.edgesOf(vertex)) {
				out.print(edge.getDisplayName()+", ");
			}
			out.println("");
		}
		
	}
	
	public double getEdgeWeight(GridEdge edge) {
		return graph.getEdgeWeight(edge);
	}

	public double getVoltage(Breaker breaker) {
		// The voltage must have been stored by updateVoltageStatus; unboxing a missing entry
		// throws NullPointerException.
		return this.voltages.get(breaker.getBay());
	}

	public double getVoltage(Bay bay) {
		return this.voltages.get(bay);
	}

	// ======================================================================================
	// ======================================================================== MUTATORS ETC
	// ======================================================================================

	public WeightedGraph<GridVertex, GridEdge> getGraph() {
		return graph;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean useBreakerStatus() {
		return useBreakerStatus;
	}

	public void setUseBreakerStatus(boolean useBreakerStatus) {
		this.useBreakerStatus = useBreakerStatus;
	}

	/**
	 * Only breaker edges actually in the graph are followed, so with useBreakerStatus, open
	 * breakers add nothing. Bays that are cable connectors yield null and are skipped, and the set
	 * removes duplicates.
	 */
	public Collection<Component> getConnectedComponents(Busbar busbar) {
		HashSet<Component> result = new HashSet<Component>();
		for (GridEdge edge : graph.edgesOf(busbar)) {
			if (edge instanceof Breaker) {
				Breaker breaker = (Breaker) edge;
				Component c = getConnectedComponent(breaker.getBay());
				if (c != null) { result.add(c); }
			}
		}
		return result;
	}

	public Component getConnectedComponent(Bay bay) {
		// A linear search that returns the first component in the given bay, or null if there is
		// none.
		for (Component component : components) {
			if (component.getBay().equals(bay)) {
				return component;
			}
		}
		return null;
	}

	// ======================================================================================
	// ====================================================================== PRIVATE HELPERS
	// ======================================================================================

	private Switchboard lookupSwitchboard(String name) {
		// Matches on display name, the same form saveStructure writes.
		for (Switchboard switchboard : clients.keySet()) {
			if (switchboard.getDisplayName().equals(name)) {
				return switchboard;
			}
		}
		throw new IllegalArgumentException("No such switchboard: "+name);
	}

	/**
	 * Matches on display name, as written in CABLECONNECTOR lines.
	 */
	private Cable lookupCable(String name) {
		for (Cable cable : cables) {
			if (cable.getDisplayName().equals(name)) {
				return cable;
			}
		}
		throw new IllegalArgumentException("No such cable: "+name);
	}

	private GridVertex getBay(Breaker breaker) {
		// Components are checked first, then both ends of every cable; if neither matches, the
		// exception below is thrown.
		for (Component component : components) {
			if (component.getSwitchboard().equals(breaker.getSwitchboard()) && component.getBayNo() == breaker.getBayNo()) {
				return component;
			}
		}
		for (Cable cable : cables) {
			CableConnector[] connectors = getConnectors(cable);
			for (CableConnector cableConnector : connectors) {
				if (cableConnector != null && cableConnector.getSwitchboard().equals(breaker.getSwitchboard()) && cableConnector.getBayNo() == breaker.getBayNo()) {
					return cableConnector;
				}
			}
		}
		throw new IllegalArgumentException("no bay for this breaker: "+breaker);
	}

	private GridVertex getBusbar(Breaker breaker) {
		// Matches on the same switchboard and busbar number.
		for (Busbar busbar : busbars) {
			if (busbar.getSwitchboard().equals(breaker.getSwitchboard()) && busbar.getBusbarNo() == breaker.getBusbarNo()) {
				return busbar;
			}
		}
		throw new IllegalArgumentException("no busbar for this breaker: "+breaker);
	}

	private CableConnector[] getConnectors(Cable cable) {
		// Holds the connectors in list order, at most two; unused slots stay null.
		CableConnector[] result = new CableConnector[2];
		int index = 0;
		for (CableConnector cableConnector : cableConnectors) {
			if (cableConnector.getCable().equals(cable)) {
				result[index] = cableConnector;
				index += 1;
			}
		}
		return result;
	}

	/**
	 * Turns an edge path into its vertex sequence. It first collects each edge's endpoints by
	 * scanning all vertices, then walks from start, at each edge taking the endpoint that is not
	 * the previous vertex.
	 */
	private List<GridVertex> makeVertices(GridVertex start, GridVertex end, List<GridEdge> path) {
		HashMap<GridEdge,Set<GridVertex>> map = new HashMap<GridEdge,Set<GridVertex>>();
		for (GridEdge edge : path) {
			for (GridVertex gridVertex : graph.vertexSet()) {
				if (graph.edgesOf(gridVertex).contains(edge)) {
					if (!map.containsKey(edge)) { map.put(edge, new HashSet<GridVertex>()); }
					map.get(edge).add(gridVertex);
				}
			}
		}

		List<GridVertex> result = new ArrayList<GridVertex>();
		result.add(start);
		GridVertex last = start;
		for (GridEdge edge : path) {
			Set<GridVertex> vertices = map.get(edge);
			GridVertex next = null;
			for (GridVertex gridVertex : vertices) {
				if (!gridVertex.equals(last)) { next = gridVertex; break; }
			}
			if (next == null) { throw new IllegalStateException("edge has not enough vertices: "+edge+": "+vertices); }
			result.add(next);
			last = next;
		}
		// The walk must finish at the requested end vertex.
		if (!last.equals(end)) { throw new IllegalStateException("path ends with wrong vertex: "+last+" should be "+end); }
		return result;
	}

	private double calculateLength(List<GridEdge> path) {
		double length = 0;
		// Sums the edge weights, which in effect is the cable lengths, because breakers weigh
		// zero.
		for (GridEdge edge : path) { length += this.getGraph().getEdgeWeight(edge); }
		return length;
	}

	private static void usage() {
		PrintStream out = System.out;
		out.println("Usage: ./scripts/shell/runClass.sh "+GridGraph.class.getName()+" args..");
		out.println("");
		out.println("Arguments:");
		out.println(" -h        prints this help");
		out.println(" -ds       prints internal data structure (debug)");
		out.println(" -dg       prints internal graph structure (debug)");
		out.println(" -os file  saves internal data structure as a csv file");
		out.println(" -od file  saves graph as a dot file (GraphViz)");
		out.println(" -rs file  reads data structure from csv file (saved with '-os file')");
		out.println(" -sw server:unit  connects to this switchboard");
		out.println(" -bs       use breaker status when creating the graph");
		out.println(" -off      remain offline, i.e. do not connect to any switchboards");
		out.println(" -fsp      find the longest shortest paths between components");
		out.println("");
		out.println("If no '-sw server:unit' arguments are given, it connects to all known SYSLAB switchboards");
		out.println("");
	}

}
