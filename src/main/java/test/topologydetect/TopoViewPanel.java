/*
 * Shows the shared SystemContainer as the image returned by its renderDot method. The image is
 * rendered once at construction and again on each TopoEvent, then stretched to fill the panel.
 */
package test.topologydetect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import test.topologydetect.graph.SystemContainer;

public class TopoViewPanel extends JPanel implements TopoEventListener
{
    private static final Dimension PREFERRED_SIZE = new Dimension( 600, 500 );

    SystemContainer mySysCon;
    Image image;

    public TopoViewPanel( SystemContainer syscon )
    {
        mySysCon = syscon;
        image = mySysCon.renderDot();
    }

    /*
     * @see javax.swing.JComponent#paintComponent()
     */
    @Override
    protected void paintComponent( Graphics graphics )
    {
        Graphics2D g = ( Graphics2D ) graphics;
        g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
        Rectangle bounds = getBounds();
        if ( image != null )
        {
            // The image is scaled to the panel's full width and height with bicubic interpolation,
            // with black behind transparent pixels; if renderDot returned null, nothing is drawn.
            g.drawImage( image, 0, 0, bounds.width, bounds.height, Color.black, this );
        }
    }

    public @Override
    Dimension getPreferredSize()
    {
        return PREFERRED_SIZE;
    }

    @Override
    public void topologyChanged( TopoEvent e )
    {
        image = mySysCon.renderDot();
        repaint();
    }
}
