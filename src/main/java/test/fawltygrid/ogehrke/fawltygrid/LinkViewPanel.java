/*
 * Draws a graph laid out by GEM, scaled to fit the panel, and lets the user hover over and click
 * its edges. paintComponent runs the layout, then builds a layout-to-pixel transform and saves it
 * in myTransform. It hands each edge to the subclass's paintEdge and stores a thin hit polygon for
 * that edge in edgeMap. mouseMoved maps the cursor back into layout space and XOR-highlights the
 * polygon under it, recording selectedEdge. mouseClicked toggles that edge if it is a GenericLink
 * and notifies EdgeStatusListeners. Each paint clears lastDrawn and selectedEdge, so a highlight
 * never outlives a repaint.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

import test.fawltygrid.royere.bath.layout.GEM;
import test.fawltygrid.royere.cwi.layout.Coordinates;
import test.fawltygrid.royere.cwi.layout.EnclosingBox;
import test.fawltygrid.royere.cwi.structure.Edge;
import test.fawltygrid.royere.cwi.structure.FilteredIterator;
import test.fawltygrid.royere.cwi.structure.Graph;
import test.fawltygrid.royere.cwi.structure.Node;
import test.fawltygrid.royere.cwi.structure.Traversal;

/**
 * Subclasses supply only the edge drawing and the label; layout, scaling, node drawing, hit
 * testing and listener handling all live here.
 */
public abstract class LinkViewPanel extends JComponent implements MouseListener, MouseMotionListener
{
	protected Graph myGraph;

	protected GEM myLayout;

	/**
	 * Hit polygon currently drawn in XOR mode, or null when nothing is highlighted; drawing it
	 * again in XOR mode erases it.
	 */
	protected Shape lastDrawn;
	
	/**
	 * Edge whose polygon is in lastDrawn; mouseClicked acts on it, so it must be cleared whenever
	 * the highlight goes away.
	 */
	protected Edge selectedEdge;

	/**
	 * Layout-to-panel transform from the last paint, without the component's own graphics
	 * transform; null until the first paint.
	 */
	protected AffineTransform myTransform;

	/**
	 * Edge to hit polygon in layout coordinates, rebuilt on every paint.
	 */
	protected HashMap<Edge, GeneralPath> edgeMap = new HashMap<Edge, GeneralPath>();

	protected EventListenerList statusListenerList = new EventListenerList();

