/*
 * Holds one route through the grid graph: its edges, the vertices it visits and its total length.
 * The end points are the first and last vertex, so the vertex list must not be empty.
 */
package zallaro.syslab.util;

import java.util.List;

import zallaro.syslab.control.demo.gridgraph.GridEdge;
import zallaro.syslab.control.demo.gridgraph.GridVertex;

public final class Path implements Comparable<Path> {

	private List<GridEdge> path;

	private List<GridVertex> vertices;

	private double length;

	public Path(List<GridEdge> path, List<GridVertex> vertices, double length) {
		this.path = path;
		this.vertices = vertices;
		this.length = length;
	}

	public GridVertex getVertex1() {
		return vertices.get(0);
	}

	public GridVertex getVertex2() {
		return vertices.get(vertices.size() - 1);
	}
	
	public List<GridEdge> getPath() {
		return path;
	}
	
	public List<GridVertex> getVertices() {
		return vertices;
	}

	public double getLength() {
		return length;
	}

	@Override
	public String toString() {
		// Builds the route as start vertex, then each edge in list order, then the end vertex,
		// with arrows between them.
		StringBuilder p = new StringBuilder();
		p.append(getVertex1().getDisplayName());
		for (GridEdge e : path) {
			p.append(" -> ");
			p.append(e.getDisplayName());
		}
		p.append(" -> ");
		p.append(getVertex2().getDisplayName());
		return "Path " + getVertex1().getDisplayName() + " => "
				+ getVertex2().getDisplayName() + " (" + length	+ "m): "
					+ "\n" 	+ "  "	+ p;		
	}

    /**
     * The comparison is negated, so longer paths order first. For lengths 5 and 3, the 5-path gets
     * -1, so an ascending sort puts it before the 3-path.
     */
    @Override
	public int compareTo(Path p2)  {        
        return -(new Double(length).compareTo(p2.getLength()));
    }
}
