package test.fawltygrid.royere.bath.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import test.fawltygrid.royere.cwi.framework.Expression;
import test.fawltygrid.royere.cwi.layout.Coordinates;
import test.fawltygrid.royere.cwi.layout.EnclosingBox;
import test.fawltygrid.royere.cwi.layout.Layout;
import test.fawltygrid.royere.cwi.structure.Edge;
import test.fawltygrid.royere.cwi.structure.FilteredIterator;
import test.fawltygrid.royere.cwi.structure.Graph;
import test.fawltygrid.royere.cwi.structure.Node;

/**
 * GEM force-directed layout (Frick, Ludwig, Mehldau, "A fast adaptive layout algorithm for
 * undirected graphs", Graph Drawing 1994). Nodes are first inserted one by one next to their
 * placed neighbours, then all nodes are moved in rounds of random order. Each node has its own
 * temperature (step length), raised while it keeps moving the same way and lowered when it
 * oscillates or rotates. The ideal edge length is 128 layout units. The random generator is
 * seeded the same on every run, so a graph always gets the same layout.
 */
public class GEM extends Layout
{

	public final static String Name = "GEM";

	/**
	 * Ideal edge length. With mass 1, repulsion and attraction between two nodes are both 128 at
	 * distance 128.
	 */
	private static final double ELEN = 128.0;
	private static final double ELENSQR = ELEN * ELEN;
	/**
	 * Cap on squared distance over mass in the attraction. Beyond it, e.g. past 1024 units at mass
	 * 1, the pull grows only linearly.
	 */
	private static final double MAXATTRACT = 1048576.0;
	/**
	 * Floor for a node's temperature. Its square, 4, is below the per-node stop value of 6.5536,
	 * so the arrangement can end by temperature.
	 */
	private static final double MINHEAT = 2.0;

	// insertion phase
	private static final double I_MAXTEMP = 1.0;
	private static final double I_STARTTEMP = 0.3;
	private static final double I_FINALTEMP = 0.05;
	/**
	 * At most 10 moves per inserted node.
	 */
	private static final int I_MAXITER = 10;
	private static final double I_GRAVITY = 0.05;
	private static final double I_OSCILLATION = 0.4;
	private static final double I_ROTATION = 0.5;
	private static final double I_SHAKE = 0.2;

	// arrangement phase
	private static final double A_MAXTEMP = 1.5;
	private static final double A_STARTTEMP = 1.0;
	private static final double A_FINALTEMP = 0.02;
	private static final int A_MAXITER = 3;
	private static final double A_GRAVITY = 0.1;
	private static final double A_OSCILLATION = 0.4;
	private static final double A_ROTATION = 0.9;
	private static final double A_SHAKE = 0.3;

	/**
	 * Fixed seed. The layout still depends on the order in which the graph returns nodes and
	 * edges.
	 */
	private static final long SEED = 1L;

	private int n;
	private double[] x, y, ix, iy, heat, dir, mass;
	private int[][] adj;
	private boolean[] placed;
	private int placedCount;
	private double cx, cy;
	private double temperature;
	private double maxtemp, gravity, oscillation, rotation, shake;
	private Random rnd;

	public GEM()
	{
		super();
	}

	// abstract method in Layout: the node circles are drawn 20 units wide
	protected double setDefaultNodeSize()
	{
		return 20.0;
	}

	// abstract method in Layout
	public String getName()
	{
		return Name;
	}

	// abstract method in Layout
	public Expression setRequirements()
	{
		return new Expression();
	}