	public LinkViewPanel(Graph myGraph)
	{
		this.myGraph = myGraph;
		myLayout = new GEM();
		myTransform = null;
		lastDrawn = null;
		selectedEdge = null;
		// The panel listens to its own mouse events, which drive hover highlighting and clicks.
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Paint myself
	 */
	@Override
	protected void paintComponent(Graphics graphics)
	{
		// A repaint wipes any XOR highlight from the screen, so the hover state is reset to match.
		lastDrawn = null;
		selectedEdge = null;
		// If we are opaque, we paint the background
		if (isOpaque())
		{
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}
		graphics.setColor(Color.black);
		graphics.drawRect(1, 1, getWidth()-2, getHeight()-2);
		
		// Build layout
		myLayout.position(myGraph);
		
		// Work on a copy of the graphics context
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(Color.black);

		// Transform coordinate system
		EnclosingBox extent = myLayout.getEnclosingBox(myGraph);
		Rectangle2D r = g.getClipBounds();
		// Uniform scale that fits the layout box into the clip. For example, a 400x300 clip and a
		// 20x10 box give min(20, 30) = 20.
		double scalef = Math.min(r.getWidth() / extent.getXsize(), r.getHeight()
				/ extent.getYsize());
		AffineTransform aft1 = AffineTransform.getScaleInstance(scalef, scalef);
		AffineTransform aft2 = AffineTransform.getTranslateInstance(-extent.getXmin(),
				-extent.getYmin());
		// concatenate applies aft2 first, so a layout point (x, y) lands at ((x - xmin) * scalef,
		// (y - ymin) * scalef).
		AffineTransform aft = new AffineTransform(aft1);
		aft.concatenate(aft2);
		AffineTransform gtx = g.getTransform();
		gtx.concatenate(aft);
		g.setTransform(gtx);
		// A copy kept so mouseMoved can convert mouse pixels back into layout coordinates.
		myTransform = new AffineTransform(aft);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Print label
		Font f = g.getFont().deriveFont(
				AffineTransform.getScaleInstance(1.4 / scalef, 1.4 / scalef));
		g.setFont(f);
		g.drawString(getPanelLabel(),
				(float) (extent.getXmin() + 10. / scalef), (float) (extent
						.getYmin() + 20. / scalef));
		f = g.getFont().deriveFont(
				AffineTransform.getScaleInstance(0.75 / scalef, 0.75 / scalef));
		g.setFont(f);

		// Two possibly useful strokes
		BasicStroke fullStroke = new BasicStroke((float) (1.5 / scalef)); // normal
		// Width and dash lengths are divided by scalef, so on screen the line is 1.5 pixels wide
		// with 5-pixel dashes and gaps.
		BasicStroke halfStroke = new BasicStroke((float) (1.5 / scalef),
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]
				{ (float) (5.0 / scalef), (float) (5.0 / scalef) }, 0.0f); // dashed
		
		// Draw edges
		edgeMap.clear();
		// edgeMap was emptied just above, so it holds only the edges drawn in this pass.
		Traversal t = (Traversal) myLayout.getEdgeTraversal();
		FilteredIterator et = t.edgeIterator();
		while (et.hasNext())
		{
			Edge ted = (Edge) et.next();
			Node sce = ted.getSource();
			Node trg = ted.getTarget();
			Coordinates c1 = (Coordinates) myLayout.getCoordinates(sce,
					myGraph);
			Coordinates c2 = (Coordinates) myLayout.getCoordinates(trg,
					myGraph);
			// Draw edge
			paintEdge(g, ted, c1, c2, scalef, fullStroke, halfStroke);
			// Register edge
			double dist = c1.distance(c2);
			// (dx, dy) is the unit vector from target to source, and (xf, -yf) is perpendicular to
			// it with length 5 pixels, giving a 10-pixel-wide rectangle around the segment. For c1
			// = (0,0), c2 = (10,0) and scalef = 1, the corners are (0,5), (10,5), (10,-5), (0,-5).
			double dx = (c1.getX() - c2.getX()) / dist;
			double dy = (c1.getY() - c2.getY()) / dist;
			GeneralPath gp = new GeneralPath();
			double xf = 5. / scalef * dy;
			double yf = 5. / scalef * dx;
			gp.moveTo((float) (c1.getX() + xf), (float)(c1.getY() - yf));
			gp.lineTo((float) (c2.getX() + xf), (float)(c2.getY() - yf));
			gp.lineTo((float) (c2.getX() - xf), (float)(c2.getY() + yf));
			gp.lineTo((float) (c1.getX() - xf), (float)(c1.getY() + yf));
			gp.lineTo((float) (c1.getX() + xf), (float)(c1.getY() - yf));
			edgeMap.put(ted, gp);
		}
		// Draw nodes
		g.setStroke(fullStroke);
		g.setColor(Color.black);
		t = (Traversal) myLayout.getNodeTraversal();
		FilteredIterator nt = t.nodeIterator();
		while (nt.hasNext())
		{
			Node tno = (Node) nt.next();
			Coordinates c = (Coordinates) myLayout
					.getCoordinates(tno, myGraph);
			// Node circles have a radius of 10 layout units rather than pixels, so they grow and
			// shrink with scalef; the name is drawn at the node's centre.
			g.draw(new Ellipse2D.Double(c.getX() - 10.0, c.getY() - 10.0,
					20.0, 20.0));
			g.drawString(tno.getName(), (float) c.getX(), (float) c.getY());
		}
		// Restore
		g.setTransform(gtx);
	}
	
	/**
	 * Draw a simple link between two nodes
	 */
	protected abstract void paintEdge(Graphics2D g, Edge ted, Coordinates c1, Coordinates c2, double scalef, BasicStroke fullStroke, BasicStroke halfStroke);
	
	/**
	 * Get the panel's label to show at top
	 */
	protected abstract String getPanelLabel();
	
	/**
	 * showDot is true while the pointer is inside the panel, and only then does mouseMoved
	 * hit-test edges.
	 */
	private boolean showDot = false, hasDrawn = false;

	/**
	 * Only GenericLink edges react: the active flag is flipped and the matching activation or
	 * deactivation event is fired. Other edge types are ignored.
	 */
	protected void clickedOnEdge(Edge e)
	{
		if (e instanceof GenericLink) {
			GenericLink g = (GenericLink) e;
			if (g.isActive()) {
				g.setActive(false);
				fireEdgeDeactivationEvent(e);
			}
			else {
				g.setActive(true);
				fireEdgeActivationEvent(e);
			}
			getParent().repaint();
		}
	}
	
