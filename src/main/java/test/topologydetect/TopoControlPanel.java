/*
 * Control panel with a single Update button. Pressing it sends a new TopoEvent to every registered
 * TopoEventListener, in the order the listeners were added. Its preferred size is fixed at 200 by
 * 500 pixels.
 */
package test.topologydetect;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import test.topologydetect.graph.SystemContainer;

public class TopoControlPanel extends JPanel implements ActionListener
{
    private static final Dimension PREFERRED_SIZE = new Dimension( 200, 500 );

    private Vector<TopoEventListener> eventListenerList;

    private JButton updateButton;

    public @Override
    Dimension getPreferredSize()
    {
        return PREFERRED_SIZE;
    }

    public TopoControlPanel( TopoViewPanel myViewPanel, SystemContainer syscon )
    {
        eventListenerList = new Vector<TopoEventListener>();
        // Setup border
        setBorder( BorderFactory.createEtchedBorder() );

        // Setup buttons
        updateButton = new JButton( "Update" );
        add( updateButton );
        updateButton.addActionListener( this );
    }

    /**
     * Registering the same listener again is ignored, so each listener is called at most once per
     * event.
     */
    public void addTopoEventListener( TopoEventListener l )
    {
        if ( !eventListenerList.contains( l ) )
            eventListenerList.add( l );
    }

    private void fireTopoEvent( TopoEvent te )
    {
        Enumeration<TopoEventListener> en = eventListenerList.elements();
        while ( en.hasMoreElements() )
            en.nextElement().topologyChanged( te );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        Object src = e.getSource();
        // Only the Update button fires an event; any other action source is ignored.
        if ( src == updateButton )
            fireTopoEvent( new TopoEvent() );

    }
}
