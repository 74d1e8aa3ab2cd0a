/*
 * Force-directed layout: nodes start at random positions in a 10x10 square, then 150 rounds run.
 * Each round sums a repulsion from every other node and an attraction along each edge into a
 * shared per-node displacement map. It then moves each node by that displacement capped at a
 * temperature, which falls linearly from 6.0 to 0.4. Every new position is passed to the enclosing
 * box, which is stored at the end.
 */
package test.fawltygrid.royere.bath.layout;

import java.util.HashMap;
import java.util.Iterator;

import test.fawltygrid.royere.cwi.framework.Expression;
import test.fawltygrid.royere.cwi.layout.Coordinates;
import test.fawltygrid.royere.cwi.layout.EnclosingBox;
import test.fawltygrid.royere.cwi.layout.Layout;
import test.fawltygrid.royere.cwi.structure.Edge;
import test.fawltygrid.royere.cwi.structure.Graph;
import test.fawltygrid.royere.cwi.structure.Node;
import test.fawltygrid.royere.cwi.structure.Traversal;
import test.fawltygrid.royere.cwi.util.Vector2D;

public class FruchtermanReingold extends Layout
{

    public final static String Name = "Fruchterman-Reingold";

    public FruchtermanReingold()
    {
        super();
    }

    // abstract method in Layout
    protected double setDefaultNodeSize()
    {
        return 0.2;
    }

    // abstract method in Layout
    public String getName()
    {
        return "Fruchterman-Reingold";
    }

    // abstract method in Layout
    public Expression setRequirements()
    {
        return new Expression();
    }

    // sides of the square area
    private final double side = 10.0;
    private final int Iterations = 150;
    private final double Tinit = 6.0;
    private final double Tfinal = 0.4;
    /**
     * (0.4 - 6.0) / 150 is about -0.0373 per round; the last round runs at about 0.437.
     */
    private final double Tstep = (Tfinal - Tinit) / Iterations;

    // abstract method in Layout
    public void computePositions(Graph graph)
    {
        this.graph = graph;
        EnclosingBox extent = getEnclosingBox(graph);

        // get a node traversal and an edge traversal
        Traversal nodes = (Traversal) graph.getNodeTraversal();
        Traversal edges = (Traversal) graph.getEdgeTraversal();

        // set up the forces list
        HashMap nodeDisp = new HashMap();

        // initial configuration
        Node nodeV;
        Coordinates posV;
        final double area = side * side;
        // Ideal edge length: with 4 nodes, k = sqrt(100 / 4) = 5.
        final double k = Math.sqrt(area / graph.getNumberOfNodes());
        final double ksq = k * k;
        double t = Tinit; // temperature
        Iterator iterV = nodes.iterator(); // visit all the nodes

        while (iterV.hasNext())
        {
            nodeV = (Node) iterV.next();
            setCoordinates(nodeV, graph, new Coordinates(Math.random() * side, Math.random() * side));
            // Every node needs an entry here, because the force loops look up displacements
            // without null checks.
            nodeDisp.put(nodeV, new Vector2D(0.0, 0.0));
            getCoordinates(nodeV, graph);
        }

        // Iterate
        for (int i = 0; i < Iterations; i++)
        {
            // calculate repulsive forces for each node
            iterV = nodes.iterator();
            while (iterV.hasNext())
            {
                nodeV = (Node) iterV.next();
                Vector2D dispV = (Vector2D) nodeDisp.get(nodeV);
                // The displacement is reset here, so repulsion must run before attraction in each
                // round, or edge forces would be lost.
                dispV.setValue(0.0, 0.0);
                Vector2D posnV = new Vector2D(getCoordinates(nodeV, graph).getVector2D());

                Node nodeU;
                Vector2D delta;
                Vector2D tmpV;
                Iterator iterU = nodes.iterator();
                while (iterU.hasNext())
                {
                    nodeU = (Node) iterU.next();
                    if (nodeU == nodeV)
                    {
                        continue;
                    }
                    delta = Vector2D.sub(posnV, getCoordinates(nodeU, graph).getVector2D());
                    tmpV = delta.unit();
                    double deltaMod = delta.norm();
                    // Coincident nodes would divide by nearly zero; using k caps that pair's push
                    // at magnitude k.
                    if (deltaMod < 1.e-07)
                    {
                        deltaMod = k; // arbitrarily positive
                    }
                    // Repulsion magnitude is k² / d, directed away from U; with k = 5 and d = 2 it
                    // is 12.5.
                    tmpV.mult(ksq / deltaMod);
                    dispV.add(tmpV);
                }
            }

            // calculate attractive forces
            Edge edgeE;
            Iterator iterE = edges.iterator();
            while (iterE.hasNext())
            {
                edgeE = (Edge) iterE.next();
                Node nodeU = edgeE.getSource();
                nodeV = edgeE.getTarget();
                Vector2D dispU = (Vector2D) nodeDisp.get(nodeU);
                Vector2D dispV = (Vector2D) nodeDisp.get(nodeV);

                Vector2D delta = new Vector2D(getCoordinates(nodeV, graph).getVector2D());
                delta.sub(getCoordinates(nodeU, graph).getVector2D());
                double deltaMod = delta.norm();
                Vector2D offset = delta.unit(); // normalised vector
                // Attraction magnitude is d² / k along the U-to-V direction; with d = 5 and k = 5
                // it is 5. Subtracting it pulls V toward U, and adding it pulls U toward V.
                offset.mult((deltaMod * deltaMod) / k);
                dispV.sub(offset);
                dispU.add(offset);
            }

            // limit the maximum displacement, set positions
            iterV = nodes.iterator();
            while (iterV.hasNext())
            {
                nodeV = (Node) iterV.next();
                Vector2D dispV = (Vector2D) nodeDisp.get(nodeV);
                Vector2D tmpV = dispV.unit();
                // Keeps the direction but caps the length at the temperature: a displacement of
                // length 12 at t = 6 moves the node 6.
                tmpV.mult(Math.min(dispV.norm(), t));
                dispV.setValue(tmpV);
                posV = getCoordinates(nodeV, graph);  // getting the position
                posV.setX(posV.getX() + dispV.x);
                posV.setY(posV.getY() + dispV.y);
                // The Coordinates object from getCoordinates is updated and then stored back for
                // the node.
                setCoordinates(nodeV, graph, posV);  // setting the position
                extent.update(posV);
            }
            t += Tstep; // addition as Tstep is already negative
        }
        setEnclosingBox(graph, extent);
    }
}