	/**
	 * selectedEdge is set only while an edge is highlighted by mouseMoved, so a click away from
	 * every edge does nothing.
	 */
	public void mouseClicked(MouseEvent event)
	{
		if (selectedEdge != null)
			clickedOnEdge(selectedEdge);
	}

	public void mouseEntered(MouseEvent event)
	{
		showDot = true;
	}

	public void mouseExited(MouseEvent event)
	{
		if (showDot && hasDrawn) {
		}
		// Clear flag
		showDot = false;
	}
	
	public void mousePressed(MouseEvent event)
	{
	}
	
	public void mouseReleased(MouseEvent event)
	{
	}
	
	public void mouseDragged(MouseEvent event)
	{
	}
	
	public void mouseMoved(MouseEvent event)
	{
		if (showDot)
		{
			Graphics graphics = this.getGraphics();
			Graphics2D g = (Graphics2D) graphics.create();
			AffineTransform gtx = g.getTransform();
			if (myTransform != null)
			{
				gtx.concatenate(myTransform);
				g.setTransform(gtx);
			}
			// Before the first paint myTransform is null; the exception is caught, dest stays at
			// the origin, and edgeMap is still empty, so nothing is highlighted.
			Point2D.Double src = new Point2D.Double(event.getX(), event.getY());
			Point2D.Double dest = new Point2D.Double();
			try
			{
				dest = (Point2D.Double) myTransform.createInverse()
						.transform(src, dest);
			}
			catch (Exception ex)
			{
				;
			}
			if (hasDrawn)
			{
			}
			// This iterates the graph's own edges; any edge that has no polygon in edgeMap is
			// skipped.
			Traversal t = myGraph.getEdgeTraversal();
			FilteredIterator et = t.edgeIterator();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			while (et.hasNext())
			{
				Edge ted = (Edge) et.next();
				Object pathObj = edgeMap.get(ted);
				if (pathObj != null) 
				{
					GeneralPath gp = (GeneralPath) pathObj;
					// A highlight starts only when none is showing, so at most one edge is marked
					// at a time.
					if (lastDrawn == null && gp.contains(dest))
					{
						Stroke s = g.getStroke();
						g.setStroke(new BasicStroke(4.0f));
						g.setXORMode(Color.white);
						g.draw(gp);
						lastDrawn = gp;
						selectedEdge = ted;
						g.setStroke(s);
						g.setPaintMode();						
					}
                    else if (!gp.contains(dest) && (gp == lastDrawn))
					{
						// The pointer has left the highlighted polygon: the same path is drawn
						// again in XOR mode to restore the pixels, then the selection is cleared.
						Stroke s = g.getStroke();
						g.setStroke(new BasicStroke(4.0f));
						g.setXORMode(Color.white);
						g.draw(lastDrawn);
                   	    lastDrawn = null;
						selectedEdge = null;
						g.setStroke(s);
						g.setPaintMode();                    	
                    }
                } 
			} 
		} 
	}

	/**
     * Add an EdgeStatusListener.
     */
    public void addEdgeStatusListener(EdgeStatusListener l)
    {
        // Listeners are kept under the EdgeStatusListener class key and are notified by the two
        // fire methods.
        statusListenerList.add(EdgeStatusListener.class, l);
    }

    /**
     * Remove an EdgeStatusListener.
     */
    public void removeEdgeStatusListener(EdgeStatusListener l)
    {
        statusListenerList.remove(EdgeStatusListener.class, l);
    }
    
    /**
     * Activation of a link, e.g. by a mouse click
     */
    protected void fireEdgeActivationEvent(Edge e)
    {
        //Guaranteed to return a non-null array
        Object[] listeners = statusListenerList.getListenerList();
        //Process the listeners last to first, notifying
        //those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            // The list stores alternating (class, listener) entries, hence the step of 2 from
            // length-2. Each matching listener receives its own new event object, last registered
            // first.
            if (listeners[i]==EdgeStatusListener.class)
            {
                ((EdgeStatusListener)listeners[i+1]).edgeActivated(new EdgeActivationEvent(e));
            }
        }
    }
    
    /**
     * Deactivation of a link, e.g. by a mouse click
     */
    protected void fireEdgeDeactivationEvent(Edge e)
    {
        //Guaranteed to return a non-null array
        Object[] listeners = statusListenerList.getListenerList();
        //Process the listeners last to first, notifying
        //those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            // Same pairwise walk as the activation case, calling edgeDeactivated instead.
            if (listeners[i]==EdgeStatusListener.class)
            {
                ((EdgeStatusListener)listeners[i+1]).edgeDeactivated(new EdgeDeactivationEvent(e));
            }
        }
    }

}
