package test.fawltygrid.ogehrke.fawltygrid;

import java.util.EventListener;

/**
 * Classes implementing this interface receive edge
 * activation and deactivation events.
 */
public interface EdgeStatusListener extends EventListener {
	    
    /**
     * An edge has been activated.
     *
     * @param e the event
     */
    public void edgeActivated(EdgeActivationEvent e );
    
    /**
     * An edge has been deactivated.
     *
     * @param e the event
     */
    public void edgeDeactivated(EdgeDeactivationEvent e);

}
