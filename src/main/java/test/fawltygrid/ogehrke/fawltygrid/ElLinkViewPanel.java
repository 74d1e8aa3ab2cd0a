/*
 * Panel that draws the electrical graph, painting each edge as a line between its end coordinates.
 * Active links are opaque green with the full stroke; inactive links are translucent green with
 * the half stroke.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import test.fawltygrid.royere.cwi.layout.Coordinates;
import test.fawltygrid.royere.cwi.structure.Edge;
import test.fawltygrid.royere.cwi.structure.Graph;

/**
 * Displays the electrical network.
 */
public class ElLinkViewPanel extends LinkViewPanel {

    private static final long serialVersionUID = -5121702960450804033L;
    
    private static final Dimension MINCOMPONENTSIZE = new Dimension(300, 300);
    private static final Dimension PREFCOMPONENTSIZE = new Dimension(500, 500);

    /**
     * @see LinkViewPanel#LinkViewPanel
     */
    public ElLinkViewPanel(Graph myElGraph) {
	    super(myElGraph);
    }
    
    /**
     * @see LinkViewPanel#getPanelLabel
     */
    @Override
    protected String getPanelLabel() {
    	return "Electrical network";
    }

    /**
     * @see LinkViewPanel#paintEdge
     */
    @Override
    protected void paintEdge(Graphics2D g, Edge e, Coordinates c1, Coordinates c2,
		    double scalef, BasicStroke fullStroke, BasicStroke halfStroke) {

    	// The cast assumes every edge in this panel's graph is an ElLink; any other Edge subclass
    	// throws ClassCastException.
    	if ( ((ElLink)e).isActive() ) {
    		g.setColor(Color.green);
    		g.setStroke(fullStroke);
    	} else {
    		// Same green as the active case but with alpha 0.4, so inactive links show as faded
    		// lines.
    		g.setColor(new Color(0.0f, 1.0f, 0.0f, 0.4f));
    		g.setStroke(halfStroke);
    	}
    	// No offset is applied, since this panel shows only one kind of link and lines need not be
    	// separated.
    	g.draw(new Line2D.Double(
				c1.getX(),
				c1.getY(),
				c2.getX(),
				c2.getY()
		));
	}

    /**
     * Overrides <CODE>JComponent</CODE> method.
     * @see javax.swing.JComponent#getPreferredSize
     */        
    @Override
    public Dimension getPreferredSize() {
    	return PREFCOMPONENTSIZE;
    }
    
    /**
     * Overrides <CODE>JComponent</CODE> method.
     * @see javax.swing.JComponent#getMinimumSize
     */        
    @Override
    public Dimension getMinimumSize() {
    	return MINCOMPONENTSIZE;
    }

}
