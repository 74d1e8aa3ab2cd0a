/*
 * Panel that draws the communications graph, painting each edge as a straight line between its end
 * coordinates. Active links are opaque red with the full stroke and inactive ones translucent red
 * with the half stroke. A click on an edge flips its active flag and keeps the panel's graph in
 * step with that flag.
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
 * Displays the communications network.
 */
public class CommLinkViewPanel extends LinkViewPanel {

    private static final long serialVersionUID = -2669838228964781207L;

    private static final Dimension MINCOMPONENTSIZE = new Dimension(300, 300);
    private static final Dimension PREFCOMPONENTSIZE = new Dimension(500, 500);

    /**
     * @see LinkViewPanel#LinkViewPanel
     */
    public CommLinkViewPanel(Graph myCommGraph) {
	    super(myCommGraph);
    }
    
    /**
     * @see LinkViewPanel#getPanelLabel
     */
    @Override
    protected String getPanelLabel() {
    	return "Communications network";
    }

    /**
     * @see LinkViewPanel#paintEdge
     */
    @Override
    protected void paintEdge(Graphics2D g, Edge e, Coordinates c1, Coordinates c2,
		    double scalef, BasicStroke fullStroke, BasicStroke halfStroke) {

        // The cast assumes every edge in this panel's graph is a CommLink; any other Edge subclass
        // throws ClassCastException here.
        if ( ((CommLink)e).isActive() ) {
			g.setColor(Color.red);
			g.setStroke(fullStroke);
	    } else {
			// Same red as the active case but with alpha 0.4, so inactive links stay visible
			// behind active ones.
			g.setColor(new Color(1.0f, 0.0f, 0.0f, 0.4f));
			g.setStroke(halfStroke);
	    }
		// Drawn with no offset, unlike the combined view, because only one kind of link appears in
		// this panel.
		g.draw(new Line2D.Double(
						c1.getX(),
						c1.getY(),
						c2.getX(),
						c2.getY()
				));
    }

    
    /**
     * Toggles the link and makes graph membership follow the flag: deactivating removes the edge
     * from the inherited myGraph and activating adds it back. Links that are not Edges only have
     * their flag changed.
     */
    protected void clickOnEdge( GenericLink e ) {
    	if ( e.isActive() ) {
    		e.setActive(false);
    		if ( e instanceof Edge ) {
    			myGraph.remove( (Edge) e );
    		}
    	} else {
    		e.setActive(true);
    		if ( e instanceof Edge ) {
    			myGraph.add( (Edge) e );
    		}
    	}
    	// Repaints the parent container rather than only this panel.
    	getParent().repaint();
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
