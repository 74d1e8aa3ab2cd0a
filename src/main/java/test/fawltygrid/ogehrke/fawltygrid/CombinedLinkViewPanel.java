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
 *
 * Displays the combined graph (overall comm and el networks).
 */
public class CombinedLinkViewPanel extends LinkViewPanel {

    private static final long serialVersionUID = 494639662036469075L;
    
    private static final Dimension MINCOMPONENTSIZE = new Dimension(200, 200);
    private static final Dimension PREFCOMPONENTSIZE = new Dimension(400, 400);

    /**
     * @see LinkViewPanel#LinkViewPanel
     */
    public CombinedLinkViewPanel(Graph myCombinedGraph) {
	    super(myCombinedGraph);
    }
    
    /**
     * @see LinkViewPanel#getPanelLabel
     */
    @Override
    protected String getPanelLabel() {
    	return "Combined network";
    }
    
    /**
     * @see LinkViewPanel#paintEdge
     */
    @Override
    protected void paintEdge(Graphics2D g, Edge e, Coordinates c1, Coordinates c2,
		    double scalef, BasicStroke fullStroke, BasicStroke halfStroke) {
	    
        // Determine the edge type
        boolean isCommGraph = e instanceof CommLink;
        boolean isElGraph = e instanceof ElLink;
        
        // Draw communications link
        if (isCommGraph) {
    		// Active links are drawn solid; inactive ones use the half stroke and 40% alpha.
    		if ( ((CommLink)e).isActive() ) {
    			g.setColor(Color.red);
    			g.setStroke(fullStroke);
    		} else {
    			g.setColor(new Color(1.0f, 0.0f, 0.0f, 0.4f));
    			g.setStroke(halfStroke);
    		}
    		// Draw the communications links a bit off the center of the coords
    		// Also take scaling into account
    		g.draw(new Line2D.Double(
    						c1.getX()+(1/scalef),
    						c1.getY()+(1/scalef),
    						c2.getX()+(1/scalef),
    						c2.getY()+(1/scalef)
    				));
        } 
        // Draw electrical link
        if (isElGraph) {
    		if ( ((ElLink)e).isActive() ) {
    			g.setColor(Color.green);
    			g.setStroke(fullStroke);
    		} else {
    			g.setColor(new Color(0.0f, 1.0f, 0.0f, 0.4f));
    			g.setStroke(halfStroke);
    		}
    		g.draw(new Line2D.Double(
    						c1.getX()-(1/scalef),
    						c1.getY()-(1/scalef),
    						c2.getX()-(1/scalef),
    						c2.getY()-(1/scalef)
    				));
    }
}
    
    /**
     * Overrides <CODE>JComponent</CODE> method.
     * @see javax.swing.JComponent#getPreferredSize
     */        
    @Override
    public Dimension getPreferredSize() {
    	// Combined view defaults smaller than the single-network panels, which use 500 and 300.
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
