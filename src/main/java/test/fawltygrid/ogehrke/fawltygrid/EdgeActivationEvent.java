/*
 * Event whose source is the Edge that was activated; getEdge casts the source back to Edge.
 */
package test.fawltygrid.ogehrke.fawltygrid;

import java.util.EventObject;

import test.fawltygrid.royere.cwi.structure.Edge;

public class EdgeActivationEvent extends EventObject {
	
    public EdgeActivationEvent(Edge e) {
        super(e);
    }
    
    public Edge getEdge() {
    	return (Edge) source;
    }
}