	// abstract method in Layout
	public void computePositions(Graph graph)
	{
		// Set here too, so the traversals of Layout work when this is called without position.
		this.graph = graph;
		List<Node> nodes = new ArrayList<Node>();
		FilteredIterator nit = graph.getNodeTraversal().nodeIterator();
		while (nit.hasNext())
		{
			nodes.add((Node) nit.next());
		}
		// Node i of the arrays is nodes.get(i); the coordinates are written back in this order.
		n = nodes.size();
		HashMap<Node, Integer> index = new HashMap<Node, Integer>();
		for (int i = 0; i < n; i++)
		{
			index.put(nodes.get(i), i);
		}
		List<List<Integer>> neighbours = new ArrayList<List<Integer>>();
		for (int i = 0; i < n; i++)
		{
			neighbours.add(new ArrayList<Integer>());
		}
		FilteredIterator eit = graph.getEdgeTraversal().edgeIterator();
		while (eit.hasNext())
		{
			Edge e = (Edge) eit.next();
			Integer s = index.get(e.getSource());
			Integer t = index.get(e.getTarget());
			// Edges with an end outside the node list, and self-loops, are dropped. Parallel edges
			// stay and count twice in degree and attraction.
			if (s == null || t == null || s.equals(t))
			{
				continue;
			}
			neighbours.get(s).add(t);
			// Stored both ways, so edge direction is ignored.
			neighbours.get(t).add(s);
		}
		x = new double[n];
		y = new double[n];
		ix = new double[n];
		iy = new double[n];
		heat = new double[n];
		dir = new double[n];
		mass = new double[n];
		placed = new boolean[n];
		adj = new int[n][];
		for (int i = 0; i < n; i++)
		{
			List<Integer> l = neighbours.get(i);
			adj[i] = new int[l.size()];
			for (int j = 0; j < adj[i].length; j++)
			{
				adj[i][j] = l.get(j);
			}
			// Mass grows with degree, e.g. 3 neighbours give 2.0. Heavier nodes feel more gravity
			// and less pull from each neighbour.
			mass[i] = 1.0 + adj[i].length / 3.0;
		}
		placedCount = 0;
		cx = 0.0;
		cy = 0.0;
		// Reseeded on every call, so laying out the same graph twice gives the same result.
		rnd = new Random(SEED);

		// Insertion places every node before arrange moves them. impulse divides by placedCount,
		// which must be at least 1.
		insert();
		arrange();

		// With no nodes the box keeps its infinite bounds.
		EnclosingBox box = new EnclosingBox();
		for (int i = 0; i < n; i++)
		{
			setCoordinates(nodes.get(i), graph, new Coordinates(x[i], y[i]));
			// the box holds the whole node circle, not only its centre
			box.update(new Coordinates(x[i] - nodeSize, y[i] - nodeSize));
			box.update(new Coordinates(x[i] + nodeSize, y[i] + nodeSize));
		}
		setEnclosingBox(graph, box);
	}

	/**
	 * Insertion order: breadth first from the node of highest degree, one component after the
	 * other.
	 */
	private List<Integer> insertionOrder()
	{
		List<Integer> order = new ArrayList<Integer>();
		boolean[] seen = new boolean[n];
		// Ends because every pass adds at least its start node.
		while (order.size() < n)
		{
			int start = -1;
			for (int i = 0; i < n; i++)
			{
				// Strict comparison, so ties go to the lowest index. Each pass starts one
				// component at its highest-degree node.
				if (!seen[i] && (start < 0 || adj[i].length > adj[start].length))
				{
					start = i;
				}
			}
			LinkedList<Integer> queue = new LinkedList<Integer>();
			queue.add(start);
			seen[start] = true;
			while (!queue.isEmpty())
			{
				int v = queue.removeFirst();
				order.add(v);
				for (int u : adj[v])
				{
					if (!seen[u])
					{
						seen[u] = true;
						queue.add(u);
					}
				}
			}
		}
		return order;
	}

	/**
	 * Places each node at the barycentre of its placed neighbours (or of all placed nodes),
	 * shaken a little, and lets it settle among the nodes placed so far.
	 */
	private void insert()
	{
		maxtemp = I_MAXTEMP * ELEN;
		gravity = I_GRAVITY;
		oscillation = I_OSCILLATION;
		rotation = I_ROTATION;
		shake = I_SHAKE * ELEN;
		for (int v : insertionOrder())
		{
			heat[v] = I_STARTTEMP * ELEN;
			// Without placed neighbours the node goes to the barycentre of all placed nodes; the
			// first node goes to the origin.
			double px = 0.0, py = 0.0;
			int d = 0;
			for (int u : adj[v])
			{
				if (placed[u])
				{
					px += x[u];
					py += y[u];
					d++;
				}
			}
			if (d > 0)
			{
				px /= d;
				py /= d;
			}
			else if (placedCount > 0)
			{
				px = cx / placedCount;
				py = cy / placedCount;
			}
			// A shake of up to ±25.6 units keeps a node off the exact spot of another, since
			// impulse ignores coincident nodes.
			x[v] = px + (2.0 * rnd.nextDouble() - 1.0) * shake;
			y[v] = py + (2.0 * rnd.nextDouble() - 1.0) * shake;
			// Marked placed and added to the sums before moving, since impulse counts it in the
			// barycentre and divides by placedCount.
			placed[v] = true;
			placedCount++;
			cx += x[v];
			cy += y[v];
			// Start heat is 38.4. The loop ends after 10 moves or once heat is at most 6.4.
			for (int i = 0; i < I_MAXITER && heat[v] > I_FINALTEMP * ELEN; i++)
			{
				displace(v, impulse(v));
			}
		}
	}

	/**
	 * Moves single nodes in rounds of random order until the summed squared temperature drops
	 * below its final value or A_MAXITER * n * n moves were made.
	 */
	private void arrange()
	{
		maxtemp = A_MAXTEMP * ELEN;
		gravity = A_GRAVITY;
		oscillation = A_OSCILLATION;
		rotation = A_ROTATION;
		shake = A_SHAKE * ELEN;
		// The sum is rebuilt here; the changes made to it during insertion are discarded.
		temperature = 0.0;
		for (int v = 0; v < n; v++)
		{
			// Every node restarts at 128, so the sum starts at 16384 * n.
			heat[v] = A_STARTTEMP * ELEN;
			temperature += heat[v] * heat[v];
		}
		// Stops when the mean squared heat is at most 6.5536, i.e. a heat of about 2.56 per node.
		double stopTemperature = A_FINALTEMP * A_FINALTEMP * ELENSQR * n;
		// Cast first so n * n is multiplied in long and cannot overflow int for large graphs.
		long maxMoves = (long) A_MAXITER * n * n;
		long moves = 0;
		List<Integer> round = new ArrayList<Integer>();
		for (int v = 0; v < n; v++)
		{
			round.add(v);
		}
		// Checked only between rounds, so each round moves every node once; at most 3 * n rounds
		// run.
		while (temperature > stopTemperature && moves < maxMoves)
		{
			// Shuffled with the seeded generator, so the order is reproducible.
			Collections.shuffle(round, rnd);
			for (int v : round)
			{
				displace(v, impulse(v));
				moves++;
			}
		}
	}

	/**
	 * The force on node v from gravity towards the barycentre, a random shake, repulsion from
	 * every other placed node and attraction to its placed neighbours.
	 */
	private double[] impulse(int v)
	{
		// placedCount includes v, so it is at least 1 here. The pull toward the barycentre is
		// scaled by mass.
		double imx = (cx / placedCount - x[v]) * gravity * mass[v];
		double imy = (cy / placedCount - y[v]) * gravity * mass[v];
		imx += (2.0 * rnd.nextDouble() - 1.0) * shake;
		imy += (2.0 * rnd.nextDouble() - 1.0) * shake;
		for (int u = 0; u < n; u++)
		{
			if (u == v || !placed[u])
			{
				continue;
			}
			double dx = x[v] - x[u];
			double dy = y[v] - y[u];
			double d2 = dx * dx + dy * dy;
			// Coincident nodes do not push each other; the random shake separates them.
			if (d2 > 0.0)
			{
				// Repulsion of size ELENSQR / d, e.g. 128 at distance 128.
				imx += dx * ELENSQR / d2;
				imy += dy * ELENSQR / d2;
			}
		}
		for (int u : adj[v])
		{
			if (!placed[u])
			{
				continue;
			}
			double dx = x[v] - x[u];
			double dy = y[v] - y[u];
			// a is d² / mass, so the pull is d³ / (mass * ELENSQR) until the cap.
			double a = Math.min((dx * dx + dy * dy) / mass[v], MAXATTRACT);
			imx -= dx * a / ELENSQR;
			imy -= dy * a / ELENSQR;
		}
		return new double[] { imx, imy };
	}

	/**
	 * Moves node v by its temperature along the impulse, then adapts the temperature: it rises
	 * when the node moves on in the direction of its last move, falls when it swings back, and
	 * falls as the node keeps turning one way.
	 */
	private void displace(int v, double[] imp)
	{
		double norm = Math.sqrt(imp[0] * imp[0] + imp[1] * imp[1]);
		// A zero impulse leaves position, heat and last direction as they are.
		if (norm == 0.0)
		{
			return;
		}
		double ux = imp[0] / norm;
		double uy = imp[1] / norm;
		double t = heat[v];
		x[v] += ux * t;
		y[v] += uy * t;
		// cx, cy stay the sum of all placed positions.
		cx += ux * t;
		cy += uy * t;

		// The old square leaves the sum; the new one is added below.
		temperature -= t * t;
		// cosine and sine of the angle between this move and the last one
		double cos = ux * ix[v] + uy * iy[v];
		double sin = ux * iy[v] - uy * ix[v];
		// A cos of 1 raises the heat by the oscillation factor and -1 lowers it, e.g. 128 becomes
		// 76.8 in arrangement.
		t += oscillation * cos * t;
		t = Math.min(t, maxtemp);
		dir[v] += rotation * sin;
		// dir keeps the signed sum of turns. Once its size reaches n, the heat drops to the floor.
		t -= t * Math.abs(dir[v]) / n;
		t = Math.max(t, MINHEAT);
		temperature += t * t;
		heat[v] = t;
		ix[v] = ux;
		iy[v] = uy;
	}
}
